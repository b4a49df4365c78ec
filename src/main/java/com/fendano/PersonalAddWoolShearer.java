/*
 * Records the signed-in user's shearing tally for one property and a chosen date, and lists that
 * day's entries with a running sheep total. init wires the views, reads the user from preferences
 * and the property from the intent extras, and fillData queries the day's entries and rebuilds the
 * list through createRow. Tapping a row loads it into the form and sets edit mode, so the next add
 * replaces that entry instead of inserting a new one. After each add, delete or reset the date
 * goes back to today and the list reloads. Outside edit mode the travel box is offered only while
 * the user has no entry yet for the shown date.
 */
package com.fendano;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendano.common.DatePickerFragment;
import com.fendano.common.Util;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Personal_Property;
import com.fendano.model.Personal_Shearer_Tally_Book;
import com.fendano.model.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PersonalAddWoolShearer extends BaseFragmentActivity {

	LinearLayout listView_Shearer;
	private EditText selectDate, selectedEmployee, sheepCount, selectedMob;
	private Calendar cal;
	/**
	 * The sqlite-format date; it is both the record_date written by addData and the LIKE filter
	 * fillData queries with.
	 */
	private String selectedDate;
	/**
	 * Position in listOfShearer of the entry being edited, -1 until a row is tapped; addData reads
	 * it only in edit mode.
	 */
	private int selectedShearerIndex = -1;
	private boolean isEditMode;
	private Personal_Shearer_Tally_Book shearerTallyBook;
	private ArrayList<Personal_Shearer_Tally_Book> listOfShearer;
	private TextView totalRun;
	private User userDTO;
	/**
	 * The highlighted row; its ll_layer is hidden again when another row is picked or on reset.
	 */
	private View selectedView;
	private CheckBox isTravel;
	private Personal_Property propertyDTO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_personal_woolshearer_add);
		super.onCreate(savedInstanceState);
		// init must run first, because fillData uses listView_Shearer, totalRun, userDTO and
		// propertyDTO, which init sets.
		init();
		fillData();
	}

	private void init() {

		setPersonalMenu();
		setRight();
		setFBack();
		setHeader("Shearers Tally Book");
		setViewVisibility(R.id.et_payrate, View.VISIBLE);

		// getDbuserId is written as each entry's emp_id and matched by the travel checks; getId
		// becomes user_id.
		userDTO = (User) Util.getObjectFromPref(this, "user_info");
		listView_Shearer = (LinearLayout) findViewById(R.id.list_shearer);
		totalRun = (TextView) findViewById(R.id.txt_totalsheep);
		isTravel = (CheckBox) findViewById(R.id.cb_travel1);

		selectDate = (EditText) findViewById(R.id.et_date);
		selectedMob = (EditText) findViewById(R.id.et_mob_id);
		selectedMob.setEnabled(true);
		selectedMob.setFocusable(true);
		selectedMob.setFocusableInTouchMode(true);
		// The travel box is offered only while the user has no entry yet for the shown date. Once
		// they do, it is cleared and hidden. An entry being edited keeps the box its tap set.
		selectedMob.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (isEditMode) {
					return;
				}
				// When this finds a match it also unchecks the box itself.
				if (isEmployeeAlreadyExist(userDTO.getDbuserId())) {
					isTravel.setChecked(false);
					isTravel.setVisibility(View.INVISIBLE);
				} else {
					isTravel.setVisibility(View.VISIBLE);
				}
			}
		});

		selectedEmployee = (EditText) findViewById(R.id.et_handler);
		selectedEmployee.setText("" + userDTO.getName());
		sheepCount = (EditText) findViewById(R.id.et_sheepno);

		selectedMob.setFocusable(true);
		sheepCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (isEditMode) {
					return;
				}
				// This branch has no setChecked(false) of its own, but isEmployeeAlreadyExist
				// unchecks the box when it returns true, so both listeners end the same way.
				if (isEmployeeAlreadyExist(userDTO.getDbuserId())) {
					isTravel.setVisibility(View.INVISIBLE);
				} else {
					isTravel.setVisibility(View.VISIBLE);
				}
			}
		});
		setTouchNClick(R.id.btn_add);
		setTouchNClick(R.id.btn_reset);
		setTouchNClick(R.id.et_date);
		setTouchNClick(R.id.et_mob_id);
		setTouchNClick(R.id.et_handler);
		// The form starts on today's date. The "Date : " text is display only; selectedDate is
		// what gets stored.
		cal = Calendar.getInstance();
		selectedDate = Util.getUserDateFormatForSqlite(cal);

		setViewText(R.id.et_date, "Date : " + Util.getUserDateFormat(cal));
		// fillData and addData read propertyDTO.p_id, so the activity expects a Personal_Property
		// under "propertyDTO" in its extras.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("propertyDTO") != null) {
			propertyDTO = (Personal_Property) getIntent().getExtras().getSerializable("propertyDTO");
		}
		db = DatabaseHelper.getInstance(this);
		// Only the date picker writes to this object; addData builds a fresh entry each time.
		shearerTallyBook = new Personal_Shearer_Tally_Book();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_add:
			Util.hideKeyboard(PersonalAddWoolShearer.this);
			if (validateForm())

			{
				addData();
				setEditTextFocus(R.id.et_date);
			}
			break;

		case R.id.et_date:
			showDatePicker();
			break;

		case R.id.btn_reset:
			// cal is rewound to today before reset, because reset shows and stores the date from
			// cal.
			setViewText(R.id.et_payrate, "");
			cal = Calendar.getInstance();
			reset();
			fillData();
			break;
		case R.id.iv_team_menu:
			showPersonalMenu();
			break;
		// Taps on the employee field are swallowed here, so they never reach the base class
		// handler.
		case R.id.et_handler:

			break;
		default:
			super.onClick(v);
			break;
		}

	}

	/**
	 * Checks mob id and then sheep count for empty text only, and reports just the first empty
	 * field, focusing it; addData later parses the count with Integer.parseInt.
	 */
	public boolean validateForm() {

		if (getViewText(R.id.et_mob_id).equals("")) {
			Util.showDialog(this, "Please enter mob id", "");
			setEditTextFocus(R.id.et_mob_id);
			return false;

		} else if (getViewText(R.id.et_sheepno).equals("")) {
			Util.showDialog(this, "Please enter sheep number", "");
			setEditTextFocus(R.id.et_sheepno);
			return false;

		}
		return true;

	}

	@Override
	protected void onStop() {
		super.onStop();
		Util.hideKeyboard(PersonalAddWoolShearer.this);
	}

	public void showDatePicker() {

		// Only the year of today is passed on; cal supplies the date the picker opens on.
		Calendar today = new GregorianCalendar();
		DatePickerFragment newFragment = new DatePickerFragment(new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The month comes zero-based from DatePicker, which is what Calendar.set expects.
				cal.set(year, month, day);
				setViewText(R.id.et_date, "Date : " + Util.getUserDateFormat(cal));
				shearerTallyBook.record_date = Util.getUserDateFormat(cal);
				selectedDate = Util.getUserDateFormatForSqlite(cal);
				// The tapped entry is not in the new date's list, so the form leaves edit mode.
				isEditMode = false;
				// The list is reloaded before the travel check so that isEmployeeAlreadyExist
				// looks at the new date's entries.
				fillData();
				if (isEmployeeAlreadyExist(userDTO.getDbuserId())) {
					isTravel.setChecked(false);
					isTravel.setVisibility(View.INVISIBLE);
				} else {
					isTravel.setVisibility(View.VISIBLE);
				}
			}
		}, cal, today.get(Calendar.YEAR));
		newFragment.show(getSupportFragmentManager(), "");
	}

	/**
	 * Builds an entry from the form; added_on and record_date both take selectedDate, and pay_rate
	 * stays unset when its field is blank.
	 */
	private void addData() {
		Personal_Shearer_Tally_Book shearer = new Personal_Shearer_Tally_Book();
		shearer.added_on = selectedDate;
		shearer.emp_id = (int) userDTO.getDbuserId();
		shearer.is_travel = isTravel.isChecked() ? "1" : "0";
		shearer.mob_id = getViewText(R.id.et_mob_id);
		shearer.p_id = propertyDTO.p_id;
		shearer.record_date = selectedDate;
		shearer.sheep_count = Integer.parseInt(sheepCount.getText().toString());
		shearer.user_id = userDTO.getId();
		if (!getViewText(R.id.et_payrate).trim().equals("")) {
			shearer.pay_rate = getViewText(R.id.et_payrate);
		}
		if (!this.isEditMode) {
			DatabaseHelper.getInstance(this).insertRow(shearer);
		} else {
			// In edit mode the tapped entry's id is copied so insertReplaceRow overwrites that
			// row.
			shearer.id = listOfShearer.get(selectedShearerIndex).id;
			DatabaseHelper.getInstance(this).insertReplaceRow(shearer);
		}
		setViewText(R.id.et_payrate, "");
		cal = Calendar.getInstance();
		reset();
		fillData();
	}

	/**
	 * count is the entry's position in listOfShearer and becomes both tags; the serial shown is
	 * count + 1, so position 0 reads "1.".
	 */
	public View createRow(int count, Personal_Shearer_Tally_Book data) {
		View view = LayoutInflater.from(this).inflate(R.layout.row_personal_shearer_add_item, null);
		view.setTag(count);
		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		((TextView) view.findViewById(R.id.txt_sn)).setText((count + 1) + ".");
		((TextView) view.findViewById(R.id.txt_shearer)).setText(userDTO.getName());
		((TextView) view.findViewById(R.id.txt_mobid)).setText(data.mob_id + "");
		((TextView) view.findViewById(R.id.txt_sheepcount)).setText(data.sheep_count + "");
		((TextView) view.findViewById(R.id.tv_payrate)).setText(data.pay_rate == null ? "0" : data.pay_rate + "");
		// Only each employee's first entry of the day (id equal to isTop) shows a travel icon.
		// Later rows keep the layout's default image.
		if (data.id == data.isTop) {
			if (data.is_travel != null && data.is_travel.equals("1")) {
				((ImageView) view.findViewById(R.id.cb_travel)).setImageResource(R.drawable.icon_correct);
			} else if (data.is_travel != null && data.is_travel.equals("0")) {
				((ImageView) view.findViewById(R.id.cb_travel)).setImageResource(R.drawable.icon_wrong);
			}
		}

		iv_delete.setTag(count);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();

				Personal_Shearer_Tally_Book data = listOfShearer.get(index);
				DatabaseHelper db = DatabaseHelper.getInstance(PersonalAddWoolShearer.this);
				db.deleteRecord(data, false);
				listView_Shearer.removeViewAt(index);
				// The total is parsed as a double, so 150 minus a 30-sheep entry briefly shows
				// "120.0"; fillData below rewrites it as the long "120".
				double total = Double.parseDouble(totalRun.getText().toString()) - listOfShearer.get(index).sheep_count;
				totalRun.setText(total + "");
				// The entry is removed from the list only after the subtraction, which still reads
				// it at index.
				listOfShearer.remove(index);

				setViewText(R.id.et_payrate, "");
				cal = Calendar.getInstance();
				reset();
				fillData();
			}
		});

		addListener(view, count);
		return view;
	}

	private void fillData() {
		// table1 holds the date's entries for this property. newtable keeps min(id) per emp_id as
		// isTop, and the left join attaches it only to that entry. For example, ids 4 and 7 for
		// one employee and 5 for another give isTop on rows 4 and 5 only. The result is then
		// joined to user for the name.
		listView_Shearer.removeAllViews();
		// Entries for the selected date and property; isTop marks the day's first entry of each
		// employee
		listOfShearer = DatabaseHelper.getInstance(this).getListFromTableWithRowQuery(Personal_Shearer_Tally_Book.class,
				String.format("SELECT name,table2.*,user.user_id as total  FROM user INNER JOIN  (SELECT * FROM (select  personal_shearer_tally_book.* from "
						+ " personal_shearer_tally_book  where record_date like \"%s\"  and p_id=%s) as table1  LEFT OUTER JOIN "
						+ "    (select min(id) as isTop  from  (select * from personal_shearer_tally_book where record_date like \"%s\" and p_id=%s order by id desc) group by emp_id) as newtable ON table1.id = newtable.isTop) "
						+ " as table2 ON user.user_id = table2.emp_id ;", selectedDate, this.propertyDTO.p_id, selectedDate, this.propertyDTO.p_id));

		if (listView_Shearer == null) {
			return;
		}
		// The sum of sheep_count over every listed entry, shown in totalRun.
		long total = 0;
		for (int i = 0; i < listOfShearer.size(); i++) {
			total += listOfShearer.get(i).sheep_count;
			View view = createRow(i, listOfShearer.get(i));
			listView_Shearer.addView(view);
		}
		totalRun.setText(total + "");
	}

	/**
	 * Shows and stores the date held in cal (callers set it to today first), clears mob, count and
	 * travel, leaves edit mode and drops the highlight. Pay rate is cleared by the callers, not
	 * here.
	 */
	private void reset() {
		setViewText(R.id.et_date, "Date : " + Util.getUserDateFormat(cal));
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		setViewText(R.id.et_sheepno, "");
		setViewText(R.id.et_mob_id, "");
		isTravel.setChecked(false);
		isEditMode = false;
		if (selectedView != null)
			((LinearLayout) selectedView.findViewById(R.id.ll_layer)).setVisibility(View.GONE);
	}

	private void addListener(View view, int count) {
		view.setTag(count);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is looked up in the container at click time; fillData adds rows in
				// list order, so it indexes listOfShearer directly.
				int count = listView_Shearer.indexOfChild(view);
				Personal_Shearer_Tally_Book data = listOfShearer.get(count);
				sheepCount.setText(data.sheep_count + "");
				// Travel can be changed only on an employee's first entry of the day. For later
				// entries the box is cleared and hidden.
				if (data.id == data.isTop) {
					isTravel.setVisibility(View.VISIBLE);
					// An is_travel value other than "1" or "0" leaves the box as it was.
					if (data.is_travel != null && data.is_travel.equals("1")) {
						isTravel.setChecked(true);
					} else if (data.is_travel != null && data.is_travel.equals("0")) {
						isTravel.setChecked(false);
					}
				} else {
					isTravel.setChecked(false);
					isTravel.setVisibility(View.INVISIBLE);
				}
				selectedEmployee.setText(userDTO.getName());
				selectedMob.setText(data.mob_id + "");
				setViewText(R.id.et_payrate, data.pay_rate != null ? data.pay_rate : "");
				// Only the display changes; selectedDate keeps the shown list's date, which is
				// also the entry's.
				selectDate.setText("Date : " + Util.getUserDateFormatFromString(data.record_date));
				selectedShearerIndex = count;
				// The next add now replaces the entry at selectedShearerIndex instead of
				// inserting.
				isEditMode = true;
				setViewBg(view);
			}
		});
	}

	/**
	 * Scans the loaded entries, which all share the shown date and property, and stops at the
	 * first emp_id match. A null or empty list gives false.
	 */
	private boolean isEmployeeAlreadyExist(long employeeID) {

		if (listOfShearer != null) {
			for (int i = 0; i < listOfShearer.size(); i++) {
				if (listOfShearer.get(i).emp_id == employeeID) {
					isTravel.setChecked(false);
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Keeps a single highlighted row by hiding the previous row's ll_layer before showing the new
	 * one.
	 */
	public void setViewBg(View view) {
		if (selectedView != null)
			((LinearLayout) selectedView.findViewById(R.id.ll_layer)).setVisibility(View.GONE);
		selectedView = view;
		((LinearLayout) selectedView.findViewById(R.id.ll_layer)).setVisibility(View.VISIBLE);
	}
}
