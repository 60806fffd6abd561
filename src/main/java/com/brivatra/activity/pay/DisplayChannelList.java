/*
 * Fragment that lists the pay channels and drives the purchase flow once a channel is tapped.
 * Google Pay opens its own activity. Goods types "1" and "3" create an order at once. Any other
 * type first fetches the goods list and filters it to the chosen channel. A single goods item
 * leads straight to an order, while several push DisplayGoodsList. A successful order stores its
 * id in SDKSelfData, and getChannelDetail then routes to a web page or a card/test fragment based
 * on the channel id. All of the shared state lives in the static SDKSelfData, SDKPassData and
 * SDKApplication fields.
 */
package com.brivatra.activity.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.activity.GooglePayActivity;
import com.brivatra.activity.adapter.DisplayChannelAdapter;
import com.brivatra.activity.utils.ApplicationUtil;
import com.brivatra.apis.Apis;
import com.brivatra.apis.FirebaseApis;
import com.brivatra.data.SDKPassData;
import com.brivatra.data.SDKSelfData;
import com.brivatra.task.Const;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.http.CreateOrderParams;
import com.brivatra.task.http.CreateOrderResponse;
import com.brivatra.task.http.GoodsListParams;
import com.brivatra.task.http.GoodsListResponse;
import com.brivatra.task.model.Channel;
import com.brivatra.task.model.GoodsData;
import com.brivatra.task.model.GoodsItem;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.ScreenUtil;
import com.brivatra.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class DisplayChannelList extends BaseFragment implements AdapterView.OnItemClickListener {
	
	private boolean isPortrait;
	private List<Channel> channel_list;
	private ListView listView;
	private GridView gridView;
	private DisplayChannelAdapter adapter;
	private HttpTask<GoodsListResponse> goodsTask;
	private HttpTask<CreateOrderResponse> orderTask;
	private static final int CHANNALCODE = 0;
	/**
	 * Set from each order response and copied into the parameter maps that getChannelDetail
	 * builds.
	 */
	private String orderId = "";

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The list and the grid share one adapter, so a rotation only swaps which of them is
		// visible. Orientations other than these two leave the visibility unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			listView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void initView() {
		// Must run before the adapter is built, because the adapter is handed channel_list.
		setChannelSort();
		adapter = new DisplayChannelAdapter(context,channel_list);
		listView = (ListView) findView("sea_game_listview");
		listView.setAdapter(adapter);
		gridView = (GridView) findView("sea_game_gridview");
		gridView.setAdapter(adapter);
		// Casts context to Activity, so the fragment must be hosted by an Activity.
		isPortrait = ScreenUtil.getInStance((Activity) context).isPortrait((Activity) context);
		if (isPortrait){
			listView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Skips null or empty lists, since a response may leave a currency's list absent.
	 */
	private void addGoods(List<GoodsItem> mList,List<GoodsItem> goodsList){
		if(mList!=null&&mList.size()>0){
			for (GoodsItem item : mList) {
				goodsList.add(item);
			}
		}
	}
	
	
	/**
	 * Keeps only items whose channel id matches the selected channel and whose status is not "2".
	 * It then de-duplicates by goods id, keeping the first occurrence. The size check is
	 * equivalent to the contains test, because the id list starts empty. Example: with channel 5
	 * selected, A(goods 10, ch 5), B(goods 10, ch 5) and C(goods 11, ch 6) yields [A]. A null
	 * status throws.
	 */
	private List<GoodsItem> getAllGoodsList(List<GoodsItem> allList){
		List<String> goodsIdList = new ArrayList<String>();
		List<GoodsItem> goodsList = new ArrayList<GoodsItem>();
		for(GoodsItem item:allList){
			if(SDKSelfData.selectedChannel.getChannel_id().equals(item.getChannel_id())&&!item.getStatus().equals("2")){
				if(0==goodsList.size()){
					goodsIdList.add(item.getGoods_id());
					goodsList.add(item);
				}else{
					if(!goodsIdList.contains(item.getGoods_id())){
						goodsIdList.add(item.getGoods_id());
						goodsList.add(item);
					}
				}
			}
		}
		return goodsList;
	}
	
	@Override
	public void initData() {
		// Cancelable, so the user can dismiss the wait dialog, and the per-request cancel listener
		// set in onItemClick then cancels the HTTP call.
		goodsTask = new HttpTask<GoodsListResponse>(SDKApplication.activity,SDKApplication.activity.getString(ResUtil.string(SDKApplication.activity, "sea_game_tip_requestpay")));
		goodsTask.getDialog().setCancelable(true);
		goodsTask.setOnJsonResponseParser(new OnJsonResponseParser<GoodsListResponse>() {
			@Override
			public void response(GoodsListResponse response) {
				List<GoodsItem> goodsList = new ArrayList<GoodsItem>();
				GoodsData data = response.getData();
				// The currency lists are merged in this fixed order, and that order decides which
				// duplicate goods item survives getAllGoodsList. A null data object throws.
				addGoods(data.getCNY(),goodsList);
				addGoods(data.getUSD(),goodsList);
				addGoods(data.getVND(),goodsList);
				addGoods(data.getMYR(),goodsList);
				addGoods(data.getSGD(),goodsList);
				addGoods(data.getTHB(),goodsList);
				addGoods(data.getINR(),goodsList);
				addGoods(data.getIDR(),goodsList);
				addGoods(data.getPHP(),goodsList);
				addGoods(data.getAUD(),goodsList);
				addGoods(data.getTWD(),goodsList);
				addGoods(data.getBRL(),goodsList);
				addGoods(data.getNZD(),goodsList);
				addGoods(data.getK3test(),goodsList);
				addGoods(data.getEUR(),goodsList);
				SDKSelfData.goodsList = getAllGoodsList(goodsList);
				Log.e("打印商品数量", "goodsList = " + SDKSelfData.goodsList.size());
				// Zero goods only shows a toast, one goods item skips the selection screen and
				// orders it directly, and several goods items let the user pick in
				// DisplayGoodsList.
				if (SDKSelfData.goodsList.size() == 0){
					Toast.makeText(context, findString("sea_game_hint_no_goods"), Toast.LENGTH_LONG).show();
				} else if (SDKSelfData.goodsList.size() == 1){
					SDKSelfData.selectedGoodsItem = SDKSelfData.goodsList.get(0);
					// orderTask is created later in initData, but this callback only fires after a
					// request that initData has already returned from, so orderTask is set by
					// then.
					final CreateOrderParams params = new CreateOrderParams(SDKSelfData.selectedChannel.getChannel_id(),SDKSelfData.goodsList.get(0).getGoods_id(),SDKApplication.user.getUser_name());
					final Callback.Cancelable cancelable = orderTask.postWithDialog(params);
					orderTask.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (cancelable != null){
								cancelable.cancel();
							}
						}
					});
				}else if(SDKSelfData.goodsList.size() >1 ){
					addFragment(new DisplayGoodsList(), DisplayGoodsList.class.getSimpleName());
				}
			}
			
			@Override
			public void error() {
			}
		});
		
		orderTask = new HttpTask<CreateOrderResponse>(SDKApplication.activity,SDKApplication.activity.getString(ResUtil.string(SDKApplication.activity, "sea_game_tip_request")));
		orderTask.setOnJsonResponseParser(new OnJsonResponseParser<CreateOrderResponse>() {
			
			@Override
			public void response(CreateOrderResponse response) {
				
				// A response with no data stops the flow silently, and getChannelDetail is not
				// reached.
				if(response.getData() != null){
					orderId = response.getOrderId();
					SDKSelfData.orderId = orderId;
					
					
					Log.e("打印OrderId", " orderId = " + orderId +"goodname"+response.getData().getGoods_name());
					
					// For goods types "1" and "3" no goods list was fetched, so the selected item
					// is built from the order response. For other types the item chosen before the
					// order was posted is kept.
					if((SDKPassData.cpParams.goods_type.equals("1") || SDKPassData.cpParams.goods_type.equals("3"))){
						SDKSelfData.selectedGoodsItem = new GoodsItem();
						SDKSelfData.selectedGoodsItem.setGoods_id(response.getData().getGoods_id());
						SDKSelfData.selectedGoodsItem.setGoods_name(response.getData().getGoods_name());
						SDKSelfData.selectedGoodsItem.setPay_amount(  response.getData().getPay_amount());
						SDKSelfData.selectedGoodsItem.setCurrency(response.getData().getCurrency_code());
					}
					
					// Must follow the orderId assignment, because every route reads orderId, and
					// BluepayWebPage reads SDKSelfData.orderId.
					getChannelDetail();				
				}
				
			}
			
			@Override
			public void error() {
				Log.e("orderTask", "error");
			}
		});
	}
	
	
	@Override
	public void listener() {
		listView.setOnItemClickListener(this);
		gridView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// Every later step, including the goods filter and the order parameters, reads this static
		// selection.
		SDKSelfData.selectedChannel = (Channel) parent.getItemAtPosition(position);
		// Google Pay skips order creation here and hands off to its own activity.
		if(SDKSelfData.selectedChannel.getChannel_id().equals(Apis.GOOGLEPAY)){
			 Intent it =new Intent(SDKApplication.activity, GooglePayActivity.class);
			 SDKApplication.activity.startActivity(it);
		} else {
			
	/**
	 * firebase
	 */
	FirebaseApis.addToCard(SDKPassData.cpParams.pay_amount,SDKPassData.cpParams.goods_id,SDKPassData.cpParams.currency_code);
			
			// Goods types "1" and "3" post the order using the goods id the game passed in. Other
			// types fetch the goods list first.
			if(SDKPassData.cpParams.goods_type.equals("1") || SDKPassData.cpParams.goods_type.equals("3")){
				final CreateOrderParams params = new CreateOrderParams(SDKSelfData.selectedChannel.getChannel_id(),SDKPassData.cpParams.goods_id,SDKApplication.user.getUser_name());
				final Callback.Cancelable cancelable = orderTask.postWithDialog(params);
				orderTask.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (cancelable != null){
							cancelable.cancel();
						}
					}
				});
				
			}else{
				GoodsListParams params = new GoodsListParams();
				// Each request replaces the dialog's cancel listener, so cancelling stops only the
				// latest call.
				final Callback.Cancelable cancelable = goodsTask.postWithDialog(params);
				goodsTask.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (cancelable != null) {
							cancelable.cancel();
						}
					}
				});
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public int layout() {
		return findLayout("sea_game_activity_pay_channel");
	}

	@Override
	public int title() {
		return findString("sea_game_hint_chose_payment");
	}

	private void setChannelSort() {
		channel_list = new ArrayList<Channel>();
		// Holds the id of the last successful channel, or several ids joined by commas.
		String selected_channel_id = DBUtil.getBuySuccessChannelId(context);
		Log.e("打印上次支付的渠道ID", "selected_channel_id = " + selected_channel_id);

		if (StringUtil.isNotEmpty(selected_channel_id)) {
			List<Channel> payedchannel = null;
			// With a comma list, payedchannel can only ever hold the current channel, and only
			// when its id is in the list. The current channel is appended, then removed and
			// re-inserted at the front. Matching channels therefore end up first, in reverse list
			// order. Example: channels [A,B,C] with the stored value "C,A" give [A], then [A,B],
			// then [C,A,B]. With a single stored id, the matching channel is inserted at index 0.
			for(Channel channel : SDKSelfData.channelList){
				if(selected_channel_id.contains(",")){
					
					payedchannel = new ArrayList<Channel>();
					String[] id = selected_channel_id.split(",");
					for(int i =0;i<id.length ;i++){
						if(id[i].equals(channel.getChannel_id())){
							payedchannel.add(channel);
						}
					}
					
				}
				if (channel.getChannel_id().equals(selected_channel_id)) {
					channel_list.add(0, channel);
				} else {
					channel_list.add(channel);
					if(payedchannel!=null && payedchannel.size()>0){
						 
						 if(channel_list.containsAll(payedchannel)){
							 channel_list.removeAll(payedchannel);
							 channel_list.add(0, channel);
							 
						 }
					 }
				}
			}
		} else {
			// Without any history, Google Pay goes to the front. A channel whose currency_id
			// starts with the local country code is inserted at index 1, or at index 0 when the
			// list is empty. All other channels are appended. Example: [G,L1,F,L2] becomes
			// [G,L2,L1,F]. A currency_id shorter than two characters throws.
			for (Channel channel : SDKSelfData.channelList) {
				if (channel.getChannel_id().equals(Apis.GOOGLEPAY)) {
					channel_list.add(0, channel);
				} else if (channel.getCurrency_id().substring(0, 2)
						.equals(SDKApplication.apis.getLocalCountry(context))) {
					channel_list.add(channel_list.size() > 0 ? 1 : 0, channel);
				} else {
					channel_list.add(channel);
				}
			}
		}
	}

	@Override
	protected String tag() {
		return DisplayChannelList.class.getSimpleName();
	}

	private void getChannelDetail() {
		// The route is chosen by testing the channel id against the Apis groups in this order. An
		// id that matches none of them does nothing.
		String channel_id = SDKSelfData.selectedChannel.getChannel_id();
		if (StringUtil.checkArrayString(Apis.BLUEPLAY, channel_id)) {
			// The host activity is finished before the page opens, so the payment continues
			// outside this fragment's screen.
			getActivity().finish();
			BluepayWebPage bluePayPage = new BluepayWebPage(context);
			bluePayPage.toWebBluePay();
			
		}  else if(StringUtil.checkArrayString(Apis.VNPTEPAY,channel_id)|| channel_id.equals(Apis.MYCARD)){
			// Inside this group, only channel "86" opens the MEGABANK page. Every other channel in
			// the group shows the PayByCard fragment.
			if(channel_id.equals("86")){
				getActivity().finish();
				HashMap<String, String> payparams = new HashMap<String, String>();
				payparams.put("channel_id", SDKSelfData.selectedChannel.getChannel_id());
				payparams.put("order_id", orderId);
				payparams.put("goods_id", SDKSelfData.selectedGoodsItem.getGoods_id());
				payparams.put("pay_amount", SDKSelfData.selectedGoodsItem.getPay_amount());
				payparams.put("goods_name", SDKSelfData.selectedGoodsItem.getGoods_name());
				payparams.put("currency_code", SDKSelfData.selectedGoodsItem.getCurrency());
				payparams.put("is_debug", "0");
				ApplicationUtil.openWebPageNoBasicparam(SDKApplication.activity, Const.MEGABANK, payparams,channel_id);
		}else{
			addFragment(new PayByCard(), PayByCard.class.getSimpleName());
		}
		} else if (channel_id.equals(Apis.K3TEST)) {
			
			addFragment(new PayByTest(), PayByTest.class.getSimpleName());
			
		} else if (StringUtil.checkArrayString(Apis.MOLPAY, channel_id)){
			getActivity().finish();
			// The MOLPAY address comes from the channel's show_page, and the game's order id and
			// callback are added to it.
			String url = SDKSelfData.selectedChannel.getShow_page();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_name", SDKApplication.user.getUser_name());
			map.put("channel_id", SDKSelfData.selectedChannel.getChannel_id());
			map.put("channel_parent_id", SDKSelfData.selectedChannel.getChannel_parent_id());
			map.put("order_id", orderId);
			map.put("cp_order_id", SDKPassData.cpParams.cp_order_id);
			map.put("cp_callback", SDKPassData.cpParams.cp_callback);
			ApplicationUtil.openWebPage(context, url, map);
			
		} else if(StringUtil.checkArrayString(Apis.CODAPAY, channel_id)){
			
			getActivity().finish();
			HashMap<String, String> payparams = new HashMap<String, String>();
			payparams.put("channel_id", SDKSelfData.selectedChannel.getChannel_id());
			payparams.put("order_id", orderId);
			payparams.put("goods_id", SDKSelfData.selectedGoodsItem.getGoods_id());
			payparams.put("pay_amount",SDKSelfData.selectedGoodsItem.getPay_amount());
			payparams.put("goods_name", SDKSelfData.selectedGoodsItem.getGoods_name());
			payparams.put("currency_code", SDKSelfData.selectedGoodsItem.getCurrency());
			payparams.put("is_debug", "0");
			ApplicationUtil.openWebPageNoBasicparam(SDKApplication.activity, Const.CODAPAY, payparams,channel_id);
		
		} else if(StringUtil.checkArrayString(Apis.UOLPAY, channel_id)){
			
			getActivity().finish();
			HashMap<String, String> payparams = new HashMap<String, String>();
			payparams.put("channel_id", SDKSelfData.selectedChannel.getChannel_id());
			payparams.put("order_id", orderId);
			payparams.put("goods_id", SDKSelfData.selectedGoodsItem.getGoods_id());
			payparams.put("pay_amount",SDKSelfData.selectedGoodsItem.getPay_amount());
			payparams.put("goods_name", SDKSelfData.selectedGoodsItem.getGoods_name());
			payparams.put("currency_code", SDKSelfData.selectedGoodsItem.getCurrency());
			// Only the UOLPAY route also sends the user's email.
			payparams.put("client_email", SDKApplication.user.getEmail());
			payparams.put("is_debug", "0");
			ApplicationUtil.openWebPageNoBasicparam(SDKApplication.activity, Const.UOLPAY, payparams,channel_id);
		
		} else if(channel_id.equals(Apis.PAYPAL)){
		
			getActivity().finish();
			HashMap<String, String> payparams = new HashMap<String, String>();
			payparams.put("channel_id", SDKSelfData.selectedChannel.getChannel_id());
			payparams.put("order_id", orderId);
			payparams.put("goods_id", SDKSelfData.selectedGoodsItem.getGoods_id());
			payparams.put("pay_amount",SDKSelfData.selectedGoodsItem.getPay_amount());
			payparams.put("goods_name", SDKSelfData.selectedGoodsItem.getGoods_name());
			payparams.put("currency_code", SDKSelfData.selectedGoodsItem.getCurrency());
			payparams.put("user_name", SDKApplication.user.getUser_name());
			// PayPal uses openWebPage instead of openWebPageNoBasicparam, sends user_name and
			// omits is_debug.
			ApplicationUtil.openWebPage(SDKApplication.activity,Const.PAYPAL,payparams);
		
		}
	}

}
