/*
 * Lets the user record wool bales for one property on a chosen date and lists that day's bales
 * with their total weight. init reads the stored user and the property passed in the intent
 * extras, sets the date to today and wires the date field and the add and reset buttons. Saving
 * copies the form into the shared whoolBookDTO, inserts or replaces it depending on its whool_id,
 * then reloads the list and clears the form. Tapping a row loads that record into whoolBookDTO and
 * the form, so the next save edits it, while reset drops it so the next save creates a record.
 * selectedDate links the list, the date picker and the date given to saved records.
 */
package com.fendano;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendano.common.DatePickerFragment;
import com.fendano.common.Util;
import com.fendano.model.Property;
import com.fendano.model.User;
import com.fendano.model.Whool_Book;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TeamAddWoolbook extends BaseFragmentActivity
{
	private LinearLayout llWhoolbook;
	/**
	 * Sum of the weights of the rows on screen, rebuilt from zero on each setData.
	 */
	private double total;
	
	/**
	 * Record being edited; set by a row tap and cleared by reset, and while it is null the next
	 * save builds a fresh record.
	 */
	private Whool_Book whoolBookDTO;
	/**
	 * Rows from the last setData; the row and delete listeners look records up here by index, so
	 * it must match the rows shown. It stays null until the first load, which lets onResume load
	 * only once.
	 */
	private ArrayList<Whool_Book> list =null;
	/**
	 * Date in the storage format; it filters the list and becomes record_date of each saved
	 * record.
	 */
	private String selectedDate;
	private Calendar cal; 
	/**
	 * Property whose bales are handled; it is set only when the "propertyDTO" extra is present,
	 * yet saving, checking and loading all read its p_id.
	 */
	private Property propertyDTO;
	private User userDTO;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_woolbook_add);
		init();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Later resumes do not reload; saves, deletes and date changes refresh the list instead.
		if(list == null)
			setData();
	}

	private void init()
	{
		setTeamMenu();
		setRight();
		setFBack();
		setHeader("Wool Book");
		
		userDTO = (User) Util.getObjectFromPref(this, "user_info");
		if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("propertyDTO") != null)
			propertyDTO = (Property) getIntent().getExtras().getSerializable("propertyDTO");
		
		cal = Calendar.getInstance();
		// The same day is kept in two forms: the storage form for queries and saves, the display
		// form for the date field.
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		setViewText(R.id.et_date, "Date : " + Util.getUserDateFormat(cal));
		
		setTouchNClick(R.id.et_date);
		setTouchNClick(R.id.btn_add);
		setTouchNClick(R.id.btn_reset);
		
		llWhoolbook = (LinearLayout)findViewById(R.id.ll_whoolbook);
		
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.et_date:
			showDatePicker();
			break;
		case R.id.btn_add:
			Util.hideKeyboard(this);
			if(validateForm())
			{
				// An edited record is reused so its whool_id is kept; otherwise a new record is
				// built, and its whool_id then chooses insert below.
				if (whoolBookDTO == null)
					whoolBookDTO = new Whool_Book();
				whoolBookDTO.user_id = (int) ((User) Util.getObjectFromPref(TeamAddWoolbook.this, "user_info")).getId();
				whoolBookDTO.p_id = propertyDTO.p_id;
				whoolBookDTO.record_date = selectedDate;
				whoolBookDTO.bale_no = getViewText(R.id.et_baleno);
				whoolBookDTO.bale_brand = getViewText(R.id.et_balebrand);
				whoolBookDTO.weight = getViewText(R.id.et_weight);
				// Checkboxes are stored as "Yes" or "No"; setData and fillRow read them back by
				// comparing with "yes" ignoring case.
				whoolBookDTO.classic_spec = isCheckBoxChecked(R.id.cb_classers_spec) ? "Yes" : "No";
				whoolBookDTO.loading_check = isCheckBoxChecked(R.id.cb_loadingcheck) ? "Yes" : "No";
				whoolBookDTO.created_on = Util.getCurrentUserDateFormat();
				whoolBookDTO.remark = getViewText(R.id.et_desc);

				// Id 0 takes the plain insert; a record loaded from the list goes through
				// insertReplaceRow with its own id.
				if (whoolBookDTO.whool_id == 0)
					db.insertRow(whoolBookDTO);
				else
					db.insertReplaceRow(whoolBookDTO);
				// The list is reloaded for selectedDate first, then reset clears the form and
				// whoolBookDTO so the next save is an insert.
				setData();
				reset();
			}
			
			
			break;
		case R.id.btn_reset:
			reset();
			
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	/**
	 * Stops at the first empty field in the order bale number, brand, weight, showing a dialog and
	 * focusing that field. With all three filled, it checks the bale number against the user's
	 * bales for this property.
	 */
	public boolean validateForm()
	{
		if(getViewText(R.id.et_baleno).equals(""))
		{
			Util.showDialog(this, "Please enter bale number", "");
			setEditTextFocus(R.id.et_baleno);
			return false;
		}
		else if(getViewText(R.id.et_balebrand).equals(""))
		{
			Util.showDialog(this, "Please enter bale brand", "");
			setEditTextFocus(R.id.et_balebrand);
			return false;
		}
		else if(getViewText(R.id.et_weight).equals(""))
		{
			Util.showDialog(this, "Please enter weight", "");
			setEditTextFocus(R.id.et_weight);
			return false;
		}
		else
		{
			// A record loaded from the list passes its own whool_id to the check as well; a new
			// record uses the check without an id.
			if(whoolBookDTO != null && whoolBookDTO.whool_id != 0)
			{
				if(db.isBaleNoExistEdit(userDTO.getId(), propertyDTO.p_id, Integer.parseInt(getViewText(R.id.et_baleno)), whoolBookDTO.whool_id))
				{
					Util.showDialog(this, "Bale Number already exists", "");
					setEditTextFocus(R.id.et_baleno);
					return false;
				}
					
			}
			else
			{
				if(db.isBaleNoExist(userDTO.getId(), propertyDTO.p_id, Integer.parseInt(getViewText(R.id.et_baleno))))
				{
					Util.showDialog(this, "Bale Number already exists", "");
					setEditTextFocus(R.id.et_baleno);
					return false;
				}
			}
		}
		return true;
	}
	
	public void showDatePicker()
	{
		// c only supplies the current year to the picker; the picker itself starts from cal.
		Calendar c = new GregorianCalendar();
		new DatePickerFragment(new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day)
			{
				// DatePickerDialog gives a zero-based month, the same as Calendar, so it is passed
				// straight in.
				cal.set(year, month, day);
				setViewText(R.id.et_date, "Date : " + Util.getUserDateFormat(cal));
				selectedDate = Util.getUserDateFormatForSqlite(cal);
				// A new date reloads the list for that day; the form and any record being edited
				// stay as they are.
				setData();
			}
		}, cal, c.get(Calendar.YEAR)).show(getSupportFragmentManager(), "");
		
	}
	
	private void reset()
	{
		// With the record gone, the next save goes through the insert path.
		whoolBookDTO=null;
		setViewText(R.id.et_baleno,"");setViewText(R.id.et_balebrand,"");setViewText(R.id.et_weight,"");
		setViewText(R.id.et_desc,"");setCheckBoxCheck(R.id.cb_loadingcheck,false);setCheckBoxCheck(R.id.cb_classers_spec,false);;
	}
	
	public void setData()
	{
		list = db.getAllWhoolBook(userDTO.getId(), selectedDate, propertyDTO.p_id ,false);
		llWhoolbook.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
        total=0.0;
		// Each row shows a serial number from 1 and carries its index in the tags, which the
		// delete and edit listeners use to find the record in list.
		for (int i = 0; i < list.size(); i++)
		{

			View v = inflater.inflate(R.layout.row_woolbook_add_item, null);
			Whool_Book whoolBookDto = list.get(i);
			setViewText(R.id.tv_sn, "" + (i + 1),v);
			setViewText(R.id.tv_baleno, whoolBookDto.bale_no,v);
			setViewText(R.id.tv_bale_brand, whoolBookDto.bale_brand,v);
			setViewText(R.id.tv_weight, whoolBookDto.weight,v);
			
			ImageView deleteView = (ImageView) v.findViewById(R.id.iv_delete);
			deleteView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// After the delete the list is rebuilt and renumbered, and reset clears the
					// form in case it held the deleted record.
					int pos = (Integer)v.getTag();
					db.deleteWhoolBook(list.get(pos).whool_id);
					setData();
					reset();
				}
			});
			deleteView.setTag(i);
			v.setTag(i);
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int pos = (Integer)v.getTag();
					// The list's own object is kept, so a later save writes the form onto it and
					// keeps its whool_id.
					whoolBookDTO = list.get(pos);
					fillRow();					
				}
			});
			
			// The tick is set only for "yes"; rows are inflated fresh, so other values keep the
			// layout's image.
			if(whoolBookDto.loading_check.equalsIgnoreCase("yes"))
				((ImageView)v.findViewById(R.id.iv_loading)).setImageResource(R.drawable.icon_correct);
			if(whoolBookDto.classic_spec.equalsIgnoreCase("yes"))
				((ImageView)v.findViewById(R.id.iv_spac)).setImageResource(R.drawable.icon_correct);
			
			// Weight text is parsed as a double; for example rows "120.5" and "98" give 218.5,
			// shown rounded to two decimals.
			total+=Double.parseDouble(whoolBookDto.weight);
			llWhoolbook.addView(v);
		}
		setViewText(R.id.tv_total,"" + Util.roundTo2Decimal(total));
		Log.d("", "");
	}
	
	public void fillRow()
	{
		setViewText(R.id.et_baleno,whoolBookDTO.bale_no);
		setViewText(R.id.et_balebrand,whoolBookDTO.bale_brand);
		setViewText(R.id.et_weight,whoolBookDTO.weight);
		setViewText(R.id.et_desc,whoolBookDTO.remark);
		setCheckBoxCheck(R.id.cb_classers_spec, whoolBookDTO.classic_spec.equalsIgnoreCase("yes"));
		setCheckBoxCheck(R.id.cb_loadingcheck , whoolBookDTO.loading_check.equalsIgnoreCase("yes"));
		// Editing moves selectedDate to the record's date so a save keeps it on that day; the list
		// is not reloaded here.
		selectedDate = whoolBookDTO.record_date;
		setViewText(R.id.et_date, "Date : " + Util.getUserDateFormatFromString(selectedDate));
		
	}
	

}
