/*
 * Shows a full-screen tip popup with four buttons and tracks it in one static PopupWindow that
 * every method shares. showTipDialog inflates the layout, replaces the bracketed name in the
 * message text with the app's label, sets emoji labels, wires the buttons and stores the window;
 * hidChoiceBox and setPopupOutside then act on that stored window. Each button first calls the
 * caller's listener, then may record its choice through DBUtil or open a page, and finally
 * dismisses the popup.
 */
package com.brivatra.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatra.SDKApplication;
import com.brivatra.activity.utils.CommentShow;

public class PanelManager {

	public interface OnPopupClickListener {

		void onPopCliick(View view);
	}

	/**
	 * Holds only the most recently shown popup; a new showTipDialog call replaces it without
	 * dismissing the old one.
	 */
	private static PopupWindow popupWindow;

	public static void hidChoiceBox() {
		// Dismisses but keeps the reference, unlike the outside-touch listener, which also clears
		// it.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public static void setPopupOutside(View view) {
		// Must be called after showTipDialog, since the lines below use popupWindow directly. A
		// touch on the view dismisses and clears the popup, and returning false lets the view
		// still handle the touch.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
	}

	public static PopupWindow showTipDialog(final Context context, View view_top, final OnPopupClickListener onPopClickListener) {
		View view = LayoutInflater.from(context).inflate(ResUtil.layout(context, "sea_game_pop_tips"), null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View txt_suggestion = view.findViewById(ResUtil.view(context, "sea_game_txt_suggestion"));
		View txt_cancle = view.findViewById(ResUtil.view(context, "sea_game_txt_cancle"));
		View txt_discuss = view.findViewById(ResUtil.view(context, "sea_game_txt_discuss"));
		View img_close = view.findViewById(ResUtil.view(context, "sea_game_close"));
		View emoji_discuss = view.findViewById(ResUtil.view(context, "emoji_discuss"));
		View emoji_cancle = view.findViewById(ResUtil.view(context, "emoji_cancle"));
		View emoji_suggestion = view.findViewById(ResUtil.view(context, "emoji_suggestion"));
		TextView sea_game_txt_content = (TextView) view.findViewById(ResUtil.view(context, "sea_game_txt_content"));
		String str = sea_game_txt_content.getText().toString();
		// The name inside 【】 or, failing that, [] is replaced by the app label; replaceAll reads
		// that name as a regular expression and changes every match in the text. For "Enjoy 【Foo】"
		// with label Bar the text becomes "Enjoy 【Bar】".
		if (str.contains("【") && str.contains("】")) {
			String gamename = str.substring(str.indexOf("【") + 1, str.indexOf("】"));
			str = str.replaceAll(gamename, getAppName(context));
		} else if (str.contains("[") && str.contains("]")) {
			String gamename = str.substring(str.indexOf("[") + 1, str.indexOf("]"));
			str = str.replaceAll(gamename, getAppName(context));
		}
		sea_game_txt_content.setText(str);
		((TextView) emoji_suggestion).setText(getEmojiStringByUnicode(0x1f613));
		((TextView) emoji_discuss).setText(getEmojiStringByUnicode(0x1f618));
		((TextView) emoji_cancle).setText(getEmojiStringByUnicode(0x1f602));
		txt_suggestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The caller's listener runs before the choice is saved or any page is opened.
				onPopClickListener.onPopCliick(view);
				DBUtil.setComm(context, true);
				DBUtil.setSuggestionDay(context, CommentShow.getCurrentDay());
				String csUrl = SDKApplication.config.getCs_url();
				if (StringUtil.isNotEmpty(csUrl)) {
					// FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity;
					// nothing opens when no URL is configured.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(csUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				// Listeners read the static field when clicked, so they dismiss whichever popup
				// was stored last.
				popupWindow.dismiss();
			}
		});

		txt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onPopClickListener.onPopCliick(view);
				DBUtil.setIsShow(context, true);
				popupWindow.dismiss();
			}
		});
		txt_discuss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onPopClickListener.onPopCliick(view);
				DBUtil.setIsShow(context, true);
				context.startActivity(AppUtil.newGoogleMarcketIntent());
				popupWindow.dismiss();
			}
		});
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onPopClickListener.onPopCliick(view);
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(view_top, Gravity.CENTER, 0, 0);
		return popupWindow;
	}

	public static String getAppName(Context context) {
		String appName = null;
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
			appName = (String) pm.getApplicationLabel(applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Falls back to the package name when the label lookup fails.
			appName = context.getPackageName();
		}
		return appName;
	}

	private static String getEmojiStringByUnicode(int unicode) {
		// Character.toChars turns a code point above 0xFFFF into its two-char surrogate pair.
		return new String(Character.toChars(unicode));
	}
}
