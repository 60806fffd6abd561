/*
 * Builds, but does not show, a progress dialog that neither the back key nor a touch outside can
 * dismiss. The caller shows it and must dismiss it later.
 */
package com.brivatra.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

	/**
	 * A progress dialog with the message; not cancelable until the caller says so.
	 */
	public static Dialog createDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
