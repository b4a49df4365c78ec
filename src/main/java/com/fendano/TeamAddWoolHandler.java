/*
 * Lets a user record, edit and delete wool handler run entries for one property on a chosen day,
 * and lists that day's entries with their total. onCreate reads the property from the intent,
 * loads the property's employees with e_type_id 2 for the picker and calls fillData, which queries
 * the day's rows, rebuilds the row views and sums run_number. Clicking a row loads it into the
 * form and turns on edit mode; Add validates the form, then inserts a row or replaces the edited
 * one. The travel box is offered only for an employee's first entry of the day, which the isTop
 * column and isEmployeeAlreadyExist decide. list_Woolhandler and the row views share positions, so
 * each save, delete, reset or date change ends in fillData rebuilding both.
 */
package com.fendano;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.fendano.model.Property;
import com.fendano.model.User;
import com.fendano.model.Wool_Handler_Tally_Book;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TeamAddWoolHandler extends BaseFragmentActivity {
	private Button btnAdd, btnReset;
	private EditText selectDate, selectedWoolHandler, runNumber;
	private TextView totalRun;
	private CheckBox isTravel;
	private Calendar cal;
	private ArrayList<Employee> list_employee;
	private ArrayList<Wool_Handler_Tally_Book> list_Woolhandler;
	/**
	 * -1 means no handler chosen; the code only tests it against -1, and a row click sets it to
	 * the row position, so it is not an index into list_employee.
	 */
	private int selectedEmployeeIndex = -1;
	/**
	 * Position in list_Woolhandler of the row being edited; addWoolHandler takes the id to replace
	 * from it.
	 */
	private int selectedWoolhandlerIndex = -1;
	private LinearLayout listView_woolhandler;

	/**
	 * Date in the format the query matches record_date against, kept in step with cal; the label
	 * shows the user format instead.
	 */
	private String selectedDate = "";
	private boolean isEditMode;

	private Property propertyDTO;
	private View selectedView;
	/**
	 * Row object from list_Woolhandler loaded by a row click; picking a handler in edit mode
	 * writes the new emp_id straight onto it.
	 */
	private Wool_Handler_Tally_Book selectedItem;
	/**
	 * emp_id of the last handler picked in the dialog; reset leaves it as is.
	 */
	private int empId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_woolheander_add);
		super.onCreate(savedInstanceState);
		// The code below reads propertyDTO.p_id, so the activity must be started with a
		// propertyDTO extra.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getSerializable("propertyDTO") != null)
			propertyDTO = (Property) getIntent().getExtras().getSerializable("propertyDTO");
		init();

		String propertyFilter = String.format("%s=%s", "p_id", "" + propertyDTO.p_id);
		String typeFilter = String.format("%s=%s", "e_type_id", "2");
		list_employee = db.getListFromTable(Employee.class, propertyFilter + " and " + typeFilter);
		fillData();
	}

	private void init() {
		setTeamMenu();
		setRight();
		setFBack();
		setHeader("Wool Handlers");
		cal = Calendar.getInstance();
		selectDate = (EditText) findViewById(R.id.btn_date);
		selectedWoolHandler = (EditText) findViewById(R.id.btn_handler);
		runNumber = (EditText) findViewById(R.id.btn_run);
		totalRun = (TextView) findViewById(R.id.tv_bf);
		isTravel = (CheckBox) findViewById(R.id.cb_travel1);
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnReset = (Button) findViewById(R.id.btn_reset);
		listView_woolhandler = (LinearLayout)findViewById(R.id.lst_woolhandler);
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		selectDate.setText("Date : " + Util.getUserDateFormat(cal));
		setTouchNClick(R.id.btn_date);
		setTouchNClick(R.id.btn_handler);
		setTouchNClick(R.id.btn_add);
		setTouchNClick(R.id.btn_reset);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_date:
			showDatePicker();
			break;
		case R.id.btn_handler:
			showEmployeeDialog();
			break;
		case R.id.btn_add:
			Util.hideKeyboard(this);
			addWoolHandler();
			fillData();
			break;
		case R.id.btn_reset:
			// Back to today before reset() redraws the date label and the rows.
			cal = Calendar.getInstance();
			reset();
			fillData();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the form, leaves edit mode and redraws the date from cal, so callers set cal first:
	 * to today for Reset and Add, to the picked day in the date picker.
	 */
	private void reset() {
		runNumber.setText("");
		isTravel.setChecked(false);
		selectedWoolHandler.setText("");
		selectedEmployeeIndex = -1;
		selectDate.setText("Date : " + Util.getUserDateFormat(cal));
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		isEditMode = false;
		if (selectedView != null) {
			((LinearLayout) selectedView.findViewById(R.id.ll_layer)).setVisibility(View.GONE);
		}
	}

	public void showDatePicker() {
		Calendar today = new GregorianCalendar();
		DatePickerFragment dateDiag = new DatePickerFragment(new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				// cal changes before the reset below, so reset redraws the label with the picked
				// date rather than today.
				cal.set(year, month, day);
				setViewText(R.id.btn_date, "Date : " + Util.getUserDateFormat(cal));
				selectedDate = Util.getUserDateFormatForSqlite(cal);
				// The rows are reloaded for the new date, so a row being edited is let go, as Reset
				// does.
				if (isEditMode)
					reset();
				fillData();
				// Rechecks whether the last picked handler already has a row on the new day, which
				// decides whether travel is offered.
				isEmployeeAlreadyExist();
			}
		}, cal, today.get(Calendar.YEAR));
		dateDiag.show(getSupportFragmentManager(), "");
	}

	public void showEmployeeDialog() {
		if (list_employee.size() == 0) {
			Util.showDialog(this, "No wool handler available for the property " + propertyDTO.property_name, "");
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Names are stored in list_employee order, so the dialog's which is a direct index into
		// list_employee.
		String[] wh = new String[list_employee.size()];
		for (int index = 0; index < list_employee.size(); index++) {
			wh[index] = list_employee.get(index).emp_name;
		}
		ArrayAdapter<String> adapter_alert_dialog = new ArrayAdapter<String>(TeamAddWoolHandler.this,
				android.R.layout.select_dialog_item, wh);
		builder.setAdapter(adapter_alert_dialog, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setViewText(R.id.btn_handler, list_employee.get(which).emp_name);
				selectedEmployeeIndex = which;
				empId = (int) list_employee.get(selectedEmployeeIndex).emp_id;
				// Runs before selectedItem.emp_id is overwritten, so in edit mode the check still
				// skips the edited row's original employee.
				isEmployeeAlreadyExist();
				if (isEditMode) {
					selectedItem.emp_id = empId;
				}
			}
		});
		builder.show();
	}

	private void addWoolHandler() {
		if (!validateForm()) {
			return;
		}
		Wool_Handler_Tally_Book whtb = new Wool_Handler_Tally_Book();
		// While editing, the employee comes from selectedItem, which showEmployeeDialog overwrites
		// when a new handler is picked.
		whtb.emp_id = isEditMode ? selectedItem.emp_id : empId;
		// A hidden travel box has been unchecked, so such entries store "0".
		whtb.is_travel = isTravel.isChecked() ? "1" : "0";
		whtb.record_date = selectedDate;
		// validateForm has ruled out an empty field or a lone dot, so input such as "2." parses to
		// 2.0.
		whtb.run_number = Double.parseDouble(runNumber.getText().toString());
		whtb.user_id = (int) ((User) (Util.getObjectFromPref(this, "user_info"))).getId();
		// added_on takes cal, the selected day, not the time of saving.
		whtb.added_on = Util.getUserDateFormat(cal);
		whtb.p_id = (int) propertyDTO.p_id;
		if (!isEditMode) {
			DatabaseHelper.getInstance(this).insertRow(whtb);
		} else {
			// The edited row's id goes into the new object, which is passed to insertReplaceRow
			// instead of insertRow.
			whtb.id = list_Woolhandler.get(selectedWoolhandlerIndex).id;
			DatabaseHelper.getInstance(this).insertReplaceRow(whtb);
		}
		// The form goes back to today, and the fillData call after saving lists today's rows.
		cal = Calendar.getInstance();
		reset();
	}

	public boolean validateForm() {
		// In edit mode a row click has set this, so saving an edit passes without reopening the
		// picker.
		if (selectedEmployeeIndex == -1) {
			Util.showDialog(this, "Please select wool handler name", "");
			return false;
		}
		if (runNumber.getText().toString().replace(".", "").equals("")) {
			// No digit: empty, or a lone decimal point, which the run field also accepts.
			Util.showDialog(this, "Please enter run number", "");
			setEditTextFocus(R.id.btn_run);
			return false;
		}
		return true;
	}

	/**
	 * Builds one list row; index is its position in both list_Woolhandler and the layout, and the
	 * serial shown is index + 1.
	 */
	public View createRow(int index, Wool_Handler_Tally_Book whtb) {
		View v = LayoutInflater.from(this).inflate(R.layout.row_wool_handler_tally_book, null);
		v.setTag(index);
		ImageView delete = (ImageView) v.findViewById(R.id.iv_delete);
		((TextView) v.findViewById(R.id.txt_sn)).setText((index + 1) + "");
		((TextView) v.findViewById(R.id.txt_woolhandler)).setText(whtb.emp_name);
		((TextView) v.findViewById(R.id.txt_run_number)).setText(whtb.run_number + "");
		// Only an employee's first entry of the day (id equal to isTop) gets a tick or cross for
		// travel; other rows keep the layout's default image.
		if (whtb.id == whtb.isTop) {
			if (whtb.is_travel.equals("1"))
				((ImageView) v.findViewById(R.id.cb_travel)).setImageResource(R.drawable.icon_correct);
			else
				((ImageView) v.findViewById(R.id.cb_travel)).setImageResource(R.drawable.icon_wrong);
		}

		delete.setTag(index);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the position from the last fillData, which matches
				// list_Woolhandler because every change rebuilds both.
				int row = (int) v.getTag();

				DatabaseHelper.getInstance(TeamAddWoolHandler.this).deleteRecord(list_Woolhandler.get(row), false);
				listView_woolhandler.removeViewAt(row);
				// Read before list_Woolhandler.remove so the deleted row's run_number is still
				// there; e.g. a total of 10.5 minus a 4.0 row shows 6.5.
				double total = Double.parseDouble(totalRun.getText().toString())
						- list_Woolhandler.get(row).run_number;
				totalRun.setText(total + "");
				list_Woolhandler.remove(row);
				// Rows and total are rebuilt from the database, so the employee's next row can
				// become the first entry and gain the travel icon; reset drops any edit in
				// progress.
				fillData();
				reset();
			}
		});
		addListener(v, index);
		return v;
	}

	private void addListener(View v, int index) {
		v.setTag(index);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position comes from the row's place in the layout, not its tag; both match
				// list_Woolhandler after fillData.
				int position = listView_woolhandler.indexOfChild(v);
				selectedItem = list_Woolhandler.get(position);

				runNumber.setText(selectedItem.run_number + "");
				// Travel can be edited only on the employee's first row of the day; on other rows
				// the box is hidden and unchecked, so a save stores "0".
				if (selectedItem.id == selectedItem.isTop) {
					isTravel.setVisibility(View.VISIBLE);
					if (selectedItem.is_travel.equals("1"))
						isTravel.setChecked(true);
					else
						isTravel.setChecked(false);
				} else {
					isTravel.setChecked(false);
					isTravel.setVisibility(View.INVISIBLE);
				}

				selectedWoolHandler.setText(selectedItem.emp_name);
				// Shows the row's date without the "Date : " prefix; selectedDate and cal stay as
				// they are, since every listed row came from a query on selectedDate.
				selectDate.setText(Util.getUserDateFormatFromString(selectedItem.record_date));
				selectedWoolhandlerIndex = position;
				selectedEmployeeIndex = position;
				isEditMode = true;
				setViewBg(v);
			}
		});

	}

	private void fillData() {
		listView_woolhandler.removeAllViews();
		// Rows for the selected date and property, joined to employee for the name; the LEFT JOIN
		// fills isTop only on each employee's lowest id, the day's first entry, so every other row
		// of that employee gets no isTop.
		String query = "SELECT emp_name,table2.*,employee.emp_id as total  FROM employee  INNER JOIN  (SELECT * FROM (select * from wool_handler_tally_book where record_date like \"%s\" and p_id=%s) as table1  "
				+ "LEFT OUTER JOIN   "
				+ "(select min(id) as isTop  from  (select * from wool_handler_tally_book where record_date "
				+ "like \"%s\" and p_id=%s order by id desc) group by emp_id) as newtable ON table1.id = newtable.isTop) "
				+ " as table2  ON employee.emp_id = table2.emp_id ;";

		// The date and property id fill both subqueries, the day's rows and the per-employee
		// minimum ids, in that order.
		query = String.format(query, new Object[] { selectedDate, propertyDTO.p_id, selectedDate, propertyDTO.p_id });
		// The inner join on employee drops rows whose emp_id has no employee, and aliases
		// employee.emp_id as total.
		list_Woolhandler = DatabaseHelper.getInstance(TeamAddWoolHandler.this).getListFromTableWithRowQuery(
				Wool_Handler_Tally_Book.class, query);
		// On null the list stays empty and the total label keeps its last value.
		if (list_Woolhandler == null)
			return;

		double total = 0;
		for (int position = 0; position < list_Woolhandler.size(); position++) {
			total += list_Woolhandler.get(position).run_number;
			listView_woolhandler.addView(createRow(position, list_Woolhandler.get(position)));
		}
		// E.g. runs of 3.5 and 2.25 give 5.75.
		totalRun.setText("" + Util.roundTo2Decimal(total));
	}

	/**
	 * Hides and unchecks travel when empId already has a row on the listed day, since only an
	 * employee's first entry carries travel; in edit mode a match on the edited row's own employee
	 * does not count, so re-picking the same handler keeps the box.
	 */
	private void isEmployeeAlreadyExist() {
		boolean isExist = false;
		if (list_Woolhandler != null) {
			if (isEditMode) {
				for (int position = 0; position < list_Woolhandler.size(); position++) {
					if (list_Woolhandler.get(position).emp_id == empId
							&& list_Woolhandler.get(position).emp_id != selectedItem.emp_id) {
						isExist = true;
					}
				}

			} else {
				for (int position = 0; position < list_Woolhandler.size(); position++) {
					if (list_Woolhandler.get(position).emp_id == empId) {
						isExist = true;
					}
				}
			}
		}
		if (isExist) {
			isTravel.setChecked(false);
			isTravel.setVisibility(View.INVISIBLE);
		} else {
			// An edited first entry gets its saved travel flag back, an edited later entry is left
			// as it was, and a new entry shows the box with its current tick.
			if (isEditMode && selectedItem.id == selectedItem.isTop) {
				isTravel.setVisibility(View.VISIBLE);
				if (selectedItem.is_travel.equals("1"))
					isTravel.setChecked(true);
				else
					isTravel.setChecked(false);
			} else if (!isEditMode)
				isTravel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Moves the ll_layer highlight: hidden on the previously selected row, shown on v.
	 */
	public void setViewBg(View v) {
		if (selectedView != null) {
			((LinearLayout) selectedView.findViewById(R.id.ll_layer)).setVisibility(View.GONE);
		}
		selectedView = v;
		((LinearLayout) selectedView.findViewById(R.id.ll_layer)).setVisibility(View.VISIBLE);
	}
}
