/*
 * A compound month calendar that inflates a grid with previous and next buttons and keeps the
 * shown month in a MonthDisplayHelper. Each button moves the helper by one month and calls
 * initCalender, which rebuilds the day cells and sets a new adapter on the grid. Days of the shown
 * month show their number, with today on gray and days matching an entry from setList on orange;
 * days from neighbouring months stay blank. setList only stores the list, so the grid changes once
 * initCalender runs again.
 */
package com.fendano.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendano.R;
import com.fendano.model.Diary;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalenderView extends LinearLayout {

	private MonthDisplayHelper mHelper;
	private Calendar mRightNow = null;
	private GridView gridDates;
	private TextView txtMonth;
	private int thisDay = 0;
	private Context context;
	private ImageButton btnNext,btnPrev;
	private ArrayList<Diary> list;
	View view;

	public CalenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.calender, this);
		mRightNow = Calendar.getInstance();

		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR), mRightNow
				.get(Calendar.MONTH));

		gridDates = (GridView) findViewById(R.id.gridCalender);

		txtMonth = (TextView) findViewById(R.id.txtMonth);

		btnNext = (ImageButton) findViewById(R.id.btnNext);

		btnPrev = (ImageButton) findViewById(R.id.btnPrev);

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHelper.nextMonth();
				initCalender();

			}
		});

		btnPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHelper.previousMonth();
				initCalender();
			}
		});

		initCalender();

	}

	public void setList(ArrayList<Diary> list) {
		this.list = list;
	}

	public void initCalender() {
		_calendar calendar[][];
		ArrayList<_calendar> arr = new ArrayList<_calendar>();
		// Row 5 is the sixth row, and a first digit above 20 means the shown month's last days
		// reach it, so six rows are needed; a spill-over from the next month starts there at 14 or
		// less. Example: a 31-day month whose first day falls in the last column has row 5
		// starting with the 30th.
		int[] rowDigits = mHelper.getDigitsForRow(5);
		if (rowDigits != null && rowDigits.length > 0) {
			if (rowDigits[0] > 20)
				calendar = new _calendar[6][7];
			else
				calendar = new _calendar[5][7];
		} else
			calendar = new _calendar[5][7];

		for (int i = 0; i < calendar.length; i++) {
			rowDigits = mHelper.getDigitsForRow(i);
			for (int j = 0; j < rowDigits.length; j++) {
				if (mHelper.isWithinCurrentMonth(i, j)) {
					// arr collects the cells row by row, seven per row, and is the list the
					// adapter shows.
					arr.add(new _calendar(rowDigits[j], true));
					calendar[i][j] = new _calendar(rowDigits[j], true);
				} else {
					calendar[i][j] = new _calendar(rowDigits[j]);
					arr.add(new _calendar(rowDigits[j]));
				}
			}
		}
		Calendar c = Calendar.getInstance();
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] months = dfs.getMonths();
		// Month names come from the default locale and are indexed by the helper's zero-based
		// month.
		txtMonth.setText(months[mHelper.getMonth()] + " "
				+ mHelper.getYear());
		if (mHelper.getYear() == c.get(Calendar.YEAR)
				&& mHelper.getMonth() == c.get(Calendar.MONTH))
			thisDay = c.get(Calendar.DAY_OF_MONTH);

		CalenderAdapter adp = new CalenderAdapter(context, R.layout.calender,
				android.R.id.text1, arr);
		gridDates.setAdapter(adp);

		gridDates.invalidateViews();

	}

	/**
	 * Scans the whole list on each call, comparing the day, month and year of every entry's date
	 * with the shown month; returns false when no list has been set.
	 */
	public boolean isSelectedDate(int day)
	{
		if(list!=null)
		{
			for(Diary d:list)
			{
				Calendar c=Util.getCalendarFromString(d.date);
				
				if(c.get(Calendar.DATE)==day && c.get(Calendar.MONTH)==mHelper.getMonth() && c.get(Calendar.YEAR)==mHelper.getYear())
					return true;
			}
				
		
		}
		
		return false;
	}

	/**
	 * One grid cell, holding the day number and whether it belongs to the shown month; the
	 * one-argument constructor marks a day from a neighbouring month.
	 */
	class _calendar {
		public int day;
		public boolean thisMonth;

		public _calendar(int _day, boolean _thisMonth) {
			day = _day;
			thisMonth = _thisMonth;
		}

		public _calendar(int _day) {
			this(_day, false);
		}
	}

	class CalenderAdapter extends ArrayAdapter<_calendar> {

		private ArrayList<_calendar> items;
		private Drawable backColor;
		private int fontColor;
		private Context ctx;

		public CalenderAdapter(Context context, int resource,
				int textViewResourceId, ArrayList<_calendar> objects) {
			super(context, resource, textViewResourceId, objects);
			items = objects;
			ctx = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
					
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View cellView = mInflater.inflate(R.layout.calender_item, null);

			Button button = (Button) cellView.findViewById(R.id.btn_cal);

			Calendar cal = Calendar.getInstance();

			// Days outside the shown month get no text and no background.
			if (items.get(position).thisMonth) {
				button.setText("" + items.get(position).day);
				// Today's gray takes precedence over the orange used for a listed date.
				if (CheckDate(mHelper, items.get(position).day, button)) {
					button.setBackgroundResource(R.drawable.gray_img);
				} else if (isSelectedDate(items.get(position).day)) {
					button.setBackgroundResource(R.drawable.orangebox);
				}
			}

			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			button.setId(position);
			

			return cellView;
		}

		// True when the given day of the displayed month is today
		private boolean CheckDate(MonthDisplayHelper monthDisplayHelper,
				int day, Button button) {
			Date date = new Date();

			// Date counts years from 1900 and months from zero, which matches the helper's
			// zero-based month.
			return mHelper.getYear() == (date.getYear() + 1900)&&mHelper.getMonth()==date.getMonth()&&day==date.getDate();

		}
	}

}
