/*
 * Registers a new user in two server round trips. Once validateForm passes, the signup request
 * (code 1) is sent. A success code of "0" stores the user locally and then sends a login request
 * (code 2) with the device's ANDROID_ID as its token. A successful login saves the returned user
 * both to the database and to preferences under "user_info", then opens LoginActivity.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.fendano.common.Constant;
import com.fendano.common.Util;
import com.fendano.common.WebServiceCaller;
import com.fendano.common.WebServiceListener;
import com.fendano.model.User;

public class RegistrationActivity extends BaseFragmentActivity implements
		WebServiceListener {

	private User userDTO = new User();
	
	/**
	 * The local row id returned by registerUser. It is set before the login request goes out and
	 * is read back when the login response arrives.
	 */
	long userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_registration);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {

		setFBack();
		
		setTouchNClick(R.id.btn_save);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_right:
			startActivity(new Intent(RegistrationActivity.this,
					LoginActivity.class));
			break;

		case R.id.ivf_back:
			startActivity(new Intent(RegistrationActivity.this,
					LoginActivity.class));

			finish();
			break;

		case R.id.btn_save:
			if (validateForm()) {

				userDTO.setName(getViewText(R.id.et_name));
				userDTO.setPassword(getViewText(R.id.et_password));
				userDTO.setEmail(getViewText(R.id.et_email));
				userDTO.setTelephone(getViewText(R.id.et_telephone));
				// The same telephone field fills both telephone properties. The date of birth and
				// experience are not taken from the form; a fixed string and an empty string are
				// sent instead.
				userDTO.setTelephoneno(getViewText(R.id.et_telephone));
				userDTO.setDob("10-Oct-1989");
				userDTO.setExperience("");

				doRegisterOnline();

			}
			break;

		default:
			super.onClick(v);
			break;
		}

	}

	/**
	 * Runs only after a successful signup. It inserts the user locally first, so userId is ready
	 * for the login response.
	 */
	public void doRegister() {

		userId = db.registerUser(userDTO);
		doLoginOnline();

	}

	/**
	 * Checks the fields in order and stops at the first failure, showing a message and focusing
	 * that field. The two passwords are compared only after both are non-empty. Text made of only
	 * spaces counts as filled.
	 */
	public boolean validateForm() {

		if (getViewText(R.id.et_name).equals("")) {
			Util.showDialog(this, "Please enter name", "");
			setEditTextFocus(R.id.et_name);
			return false;
		}

		if (getViewText(R.id.et_email).equals("")) {
			Util.showDialog(this, "Please enter email", "");
			setEditTextFocus(R.id.et_email);
			return false;
		}

		if (getViewText(R.id.et_password).equals("")) {
			Util.showDialog(this, "Please enter password", "");
			setEditTextFocus(R.id.et_password);
			return false;
		}

		if (getViewText(R.id.et_repassword).equals("")) {
			Util.showDialog(this, "Please enter confirm password", "");
			setEditTextFocus(R.id.et_repassword);
			return false;
		}

		if (!getViewText(R.id.et_password).equals(
				getViewText(R.id.et_repassword))) {
			Util.showDialog(this, "Password does not match", "");
			setEditTextFocus(R.id.et_repassword);
			return false;
		}

		if (getViewText(R.id.et_telephone).equals("")) {
			Util.showDialog(this, "Please enter telephone", "");
			setEditTextFocus(R.id.et_telephone);
			return false;
		}

		return true;
	}

	public void doRegisterOnline() {

		if (Util.isOnline(RegistrationActivity.this)) {

			 // Request code 1 marks this as the signup call when onTaskComplete receives the
			 // result.
			 WebServiceCaller task = new WebServiceCaller(this, this,
			 Constant.SERVICE_BASE_URL + Constant.SIGNUP_V2, gson.toJson(userDTO), 1, false,
			 true);
			 task.execute();
		} else {
			Util.showNoNetworkDialog(this);
		}

	}

	/**
	 * Only Constant.RESULT_OK reaches the result handling; any other result code shows the
	 * exception dialog. A response code of "0" means success.
	 */
	@Override
	public void onTaskComplete(String result, int requestCode, int resultCode) {
		if (resultCode == Constant.RESULT_OK) {
			if (requestCode == 1) {

				if (Util.getResponseCode(result).equals("0")) {
					doRegister();
				} else {
					Util.showDialog(this, "User Already Exist",
							"");
					
				}

			}
			else if (requestCode == 2) {
				if (Util.getResponseCode(result).equals("0")) {
					User user = gson.fromJson(Util.getResponseInObject(result),
							User.class);
					
					// Keeps the local userId and copies the server id into userid before saving;
					// the local row keeps the server id too.
					user.setDbuserId(userId);
					user.setUserid(user.getId());
					db.updateProfile(user);
					
					Util.putObjectIntoPref(this, user, "user_info");
					
					startActivity(new Intent(RegistrationActivity.this, LoginActivity.class));
					finish();
				} else {
					Util.showDialog(this, Util.getResponseInObject(result),
							"");
				}
			}
		}

		else {
			Util.showExceptionDialog(this);
		}

	}

	@Override
	public void onBackPressed() {
		// Back always opens LoginActivity before this screen closes.
		startActivity(new Intent(RegistrationActivity.this, LoginActivity.class));
		super.onBackPressed();
	}

	public void doLoginOnline() {
		if (Util.isOnline(RegistrationActivity.this)) {
			// ANDROID_ID is sent as the device token with the login request.
			String id = Settings.Secure.getString(getApplicationContext()
					.getContentResolver(), Settings.Secure.ANDROID_ID);

			userDTO.setDevicetoken(id);

			WebServiceCaller task = new WebServiceCaller(this, this,
					Constant.SERVICE_BASE_URL + Constant.LOGIN_V1, gson.toJson(userDTO), 2, false, true);
			task.execute();
		} else {
			Util.showNoNetworkDialog(this);
		}
	}

	

}
