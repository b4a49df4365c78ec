/*
 * Information screen whose two image buttons each open a bundled PDF by file name through
 * Util.openPdfFile. The back and right header icons both close the screen, logo taps do nothing,
 * and other views go to the base class.
 */
package com.fendano;

import android.os.Bundle;
import android.view.View;

import com.fendano.common.Util;

public class InformationActivity extends BaseFragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_information);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		
		setViewVisibility(R.id.iv_team_menu, View.INVISIBLE);
		setRight();
		setFBack();
		setHeader("Information");
		
		setTouchNClick(R.id.iv_bale_desc);
		setTouchNClick(R.id.iv_pastoral);
		setTouchNClick(R.id.logo);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivf_back:
			finish();
			break;
		case R.id.iv_right:
			finish();
			break;
		case R.id.iv_bale_desc:
			Util.openPdfFile(InformationActivity.this, "health_safety_in_shearing.pdf");
			break;
		case R.id.iv_pastoral:
			// The file name is passed exactly as written, space included.
			Util.openPdfFile(InformationActivity.this, "australian_rates of_Pay.pdf");
			break;

		case R.id.logo:

			break;
		default:
			super.onClick(view);
			break;
		}

	}
}
