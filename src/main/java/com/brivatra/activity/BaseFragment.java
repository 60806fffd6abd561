/*
 * Base of every SDK screen: onCreateView inflates and titles the screen and calls the subclass
 * hooks, and the helpers look up views, layouts, strings and colours by resource name through
 * ResUtil. Navigation goes through the hosting FloatActivity's StackFragment, so these screens
 * work only inside FloatActivity; the casts in addFragment, pop and close fail under any other
 * activity.
 */
package com.brivatra.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatra.utils.ResUtil;

/**
 * A screen of the SDK, shown in FloatActivity's StackFragment. The view is inflated from layout(),
 * titled from title() (0: no title), then initView, initData and listener run in that order.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Context context;
	protected TextView titleText;
	private View rootView;

	protected abstract int layout();

	protected abstract int title();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void listener();

	protected abstract String tag();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// context is set only here, so findView and the other helpers work from onCreateView on.
		context = getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(layout(), container, false);
		// When title() is non-zero the layout must contain a sea_game_title view, or setText below
		// is called on null.
		titleText = (TextView) findView("sea_game_title");
		if (title() != 0) {
			titleText.setText(title());
		}
		// The hooks run after rootView is set, so they can use findView; initData follows initView
		// so the views it fills already exist.
		initView();
		initData();
		listener();
		return rootView;
	}

	@Override
	public void onClick(View v) {
	}

	protected View findView(String name) {
		// Searches this screen's own view, not the whole activity.
		return rootView.findViewById(ResUtil.view(context, name));
	}

	protected int findLayout(String name) {
		return ResUtil.layout(context, name);
	}

	protected int findString(String name) {
		return ResUtil.string(context, name);
	}

	protected String findStringValue(String name) {
		return ResUtil.stringValue(context, name);
	}

	/**
	 * The colour value, ready for setTextColor.
	 */
	protected int findColor(String name) {
		return context.getResources().getColor(ResUtil.color(context, name));
	}

	protected void toast(String resName) {
		toastValue(findStringValue(resName));
	}

	protected void toastValue(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the fragment in place of this screen; back brings this screen again.
	 */
	protected void addFragment(Fragment fragment, String tag) {
		((FloatActivity) getActivity()).getCurrentStackFragment().getChildFragmentManager().beginTransaction()
				.replace(ResUtil.view(context, "sea_game_child_fragment"), fragment, tag)
				.addToBackStack(tag).commit();
	}

	/**
	 * Back one screen; at the first screen this closes the SDK's window.
	 */
	protected void pop() {
		StackFragment stack = ((FloatActivity) getActivity()).getCurrentStackFragment();
		// Only screens added through addFragment leave back-stack entries; the first screen has
		// none, so back from it closes the window.
		if (stack.getChildFragmentManager().getBackStackEntryCount() > 0) {
			stack.goBack();
		} else {
			close();
		}
	}

	protected void close() {
		((FloatActivity) getActivity()).closeFragments();
	}
}
