/*
 * Camera screen within the personal menu. Its two icons open the photo and video lists on top of
 * it without finishing it. Other clicks fall through to the base handler.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendano.common.Util;

public class CameraActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_camera);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		setPersonalMenu();
		setRight();
		setFBack();
		setHeader("Camera");
		setTouchNClick(R.id.iv_photo);
		setTouchNClick(R.id.iv_video);
		setTouchNClick(R.id.logo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			finish();
			break;

		case R.id.iv_photo:
			Intent intentPhotoGrid = new Intent(CameraActivity.this, PhotoListActivity.class);
			startActivity(intentPhotoGrid);
			break;

		case R.id.iv_video:
			Intent intentVideoGrid = new Intent(CameraActivity.this, VideoListActivity.class);
			startActivity(intentVideoGrid);
			break;

		// Opens the personal menu built in init, in place of the base case that calls
		// showTeamMenu.
		case R.id.iv_team_menu:
			showPersonalMenu();
			break;

		case R.id.logo:
			
			break;

		default:
			super.onClick(v);
			break;
		}
	}
}
