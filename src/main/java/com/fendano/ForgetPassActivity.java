/*
 * Screen that takes an email address and sends it to the forget-password web service, then shows
 * the server's reply in a dialog. onClick checks the email field before forgetPassword posts a
 * User as JSON through WebServiceCaller with request code 1, and the reply comes back in
 * onTaskComplete. A "0" response code shows the message and, once the dialog is dismissed, returns
 * to LoginActivity. The back arrow, the right icon and the back key also lead to LoginActivity.
 */
package com.fendano;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendano.common.Constant;
import com.fendano.common.Util;
import com.fendano.common.WebServiceCaller;
import com.fendano.common.WebServiceListener;
import com.fendano.model.User;

public class ForgetPassActivity extends BaseFragmentActivity implements
		WebServiceListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_forgetpass);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		setFBack();
		setTouchNClick(R.id.btn_send);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_send:
			if (validateForm()) {
				forgetPassword();
			}
			break;
		case R.id.iv_right:
			Intent i=new Intent(this,LoginActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.ivf_back:
			Intent intent=new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	public boolean validateForm() {
		// Only an exact empty string is rejected, so input of spaces only passes and is sent.
		if (getViewText(R.id.et_email).equals("")) {
			Util.showDialog(this, "Please enter email", "");
			setEditTextFocus(R.id.et_email);
			return false;
		}

		return true;
	}

	public void forgetPassword() {
		if (Util.isOnline(this)) {
			User user = new User();
			user.setEmail(getViewText(R.id.et_email));
			
			// Request code 1 here must match the requestCode check in onTaskComplete, or the reply
			// is ignored.
			WebServiceCaller serviceCaller = new WebServiceCaller(this, this,
					Constant.SERVICE_BASE_URL + Constant.FORGET_PASSWORD, gson.toJson(user), 1, false, true);
			serviceCaller.execute();

		} else {
			Util.showNoNetworkDialog(this);
		}
	}

	@Override
	public void onTaskComplete(String response, int requestCode, int resultCode) {
		if (resultCode == Constant.RESULT_OK) {
			if (requestCode == 1) {
				// "0" is the success code; any other code shows the server's message under an
				// "Error" title.
				if (Util.getResponseCode(response).equals("0")) {
					Util.showDialog(this,
							Util.getResponseInObject(response), "Message",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(new Intent(
											ForgetPassActivity.this,
											LoginActivity.class));
									finish();
								}
							}, false);
				} else {
					Util.showDialog(this, Util.getResponseInObject(response),
							"Error");
				}

			}
		} else {
			// Any result code other than RESULT_OK shows the generic exception dialog, whatever
			// the request code.
			Util.showExceptionDialog(this);
		}

		
	}

	@Override
	public void onBackPressed() {
		// LoginActivity is started first; super.onBackPressed then closes this screen.
		Intent i=new Intent(this,LoginActivity.class);
		startActivity(i);
		super.onBackPressed();
	}
}
