/*
 * Invites the user to upgrade the account. Confirming records "GUIDE" in the shared
 * SDKApplication.from and pushes UpgradeUser. The back area calls close instead.
 */
package com.brivatra.activity.login;

import android.view.View;

import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.activity.user.UpgradeUser;

public class Guide extends BaseFragment {

	private View sure;
	private View left;

	@Override
	public int layout() {
		return findLayout("sea_game_activity_login_guide");
	}

	@Override
	public int title() {
		return findString("sea_game_hint_update_account");
	}

	@Override
	public void initView() {
		sure = findView("sea_game_sure");
		left = findView("sea_game_left_layout");
	}

	@Override
	public void initData() {

	}

	@Override
	public void listener() {
		sure.setOnClickListener(this);
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == sure) {
			// Set before addFragment, so the value is already in place when the new screen is
			// created.
			SDKApplication.from = "GUIDE";
			addFragment(new UpgradeUser(), UpgradeUser.class.getSimpleName());
		} else if(v == left) {
			close();
		}
	}

	@Override
	protected String tag() {
		return Guide.class.getSimpleName();
	}

}
