/*
 * Runs the payment side of the SDK on top of xUtils HTTP tasks and static state shared with other
 * classes. initSDK loads the game config and builds the reusable order task; a purchase then goes
 * through setPurchaseParams, a channel request (checkDisplayChannel or checkDisplayChannel2), an
 * optional goods request, order creation and getChannelDetail, which opens the page for the chosen
 * channel group. Each response writes its result into SDKApplication, SDKSelfData or SDKPassData
 * for the next step to read, so the steps must run in this order. sendGoods confirms delivery,
 * deletes the local order record and reports a PurchaseResult to callbacks registered with
 * putCallback; from checkMissOrder it repeats until no pending order is left. The lifecycle hooks
 * stop, restart or remove the floating button window.
 */
package com.brivatra.apis;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brivatra.SDKApplication;
import com.brivatra.activity.FloatActivity;
import com.brivatra.activity.GooglePayActivity;
import com.brivatra.activity.OnLiftcycle;
import com.brivatra.activity.pay.BluepayWebPage;
import com.brivatra.activity.pay.DisplayChannelList;
import com.brivatra.activity.pay.DisplayGoodsList;
import com.brivatra.activity.pay.PayByCard;
import com.brivatra.activity.pay.PayByTest;
import com.brivatra.activity.utils.ApplicationUtil;
import com.brivatra.data.SDKPassData;
import com.brivatra.data.SDKSelfData;
import com.brivatra.db.OrderData;
import com.brivatra.db.OrderDb;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.callback.OnResult;
import com.brivatra.task.http.ChannelByGoodIDParams;
import com.brivatra.task.http.CreateOrderParams;
import com.brivatra.task.http.CreateOrderResponse;
import com.brivatra.task.http.DisplayChannelParams;
import com.brivatra.task.http.DisplayChannelResponse;
import com.brivatra.task.http.GameConfigParams;
import com.brivatra.task.http.GameConfigResponse;
import com.brivatra.task.http.GoodsListParams;
import com.brivatra.task.http.GoodsListResponse;
import com.brivatra.task.http.SendGoodsParams;
import com.brivatra.task.http.SendGoodsResponse;
import com.brivatra.task.model.Channel;
import com.brivatra.task.model.GameConfig;
import com.brivatra.task.model.GoodsData;
import com.brivatra.task.model.GoodsItem;
import com.brivatra.task.model.PurchaseResult;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * One instance serves as the SDK's API object and is also reached through SDKApplication.apis by
 * sendGoods and logout, which use that reference rather than this.
 */
public class Apis implements OnLiftcycle {
	// 其他字符串键
	private Activity activity;
	/**
	 * Keys under which putCallback stores callbacks and doCallback finds them; sendGoods reports
	 * under KEY_PURCHASE and logout under KEY_LOGOUT, which doCallback treats apart by passing
	 * null.
	 */
	public static final String KEY_LOGIN = "KEY_LOGIN";
	public static final String KEY_PURCHASE = "KEY_PURCHASE";
	public static final String KEY_LOGOUT = "KEY_LOGOUT";
	public static final String KEY_UPDATE = "KEY_UPDATE";
	/**
	 * Set in initSDK, so initSDK must run before checkMissOrder or sendGoods; checkMissOrder reads
	 * the current user's stored orders and sendGoods deletes one after the server answers.
	 */
	private OrderDb orderDb;
	// CP回调的map
	private HashMap<String, OnResult> cpCallbackMaps;
	// 购买成功 发送服务器的任务
	private HttpTask<SendGoodsResponse> sendTask;
	// 创建订单的任务
	private HttpTask<CreateOrderResponse> orderTask;
	/**
	 * Order id shared between steps: written by the order task's response or by checkMissOrder,
	 * then sent by sendGoods and handed to the MOLPAY and CODAPAY pages in getChannelDetail.
	 */
	private String orderId = "";

	/**
	 * User names allowed to see the K3TEST channel, matched against the logged-in user's name with
	 * StringUtil.checkArrayString.
	 */
	private String[] TEST_USERNAME = { "test01", "test02", "test03", "test04", "test05", "test06", "test07", "test08",
			"test09", "test10" };

	// ---------------支付渠道 begin-----------
	public static final String GOOGLEPAY = "1"; // 谷歌支付
	/**
	 * Channel ids are compared as strings with Channel.getChannel_id(); GOOGLEPAY and K3TEST get
	 * their own rules in the channel filters, while getDisplayChannal also compares the response
	 * status with MYCARD's value.
	 */
	public static final String MYCARD = "21"; // mycard
	public static final String K3TEST = "36"; // 测试支付
	public static final String ALIPAY = "6";// 支付宝
	public static final String PAYPAL = "42";// paypal
	// BLUE PAY的支付渠道
	public static final String[] BLUEPLAY = { "26", "27", "28", "43", "44", "45", "46", "47", "48", "49", "50", "51",
			"52", "53", "65" };
	/**
	 * getChannelDetail matches the selected channel id against these groups to choose which
	 * payment page to open.
	 */
	public static final String[] VNPTEPAY = { "7", "9", "10", "11", "12", "13", "14", "20", "86" };// VNPT-EPAY支付的支付方式
	public static final String[] MOLPAY = { "15", "16", "54", "55", "56", "57", "58", "59", "60", "61", "62", "63",
			"64" };// molpay支付渠道
	public static final String[] CODAPAY = { "66", "67", "68", "69", "70", "71", "72", "73", "74", "75" };// codapay支付
	public static final String[] UOLPAY = { "76", "77", "78", "79", "80", "81", "82", "83", "84", "85" };// uolpay支付

