/*
 * Lists the wool handler tally for one property on one day. The property comes from the
 * "propertyDTO" extra, and the day from a Calendar that starts at today and moves one day at a
 * time with the previous and next buttons. setData runs a single raw query for that property and
 * date, rebuilds the rows and sums the run, brought-forward and overall totals. The add icon opens
 * PersonalAddWoolHandler with the same property, and onResume resets the day to today and reloads.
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
import com.fendano.model.Personal_Handler_Tally_Book;
import com.fendano.model.Personal_Property;
import com.fendano.model.User;

import java.util.ArrayList;
import java.util.Calendar;

public class PersonalWoolHandlerListActivity extends BaseFragmentActivity {
	private ArrayList<Personal_Handler_Tally_Book> list_WoolHandler;
	private LinearLayout list_View_WoolHandler;
	private User userDTO;
	private TextView txt_Date, txt_Day;
	private TextView txt_Total_run, txt_Total_bf, txt_Total;
	private Button btn_nextDate, btn_PrevDate;
	/**
	 * Running sums over the rows of the current query; setData zeroes them before each load.
	 */
	private double totalBF, totalRun, total;
	/**
	 * Source of selectedDate; each change to it is followed by recomputing selectedDate and
	 * calling setData.
	 */
	private Calendar cal;

	/**
	 * Compared as text with record_date, both in the query and when deciding whether a row counts
	 * as "today".
	 */
	private String selectedDate = "";
	private Personal_Property propertyDTO;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_woolheander_list);
		init();
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			if (getIntent().getExtras() != null
					&& getIntent().getExtras().getSerializable("propertyDTO") != null) {
				// propertyDTO has to be set before setData, because the query takes its p_id in
				// three places.
				propertyDTO = (Personal_Property) getIntent().getExtras()
						.getSerializable("propertyDTO");
			}
		}

		// onResume also calls setData, so on first start the list is loaded twice.
		setData();
	}

	private void init() {
		setPersonalMenu();
		setFBack();
		setHeader("Wool Handlers");
		setRightIcon(R.drawable.btn_add_new);
		cal = Calendar.getInstance();
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		userDTO =  (User) Util.getObjectFromPref(this, "user_info");
		list_View_WoolHandler = (LinearLayout) findViewById(R.id.list_woolhandler);
		txt_Date = (TextView) findViewById(R.id.tv_date);
		txt_Day = (TextView) findViewById(R.id.tv_day);
		txt_Total_run = (TextView) findViewById(R.id.tv_run);
		txt_Total_bf = (TextView) findViewById(R.id.tv_bf);
		txt_Total = (TextView) findViewById(R.id.tv_total);
		btn_nextDate = (Button) findViewById(R.id.btn_next);
		btn_PrevDate = (Button) findViewById(R.id.btn_previous);
		setTouchNClick(R.id.btn_next);
		setTouchNClick(R.id.btn_previous);
	}

	private void setData() {
		totalRun = 0;
		totalBF = 0;
		total = 0;

		// Old rows are removed first, so paging between days never stacks rows from earlier loads.
		list_View_WoolHandler.removeAllViews();
		// table1 sums run_number per user over every record up to and including the selected date;
		// max(record_date) makes its other columns those of the latest record.
		// travel_tab takes the first record on that date for is_travel, and table2 sums that
		// date's runs per emp_id. The <= works on strings, so the SQLite date format must sort in
		// date order.
		list_WoolHandler = DatabaseHelper.getInstance(this)
				.getListFromTableWithRowQuery(
						Personal_Handler_Tally_Book.class,
						String.format(

						"select  name ,table1.*,travel_tab.is_travel as is_travel,table2.* "
								+ " from user INNER JOIN "
								+ " (select *,sum(table1 .run_number) as total," + "id as isTop, max(record_date) as record_date " + " from " 
								+ "(select * from  personal_handler_tally_book " + " where record_date <= '%s' and p_id=%s order by record_date asc)" 
								+ " as table1 group by user_id) as table1 "
								+ " left outer join (select *  from personal_handler_tally_book "
								+ "" + "where record_date = '%s' and p_id=%s limit 0,1"
								+ ") as travel_tab "
								+ " left outer join (select sum(run_number) as run_number " + " from personal_handler_tally_book  where record_date = '%s' and p_id=%s group by emp_id) as table2 where "
								+ " user.user_id=table1.emp_id", selectedDate,
								propertyDTO.p_id, selectedDate,
								propertyDTO.p_id, selectedDate, propertyDTO.p_id));
		// With a null list no rows are added, and the date and total labels keep the text they had
		// before.
		if (list_WoolHandler == null) {
			return;
		}
		for (int i = 0; i < list_WoolHandler.size(); i++) {
			Personal_Handler_Tally_Book dto = list_WoolHandler.get(i);
			// record_date here is the latest record on or before the selected date, so this branch
			// means the handler has a record on that day. Example: total 120 and run_number 30
			// adds 90 to brought forward and 30 to run; without a record that day, all 120 counts
			// as brought forward.
			if (selectedDate.equals(dto.record_date)) {
				totalBF = totalBF + (dto.total - dto.run_number);
				totalRun = totalRun + dto.run_number;
			} else {
				totalBF = totalBF + (dto.total);
			}
			// The overall total always gets the full cumulative figure, so total equals brought
			// forward plus run.
			total = total + (dto.total);
			list_View_WoolHandler.addView(createRow(i, dto));
		}

		

		// The labels are built from cal, not selectedDate, so they use the user-facing date
		// format.
		txt_Date.setText("Date : " + Util.getUserDateFormatforMainList(cal));
		txt_Day.setText("Day Of Week : " + Util.getDay(cal));

		txt_Total.setText("" + Util.roundTo2Decimal(total)
				+ "");

		txt_Total_bf.setText("" + Util.roundTo2Decimal(totalBF)
				+ "");

		txt_Total_run.setText("" + Util.roundTo2Decimal(totalRun)
				+ "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		cal = Calendar.getInstance();
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		setData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:

			Intent i = new Intent(this, PersonalAddWoolHandler.class);
			i.putExtra("propertyDTO", propertyDTO);
			startActivity(i);

			break;
		case R.id.iv_team_menu:
			showPersonalMenu();
			break;
		case R.id.ivf_back:

			finish();
			break;
		case R.id.btn_next:

			// Calendar.add carries over month and year boundaries, so paging past the end of a
			// month or year lands on the right day.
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

	public View createRow(int position,
			Personal_Handler_Tally_Book handler_Tally_Book) {
		// The row is inflated with no parent and tagged with its list position.
		View row = LayoutInflater.from(this).inflate(
				R.layout.row_wool_handlerlist, null);
		row.setTag(position);
		((TextView) row.findViewById(R.id.txt_woolhandlername)).setText(userDTO
				.getName());
		((TextView) row.findViewById(R.id.txt_totalwhhandler))
				.setText("" + Util.roundTo2Decimal(handler_Tally_Book.total));
		// For a handler with a record on the selected day, run shows that day's number and brought
		// forward shows total minus run, displayed as "-" when it rounds to "0.00".
		if (selectedDate.equals(handler_Tally_Book.record_date)) {
			((TextView) row.findViewById(R.id.txt_run))
					.setText(""+handler_Tally_Book.run_number);

			((TextView) row.findViewById(R.id.txt_brought_fwd)).setText(Util
					.roundTo2Decimal(handler_Tally_Book.total - handler_Tally_Book.run_number).equals("0.00")?"-":
						"" + Util.roundTo2Decimal(handler_Tally_Book.total - handler_Tally_Book.run_number));
			// Only "1" and "0" change the travel icon; any other value leaves the image that comes
			// from the layout.
			if (handler_Tally_Book.is_travel.equals("1")) {
				((ImageView) row.findViewById(R.id.cb_travel))
						.setImageResource(R.drawable.icon_correct);
			} else if (handler_Tally_Book.is_travel.equals("0")) {
				((ImageView) row.findViewById(R.id.cb_travel))
						.setImageResource(R.drawable.icon_wrong);
			}
		} else {
			((TextView) row.findViewById(R.id.txt_run)).setText("-");

			((TextView) row.findViewById(R.id.txt_brought_fwd))
					.setText("" + Util.roundTo2Decimal(handler_Tally_Book.total));
		}

		return row;
	}

}
