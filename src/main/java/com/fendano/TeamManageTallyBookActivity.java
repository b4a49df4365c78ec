/*
 * Tally book menu for one property: it takes the Property passed in under propertyDTO and forwards
 * it unchanged to the shearer, wool handler or staff list screen the user taps. The property is
 * read once in init and stays null when the starting intent lacks it, and then the null is
 * forwarded too.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendano.common.Util;
import com.fendano.model.Property;

public class TeamManageTallyBookActivity extends BaseFragmentActivity {


    /**
     * Property chosen on the previous screen; it is passed on under the same propertyDTO key.
     */
    private Property propertyDTO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Util.setScreenOrientataion(this);
        setContentView(R.layout.activity_team_manage_tallybook);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        setTeamMenu();
        setFBack();
        setHeader("Manage Tally Book");
        setTouchNClick(R.id.iv_shearer);
        setTouchNClick(R.id.iv_wool_handler);
        setTouchNClick(R.id.iv_staff);
        setTouchNClick(R.id.logo);

        // Each part of the chain is checked, so a launch without extras leaves propertyDTO null
        // instead of throwing.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("propertyDTO") != null) {
            propertyDTO = (Property) getIntent().getExtras().getSerializable("propertyDTO");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_shearer:
                Intent intent = new Intent(this, TeamWoolShearerListActivity.class);
                Bundle bundleShearer = new Bundle();
                bundleShearer.putSerializable("propertyDTO", propertyDTO);
                intent.putExtras(bundleShearer);
                startActivity(intent);
                break;
            case R.id.iv_staff:
                Intent staffIntent = new Intent(this, TeamStaffListActivity.class);
                Bundle staffBundle = new Bundle();
                staffBundle.putSerializable("propertyDTO", propertyDTO);
                staffIntent.putExtras(staffBundle);
                startActivity(staffIntent);
                break;
            case R.id.iv_wool_handler:
                Intent woolIntent = new Intent(this, TeamWoolHandlerListActivity.class);
                Bundle woolBundle = new Bundle();
                woolBundle.putSerializable("propertyDTO", propertyDTO);
                woolIntent.putExtras(woolBundle);
                startActivity(woolIntent);
                break;
            case R.id.ivf_back:
                finish();
                break;
            // Logo taps are caught here and do nothing, so they never reach the parent handler.
            case R.id.logo:
                break;
            default:
                super.onClick(view);
        }
    }
}