	// ---------------支付渠道 end------------

	/**
	 * 初始化SDK：请求游戏配置并准备创建订单的任务
	 * 
	 * @param activity
	 */
	public void initSDK(Activity activity) {
		// This activity is used later for toasts, finish() and DBUtil; the HTTP tasks and their
		// strings use SDKApplication.activity instead, so that must already be set.
		this.activity = activity;

		// SDK数据初始化
		TrackApis.init(activity);
		// Sets up xUtils, which the HTTP tasks' Cancelable handles come from, before any request
		// is posted.
		x.Ext.init(activity.getApplication());
		orderDb = OrderDb.getIntance();
		// 步骤1-->加载GameConfig
		{
			// The config is reset to an empty GameConfig before the request; the success response
			// replaces it, and on error it stays empty.
			SDKApplication.config = new GameConfig();
			GameConfigParams params = new GameConfigParams();
			HttpTask<GameConfigResponse> httpTask = new HttpTask<GameConfigResponse>(SDKApplication.activity,
					SDKApplication.activity
							.getString(ResUtil.string(SDKApplication.activity, "sea_game_tip_requestgameconfig")));
			httpTask.setOnJsonResponseParser(new OnJsonResponseParser<GameConfigResponse>() {
				@Override
				public void response(GameConfigResponse entity) {
					// entity 接收到的还是再次转化为一个Java对象
					SDKApplication.config = entity.getData();
					Log.e("获取配置信息", "获取配置信息成功");
					// The reset runs once per upgrade: only when the update flag is still unset,
					// the server version is non-empty and differs from the local versionCode. For
					// example, server "1.2" against local "1.1" clears the show, comment, login
					// and suggestion state and sets the update flag, so later config loads skip
					// this block.
					if (!DBUtil.getUpdate(activity) && !SDKApplication.config.getApplication_version().isEmpty()
							&& !SDKApplication.versionCode.equals(SDKApplication.config.getApplication_version())) {
						Log.e("软件升级", "软件升级后规则重新计算");
						DBUtil.setIsShow(activity, false);
						DBUtil.setComm(activity, false);
						// The login count goes to -1 and the login day to empty, so the counting
						// starts over after the upgrade.
						DBUtil.setLoginCount(activity, -1);
						DBUtil.setLoginDay(activity, "");
						DBUtil.setUpdate(activity, true);
						DBUtil.setSuggestionDay(activity, "");
						Log.e("软件升级", "软件升级规则重新计算" + "--" + "服务器版版本号" + SDKApplication.config.getApplication_version()
								+ "本地版本号" + SDKApplication.versionCode);
					}
				}

				@Override
				public void error() {
				}
			});
			// Sent with post, while the payment requests below use postWithDialog and cancel when
			// their dialog is dismissed.
			httpTask.post(params);
		}
		// 步骤2-->加载OrderTask
		orderTask = new HttpTask<CreateOrderResponse>(SDKApplication.activity,
				SDKApplication.activity.getString(ResUtil.string(SDKApplication.activity, "sea_game_tip_request")));
		// One order task serves every order created by getDisplayChannal and checkDisplayGoods;
		// its response stores the order id and then moves on to getChannelDetail.
		orderTask.setOnJsonResponseParser(new OnJsonResponseParser<CreateOrderResponse>() {
			@Override
			public void response(CreateOrderResponse entity) {
				orderId = entity.getOrderId();
				SDKSelfData.orderId = orderId;
				Log.e("打印OrderId", " orderId = " + orderId);
				// For goods types "1" and "3" the selected goods item is built from the order
				// response. The getDisplayChannal path selects no goods item of its own, and
				// getChannelDetail's CODAPAY branch reads one; other types keep the item that
				// checkDisplayGoods chose.
				if (SDKPassData.cpParams.goods_type.equals("1") || SDKPassData.cpParams.goods_type.equals("3")) {
					SDKSelfData.selectedGoodsItem = new GoodsItem();
					SDKSelfData.selectedGoodsItem.setGoods_id(entity.getData().getGoods_id());
					SDKSelfData.selectedGoodsItem.setGoods_name(entity.getData().getGoods_name());
					SDKSelfData.selectedGoodsItem.setPay_amount(entity.getData().getPay_amount());
					SDKSelfData.selectedGoodsItem.setCurrency(entity.getData().getCurrency_code());
				}
				// This runs only after orderId and SDKSelfData.orderId are set, because the
				// payment pages are given the order id.
				getChannelDetail();
			}

			@Override
			public void error() {
			}
		});
	}

