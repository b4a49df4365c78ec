/*
 * Builds the reports menu for the personal area. It reads the saved user and, when the launching
 * intent carries one, a serialized property, then routes taps from the menu icons. The statistics
 * icon opens the statistics screen, while the payslip icon opens the property picker with toScreen
 * set to "report", so the picker forwards the chosen property to the payslip screen.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendano.common.Util;
import com.fendano.model.Personal_Property;
import com.fendano.model.User;

public class PersonalReportActivity extends BaseFragmentActivity {

	private User userDTO;
	private Personal_Property propertyDTO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_reports);
		init();

		super.onCreate(savedInstanceState);
	}

	private void init() {
		setPersonalMenu();
		setRight();
		setFBack();
		setHeader("Reports");
		setTouchNClick(R.id.iv_statics);
		setTouchNClick(R.id.iv_payslip);
		setTouchNClick(R.id.logo);
		userDTO = (User) Util.getObjectFromPref(this, "user_info");
		if (getIntent() != null && getIntent().getExtras() != null) {
			// The property is only taken when the extra exists, so propertyDTO stays null when the
			// screen is launched without one.
			if (getIntent().getExtras().getSerializable("propertyDTO") != null) {
				propertyDTO = (Personal_Property) getIntent().getExtras().getSerializable("propertyDTO");
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.iv_team_menu:
			showPersonalMenu();
			break;
		// The logo case breaks with no action, so a logo tap never reaches the base class handler
		// in default.
		case R.id.logo:

			break;

		case R.id.iv_statics:
			intent = new Intent(this, PersonalStaticsActivity.class);
			startActivity(intent);
			break;

		case R.id.ivf_back:
			finish();
			break;
		case R.id.iv_right:
			finish();
			break;

		case R.id.iv_payslip:
			bundle = new Bundle();
			intent = new Intent(this, PersonalSelectPropertyActivity.class);
			bundle.putString("toScreen", "report");
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			super.onClick(v);
			break;
		}

	}

}
