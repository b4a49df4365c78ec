/*
 * Shows a statistics report built from the signed-in user's records, either over all properties or
 * for one chosen property. Each resume refills the figures for p_id 0 and resets the property
 * label to "All Properties". Tapping the property field opens a dialog listing the user's
 * properties, and a pick refills the figures with that property's p_id. setStatistics reads the
 * first row of six cursors from db into six views, and getDay supplies the weekday part of the
 * best and worst strings.
 */
package com.fendano;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.fendano.common.Util;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Personal_Property;
import com.fendano.model.User;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PersonalStaticsActivity extends BaseFragmentActivity {
	private User userDTO;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before init() because init() registers the property field by its view
		// id.
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_personal_statics);
		init();
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any property picked earlier is dropped here, so returning to the screen always shows the
		// all-properties figures.
		setStatistics(0);
		setViewText(R.id.et_propertyname, "All Properties");
	}

	private void init() {
		setPersonalMenu();
		setRight();
		setFBack();
		setHeader("Statistics Report");

		// Read once here; setStatistics takes the user id from this field on every call.
		userDTO = (User) Util.getObjectFromPref(this, "user_info");
		setTouchNClick(R.id.et_propertyname);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.et_propertyname:
			showPropertyDialog();
			break;
		case R.id.iv_right:
			finish();
			break;
		case R.id.iv_team_menu:
			showPersonalMenu();
			break;
		case R.id.ivf_back:
			finish();
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	public void showPropertyDialog() {
		// The filter text is built as "user_id=<id>", for example "user_id=12" when the stored
		// user's id is 12.
		final ArrayList<Personal_Property> properties = DatabaseHelper
				.getInstance(this).getListFromTable(Personal_Property.class,
						String.format("%s=%s", "user_id",
								(int) ((User) Util.getObjectFromPref(this, "user_info")).getId()));
		Personal_Property prop = new Personal_Property();
		prop.property_name = "All Properties";
		// Putting the synthetic entry at index 0 keeps list positions equal to dialog positions,
		// so the listener can index properties directly with which.
		properties.add(0, prop);
		Log.d("", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Names are copied in list order, so item i of the adapter is properties.get(i).
		String[] m_array = new String[properties.size()];
		for (int i = 0; i < properties.size(); i++) {
			m_array[i] = properties.get(i).property_name;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, m_array);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The label and the figures are updated from the same element, so they always
				// match the row the user tapped.
				setViewText(R.id.et_propertyname,
						properties.get(which).property_name);
				setStatistics(properties.get(which).p_id);
			}
		});
		builder.show();

	}

	/*
	 * Fills the statistics views for the given property of the current user;
	 * a p_id of 0 stands for all properties.
	 */
	public void setStatistics(long p_id) {
		// Each statistic comes from its own query, and all six cursors are closed together after
		// the views are filled.
		Cursor bestCount = db.bestCount(p_id,userDTO.getId());
		Cursor worstCount = db.worstCount(p_id,userDTO.getId());
		Cursor bestDayTotal = db.bestDayTotal(p_id,userDTO.getId());
		Cursor worstDayTotal = db.worstDayTotal(p_id,userDTO.getId());
		Cursor averageNumber = db.averageNumber(p_id,userDTO.getId());
		Cursor averageDailyTotal = db.averageDailyTotal(p_id,userDTO.getId());
		// If a query gives no row or a null first column, the view shows "-", not the figures of
		// the previous choice.
		for (int id : new int[] { R.id.tv_bestcount, R.id.tv_worstcount, R.id.tv_bestdaytotal,
				R.id.tv_worstdaytotal, R.id.tv_averageno, R.id.tv_averagedailytotal })
			setViewText(id, "-");
		if (bestCount.moveToFirst() && bestCount.getCount()>0) {
			// An aggregate query that matches no rows can still return one row whose values are
			// null, so a non-null first column is required before anything is shown.
			if(bestCount.getString(0)!=null)
			setViewText(
					R.id.tv_bestcount,
					"" + bestCount.getString(bestCount.getColumnIndex("best"))
							+ " / "
							+ getDay(bestCount.getString(bestCount
									.getColumnIndex("record_date")))
							+ " / "
							+ Util.convertDBToUserDateformat2(bestCount
									.getString(bestCount
											.getColumnIndex("record_date")))
									
					);
		}

		if (worstCount.moveToFirst() && worstCount.getCount()>0) {
			if(worstCount.getString(0)!=null)
			setViewText(
					R.id.tv_worstcount,
					"" + worstCount.getString(worstCount.getColumnIndex("worst"))
							+ " / "
							+ getDay(worstCount.getString(worstCount
									.getColumnIndex("record_date")))
							+ " / "
							+ Util.convertDBToUserDateformat2(worstCount
									.getString(worstCount
											.getColumnIndex("record_date"))));
		}
		if (bestDayTotal.moveToFirst() && bestDayTotal.getCount()>0) {
			if(bestDayTotal.getString(0)!=null)
			setViewText(
					R.id.tv_bestdaytotal,
					"" + bestDayTotal.getString(bestDayTotal.getColumnIndex("best"))
							+ " / "
							+ getDay(bestDayTotal.getString(bestDayTotal
									.getColumnIndex("record_date")))
							+ " / "
							+ Util.convertDBToUserDateformat2(bestDayTotal
									.getString(bestDayTotal
											.getColumnIndex("record_date"))));
		}
		if (worstDayTotal.moveToFirst() && worstDayTotal.getCount()>0) {
			if(worstDayTotal.getString(0)!=null)
			setViewText(
					R.id.tv_worstdaytotal,
					"" + worstDayTotal.getString(worstDayTotal.getColumnIndex("worst"))
							+ " / "
							+ getDay(worstDayTotal.getString(worstDayTotal
									.getColumnIndex("record_date")))
							+ " / "
							+ Util.convertDBToUserDateformat2(worstDayTotal
									.getString(worstDayTotal
											.getColumnIndex("record_date"))));
		}
		// Only this average goes through Util.roundTo2Decimal; the daily total average below is
		// shown exactly as the query returns it.
		if (averageNumber.moveToFirst() && averageNumber.getCount()>0) {
			if(averageNumber.getString(0)!=null)
			setViewText(
					R.id.tv_averageno,
					Util.roundTo2Decimal(""
							+ averageNumber.getString(averageNumber
									.getColumnIndex("average"))));
		}
		if (averageDailyTotal.moveToFirst() && averageDailyTotal.getCount()>0) {
			if(averageDailyTotal.getString(0)!=null)
			setViewText(
					R.id.tv_averagedailytotal,
					"" + averageDailyTotal.getString(averageDailyTotal
							.getColumnIndex("average")));
		}
		for (Cursor cursor : new Cursor[] { bestCount, worstCount, bestDayTotal, worstDayTotal,
				averageNumber, averageDailyTotal })
			cursor.close();

	}

	/**
	 * Parses a yyyy-MM-dd string and returns its full weekday name in the default locale with only
	 * the first letter upper-case, for example "Monday". A string that fails to parse gives ""
	 * after the stack trace is printed.
	 */
	public String getDay(String selected_date) {
		Date myDate;
		try {
			myDate = new SimpleDateFormat("yyyy-MM-dd").parse(selected_date);
			Format formatter = new SimpleDateFormat("EEEE");
			String s = formatter.format(myDate);
			// Lower-casing first means the capitalisation step yields the same shape whatever case
			// the locale's name uses.
			s = s.toLowerCase();
			return Character.toString(s.charAt(0)).toUpperCase()
					+ s.substring(1);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return "";
	}

}
