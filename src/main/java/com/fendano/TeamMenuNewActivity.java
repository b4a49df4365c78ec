/*
 * Builds a menu of video categories for one section chosen by the launching intent, and routes
 * taps to other screens. onCreate reads the header, type and category extras, sets the title, then
 * asks getListOfContent for "label#id" entries and lays them out as tappable text views, in one
 * column in portrait or two in landscape. Each tap hands the entry's id and label, plus the stored
 * type and category id, to VideoPdfActivity. The shared onClick handles the toolbar and management
 * buttons, gating most of them on checkProperty, which reads the property list that onResume
 * resets.
 */
package com.fendano;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendano.common.Constant;
import com.fendano.common.Util;
import com.fendano.common.WebServiceCaller;
import com.fendano.common.WebServiceListener;
import com.fendano.model.CheckIsAppRequest;
import com.fendano.model.Property;
import com.fendano.model.User;

import java.util.ArrayList;
import java.util.Locale;

//New Team Menu
public class TeamMenuNewActivity extends BaseFragmentActivity implements View.OnClickListener, WebServiceListener {
	/**
	 * Loaded once in onCreate before setLinearLayout runs, then applied to the header and to every
	 * generated label.
	 */
	Typeface typeface;
	String header;
	/**
	 * Category id forwarded to VideoPdfActivity; it starts empty and is only replaced by a
	 * non-empty extra or by "1" or "2", so it is never null in this class.
	 */
	String mVideoOtherCatId ="";
	 /**
	  * Reused by getListOfContent, which clears and refills this one instance on each call.
	  */
	 ArrayList<String> arrayList = new ArrayList<>();
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_new_menu);
		super.onCreate(savedInstanceState);
		typeface = Typeface
				.createFromAsset(
						getApplicationContext().getAssets(),
						String.format(Locale.US, "fonts/%s",
								"ATRotisSemiSerifRegular.ttf"));
		  ((ImageView) findViewById(R.id.iv_team_menu)).setOnClickListener(this);
			// Each extra is copied only when present and non-empty; otherwise header and mainID
			// stay null and mVideoOtherCatId stays empty.
			if(getIntent().getStringExtra("header") != null && !getIntent().getStringExtra("header").equalsIgnoreCase("")) {
				header = getIntent().getStringExtra("header");
			}
			if(getIntent().getStringExtra("type") != null && !getIntent().getStringExtra("type").equalsIgnoreCase("")) {
				mainID = getIntent().getStringExtra("type");
			}
			if(getIntent().getStringExtra("VideoOtherCatId") != null && !getIntent().getStringExtra("VideoOtherCatId").equalsIgnoreCase("")) {
				mVideoOtherCatId = getIntent().getStringExtra("VideoOtherCatId");
			}
			// The codes "1.1" and "1.2" are rewritten to "1" and "2" before being forwarded, and
			// the title gains the matching wool-type string plus two spaces. For example, "1.1"
			// with header "Gear" shows the strong_wool text, two spaces, then "Gear". Any other
			// value keeps the id as is and shows the header alone.
			if(mVideoOtherCatId !=null && mVideoOtherCatId.equalsIgnoreCase("1.1")){
				mVideoOtherCatId="1";
				setHeaderText(getResources().getString(R.string.strong_wool)+"  "+header);
			}else if(mVideoOtherCatId !=null && mVideoOtherCatId.equalsIgnoreCase("1.2")){
				mVideoOtherCatId="2";
				setHeaderText(getResources().getString(R.string.fine_wool)+"  "+header);
			}else if(mVideoOtherCatId !=null){
				setHeaderText(header);
			}
			// Passes the raw header, not the prefixed title, so the menu entries depend only on
			// the section name.
			setLinearLayout(header);
		init();
	}
	
	private void setLinearLayout(String header)
	{
		// The inflated layout variant marks its orientation through the tag on this view; a tag
		// other than "port" or "land" adds no entries.
		String orientation=findViewById(R.id.relative).getTag().toString();
		if(orientation.equalsIgnoreCase("port")){
			LinearLayout linear1=(LinearLayout)findViewById(R.id.linear1);
	    	LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, and this one params object is shared by every label in the
			// column.
			lparams.setMargins(0, 10, 0,10);
			final ArrayList<String> list_of_content = getListOfContent(header);
			for (String entry : list_of_content) {
				// Splitting "Neck & Drop#5" gives the label "Neck & Drop" at index 0 and the sub
				// id "5" at index 1, so each entry holds exactly one '#'.
				final String[] item = entry.split("#");
				TextView labelText = new TextView(this);
	            labelText.setLayoutParams(lparams);
	             labelText.setText(item[0]);
	             labelText.setTextColor(getResources().getColor(R.color.text_color));
	             labelText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
	             labelText.setGravity(Gravity.CENTER);
	             labelText.setTypeface(typeface);
	             labelText.setTextColor(getResources().getColor(R.color.text_color));  
	             labelText.setBackgroundResource(R.drawable.background);               
				 linear1.addView(labelText);//Adding the views to master layout
				 labelText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
							// mainID and mVideoOtherCatId are read when the label is tapped, while
							// the label and sub id come from the item array captured for this
							// entry.
							Intent videoDocListingIntent=new Intent(TeamMenuNewActivity.this,VideoPdfActivity.class);
							videoDocListingIntent.putExtra("SubID", item[1]);
							videoDocListingIntent.putExtra("headerName", item[0]);
							videoDocListingIntent.putExtra("mainIDType", mainID);
							videoDocListingIntent.putExtra("VideoOtherCatId",mVideoOtherCatId);
							startActivity(videoDocListingIntent);
						}
					});
			 }
			 linear1.invalidate();
			
		}else if(orientation.equalsIgnoreCase("land")){
			// column starts even, so the first entry goes to linear1 and the rest alternate. For
			// the five Gear entries, linear1 gets 1st, 3rd and 5th, and linear2 gets 2nd and 4th.
			int column=2;
	    	LinearLayout linear1=(LinearLayout)findViewById(R.id.linear1);
	    	LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.setMargins(0, 10, 0,10);
			LinearLayout linear2=(LinearLayout)findViewById(R.id.linear2);
	    	LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams1.setMargins(0, 10, 0,10);
			 final ArrayList<String> list_of_content = getListOfContent(header);
			for (String entry : list_of_content) {
				final String[] item = entry.split("#");
				TextView labelText = new TextView(this);
	            labelText.setLayoutParams(lparams);
	             labelText.setText(item[0]);
	             labelText.setTextColor(getResources().getColor(R.color.text_color));
	             // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX
	             // to avoid scaling it a second time.
	             labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_text_size));
	             labelText.setGravity(Gravity.CENTER);
	             labelText.setTypeface(typeface);
	             labelText.setTextColor(getResources().getColor(R.color.text_color));  
	             labelText.setBackgroundResource(R.drawable.background);               
	             if(column%2==0)
				 linear1.addView(labelText);//Adding the views to master layout
				else
				linear2.addView(labelText);
				column++;
				 labelText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
								// Sends the same four extras as the portrait branch, so
								// VideoPdfActivity gets the same input in either orientation.
								Intent videoDocListingIntent=new Intent(TeamMenuNewActivity.this,VideoPdfActivity.class);
								videoDocListingIntent.putExtra("SubID", item[1]);
								videoDocListingIntent.putExtra("headerName", item[0]);
								videoDocListingIntent.putExtra("mainIDType", mainID);
								videoDocListingIntent.putExtra("VideoOtherCatId", mVideoOtherCatId);
								startActivity(videoDocListingIntent);
							}
						});
			 }
			    linear1.invalidate();
			    linear2.invalidate();
		}
		
	
	}
	 private ArrayList<String> getListOfContent(String header)
	 {
		 // Because the shared list is cleared and refilled, a caller holding an earlier result
		 // sees it change. A header that matches no section returns an empty list, and no labels
		 // are shown.
		 arrayList.clear();
		 if(header.equalsIgnoreCase("Shearing")){
			 arrayList.add("Pattern#1");
			 arrayList.add("Belly#2");
			 arrayList.add("Transition#3");
			 arrayList.add("1st Backleg#4");
			 arrayList.add("Neck & Drop#5");
			 arrayList.add("Longblow#6");
			 arrayList.add("Last side#7");
			 arrayList.add("Tips n Tricks#8");
			 arrayList.add("Speedshearing#9");
		 }
		 else if(header.equalsIgnoreCase("Gear")){
			 arrayList.add("Sharpening#10");
			 arrayList.add("Pendulums#11");
			 // Sub ids do not follow label order. Cutters maps to 21, between Pendulums (11) and
			 // Combs (12), and it is this id that VideoPdfActivity receives.
			 arrayList.add("Cutters#21");
			 arrayList.add("Combs#12");
			 arrayList.add("Handpieces#13");
		 }
		 else if(header.equalsIgnoreCase("Bodycare")){
			 arrayList.add("General Information#14");
			 arrayList.add("Stretching#19");
			 arrayList.add("Work Outs#20");
		 }
		 else if(header.equalsIgnoreCase("Extras")){
			 arrayList.add("Lambs#22");
			 arrayList.add("Wool handling#17");
			 arrayList.add("Lojik Live Feeds#15");
			 arrayList.add("Industry People#18");
			 arrayList.add("More...#16");
		 }

		return arrayList;
	 }
	 private void setHeaderText(String text) {
			TextView tv = ((TextView) findViewById(R.id.header));
			tv.setText(text);
			tv.setTypeface(typeface);
		}
	private ArrayList<Property> list;
	private User userDTO;

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume installs a new empty list, which checkProperty then treats as having no
		// property.
		list = new ArrayList<Property>();
	}

	// set up the back and logout buttons
	private void init() {
		setFBack();
		setTouchNClick(R.id.iv_logout);
		setLogikMenu();
	}

	String mainID;
	@Override
	public void onClick(View v) {
		Bundle bundle;
		// Only the listed ids get extra handling here; super.onClick still runs afterwards for
		// every view, these included.
		switch (v.getId()) {
		case R.id.iv_team_menu:
		
			setLogikMenu();
			break;
		case R.id.iv_logout:
			logout();
			break;

		// The three record screens all open TeamSelectPropertyActivity and differ only in the
		// toScreen value placed in the bundle.
		case R.id.iv_wool_book:
			if (checkProperty()) {
				bundle = new Bundle();
				Intent i = new Intent(this, TeamSelectPropertyActivity.class);
				bundle.putString("toScreen", "woolbook");
				i.putExtras(bundle);
				startActivity(i);
			}
			break;
		case R.id.iv_mng_tally:
			if (checkProperty()) {
				bundle = new Bundle();
				Intent i = new Intent(this, TeamSelectPropertyActivity.class);
				bundle.putString("toScreen", "tallybook");
				i.putExtras(bundle);
				startActivity(i);
			}
			break;
		case R.id.iv_report:
			if (checkProperty()) {
				bundle = new Bundle();
				Intent i = new Intent(this, TeamSelectPropertyActivity.class);
				bundle.putString("toScreen", "teamrecord");
				i.putExtras(bundle);
				startActivity(i);
			}
			break;
		case R.id.iv_mng_mob:
			if (checkProperty()) {
				startActivity(new Intent(TeamMenuNewActivity.this,
						TeamManageMobActivity.class));
			}
			break;
		case R.id.iv_mng_incident:
			if (checkProperty()) {
				startActivity(new Intent(TeamMenuNewActivity.this,
						TeamManageIncidentActivity.class));
			}
			break;
		case R.id.iv_mng_team:
			if (checkProperty()) {
				startActivity(new Intent(TeamMenuNewActivity.this,
						TeamManageActivity.class));
			}
			break;
		// This is the one management entry not gated by checkProperty, so it stays reachable when
		// the property list is empty.
		case R.id.iv_mng_property:
			startActivity(new Intent(TeamMenuNewActivity.this,
					TeamManagePropertyActivity.class));
			break;
		}
		super.onClick(v);

	}

	public boolean checkProperty() {
		// A null list passes the check. Only a non-null empty list shows the dialog and returns
		// false, which blocks navigation.
		if (list != null && list.size() == 0) {
			Util.showDialog(this, "Please Create a Property", "Message");
			return false;
		}
		return true;

	}

	private void checkSubscription() {
		// Without a network connection the method returns before reading preferences or building a
		// request.
		if (!Util.isOnline(this))
			return;
		// The user object stored under "user_info" supplies the id sent in the request; this local
		// variable shadows the userDTO field.
		User userDTO = (User) Util.getObjectFromPref(this, "user_info");
		CheckIsAppRequest catRequest = new CheckIsAppRequest();
		image = R.drawable.small_logo;
		catRequest.setUserId(userDTO.getUserid());
		// The request is serialized to JSON by gson and sent to the app-access endpoint, with this
		// activity as listener and request code 1.
		WebServiceCaller webServiceCaller = new WebServiceCaller(this, this,
				Constant.SERVICE_BASE_URL + Constant.IS_APP_ACCESSIBLE,
				gson.toJson(catRequest), 1, false, false);
		webServiceCaller.execute();
	}

	@Override
	public void onTaskComplete(String response, int requestCode, int resultCode) {

	}


}
