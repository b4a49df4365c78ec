/*
 * Lets the user create a property record, or edit one passed in the intent, with a name, owner,
 * description and a start and end date chosen through date pickers. init decides the mode and sets
 * the two calendars that back the pickers. onClick validates the form and writes a Property
 * through DatabaseHelper, inserting a new row or replacing the one with the same p_id, and closes
 * the screen once the confirmation dialog is dismissed. The end picker depends on the start
 * calendar, so a start date must exist before an end date can be picked.
 */
package com.fendano;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.fendano.common.Util;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Property;
import com.fendano.model.User;

import java.util.Calendar;

public class TeamAddPropertyActivity extends BaseFragmentActivity {
	ImageView btn_Save;
	private boolean isEditmode;
	private Property propertyDTO;
	private Calendar cals,cale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_add_property);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		setTeamMenu();
		setRight();
		setFBack();
		setHeader("Property Management");
		setTouchNClick(R.id.et_sdate);
		setTouchNClick(R.id.et_edate);
		setTouchNClick(R.id.btn_save);
		cals=Calendar.getInstance();
		cale=Calendar.getInstance();

		// Edit mode is chosen only by the presence of the "property" extra. The saved date strings
		// then replace today in both calendars, so the pickers open on the stored dates.
		if (getIntent().hasExtra("property")) {
			isEditmode = true;
			propertyDTO = (Property) getIntent().getSerializableExtra("property");
			fillData(propertyDTO);
			cals=Util.getCalendarFromString1(propertyDTO.start_date);
			cale=Util.getCalendarFromString1(propertyDTO.end_date);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			
			if (!validateForm())
				return;
			Property property=new Property();
			// The owner id comes from the user object stored in preferences under "user_info", not
			// from the property being edited.
			property.user_id=(int) ((User)Util.getObjectFromPref(this, "user_info")).getId();
			property.property_name=((EditText) findViewById(R.id.txt_property_name)).getText().toString();
			property.property_owner_name=((EditText) findViewById(R.id.txt_property_owner)).getText().toString();
			property.property_description=((EditText) findViewById(R.id.txt_property_address)).getText().toString();
			property.start_date=((EditText) findViewById(R.id.et_sdate)).getText().toString();
			property.end_date=((EditText) findViewById(R.id.et_edate)).getText().toString();
			
			DatabaseHelper dh=DatabaseHelper.getInstance(this);
			if(isEditmode)
			{
				// Reusing the p_id of the passed property makes insertReplaceRow overwrite that
				// row instead of adding a second one.
				property.p_id=((Property)getIntent().getSerializableExtra("property")).p_id;
				dh.insertReplaceRow(property);
				Util.showDialog(this, "Property successfully updated", "Message",
		   				new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,	int which) {
								finish();							
							}
						}, false);
			}
			else
			{
				dh.insertRow(property);
				Util.showDialog(this, "Property successfully created", "Message",
		   				new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,	int which) {
							   finish();
							}
						}, false);
			}
			// After a save the switch breaks and super.onClick runs, while the two date fields
			// return early and skip it.
			break;
			case R.id.et_sdate:
				showSDatePicker();
				return;
			case R.id.et_edate:
				// The end date needs a start date, because the end picker takes its minimum from
				// cals.
				if(!getViewText(R.id.et_sdate).equals(""))
				{
					showEDatePicker();
				}
				else
				{
					Util.showDialog(this, "First select property start date", "Message");
				}
				return;
		}
		super.onClick(v);

	}
	// show the date picker
	public void showSDatePicker() {
		DatePickerDialog fragment = new DatePickerDialog(this,R.style.DatePickerTheme,new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month,int day) {
				if(view.isShown())
				{
				cals.set(year, month, day);
				setViewText(R.id.et_sdate,Util.getUserDateFormatForReport(cals));
				// Changing the start date clears the end date, so an end date earlier than the new
				// start cannot remain in the form.
				setViewText(R.id.et_edate, "");
				}
			}
		},cals.get(Calendar.YEAR), cals.get(Calendar.MONTH), cals.get(Calendar.DAY_OF_MONTH));
        fragment.show();
	}

	public void showEDatePicker() {
		DatePickerDialog fragment = new DatePickerDialog(this,R.style.DatePickerTheme,new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month,	int day) {
				if(view.isShown())
				{
					cale.set(year, month, day);
					setViewText(R.id.et_edate,Util.getUserDateFormatForReport(cale));
				}
			}
		},cale.get(Calendar.YEAR), cale.get(Calendar.MONTH), cale.get(Calendar.DAY_OF_MONTH));
		// Days before the chosen start date are blocked; for example, a start of 10 March leaves 9
		// March unselectable.
		fragment.getDatePicker().setMinDate(cals.getTimeInMillis());	
        fragment.show();
	}

	/**
	 * Copies the stored fields into the form, including both date strings as saved; the matching
	 * calendars are set afterwards in init.
	 */
	private void fillData(Property pDto) {
		((EditText) findViewById(R.id.txt_property_name)).setText(pDto.property_name);
		((EditText) findViewById(R.id.txt_property_owner)).setText(pDto.property_owner_name);
		((EditText) findViewById(R.id.txt_property_address)).setText(pDto.property_description);
		((EditText) findViewById(R.id.et_sdate)).setText(pDto.start_date);
		((EditText) findViewById(R.id.et_edate)).setText(pDto.end_date);
	}

	/**
	 * Only the name and the start date are required; an empty end date passes and is saved as it
	 * is.
	 */
	public boolean validateForm() {
		if (getViewText(R.id.txt_property_name).equals("")) {
			Util.showDialog(this, "Please enter property name", "");
			setEditTextFocus(R.id.txt_property_name);
			return false;
		} else if (getViewText(R.id.et_sdate).equals("")) {
			Util.showDialog(this, "Please enter start date", "");
			return false;
		} 
		return true;
	}
}
