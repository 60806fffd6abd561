/*
 * One method per lifecycle step, each given the game's activity, so SDK parts can follow that
 * activity without being activities themselves.
 */
package com.brivatra.activity;

import android.app.Activity;

/**
 * The game's activity lifecycle, forwarded by BrivaTraApi.
 */
public interface OnLiftcycle {

	void LiftCreate(Activity activity);

	void LiftStart(Activity activity);

	void LiftRestart(Activity activity);

	void LiftResume(Activity activity);

	void LiftPause(Activity activity);

	void LiftStop(Activity activity);

	void LiftDestroy(Activity activity);
}