	/**
	 * 展示浮窗主Activity
	 * 
	 * @param cls
	 */
	public void showRootView(Class<?> cls) {
		// The floating window stops before the full screen view opens. Only the simple name of cls
		// is kept, in SDKApplication.showRoot, and the activity started is always FloatActivity.
		FloatingApi.windowManagerStop();
		SDKApplication.showRoot = cls.getSimpleName();
		Intent it = new Intent(SDKApplication.activity, FloatActivity.class);
		SDKApplication.activity.startActivity(it);
	}

	// 杂项
	@Override
	public void LiftCreate(Activity activity) {
	}

	@Override
	public void LiftStart(Activity activity) {
	}

	@Override
	public void LiftRestart(Activity activity) {
	}

	/**
	 * Resume shows the floating window again; pause and stop both stop it, and destroy removes it
	 * for good.
	 */
	@Override
	public void LiftResume(Activity activity) {
		FloatingApi.windowManagerRestart(activity);
	}

	@Override
	public void LiftPause(Activity activity) {
		FloatingApi.windowManagerStop();
	}

	@Override
	public void LiftStop(Activity activity) {
		FloatingApi.windowManagerStop();
	}

	@Override
	public void LiftDestroy(Activity activity) {
		FloatingApi.windowManagerFinish();
		// After destroy, sendGoods and logout can no longer reach this object through
		// SDKApplication.apis until a new instance is stored there.
		SDKApplication.apis = null;
	}

	/**
	 * 
	 * 获取当前的国家的简称
	 */
	public String getLocalCountry(Context context) {
		// Country code of the resources' configured locale, upper-cased; for example a locale with
		// country "tw" gives "TW".
		return context.getResources().getConfiguration().locale.getCountry().toUpperCase();
	}

	/**
	 * The map is created on first use; putting a second callback under the same key replaces the
	 * first.
	 */
	public void putCallback(String key, OnResult callback) {
		if (cpCallbackMaps == null)
			cpCallbackMaps = new HashMap<String, OnResult>();
		cpCallbackMaps.put(key, callback);
	}

	/**
	 * Does nothing before any callback is registered. For KEY_LOGOUT the callback always gets
	 * null; for other keys it runs only when data is non-empty and parses as a JSON object, and a
	 * parse failure prints the stack trace and skips the call.
	 */
	public void doCallback(String key, String data) {
		if (cpCallbackMaps != null) {
			OnResult callback = cpCallbackMaps.get(key);
			if (key.equals(KEY_LOGOUT))
				callback.response(null);
			else {
				if (StringUtil.isNotEmpty(data))
					try {
						callback.response(new JSONObject(data));
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * 检查是否有漏单没有通知服务器
	 */
	public void checkMissOrder() {
		// Runs only for a logged-in user with a non-empty id.
		if (SDKApplication.user != null && StringUtil.isNotEmpty(SDKApplication.user.getUser_id())) {
			List<OrderData> orderList = orderDb.getOrderListByUserId(SDKApplication.user.getUser_id());
			if (orderList != null)
				Log.e("检查漏单", "漏单数=" + orderList.size());
			if (orderList != null && orderList.size() > 0) {
				// Only the first pending order is sent. sendGoods(false) deletes it and then calls
				// this method again, so the list drains one request at a time: three pending
				// orders mean three requests in turn. An error response ends the chain and the
				// rest stay stored.
				orderId = orderList.get(0).getOrderId();
				Log.e("检查漏单", "order_id=" + orderId);
				sendGoods(false); // 通知服务器
			}
		}
	}

	/**
	 * 展示渠道列表
	 */
	public void checkDisplayChannel() {
		HttpTask<DisplayChannelResponse> httpTask = new HttpTask<DisplayChannelResponse>(SDKApplication.activity,
				SDKApplication.activity.getString(ResUtil.string(SDKApplication.activity, "sea_game_tip_requestpay")));
		// The dialog can be dismissed, and the cancel listener set after posting then cancels the
		// request.
		httpTask.getDialog().setCancelable(true);
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<DisplayChannelResponse>() {
			@Override
			public void response(DisplayChannelResponse entity) {
				// The list is rebuilt on each response. GOOGLEPAY is kept when the config's
				// inapp_status is "1", K3TEST when test_status is "1" and the user is in
				// TEST_USERNAME, and any other channel when versionCode differs from
				// review_version and third_pay_status is "1". On the review build only those first
				// two can appear.
				SDKSelfData.channelList = new ArrayList<Channel>();
				for (Channel mChannel : entity.getData().getPayment()) {
					// As in getDisplayChannal, the last branch excludes GOOGLEPAY and K3TEST, so
					// a channel that failed its own check above is not added as a third-party
					// channel.
					if (mChannel.getChannel_id().equals(GOOGLEPAY) && SDKApplication.config.getInapp_status().equals("1")) // 谷歌支付
						SDKSelfData.channelList.add(mChannel);// 添加谷歌支付 Google Pay 支付渠道
					else if (mChannel.getChannel_id().equals(K3TEST) && SDKApplication.config.getTest_status().equals("1") // 测试支付
							&& StringUtil.checkArrayString(TEST_USERNAME, SDKApplication.user.getUser_name())) { 
						SDKSelfData.channelList.add(mChannel);
						continue;
					} else if (!SDKApplication.config.getReview_version().equals(SDKApplication.versionCode)  //支持第三方支付
							&& SDKApplication.config.getThird_pay_status().equals("1")
							&& !mChannel.getChannel_id().equals(K3TEST) && !mChannel.getChannel_id().equals(GOOGLEPAY))
								SDKSelfData.channelList.add(mChannel); // 添加第三方支付渠道
				}

				Log.e("打印渠道数量", "SDKSelfData.channelList = " + SDKSelfData.channelList.size());
				// Two or more channels open the selection view. With exactly one, it is selected
				// at once: GOOGLEPAY opens GooglePayActivity, and any other channel goes on to the
				// goods list. With an empty list nothing opens.
				if (SDKSelfData.channelList.size() > 1) // 只有一种渠道+时不弹出渠道选择页面:
					showRootView(DisplayChannelList.class);
				else if (SDKSelfData.channelList.size() > 0) {
					SDKSelfData.selectedChannel = SDKSelfData.channelList.get(0); // 一个谷歌支付支持直接调起GooglePay支付
					if (SDKSelfData.selectedChannel.getChannel_id().equals(GOOGLEPAY)) { // 支持谷歌支付直接调起支付
						Intent it = new Intent(SDKApplication.activity, GooglePayActivity.class);
						SDKApplication.activity.startActivity(it);
					} else
						checkDisplayGoods(); // 展示商品
				} 
			}

			@Override
			public void error() {
			}
		}); 

		// The role level comes from setPurchaseParams, so cpParams must be set before this call.
		DisplayChannelParams params = new DisplayChannelParams(SDKPassData.cpParams.role_level);
		// The handle from postWithDialog is kept so that dismissing the dialog cancels the HTTP
		// call; a null handle is skipped.
		final org.xutils.common.Callback.Cancelable cancelable = httpTask.postWithDialog(params);
		httpTask.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (cancelable != null)
					cancelable.cancel();
			}
		});
	}

