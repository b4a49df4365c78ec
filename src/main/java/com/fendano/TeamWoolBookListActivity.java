/*
 * Lists the wool book bales of one property for a chosen day and shows their summed weight. init
 * reads the Property from the "propertyDTO" extra and starts the day at today, and setData
 * rebuilds the rows on each resume and after each previous or next press. The date is kept across
 * resumes, so returning from adding a bale reloads the same day.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendano.common.Util;
import com.fendano.model.Property;
import com.fendano.model.User;
import com.fendano.model.Whool_Book;

import java.util.ArrayList;
import java.util.Calendar;

public class TeamWoolBookListActivity extends BaseFragmentActivity {

	private LinearLayout	llWhoolbook;
	private User			userDTO;
	private double			total;
	private Calendar		cal;
	private String			selectedDate;
	private Property		propertyDTO;
	/**
	 * Replaced by each setData call; rows are built from it and it is not changed afterwards.
	 */
	private ArrayList< Whool_Book >	list				= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_woolbook_list);
		init();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Reloading on every resume makes bales added on the add screen show up when the user
		// comes back.
		setData();
		super.onResume();
	};

	private void init() {
		setTeamMenu();
		setFBack();
		setHeader("Wool Book");
		setRightIcon(R.drawable.btn_add_new);
		userDTO = (User) Util.getObjectFromPref(this, "user_info");
		
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				if (getIntent().getExtras().getSerializable("propertyDTO") != null) {
					propertyDTO = (Property) getIntent().getExtras().getSerializable("propertyDTO");
					// The label is set only when the extra is present; setData still reads
					// propertyDTO.p_id.
					setViewText(R.id.tv_propertyname, "Property Name : "+propertyDTO.property_name);
				}
			}
		}

		cal = Calendar.getInstance();
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		setTouchNClick(R.id.btn_next);
		setTouchNClick(R.id.btn_previous);
		llWhoolbook = (LinearLayout) findViewById(R.id.ll_woolbook);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivf_back:
				TeamWoolBookListActivity.this.finish();
				break;
			case R.id.iv_right:
				Intent intent = new Intent(TeamWoolBookListActivity.this, TeamAddWoolbook.class);
				Bundle bundle=new Bundle();
				// The same Property is passed on under "propertyDTO" so the add screen works on
				// this property.
				bundle.putSerializable("propertyDTO", this.propertyDTO);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.btn_next:
				cal.add(Calendar.DAY_OF_YEAR, 1);
				selectedDate = Util.getUserDateFormatForSqlite(cal);
				setData();
				break;
			case R.id.btn_previous:
				cal.add(Calendar.DAY_OF_YEAR, -1);
				selectedDate = Util.getUserDateFormatForSqlite(cal);
				setData();
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	public void setData() {
		setViewText(R.id.tv_date, "Date : " + Util.getUserDateFormatforMainList(cal));
		setViewText(R.id.tv_day, "Day Of Week : "+Util.getDay(cal));
		// Rows are fetched for the user's id, selectedDate and the property's p_id; the previous
		// rows are then removed before new ones are added.
		list = db.getAllWhoolBook(userDTO.getId(), selectedDate,propertyDTO.p_id, true);
		llWhoolbook.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view=null;
		// total restarts at zero and adds each bale's weight text parsed as a double. For example,
		// "120.5" and "99.5" give 220.00, and weight text that is not a number makes parseDouble
		// throw a NumberFormatException.
		total = 0;
		for (int i = 0; i < list.size(); i++) {
			view = inflater.inflate(R.layout.row_woolbook_list_item, null);
			Whool_Book whoolBook = list.get(i);
			setViewText(R.id.tv_baleno,whoolBook.bale_no, view);
			setViewText(R.id.tv_bale_brand,whoolBook.bale_brand,view);
			setViewText(R.id.tv_weight,whoolBook.weight,view);
			setViewText(R.id.tv_remark, whoolBook.remark, view);
			// The icons change only for "yes" in any case; any other value leaves the image the
			// layout defines.
			if (whoolBook.loading_check.equalsIgnoreCase("yes")) {
				((ImageView)view.findViewById(R.id.iv_loading)).setImageResource(R.drawable.icon_correct);
			}
			if (whoolBook.classic_spec.equalsIgnoreCase("yes")) {
				((ImageView)view.findViewById(R.id.iv_spac)).setImageResource(R.drawable.icon_correct);
			}
			total+=Double.parseDouble(whoolBook.weight);
			llWhoolbook.addView(view);
		}
		setViewText(R.id.tv_total, Util.roundTo2Decimal(total)+"");
		Log.d("","");
	}

}
