/*
 * Hosts one child-fragment stack for the SDK's screens. On first creation it picks the root screen
 * whose simple class name equals the shared string SDKApplication.showRoot, hands it this
 * fragment's own arguments, and adds it to a child container under that name as its tag. The
 * shared showRoot value must be set before this fragment is created. goBack pops the child back
 * stack.
 */
package com.brivatra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatra.SDKApplication;
import com.brivatra.activity.login.Guide;
import com.brivatra.activity.login.Launch;
import com.brivatra.activity.login.Login;
import com.brivatra.activity.pay.DisplayChannelList;
import com.brivatra.activity.pay.DisplayGoodsList;
import com.brivatra.activity.pay.PayByCard;
import com.brivatra.activity.pay.PayByTest;
import com.brivatra.activity.pay.Payment;
import com.brivatra.activity.user.UpgradeUser;
import com.brivatra.activity.user.UserProfile;
import com.brivatra.utils.ResUtil;

public class StackFragment extends Fragment {

	/**
	 * Adds the root fragment named by {@link SDKApplication#showRoot} as a child fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fragment newFragment = null;
		// The same string becomes the child fragment's tag; a null or unmatched value leaves
		// newFragment null, so no root screen is added.
		String tag = SDKApplication.showRoot;
		if (Launch.class.getSimpleName().equals(tag)) {
			newFragment = new Launch();
		} else if (UserProfile.class.getSimpleName().equals(tag)) {
			newFragment = new UserProfile();
		} else if (DisplayChannelList.class.getSimpleName().equals(tag)) {
			newFragment = new DisplayChannelList();
		} else if (UpgradeUser.class.getSimpleName().equals(tag)) {
			newFragment = new UpgradeUser();
		} else if (Guide.class.getSimpleName().equals(tag)) {
			newFragment = new Guide();
		} else if (DisplayGoodsList.class.getSimpleName().equals(tag)) {
			newFragment = new DisplayGoodsList();
		} else if (Payment.class.getSimpleName().equals(tag)) {
			newFragment = new Payment();
		}else if (Login.class.getSimpleName().equals(tag)) {
			newFragment = new Login();
		} else if (PayByCard.class.getSimpleName().equals(tag)) {
			newFragment = new PayByCard();
		} else if (PayByTest.class.getSimpleName().equals(tag)) {
			newFragment = new PayByTest();
		}

		// With saved state the child fragment manager restores the screens itself.
		if (newFragment != null && savedInstanceState == null) {
			// The root screen receives the same arguments bundle this fragment was given, so it
			// reads the caller's extras directly.
			newFragment.setArguments(getArguments());
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			// The container is looked up by resource name. commit() is deferred, so the add runs
			// after onCreateView has inflated the layout that holds this container.
			ft.add(ResUtil.view(getActivity(), "sea_game_child_fragment"), newFragment, tag)
			.commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(ResUtil.layout(getActivity(), "sea_game_fragment_stack"), container, false);
	}

	/**
	 * Removes the top entry of the child back stack; with an empty stack nothing happens.
	 */
	public void goBack() {
		getChildFragmentManager().popBackStack();
	}
}
