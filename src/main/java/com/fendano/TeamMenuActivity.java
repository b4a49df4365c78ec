/*
 * Main team menu that routes taps to the property, tally book, wool book, team, mob, incident and
 * report screens and to logout. On each resume it reloads the user's properties from the database.
 * checkProperty uses that list to block every destination except property management and logout
 * until at least one property exists. Tally book, wool book and report all open the same property
 * picker, and the toScreen extra tells it which screen to continue to.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendano.common.Util;
import com.fendano.model.Property;
import com.fendano.model.User;

import java.util.ArrayList;

public class TeamMenuActivity extends BaseFragmentActivity {

    private User userDTO;
    private ArrayList<Property> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Util.setScreenOrientataion(this);
        setContentView(R.layout.activity_team_menu);
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        list = new ArrayList<>();
        // Reloaded on every resume, so a property created on the property screen unlocks the menu
        // on return; for user id 7 the filter reads user_id=7.
        list = db.getListFromTable(Property.class, String.format("%s=%s", "user_id", userDTO.getId()));
    }

    private void init() {
        setTouchNClick(R.id.iv_mng_property);
        setTouchNClick(R.id.iv_mng_tally);
        setTouchNClick(R.id.iv_mng_team);
        setTouchNClick(R.id.iv_mng_mob);
        setTouchNClick(R.id.iv_mng_incident);
        setTouchNClick(R.id.iv_report);
        setTouchNClick(R.id.iv_logout);
        setTouchNClick(R.id.iv_wool_book);
        setFBack();
        // onResume needs userDTO for its query; onCreate runs before the first onResume, so it is
        // set by then.
        userDTO = (User) Util.getObjectFromPref(this, "user_info");
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Property management is not gated, so the user can create the first property from
            // here.
            case R.id.iv_mng_property:
                startActivity(new Intent(this, TeamManagePropertyActivity.class));
                break;
            case R.id.iv_mng_tally:
                if (checkProperty()) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(this, TeamSelectPropertyActivity.class);
                    // The picker receives its target screen as a string; this menu sends
                    // tallybook, woolbook or teamrecord.
                    bundle.putString("toScreen", "tallybook");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.iv_wool_book:
                if (checkProperty()) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(this, TeamSelectPropertyActivity.class);
                    bundle.putString("toScreen", "woolbook");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.iv_mng_team:
                if (checkProperty()) {
                    startActivity(new Intent(this, TeamManageActivity.class));
                }
                break;
            case R.id.iv_mng_mob:
                if (checkProperty()) {
                    startActivity(new Intent(this, TeamManageMobActivity.class));
                }
                break;
            case R.id.iv_mng_incident:
                if (checkProperty()) {
                    startActivity(new Intent(this, TeamManageIncidentActivity.class));
                }
                break;

            case R.id.iv_report:
                if (checkProperty()) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(this, TeamSelectPropertyActivity.class);
                    bundle.putString("toScreen", "teamrecord");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.iv_logout:
                logout();
                break;
        }

        // Runs after the switch for every tap, including the ones already handled above.
        super.onClick(view);
    }

    /**
     * Returns false and shows a dialog only when the list is loaded and empty; a null list lets
     * navigation through.
     */
    public boolean checkProperty() {

        if (list != null && list.size() == 0) {
            Util.showDialog(this, "Please Create a Property", "Message");
            return false;
        }
        return true;
    }
}
