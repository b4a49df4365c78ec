/*
 * Menu screen with personal and team sections: tapping their images starts PersonalMenuActivity or
 * TeamMenuActivity. Logo taps are dropped, and every other tap is passed on to the base class's
 * onClick.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendano.common.Util;

import java.util.Stack;

public class HomeActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_home);
		new Stack<Object>();
		init();
		super.onCreate(savedInstanceState);

	}

	private void init() {
		setTouchNClick(R.id.iv_personal);
		setTouchNClick(R.id.iv_team);
		setTouchNClick(R.id.logo);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_personal:
			Intent intentPersonal = new Intent(HomeActivity.this,
					PersonalMenuActivity.class);
			startActivity(intentPersonal);
			break;

		case R.id.iv_team:
			Intent intent = new Intent(HomeActivity.this,
					TeamMenuActivity.class);
			startActivity(intent);
			break;

		case R.id.logo:

			// return, unlike break, skips super.onClick, so the base class never sees logo taps.
			return;

		default:
			break;
		}
		super.onClick(v);

	}
}
