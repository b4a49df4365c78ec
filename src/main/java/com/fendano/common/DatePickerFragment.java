/*
 * Shows a themed date picker dialog and passes the chosen date to the listener given at
 * construction, optionally keeping the date at or before an upper bound. The bound is either a
 * year alone or a full day, month and year. onCreateDialog picks the matching dialog by whether
 * minDay is zero, and MyDatePickerDialog's onDateChanged moves the picker back to the bound
 * whenever the user goes past it.
 */
package com.fendano.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.fendano.R;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DatePickerDialog.OnDateSetListener callback;
    private Calendar c;
    private MyDatePickerDialog mDatePickerDialog;

    /**
     * These are the bound's parts, with zero meaning unset. minMonth is zero-based like
     * Calendar.MONTH, and a full bound is only recognized when the day is 1 or more.
     */
    private int minYear, minMonth, minDay;

    public DatePickerFragment() {

    }

    public DatePickerFragment(DatePickerDialog.OnDateSetListener listener, Calendar calendar) {
        callback = listener;
        c = calendar;
    }

    public DatePickerFragment(DatePickerDialog.OnDateSetListener listener, Calendar c, int minYear) {
        callback = listener;
        this.c = c;
        this.minYear = minYear;
    }

    public DatePickerFragment(DatePickerDialog.OnDateSetListener listener, Calendar c, int minDay, int minMonth, int minYear) {
        callback = listener;
        this.c = c;
        this.minDay = minDay;
        this.minMonth = minMonth;
        this.minYear = minYear;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated through the empty constructor: with no callback or calendar there is no dialog
        // to build, so the fragment closes; the screen opens a new picker when asked.
        if (callback == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // With minDay zero the year-only dialog is built, and a minYear of zero there means no
        // bound at all, as with the two-argument constructor.
        if (minDay == 0)
            mDatePickerDialog = new MyDatePickerDialog(getActivity(), this, c, minYear);
        else
            mDatePickerDialog = new MyDatePickerDialog(getActivity(), this, c, minYear, minMonth, minDay);

        return mDatePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // month arrives zero-based, as DatePickerDialog reports it.
        callback.onDateSet(datePicker, year, month, day);
    }


    class MyDatePickerDialog extends DatePickerDialog {

        private int minYear, minMonth, minDay;

        public MyDatePickerDialog(Context context, OnDateSetListener listener, Calendar calendar) {
            super(context, R.style.DatePickerTheme, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        public MyDatePickerDialog(Context context, OnDateSetListener listener, Calendar calendar, int minYear) {
            super(context, R.style.DatePickerTheme, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            this.minYear = minYear;
        }

        public MyDatePickerDialog(Context context, OnDateSetListener listener, Calendar calendar, int minYear, int minMonth, int minDay) {
            super(context, R.style.DatePickerTheme, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            this.minDay = minDay;
            this.minMonth = minMonth;
            this.minYear = minYear;
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);

            if (minDay != 0) {
                // Example: with bound day 15, month 5, year Y, picking day 16 of month 5 in Y, or
                // any date in a later year, resets the picker to the bound, while day 15 itself is
                // kept.
                if (year > minYear || (year == minYear && (month > minMonth || (month == minMonth && day > minDay)))) {
                    view.updateDate(minYear, minMonth, minDay);
                }
            } else {

                // Only the year is pulled back: with bound Y, choosing Y+2, month 3, day 10 gives
                // Y, month 3, day 10.
                if (minYear != 0 && year > minYear)
                    view.updateDate(minYear, month, day);

            }

        }
    }
}
