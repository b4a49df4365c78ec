/*
 * Lets the signed-in user record, edit and delete their own wool-handler run numbers for one
 * property on one date, and shows that date's entries as a list with a total. onCreate reads the
 * property from the intent, init wires the views and sets the date to today, and fillData reloads
 * the list from the database for selectedDate and the property's p_id, rebuilding every row.
 * Tapping a row copies it into the form and turns on edit mode, so the next Add replaces that
 * record by id instead of inserting a new one. After each add, delete or reset, the form goes back
 * to today's date and the list is reloaded.
 */
package com.fendano;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendano.common.DatePickerFragment;
import com.fendano.common.Util;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Personal_Handler_Tally_Book;
import com.fendano.model.Personal_Property;
import com.fendano.model.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PersonalAddWoolHandler extends BaseFragmentActivity {

    /**
     * Rows for the selected date, in the same order as the child views of listView_woolhandler;
     * row positions index into this list, so fillData always rebuilds both together.
     */
    private ArrayList<Personal_Handler_Tally_Book> list_Woolhandler;
    private TextView totalRun;
    private EditText runNumber;
    private EditText selectedWoolHandler;
    private CheckBox isTravel;
    private Button btnAdd;
    private Button btnReset;
    /**
     * Position in list_Woolhandler of the tapped row, read only in edit mode to take the id of the
     * record to replace.
     */
    private int selectedWoolhandlerIndex = -1;

    /**
     * Date the form works from; it goes back to now after each save, delete or reset.
     */
    private Calendar cal;
    private EditText selectDate;

    private LinearLayout listView_woolhandler;
    private User userDTO;
    /**
     * Row whose ll_layer highlight is showing; it is hidden again before another row is
     * highlighted and on reset.
     */
    private View selectedView;
    private boolean isEditMode;
    /**
     * Date in the storage format used for record_date and by fillData's query; init sets it to
     * today before the first fillData.
     */
    private String selectedDate = "";
    private Personal_Property propertyDTO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout is set before super.onCreate, and init runs after it because it looks up views in
        // that layout.
        Util.setScreenOrientataion(this);
        setContentView(R.layout.activity_team_woolheander_add);
        super.onCreate(savedInstanceState);
        // The property arrives as a Serializable extra under "propertyDTO"; its p_id scopes every
        // query and every saved record.
        if (getIntent() != null && getIntent().getExtras() != null)
            if (getIntent().getExtras().getSerializable("propertyDTO") != null)
                propertyDTO = (Personal_Property) getIntent().getExtras().getSerializable("propertyDTO");
        init();
        fillData();
    }

    private void init() {
        setPersonalMenu();
        setRight();
        setFBack();
        setHeader("Wool Handlers");
        cal = Calendar.getInstance();
        // The user stored under "user_info" supplies the name shown in the form and every row, and
        // its database user id becomes each record's employee id.
        userDTO = (User) Util.getObjectFromPref(this, "user_info");

        selectDate = (EditText) findViewById(R.id.btn_date);
        selectedWoolHandler = (EditText) findViewById(R.id.btn_handler);
        selectedWoolHandler.setText(userDTO.getName());
        runNumber = (EditText) findViewById(R.id.btn_run);
        runNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Travel can only be set on the first entry of the day for this handler; an entry
                // being edited keeps the box its tap set
                if (isEditMode) {
                    return;
                }
                // The check runs against list_Woolhandler as last loaded, which holds only the
                // selected date and property, so an empty list for a new date shows the box.
                if (isEmployeeAlreadyExist(userDTO.getDbuserId())) {
                    isTravel.setVisibility(View.INVISIBLE);
                    isTravel.setChecked(false);
                } else {
                    isTravel.setVisibility(View.VISIBLE);
                }
            }
        });
        totalRun = (TextView) findViewById(R.id.tv_bf);

        isTravel = (CheckBox) findViewById(R.id.cb_travel1);
        btnAdd = (Button) findViewById(R.id.btn_add);
        btnReset = (Button) findViewById(R.id.btn_reset);
        listView_woolhandler = (LinearLayout) findViewById(R.id.lst_woolhandler);
        // The same date is kept in two formats: one for storage and queries, one for display.
        selectedDate = com.fendano.common.Util.getUserDateFormatForSqlite(cal);
        selectDate.setText("Date" + " : " + com.fendano.common.Util.getUserDateFormat(cal));

        setTouchNClick(R.id.btn_date);
        setTouchNClick(R.id.btn_handler);
        setTouchNClick(R.id.btn_add);
        setTouchNClick(R.id.btn_reset);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_date:
                showDatePicker();
                break;
            case R.id.btn_add:
                com.fendano.common.Util.hideKeyboard(this);
                addWoolHandler();
                // fillData runs even when validation refuses the entry, and then just reloads the
                // same list.
                fillData();
                break;
            case R.id.btn_reset:
                runNumber.setText("");
                // Reset goes back to today, leaves edit mode, clears the highlight and loads
                // today's list.
                cal = Calendar.getInstance();
                reset();
                fillData();
                break;
            case R.id.iv_team_menu:
                showPersonalMenu();
                break;
        }
    }

    /**
     * Fills both date fields from cal, so callers set cal first; the run number is cleared by the
     * callers, not here.
     */
    private void reset() {
        isTravel.setChecked(false);
        selectDate.setText("Date" + " : " + Util.getUserDateFormat(cal));
        selectedDate = Util.getUserDateFormatForSqlite(cal);
        isEditMode = false;
        if (selectedView != null)
        {
            ((LinearLayout) selectedView.findViewById(R.id.ll_layer)).setVisibility(View.GONE);
        }
    }

    public void showDatePicker() {
        // Used only to pass the current year to the picker; the dialog starts from cal.
        final Calendar calendar = new GregorianCalendar();
        DatePickerFragment dateDialog = new DatePickerFragment(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The month comes from the picker zero-based, as Calendar.set expects, and only
                // year, month and day change.
                cal.set(year, month, day);
                setViewText(R.id.btn_date, "Date" + " : " + com.fendano.common.Util.getUserDateFormat(cal));
                selectedDate = com.fendano.common.Util.getUserDateFormatForSqlite(cal);
                // The tapped entry is not in the new date's list, so the form leaves edit mode.
                isEditMode = false;
                fillData();
                // Runs after fillData so the travel check sees the rows of the newly chosen date.
                if (isEmployeeAlreadyExist(userDTO.getDbuserId())) {
                    isTravel.setVisibility(View.INVISIBLE);
                    isTravel.setChecked(false);
                } else {
                    isTravel.setVisibility(View.VISIBLE);
                }
            }
        }, cal, calendar.get(Calendar.YEAR));
        dateDialog.show(getSupportFragmentManager(), "");
    }

    private void addWoolHandler() {
        if (!validateForm())
            return;

        Personal_Handler_Tally_Book item = new Personal_Handler_Tally_Book();
        item.emp_id = userDTO.getDbuserId();
        // Stored as the string "1" or "0", which the row and edit code compare against "1".
        item.is_travel = isTravel.isChecked() ? "1" : "0";
        item.record_date = selectedDate;
        // validateForm has made sure the text has something besides dots, so "12.5" becomes 12.5.
        item.run_number = Double.parseDouble(runNumber.getText().toString());
        item.user_id = (int) ((User) Util.getObjectFromPref(this, "user_info")).getId();
        item.added_on = Util.getUserDateFormat(cal);
        item.p_id = (int) propertyDTO.p_id;
        if (!isEditMode)
            DatabaseHelper.getInstance(this).insertRow(item);
        else {
            // The tapped record's id is reused so insertReplaceRow overwrites it; record_date
            // still comes from selectedDate, since tapping a row changes only the date text.
            item.id = list_Woolhandler.get(selectedWoolhandlerIndex).id;
            DatabaseHelper.getInstance(this).insertReplaceRow(item);
        }
        runNumber.setText("");
        cal = Calendar.getInstance();
        reset();
    }

    public boolean validateForm() {
        // Refuses a run number with no digit: empty, or a lone decimal point. The text is parsed
        // as a double when the entry is saved.
        if (runNumber.getText().toString().replace(".", "").equals("")) {
            Util.showDialog(this, "Please enter run number", "");
            setEditTextFocus(R.id.btn_run);
            return false;
        }
        return true;
    }


    public View createRow(int position, Personal_Handler_Tally_Book dto) {
        // Inflated without a parent; fillData adds it to the list container.
        View convertView = LayoutInflater.from(this).inflate(R.layout.row_wool_handler_tally_book, null);

        convertView.setTag(position);
        ImageView iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);

        ((TextView) convertView.findViewById(R.id.txt_sn)).setText("" + (position + 1));
        ((TextView) convertView.findViewById(R.id.txt_woolhandler)).setText(userDTO.getName());
        ((TextView) convertView.findViewById(R.id.txt_run_number)).setText("" + dto.run_number);
        // Travel is only shown on the first record of each handler
        if (dto.id == dto.isTop) {
            // Rows that are not an employee's first keep the layout's default travel image.
            if (dto.is_travel.equals("1"))
                ((ImageView) convertView.findViewById(R.id.cb_travel)).setImageResource(R.drawable.icon_correct);
            else
                ((ImageView) convertView.findViewById(R.id.cb_travel)).setImageResource(R.drawable.icon_wrong);
        }

        iv_delete.setTag(position);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags match positions because fillData rebuilds every row after each delete.
                int removeIndex = (int) v.getTag();
                DatabaseHelper.getInstance(PersonalAddWoolHandler.this).deleteRecord(list_Woolhandler.get(removeIndex), false);
                listView_woolhandler.removeViewAt(removeIndex);
                // The removed row's run number is read here, before the list entry is removed; a
                // total of 30.5 minus a run of 10 shows 20.5 until fillData recounts.
                double total = Double.parseDouble(totalRun.getText().toString())
                        - list_Woolhandler.get(removeIndex).run_number;
                totalRun.setText("" + total);
                list_Woolhandler.remove(removeIndex);
                runNumber.setText("");
                cal = Calendar.getInstance();
                reset();
                fillData();
            }
        });
        addListener(convertView, position);
        return convertView;

    }

    private void addListener(View view, int position) {
        view.setTag(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from the view's place in the container, not from its tag.
                int selectedIndex = listView_woolhandler.indexOfChild(v);
                Personal_Handler_Tally_Book item = list_Woolhandler.get(selectedIndex);
                runNumber.setText("" + item.run_number);
                // Travel can only be edited on the first record of the day for the employee, so the
                // checkbox is cleared and hidden for later rows.
                if (item.id == item.isTop) {
                    isTravel.setVisibility(View.VISIBLE);
                    if (item.is_travel.equals("1"))
                        isTravel.setChecked(true);
                    else
                        isTravel.setChecked(false);
                } else {
                    isTravel.setChecked(false);
                    isTravel.setVisibility(View.INVISIBLE);
                }
                selectedWoolHandler.setText(userDTO.getName());
                // Only the displayed date changes; selectedDate stays the date whose list is
                // shown.
                selectDate.setText(com.fendano.common.Util.getUserDateFormatFromString(item.record_date));
                selectedWoolhandlerIndex = selectedIndex;
                // The next Add will replace this record instead of inserting.
                isEditMode = true;
                setViewBg(v);
            }
        });
    }

    private void fillData() {
        // Cleared first so that child views and list indexes match after the reload.
        this.listView_woolhandler.removeAllViews();

        // isTop holds the id of the first record per employee for the selected date and property
        list_Woolhandler = DatabaseHelper.getInstance(this)
                .getListFromTableWithRowQuery(Personal_Handler_Tally_Book.class,
                        String.format("SELECT name,table2.*,user.user_id as total  FROM user INNER JOIN   (SELECT * FROM " +
                                        "(select * from %s where %s like \"%s\" and %s=%s) as table1  LEFT OUTER JOIN " +
                                        "(select min(%s) as isTop  from  (select * from %s where %s like \"%s\" and %s=%s order by %s desc) " +
                                        "group by %s) as newtable ON table1.id = newtable.isTop)  as table2  ON user.user_id = table2.emp_id ",
                                "personal_handler_tally_book", "record_date", this.selectedDate, "p_id", propertyDTO.p_id,
                                "id",
                                "personal_handler_tally_book", "record_date", this.selectedDate, "p_id", propertyDTO.p_id,
                                "id",
                                "emp_id"));

        // With no result the list stays empty and the total keeps its last text.
        if (list_Woolhandler == null)
            return;
        double total = 0;
        for (int i = 0; i < list_Woolhandler.size(); i++) {
            total += list_Woolhandler.get(i).run_number;
            View view = createRow(i, list_Woolhandler.get(i));
            listView_woolhandler.addView(view);
        }
        // Summed and then rounded, so runs of 10.25 and 5.5 show 15.75.
        totalRun.setText("" + Util.roundTo2Decimal(total));
        // Clearing focus lets the next tap into the run field fire the focus listener again and
        // recheck travel against the reloaded list.
        runNumber.clearFocus();
    }

    private boolean isEmployeeAlreadyExist(long id) {

        // True if any loaded row has this employee id; a null list counts as none.
        if (list_Woolhandler != null)
            for (int i = 0; i < list_Woolhandler.size(); i++) {
                if (list_Woolhandler.get(i).emp_id == id)
                    return true;
            }
        return false;
    }

    public void setViewBg(View v) {
        // At most one row is highlighted at a time.
        if (selectedView != null)
        {
            ((LinearLayout) selectedView.findViewById(R.id.ll_layer)).setVisibility(View.GONE);
        }
        selectedView = v;
        ((LinearLayout) v.findViewById(R.id.ll_layer)).setVisibility(View.VISIBLE);
    }
}
