/*
 * Shows the team management layout with the team menu, the right-side control and the header
 * title, and adds no form behaviour of its own.
 */
package com.fendano;

import android.os.Bundle;

import com.fendano.common.Util;

public class TeamAddTeamManagementActivity extends BaseFragmentActivity {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_add_team_management);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		setTeamMenu();
		setRight();
		setHeader("Team Management");
	}
}
