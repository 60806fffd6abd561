/*
 * Adapts a list of goods to rows that show a title line and a description. The title joins the
 * goods name, pay amount and currency. A null or empty list reports zero rows.
 */
package com.brivatra.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivatra.task.model.GoodsItem;
import com.brivatra.utils.ResUtil;

import java.util.List;

public class DisplayGoodsAdapter extends BaseAdapter {

	/**
	 * Keeps the caller's list by reference.
	 */
	public DisplayGoodsAdapter(Context context,List<GoodsItem> mList) {
		this.context = context;
		this.goods_list = mList;
	}

	private Context context;
	
	private List<GoodsItem> goods_list;
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view draws nothing instead of reading a
		// missing list.
		return goods_list == null || goods_list.size() <= 0 ? 0 : goods_list.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null or empty list this returns a boxed Integer 0 rather than a GoodsItem.
		return goods_list == null || goods_list.size() <= 0 ? 0 :  goods_list.get(position);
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
			convertView = LayoutInflater.from(context).inflate(ResUtil.layout(context, "sea_game_template_goods_item"), null);
			holder.goodsName = (TextView) convertView.findViewById(ResUtil.view(context, "sea_game_card_item"));
			holder.goodsDesc = (TextView) convertView.findViewById(ResUtil.view(context, "sea_game_goods_desc"));
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsItem item = goods_list.get(position);
		// Example: name "Gem", amount 100 and currency "USD" give "Gem   100USD", with three
		// spaces after the name and the amount joined straight to the currency.
		holder.goodsName.setText(item.getGoods_name()+"   "+item.getPay_amount()+item.getCurrency());
		holder.goodsDesc.setText(item.getGoods_desc());
		return convertView;
	}
	
	public static class ViewHolder {
		public TextView goodsName;
		public TextView goodsDesc;
	}

}
