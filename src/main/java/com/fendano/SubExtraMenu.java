/*
 * Shows an extras menu with a single "Lambs" entry under a header passed in the "header" extra. It
 * also reads the "type" and "VideoOtherCatId" extras. Tapping the entry opens TeamMenuNewActivity
 * with the header "Extras", type "4" and the incoming VideoOtherCatId. The logout icon and the
 * menu icon are handled here too.
 */
package com.fendano;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class SubExtraMenu extends BaseFragmentActivity {
    /**
     * Each of these stays null when its intent extra is absent or empty.
     */
    private String headerName, SubID, mVideoOtherCatId;
    private String mainID;
    TextView tv_Lambs;
    Typeface typeface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_sub_extra);
        typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                String.format(Locale.US, "fonts/%s", "ATRotisSemiSerifRegular.ttf"));

        final ImageView teamMenuIV = (ImageView) findViewById(R.id.iv_team_menu);
        teamMenuIV.setOnClickListener(this);


        if (getIntent().getStringExtra("header") != null && !getIntent().getStringExtra("header").equalsIgnoreCase("")) {
            headerName = getIntent().getStringExtra("header");
        }
        if (getIntent().getStringExtra("type") != null && !getIntent().getStringExtra("type").equalsIgnoreCase("")) {
            mainID = getIntent().getStringExtra("type");

        }
        if (getIntent().getStringExtra("VideoOtherCatId") != null && !getIntent().getStringExtra("VideoOtherCatId").equalsIgnoreCase("")) {
            mVideoOtherCatId = getIntent().getStringExtra("VideoOtherCatId");
        }

        setHeaderText(headerName);

        tv_Lambs = (TextView) findViewById(R.id.tv_Lambs);
        // This listener hands the clicked view to setTouchNClick. init later registers the same id
        // again through the one-argument form.
        tv_Lambs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setTouchNClick(R.id.tv_Lambs, v);

            }
        });


        tv_Lambs.setTypeface(typeface);
        init();

    }

    private void init() {


        setFBack();
        setTouchNClick(R.id.tv_Lambs);
        setTouchNClick(R.id.iv_logout);
        setLogikMenu();

    }

    private void setHeaderText(String header) {
        TextView mHeadertv = (TextView) findViewById(R.id.header);
        mHeadertv.setText(header);
        mHeadertv.setTypeface(typeface);

    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {


            case R.id.tv_Lambs:
                // The type is forced to "4" whatever arrived in the "type" extra. The video
                // category is passed through unchanged and may be null.
                mainID = "4";
                navigate("Extras");
                break;

            case R.id.iv_team_menu:

                setLogikMenu();
                break;

            case R.id.iv_logout:
                logout();
                break;

        }


        // This runs after every case, so the base class also sees each click.
        super.onClick(v);

    }

    private void navigate(String headerName) {

        Bundle b = new Bundle();
        Intent i = new Intent(SubExtraMenu.this, TeamMenuNewActivity.class);

        b.putString("header", headerName);
        b.putString("type", mainID);
        b.putString("VideoOtherCatId", mVideoOtherCatId);
        i.putExtras(b);
        startActivity(i);

    }


}
