/*
 * Shows a property's staff tally for one day, grouped under employee-type headers, with run,
 * brought-forward and overall totals. onResume sets the day to today and calls setData, and the
 * previous and next buttons move the day by one and call it again. setData runs a query into
 * list_Staff, insertHeaderNew arranges it into shownRows with header entries, and setData then
 * sums the totals and adds a view from createRow for each entry. Header entries are marked by
 * emp_cat_id -1, which createRow checks.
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
import com.fendano.model.Property;
import com.fendano.model.Wool_staff_tally_book;

import java.util.ArrayList;
import java.util.Calendar;

public class TeamStaffListActivity extends BaseFragmentActivity {

	private TextView			txt_Date, txt_Day, txt_Total_run, txt_Total_bf, txt_Total;
	private Button				btn_PrevDate, btn_nextDate;
	private LinearLayout		list_View_Staff;
	/**
	 * list_Staff holds the raw query rows; shownRows is the display order with header entries
	 * mixed in and is rebuilt on each setData.
	 */
	private ArrayList<Wool_staff_tally_book>	list_Staff,shownRows=new ArrayList<>();

	private Property			propertyDTO;

	/**
	 * Loaded once in init with the condition emp_cat_id=3; each entry becomes one group header, in
	 * the order returned.
	 */
	private ArrayList<Employee_Type>		list_Employee_Type;

	/**
	 * The day on screen; the buttons shift it, and onResume resets it to the current time.
	 */
	private Calendar			cal;
	private String				selectedDate = "";
	private double				total, totalBF, totalRun;

	private int					lastFilledCat_Id = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_woolheander_list);

		init();

		super.onCreate(savedInstanceState);
		// propertyDTO is set here, before onResume, which calls setData and uses propertyDTO.p_id
		// in the query.
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				if (getIntent().getExtras().getSerializable("propertyDTO") != null) {
					propertyDTO = (Property) getIntent().getExtras().getSerializable("propertyDTO");
				}
			}
		}
	}

	private void init() {
		setTeamMenu();
		setFBack();
		setHeader("Staff");
		setRightIcon(R.drawable.btn_add_new);

		cal = Calendar.getInstance();
		// selectedDate is compared as text with record_date, both in the quoted SQL values and in
		// the equals checks, so it must match the stored date format exactly.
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
		list_Employee_Type=DatabaseHelper.getInstance(this).getListFromTable(Employee_Type.class, String.format("%s=%s", "emp_cat_id",3));
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.ivf_back:
				finish();
				break;
			case R.id.iv_right:
				Intent intent= new Intent(this, TeamAddStaff.class);
				intent.putExtra("propertyDTO", propertyDTO);
				startActivity(intent);
				break;
			case R.id.btn_next:
				// Calendar.add carries across month and year ends, so stepping forward from the
				// last day of a month gives the first of the next.
				cal.add(Calendar.DAY_OF_YEAR, 1);
				selectedDate =Util.getUserDateFormatForSqlite(cal);
				setData();
				break;
			case R.id.btn_previous:
				cal.add(Calendar.DAY_OF_YEAR, -1);
				selectedDate =Util.getUserDateFormatForSqlite(cal);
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
		// Each resume, including the return from adding staff, jumps back to today instead of
		// keeping the day being viewed.
		cal = Calendar.getInstance();
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		setData();
	}

	/**
	 * Recomputes the list and the three totals from zero for selectedDate. In the query, table1
	 * sums each employee's run_number over all records up to and including the day as total, and
	 * table2 sums only that day's records; max(record_date) makes table1's other columns, record_date
	 * among them, come from the employee's latest record up to the day. travel_tab takes is_travel
	 * from the employee's lowest-id record on that day. The inner join leaves out employees with no
	 * record up to the day.
	 */
	private void setData() {
		totalRun = 0;
		totalBF = 0;
		total = 0;
		list_View_Staff.removeAllViews();
		DatabaseHelper db = DatabaseHelper.getInstance(this);
		list_Staff = db.getListFromTableWithRowQuery(Wool_staff_tally_book.class, String.format("select  emp_name,table1.*,travel_tab.is_travel as is_travel,table2.run_number " +
				"  from employee " +
				" INNER JOIN  (select *,sum(table1 .run_number) as total,max(table1.record_date),id as isTop " +
				" from (select * from  Wool_staff_tally_book  where record_date <= '%s' and p_id=%s order by record_date asc) as table1 group by emp_id) as table1 " +
				" left outer join (select sum(run_number) as run_number,emp_id from  Wool_staff_tally_book  where record_date = '%s' and p_id=%s group by emp_id) as table2 on table2.emp_id = table1.emp_id " +
				" left outer join (select * from  Wool_staff_tally_book where id in (select min(id) from  Wool_staff_tally_book where record_date='%s' and p_id=%s group by emp_id) ) as travel_tab on travel_tab.emp_id=table1.emp_id" +
				" where  employee.emp_id=table1.emp_id order by emp_cat_id",
				selectedDate,propertyDTO.p_id,
				selectedDate,propertyDTO.p_id,
				selectedDate,propertyDTO.p_id));
		// Rebuilds shownRows, which is what the rows below are drawn from.
		insertHeaderNew();
		if (list_Staff == null) { return; }

		for (int i = 0; i < shownRows.size(); i++) {
			Wool_staff_tally_book wool = shownRows.get(i);
			// When the latest record is on the day shown, total already includes that day's run.
			// For example, total 120 and run 20 add 100 brought forward and 20 run. Otherwise the
			// whole total counts as brought forward.
			if (selectedDate.equals(wool.record_date)) {
				totalBF += (wool.total - wool.run_number);
				totalRun += (wool.run_number);
			} else {
				totalBF += (wool.total);
			}
			total += wool.total;
			list_View_Staff.addView(createRow(i, wool));
		}

		txt_Date.setText("Date : " + Util.getUserDateFormatforMainList(cal));
		txt_Day.setText("Day Of Week : " + Util.getDay(cal));
		// All three labels are rounded through roundTo2Decimal only after the loop, so the sums
		// are kept at full precision.
		txt_Total.setText(Util.roundTo2Decimal(total) + "");
		txt_Total_bf.setText(Util.roundTo2Decimal(totalBF) + "");
		txt_Total_run.setText(Util.roundTo2Decimal(totalRun) + "");
	}
	
	/**
	 * Clears shownRows, then for each employee type adds a header entry followed by every staff
	 * record whose emp_cat_id equals that type's e_type_id. Records that match no type are not
	 * added.
	 */
	public void insertHeaderNew(){
		shownRows.clear();
		// Groups follow the order of list_Employee_Type, and within a group the staff keep the
		// query's order.
		for (int i = 0; i < list_Employee_Type.size(); i++) {
			Wool_staff_tally_book header = new Wool_staff_tally_book();
			header.emp_name = list_Employee_Type.get(i).emp_type;
			// The checks are case-sensitive and run in order, so the first matching substring
			// decides the label; a type that matches none keeps its emp_type text.
			if (header.emp_name.contains("WOOL PRESSER")) {
				header.emp_name="Woolpreser";
			}
			else if (header.emp_name.contains("WOOL CLASSER")) {
				header.emp_name="Classer";
			}
			else if (header.emp_name.contains("EXPERT")) {
				header.emp_name="Overseer";
			}
			else if (header.emp_name.contains("COOK")) {
				header.emp_name="Cook";
			}
			// -1 marks this entry as a header; createRow draws it as a heading rather than as a
			// staff row.
			header.emp_cat_id= -1;
			shownRows.add(header);
			for (int j = 0; j < list_Staff.size(); j++) {
				if(list_Staff.get(j).emp_cat_id==list_Employee_Type.get(i).e_type_id)
					shownRows.add(list_Staff.get(j));
			}
			
		}
		
	}
	
	/**
	 * set Header for woolhandler category wise
	 */
	private void setHeading(){
		// Appends one labelled header per employee type to shownRows without clearing it first and
		// without adding any staff.
		for (int i = 0; i < list_Employee_Type.size(); i++) {
			Wool_staff_tally_book header = new Wool_staff_tally_book();
			header.emp_name = list_Employee_Type.get(i).emp_type;
			if (header.emp_name.contains("WOOL PRESSER")) {
				header.emp_name="Woolpreser";
			}
			else if (header.emp_name.contains("WOOL CLASSER")) {
				header.emp_name="Classer";
			}
			else if (header.emp_name.contains("EXPERT")) {
				header.emp_name="Overseer";
			}
			else if (header.emp_name.contains("COOK")) {
				header.emp_name="Cook";
			}
			header.emp_cat_id= -1;
			shownRows.add(header);
		}
	}

	/**
	 * For each type, inserts a header into list_Staff before the first non-header record whose
	 * emp_cat_id is at least the type's e_type_id. This relies on list_Staff being ordered by
	 * emp_cat_id, as the query's order by gives. last keeps the index of the type that last got a
	 * header, and the header is appended at the end only when last is not i after the inner loop.
	 */
	public void insertHeader() {
		int last = 0;
		for (int i = 0; i < list_Employee_Type.size(); i++) {
			Employee_Type empType = list_Employee_Type.get(i);
			for (int j = 0; j < list_Staff.size(); j++) {
				Wool_staff_tally_book staff = list_Staff.get(j);
				if (staff.emp_cat_id == -1) {
					continue;
				}
				if (empType.e_type_id <= staff.emp_cat_id) {
					Wool_staff_tally_book header = new Wool_staff_tally_book();
					header.emp_cat_id = -1;
					header.emp_name = empType.emp_type;
					list_Staff.add(j, header);
					last = i;
					break;
				}
			}
			if (last != i) {
				Wool_staff_tally_book header = new Wool_staff_tally_book();
				header.emp_cat_id = -1;
				header.emp_name = empType.emp_type;
				list_Staff.add(header);
			}

		}
	}

	public View createRow(int position, Wool_staff_tally_book whool) {
		if (whool.emp_cat_id == -1) {
			// Every header except the first gets an empty row added straight to list_View_Staff.
			// setData adds the returned header after it, so the empty row separates the groups.
			if (position != 0) {
				View mView = LayoutInflater.from(this).inflate(R.layout.row_wool_handlerlist, null);
				list_View_Staff.addView(mView);
			}
			lastFilledCat_Id = whool.emp_cat_id;
			View mView = LayoutInflater.from(this).inflate(R.layout.row_wool_handlerlist, null);
			((TextView) mView.findViewById(R.id.txt_woolhandlername)).setText(whool.emp_name);
			((TextView) mView.findViewById(R.id.txt_woolhandlername)).setTextColor(getResources().getColor(R.color.orange_light));
			return mView;
		} else {
			View mView = LayoutInflater.from(this).inflate(R.layout.row_wool_handlerlist, null);
			mView.setTag(position);
			((TextView) mView.findViewById(R.id.txt_woolhandlername)).setText(whool.emp_name);
			((TextView) mView.findViewById(R.id.txt_totalwhhandler)).setText(Util.roundTo2Decimal(whool.total) + "");
			// Uses the same date test as the totals: on the day, run is shown and brought forward
			// is total minus run, shown as "-" when it rounds to "0.00" (total 50, run 50). The
			// travel icon is set only for "1" or "0". On other days run is "-" and brought forward
			// is the whole total.
			if (selectedDate.equals(whool.record_date)) {
				((TextView) mView.findViewById(R.id.txt_run)).setText(Util.roundTo2Decimal(whool.run_number) + "");
				((TextView) mView.findViewById(R.id.txt_brought_fwd)).setText(Util.roundTo2Decimal(( whool.total - whool.run_number )).equals("0.00") ? "-" : Util.roundTo2Decimal(( whool.total - whool.run_number )));
				if (whool.is_travel.equals("1")) {
					((ImageView) mView.findViewById(R.id.cb_travel)).setImageResource(R.drawable.icon_correct);
				} else if (whool.is_travel.equals("0")) {
					((ImageView) mView.findViewById(R.id.cb_travel)).setImageResource(R.drawable.icon_wrong);
				}
			} else {
				((TextView) mView.findViewById(R.id.txt_run)).setText("-");
				((TextView) mView.findViewById(R.id.txt_brought_fwd)).setText(Util.roundTo2Decimal(whool.total) + "");
			}
			return mView;
		}
	}
}
