/*
 * Wraps a single indeterminate, non-cancellable ProgressDialog that is replaced on each show.
 */
package com.fendano;

import android.app.ProgressDialog;
import android.content.Context;

public class Progress {
	public ProgressDialog pdialog;

	public void show(Context context, String message) {
		// Dismisses any dialog still on screen so that only one is ever showing.
		hide();
		pdialog = new ProgressDialog(context);

		if (message == null)
			message = "Loading....";
		pdialog.setMessage(message);
		pdialog.setIndeterminate(true);
		// The user cannot dismiss the dialog, so callers must call hide or release.
		pdialog.setCancelable(false);
		pdialog.show();
	}

	public void hide() {
		if (pdialog != null && pdialog.isShowing()) {
			pdialog.dismiss();
		}
	}

	/**
	 * Unlike hide, this also drops the reference.
	 */
	public void release() {
		if (pdialog != null) {
			if (pdialog.isShowing()) {
				pdialog.dismiss();
			}
			pdialog = null;

		}
	}
	
	
}
