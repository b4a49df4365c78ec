/*
 * Shows a form for creating or editing one diary entry and saves it through the inherited `db`.
 * `init` decides the mode. If the launching intent carries extras, the `Diary` under "diaryDTO" is
 * edited, and the form and `cal` are filled from it; otherwise a new `Diary` is used. Tapping the
 * date field opens a date picker seeded from `cal`. Tapping save validates the form, copies the
 * fields into the same `Diary` and stores it. The activity then finishes.
 */
package com.fendano;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.fendano.common.DatePickerFragment;
import com.fendano.common.Util;
import com.fendano.model.Diary;
import com.fendano.model.User;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AddDiaryActivity extends BaseFragmentActivity {
    /**
     * The entry being edited, shared by `init` and `addDiary`; its `id` decides whether saving
     * inserts or replaces.
     */
    private Diary diaryDTO;
    /**
     * Starts at the current time, or at the date of an entry passed in, and takes each picked
     * date, so reopening the picker starts from the last choice.
     */
    private Calendar cal;
    private User userDTO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Util.setScreenOrientataion(this);
        setContentView(R.layout.activity_add_diary);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        setTeamMenu();
        setRight();
        setFBack();
        setHeader("Diary");
        userDTO = (User) Util.getObjectFromPref(this, "user_info");
        setTouchNClick(R.id.et_date);
        setTouchNClick(R.id.iv_save);
        cal = Calendar.getInstance();
        // Any extras at all are treated as an edit; the entry is then read from the "diaryDTO"
        // key.
        if (getIntent() != null && getIntent().getExtras() != null) {
            diaryDTO = (Diary) getIntent().getExtras().getSerializable("diaryDTO");
            cal = Util.getCalendarFromString(diaryDTO.date);
            initForm();
        } else {
            diaryDTO = new Diary();
        }
    }

    private void initForm() {
        setViewText(R.id.et_title, diaryDTO.title);
        setViewText(R.id.et_desc, diaryDTO.description);
        setViewText(R.id.et_date, diaryDTO.date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_save:
                if (validateForm()) {
                    Util.hideKeyboard(this);
                    addDiary();
                }
                break;
            case R.id.et_date:
                Util.hideKeyboard(this);
                showDatePicker();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Checks the date before the title and stops at the first failure, so with both empty only the
     * date dialog shows. `getViewText` trims, so text made only of spaces counts as empty.
     */
    public boolean validateForm() {
        if (getViewText(R.id.et_date).equals("")) {
            Util.showDialog(this, "Please select event date", "");
            return false;
        } else if (getViewText(R.id.et_title).equals("")) {
            Util.showDialog(this, "Please enter title", "");
            setEditTextFocus(R.id.et_title);
            return false;
        }

        return true;
    }

    public void addDiary() {
        diaryDTO.title = getViewText(R.id.et_title);
        diaryDTO.date = getViewText(R.id.et_date);
        diaryDTO.description = getViewText(R.id.et_desc);
        diaryDTO.user_id = ((User) Util.getObjectFromPref(this, "user_info")).getId();
        // An `id` of 0 marks an entry not yet stored, which gets a plain insert.
        if (diaryDTO.id != 0) {
            db.insertReplaceRow(diaryDTO);
        } else {
            db.insertRow(diaryDTO);
        }
        finish();
    }



    public void showDatePicker() {
        Calendar calendar = new GregorianCalendar();
        DatePickerFragment newFragment = new DatePickerFragment(new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // `monthOfYear` is zero-based like `Calendar.MONTH`, so it passes straight into
                // `cal`.
                cal.set(year, monthOfYear, dayOfMonth);
                setViewText(R.id.et_date, Util.getUserDateFormat(cal));
            }
        }, cal, calendar.get(Calendar.YEAR));

        newFragment.show(getSupportFragmentManager(), "");
    }

}
