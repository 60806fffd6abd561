/*
 * Loads and lists the user's orders. initData sets an empty OrderAdapter on the list, then posts
 * one order-list request without a dialog. A lifecycle listener shows the progress bar and hides
 * the list while the request runs, and a successful response appends its data to the adapter.
 * Tapping a row stores that Order in SDKSelfData.order and opens OrderDetail, which reads it.
 * Leaving by pop or close cancels the request if it is still pending.
 */
package com.brivatra.activity.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brivatra.activity.BaseFragment;
import com.brivatra.activity.adapter.OrderAdapter;
import com.brivatra.data.SDKSelfData;
import com.brivatra.task.HttpTask;
import com.brivatra.task.callback.OnJsonResponseParser;
import com.brivatra.task.callback.OnRequestLiftListener;
import com.brivatra.task.http.OrderListParams;
import com.brivatra.task.http.OrderListResponse;
import com.brivatra.task.model.Order;
import com.brivatra.utils.ResUtil;

import org.xutils.common.Callback;

/**
 * 
 * 订单列表
 * 
 */
public class OrderList extends BaseFragment {
	private View left;
	private ListView listView;
	private ProgressBar progressBar;
	private OrderAdapter adapter;
	private HttpTask<OrderListResponse> httpTask;
	/**
	 * Handle of the single request posted in initData; it is null until then.
	 */
	private Callback.Cancelable cancelable;
	
	@Override
	public int layout() {
		return findLayout("sea_game_activity_user_order_list");
	}
	
	@Override
	public int title() {
		return findString("sea_game_hint_buy_record");
	}

	@Override
	public void initView() {
		left = findView("sea_game_left_layout");
		listView = (ListView) findView("sea_game_listview");
		progressBar = (ProgressBar) findView("sea_game_loading");
	}

	@Override
	public void initData() {
		adapter = new OrderAdapter(context);
		listView.setAdapter(adapter);
		
		httpTask = new HttpTask<OrderListResponse>(context, context.getString(ResUtil.string(context, "sea_game_tip_request")));
		httpTask.setOnJsonResponseParser(new OnJsonResponseParser<OrderListResponse>() {

			@Override
			public void response(OrderListResponse response) {
				// A null data list appends nothing, leaving the list empty.
				if (response.getData() != null) {
					adapter.append(response.getData());
				}
			}

			@Override
			public void error() {
				
			}
			
		});
		httpTask.setOnRequestLiftListener(new OnRequestLiftListener() {
			
			@Override
			public void start() {
				progressBar.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			
			@Override
			public void end() {
				progressBar.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		});
		// 发送请求
		OrderListParams params = new OrderListParams();
		// The returned handle is kept so pop and close can cancel the request.
		cancelable = httpTask.post(params);
	}
	
	@Override
	protected void pop() {
		// Cancels only a request that exists and is not already cancelled; the same check guards
		// close.
		if (cancelable != null && !cancelable.isCancelled()) {
			cancelable.cancel();
		}
		super.pop();
	}
	
	@Override
	protected void close() {
		if (cancelable != null && !cancelable.isCancelled()) {
			cancelable.cancel();
		}
		super.close();
	}

	@Override
	public void listener() {
		left.setOnClickListener(OrderList.this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The order must be stored before addFragment, since OrderDetail reads
				// SDKSelfData.order in its initData.
				SDKSelfData.order = (Order) parent.getItemAtPosition(position);
				addFragment(new OrderDetail(), OrderDetail.class.getSimpleName());
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == left) {
			pop();
		}
	}

	@Override
	protected String tag() {
		return OrderList.class.getSimpleName();
	}
	
}
