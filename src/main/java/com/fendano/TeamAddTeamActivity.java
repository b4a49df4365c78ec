/*
 * Runs a form screen that creates or edits one employee record. Launch extras carry an existing
 * Employee under "empDTO", which fills the form; without extras a fresh Employee is built. The
 * three picker dialogs load their choices from db and store the chosen ids straight on empDTO. The
 * save step copies the text fields into that same object, so type, property and experience travel
 * only as those ids. It then writes the record with db, shows a confirmation, and closes the
 * screen.
 */
package com.fendano;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;

import com.fendano.common.DatePickerFragment;
import com.fendano.common.Util;
import com.fendano.model.Employee;
import com.fendano.model.Employee_Type;
import com.fendano.model.Experience;
import com.fendano.model.Property;
import com.fendano.model.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TeamAddTeamActivity extends BaseFragmentActivity {

	private Employee empDTO;
	private User userDTO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_add_team_management);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		setTeamMenu();
		setRight();
		setFBack();
		setHeader("Team Management");
		setTouchNClick(R.id.et_dob);
		setTouchNClick(R.id.iv_save);
		setTouchNClick(R.id.et_propertyname);
		setTouchNClick(R.id.et_emp_type);
		setTouchNClick(R.id.et_exp);
		// Seeds the date picker with the current moment. The picker's listener then overwrites it,
		// so each later opening starts from the last chosen date, not from the loaded dob.
		cal = Calendar.getInstance();
		userDTO = (User) Util.getObjectFromPref(this, "user_info");
		// Extras mean edit mode. The save step checks emp_id against 0 to choose between replacing
		// a row and inserting a new one.
		if (getIntent() != null && getIntent().getExtras() != null) {
			empDTO = (Employee) getIntent().getExtras().getSerializable("empDTO");
			initForm();
		} else {
			empDTO = new Employee();
		}
		final View edtAllowanceNote = findViewById(R.id.et_other_allowance_note);
		// While the note field has focus, keep the parent from stealing its touch events
		edtAllowanceNote.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (edtAllowanceNote.hasFocus()) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					// ACTION_MASK strips the pointer-index bits. On ACTION_SCROLL, interception
					// goes back to the parent and the event is consumed.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_SCROLL:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						return true;
					}
				}
				// Returning false lets the EditText handle taps and drags itself after the parent
				// has been blocked.
				return false;
			}
		});
	}

	private void initForm() {
		setViewText(R.id.et_name, empDTO.emp_name);
		setViewText(R.id.et_emp_type, empDTO.emp_type);
		setViewText(R.id.et_propertyname, empDTO.property_name);
		setViewText(R.id.et_dob, empDTO.dob);
		setViewText(R.id.et_exp, empDTO.experience);
		setViewText(R.id.et_address, empDTO.address);
		setViewText(R.id.et_telephone, empDTO.telephone);
		setViewText(R.id.et_payrate, empDTO.pay_rate);
		// A stored "0" appears as an empty field, so "0" becomes "" while "12.5" or null pass
		// through unchanged. The same rule applies to the three amount lines that follow.
		setViewText(R.id.et_travel_allowance, empDTO.allowance_for_travel != null && empDTO.allowance_for_travel.equals("0") ? "" : empDTO.allowance_for_travel);
		setViewText(R.id.et_other_allowance, empDTO.allowance_for_other != null && empDTO.allowance_for_other.equals("0") ? "" : empDTO.allowance_for_other);
		setViewText(R.id.et_other_allowance_note, empDTO.allowance_note);
		setViewText(R.id.et_meal_deduction, empDTO.deduction_for_meal != null && empDTO.deduction_for_meal.equals("0") ? "" : empDTO.deduction_for_meal);
		setViewText(R.id.et_other_deducation, empDTO.deducation_for_other != null && empDTO.deducation_for_other.equals("0") ? "" : empDTO.deducation_for_other);
		setViewText(R.id.et_deduction_note, empDTO.deduction_note);
		setViewText(R.id.et_paytax, empDTO.payable_tax);
		setViewText(R.id.et_superannution, empDTO.superannuation);
		setViewText(R.id.et_desc, empDTO.description);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_emp_type:
			Util.hideKeyboard(this);
			showEmpTypeDialog();
			break;

		case R.id.et_exp:
			Util.hideKeyboard(this);
			showExperienceDialog();
			break;

		case R.id.et_dob:
			showDatePicker();
			break;

		case R.id.et_propertyname:
			Util.hideKeyboard(this);
			showPropertyDialog();
			break;

		// Only the free-text fields are read back here; e_type_id, p_id and exp_id were already
		// set by the dialogs.
		case R.id.iv_save:
			if (validateForm()) {
				Util.hideKeyboard(this);
				empDTO.emp_name = getViewText(R.id.et_name);
				empDTO.dob = getViewText(R.id.et_dob);
				// Ties the record to the user object loaded from preferences in init.
				empDTO.user_id = userDTO.getId();
				empDTO.address = getViewText(R.id.et_address);
				empDTO.telephone = getViewText(R.id.et_telephone);
				empDTO.pay_rate = getViewText(R.id.et_payrate);
				empDTO.allowance_for_travel = getViewText(R.id.et_travel_allowance);
				empDTO.allowance_for_other = getViewText(R.id.et_other_allowance);
				empDTO.allowance_note = getViewText(R.id.et_other_allowance_note);
				empDTO.deduction_for_meal = getViewText(R.id.et_meal_deduction);
				empDTO.deducation_for_other = getViewText(R.id.et_other_deducation);
				empDTO.deduction_note = getViewText(R.id.et_deduction_note);
				empDTO.payable_tax = getViewText(R.id.et_paytax);
				empDTO.superannuation = getViewText(R.id.et_superannution);
				empDTO.description = getViewText(R.id.et_desc);
				// For example, an employee loaded with emp_id 7 goes through insertReplaceRow,
				// while a new form with emp_id 0 goes through insertRow. In both cases the
				// dialog's button calls finish.
				if (empDTO.emp_id != 0) {
					db.insertReplaceRow(empDTO);
					Util.showDialog(TeamAddTeamActivity.this, "Employee successfully updated", "Message", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, false);
				} else {
					db.insertRow(empDTO);
					Util.showDialog(TeamAddTeamActivity.this, "Employee successfully created", "Message", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, false);
				}
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private Calendar cal;

	/**
	 * Today's day, month and year are passed to the fragment next to cal. The chosen date only
	 * comes back through the listener.
	 */
	public void showDatePicker() {
		Calendar newCalendar = new GregorianCalendar();
		DatePickerFragment datePickerFragment = new DatePickerFragment(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months are zero-based, like Calendar's, so they pass into cal.set
				// without shifting.
				cal.set(year, month, dayOfMonth);
				setViewText(R.id.et_dob, Util.getUserDateFormat(cal));
			}
		}, cal, newCalendar.get(Calendar.DAY_OF_MONTH), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.YEAR));
		datePickerFragment.show(getSupportFragmentManager(), "");
	}

	/**
	 * Checks run in order and stop at the first failure, with one message per failure. Type and
	 * property get no focus call because they are filled only by dialogs.
	 */
	public boolean validateForm() {
		if (getViewText(R.id.et_name).equals("")) {
			Util.showDialog(this, "Please enter employee name", "");
			setEditTextFocus(R.id.et_name);
			return false;
		} else if (getViewText(R.id.et_emp_type).equals("")) {
			Util.showDialog(this, "Please choose employee type", "");
			return false;
		} else if (getViewText(R.id.et_propertyname).equals("")) {
			Util.showDialog(this, "Please choose property", "");
			return false;
		} else if (!getViewText(R.id.et_payrate).equals("")) {
			if (getViewText(R.id.et_paytax).equals("")) {
				Util.showDialog(this, "Please enter payable tax", "");
				setEditTextFocus(R.id.et_paytax);
				return false;
			} else if (getViewText(R.id.et_superannution).equals("")) {
				Util.showDialog(this, "Please enter superannuation", "");
				setEditTextFocus(R.id.et_superannution);
				return false;
			}
		}
		return true;
	}

	public void showPropertyDialog() {
		// Only properties belonging to the current user are offered.
		final ArrayList<Property> lst = db.getAllProperty(userDTO.getId());
		Log.d("", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Labels are built in list order, so the dialog's which index points back to the matching
		// Property in lst. An empty list gives a dialog with no items.
		String[] values = new String[lst.size()];
		for (int index = 0; index < lst.size(); index++) {
			values[index] = lst.get(index).property_name;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, values);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores the id for saving and the name for display. The name field is what
				// validateForm checks.
				empDTO.p_id = lst.get(which).p_id;
				setViewText(R.id.et_propertyname, lst.get(which).property_name);
			}
		});
		builder.show();
	}

	public void showEmpTypeDialog() {
		// Employee types are not filtered by user.
		final ArrayList<Employee_Type> lst = db.getEmployeeType();
		Log.d("", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] values = new String[lst.size()];
		for (int index = 0; index < lst.size(); index++) {
			values[index] = lst.get(index).emp_type;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, values);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setViewText(R.id.et_emp_type, lst.get(which).emp_type);
				// The selected type's id is kept on empDTO; the save step never reads it from the
				// text field.
				empDTO.e_type_id = lst.get(which).e_type_id;
			}
		});
		builder.show();
	}

	public void showExperienceDialog() {
		// Experience levels come from db with no user filter, and they are shown through the same
		// index-aligned adapter pattern as properties.
		final ArrayList<Experience> lst = db.getExperience();
		Log.d("", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] values = new String[lst.size()];
		for (int index = 0; index < lst.size(); index++) {
			values[index] = lst.get(index).exp;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, values);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// exp_id carries the choice into the saved record. The et_exp text only shows the
				// label.
				empDTO.exp_id = lst.get(which).exp_id;
				setViewText(R.id.et_exp, lst.get(which).exp);
			}
		});
		builder.show();
	}
}
