/*
 * Shows, for one property and one day, staff grouped by employee type with each entry's run for
 * that day, the amount brought forward and the cumulative total. setData queries the tally book
 * table for the selected date and property, inserts a header row per employee type with
 * insertHeaderNew, then inflates each entry with createRow while summing the three totals shown
 * below the list. The next and previous buttons move the shared Calendar by one day and rerun
 * setData, and onResume resets it to today. The property arrives as a serialized extra and must be
 * set before setData runs, since the query uses its p_id.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendano.common.Util;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Employee_Type;
import com.fendano.model.Personal_Property;
import com.fendano.model.Personal_Whool_staff_tally_book;
import com.fendano.model.User;

import java.util.ArrayList;
import java.util.Calendar;

public class PersonalStaffListActivity extends BaseFragmentActivity {

	private Calendar cal;
	private LinearLayout list_View_Staff;
	/**
	 * Date string for the query; it is compared with record_date as text, so it must share the
	 * stored format.
	 */
	private String selectedDate = "";
	private double total;
	private User userDTO;
	private Button btn_nextDate, btn_PrevDate;
	private int lastFilledCat_Id = -1;
	private double totalRun, totalBF;
	private ArrayList<Personal_Whool_staff_tally_book> list_Staff;
	private TextView txt_Date, txt_Day, txt_Total_run, txt_Total_bf, txt_Total;
	private Personal_Property propertyDTO;
	private ArrayList<Employee_Type> list_Employee_Type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_woolheander_list);
		init();
		super.onCreate(savedInstanceState);
		// Extras are read after init but before setData, which dereferences propertyDTO.
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().getSerializable("propertyDTO") != null) {
				propertyDTO = (Personal_Property) getIntent().getExtras().getSerializable("propertyDTO");
			}
		}
		setData();

	}

	private void init() {
		setPersonalMenu();
		setFBack();
		setHeader("Staff");
		setRightIcon(R.drawable.btn_add_new);
		cal = Calendar.getInstance();
		userDTO = (User) Util.getObjectFromPref(this, "user_info");
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		list_View_Staff = (LinearLayout) findViewById(R.id.list_woolhandler);
		txt_Date = (TextView) findViewById(R.id.tv_date);
		txt_Day = (TextView) findViewById(R.id.tv_day);
		txt_Total_run = (TextView) findViewById(R.id.tv_run);
		txt_Total_bf = (TextView) findViewById(R.id.tv_bf);
		txt_Total = (TextView) findViewById(R.id.tv_total);
		btn_nextDate = (Button) findViewById(R.id.btn_next);
		btn_PrevDate = (Button) findViewById(R.id.btn_previous);
		setTouchNClick(R.id.btn_next);
		setTouchNClick(R.id.btn_previous);

		// Only employee types whose emp_cat_id column equals 3 are loaded; each one gets a header
		// in insertHeaderNew.
		list_Employee_Type = DatabaseHelper.getInstance(this).getListFromTable(
				Employee_Type.class, String.format("%s=%s", "emp_cat_id", 3));
	}

	@Override
	public void onClick(View v) {

		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_team_menu:
			showPersonalMenu();
			break;
		case R.id.iv_right:
			// The current property is passed on to the add screen under the same key.
			intent = new Intent(this, PersonalAddStaff.class);
			intent.putExtra("propertyDTO", propertyDTO);
			startActivity(intent);
			break;
		case R.id.ivf_back:
			finish();
			break;
		case R.id.btn_next:

			// Calendar.add carries across month and year ends, e.g. stepping forward from 31
			// December gives 1 January of the next year.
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

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen, for example after adding staff, always resets the view to
		// today's date.
		cal = Calendar.getInstance();
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		setData();
	}

	private void setData() {
		// The sums are reset because setData runs again on every date change and resume.
		totalRun = 0;
		totalBF = 0;
		total = 0;

		list_View_Staff.removeAllViews();
		DatabaseHelper db = DatabaseHelper.getInstance(this);

		// Per emp_cat_id: table1 sums run_number over all records up to and including selectedDate
		// into total (max(record_date) gives it the latest record's other columns). table2 sums
		// only that day's run_number. travel_tab takes is_travel from the
		// lowest-id record of that day. Rows come ordered by emp_cat_id, so insertHeaderNew's
		// first match is the start of each group.
		list_Staff = db.getListFromTableWithRowQuery(
				Personal_Whool_staff_tally_book.class,
				String.format(
						"select  name as emp_name,table1.*,travel_tab.is_travel as is_travel,table2.run_number  from user INNER JOIN " +
								" (select *,sum(table1 .run_number) as total,id as isTop,max(record_date) as record_date  from (select * from  personal_whool_staff_tally_book " +
								" where record_date <= '%s' and p_id=%s order by record_date asc) as table1 group by emp_cat_id)" +
								" as table1  left outer join (select sum(run_number) as run_number,emp_cat_id " +
								" from personal_whool_staff_tally_book  where record_date = '%s' and p_id=%s" +
								" group by emp_cat_id) as table2 on table2.emp_cat_id=table1.emp_cat_id left outer join " +
								" (select * from personal_whool_staff_tally_book  where id in " +
								"(select min(id) from personal_whool_staff_tally_book  where record_date='%s' and p_id=%s group by emp_cat_id) ) as travel_tab on travel_tab.emp_cat_id=table1.emp_cat_id  where  user.user_id=table1.emp_id" +
								" order by emp_cat_id", selectedDate, propertyDTO.p_id, selectedDate, propertyDTO.p_id,
								selectedDate, propertyDTO.p_id));

		insertHeaderNew();
		if (list_Staff == null)
			return;

		for (int i = 0; i < list_Staff.size(); i++) {

			Personal_Whool_staff_tally_book staffDTO = list_Staff.get(i);

			// When the latest record falls on the selected day, table2 supplied that day's run, so
			// it is split off the total: a total of 120 with a run of 20 today adds 100 to brought
			// forward and 20 to run. Otherwise the whole total was brought forward from earlier
			// days.
			if (selectedDate.equals(staffDTO.record_date)) {
				totalBF += staffDTO.total - staffDTO.run_number;
				totalRun += staffDTO.run_number;
			} else
				totalBF += staffDTO.total;

			total += staffDTO.total;
			list_View_Staff.addView(createRow(i, staffDTO));

		}
		txt_Date.setText("Date : " + Util.getUserDateFormatforMainList(cal));
		txt_Day.setText("Day Of Week : " + Util.getDay(cal));
		txt_Total.setText("" + Util.roundTo2Decimal(total));
		txt_Total_bf.setText("" + Util.roundTo2Decimal(totalBF));
		txt_Total_run.setText("" + Util.roundTo2Decimal(totalRun));

	}

	// Puts a header row before the first entry of each employee type, or at the end if the type has no entries
	public void insertHeaderNew() {
		boolean isExist = false;
		for (int i = 0; i < list_Employee_Type.size(); i++) {
			isExist = false;
			// For each type the list is scanned from the start; header rows carry emp_cat_id -1,
			// so they only match a type whose id is -1.
			loop1: for (int j = 0; j < list_Staff.size(); j++) {
				if (list_Staff.get(j).emp_cat_id == list_Employee_Type.get(i).e_type_id) {
					Personal_Whool_staff_tally_book headerDTO = new Personal_Whool_staff_tally_book();
					headerDTO.emp_name = list_Employee_Type.get(i).emp_type;
					// Long type names are shortened by substring and the first matching test wins,
					// e.g. a type containing "WOOL CLASSER" shows as "Classer"; names matching
					// none keep their stored text.
					if (headerDTO.emp_name.contains("WOOL PRESSER")) {
						headerDTO.emp_name = "Woolpreser";
					} else if (headerDTO.emp_name.contains("WOOL CLASSER")) {
						headerDTO.emp_name = "Classer";
					} else if (headerDTO.emp_name.contains("EXPERT")) {
						headerDTO.emp_name = "Overseer";
					} else if (headerDTO.emp_name.contains("COOK")) {
						headerDTO.emp_name = "Cook";
					}
					headerDTO.emp_cat_id = -1;
					// Inserting at j shifts the group down by one, so the header sits directly
					// above the group's first entry.
					list_Staff.add(j, headerDTO);
					isExist = true;
					break loop1;
				}
			}
			if (!isExist) {
				Personal_Whool_staff_tally_book headerDTO = new Personal_Whool_staff_tally_book();
				headerDTO.emp_name = list_Employee_Type.get(i).emp_type;
				if (headerDTO.emp_name.contains("WOOL PRESSER")) {
					headerDTO.emp_name = "Woolpreser";
				} else if (headerDTO.emp_name.contains("WOOL CLASSER")) {
					headerDTO.emp_name = "Classer";
				} else if (headerDTO.emp_name.contains("EXPERT")) {
					headerDTO.emp_name = "Overseer";
				} else if (headerDTO.emp_name.contains("COOK")) {
					headerDTO.emp_name = "Cook";
				}
				headerDTO.emp_cat_id = -1;
				// Types with no entries still get a header, appended after all grouped rows in
				// type order.
				list_Staff.add(list_Staff.size(), headerDTO);
			}
		}
	}

	/**
	 * Alternative header pass. For each type it walks the list up to the first row that is not a
	 * header and whose category id is at least the type id, inserts a header there and records the
	 * type index in lastInserted. Rows passed on the way get the logged-in user's name, and a type
	 * with no such row has its header appended.
	 */
	public void insertHeader() {
		int lastInserted = 0;

		int j = 0;
		for (int i = 0; i < list_Employee_Type.size(); i++) {
			Employee_Type employee_Type = list_Employee_Type.get(i);
			for (j = 0; j < list_Staff.size(); j++) {
				Personal_Whool_staff_tally_book personal_Whool_staff_tally_book = list_Staff.get(j);

				if (personal_Whool_staff_tally_book.emp_cat_id == -1
						|| employee_Type.e_type_id > personal_Whool_staff_tally_book.emp_cat_id) {
					list_Staff.get(j).emp_name = userDTO.getName();
				} else {
					Personal_Whool_staff_tally_book headerDTO = new Personal_Whool_staff_tally_book();
					headerDTO.emp_cat_id = -1;
					headerDTO.emp_name = employee_Type.emp_type;
					list_Staff.add(j, headerDTO);
					lastInserted = i;
					break;
				}
			}
			if (lastInserted != i) {
				Personal_Whool_staff_tally_book headerDTO = new Personal_Whool_staff_tally_book();
				headerDTO.emp_cat_id = -1;

				headerDTO.emp_name = employee_Type.emp_type;
				list_Staff.add(headerDTO);
			}

		}
	}

	public View createRow(final int i, final Personal_Whool_staff_tally_book staffDTO) {

		View view;
		// Header rows (emp_cat_id -1) get a name-only row in orange; data rows get the name, the
		// total and the day's columns.
		if (staffDTO.emp_cat_id == -1) {
			// Every header except the one at index 0 first adds an empty row straight to the
			// container as a spacer, so that blank row comes before the header that setData adds
			// after the return.
			if (i != 0) {

				view = LayoutInflater.from(this).inflate(R.layout.row_wool_handlerlist, null);
				list_View_Staff.addView(view);
			}
			lastFilledCat_Id = staffDTO.emp_cat_id;
			view = LayoutInflater.from(this).inflate(R.layout.row_wool_handlerlist, null);

			((TextView) view.findViewById(R.id.txt_woolhandlername)).setText(staffDTO.emp_name);
			((TextView) view.findViewById(R.id.txt_woolhandlername)).setTextColor(getResources().getColor(
					R.color.orange_light));
			return view;
		} else {
			view = LayoutInflater.from(this).inflate(R.layout.row_wool_handlerlist, null);
			view.setTag(i);
			((TextView) view.findViewById(R.id.txt_woolhandlername)).setText(staffDTO.emp_name);
			((TextView) view.findViewById(R.id.txt_totalwhhandler)).setText("" + Util.roundTo2Decimal(staffDTO.total));

			if (selectedDate.equals(staffDTO.record_date)) {

				((TextView) view.findViewById(R.id.txt_run)).setText("" + Util.roundTo2Decimal(staffDTO.run_number));
				((TextView) view.findViewById(R.id.txt_brought_fwd)).setText(
						Util.roundTo2Decimal(staffDTO.total - staffDTO.run_number).equals("0.00") ? "-"
						: Util.roundTo2Decimal(staffDTO.total - staffDTO.run_number));

				// Only "1" and "0" change the travel icon; any other value leaves the layout's
				// default image.
				if (staffDTO.is_travel.equals("1")) {
					((ImageView) view.findViewById(R.id.cb_travel)).setImageResource(R.drawable.icon_correct);
				} else if (staffDTO.is_travel.equals("0")) {
					((ImageView) view.findViewById(R.id.cb_travel)).setImageResource(R.drawable.icon_wrong);
				}

			} else {
				((TextView) view.findViewById(R.id.txt_run)).setText("-");
				((TextView) view.findViewById(R.id.txt_brought_fwd)).setText("" + Util.roundTo2Decimal(staffDTO.total));
			}

		}
		return view;
	}
}
