/*
 * Menu for the Logik section with four categories, each tagged with a type code "1" to "4" and a
 * header, plus logout. Shearing opens SubCategoryLogikMenuActivity, while the other three open
 * TeamMenuNewActivity with VideoOtherCatId "0". onResume reloads the user's Personal_Property rows
 * from db, which checkProperty uses to decide whether the user has any property.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendano.common.Util;
import com.fendano.model.Personal_Property;
import com.fendano.model.User;

import java.util.ArrayList;

public class LogikMenuActivity extends BaseFragmentActivity {

	private ArrayList<Personal_Property> list;
	private User userDTO;
	String mVideoCatType;
	String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_logik_menu);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		setTouchNClick(R.id.iv_logik_shearer);
		setTouchNClick(R.id.iv_logik_gear);
		setTouchNClick(R.id.iv_logik_bodycare);
		setTouchNClick(R.id.iv_logik_extras);
		setTouchNClick(R.id.iv_logout);
		setTouchNClick(R.id.logo);
		setFBack();

		// onResume builds its query from userDTO, and it runs after onCreate, so init sets userDTO
		// in time.
		userDTO = (User) Util.getObjectFromPref(this, "user_info");

	}

	@Override
	protected void onResume() {
		list = new ArrayList<Personal_Property>();
		// Code to get User's property list
		list = db.getListFromTable(
				Personal_Property.class,
				String.format("%s=%s", "user_id", userDTO.getId()));
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_logik_shearer:
			// navigate reads the type field, so it must be set before the call.
			type = "1";
			navigate("Shearing");
			break;

		case R.id.iv_logik_gear:
			type = "2";
			navigate("Gear");
			break;

		case R.id.iv_logik_bodycare:
			type = "3";
			navigate("Bodycare");
			break;
		case R.id.iv_logik_extras:
			type = "4";
			navigate("Extras");
			break;
		case R.id.iv_logout:
			logout();
			break;
		case R.id.logo:

			// return skips super.onClick, so logo taps never reach the base class.
			return;
		default:
			break;
		}
		// Category and logout taps also fall through to the base class's onClick after their own
		// action.
		super.onClick(view);
	}

	private void navigate(String header) {
		Bundle bundle = new Bundle();
		Intent intent;
		// Case-insensitive match; only "Shearing" goes to the sub-category screen.
		if (header.equalsIgnoreCase("Shearing")) {
			intent = new Intent(LogikMenuActivity.this,
					SubCategoryLogikMenuActivity.class);
			bundle.putString("header", header);
			bundle.putString("type", type);
			intent.putExtras(bundle);

		} else {
			intent = new Intent(LogikMenuActivity.this,
					TeamMenuNewActivity.class);
			bundle.putString("header", header);
			bundle.putString("type", type);
			bundle.putString("VideoOtherCatId", "0");
			intent.putExtras(bundle);
		}
		startActivity(intent);

	}

	public boolean checkProperty() {
		// A null list passes; only an empty list triggers the prompt and returns false.
		if (list != null && list.size() == 0) {
			Util.showDialog(this, "Please Create a Property", "Message");
			return false;
		}

		return true;
	}

}
