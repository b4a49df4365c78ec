// Stand-in for the fourmob date picker (its AAR needs the old support library): a DialogFragment
// over Android's own DatePickerDialog. Vibration and single-tap closing have no counterpart there.
package com.fourmob.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int month, int day);
    }

    private OnDateSetListener onDateSetListener;
    /**
     * These fields are not saved in the instance state, so a recreated dialog loses the date,
     * which the library keeps.
     */
    private int year;
    private int month;
    private int day;
    private int minYear;
    private int maxYear;

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener onDateSetListener, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.onDateSetListener = onDateSetListener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        return dialog;
    }

    public void setVibrate(boolean vibrate) {
    }

    public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
    }

    /**
     * The range is only stored here, with no check; the library's setYearRange throws
     * IllegalArgumentException when maxYear is not above minYear.
     */
    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(requireActivity(),
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int pickedYear, int pickedMonth, int pickedDay) {
                        year = pickedYear;
                        month = pickedMonth;
                        day = pickedDay;
                        if (onDateSetListener != null) {
                            onDateSetListener.onDateSet(DatePickerDialog.this, pickedYear, pickedMonth, pickedDay);
                        }
                    }
                }, year, month, day);
        if (maxYear != 0) {
            Calendar min = Calendar.getInstance();
            min.clear();
            min.set(minYear, Calendar.JANUARY, 1);
            Calendar max = Calendar.getInstance();
            max.clear();
            max.set(maxYear, Calendar.DECEMBER, 31);
            dialog.getDatePicker().setMinDate(min.getTimeInMillis());
            dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        }
        return dialog;
    }
}
