/*
 * Backs an order list that can grow by batches. Callers either append a batch at the end or
 * refresh to replace every row. Both paths end in append, so one notifyDataSetChanged covers each
 * change. Each row shows the order id, a status text and colour chosen from four status codes, and
 * the channel name followed by the goods name.
 */
package com.brivatra.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivatra.task.model.Order;
import com.brivatra.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private Context context;
	private List<Order> mArray;
	
	public OrderAdapter(Context context) {
		this.context = context;
		// Starts with an empty list, so getCount is 0 before the first append.
		this.mArray = new ArrayList<Order>();
	}
	
	public void append(List<Order> array){
		// addAll copies the batch's elements into this adapter's own list; passing a null list
		// throws a NullPointerException.
		mArray.addAll(array);
		notifyDataSetChanged();
	}
	
	public void refresh(List<Order> array){
		// Clearing first and then delegating to append means the view is notified once, after the
		// new rows are in place.
		mArray.clear();
		append(array);
	}
	
	@Override
	public int getCount() {
		return mArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(ResUtil.layout(context, "sea_game_template_record_goods_item"), null);
			holder.orderId = (TextView) convertView.findViewById(ResUtil.view(context, "sea_game_order_id"));
			holder.status = (TextView) convertView.findViewById(ResUtil.view(context, "sea_game_order_status"));
			holder.description = (TextView) convertView.findViewById(ResUtil.view(context, "sea_game_goods_description"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Order bean = mArray.get(position);
		
		holder.orderId.setText(bean.getOrder_id());
		// Status is compared as a string. A value other than "1" through "4" leaves the status
		// text and colour as they already are on this view.
		if(bean.getStatus().equals("1")){
			holder.status.setText(ResUtil.string(context, "sea_game_hint_order_status_1"));
			// The colour resource is found by name, and its value is then read through getColor.
			holder.status.setTextColor(context.getResources().getColor(ResUtil.color(context, "sea_game_ff0000")));
		} else if(bean.getStatus().equals("2")){
			holder.status.setText(ResUtil.string(context, "sea_game_hint_order_status_2"));
			holder.status.setTextColor(context.getResources().getColor(ResUtil.color(context, "sea_game_ff0000")));
		} else if(bean.getStatus().equals("3")){
			holder.status.setText(ResUtil.string(context, "sea_game_hint_order_status_3"));
			holder.status.setTextColor(context.getResources().getColor(ResUtil.color(context, "sea_game_27a760")));
		} else if(bean.getStatus().equals("4")){
			holder.status.setText(ResUtil.string(context, "sea_game_hint_order_status_4"));
			holder.status.setTextColor(context.getResources().getColor(ResUtil.color(context, "sea_game_666666")));
		}
		
		// Example: channel "Card" and goods "Gems" give "Card Gems".
		holder.description.setText(bean.getChannel_name()+" "+bean.getGoods_name());
		
		return convertView;
	}
	
	/**
	 * getView assigns only orderId, status and description.
	 */
	public static class ViewHolder {
		public TextView status;
		public TextView goodsName;
		public TextView goodsPrice;
		public TextView serverName;
		public TextView orderId;
		public TextView description;
	}

}
