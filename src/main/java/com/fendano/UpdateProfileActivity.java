/*
 * Lets the signed-in user edit their name, password and telephone, reusing the registration layout
 * with the email locked and the password section hidden. The user object comes from preferences
 * under "user_info". On save the form is validated, copied into that object and posted as JSON.
 * Only a success response code makes onTaskComplete store the user in the local database and
 * preferences and close the screen.
 */
package com.fendano;

import android.os.Bundle;
import android.view.View;

import com.fendano.common.Constant;
import com.fendano.common.Util;
import com.fendano.common.WebServiceCaller;
import com.fendano.common.WebServiceListener;
import com.fendano.model.User;

public class UpdateProfileActivity extends BaseFragmentActivity implements WebServiceListener{
	
	private User userDTO;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Util.setScreenOrientataion(this);
		super.setContentView(R.layout.activity_registration);
		init();
		// init loads userDTO, so it has to run before initForm. Both need a user already stored
		// under "user_info".
		initForm();
		super.onCreate(savedInstanceState);
	}
	
	private void init() {
		setFBack();
		setTouchNClick(R.id.btn_save);
		setRight();
		
		userDTO=(User)Util.getObjectFromPref(UpdateProfileActivity.this, "user_info");
		
		setViewEnable(R.id.et_email, false);
		setViewVisibility(R.id.ll_password, View.GONE);
		setViewText(R.id.tv_title, "Update Profile");
		
		
	}
	
	
	private void initForm(){
		setViewText(R.id.et_email, userDTO.getEmail());
		// The password field is filled from the stored user, so its check on save passes without
		// input when the stored password is non-empty.
		setViewText(R.id.et_password, userDTO.getPassword());
		setViewText(R.id.et_name, userDTO.getName());
		setViewText(R.id.et_telephone, userDTO.getTelephoneno());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			Util.hideKeyboard(UpdateProfileActivity.this);
			// validateForm checks name, email, password and telephone in that order, and shows a
			// dialog only for the first empty one.
			if(validateForm()){
				userDTO.setName(getViewText(R.id.et_name));
				userDTO.setPassword(getViewText(R.id.et_password));
				userDTO.setEmail(getViewText(R.id.et_email));
				userDTO.setTelephone(getViewText(R.id.et_telephone));
				// The telephone text is written through both setters, so the two fields hold the
				// same value.
				userDTO.setTelephoneno(getViewText(R.id.et_telephone));
				updateUserOnline();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	public boolean validateForm() {
		
		if (getViewText(R.id.et_name).equals("")) {
			Util.showDialog(UpdateProfileActivity.this, "Please Enter Name", "");
			return false;
		}
		
		if (getViewText(R.id.et_email).equals("")) {
			Util.showDialog(UpdateProfileActivity.this, "Please Enter Email", "");
			return false;
		}
		if (getViewText(R.id.et_password).equals("")) {
			Util.showDialog(UpdateProfileActivity.this, "Please Enter Password", "");
			return false;
		}
		
		if (getViewText(R.id.et_telephone).equals("")) {
			Util.showDialog(UpdateProfileActivity.this, "Please Enter Telephone", "");
			return false;
		}
		return true;
	}

	@Override
	public void onTaskComplete(String response, int requestCode, int resultCode) {
		switch (resultCode) {
		case Constant.RESULT_OK:
			// Request code 1 is the one updateUserOnline passes, and a response code of "0" counts
			// as success. Any other code shows the response's message and leaves the screen open
			// without writing to the database or preferences.
			if (requestCode == 1) {
				if(Util.getResponseCode(response).equals("0")){
					db.updateProfile(userDTO);
					Util.putObjectIntoPref(UpdateProfileActivity.this,userDTO,"user_info");
					finish();
				}else{
					Util.showDialog(UpdateProfileActivity.this, Util.getResponseInObject(response), "");
				}			
			}
			break;

		// Any result other than RESULT_OK shows the generic exception dialog.
		default:
			Util.showExceptionDialog(UpdateProfileActivity.this);
			break;
		}
	}
	
	
	
	
	public void updateUserOnline() {
		// When offline, no request is sent and nothing is saved.
		if (Util.isOnline(this)) {

			new WebServiceCaller(this, UpdateProfileActivity.this, Constant.SERVICE_BASE_URL + Constant.SIGNUP_V2,
					gson.toJson(userDTO), 1, false, true)
					.execute();

		}else{
			Util.showNoNetworkDialog(this);
		}

	}
}
