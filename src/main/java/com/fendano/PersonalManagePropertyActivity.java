/*
 * Lists the stored user's personal properties with a live search and links to add, edit and
 * delete. fillList reloads from the database on every resume and every keystroke in the search
 * field, passing the trimmed text to getAllPersonalProperty, and shows the no-record label when
 * nothing comes back. createRow builds each row: tapping it opens PersonalAddPropertyActivity with
 * that property, and its delete icon removes the property from the database, the container and
 * list. The search button instead filters the already loaded list on property_name.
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

import com.fendano.common.Util;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Personal_Property;
import com.fendano.model.User;

import java.util.ArrayList;

public class PersonalManagePropertyActivity extends BaseFragmentActivity {
	ImageView search;
	EditText searchText;
	ArrayList<Personal_Property> list;
	LinearLayout list_property;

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
		setRightIcon(R.drawable.btn_add_new);
		list_property = (LinearLayout) findViewById(R.id.list_property);
		search = (ImageView) findViewById(R.id.iv_search);
		searchText = (EditText) findViewById(R.id.et_search);
		search.setOnClickListener(this);
		// Each change to the search text reruns fillList, so the list follows the typed filter
		// without pressing search.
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
	}

	@Override
	protected void onResume() {
		// Reloading on resume shows properties added or edited in PersonalAddPropertyActivity.
		super.onResume();
		fillList();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_search:

			searchproperty(searchText.getText().toString());

			break;

		case R.id.iv_right:

			startActivity(new Intent(this, PersonalAddPropertyActivity.class));
			break;
		case R.id.ivf_back:
			finish();
			break;
		case R.id.iv_team_menu:
			showPersonalMenu();
			break;

		default:
			super.onClick(v);
			break;
		}

	}

	public void fillList() {
		// The container is cleared first so repeated calls rebuild the rows rather than append to
		// them.
		list_property.removeAllViewsInLayout();
		// The user is read from preferences on every call, and its getId selects whose properties
		// are loaded.
		User user = (User) Util.getObjectFromPref(this, "user_info");
		list = DatabaseHelper.getInstance(this).getAllPersonalProperty((int) user.getId(), searchText.getText().toString().trim());
		if (list.size() > 0) {
			setViewVisibility(R.id.tv_norecord, View.GONE);
			for (int i = 0; i < list.size(); i++) {
				View view = createRow(i, list.get(i));
				// Inserting at i keeps the rows in list order.
				list_property.addView(view, i);
			}
		} else {
			setViewVisibility(R.id.tv_norecord, View.VISIBLE);
		}

	}

	/**
	 * count is used only as the tags on the row and its delete icon.
	 */
	public View createRow(int count, Personal_Property data) {
		View view = LayoutInflater.from(this).inflate(R.layout.row_property, null);
		view.setTag(count);
		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		((TextView) view.findViewById(R.id.txt_name)).setText(data.property_name);
		((TextView) view.findViewById(R.id.txt_owner)).setText(data.property_owner_name);
		((TextView) view.findViewById(R.id.txt_address)).setText(data.property_description);
		((TextView) view.findViewById(R.id.txt_startdate)).setText(data.start_date);
		((TextView) view.findViewById(R.id.txt_enddate)).setText(data.end_date);
		addListener(view, data);
		iv_delete.setTag(count);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remove this row's own property; stored indexes go stale after earlier deletions
				DatabaseHelper db = DatabaseHelper.getInstance(PersonalManagePropertyActivity.this);
				db.deleteRecord(data);
				list_property.removeView(view);
				// The property is removed by object, so the right entry goes even after earlier
				// deletions shifted positions.
				list.remove(data);
			}
		});
		return view;
	}

	private void addListener(View view, Personal_Property data) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row's own property, also when a search shows only some of list.
				Intent i = new Intent(PersonalManagePropertyActivity.this, PersonalAddPropertyActivity.class);
				i.putExtra("property", data);
				startActivity(i);
			}
		});
	}

	/**
	 * A blank name reloads the full list from the database. Otherwise rows are rebuilt from list
	 * with a case-sensitive substring test, so "Hill" matches "Hill Farm" but not "hill farm".
	 * Each new row's count is the number of rows already in the container.
	 */
	private void searchproperty(String name) {
		if (name.equals("")) {
			fillList();
		} else {
			list_property.removeAllViewsInLayout();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).property_name.contains(name)) {
					View view = createRow(list_property.getChildCount(), list.get(i));
					list_property.addView(view);
				}
			}
		}
	}
}
