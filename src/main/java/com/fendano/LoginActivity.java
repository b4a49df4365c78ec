/*
 * Login screen that checks the entered email and password against the server when the device is
 * online, or against the local database when it is not. A successful login stores the user in
 * preferences under "user_info" and moves to the home or subscription screen. The server reply
 * arrives in onTaskComplete under request code 1, the same code doLoginOnline passes in. The
 * remember-me checkbox and rememberMe share the preference keys that init reads back when the
 * screen opens.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.gson.reflect.TypeToken;
import com.fendano.common.Constant;
import com.fendano.common.Util;
import com.fendano.common.WebServiceCaller;
import com.fendano.common.WebServiceListener;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.User;

import java.lang.reflect.Type;
import java.util.Calendar;

public class LoginActivity extends BaseFragmentActivity implements WebServiceListener
{
	/** The user being logged in. */
	User userDTO = new User();

	private CheckBox checkBox;

	/**
	 * Settings.Secure.ANDROID_ID, read once at creation and sent as the user's device token.
	 */
	private String deviceId;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Util.setScreenOrientataion(this);

		setContentView(R.layout.activity_login);

		init();

		deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

		super.onCreate(savedInstanceState);

		checkBox = (CheckBox)findViewById(R.id.cb_remember);
		// Every toggle rewrites preferences. Checking saves the current field text; unchecking
		// only clears the flag and leaves the saved email and password stored.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				rememberMe();

			}
		});
	}

	/**
	 * Sets up the click handlers and restores remembered credentials.
	 */
	private void init() 
	{
		setTouchNClick(R.id.btn_login);
		setTouchNClick(R.id.btn_register);
		setClick(R.id.tv_forget);

		// On first run the flag defaults to false, so the box starts unchecked and the fields stay
		// empty.
		setCheckBoxCheck(R.id.cb_remember, Util.getBooleanFromPref(this, "remember_me", false));

		if(isCheckBoxChecked(R.id.cb_remember))
		{
			setViewText(R.id.et_email, Util.getStringFromPref(this, "email_pref"));
			setViewText(R.id.et_password, Util.getStringFromPref(this, "pass_pref"));
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.btn_login:

			// validateForm shows its own dialog on failure, so nothing more is done here in that
			// case.
			if(validateForm())
			{
				userDTO.setPassword(getViewText(R.id.et_password));
				userDTO.setEmail(getViewText(R.id.et_email));
				userDTO.setDevicetoken(deviceId);

				// An offline device falls back to the local lookup in doLogin instead of the
				// server.
				if(Util.isOnline(this))
				{
					doLoginOnline();
				}
				else
				{
					doLogin();
				}
			}
			break;

		case R.id.btn_register:

			// Calling finish takes the login screen off the back stack.
			startActivity(new Intent(this, RegistrationActivity.class));

			finish();

			break;

		case R.id.tv_forget:

			startActivity(new Intent(this, ForgetPassActivity.class));

			finish();
			break;
		}
	};

	public void doLogin()
	{
		// A null result means no local user matched the entered credentials.
		User u = DatabaseHelper.getInstance(this).loginUser(userDTO);

		if(u != null)
		{
			// save in preference
			Util.putObjectIntoPref(this, u, "user_info");

			rememberMe();

			startActivity(new Intent(this, HomeNewActivity.class));

			finish();
		}
		else
		{
			Util.showDialog(this, "Please check internet connection", "");
		}
	}

	/**
	 * Validate form.
	 *
	 * @return true, if successful
	 */
	public boolean validateForm()
	{
		// Only emptiness is checked, email before password, so one tap shows at most one dialog.
		if(getViewText(R.id.et_email).equals(""))
		{
			Util.showDialog(this, "Please enter email", "");

			setEditTextFocus(R.id.et_email);

			return false;
		}
		else if(getViewText(R.id.et_password).equals(""))
		{
			Util.showDialog(this, "Please enter password", "");

			setEditTextFocus(R.id.et_password);

			return false;
		}

		return true;
	}

	/**
	 * method to do Login on server
	 */
	public void doLoginOnline()
	{
		if(Util.isOnline(this))
		{
			// The user is sent as Gson JSON, and request code 1 comes back in onTaskComplete to
			// select the login branch.
			new WebServiceCaller(this, this, Constant.SERVICE_BASE_URL + Constant.LOGIN_V1, gson.toJson(userDTO), 1, false, true).execute();
		}
		else
		{
			Util.showNoNetworkDialog(this);
		}
	}

	@Override
	public void onTaskComplete(String response, int requestCode, int resultCode)
	{
		// Any non-OK result shows the generic exception dialog, whatever the request code.
		if(resultCode == Constant.RESULT_OK)
		{
			switch(requestCode)
			{
			case 1:

				// A response code of "0" means success; any other code shows the response payload
				// as the message.
				if(Util.getResponseCode(response).equals("0"))
				{
					rememberMe();

					User u = null;

					Type type = new TypeToken<User>() {}.getType();

					u = gson.fromJson(Util.getResponseInObject(response), type);

					// The server id is copied into userid before the local database is queried.
					u.setUserid(u.getId());

					// login in local database
					User user = db.loginUser(u);

					// if the user is not in the local database yet, register it there
					if(user == null)
					{
						// The value registerUser returns is kept as dbuserId, so later local
						// updates can refer to this row.
						u.setDbuserId(DatabaseHelper.getInstance(this).registerUser(u));
					}
					else
					{
						// The existing local row id is kept so updateProfile writes over that
						// entry.
						u.setDbuserId(user.getDbuserId());
						db.updateProfile(u);
					}

					// save in preference
					Util.putObjectIntoPref(this, u, "user_info");

					// A null end date or one after now opens home; otherwise the subscription
					// screen opens. For example, an end date of yesterday leads to
					// SuscriptionActivity.
					if(u.getSubscriptionendondate() != null)
					{
						if(Util.getCalendarFromString(u.getSubscriptionendondate()).after(Calendar.getInstance()))
						{
							startActivity(new Intent(this, HomeNewActivity.class));
						}
						else
						{
							startActivity(new Intent(this, SuscriptionActivity.class));	
						}
					}
					else
					{
						startActivity(new Intent(this, HomeNewActivity.class));
					}

					finish();
				}
				else
				{
					Util.showDialog(this, Util.getResponseInObject(response), "");
				}
			}
		}
		else
		{
			Util.showExceptionDialog(this);
		}

	}

	public void rememberMe()
	{
		if(isCheckBoxChecked(R.id.cb_remember))
		{
			Util.putStringIntoPref(this, "email_pref", getViewText(R.id.et_email));
			Util.putStringIntoPref(this, "pass_pref", getViewText(R.id.et_password));
			Util.putBooleanIntoPref(this, "remember_me", true);
		}
		else
		{
			Util.putBooleanIntoPref(this, "remember_me", false);
		}
	}
}
