/*
 * Shows the report menu for the property passed in the intent extras and opens TeamPayslipActivity
 * for it when the payslip icon is tapped. init reads the signed-in user from preferences, and the
 * employee check needs both that user and the property.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendano.common.Util;
import com.fendano.model.Property;
import com.fendano.model.User;

/**
 * Report menu for a property; opens the team payslip screen.
 */
public class TeamReportActivity extends BaseFragmentActivity {
	private User userDTO;

	private Property propertyDTO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_report);

		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		setTeamMenu();

		setFBack();

		setHeader("Report");

		setTouchNClick(R.id.iv_payslip);
		setTouchNClick(R.id.logo);

		userDTO = (User) Util.getObjectFromPref(this, "user_info");

		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("propertyDTO") != null) {
			propertyDTO = (Property) getIntent().getExtras().getSerializable("propertyDTO");
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivf_back:
			finish();
			break;

		case R.id.logo:
			break;
			
		case R.id.iv_payslip:

			// The payslip screen opens only if the db returns at least one employee for this user
			// and property; otherwise a message is shown and nothing starts.
			if (db.getAllEmployee(userDTO.getId(), propertyDTO.p_id).size() == 0) {
				Util.showDialog(this, "Please create a employee",
						"Message");
				return;
			}
			Intent intent = new Intent(TeamReportActivity.this, TeamPayslipActivity.class);
			Bundle bundle = new Bundle();
			// The property travels under the same "propertyDTO" key that TeamPayslipActivity.init
			// reads.
			bundle.putSerializable("propertyDTO", propertyDTO);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			super.onClick(view);
			break;
		}

	}
}
