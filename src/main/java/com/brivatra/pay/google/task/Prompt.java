/*
 * Wraps one pay activity's progress dialog and messages; the dialog is built with
 * Common.DO_NOT_CANCEL the first time it shows and reused afterwards.
 */
package com.brivatra.pay.google.task;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.brivatra.consts.Common;
import com.brivatra.utils.DialogUtil;

/**
 * Progress and messages of a pay screen.
 */
public class Prompt {

	private Activity activity;
	private Dialog progressDialog;

	public Prompt(Activity activity) {
		this.activity = activity;
	}

	public void showProgressDialog() {
		// Built only on first show, so a screen that never shows progress creates no dialog.
		if (progressDialog == null) {
			progressDialog = DialogUtil.createDialog(activity, Common.DO_NOT_CANCEL);
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		// Does nothing when the dialog was never built or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Shows the message and closes the pay screen.
	 */
	public void complainCloseAct(String message) {
		// Dismissed before finishing, so the dialog does not outlive its activity.
		dismissProgressDialog();
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		activity.finish();
	}
}
