/*
 * A splash screen that waits three seconds on a timer thread and then opens a screen chosen by the
 * stored "user_info". When no user is stored, LoginActivity opens; otherwise HomeNewActivity
 * opens. Pressing back or destroying the screen cancels the timer, so nothing is opened.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;

import com.fendano.common.Util;
import com.fendano.model.User;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseFragmentActivity {

	private Timer timer;
	/**
	 * The delay in milliseconds before the next screen is chosen.
	 */
	private long splashDelay = 3000;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_splash);
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Intent intent;

				
				// Preferences are read when the timer fires, not when the screen is created, so a
				// user saved during the delay still counts.
				User userDTO = (User) Util.getObjectFromPref(SplashActivity.this,
						"user_info");

				if (userDTO == null) {
					intent = new Intent(SplashActivity.this, LoginActivity.class);
				} else {
					intent = new Intent(SplashActivity.this, HomeNewActivity.class);
				}
				// Cancelling after the run lets the timer's thread end.
				timer.cancel();
				finish();
				startActivity(intent);
			}
		};

		timer = new Timer();
		timer.schedule(task, splashDelay);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// Cancelling here keeps the pending task from starting another screen after the user has
		// left.
		timer.cancel();
		finish();
	}

	@Override
	protected void onDestroy() {
		// A screen destroyed before the delay (recreated, or closed by the system) opens nothing.
		timer.cancel();
		super.onDestroy();
	}

}
