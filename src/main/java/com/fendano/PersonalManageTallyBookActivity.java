/*
 * Shows the tally book hub for one property. The Personal_Property passed in under the
 * "propertyDTO" extra is kept in propertyDTO and handed on, under the same key, to the shearer,
 * wool handler or staff list screen the user taps. Taps not handled here fall through to the base
 * activity.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendano.common.Util;
import com.fendano.model.Personal_Property;

public class PersonalManageTallyBookActivity extends BaseFragmentActivity {
	/**
	 * Null when the launching intent carried no property; it is then forwarded as null.
	 */
	private Personal_Property propertyDTO;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_manage_tallybook);
		init();
		super.onCreate(savedInstanceState); 
	}
		
	private void init(){
		setPersonalMenu();
		setFBack();
		setHeader("Manage Tally Book");
		setTouchNClick(R.id.iv_shearer);
		setTouchNClick(R.id.iv_wool_handler);
		setTouchNClick(R.id.iv_staff);
		setTouchNClick(R.id.logo);
		// The three checks let the screen open without extras instead of failing on the cast.
		if (getIntent() !=null && getIntent().getExtras()!=null && getIntent().getExtras().getSerializable("propertyDTO")!=null) {
			propertyDTO = (Personal_Property) getIntent().getExtras().getSerializable("propertyDTO");
		}
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent;
	    switch (v.getId()) {		 
	       
		case R.id.iv_shearer:
			intent = new Intent(this, PersonalWoolShearerListActivity.class);
			Bundle bundle  = new Bundle();
			bundle.putSerializable("propertyDTO", propertyDTO);
			intent.putExtras(bundle);
			startActivity(intent);
	       break;
	    case R.id.iv_staff:
	    	intent = new Intent(this, PersonalStaffListActivity.class);
	    	Bundle staffBundle  = new Bundle();
			staffBundle.putSerializable("propertyDTO", propertyDTO);
			intent.putExtras(staffBundle);
			startActivity(intent);
		   break;
	    // Logo taps are swallowed so they never reach super.onClick.
	    case R.id.logo:
		   break;
	    case R.id.iv_team_menu:
	    	showPersonalMenu();
		   break;
	    case R.id.iv_wool_handler:
	    	intent = new Intent(this, PersonalWoolHandlerListActivity.class);
	    	Bundle handlerBundle  = new Bundle();
			handlerBundle.putSerializable("propertyDTO", propertyDTO);
			intent.putExtras(handlerBundle);
			startActivity(intent);
		   break;
		case R.id.ivf_back:
		   finish();
		   break;
	    default:
		   super.onClick(v);
		}
	}
}
