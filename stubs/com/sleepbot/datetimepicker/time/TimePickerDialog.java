// Stand-in for the sleepbot time picker (its AAR needs the old support library): a DialogFragment
// over Android's own TimePickerDialog, which has no RadialPickerLayout, so onTimeSet gets null for
// the view. Vibration and single-tap closing have no counterpart there.
package com.sleepbot.datetimepicker.time;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener onTimeSetListener;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;

    public TimePickerDialog() {
    }

    public static TimePickerDialog newInstance(OnTimeSetListener onTimeSetListener, int hourOfDay, int minute, boolean is24HourMode, boolean vibrate) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.onTimeSetListener = onTimeSetListener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    public void setVibrate(boolean vibrate) {
    }

    public void setCloseOnSingleTapMinute(boolean closeOnSingleTapMinute) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.TimePickerDialog(requireActivity(),
                new android.app.TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int pickedHourOfDay, int pickedMinute) {
                        hourOfDay = pickedHourOfDay;
                        minute = pickedMinute;
                        if (onTimeSetListener != null) {
                            onTimeSetListener.onTimeSet(null, pickedHourOfDay, pickedMinute);
                        }
                    }
                }, hourOfDay, minute, is24HourMode);
    }
}