	/**
	 * 展示渠道列表新类型，去掉购物车
	 */
	public void checkDisplayChannel2() {
		// 步骤1-->加载GameConfig
		{
			// Before each purchase on this path the game config is loaded again and channels are
			// then fetched. The upgrade reset matches initSDK's, except that the suggestion day is
			// left as it is.
			SDKApplication.config = new GameConfig();
			GameConfigParams params = new GameConfigParams();
			HttpTask<GameConfigResponse> httpTask = new HttpTask<GameConfigResponse>(SDKApplication.activity,
					SDKApplication.activity
							.getString(ResUtil.string(SDKApplication.activity, "sea_game_tip_requestgameconfig")));
			// getDisplayChannal runs only after a successful config response, so its
			// review_version check sees the new config; an error response ends the flow with no
			// message.
			httpTask.setOnJsonResponseParser(new OnJsonResponseParser<GameConfigResponse>() {
				@Override
				public void response(GameConfigResponse entity) {
					// entity 接收到的还是再次转化为一个Java对象
					SDKApplication.config = entity.getData();
					if (!DBUtil.getUpdate(activity) && !SDKApplication.config.getApplication_version().isEmpty()
							&& !SDKApplication.versionCode.equals(SDKApplication.config.getApplication_version())) {
						DBUtil.setIsShow(activity, false);
						DBUtil.setComm(activity, false);
						DBUtil.setLoginCount(activity, -1);
						DBUtil.setLoginDay(activity, "");
						DBUtil.setUpdate(activity, true);
						Log.e("软件升级", "软件升级规则重新计算" + "--" + "服务器版版本号" + SDKApplication.config.getApplication_version()
								+ "本地版本号" + SDKApplication.versionCode);

					}
					// 获取支付渠道
					getDisplayChannal();
				}

				@Override
				public void error() {
				}
			});
			httpTask.post(params);
		}
	}

