/*
 * Lists payment channels and shows a mark beside channels already bought. The constructor reads
 * the stored buy-success channel id string once. When that string holds several comma-separated
 * ids, initData precomputes a map from position to paid, and getView reads it; otherwise getView
 * compares the single id directly. The map is static, so all instances share it and each new
 * adapter replaces it.
 */
package com.brivatra.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatra.task.model.Channel;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DisplayChannelAdapter extends BaseAdapter {

	private List<Channel> mList = new ArrayList<Channel>();

	private String layoutRes = "sea_game_template_channel_item";

	private Context context;
	String selected_channel_id;

	/**
	 * Keyed by list position, not channel id, so an entry matches its row only while mList keeps
	 * the order it had at construction.
	 */
	private static HashMap<Integer, Boolean> ispayed;

	public DisplayChannelAdapter(Context context, List<Channel> channels) {
		selected_channel_id = DBUtil.getBuySuccessChannelId(context);
		ispayed = new HashMap<Integer, Boolean>();
		this.context = context;
		// The caller's list is held by reference, not copied.
		this.mList = channels;
		initData();
	}

	// Marks each channel whose id is in the comma-separated list of paid channel ids
	private void initData() {
		// A map is built only when the stored value contains a comma. Example: "3,7" over channels
		// with ids [7,5] gives {0:true, 1:false}. A single id such as "7" leaves the map empty,
		// and getView compares with equals instead.
		if(selected_channel_id.contains(",")){
			String id[] = selected_channel_id.split(",");
			for (int i = 0; i < mList.size(); i++) {
				getIspayed().put(i, false);
				String channel_id = mList.get(i).getChannel_id();
				for (int j = 0; j < id.length; j++) {
					if(channel_id.equals(id[j])){
						getIspayed().put(i, true);
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		// Row views are reused: a new row is inflated and its child views are cached in a holder,
		// while a reused row takes its holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(ResUtil.layout(context, layoutRes), null);
			holder.nameTV = (TextView) convertView.findViewById(ResUtil.view(context, "sea_game_pay_item"));
			holder.seaga_pay_icon = (ImageView) convertView.findViewById(ResUtil.view(context, "seaga_pay_icon"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String channel_id = mList.get(position).getChannel_id();
		String name = mList.get(position).getChannel_name();
	// When no id is stored, the icon's visibility is left as it is on this view.
	if (StringUtil.isNotEmpty(selected_channel_id)) {
			if (selected_channel_id.contains(",")) {
				// Unboxes the map entry for this position, so the position must fall within the
				// list size that initData saw.
				if (getIspayed().get(position)) {
					holder.seaga_pay_icon.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the icon's space in the row, so channel names stay aligned
					// whether or not a row is marked.
					holder.seaga_pay_icon.setVisibility(View.INVISIBLE);
				}

			} else {
				if (selected_channel_id.equals(channel_id)) {
					holder.seaga_pay_icon.setVisibility(View.VISIBLE);
				} else {
					holder.seaga_pay_icon.setVisibility(View.INVISIBLE);
				}
			}
	}

		holder.nameTV.setText(name);
		return convertView;
	}

	public class ViewHolder {
		private TextView nameTV;
		private ImageView seaga_pay_icon;
	}

	/**
	 * Static access to the shared map; setIspayed replaces it for every instance at once.
	 */
	public static HashMap<Integer, Boolean> getIspayed() {
		return ispayed;
	}

	public static void setIspayed(HashMap<Integer, Boolean> ispayed) {
		DisplayChannelAdapter.ispayed = ispayed;
	}



}
