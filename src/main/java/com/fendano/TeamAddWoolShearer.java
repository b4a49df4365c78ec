/*
 * Android screen that records how many sheep each shearer shears per day on one property. The user
 * picks a date, a mob and a shearer, enters a count and optionally a travel flag, and Add inserts
 * a row into shearer_tally_book or replaces the one being edited. init loads the property passed
 * in the intent along with that property's shearers and mobs; fillData queries the chosen day's
 * rows, rebuilds the list and the running total. Tapping a row loads it into the form and sets
 * edit mode, held in shared index fields and selectedItem, which reset clears. Every add, delete
 * and date change rebuilds the list, keeping row positions aligned with listOfShearer.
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
import com.fendano.model.Mob;
import com.fendano.model.Property;
import com.fendano.model.Shearer_Tally_Book;
import com.fendano.model.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TeamAddWoolShearer extends BaseFragmentActivity {
	LinearLayout listView_Shearer;
	private EditText selectDate, selectedMob, selectedEmployee, sheepCount;
	private ArrayList<Mob> listOfMob;
	private ArrayList<Employee> listOfEmployee;
	private ArrayList<Shearer_Tally_Book> listOfShearer;
	/**
	 * selectedEmployeeInd and selectedMobInd are positions in listOfEmployee and listOfMob, with
	 * -1 meaning nothing chosen; selectedShearerIndex is the position in listOfShearer of the row
	 * being edited; empId is the emp_id last picked in the shearer dialog.
	 */
	private int selectedEmployeeInd = -1, selectedMobInd = -1,
			selectedShearerIndex = -1, empId = -1;
	/**
	 * Receives the dialog picks and date, but addData builds its own record rather than saving
	 * this one.
	 */
	private Shearer_Tally_Book shearerTallyBook;

	private Property propertyDTO;
	/**
	 * Set when a list row is tapped and cleared by reset; it decides between insertRow and
	 * insertReplaceRow.
	 */
	private boolean isEditMode;

	private Calendar cal;
	/**
	 * The chosen day in SQLite format, used both in the query's LIKE filters and as record_date
	 * and added_on of saved rows.
	 */
	private String selectedDate;

	private CheckBox isTravel;

	private User userDTO;

	/**
	 * The tapped row; in edit mode addData takes its emp_id, which the shearer dialog may have
	 * changed.
	 */
	private Shearer_Tally_Book selectedItem;

	/**
	 * Row view whose ll_layer highlight is showing, so it can be hidden again.
	 */
	private View selectedView;

	private TextView totalRun;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_woolshearer_add);
		init();
		super.onCreate(savedInstanceState);
		fillData();
	}

	private void init() {
		setTeamMenu();
		setRight();
		setFBack();
		setHeader("Shearers Tally Book");

		listView_Shearer = (LinearLayout) findViewById(R.id.list_shearer);
		totalRun = (TextView) findViewById(R.id.txt_totalsheep);
		selectDate = (EditText) findViewById(R.id.et_date);
		selectedMob = (EditText) findViewById(R.id.et_mob_id);
		selectedEmployee = (EditText) findViewById(R.id.et_handler);

		sheepCount = (EditText) findViewById(R.id.et_sheepno);
		isTravel = (CheckBox) findViewById(R.id.cb_travel1);

		setTouchNClick(R.id.btn_add);
		setTouchNClick(R.id.btn_reset);
		setTouchNClick(R.id.et_date);
		setTouchNClick(R.id.et_mob_id);
		setTouchNClick(R.id.et_handler);

		cal = Calendar.getInstance();
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		userDTO = (User) Util.getObjectFromPref(this, "user_info");
		setViewText(R.id.et_date, "Date : " + Util.getUserDateFormat(cal));

		// init dereferences propertyDTO.p_id right after this, so the screen needs the
		// "propertyDTO" extra.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getSerializable("propertyDTO") != null) {
			propertyDTO = (Property) getIntent().getExtras().getSerializable(
					"propertyDTO");
		}
		// Only shearers of this property are loaded, once; for p_id 7 the filter reads "p_id=7 and
		// e_type_id=1".
		db = DatabaseHelper.getInstance(TeamAddWoolShearer.this);
		// employee type 1 = shearer
		listOfEmployee = db
				.getListFromTable(Employee.class, String.format("%s=%s",
						"p_id", propertyDTO.p_id)
						+ " and "
						+ String.format("%s=%s",
								"e_type_id",
								1));
		// Mobs are filtered by both user and property.
		listOfMob = db.getAllMob(userDTO.getId(), propertyDTO.p_id);
		shearerTallyBook = new Shearer_Tally_Book();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			Util.hideKeyboard(TeamAddWoolShearer.this);
			// validateForm only checks that fields are non-empty; addData then relies on the
			// chosen indexes.
			if (validateForm()) {
				addData();
			}
			break;
		case R.id.btn_reset:
			// cal goes back to today before reset() so the date label and the rows show today.
			cal = Calendar.getInstance();
			reset();
			fillData();
			break;
		case R.id.et_date:
			showDatePicker();
			break;
		case R.id.et_handler:
			showEmpList();
			break;
		case R.id.et_mob_id:
			showMobList();
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	public boolean validateForm() {

		// Fields are checked in the order mob, shearer, count; the first empty one gets the dialog
		// and the focus.
		if (getViewText(R.id.et_mob_id).equals("")) {
			Util.showDialog(TeamAddWoolShearer.this, "Please select mob id", "");
			setEditTextFocus(R.id.et_mob_id);
			return false;
		} else if (getViewText(R.id.et_handler).equals("")) {
			Util.showDialog(TeamAddWoolShearer.this, "Please select shearer name", "");
			setEditTextFocus(R.id.et_handler);
			return false;
		} else if (getViewText(R.id.et_sheepno).equals("")) {
			Util.showDialog(TeamAddWoolShearer.this, "Please enter sheep count", "");
			setEditTextFocus(R.id.et_sheepno);
			return false;
		}
		return true;
	}

	public void showDatePicker() {

		// c only supplies the current year to the picker; the picked date is written into cal.
		final Calendar c = new GregorianCalendar();

		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// cal is changed in place so reset, which rebuilds the label from cal, keeps the
				// picked day.
				cal.set(year, monthOfYear, dayOfMonth);
				setViewText(R.id.et_date,
						"Date : " + Util.getUserDateFormat(cal));
				// This copy uses the display format; selectedDate below, in SQLite format, is what
				// gets queried and saved.
				shearerTallyBook.record_date = Util.getUserDateFormat(cal);
				selectedDate = Util.getUserDateFormatForSqlite(cal);
				// The rows are reloaded for the new date, so a row being edited is let go, as Reset
				// does.
				if (isEditMode)
					reset();
				fillData();
				// After the reload the chosen shearer may or may not already have a row on the new
				// day, so the travel box is re-evaluated.
				isEmployeeAlreadyExist();
			}
		};
		new DatePickerFragment(listener, cal, c.get(Calendar.YEAR)).show(
				getSupportFragmentManager(), "");
	}

	public void showMobList() {
		// Reloaded on every open rather than reusing the list from init.
		listOfMob = db.getAllMob(userDTO.getId(), propertyDTO.p_id);
		if (listOfMob != null && listOfMob.size() == 0) {
			Util.showDialog(TeamAddWoolShearer.this,
					"No mob id available for property "
							+ propertyDTO.property_name, "Message");
			return;
		}
		Log.d("", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Each item's position matches its index in listOfMob, so the clicked position becomes
		// selectedMobInd, which addData uses to fetch mob_id.
		String[] items = new String[listOfMob.size()];
		for (int i = 0; i < listOfMob.size(); i++) {
			items[i] = listOfMob.get(i).m_id;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, items);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				setViewText(R.id.et_mob_id, listOfMob.get(item).m_id);
				// m_id is only the label shown; mob_id is the key stored on the record.
				shearerTallyBook.mob_id = (int) listOfMob.get(item).mob_id;
				selectedMobInd = item;
				setEditTextFocus(R.id.et_handler);
			}
		});
		builder.show();
	}

	private void addData() {
		Shearer_Tally_Book s = new Shearer_Tally_Book();
		s.added_on = selectedDate;
		// In edit mode selectedEmployeeInd holds the row's list position, not an employee
		// position, so the shearer comes from selectedItem instead.
		s.emp_id = isEditMode ? selectedItem.emp_id : (int) listOfEmployee
				.get(selectedEmployeeInd).emp_id;

		s.is_travel = isTravel.isChecked() ? "1" : "0";
		// In edit mode addListener points selectedMobInd at the row's mob, or leaves it at the row
		// position when no mob matches.
		s.mob_id = (int) listOfMob.get(selectedMobInd).mob_id;
		s.p_id = propertyDTO.p_id;
		s.record_date = selectedDate;
		// The count field must hold a whole number for parseInt.
		s.sheep_count = Integer.parseInt(sheepCount.getText().toString());
		s.user_id = userDTO.getId();
		if (!isEditMode) {
			DatabaseHelper.getInstance(TeamAddWoolShearer.this).insertRow(s);
		} else {
			// The edited row's id goes onto the new record passed to insertReplaceRow; new entries
			// get no id here.
			s.id = listOfShearer.get(selectedShearerIndex).id;
			DatabaseHelper.getInstance(TeamAddWoolShearer.this)
					.insertReplaceRow(s);
		}
		// After a save the date returns to today and the list is rebuilt for today.
		cal = Calendar.getInstance();
		reset();
		fillData();
	}

	public void showEmpList() {

		// A shearer can only be picked after a mob.
		if (selectedMobInd == -1) {
			Util.showDialog(TeamAddWoolShearer.this,
					"Please select mob id", "Message");
			return;
		}

		// Unlike the mob list, the shearer list from init is not reloaded here.
		if (listOfEmployee != null && listOfEmployee.size() == 0) {
			Util.showDialog(TeamAddWoolShearer.this,
					"No shearer available for the property "
							+ propertyDTO.property_name, "Message");
			return;
		}
		Log.d("", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = new String[listOfEmployee.size()];
		for (int i = 0; i < listOfEmployee.size(); i++) {
			items[i] = listOfEmployee.get(i).emp_name;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, items);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				setViewText(R.id.et_handler, listOfEmployee.get(item).emp_name);
				shearerTallyBook.emp_id = (int) listOfEmployee.get(item).emp_id;
				selectedEmployeeInd = item;
				// empId is what isEmployeeAlreadyExist compares against the day's rows.
				empId = (int) listOfEmployee.get(item).emp_id;
				isEmployeeAlreadyExist();
				// In edit mode the new shearer is written into selectedItem, after the check above
				// has compared against the old one.
				if (isEditMode)
					selectedItem.emp_id = empId;
			}
		});
		builder.show();
	}

	public View createRow(int i, Shearer_Tally_Book shearer) {
		View row = LayoutInflater.from(TeamAddWoolShearer.this).inflate(
				R.layout.row_shearer_tallybook_add_item, null);
		// The tag is the row's index in listOfShearer; the delete icon carries the same index.
		row.setTag(i);
		ImageView delete = (ImageView) row.findViewById(R.id.iv_delete);

		((TextView) row.findViewById(R.id.txt_sn)).setText((i + 1) + ".");
		((TextView) row.findViewById(R.id.txt_shearer))
				.setText(shearer.emp_name);
		((TextView) row.findViewById(R.id.txt_mobid))
				.setText(shearer.mob_name + "");
		((TextView) row.findViewById(R.id.txt_sheepcount))
				.setText(shearer.sheep_count + "");
		// The travel icon is set only on a shearer's first row of the day; a shearer with rows 12
		// and 15 gets isTop 12, so only row 12 shows a tick or cross.
		if (shearer.id == shearer.isTop) {
			if (shearer.is_travel != null && shearer.is_travel.equals("1")) {
				((ImageView) row.findViewById(R.id.cb_travel))
						.setImageResource(R.drawable.icon_correct);
			} else if (shearer.is_travel != null
					&& shearer.is_travel.equals("0")) {
				((ImageView) row.findViewById(R.id.cb_travel))
						.setImageResource(R.drawable.icon_wrong);
			}

		}

		delete.setTag(i);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deleting removes the record and view and subtracts the count (a total of 120
				// less 30 gives 90), then reset and fillData rebuild everything, since later
				// indexes have shifted.
				int selectedIndex = (Integer) v.getTag();
				DatabaseHelper.getInstance(TeamAddWoolShearer.this)
						.deleteRecord(listOfShearer.get(selectedIndex), false);
				listView_Shearer.removeViewAt(selectedIndex);
				double totalSheep = Double.parseDouble(totalRun.getText()
						.toString());
				totalRun.setText(totalSheep
						- listOfShearer.get(selectedIndex).sheep_count + "");
				listOfShearer.remove(selectedIndex);
				reset();
				fillData();
			}
		});
		addListener(row, i);
		return row;
	}

	private void fillData() {
		// Old rows are dropped before the reload; the join pulls emp_name from employee and labels
		// mob_name with mob.m_id.
		listView_Shearer.removeAllViews();
		// The query keeps one "isTop" id per shearer: the lowest id of that day's rows for this
		// property, the day's first entry; other rows get no isTop. Only the row whose id equals
		// its isTop shows or edits the travel flag, as the list screen ticks it.
		listOfShearer = DatabaseHelper.getInstance(TeamAddWoolShearer.this)
				.getListFromTableWithRowQuery(
						Shearer_Tally_Book.class,
						String.format(
								"SELECT emp_name,table2.*,table2.m_id as mob_name,employee.emp_id as total "
										+ " FROM employee  INNER JOIN  (SELECT * FROM (select  mob.m_id,shearer_tally_book.* from  shearer_tally_book  INNER JOIN  mob ON shearer_tally_book.mob_id =mob.mob_id"
										+ " where record_date like \"%s\" and shearer_tally_book.p_id=%s) as table1  LEFT OUTER JOIN     (select min(id) as isTop  "
										+ "from  (select * from shearer_tally_book where record_date like \"%s\" and p_id=%s order by id desc) group by emp_id)"
										+ " \n"
										+ " as newtable ON table1.id = newtable.isTop)  as table2  ON employee.emp_id = table2.emp_id ;",
								selectedDate, propertyDTO.p_id, selectedDate,
								propertyDTO.p_id));
		if (listView_Shearer == null) {
			return;
		}
		// The total sums sheep_count over the day's rows, e.g. 40 and 55 give 95; the delete
		// handler parses this text back.
		long totalSheep = 0;
		for (int i = 0; i < listOfShearer.size(); i++) {
			totalSheep += listOfShearer.get(i).sheep_count;
			listView_Shearer.addView(createRow(i, listOfShearer.get(i)));
		}
		totalRun.setText(totalSheep + "");
	}

	private void reset() {
		// reset leaves the mob field and selectedMobInd as they are, so the next entry keeps the
		// same mob.
		setViewText(R.id.et_date, "Date : " + Util.getUserDateFormat(cal));
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		setViewText(R.id.et_handler, "");
		setViewText(R.id.et_sheepno, "");
		isEditMode = false;
		selectedShearerIndex = -1;
		selectedEmployeeInd = -1;
		isTravel.setChecked(false);
		// Hides the highlight of the last tapped row.
		if (selectedView != null) {
			((LinearLayout) selectedView.findViewById(R.id.ll_layer))
					.setVisibility(View.GONE);
		}
	}

	private void addListener(View row, int i) {
		row.setTag(i);
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The index comes from the view's position, which matches listOfShearer because
				// fillData adds rows in list order.
				int selectedIndex = listView_Shearer.indexOfChild(v);
				selectedItem = listOfShearer.get(selectedIndex);
				sheepCount.setText(selectedItem.sheep_count + "");
				// Travel can be edited only on the shearer's first row of the day; other rows hide
				// and uncheck the box.
				if (selectedItem.id == selectedItem.isTop) {
					isTravel.setVisibility(View.VISIBLE);
					if (selectedItem.is_travel != null
							&& selectedItem.is_travel.equals("1")) {
						isTravel.setChecked(true);
					} else if (selectedItem.is_travel != null
							&& selectedItem.is_travel.equals("0")) {
						isTravel.setChecked(false);
					}
				} else {
					isTravel.setChecked(false);
					isTravel.setVisibility(View.INVISIBLE);
				}
				selectedEmployee.setText(getEmployeeName(selectedItem.emp_id));
				selectedMob.setText(selectedItem.mob_name + "");
				selectDate.setText("Date : "
						+ Util.getUserDateFormatFromString(selectedItem.record_date));
				selectedShearerIndex = selectedIndex;
				isEditMode = true;
				selectedEmployeeInd = selectedIndex;
				// Falls back to the row position when no mob in listOfMob matches the record.
				selectedMobInd = selectedIndex;
				// point the mob index at the mob of the selected record
				for (int j = 0; listOfMob != null && j < listOfMob.size(); j++) {
					if (listOfMob.get(j).mob_id == selectedItem.mob_id) {
						selectedMobInd = j;
						break;
					}
				}
				setViewBg(v);
			}
		});
	}

	/**
	 * Linear search of the property's shearers; returns "" when the id is not among them.
	 */
	public String getEmployeeName(long empId) {
		for (int i = 0; i < listOfEmployee.size(); i++) {
			if (listOfEmployee.get(i).emp_id == empId)
				return listOfEmployee.get(i).emp_name;
		}
		return "";
	}

	/**
	 * Hides and unchecks the travel box when the chosen shearer already has a row on the day, so
	 * travel is only offered on a first entry; in edit mode the edited row's own shearer is
	 * ignored, so picking shearer 8 while editing shearer 5's row hides it only if 8 has a row.
	 */
	private void isEmployeeAlreadyExist() {
		boolean isExist;
		if (listOfShearer != null) {
			isExist = false;
			if (isEditMode) {
				for (int i = 0; i < listOfShearer.size(); i++) {
					if (listOfShearer.get(i).emp_id == empId
							&& listOfShearer.get(i).emp_id != selectedItem.emp_id) {
						isExist = true;
					}
				}
			} else {
				for (int i = 0; i < listOfShearer.size(); i++) {
					if (listOfShearer.get(i).emp_id == empId) {
						isExist = true;
					}
				}
			}
		} else
			isExist = false;
		if (isExist) {
			isTravel.setChecked(false);
			isTravel.setVisibility(View.INVISIBLE);
		} else {
			// In edit mode the box reappears only for a first-of-day row, checked from its stored
			// flag; other edited rows keep their current visibility.
			if (isEditMode && selectedItem.id == selectedItem.isTop) {
				isTravel.setVisibility(View.VISIBLE);
				if (selectedItem.is_travel.equals("1")) {
					isTravel.setChecked(true);
				} else {
					isTravel.setChecked(false);
				}
			} else if (!isEditMode)
				isTravel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only one row is highlighted at a time: the previous one's layer is hidden before the new one
	 * is shown.
	 */
	public void setViewBg(View v) {
		if (selectedView != null) {
			((LinearLayout) selectedView.findViewById(R.id.ll_layer))
					.setVisibility(View.GONE);
		}
		selectedView = v;
		((LinearLayout) v.findViewById(R.id.ll_layer))
				.setVisibility(View.VISIBLE);
	}
}
