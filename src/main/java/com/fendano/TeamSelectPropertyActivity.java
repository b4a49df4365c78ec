/*
 * Shows the signed-in user's properties from the local database, filtered by the search field, as
 * one inflated row per property. The list is rebuilt by fillList on each keystroke and on every
 * resume, and the search icon filters the already loaded list instead. Tapping a row asks for
 * confirmation, then opens the tally book, wool book or team report screen depending on the
 * "toScreen" extra, passing the chosen Property under "propertyDTO".
 */
package com.fendano;

import android.content.DialogInterface;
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

public class TeamSelectPropertyActivity extends BaseFragmentActivity implements View.OnClickListener, WebServiceListener {

	private User	userDTO;

	LinearLayout list_property;

	ImageView	search;
	EditText	searchText;

	/**
	 * Holds the result of the latest fillList query; row tags are indexes into it, and
	 * searchproperty filters it rather than querying again.
	 */
	ArrayList< Property >	list;

	/**
	 * Read once in init from the "toScreen" extra; after confirmation it is compared without
	 * regard to case against three names to pick the next screen.
	 */
	private String			toScreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Util.setScreenOrientataion(this);
		// The layout must be set before init, because init looks up views with findViewById and
		// attaches listeners to them.
		setContentView(R.layout.activity_team_mng_property);

		init();
		super.onCreate(savedInstanceState);

	}

	private void checkSubscription() {
		if (Util.isOnline(this)) {
			User userDTO = (User) Util.getObjectFromPref(this, "user_info");
			CheckIsAppRequest req = new CheckIsAppRequest();
			BaseFragmentActivity.image = R.drawable.small_woolbook;
			req.setUserId(userDTO.getUserid());
			new WebServiceCaller(this, TeamSelectPropertyActivity.this,	Constant.SERVICE_BASE_URL + Constant.IS_APP_ACCESSIBLE, gson.toJson(req), 1, false, false).execute();
		}
	}

	private void init() {

		setTeamMenu();
		setFBack();
		setHeader("Property Management");

		list_property = (LinearLayout) findViewById(R.id.list_property);

		search = (ImageView) findViewById(R.id.iv_search);
		searchText = (EditText) findViewById(R.id.et_search);

		search.setOnClickListener(this);

		// Each change to the text queries the database again with the trimmed text, so the rows
		// always follow what is typed.
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				fillList();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		userDTO = (User) Util.getObjectFromPref(this, "user_info");

		if (getIntent() != null && getIntent().getExtras() != null) {
			toScreen = getIntent().getExtras().getString("toScreen");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refilling here means that coming back from another screen shows the current database
		// rows, not a stale list.
		fillList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivf_back:
				finish();
				break;
			case R.id.iv_right:
				startActivity(new Intent(this, TeamAddPropertyActivity.class));
				break;
			case R.id.iv_search:

				searchproperty(searchText.getText().toString());
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	public void fillList() {

		// Old rows are removed first, so each fill replaces the list instead of appending to it.
		list_property.removeAllViewsInLayout();
		// The user id comes from the "user_info" object in preferences, and the trimmed search
		// text goes to getAllProperty, which decides how the text matches.
		list = DatabaseHelper.getInstance(this).getAllProperty((int) ((User) Util.getObjectFromPref(this, "user_info")).getId(), searchText.getText().toString().trim());

		if (list.size() > 0) {

			setViewVisibility(R.id.tv_norecord, View.GONE);
			for (int i = 0; i < list.size(); i++) {
				// Inserting at index i keeps the rows in the order the query returned them.
				list_property.addView(createRow(i, list.get(i)), i);
			}

		} else {
			setViewVisibility(R.id.tv_norecord, View.VISIBLE);
		}

	}

	public View createRow(final int position, final Property item) {

		View mView = LayoutInflater.from(this).inflate(R.layout.row_property, null);
		// The position tag is how the click handler finds the row's Property in list, since the
		// listener reads the tag back rather than using item.
		mView.setTag(position);
		ImageView mdelete = ((ImageView) mView.findViewById(R.id.iv_delete));

		( (TextView) mView.findViewById(R.id.txt_name) ).setText(item.property_name);
		( (TextView) mView.findViewById(R.id.txt_owner) ).setText(item.property_owner_name);
		( (TextView) mView.findViewById(R.id.txt_address) ).setText(item.property_description);
		( (TextView) mView.findViewById(R.id.txt_startdate) ).setText(item.start_date);
		( (TextView) mView.findViewById(R.id.txt_enddate) ).setText(item.end_date);

		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The tag is an Integer, so it is turned into a string and parsed back to get the
				// index into list.
				final int pos = Integer.parseInt(v.getTag().toString());
				final Property prop = list.get(pos);
				Util.showDialog(TeamSelectPropertyActivity.this,"Message", "Are you sure want to select property "+prop.property_name, "Ok", "Cancel",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						Intent intent = null;
						if (toScreen.equalsIgnoreCase("tallybook")) {
							intent = new Intent(TeamSelectPropertyActivity.this, TeamManageTallyBookActivity.class);
						}else if (toScreen.equalsIgnoreCase("woolbook")) {
							intent = new Intent(TeamSelectPropertyActivity.this, TeamWoolBookListActivity.class);
						}else if (toScreen.equalsIgnoreCase("teamrecord")) {
							intent = new Intent(TeamSelectPropertyActivity.this, TeamReportActivity.class);
						}
						
						Bundle extras = new Bundle();
						// The Property is passed as a Serializable under "propertyDTO", the key
						// that the wool book screen reads in its init.
						extras.putSerializable("propertyDTO", list.get(pos));
						intent.putExtras(extras);
						startActivity(intent);
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
			}
		});
		mView.setTag(position);
		mdelete.setVisibility(View.GONE);
		( (TextView) mView.findViewById(R.id.txt_header_delete) ).setVisibility(View.GONE);
		mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return mView;
	}

	private void searchproperty(String search) {

		// An empty search does not filter; it reloads everything through fillList, which uses the
		// same empty field text.
		if (search.equals("")) {
			fillList();
			return;
		}

		list_property.removeAllViewsInLayout();
		// Filters the loaded list with case-sensitive contains on property_name and passes the
		// original index k, so a row's tag still points at the right Property. For example, with
		// list [Hill, Barn, Bay] and "Ba", rows for indexes 1 and 2 are added with tags 1 and 2.
		for (int k = 0; k < list.size(); k++) {
			if (list.get(k).property_name.contains(search)) {
				list_property.addView(createRow(k, list.get(k)));
			}
		}

	}

	@Override
	public void onTaskComplete(String result, int requestCode, int resultCode) {
	}

}
