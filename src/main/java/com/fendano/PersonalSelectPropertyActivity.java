/*
 * Lists the user's personal properties as inflated rows and, after a confirm dialog, opens the
 * next screen with the chosen property serialized under "propertyDTO". The launching intent's
 * toScreen picks the target: "tallybook" leads to the tally book screen and "report" to the
 * payslip screen. fillList rebuilds the list from the database on each resume and each edit of the
 * search field, while the search icon filters the last loaded list in memory.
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

import com.fendano.common.Util;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Personal_Property;
import com.fendano.model.User;

import java.util.ArrayList;

public class PersonalSelectPropertyActivity extends BaseFragmentActivity {

	ImageView search;
	LinearLayout list_property;
	/**
	 * Holds the rows from the latest fillList; searchproperty filters this list without querying
	 * again.
	 */
	ArrayList<Personal_Property> list;
	EditText searchText;
	private User userDTO;
	private String toScreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_mng_property);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		setPersonalMenu();
		setFBack();
		setHeader("Property Management");
		list_property = (LinearLayout) findViewById(R.id.list_property);
		search = (ImageView) findViewById(R.id.iv_search);
		searchText = (EditText) findViewById(R.id.et_search);

		search.setOnClickListener(this);
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Every edit re-queries the database with the current text, so the shown rows
				// follow the field.
				fillList();
			}
		});
		userDTO = (User) Util.getObjectFromPref(this, "user_info");

		if (getIntent() != null && getIntent().getExtras() != null) {
			// Read once here; the row dialogs compare it later to choose the next screen.
			toScreen = getIntent().getExtras().getString("toScreen");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		fillList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_team_menu:
			showPersonalMenu();
			break;
		case R.id.ivf_back:
			finish();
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
		// Existing rows are removed first so repeated calls never duplicate entries.
		list_property.removeAllViewsInLayout();
		DatabaseHelper db = DatabaseHelper.getInstance(this);
		// The user id is read from the stored user_info object on each call and cast to int, and
		// the search text is trimmed before it is passed as the filter.
		list = db.getAllPersonalProperty(
				(int) ((User) Util.getObjectFromPref(this, "user_info")).getId(), searchText.getText().toString()
						.trim());

		if (list.size() > 0) {
			setViewVisibility(R.id.tv_norecord, View.GONE);
			for (int i = 0; i < list.size(); i++) {

				// Index i both places the row and, through createRow, becomes its tag.
				list_property.addView(createRow(i, list.get(i)), i);
			}
		} else {
			setViewVisibility(R.id.tv_norecord, View.VISIBLE);
		}

	}

	public View createRow(final int i, Personal_Property personal_Property) {
		// Each call inflates a fresh row; the delete icon and its column header are hidden because
		// this screen only selects.
		View view = LayoutInflater.from(this).inflate(R.layout.row_property, null);
		view.setTag(i);
		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		((TextView) view.findViewById(R.id.txt_name)).setText(personal_Property.property_name);

		((TextView) view.findViewById(R.id.txt_owner)).setText(personal_Property.property_owner_name);
		((TextView) view.findViewById(R.id.txt_address)).setText(personal_Property.property_description);
		((TextView) view.findViewById(R.id.txt_startdate)).setText(personal_Property.start_date);

		((TextView) view.findViewById(R.id.txt_enddate)).setText(personal_Property.end_date);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row's own property, also when a search shows only some of list.
				Util.showDialog(PersonalSelectPropertyActivity.this, "Message", "Are you sure want to select property "
						+ personal_Property.property_name, "Ok", "Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						// equalsIgnoreCase accepts any letter case, so "Report" matches as well as
						// "report".
						if (toScreen.equalsIgnoreCase("tallybook")) {
							intent = new Intent(PersonalSelectPropertyActivity.this,
									PersonalManageTallyBookActivity.class);
						} else if (toScreen.equalsIgnoreCase("report")) {
							intent = new Intent(PersonalSelectPropertyActivity.this, PersonalPaySlipActivity.class);
						}

						Bundle b = new Bundle();
						b.putSerializable("propertyDTO", personal_Property);
						intent.putExtras(b);
						startActivity(intent);
						dialog.dismiss();
					}

				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

			}
		});
		view.setTag(i);
		iv_delete.setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.txt_header_delete)).setVisibility(View.GONE);

		return view;
	}

	private void searchproperty(String key) {

		// An empty key reloads from the database instead of filtering, so clearing the field
		// restores the full query result.
		if (key.equals("")) {
			fillList();
		} else {
			list_property.removeAllViewsInLayout();
			for (int i = 0; i < list.size(); i++) {
				// Matching is a case-sensitive substring test on property_name only, so "farm"
				// does not match "Farm". The index passed is the count of rows already added, so
				// tags run from 0 among the matches.
				if (list.get(i).property_name.contains(key)) {
					list_property.addView(createRow(list_property.getChildCount(), list.get(i)));

				}
			}
		}

	}
}
