/*
 * Shows the subscription layout and does nothing more, because init is empty.
 */
package com.fendano;

import android.os.Bundle;

import com.fendano.common.Util;

public class SubscriptionActivity extends BaseFragmentActivity {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_subscription);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {

	}
	

}
