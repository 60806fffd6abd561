/*
 * Receives a view with x, y coordinates and a flag marking the final move.
 */
package com.brivatra.flow.listener;

import android.view.View;

public interface OnViewMoveListener {
	
	void move(View v,int pointX,int pointY,boolean isEndMove);

}
