/*
 * Form for creating or editing a personal property record: name, owner, address, start and end
 * dates, pay rate, allowances, deductions, tax and superannuation. Edit mode starts when the
 * intent carries a "property" extra; the form is then filled from it and both date calendars are
 * seeded from its stored dates. On save, every field is read back into a new object, written
 * through DatabaseHelper, and a dialog confirms before the activity closes. The two calendars link
 * the pickers: the start pick sets the minimum of the end picker, and a new start date clears the
 * end date.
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
import com.fendano.model.Personal_Property;
import com.fendano.model.User;

import java.util.Calendar;

public class PersonalAddPropertyActivity extends BaseFragmentActivity
{
	/**
	 * Start-date state: it seeds the start picker and sets the end picker's minimum date.
	 */
	private Calendar cals;
	private Calendar cale;

	ImageView btn_Save;

	/**
	 * Set only when the intent has a "property" extra; on save it chooses insertReplaceRow over
	 * insertRow.
	 */
	private boolean isEditmode;

	Personal_Property propertyDTO;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Util.setScreenOrientataion(this);

		setContentView(R.layout.activity_personal_add_property);

		init();

		super.onCreate(savedInstanceState);
	}

	private void init() 
	{
		setPersonalMenu();

		setRight();
		setFBack();

		setHeader("Property Management");

		setTouchNClick(R.id.et_sdate);
		setTouchNClick(R.id.et_edate);

		setTouchNClick(R.id.btn_save);

		// In new mode both calendars start at the current date and time.
		cale = Calendar.getInstance();
		cals = Calendar.getInstance();

		if(getIntent().hasExtra("property"))
		{
			isEditmode = true;

			propertyDTO = (Personal_Property) getIntent().getSerializableExtra("property");

			fillData(propertyDTO);

			// Parsed after fillData, so the pickers open on the record's stored dates rather than
			// today.
			cals = Util.getCalendarFromString1(propertyDTO.start_date);
			cale = Util.getCalendarFromString1(propertyDTO.end_date);
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.et_sdate:

			showSDatePicker();

			break;

		case R.id.et_edate:

			// The end picker opens only once the start field has text, because its minimum comes
			// from cals.
			if(!getViewText(R.id.et_sdate).equals("")) 
			{
				showEDatePicker();
			}
			else
			{
				Util.showDialog(this, "First select property start date", "Message");
			}

			break;

		case R.id.iv_team_menu:

			showPersonalMenu();

			break;

		case R.id.btn_save:

			if(validateForm())
			{
				// A new local object, separate from the field of the same name; every value comes
				// from the form.
				Personal_Property propertyDTO = new Personal_Property();	

				User user = (User)Util.getObjectFromPref(this, "user_info");

				// The logged-in user saved under "user_info" supplies the owner id, narrowed to
				// int.
				propertyDTO.user_id = (int)user.getId();	

				propertyDTO.property_name = ((EditText)findViewById(R.id.txt_property_name)).getText().toString();
				propertyDTO.property_owner_name = ((EditText)findViewById(R.id.txt_property_owner)).getText().toString();
				propertyDTO.property_description = ((EditText)findViewById(R.id.txt_property_address)).getText().toString();
				propertyDTO.start_date = ((EditText)findViewById(R.id.et_sdate)).getText().toString();
				propertyDTO.end_date = ((EditText)findViewById(R.id.et_edate)).getText().toString();
				// Money fields are stored as the raw strings typed; an empty field stays an empty
				// string.
				propertyDTO.pay_rate = getViewText(R.id.et_payrate);
				propertyDTO.allowance_for_travel = getViewText(R.id.et_travel_allowance);
				propertyDTO.allowance_for_other = getViewText(R.id.et_other_allowance);
				propertyDTO.allowance_note = getViewText(R.id.et_other_allowance_note);
				propertyDTO.deduction_for_meal = getViewText(R.id.et_meal_deduction);
				propertyDTO.deducation_for_other = getViewText(R.id.et_other_deducation);
				propertyDTO.deduction_note = getViewText(R.id.et_deduction_note);
				propertyDTO.payable_tax = getViewText(R.id.et_paytax);
				propertyDTO.superannuation = getViewText(R.id.et_superannution);
				propertyDTO.description = getViewText(R.id.et_desc);

				DatabaseHelper db = DatabaseHelper.getInstance(this);

				if(isEditmode)
				{
					// The extra is read again so the saved object takes the original p_id.
					Personal_Property editedProperty = (Personal_Property)getIntent().getSerializableExtra("property");

					propertyDTO.p_id = editedProperty.p_id;

					// In edit mode the object carries the original p_id; new mode calls insertRow
					// without setting p_id.
					db.insertReplaceRow(propertyDTO);

					// finish runs only after the dialog's button is clicked, so the confirmation
					// stays on screen until then.
					Util.showDialog(this, "Property successfully updated", "Message", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							finish();

						}
					}, false);
				}
				else
				{
					db.insertRow(propertyDTO);

					Util.showDialog(this, "Property successfully created", "Message", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							finish();

						}
					}, false);
				}
			}

			break;

		// Other clicks, such as the header controls set up in init, go to the base class.
		default:

			super.onClick(v);
		}
	}

	/**
	 * get start date
	 */
	public void showSDatePicker()
	{
		new DatePickerDialog(this, R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() 
		{
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
			{
				// The date is applied only while the picker view is showing.
				if(view.isShown())
				{
					cals.set(year, monthOfYear, dayOfMonth);

					setViewText(R.id.et_sdate, Util.getUserDateFormatForReport(cals));

					// The end date is cleared because it could now fall before the new start. For
					// example, start 10 March with end 5 March leaves the end field empty until it
					// is picked again.
					setViewText(R.id.et_edate, "");
				}
			}

		},cals.get(Calendar.YEAR), cals.get(Calendar.MONTH), cals.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * get end date
	 */
	public void showEDatePicker()
	{
		DatePickerDialog dd = new DatePickerDialog(this, R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() 
		{
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
			{
				if(view.isShown())
				{
					cale.set(year, monthOfYear, dayOfMonth);

					setViewText(R.id.et_edate, Util.getUserDateFormatForReport(cale));
				}
			}

		},cale.get(Calendar.YEAR), cale.get(Calendar.MONTH), cale.get(Calendar.DAY_OF_MONTH));

		// Days before the start date cannot be picked; with start 10 March, the 9th and earlier
		// are disabled.
		dd.getDatePicker().setMinDate(cals.getTimeInMillis());

		dd.show();
	}

	private void fillData(Personal_Property propertyDTO) 
	{	
		((EditText)findViewById(R.id.txt_property_name)).setText(propertyDTO.property_name);
		((EditText)findViewById(R.id.txt_property_owner)).setText(propertyDTO.property_owner_name);
		((EditText)findViewById(R.id.txt_property_address)).setText(propertyDTO.property_description);
		((EditText)findViewById(R.id.et_sdate)).setText(propertyDTO.start_date);
		((EditText)findViewById(R.id.et_edate)).setText(propertyDTO.end_date);
		setViewText(R.id.et_payrate, propertyDTO.pay_rate);
		// A stored "0" shows as an empty field, while null and other values pass through
		// unchanged: "0" becomes "", "25" stays "25".
		setViewText(R.id.et_travel_allowance, (propertyDTO.allowance_for_travel != null && propertyDTO.allowance_for_travel.equals("0")) ? "" : propertyDTO.allowance_for_travel);
		setViewText(R.id.et_other_allowance, (propertyDTO.allowance_for_other != null && propertyDTO.allowance_for_other.equals("0")) ? "" : propertyDTO.allowance_for_other);
		setViewText(R.id.et_other_allowance_note, propertyDTO.allowance_note);
		setViewText(R.id.et_meal_deduction, (propertyDTO.deduction_for_meal != null && propertyDTO.deduction_for_meal.equals("0")) ? "" : propertyDTO.deduction_for_meal);
		setViewText(R.id.et_other_deducation, (propertyDTO.deducation_for_other != null && propertyDTO.deducation_for_other.equals("0")) ? "" : propertyDTO.deducation_for_other);
		setViewText(R.id.et_deduction_note, propertyDTO.deduction_note);
		// Tax and superannuation are shown as stored; a "0" is not blanked here.
		setViewText(R.id.et_paytax, propertyDTO.payable_tax);
		setViewText(R.id.et_superannution, propertyDTO.superannuation);
		setViewText(R.id.et_desc, propertyDTO.description);
	}

	public boolean validateForm()
	{
		// Name and start date are always required and the end date is optional. Tax and
		// superannuation are required only when a pay rate is given. For example, pay rate "30"
		// with tax empty stops the save with "Please enter payable tax".
		if(getViewText(R.id.txt_property_name).equals(""))
		{
			Util.showDialog(this, "Please enter property name", "");

			setEditTextFocus(R.id.txt_property_name);

			return false;
		}
		else if(getViewText(R.id.et_sdate).equals(""))
		{
			Util.showDialog(this, "Please enter start date", "");

			return false;
		}
		else if(!getViewText(R.id.et_payrate).equals(""))
		{
			if(getViewText(R.id.et_paytax).equals(""))
			{
				Util.showDialog(this, "Please enter payable tax", "");

				setEditTextFocus(R.id.et_paytax);

				return false;
			}
			else if(getViewText(R.id.et_superannution).equals(""))
			{
				Util.showDialog(this, "Please enter superannuation", "");

				setEditTextFocus(R.id.et_superannution);

				return false;
			}
		}

		return true;
	}
}
