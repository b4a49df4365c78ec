/*
 * Records the signed-in user's run numbers by staff type for one property and date, and lists that
 * day's records with a running total. The property comes from the launching intent and the user
 * from preferences, and fillData and addStaff read both. fillData reloads the day's records from
 * the database, rebuilds one row per record and sums the runs. Add, reset, date change and delete
 * all end in fillData, so list_staff and the row views stay index-aligned. Tapping a row loads it
 * into the form in edit mode, so Add replaces that record instead of inserting a new one. The
 * travel checkbox is offered only on the first record of a staff type for a date, decided by isTop
 * from the query and by isEmployeeAlreadyExist.
 */
package com.fendano;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendano.common.DatePickerFragment;
import com.fendano.common.Util;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Employee;
import com.fendano.model.Employee_Type;
import com.fendano.model.Personal_Property;
import com.fendano.model.Personal_Whool_staff_tally_book;
import com.fendano.model.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PersonalAddStaff extends BaseFragmentActivity {

	private ArrayList<Employee> list_employee;
	/**
	 * Records shown for the selected date and property, in the same order as the rows in
	 * listView_staff, so a list index is also a child index.
	 */
	private ArrayList<Personal_Whool_staff_tally_book> list_staff;
	private EditText selectDate, selectedStaff, staffType, runNumber;
	private Button btnAdd, btnReset;

	private LinearLayout listView_staff;

	/**
	 * Position in list_staff of the record being edited; read only when isEditMode is true.
	 */
	private int selectedStaffIndex = -1;
	private Calendar cal;
	/**
	 * The selected date in database format; it both filters the list query and becomes record_date
	 * of saved records.
	 */
	private String selectedDate = "";
	private View selectedView;
	/**
	 * Record last tapped in the list; isEmployeeAlreadyExist compares against it while in edit
	 * mode.
	 */
	private Personal_Whool_staff_tally_book staffDTO;

	private CheckBox isTravel;

	private TextView totalRun;
	private User userDTO;
	/**
	 * True after a row is tapped: Add then overwrites that row's record by id instead of
	 * inserting.
	 */
	private boolean isEditMode;

	private Personal_Property propertyDTO;

	/**
	 * Both type lists hold the same query result; list_emp_cat feeds the type dialog, whose
	 * positions index into it, and list_emp_catMain maps an emp_cat_id back to a name for rows and
	 * the form.
	 */
	private ArrayList<Employee_Type> list_emp_cat;
	private ArrayList<Employee_Type> list_emp_catMain;

	/**
	 * -1 means no staff type is chosen, which validateForm rejects.
	 */
	private int selectedCatId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(PersonalAddStaff.this);
		setContentView(R.layout.activity_team_staff_add);
		super.onCreate(savedInstanceState);
		// propertyDTO is needed, because every list query and every save reads its p_id.
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().getSerializable("propertyDTO") != null) {
				propertyDTO = (Personal_Property) getIntent().getExtras().getSerializable("propertyDTO");
			}
		}
		init();

		// Both type lists must be loaded before fillData, which uses list_emp_catMain to name each
		// row's type.
		list_emp_catMain = db.getListFromTable(
				Employee_Type.class,
				String.format("%s=%s", "emp_cat_id", Integer.valueOf(3)));

		list_emp_cat = db.getListFromTable(
				Employee_Type.class,
				String.format("%s=%s", "emp_cat_id", Integer.valueOf(3)));

		fillData();
	}

	private void init() {
		setPersonalMenu();
		setRight();
		setFBack();
		setHeader("Staff");
		cal = Calendar.getInstance();

		userDTO = (User) Util.getObjectFromPref(PersonalAddStaff.this,
				"user_info");

		selectDate = (EditText) findViewById(R.id.btn_date);

		selectedStaff = (EditText) findViewById(R.id.btn_staffname);
		// The form always shows the signed-in user as the staff member, and records are saved
		// under that user's database id.
		selectedStaff.setText(userDTO.getName());

		staffType = (EditText) findViewById(R.id.btn_staff);
		runNumber = (EditText) findViewById(R.id.btn_run);
		totalRun = (TextView) findViewById(R.id.tv_bf);

		isTravel = (CheckBox) findViewById(R.id.cb_travel1);

		btnAdd = (Button) findViewById(R.id.btn_add);
		btnReset = (Button) findViewById(R.id.btn_reset);

		listView_staff = (LinearLayout) findViewById(R.id.lst_woolhandler);

		// The form starts on today's date, kept in two forms: database format for queries and
		// display format for the field.
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		selectDate.setText("Date : " + Util.getUserDateFormat(cal));

		setTouchNClick(R.id.btn_date);
		setTouchNClick(R.id.btn_staffname);
		setTouchNClick(R.id.btn_staff);

		setTouchNClick(R.id.btn_add);
		setTouchNClick(R.id.btn_reset);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.btn_add:
			Util.hideKeyboard(PersonalAddStaff.this);
			addStaff();
			// This runs even when validation fails; after a successful save addStaff has reset the
			// date to today, so the refreshed list is today's.
			this.fillData();
			break;

		case R.id.btn_date:
			showDatePicker();
			break;

		case R.id.btn_reset:
			// A fresh Calendar puts the date back to today before reset() copies it into both date
			// values.
			cal = Calendar.getInstance();
			runNumber.setText("");
			reset();
			fillData();
			break;

		case R.id.btn_staff:
			showStaffTypeDialog();
			break;

		case R.id.iv_team_menu:
			showPersonalMenu();
			break;
		}
	}

	/**
	 * Returns the form to adding a new record: travel unchecked, no staff type, date taken from
	 * cal, edit mode off and no row highlighted. It does not clear runNumber or cal, so callers do
	 * that first.
	 */
	private void reset() {
		isTravel.setChecked(false);
		staffType.setText("");

		selectedCatId = -1;

		selectDate.setText("Date : " + Util.getUserDateFormat(cal));
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		isEditMode = false;
		if (selectedView != null)
			((LinearLayout) selectedView.findViewById(R.id.ll_layer))
					.setVisibility(View.GONE);
	}

	public void showDatePicker() {
		Calendar c = new GregorianCalendar();
		DatePickerFragment datePickerFragment = new DatePickerFragment(
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month,
							int day) {

						// Calendar months are zero-based, the same as the month DatePicker
						// reports.
						cal.set(year, month, day);
						setViewText(R.id.btn_date, "Date : "
								+ Util.getUserDateFormat(cal));
						selectedDate = Util.getUserDateFormatForSqlite(cal);
						// The tapped record is not in the new date's list, so the form leaves edit
						// mode.
						isEditMode = false;

						fillData();
						// Rechecks the already chosen staff type against the new date's records,
						// which decides whether travel can be ticked.
						isEmployeeAlreadyExist(selectedCatId);
					}

				}, cal, c.get(Calendar.YEAR));
		datePickerFragment.show(getSupportFragmentManager(), "");
	}

	public void showStaffTypeDialog() {

		AlertDialog.Builder a_builder = new AlertDialog.Builder(
				PersonalAddStaff.this);

		// Dialog positions match list_emp_cat indexes, so the clicked position picks the type
		// directly.
		String[] items = new String[list_emp_cat.size()];

		for (int i = 0; i < list_emp_cat.size(); i++) {
			items[i] = list_emp_cat.get(i).emp_type;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				PersonalAddStaff.this, android.R.layout.select_dialog_item,
				items);

		a_builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores the type's id for saving, then updates the travel box for that type.
				setViewText(R.id.btn_staff, list_emp_cat.get(which).emp_type);
				selectedCatId = (int) list_emp_cat.get(which).e_type_id;

				isEmployeeAlreadyExist(selectedCatId);
			}
		});
		a_builder.show();
	}

	private void addStaff() {
		if (!validateForm())
			return;

		// This local record shadows the staffDTO field, so the tapped record object is left
		// unchanged.
		Personal_Whool_staff_tally_book staffDTO = new Personal_Whool_staff_tally_book();
		staffDTO.emp_id = userDTO.getDbuserId();
		staffDTO.is_travel = isTravel.isChecked() ? "1" : "0";
		staffDTO.record_date = selectedDate;
		staffDTO.run_number = Double.parseDouble(runNumber.getText()
				.toString());
		staffDTO.user_id = (int) ((User) Util.getObjectFromPref(
				PersonalAddStaff.this, "user_info")).getId();
		// added_on is the form's date, not the moment of saving.
		staffDTO.added_on = Util.getUserDateFormat(cal);
		staffDTO.p_id = (int) propertyDTO.p_id;

		staffDTO.emp_cat_id = selectedCatId;

		if (!isEditMode) {
			DatabaseHelper.getInstance(PersonalAddStaff.this).insertRow(
					staffDTO);
		} else {
			// Reusing the edited record's id makes insertReplaceRow overwrite it;
			// selectedStaffIndex still matches list_staff here because fillData has not run yet.
			staffDTO.id = list_staff.get(selectedStaffIndex).id;
			DatabaseHelper.getInstance(PersonalAddStaff.this)
					.insertReplaceRow(staffDTO);
		}

		// After saving, the form goes back to today's date and to add mode.
		cal = Calendar.getInstance();
		runNumber.setText("");
		reset();
	}

	/**
	 * Example: "1.5" becomes "15" and passes; "." becomes "" and fails.
	 */
	public boolean validateForm() {
		if (selectedCatId == -1) {
			Util.showDialog(PersonalAddStaff.this, "Please select staff type",
					"");
			return false;
		} else if (runNumber.getText().toString().replace(".", "").equals("")) {
			// No digit: empty, or a lone decimal point, which the run field also accepts.
			Util.showDialog(PersonalAddStaff.this, "Please enter run number",
					"");
			setEditTextFocus(R.id.btn_run);
			return false;
		}
		return true;
	}

	public View createRow(int i, Personal_Whool_staff_tally_book staffDTO) {
		View row = LayoutInflater.from(PersonalAddStaff.this).inflate(
				R.layout.row_staff_tally_book, null);
		// The tag is the list index, and fillData rebuilds every row on each change, so tags stay
		// equal to positions.
		row.setTag(i);
		ImageView iv_delete = (ImageView) row.findViewById(R.id.iv_delete);

		((TextView) row.findViewById(R.id.txt_sn)).setText("" + (i + 1));
		((TextView) row.findViewById(R.id.txt_staff)).setText(userDTO.getName());
		((TextView) row.findViewById(R.id.txt_run_number)).setText(Util
				.roundTo2Decimal("" + staffDTO.run_number));

		// When no type matches, the layout's default type text stays.
		for (Employee_Type type : list_emp_catMain) {
			if (type.e_type_id == staffDTO.emp_cat_id) {
				((TextView) row.findViewById(R.id.txt_staff_type))
						.setText(type.emp_type);
			}
		}

		// Only the first record of each staff type carries the travel flag
		if (staffDTO.id == staffDTO.isTop) {
			if (staffDTO.is_travel.equals("1")) {
				((ImageView) row.findViewById(R.id.cb_travel))
						.setImageResource(R.drawable.icon_correct);
			} else {
				((ImageView) row.findViewById(R.id.cb_travel))
						.setImageResource(R.drawable.icon_wrong);
			}
		}

		iv_delete.setTag(i);

		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int pos = (Integer) v.getTag();

				DatabaseHelper db = DatabaseHelper
						.getInstance(PersonalAddStaff.this);

				// Order matters: the record is read for deletion and for its run before
				// list_staff.remove shifts the later entries.
				db.deleteRecord(list_staff.get(pos), false);
				listView_staff.removeViewAt(pos);

				double total = Double.parseDouble(totalRun.getText()
						.toString());

				// Example: a shown total of 7.5 minus a run of 2.5 displays "5.0".
				total = total - list_staff.get(pos).run_number;

				totalRun.setText("" + total);

				list_staff.remove(pos);

				cal = Calendar.getInstance();
				runNumber.setText("");
				reset();
				// fillData then rebuilds all rows and the total from the database, renumbering the
				// tags.
				fillData();

			}
		});

		addListener(row, i);

		return row;
	}

	private void addListener(View v, int i) {
		v.setTag(i);

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final ImageView travelIcon = (ImageView) v
						.findViewById(R.id.cb_travel);

				// The child index is used here instead of the tag; both equal the record's
				// position in the list.
				int i = listView_staff.indexOfChild(v);

				staffDTO = list_staff.get(i);

				runNumber.setText("" + staffDTO.run_number);

				// isTop equals the record's id only on the day's first record of its staff type,
				// so only that record may edit the travel flag; for a later one it is cleared.
				if (staffDTO.id == staffDTO.isTop) {
					isTravel.setVisibility(View.VISIBLE);
					if (staffDTO.is_travel.equals("1")) {
						isTravel.setChecked(true);
					} else {
						isTravel.setChecked(false);
					}
				} else {
					isTravel.setChecked(false);
					isTravel.setVisibility(View.INVISIBLE);
				}

				selectedStaff.setText(userDTO.getName());
				// Only the displayed date changes; selectedDate already equals the record's date
				// because the list is filtered by it.
				selectDate.setText("Date : "
						+ Util.getUserDateFormatFromString(staffDTO.record_date));
				selectedStaffIndex = i;

				Log.d("", travelIcon.getDrawable() == null ? "null"
						: "not null");

				isEditMode = true;

				selectedCatId = staffDTO.emp_cat_id;

				for (Employee_Type type : list_emp_catMain) {
					if (type.e_type_id == staffDTO.emp_cat_id) {
						staffType.setText(type.emp_type);
					}
				}

				// Highlights this row and removes the highlight from the previously tapped one.
				setViewBg(v);

			}
		});
	}

	private void fillData() {

		// Clearing first keeps rows from piling up across refreshes.
		listView_staff.removeAllViews();

		// isTop is set on the first record of each staff type for the selected date
		list_staff = DatabaseHelper
				.getInstance(PersonalAddStaff.this)
				.getListFromTableWithRowQuery(
						Personal_Whool_staff_tally_book.class,
						String.format(
								"SELECT name,table2.*,user.user_id as total  FROM user  "
										+ "INNER JOIN  (SELECT * FROM (select * from personal_whool_staff_tally_book where record_date like \"%s\" and p_id=%s) as table1 "
										+ " LEFT OUTER JOIN   (select min(id) as isTop  from  (select * from personal_whool_staff_tally_book where record_date like \"%s\" and p_id=%s order by id desc) "
										+ " group by emp_cat_id) as newtable ON table1.id = newtable.isTop)  as table2  ON user.user_id = table2.emp_id ;",
								selectedDate, propertyDTO.p_id, selectedDate,
								propertyDTO.p_id));

		// On a null result the total shown before stays as it was.
		if (list_staff == null)
			return;

		double total = 0;
		for (int i = 0; i < list_staff.size(); i++) {
			total = total + (list_staff.get(i).run_number);
			listView_staff.addView(createRow(i, list_staff.get(i)));
		}

		// Example: runs of 2.5 and 3 display "5.5".
		totalRun.setText("" + total);

		runNumber.clearFocus();

	}

	/**
	 * Decides whether the travel box may be used for the chosen staff type. If another record of
	 * that type already exists for the selected date, the box is unchecked and hidden. In edit
	 * mode, records sharing the edited record's own type never count, so keeping the same type
	 * leaves travel available on the day's first record of that type and hidden on a later one.
	 */
	private void isEmployeeAlreadyExist(long catId) {
		boolean isTypeAlreadyEntered = false;

		// Outside edit mode, any record of the chosen type on this date counts.
		if (list_staff != null)
			if (!isEditMode) {
				for (int i = 0; i < list_staff.size(); i++) {
					if (list_staff.get(i).emp_cat_id == catId) {
						isTypeAlreadyEntered = true;
					}
				}
			} else {
				// In edit mode, records of the edited record's own type are skipped.
				for (int i = 0; i < list_staff.size(); i++) {
					if (list_staff.get(i).emp_cat_id == catId
							&& list_staff.get(i).emp_cat_id != staffDTO.emp_cat_id) {
						isTypeAlreadyEntered = true;
					}
				}
			}

		if (isTypeAlreadyEntered) {

			isTravel.setChecked(false);
			isTravel.setVisibility(View.INVISIBLE);

		} else {

			// The type is free on this date; if the edited record is the day's first of its type,
			// the box goes back to that record's saved travel value.
			if (isEditMode) {

				if (staffDTO.id == staffDTO.isTop) {
					isTravel.setVisibility(View.VISIBLE);
					if (staffDTO.is_travel.equals("1")) {
						isTravel.setChecked(true);
					} else {
						isTravel.setChecked(false);
					}
				}
			}

			// Example: editing a later record of type 5 and keeping type 5 counts no other records
			// but still hides the box; choosing a type unused on this date shows it.
			if (isEditMode && staffDTO.id != staffDTO.isTop && catId == staffDTO.emp_cat_id) {
				isTravel.setChecked(false);
				isTravel.setVisibility(View.INVISIBLE);
			} else
				isTravel.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Single-selection highlight: only the current row's ll_layer overlay is visible.
	 */
	public void setViewBg(View v) {

		if (selectedView != null)
			((LinearLayout) selectedView.findViewById(R.id.ll_layer))
					.setVisibility(View.GONE);

		selectedView = v;
		((LinearLayout) v.findViewById(R.id.ll_layer))
				.setVisibility(View.VISIBLE);
	}
}
