/*
 * Hosts the SDK's screens over the game. onCreate records itself as SDKApplication.rootActivity,
 * so other code such as FacebookActivity can close it, and places a single StackFragment in the
 * content area; screens then come and go in that StackFragment's child fragment manager.
 */
package com.brivatra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brivatra.SDKApplication;

import java.util.List;

/**
 * The SDK's window over the game: one StackFragment holding the screen named by
 * SDKApplication.showRoot and the screens opened from it.
 */
public class FloatActivity extends FragmentActivity {

	private StackFragment stackFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKApplication.rootActivity = this;
		// A recreated window gets its StackFragment back from the saved state.
		stackFragment = (StackFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (stackFragment == null) {
			stackFragment = new StackFragment();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, stackFragment).commit();
		}
	}

	public StackFragment getCurrentStackFragment() {
		return stackFragment;
	}

	public void closeFragments() {
		finish();
	}

	/**
	 * The back key acts like the showing screen's back control.
	 */
	@Override
	public void onBackPressed() {
		List<Fragment> screens = stackFragment.getChildFragmentManager().getFragments();
		// Walks from the newest fragment down so the screen on top handles back; a null list
		// counts as empty.
		for (int i = screens == null ? -1 : screens.size() - 1; i >= 0; i--) {
			if (screens.get(i) instanceof BaseFragment && screens.get(i).isVisible()) {
				((BaseFragment) screens.get(i)).pop();
				return;
			}
		}
		// Reached only when no BaseFragment is visible, such as before the first screen has been
		// added.
		super.onBackPressed();
	}
}
