/*
 * Main menu for the personal account. It loads the signed-in user from preferences once, reloads
 * that user's properties on every resume, and opens the camera, diary, profile, property, report
 * or tally book screens, or logs out. Report and tally book are blocked with a message while the
 * reloaded property list is empty, so a property created on another screen unlocks them on return.
 */
package com.fendano;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;

import com.fendano.common.Util;
import com.fendano.model.Personal_Property;
import com.fendano.model.User;

import java.util.ArrayList;

public class PersonalMenuActivity extends BaseFragmentActivity {
	
	private ArrayList<Personal_Property> list;
	private User userDTO;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_personal_menu);
		super.onCreate(savedInstanceState); 
		init();
	}
	
	private void init(){
		
		setTouchNClick(R.id.iv_property);
		setTouchNClick(R.id.iv_tally_book);
		setTouchNClick(R.id.iv_report);
		setTouchNClick(R.id.iv_diary);
		setTouchNClick(R.id.iv_camera);
		setTouchNClick(R.id.iv_profile);		 
		setTouchNClick(R.id.iv_logout);
		setTouchNClick(R.id.logo);
		setFBack();
		// Read once here; onResume uses its id as the property owner filter.
		this.userDTO = (User) Util.getObjectFromPref(this, "user_info");
	}
	
	@Override
	protected void onResume() {
		list = new ArrayList<Personal_Property>();
		// sqlEscapeString wraps the id in quotes, so user id 7 gives the filter user_id='7'.
		list = db.getListFromTable(Personal_Property.class,  String.format("%s=%s", "user_id", DatabaseUtils.sqlEscapeString(String.valueOf(userDTO.getId()))));
		super.onResume();
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent ;
		Bundle bundle;
	    switch (v.getId()) {
		case R.id.iv_camera:
			intent = new Intent(this, CameraActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_diary:
			intent = new Intent(this, PersonalDiaryActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_logout:
			logout();
			break;
		case R.id.iv_profile:
			intent = new Intent(this, UpdateProfileActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_property:
			intent = new Intent(this, PersonalManagePropertyActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_report:
			
			if (checkProperty()) {				 
				intent = new Intent(this, PersonalReportActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.iv_tally_book:
			if (checkProperty()) {
				bundle = new Bundle();
				intent = new Intent(this, PersonalSelectPropertyActivity.class);
				bundle.putString("toScreen", "tallybook");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.logo:
			// Returns early so logo taps skip the super.onClick call below, which every other
			// case, including default, reaches.
			return;
		default:
			break;
	    }
	    super.onClick(v);
	}
	
	
	public boolean checkProperty(){
		// Only a loaded, empty list blocks; a null list counts as having a property.
		if (list!=null && list.size() == 0) {
			Util.showDialog(this, "Please Create a Property", "Message");
			return false;
		}
		return true;
	}
	
}
