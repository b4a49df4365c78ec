/*
 * Lists the signed-in user's mobs from the local database as inflated rows, filtered by the search
 * box, and lets the user add, edit or delete them. The user record is read from preferences in
 * init. setMobList then rebuilds the whole row container from a fresh query whenever the activity
 * resumes, the search text changes or a row is deleted. Each row and its delete icon carry the
 * row's index in mobList as a tag, and their listeners use it to pick the record, so mobList and
 * the rows must come from the same query.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendano.common.Constant;
import com.fendano.common.Util;
import com.fendano.common.WebServiceCaller;
import com.fendano.common.WebServiceListener;
import com.fendano.model.CheckIsAppRequest;
import com.fendano.model.Mob;
import com.fendano.model.User;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamManageMobActivity extends BaseFragmentActivity implements View.OnClickListener, WebServiceListener {


    /**
     * Result of the last query in setMobList; row and delete tags index into it, so it is replaced
     * together with the rows.
     */
    private ArrayList<Mob> mobList;
    private User userDTO;
    private EditText etSearch;
    private LinearLayout llValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Util.setScreenOrientataion(this);
        setContentView(R.layout.activity_team_manage_mob);
        init();
        super.onCreate(savedInstanceState);
    }

    private void checkSubscription() {
        if (Util.isOnline(this)) {
            User user = (User) Util.getObjectFromPref(this, "user_info");
            CheckIsAppRequest req = new CheckIsAppRequest();
            image = R.drawable.small_logo;
            req.setUserId(user.getUserid());
            new WebServiceCaller(this, this, Constant.SERVICE_BASE_URL + Constant.IS_APP_ACCESSIBLE, gson.toJson(req), 1, false, false).execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Rebuilding here picks up mobs added or edited in TeamAddMobActivity once the user returns to
     * this screen.
     */
    @Override
    protected void onResume() {
        setMobList();

        super.onResume();
    }

    @Override
    public void onTaskComplete(String response, int requestCode, int resultCode) {
    }


    private void init() {
        setTeamMenu();
        setFBack();
        setHeader("Manage Mob");
        setRightIcon(R.drawable.btn_add_new);
        llValues = (LinearLayout) findViewById(R.id.ll_rows);
        // setMobList reads userDTO.getId(), so this must be loaded before the first onResume or
        // text change triggers it.
        userDTO = (User) Util.getObjectFromPref(this, "user_info");
        etSearch=(EditText)findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Each edit, including clearing the box, reruns the database query with the new text
            // rather than filtering the rows already shown.
            @Override
            public void afterTextChanged(Editable s) {
                setMobList();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ivf_back:
                finish();
                break;

            // Opens the editor with no extras; row clicks open the same screen with a mobDTO
            // extra.
            case R.id.iv_right:
                startActivity(new Intent(this, TeamAddMobActivity.class));
                break;

            default:
                super.onClick(view);
        }
    }

    /**
     * Queries by user id and the current search text, then clears and refills llValues so no stale
     * rows or tags stay behind.
     */
    public void setMobList() {
        mobList = db.getAllMob(userDTO.getId(), getViewText(R.id.et_search));
        llValues.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < mobList.size(); i++) {

            View v = inflater.inflate(R.layout.row_mob_item, null);
            setViewText(R.id.tv_id, mobList.get(i).m_id, v);
            setViewText(R.id.tv_name, mobList.get(i).mob_name, v);
            setViewText(R.id.tv_propertyname, mobList.get(i).property_name, v);

            // A missing or empty pay rate is shown as 0 instead of a blank cell.
            if(mobList.get(i).pay_rate==null || mobList.get(i).pay_rate.equals("")){
                setViewText(R.id.tv_payrate, "0", v);
            }
            else {
                setViewText(R.id.tv_payrate, mobList.get(i).pay_rate, v);
            }
            final ImageView iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the row's index at build time and stays correct because the whole
                    // list is rebuilt after each delete: deleting the row tagged 1 of three
                    // reloads two rows tagged 0 and 1.
                    int position = (Integer) v.getTag();
                    db.deleteRecord(mobList.get(position));
                    setMobList();
                }
            });
            iv_delete.setTag(i);
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here v is the clicked row itself, whose tag was set to i before this
                    // listener was attached.
                    int pos = (Integer) v.getTag();
                    Intent in = new Intent(TeamManageMobActivity.this, TeamAddMobActivity.class);
                    Bundle bundle = new Bundle();
                    // The selected record goes under the mobDTO key; this is the only difference
                    // from the add button's intent.
                    bundle.putSerializable("mobDTO", (Serializable) mobList.get(pos));
                    in.putExtras(bundle);
                    startActivity(in);
                }
            });
            llValues.addView(v);
        }

        // Switches between the scrolling table and the no-record text, so an empty search result
        // also shows the no-record text.
        if (mobList.size() > 0) {
            setViewVisibility(R.id.hs_main, View.VISIBLE);
            setViewVisibility(R.id.tv_norecord, View.GONE);
        } else {
            setViewVisibility(R.id.hs_main, View.GONE);
            setViewVisibility(R.id.tv_norecord, View.VISIBLE);
        }
    }


}
