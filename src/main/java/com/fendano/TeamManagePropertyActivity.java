/*
 * Shows the signed-in user's properties as rows built from a database query and lets the user
 * search, open, add and delete them. fillList reloads list from the database with the trimmed
 * search text on resume and on every text change. The search icon instead runs searchproperty,
 * which narrows the current list in memory by property name. Rows are matched to records by their
 * current child position in list_property, so list and the container's children must stay in the
 * same order and length; delete and search both keep them in step.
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
import android.widget.TextView;

import com.fendano.common.Constant;
import com.fendano.common.Util;
import com.fendano.common.WebServiceCaller;
import com.fendano.common.WebServiceListener;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.CheckIsAppRequest;
import com.fendano.model.Property;
import com.fendano.model.User;

import java.util.ArrayList;

public class TeamManagePropertyActivity extends BaseFragmentActivity implements View.OnClickListener, WebServiceListener {

    /**
     * Row container; its child at position p shows list.get(p).
     */
    LinearLayout list_property;
    ArrayList<Property> list;
    ImageView search;
    EditText searchText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Util.setScreenOrientataion(this);
        setContentView(R.layout.activity_team_mng_property);
        init();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onTaskComplete(String response, int requestCode, int resultCode) {
    }

    private void checkSubscription() {
        if (Util.isOnline(this)) {
            User user = (User) Util.getObjectFromPref(this, "user_info");
            CheckIsAppRequest req = new CheckIsAppRequest();
            req.setUserId(user.getUserid());
            new WebServiceCaller(this, this, Constant.SERVICE_BASE_URL + Constant.IS_APP_ACCESSIBLE, gson.toJson(req), 1, false, false).execute();

        }
    }


    private void init() {
        setTeamMenu();
        setFBack();
        setHeader("Property Management");
        setRightIcon(R.drawable.btn_add_new);
        list_property = (LinearLayout) findViewById(R.id.list_property);
        search = (ImageView) findViewById(R.id.iv_search);
        searchText = (EditText) findViewById(R.id.et_search);
        search.setOnClickListener(this);
        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each keystroke, so typed text is already applied through the database
                // query before the search icon is pressed.
                fillList();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reloading on resume shows properties added or edited in TeamAddPropertyActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fillList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                // Text goes in untrimmed, so a box holding only spaces is filtered as a name match
                // on spaces rather than reloaded as empty.
                searchproperty(searchText.getText().toString());
                break;
            case R.id.ivf_back:
                finish();
                break;
            case R.id.iv_right:
                startActivity(new Intent(this, TeamAddPropertyActivity.class));
                break;

            default:
                super.onClick(view);
        }
    }


    public void fillList() {

        list_property.removeAllViewsInLayout();
        // The user id from preferences is cast to int for the query, and the search text is
        // trimmed so surrounding spaces do not change the result.
        list = DatabaseHelper.getInstance(this).getAllProperty((int) ((User) Util.getObjectFromPref(this, "user_info")).getId(), searchText.getText().toString().trim());
        if (list.size() > 0) {
            setViewVisibility(R.id.tv_norecord, View.GONE);
            for (int i = 0; i < list.size(); i++) {
                // Views are added at index i in list order, which keeps each child's position
                // equal to its record's position in list.
                list_property.addView(createRow(i, list.get(i)), i);
            }
        } else {
            setViewVisibility(R.id.tv_norecord, View.VISIBLE);
        }
    }

    /**
     * Builds one row from a Property; the index tag is stored, but clicks find the position with
     * indexOfChild instead.
     */
    public View createRow(int index, Property obj) {
        final View v = LayoutInflater.from(this).inflate(R.layout.row_property, null);
        v.setTag(index);
        ImageView btn_delete = (ImageView) v.findViewById(R.id.iv_delete);
        ((TextView) v.findViewById(R.id.txt_name)).setText(obj.property_name);
        ((TextView) v.findViewById(R.id.txt_owner)).setText(obj.property_owner_name);
        ((TextView) v.findViewById(R.id.txt_address)).setText(obj.property_description);
        ((TextView) v.findViewById(R.id.txt_startdate)).setText(obj.start_date);
        ((TextView) v.findViewById(R.id.txt_enddate)).setText(obj.end_date);
        addListener(v, index);
        btn_delete.setTag(index);
        btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // current position of the row, stays valid after earlier deletions
                int p = list_property.indexOfChild(v);
                // Example: with rows A, B and C, deleting A shifts B to position 0, so deleting B
                // then finds 0 here, while its tag would still say 1 and point at C.
                DatabaseHelper.getInstance(TeamManagePropertyActivity.this).deleteRecord(list.get(p));
                // The view and the list entry are removed at the same position so the two stay
                // aligned for later clicks.
                list_property.removeViewAt(p);
                list.remove(p);
            }
        });
        return v;
    }

    private void addListener(View v, final int index) {
        v.setTag(index);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked row's current position, not the captured index, selects the record,
                // so the right record opens after deletions or a search.
                int index = list_property.indexOfChild(v);
                Intent intent = new Intent(TeamManagePropertyActivity.this, TeamAddPropertyActivity.class);
                // The record goes under the property key; the add button's intent carries no
                // extra.
                intent.putExtra("property", list.get(index));
                startActivity(intent);
            }
        });
    }

    /**
     * Filters the rows already in list rather than the database, and leaves list holding only the
     * matches.
     */
    private void searchproperty(String text) {
        if (text.equals("")) {
            fillList();
            return;
        }
        // Lowercasing both sides makes the match case-insensitive: FARM matches a property named
        // North Farm.
        text = text.toLowerCase();
        list_property.removeAllViewsInLayout();
        ArrayList<Property> found = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).property_name.toLowerCase().contains(text)) {
                // list becomes the shown rows, so a row's position is its position in list.
                found.add(list.get(i));
                // getChildCount before the add is the new row's position, so the first match gets
                // 0 and the second 1.
                list_property.addView(createRow(list_property.getChildCount(), list.get(i)));
            }
        }
        list = found;
    }
}
