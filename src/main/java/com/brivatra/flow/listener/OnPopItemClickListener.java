/*
 * Callback FloatBar invokes with the FloatItem whose popup entry was tapped.
 */
package com.brivatra.flow.listener;

import com.brivatra.flow.bean.FloatItem;

public interface OnPopItemClickListener {
	
	void itemClicked(FloatItem bean);
}
