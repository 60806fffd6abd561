/*
 * Backs the saved-accounts list: each row shows a LoginData's username, and its delete control
 * reports the row's position to the listener, which does the deleting, because the adapter never
 * changes the list itself. The list is kept as given, not copied, so the owner's changes show once
 * it calls notifyDataSetChanged.
 */
package com.brivatra.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivatra.db.LoginData;
import com.brivatra.utils.ResUtil;

import java.util.List;

/**
 * Rows of the saved-accounts popup: the account name and a control that deletes it.
 */
public class LoginAdapter extends BaseAdapter {

	public interface OnLoginDeleteListener {
		void onDeteleClick(int position);
	}

	private Context context;
	private List<LoginData> mList;
	private OnLoginDeleteListener onLoginDeleteListener;

	public LoginAdapter(Context context, List<LoginData> mList) {
		this.context = context;
		this.mList = mList;
	}

	public void setOnLoginDeleteListener(OnLoginDeleteListener l) {
		onLoginDeleteListener = l;
	}

	@Override
	public int getCount() {
		// A null list shows no rows instead of failing.
		return mList == null ? 0 : mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, since the list attaches the row itself; recycled rows
			// skip this step.
			convertView = LayoutInflater.from(context).inflate(ResUtil.layout(context, "sea_game_template_login_item"), null);
		}
		TextView name = (TextView) convertView.findViewById(ResUtil.view(context, "sea_game_login_name"));
		name.setText(mList.get(position).getUsername());
		// The click listener is set again on every bind, so a recycled row reports its current
		// position, not the one it was first made for.
		convertView.findViewById(ResUtil.view(context, "sea_game_login_delete")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a tap on delete does nothing.
				if (onLoginDeleteListener != null) {
					onLoginDeleteListener.onDeteleClick(position);
				}
			}
		});
		return convertView;
	}
}