	/**
	 * 获取支付渠道-新接口
	 */
	private void getDisplayChannal() {
		HttpTask<DisplayChannelResponse> httpTask = new HttpTask<DisplayChannelResponse>(SDKApplication.activity,
				SDKApplication.activity.getString(ResUtil.string(SDKApplication.activity, "sea_game_tip_requestpay")));
		httpTask.getDialog().setCancelable(true);
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<DisplayChannelResponse>() {
			@Override
			public void response(DisplayChannelResponse entity) {
				// Unlike checkDisplayChannel, the GOOGLEPAY, test and third-party switches come
				// from this response, not from the game config. When the response status equals
				// MYCARD's value, or this build is the review version, no list is built and
				// GooglePayActivity opens directly.
				if (!entity.getData().getStatus().equals(MYCARD)&& !SDKApplication.config.getReview_version().equals(SDKApplication.versionCode)) {
					SDKSelfData.channelList = new ArrayList<Channel>();
					for (Channel mChannel : entity.getData().getPayment()) {
						if (mChannel.getChannel_id().equals(GOOGLEPAY) && entity.getData().getInapp_status().equals("1")) /*谷歌支付*/
							SDKSelfData.channelList.add(mChannel); // 添加谷歌支付 Google Pay 支付渠道
						else if (mChannel.getChannel_id().equals(K3TEST) && entity.getData().getTest_status().equals("1") && StringUtil
										   .checkArrayString(TEST_USERNAME, SDKApplication.user.getUser_name())) {
							SDKSelfData.channelList.add(mChannel); 
							continue;
						}else if (!SDKApplication.config.getReview_version().equals(SDKApplication.versionCode) 
								&& entity.getData().getThird_pay_status().equals("1")) {
								// Inside the third-party branch, GOOGLEPAY and K3TEST are left out
								// again, so a channel that failed its own check above is not added
								// here.
								if (!mChannel.getChannel_id().equals(K3TEST)&& !mChannel.getChannel_id().equals(GOOGLEPAY))
									    SDKSelfData.channelList.add(mChannel); // 添加第三方支付渠道
						}
					}
					Log.e("打印渠道数量", "SDKSelfData.channelList = " + SDKSelfData.channelList.size());
					// Same choice as in checkDisplayChannel, except that a single channel other
					// than GOOGLEPAY goes straight to order creation.
					if (SDKSelfData.channelList.size() > 1) // 只有一种渠道+时不弹出渠道选择页面:
						showRootView(DisplayChannelList.class);
					else if (SDKSelfData.channelList.size() > 0) {
						SDKSelfData.selectedChannel = SDKSelfData.channelList.get(0); // 一个谷歌支付支持三方就支持直接调起GooglePay支付
						if (SDKSelfData.selectedChannel.getChannel_id().equals(GOOGLEPAY)) { // 谷歌支付直接拉起支付
							Intent it = new Intent(SDKApplication.activity, GooglePayActivity.class);
							SDKApplication.activity.startActivity(it);
						} else {
							CreateOrderParams params = new CreateOrderParams(SDKSelfData.selectedChannel.getChannel_id(),
									SDKPassData.cpParams.goods_id, SDKApplication.user.getUser_name());
							// No goods list on this path: the order is created at once for the
							// goods_id given by the game and the selected channel, and the shared
							// order task goes on to getChannelDetail.
							final org.xutils.common.Callback.Cancelable cancelable = orderTask.postWithDialog(params);
							orderTask.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									if (cancelable != null)
										cancelable.cancel();
								}
							});
						}
					}
				} else {
					Intent it = new Intent(SDKApplication.activity, GooglePayActivity.class);
					SDKApplication.activity.startActivity(it);
				}
			}

			@Override
			public void error() {
			}
		});

		// Goods id, goods type and role level all come from setPurchaseParams.
		ChannelByGoodIDParams params = new ChannelByGoodIDParams(SDKPassData.cpParams.goods_id,

				SDKPassData.cpParams.goods_type, SDKPassData.cpParams.role_level); // 角色等级
		Log.e("ChannelByGoodIDParams", "goods_id" + SDKPassData.cpParams.goods_id + "goods_type " + " goods_id"
				+ SDKPassData.cpParams.goods_id + "  level:" + SDKPassData.cpParams.role_level);

		final org.xutils.common.Callback.Cancelable cancelable = httpTask.postWithDialog(params);
		httpTask.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (cancelable != null)
					cancelable.cancel();
			}
		});
	}

	/**
	 * 展示商品列表
	 */
	private void checkDisplayGoods() {
		// Asks for every goods item and then shows, orders or reports them according to how many
		// belong to the selected channel.
		HttpTask<GoodsListResponse> goodsTask = new HttpTask<GoodsListResponse>(SDKApplication.activity,
				SDKApplication.activity.getString(ResUtil.string(SDKApplication.activity, "sea_game_tip_request")));
		goodsTask.getDialog().setCancelable(true);
		goodsTask.setOnJsonResponseParser(new OnJsonResponseParser<GoodsListResponse>() {
			@Override
			public void response(GoodsListResponse entity) {
				// Currency groups are merged in a fixed order, USD first and the test group last;
				// this order decides which duplicate getAllGoodsList keeps.
				List<GoodsItem> goodsList = new ArrayList<GoodsItem>();
				GoodsData data = entity.getData();
				addGoods(data.getUSD(), goodsList);
				addGoods(data.getVND(), goodsList);
				addGoods(data.getMYR(), goodsList);
				addGoods(data.getSGD(), goodsList);
				addGoods(data.getTHB(), goodsList);
				addGoods(data.getINR(), goodsList);
				addGoods(data.getIDR(), goodsList);
				addGoods(data.getPHP(), goodsList);
				addGoods(data.getAUD(), goodsList);
				addGoods(data.getTWD(), goodsList);
				addGoods(data.getBRL(), goodsList);
				addGoods(data.getNZD(), goodsList);
				addGoods(data.getK3test(), goodsList);

				SDKSelfData.goodsList = getAllGoodsList(goodsList);

				Log.e("打印商品数量", "goodsList = " + SDKSelfData.goodsList.size());
				// With no goods, a toast is shown. With one, the order is created at once on the
				// channel chosen earlier. With more, the goods list view opens.
				if (SDKSelfData.goodsList.size() == 0)
					Toast.makeText(
							activity, ResUtil
									.string(activity, "sea_game_hint_no_goods"),
							Toast.LENGTH_LONG
							).show();
				else if (SDKSelfData.goodsList.size() == 1) { // 只有一个商品，直接创建订单
					// selectedGoodsItem is set before the order request because the CODAPAY branch
					// of getChannelDetail reads it, unless the order response replaces it for
					// goods types "1" and "3".
					SDKSelfData.selectedGoodsItem = SDKSelfData.goodsList.get(0);
					CreateOrderParams params = new CreateOrderParams(SDKSelfData.selectedChannel.getChannel_id(),
							SDKSelfData.goodsList.get(0).getGoods_id(), SDKApplication.user.getUser_name());
					final org.xutils.common.Callback.Cancelable cancelable = orderTask.postWithDialog(params);
					orderTask.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (cancelable != null)
								cancelable.cancel();
						}
					});
				} else if (SDKSelfData.goodsList.size() > 1) // 展示商品列表
					showRootView(DisplayGoodsList.class);
			}

			@Override
			public void error() {
			}
		});

		GoodsListParams params = new GoodsListParams();
		final org.xutils.common.Callback.Cancelable cancelable = goodsTask.postWithDialog(params);
		goodsTask.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (cancelable != null)
					cancelable.cancel();
			}
		});
	}

	/**
	 * Appends every item of mList to goodsList; a null or empty group adds nothing.
	 */
	private void addGoods(List<GoodsItem> mList, List<GoodsItem> goodsList) {
		if (mList != null && mList.size() > 0) {
			for (GoodsItem mItem : mList) {
				goodsList.add(mItem);
			}
		}
	}

	/**
	 * @param allList
	 * @return 选择过后添加到AllGoodsList里的列表
	 */
	private List<GoodsItem> getAllGoodsList(List<GoodsItem> allList) {
		// Keeps items for the selected channel whose status is not "2", and drops any later item
		// whose goods_id was already kept. For example, USD item g1 and VND item g1, both on
		// channel "21", leave only the USD one.
		List<String> goodsIdList = new ArrayList<String>(); // 防止相同对象被添加 此处要看商品id 即为goods_id
		List<GoodsItem> goodsList = new ArrayList<GoodsItem>();
		for (GoodsItem mItem : allList) {
			if (SDKSelfData.selectedChannel .getChannel_id().equals(mItem.getChannel_id())// 此处商品需要对应支付渠道才可展出
					&& !mItem.getStatus().equals("2")) {
				if (goodsList.size() == 0) {
					goodsIdList.add(mItem.getGoods_id());
					goodsList.add(mItem);
				} else if (!goodsIdList.contains(mItem.getGoods_id())) {
					goodsIdList.add(mItem.getGoods_id());
					goodsList.add(mItem);
				}
			}
		}
		return goodsList;
	}

	/**
	 * @param isToast
	 *            为true时：通知服务器，弹出支付成功提示并关闭界面，回调CP
	 *            为false时：通知服务器，继续检查其他未通知服务器的订单，回调CP
	 * 
	 */
	private void sendGoods(final boolean isToast) {
		// A new task replaces the sendTask field on each call, so only the latest request is held.
		sendTask = new HttpTask<SendGoodsResponse>(SDKApplication.activity,
				SDKApplication.activity.getString(ResUtil.string(SDKApplication.activity, "sea_game_tip_request")));
		sendTask.setOnJsonResponseParser(new OnJsonResponseParser<SendGoodsResponse>() {
			@Override
			public void response(SendGoodsResponse entity) {
				// checkMissOrder会改写orderId，先记下本次发货的订单号
				String sentOrderId = orderId;
				// With isToast, the success toast shows and the held activity is finished before
				// cleanup and callbacks.
				if (isToast) {
					Toast.makeText(activity, ResUtil.string(activity, "sea_game_hint_pay_success"), Toast.LENGTH_LONG)
							.show();
					activity.finish();
				}
				// The local record is deleted only when the server answers; on error it stays for
				// a later checkMissOrder.
				orderDb.deleteOrderbyId(sentOrderId);
				// The next missed order is looked up only on the checkMissOrder path, and only
				// after the delete, so the same order is not picked again.
				if (!isToast)
					checkMissOrder(); // 检查漏单
				// 和CP回执数据CP回调(支付成功)
				PurchaseResult result = new PurchaseResult();
				result.setOrder_id(sentOrderId);
				// Without a purchase in this run (an order missed before a restart), the result
				// carries only the order id, the paid-channel list stays as it is and the purchase
				// is not tracked.
				if (SDKPassData.cpParams != null && SDKSelfData.selectedChannel != null) {
					result.setPay_amount(SDKPassData.cpParams.pay_amount);
					result.setCurrency_code(SDKSelfData.selectedChannel.getCurrency_id());
					result.setChannel_id(SDKSelfData.selectedChannel.getChannel_id());
					result.setGoods_id(SDKPassData.cpParams.goods_id);
					// 添加支付成功的渠道保存到本地
					String oldChannelId = DBUtil.getBuySuccessChannelId(activity);
					String newChannelId = SDKSelfData.selectedChannel.getChannel_id();
					// Successful channel ids are kept newest first, joined by commas. For example,
					// stored "36" and new "21" gives "21,36". An id already in the list leaves it
					// unchanged.
					if(!oldChannelId.isEmpty()) {
						if(!Arrays.asList(oldChannelId.split(",")).contains(newChannelId))
							DBUtil.setBuySuccessChannelId(activity, newChannelId + "," + oldChannelId);
					}
					else
						DBUtil.setBuySuccessChannelId(activity, newChannelId);
				}
				// The result goes to the game as JSON under KEY_PURCHASE, through the instance
				// held in SDKApplication.apis.
				String str = JSON.toJSONString(result);
				SDKApplication.apis.doCallback(KEY_PURCHASE, str);
				// The tracking callback runs only when a channel id was filled in above, that is,
				// for a purchase made in this run.
				if (result.getChannel_id() != null)
					SDKApplication.selfs.doPurchaseCallback(result); // 回调支付成功
			}

			@Override
			public void error() {
			}
		});

		// The request sends orderId as it is now; the response reads the field again before
		// checkMissOrder can change it.
		SendGoodsParams params = new SendGoodsParams(orderId);
		final org.xutils.common.Callback.Cancelable cancelable = sendTask.postWithDialog(params);
		sendTask.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (cancelable != null)
					cancelable.cancel();
			}
		});
	}

	/**
	 * 支付参数中转
	 */
	public void setPurchaseParams(HashMap<String, String> params) {
		// 需要重新new一个不然下面的字段都是多个CP怎么设置数据，就会在上一个CP里面
		SDKPassData.cpParams = new SDKPassData.CpParams();

		SDKPassData.cpParams.token = params.get("token");
		SDKPassData.cpParams.goods_id = params.get("goods_id");// 商品ID
		SDKPassData.cpParams.goods_name = params.get("goods_name");// 商品名
		String goodsType = params.get("goods_type");
		// A missing or empty goods type becomes "3", so the order response then also fills
		// selectedGoodsItem.
		if (goodsType == null || goodsType.isEmpty()) {
			goodsType = "3";
			Log.e("BrivaTraApi", "商品类型为空;强制改成3");
		}
		SDKPassData.cpParams.goods_type = goodsType;// 商品类型
		SDKPassData.cpParams.cp_order_id = params.get("cp_order_id"); // CP订单号
		SDKPassData.cpParams.cp_callback = params.get("cp_callback");// 支付结果通知地址
		SDKPassData.cpParams.server_id = params.get("server_id");// 服务器ID
		// Server name and role name are fixed values, not taken from params.
		SDKPassData.cpParams.server_name = "server";// 服务器名称
		SDKPassData.cpParams.role_id = params.get("role_id");// 游戏角色id
		SDKPassData.cpParams.role_name = "rolename";// 游戏角色名
		SDKPassData.cpParams.currency_code = params.get("currency_code");// 币种标识
		SDKPassData.cpParams.pay_amount = params.get("pay_amount");// 要花费的钱数目
		// The role level is read from the "level" key.
		SDKPassData.cpParams.role_level = params.get("level");
	}

	public void logout() {
		FloatingApi.windowManagerFinish(); // 移除浮标
		// The logout callback gets null whatever data is passed; the stored token is then set to
		// an empty value.
		SDKApplication.apis.doCallback(KEY_LOGOUT, KEY_LOGOUT);
		DBUtil.setToken(SDKApplication.activity, "");// 清除本地的Token
	}

	/**
	 * 打开浮窗
	 * 
	 * @param params
	 */
	public void openFloatingButton(HashMap<String, String> params) {
		// The button shows only when the config's float_button is non-empty and not "0"; this
		// config comes from initSDK's request.
		String isShow = SDKApplication.config.getFloat_button();// 控制浮标是否显示
		if (!StringUtil.isNotEmpty(isShow) || "0".equals(isShow))
			return;

		FloatingApi.setFloatMenu(SDKApplication.activity);

		// -1 marks a coordinate that was not given. POSITION_LEFT "1" sets x to 0, and POSITION_Y
		// is parsed as an int, so non-numeric text throws NumberFormatException. For example,
		// POSITION_LEFT "1" alone gives x=0 and y=-1, so the position is set; with neither key the
		// position call is skipped.
		int x = -1, y = -1;

		if (StringUtil.isNotEmpty(params.get("POSITION_LEFT")) && params.get("POSITION_LEFT").equals("1"))
			x = 0;
		if (StringUtil.isNotEmpty(params.get("POSITION_Y")))
			y = Integer.parseInt(params.get("POSITION_Y"));
		if (x != -1 || y != -1)
			FloatingApi.setButtonPositon(SDKApplication.activity, x, y);
		FloatingApi.showFloatingButton(SDKApplication.activity); // 展示浮标

	}

	/**
	 * 打开浮窗
	 * 
	 */
	public void openFloatingButton() {
		String isShow = SDKApplication.config.getFloat_button();// 控制浮标是否显示
		if (!StringUtil.isNotEmpty(isShow) || "0".equals(isShow))
			return;
		FloatingApi.setFloatMenu(SDKApplication.activity);
		FloatingApi.showFloatingButton(SDKApplication.activity); // 展示浮窗
	}

	/**
	 * 
	 * 打开浮窗
	 */
	public void openFloatingButton(HashMap<String, String> params, int x, int y) {
		// Unlike the other overloads, x and y are always passed on when the button shows.
		String isShow = SDKApplication.config.getFloat_button();// 控制浮标是否显示
		if (StringUtil.isNotEmpty(isShow) && !"0".equals(isShow)) {
			FloatingApi.setFloatMenu(SDKApplication.activity);
			FloatingApi.setButtonPositon(SDKApplication.activity, x, y); // 设置浮标位置
			FloatingApi.showFloatingButton(SDKApplication.activity); // 展示浮标
		}
		// Role level and id are updated even when the button is not shown, also before any
		// purchase has set the purchase params.
		if (SDKPassData.cpParams == null)
			SDKPassData.cpParams = new SDKPassData.CpParams();
		SDKPassData.cpParams.role_level = params.get("level");
		SDKPassData.cpParams.role_id = params.get("role_id");
	}

	/**
	 * 获取支付接口页面
	 * 
	 */
	private void getChannelDetail() {
		// Needs selectedChannel from the channel step. BLUEPLAY ids open their web page; VNPTEPAY
		// ids and MYCARD open the card view; K3TEST opens the test view; MOLPAY opens the
		// channel's own show_page with user and order data; CODAPAY opens a fixed page with goods
		// data.
		String mChannelId = SDKSelfData.selectedChannel.getChannel_id();
		if (StringUtil.checkArrayString(BLUEPLAY, mChannelId)) {// bluepay支付
			BluepayWebPage bluePayPage = new BluepayWebPage(activity);
			bluePayPage.toWebBluePay();// 加载bluepay支付界面
		} else if (StringUtil.checkArrayString(VNPTEPAY, mChannelId) || mChannelId.equals(MYCARD)) {
			showRootView(PayByCard.class); // 卡类支付列表VNPT-EPAY支付者 MYCARD
		} else if (mChannelId.equals(K3TEST)) { // 测试支付
			showRootView(PayByTest.class); // 测试支付
		} else if (StringUtil.checkArrayString(MOLPAY, mChannelId)) { // molpay支付渠道
			// Besides show_page, the MOLPAY page gets the user name, channel and parent ids, the
			// server order id and the game's order id and callback.
			String showPage = SDKSelfData.selectedChannel.getShow_page();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("user_name", SDKApplication.user.getUser_name()); // 用户名
			params.put("channel_id", SDKSelfData.selectedChannel.getChannel_id());// 支付渠道ID
			params.put("channel_parent_id", SDKSelfData.selectedChannel.getChannel_parent_id()); // 父渠道ID
			params.put("order_id", orderId); // 服务器返回订单号
			params.put("cp_order_id", SDKPassData.cpParams.cp_order_id); // 游戏交易流水号
			params.put("cp_callback", SDKPassData.cpParams.cp_callback);
			ApplicationUtil.openWebPage(activity, showPage, params);
		} else if (StringUtil.checkArrayString(CODAPAY, mChannelId)) { // codapay支付
			HashMap<String, String> payparams = new HashMap<String, String>();
			payparams.put("channel_id", SDKSelfData.selectedChannel.getChannel_id());
			payparams.put("order_id", orderId);
			// The CODAPAY fields come from selectedGoodsItem, set by the goods list or by the
			// order response for goods types "1" and "3".
			payparams.put("goods_id", SDKSelfData.selectedGoodsItem.getGoods_id());
			payparams.put("pay_amount", SDKSelfData.selectedGoodsItem.getPay_amount());
			payparams.put("goods_name", SDKSelfData.selectedGoodsItem.getGoods_name());
			payparams.put("currency_code", SDKSelfData.selectedGoodsItem.getCurrency());
			payparams.put("is_debug", "0");
			ApplicationUtil.openWebPageNoBasicparam(activity, "https://www.pay-service.example/index.php?m=Home&c=Pay&a=codapay",
					payparams, mChannelId);
		}
		//未处理的Uolpay
	}

}
