/*
 * Shows two category tiles under a header passed in the "header" extra. Tapping a tile opens
 * TeamMenuNewActivity with the header "Shearing", type "1" and a video category of "1.1" or "1.2".
 * The logout icon and the menu icon are handled here too. Every click is also passed on to the
 * base class.
 */
package com.fendano;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendano.common.Util;

import java.util.Locale;

public class SubCategoryLogikMenuActivity extends BaseFragmentActivity {
    ImageView mStrongWool, mFineWool;
    Typeface typeface;
    /**
     * type and mVideoCatType are set only by the tile clicks. The "type" extra is stored in mainID
     * instead.
     */
    String type, header, mVideoCatType, mainID;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        Util.setScreenOrientataion(this);
        setContentView(R.layout.activity_sub_logik_menu);
        super.onCreate(savedInstanceState);
        typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                String.format(Locale.US, "fonts/%s", "ATRotisSemiSerifRegular.ttf"));

        final ImageView teamMenuIV = (ImageView) findViewById(R.id.iv_team_menu);
        teamMenuIV.setOnClickListener(this);


        // An extra is used only when it is present and non-empty. Otherwise its field stays null,
        // and for the header that means a null header text is set.
        if (getIntent().getStringExtra("header") != null && !getIntent().getStringExtra("header").equalsIgnoreCase("")) {

            header = getIntent().getStringExtra("header");

        }
        if (getIntent().getStringExtra("type") != null && !getIntent().getStringExtra("type").equalsIgnoreCase("")) {

            mainID = getIntent().getStringExtra("type");

        }

        setHeaderText(header);

        init();

    }

    private void setHeaderText(String header) {
        TextView mHeadertv = (TextView) findViewById(R.id.header);
        mHeadertv.setText(header);
        mHeadertv.setTypeface(typeface);
    }

    private void init() {

        setTouchNClick(R.id.Img_Strong_Wool);

        setTouchNClick(R.id.Img_Fine_Wool);
        setTouchNClick(R.id.iv_logout);

        setFBack();
        setLogikMenu();

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.Img_Strong_Wool:
                type = "1";
                mVideoCatType = "1.1";
                navigate("Shearing");
                break;
            case R.id.Img_Fine_Wool:
                type = "1";
                mVideoCatType = "1.2";
                navigate("Shearing");
                break;
            case R.id.iv_logout:
                logout();
                break;
            case R.id.iv_team_menu:
                setLogikMenu();
                break;
            default:
                break;

        }


        // This runs after every case, including the handled ones, so the base class also sees each
        // click.
        super.onClick(v);
    }







    /**
     * type and mVideoCatType must already be set. Only the two tile clicks set them.
     */
    private void navigate(String headerName) {

        Bundle b = new Bundle();
        Intent i = new Intent(this, TeamMenuNewActivity.class);

        b.putString("header", headerName);
        b.putString("type", type);
        b.putString("VideoOtherCatId", mVideoCatType);
        i.putExtras(b);
        startActivity(i);

    }






}
