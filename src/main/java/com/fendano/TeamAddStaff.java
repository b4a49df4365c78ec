/*
 * Keeps a per-date tally of staff run numbers for one property, where each entry ties an employee
 * of a chosen staff type to a date, a run number and a travel flag, stored as a
 * Wool_staff_tally_book row. The date, type and employee pickers fill shared fields (selectedDate,
 * selectedCatId, selectedEmployeeIndex, empId), addStaff turns them into a row, and fillData
 * re-reads that date's rows, redraws the list and totals the runs. Tapping a row enters edit mode,
 * where staffDTO and selectedStaffIndex name the row to replace, and reset leaves it. The travel
 * flag is offered only on an employee's first entry of the date.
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
import com.fendano.model.Employee_Type;
import com.fendano.model.Property;
import com.fendano.model.User;
import com.fendano.model.Wool_staff_tally_book;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This activity is used to manage Staff for wool handler
 * */

public class TeamAddStaff extends BaseFragmentActivity {

	private Calendar cal;
	private EditText selectDate;
	private EditText selectedStaff;
	private EditText staffType;
	private EditText runNumber;
	private CheckBox isTravel;
	private Button btnAdd, btnReset;
	private LinearLayout listView_Staff;
	/**
	 * Both lists hold the same query result: list_emp_cat feeds the type dialog, and
	 * list_emp_catMain is scanned to turn an emp_cat_id into a type name.
	 */
	private ArrayList<Employee_Type> list_emp_cat,list_emp_catMain;
	private ArrayList<Employee> list_employee;
	private ArrayList<Wool_staff_tally_book> list_Staff;
	/**
	 * -1 means nothing chosen. Outside edit mode selectedEmployeeIndex indexes list_employee,
	 * while selectedStaffIndex indexes list_Staff and the rows of listView_Staff.
	 */
	private int selectedEmployeeIndex = -1, selectedStaffIndex = -1;
	private TextView totalRun;
	/**
	 * SQLite-format form of cal, used in the queries; the date field shows a separate user-facing
	 * format.
	 */
	private String selectedDate = "";
	private boolean isEditMode;
	private User userDTO;
	private View selectedView;
	private Property propertyDTO;
	private Wool_staff_tally_book staffDTO;
	/**
	 * selectedCatId is the chosen e_type_id, -1 for none. empId is the last employee picked in the
	 * name dialog, and it is what isEmployeeAlreadyExist compares against.
	 */
	private int selectedCatId = -1,empId=-1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_staff_add);
		super.onCreate(savedInstanceState);
		// propertyDTO must be set before fillData, whose queries and every saved row use its p_id.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getSerializable("propertyDTO") != null)
			propertyDTO = (Property) getIntent().getExtras().getSerializable("propertyDTO");
		init();
		// Staff types are limited to emp_cat_id 3, the same category the employee query filters
		// on.
		list_emp_catMain = db.getListFromTable(Employee_Type.class,String.format("%s=%s", "emp_cat_id", 3));
		list_emp_cat = db.getListFromTable(Employee_Type.class,String.format("%s=%s", "emp_cat_id", 3));
		
		fillData();
	}
	private void init()
	{
		userDTO = (User) Util.getObjectFromPref(this, "user_info");
		setTeamMenu();
		setRight();
		setFBack();
		setHeader("Staff");
		
		cal = Calendar.getInstance();
		selectDate = (EditText) findViewById(R.id.btn_date);
		selectedStaff = (EditText) findViewById(R.id.btn_staffname);
		staffType = (EditText) findViewById(R.id.btn_staff);
		runNumber = (EditText) findViewById(R.id.btn_run);
		listView_Staff = (LinearLayout) findViewById(R.id.lst_woolhandler);
		totalRun = (TextView) findViewById(R.id.tv_bf);
		isTravel = (CheckBox) findViewById(R.id.cb_travel1);
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnReset = (Button) findViewById(R.id.btn_reset);
		
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		selectDate.setText("Date : " + Util.getUserDateFormat(cal));
		
		setTouchNClick(R.id.btn_date);
		setTouchNClick(R.id.btn_staffname);
		setTouchNClick(R.id.btn_staff);
		setTouchNClick(R.id.btn_add);
		setTouchNClick(R.id.btn_reset);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		// Here the base handler runs first for every click, before the switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_date:
			showDatePicker();
			break;
		case R.id.btn_staffname:
			showEmployeeDialog();
			break;
		case R.id.btn_add:
			Util.hideKeyboard(this);
		  	addStaff();
			// fillData after addStaff redraws the list for the date that reset() left selected,
			// which is today.
			fillData();
			break;
		case R.id.btn_reset:
			runNumber.setText("");
			// cal goes back to today before reset copies it into both date fields; reset itself
			// does not clear the run number.
			cal = Calendar.getInstance();
			reset();
			fillData();
			break;
		case R.id.btn_staff:
			showStaffTypeDialog();
			break;
		}
	}
	private void reset()
	{
		// clear the form and remove highlighted background for selected row
		isTravel.setChecked(false);
		selectedStaff.setText("");
		staffType.setText("");
		selectedCatId=-1;
	
		selectDate.setText("Date : " + Util.getUserDateFormat(cal));
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		// Leaving edit mode makes the next add insert a new row.
		isEditMode = false;
		if (selectedView != null){
			((LinearLayout) selectedView.findViewById(R.id.ll_layer)).setVisibility(View.GONE);
			}
	}
	/**
	 * This method is responsible to show date picker
	 */
	public void showDatePicker() {
		Calendar calend = new GregorianCalendar();
		DatePickerFragment dialogfragment = new DatePickerFragment(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month,	int day) {
				cal.set(year, month, day);
				setViewText(R.id.btn_date, "Date : " + Util.getUserDateFormat(cal));
				selectedDate = Util.getUserDateFormatForSqlite(cal);
				// The rows are reloaded for the new date, so a row being edited is let go, as Reset
				// does.
				if (isEditMode) {
					runNumber.setText("");
					reset();
				}
				fillData();
				// The check runs after fillData so that it sees the rows of the newly picked date.
				isEmployeeAlreadyExist();
			}
		}, cal, calend.get(Calendar.YEAR));
		dialogfragment.show(getSupportFragmentManager(), "");

	}
	/**
	 * This method is responsible to show employee dialog
	 */
	public void showEmployeeDialog() {
		
		// A staff type must be chosen first, because the employee query filters on it.
		if(selectedCatId==-1)
		{
			Util.showDialog(this, "Please select staff type", "");
			return;
		}
		
		// Only employees of the chosen type, in category 3, owned by the current user and of this
		// property, are offered.
		list_employee = db.getListFromTableWithRowQuery(Employee.class,
		  String.format("SELECT employee.*  "
		  		+ " FROM employee INNER JOIN employee_type\n" + 
		  		"        ON employee.e_type_id = employee_type.e_type_id "
		  		+ "  where employee_type.emp_cat_id=3 and "
		  		+ " employee.e_type_id=%s and employee.user_id=%s and employee.p_id=%s;",selectedCatId,userDTO.getId(),propertyDTO.p_id));
		 
		// An empty result shows a message naming the chosen type and opens no dialog.
		if(list_employee!=null && list_employee.size()==0)
		{
			Util.showDialog(this, "No staff available for "+ getViewText(R.id.btn_staff).toLowerCase(), "");
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = new String[list_employee.size()];
		for (int i = 0; i < list_employee.size(); i++) {
			items[i] = list_employee.get(i).emp_name;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, items);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				selectedEmployeeIndex = which;
				// empId is set before isEmployeeAlreadyExist, which compares it with the listed
				// rows. In edit mode staffDTO.emp_id is updated only after that call, so the check
				// excludes the row's previous employee.
				empId=(int) list_employee.get(which).emp_id;
				isEmployeeAlreadyExist();
				if(isEditMode)
				{
					// In edit mode addStaff reads the employee id from staffDTO, so the new pick
					// must be written there.
					staffDTO.emp_id=(int) list_employee.get(which).emp_id;
				}
				setViewText(R.id.btn_staffname, list_employee.get(which).emp_name);
			}
		});
		builder.show();
	}

	/**
	 * This method is responsible to show employee category dialog
	 */
	public void showStaffTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = new String[list_emp_cat.size()];
		for (int i = 0; i < list_emp_cat.size(); i++) {
			items[i] = list_emp_cat.get(i).emp_type;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, items);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setViewText(R.id.btn_staff, list_emp_cat.get(which).emp_type);
				selectedCatId=(int) list_emp_cat.get(which).e_type_id;
				// Picking a type clears the employee name and index, so validateForm then asks for
				// an employee of the new type.
				setViewText(R.id.btn_staffname, "");
				selectedEmployeeIndex=-1;
			}
		});
		builder.show();
	}

	/**
	 * This method is responsible to create wool handler object and insert into database.
	 */
	private void addStaff() {
		if (!validateForm()) {
			return;
		}
		Wool_staff_tally_book wool_staff_tally_book = new Wool_staff_tally_book();

		// In edit mode selectedEmployeeIndex holds the row index, not an index into list_employee,
		// so the id comes from staffDTO.
		wool_staff_tally_book.emp_id = isEditMode ? staffDTO.emp_id : (int) list_employee.get(selectedEmployeeIndex).emp_id;
		wool_staff_tally_book.is_travel = isTravel.isChecked() ? "1" : "0";
		wool_staff_tally_book.record_date = selectedDate;
		wool_staff_tally_book.run_number = Double.parseDouble(runNumber.getText().toString());
		wool_staff_tally_book.user_id = (int) ((User) Util.getObjectFromPref(this, "user_info")).getId();
		// added_on holds the picked date in the user-facing format, while record_date holds the
		// SQLite form.
		wool_staff_tally_book.added_on = Util.getUserDateFormat(cal);
		wool_staff_tally_book.p_id = (int) propertyDTO.p_id;
		wool_staff_tally_book.emp_cat_id=selectedCatId;
		if (!isEditMode)
			DatabaseHelper.getInstance(this).insertRow(wool_staff_tally_book);
		else {
			// Giving the new object the row's own id makes insertReplaceRow overwrite that row
			// instead of adding one.
			wool_staff_tally_book.id = list_Staff.get(selectedStaffIndex).id;
			DatabaseHelper.getInstance(this).insertReplaceRow(wool_staff_tally_book);
			
		}
		
		// After saving, the form clears, the date returns to today and edit mode ends; the caller
		// then reloads the list.
		runNumber.setText("");
		cal = Calendar.getInstance();
		reset();
	}

	/**
	 * This method is responsible to validate all fields
	 */
	public boolean validateForm() {
		
		// Checks run in the order type, employee, run number, and only the first missing one is
		// reported.
		if(selectedCatId==-1)
		{
			Util.showDialog(this, "Please select staff type", "");
			return false;
		}
		if (selectedEmployeeIndex == -1) {
			Util.showDialog(this, "Please select staff name", "");
			return false;
		}
		else if (runNumber.getText().toString().replace(".", "").equals("")) {
			// No digit: empty, or a lone decimal point, which the run field also accepts.
			Util.showDialog(this, "Please enter run number", "");
			setEditTextFocus(R.id.btn_run);
			return false;
		}
		
		return true;
	}

	/**
	 * This method is responsible to provide view to display a staff tally record
	 * in listview
	 */
	public View createRow(int index, Wool_staff_tally_book wool_staff_tally_book) {
		// The index is stored as a tag on both the row and its delete icon, and the row shows
		// index plus one as its serial number.
		View rowView = LayoutInflater.from(this).inflate(R.layout.row_staff_tally_book, null);
		rowView.setTag(index);
		ImageView delete = (ImageView) rowView.findViewById(R.id.iv_delete);
		((TextView) rowView.findViewById(R.id.txt_sn)).setText("" + (index + 1));
		((TextView) rowView.findViewById(R.id.txt_staff)).setText(wool_staff_tally_book.emp_name);
		((TextView) rowView.findViewById(R.id.txt_run_number)).setText(Util.roundTo2Decimal(""+ wool_staff_tally_book.run_number));
		// The type name is found by scanning list_emp_catMain for the row's emp_cat_id; if nothing
		// matches, the field keeps its layout text.
		for (Employee_Type ett : list_emp_catMain) 
		{
			if(ett.e_type_id==wool_staff_tally_book.emp_cat_id)
			{
				((TextView) rowView.findViewById(R.id.txt_staff_type)).setText(ett.emp_type);
			}
		}
		// Travel is shown only on each employee's first entry for the date. For example, rows 5
		// and 9 for one employee give isTop 5, so only row 5 matches.
		if(wool_staff_tally_book.id==wool_staff_tally_book.isTop)
		{
			if (wool_staff_tally_book.is_travel.equals("1"))
				((ImageView) rowView.findViewById(R.id.cb_travel)).setImageResource(R.drawable.icon_correct);
			else
				((ImageView) rowView.findViewById(R.id.cb_travel)).setImageResource(R.drawable.icon_wrong);
		}
		delete.setTag(index);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database row goes first, then the view, the total and the list entry. The
				// total drops by that row's run, so 12.5 minus 4.0 gives 8.5, before fillData
				// reloads and re-tags every row.
				int index = (Integer) v.getTag();
				DatabaseHelper.getInstance(TeamAddStaff.this).deleteRecord(list_Staff.get(index),false);
				listView_Staff.removeViewAt(index);
				double run = Double.parseDouble(totalRun.getText().toString())
						- list_Staff.get(index).run_number;
				totalRun.setText("" + run);
				list_Staff.remove(index);
				runNumber.setText("");
				cal = Calendar.getInstance();
				// Deleting also leaves edit mode and returns the date to today.
				reset();
				fillData();
			}
		});
		addListener(rowView, index);
		return rowView;
	}

	private void addListener(View view, int index) {
		view.setTag(index);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position comes from indexOfChild rather than the tag, so it follows the
				// current order of views.
				int index = listView_Staff.indexOfChild(v);
				staffDTO=list_Staff.get(index);
				Wool_staff_tally_book w = list_Staff.get(index);
				runNumber.setText(""+w.run_number);
				// Travel is shown only on the employee's first row of the date; on later rows it
				// is unchecked and hidden.
				if(w.id==w.isTop)
				{
					isTravel.setVisibility(View.VISIBLE);
					if (w.is_travel.equals("1"))
						isTravel.setChecked(true);
					else
						isTravel.setChecked(false);
				}
				else
				{
					isTravel.setChecked(false);
					isTravel.setVisibility(View.INVISIBLE);
				}
				selectedStaff.setText(w.emp_name);
				selectDate.setText("Date : " + Util.getUserDateFormatFromString(w.record_date));
				selectedStaffIndex = index;
				selectedEmployeeIndex = index;
				isEditMode = true;
				selectedCatId=w.emp_cat_id;
				for(Employee_Type ent:list_emp_catMain)
				{
					if(ent.e_type_id==w.emp_cat_id)
					{
						staffType.setText(ent.emp_type);
					}
				}
				setViewBg(v);
			}
		});

	}

	/**
	 * This method is responsible to fill listview data
	 */
	private void fillData() {
		// The list is cleared before the query runs; a null result leaves it empty and keeps the
		// previous total text.
		listView_Staff.removeAllViews();
		
		// table1 is every entry for the date and property. newtable keeps one id per employee, the
		// lowest of those rows, exposed as isTop. The join with employee adds
		// emp_name.
		list_Staff=DatabaseHelper.getInstance(this).getListFromTableWithRowQuery(Wool_staff_tally_book.class,String.format("SELECT emp_name,table2.*,employee.emp_id as total  FROM employee  INNER JOIN "+ 
		        " (SELECT * FROM (select * from wool_staff_tally_book where record_date like \"%s\" and p_id=%s) as table1 "+
		        " LEFT OUTER JOIN  " +
		        " (select min(id) as isTop  from  (select * from wool_staff_tally_book where record_date like \"%s\" and p_id=%s order by id desc)"+
		        " group by emp_id) as newtable ON table1.id = newtable.isTop) "+ 
		        " as table2  ON employee.emp_id = table2.emp_id ;", selectedDate,propertyDTO.p_id,selectedDate,propertyDTO.p_id));
		if (list_Staff == null)
			return;
		// The total is the plain sum of run numbers over all rows for the date; for example, 3.5
		// and 4 show 7.5.
		double totalDouble = 0;
		for (int i = 0; i < list_Staff.size(); i++) {
			totalDouble = totalDouble + list_Staff.get(i).run_number;
			listView_Staff.addView(createRow(i, list_Staff.get(i)));
		}

		totalRun.setText("" + totalDouble);
	}
	
	/*
	 * this method is responsible to check,employee id is already exist for selected record date or not
	 * 
	 * */
	
	private void isEmployeeAlreadyExist()
	{
		// Decides whether the travel checkbox is offered for the employee in empId on the selected
		// date. In edit mode, rows of staffDTO's employee are not counted: while editing an
		// employee-7 row, picking 9 when 9 already has a row hides travel, but picking 7 again is
		// not a duplicate.
		boolean isExist=false;
		if(list_Staff!=null)
		{
			if(isEditMode)
			{
				for(int i=0;i<list_Staff.size();i++)
				{
					if(list_Staff.get(i).emp_id==empId && list_Staff.get(i).emp_id!=staffDTO.emp_id)
					{
						isExist=true;
					}
				}
			}
			else
			{
				for(int i=0;i<list_Staff.size();i++)
				{
					if(list_Staff.get(i).emp_id==empId)
					{
						isExist=true;
					}
				}
				
			}
		}
		// A duplicate hides and unchecks travel, because travel belongs only to an employee's
		// first entry.
		if(isExist)
		{
			isTravel.setChecked(false);
			isTravel.setVisibility(View.INVISIBLE);
		}
		else
		{
			if(isEditMode)
			{
				// In edit mode travel is restored from the edited row only when that row is the
				// employee's first; otherwise its visibility stays as it was.
				if(staffDTO.id==staffDTO.isTop)
				{
					isTravel.setVisibility(View.VISIBLE);
					if (staffDTO.is_travel.equals("1"))
						isTravel.setChecked(true);
					else
						isTravel.setChecked(false);
				}
				
			}
			else
				isTravel.setVisibility(View.VISIBLE);
		}
	}
		
		/**
		 * This method is responsible to highlight selected row from listview of
		 * list_Staff
		 */
		public void setViewBg(View v) {
			// One row is highlighted at a time: the previous row's ll_layer is hidden before the
			// new one is shown, and reset hides it too.
			if (selectedView != null)
				{
				((LinearLayout) selectedView.findViewById(R.id.ll_layer)).setVisibility(View.GONE);
				}
			selectedView = v;
			((LinearLayout) v.findViewById(R.id.ll_layer)).setVisibility(View.VISIBLE);
		}

}
