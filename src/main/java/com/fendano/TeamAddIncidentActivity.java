/*
 * Lets a team user record a new incident or edit an existing one in the local database. init loads
 * the user's properties; when an Incident arrives in the intent it switches to edit mode and fills
 * the form, otherwise the property and employee ids start at -1. The date field opens a date
 * picker, whose result opens a time picker, and together they fill the shared calendar and the
 * formatted date text. Choosing a property resets the employee, because employees are listed per
 * property. Save copies the form into the incident, validates it, and either inserts a new row or
 * replaces the stored one, then closes.
 */
package com.fendano;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.DateModel;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.fendano.common.Util;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Employee;
import com.fendano.model.Incident;
import com.fendano.model.Property;
import com.fendano.model.User;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class TeamAddIncidentActivity extends BaseFragmentActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Fragment tags under which the two pickers are shown.
     */
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    /**
     * Starts at the current time to seed both pickers, then is overwritten by onTimeSet with the
     * chosen date and time.
     */
    private Calendar calendar;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * Holds the picked date from onDateSet until onTimeSet adds the hour and minute; it is null
     * until a date has been picked.
     */
    private DateModel incidentDate;
    private ImageView btn_Save;
    /**
     * Properties of the logged-in user, loaded once in init; positions in the property dialog
     * index straight into this list.
     */
    ArrayList<Property> list_property;
    /**
     * Employees of the currently chosen property, reloaded each time the employee dialog opens.
     */
    ArrayList<Employee> list_employee;
    /**
     * The record being built or edited; its p_id and emp_id follow the dialog choices.
     */
    Incident incident = new Incident();
    /**
     * True when an Incident was passed in the intent; chooses between insert and replace on save.
     */
    private boolean isEditmode;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Util.setScreenOrientataion(this);
        setContentView(R.layout.activity_team_add_incident);

        init();

        super.onCreate(savedInstanceState);
    }

    private void init() {
        setTeamMenu();
        setRight();
        setFBack();
        setHeader("Manage Incident");

        calendar = Calendar.getInstance();

        setTouchNClick(R.id.et_incident_timeofincident);
        setTouchNClick(R.id.et_incident_property);
        setTouchNClick(R.id.et_incident_empname);

        setTouchNClick(R.id.btn_save);

        datePickerDialog = DatePickerDialog.newInstance(TeamAddIncidentActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePickerDialog = TimePickerDialog.newInstance(TeamAddIncidentActivity.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);


        db = DatabaseHelper.getInstance(this);

        User user = ((User) Util.getObjectFromPref(this, "user_info"));
        // Builds a where clause such as "user_id=42" for user id 42, so only that user's
        // properties are loaded.
        String query = String.format("%s=%s", "user_id", (int) user.getId());

        list_property = db.getListFromTable(Property.class, query);


        if (getIntent().hasExtra("Incident")) {
            isEditmode = true;
            incident = (Incident) getIntent().getExtras().getSerializable("Incident");
            fillData(incident);
        } else {
            // -1 means "not chosen". validateForm and showEmployeeDialog both test for it.
            incident.p_id = -1;
            incident.emp_id = -1;
        }

    }

    public void showIncidentDatePicker() {

        datePickerDialog.setVibrate(false);
        datePickerDialog.setYearRange(1985, 2028);
        datePickerDialog.setCloseOnSingleTapDay(false);
        // Picking a date calls onDateSet, which then opens the time picker.
        datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);

    }

    /**
     * Fills the form from a stored incident, looking up the employee and property names by id.
     * Each lookup takes the first matching row, so both ids must match an existing row, or get(0)
     * throws IndexOutOfBoundsException.
     */
    private void fillData(Incident incident) {

        setViewText(R.id.et_incident_description, incident.description);


        String empquery = String.format("%s=%s", "emp_id", incident.emp_id);
        ArrayList<Employee> list = db.getListFromTable(Employee.class, empquery);

        String emp_name = list.get(0).emp_name;

        String propertyquery = String.format("%s=%s", "p_id", incident.p_id);
        ArrayList<Property> property = db.getListFromTable(Property.class, propertyquery);

        String property_name = property.get(0).property_name;


        setViewText(R.id.et_incident_empname, emp_name);
        setViewText(R.id.et_incident_property, property_name);
        setViewText(R.id.et_incident_timeofincident, incident.incident_date);
        setViewText(R.id.et_incident_specificlocation, incident.location);
        setViewText(R.id.et_incident_suggestion, incident.suggestion);

        // Only the exact text "yes" turns the toggle on, which matches the values save writes
        // back.
        if (incident.injury_notifiable.equals("yes"))
            setToggleButtonCheked(R.id.tg_incident_isinjury_notifiable, true);
        else
            setToggleButtonCheked(R.id.tg_incident_isinjury_notifiable, false);


        setViewText(R.id.et_incident_witnessname, incident.witness_name);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_save:
                // Every field is read from the views again on each save, so edits made after
                // fillData are kept.
                incident.description = ((EditText) findViewById(R.id.et_incident_description)).getText().toString();
                incident.location = ((EditText) findViewById(R.id.et_incident_specificlocation)).getText().toString();
                incident.suggestion = ((EditText) findViewById(R.id.et_incident_suggestion)).getText().toString();

                incident.incident_date = ((EditText) findViewById(R.id.et_incident_timeofincident)).getText().toString();


                ToggleButton isInjury = (ToggleButton) findViewById(R.id.tg_incident_isinjury_notifiable);
                if (isInjury.isChecked()) {
                    incident.injury_notifiable = "yes";
                } else {
                    incident.injury_notifiable = "no";
                }
                incident.witness_name = ((EditText) findViewById(R.id.et_incident_witnessname)).getText().toString();
                // The owner is set to the logged-in user on every save, in edit mode too.
                incident.user_id = (int) ((User) Util.getObjectFromPref(this, "user_info")).getId();

                // A new incident and an edited one must both pass validateForm.
                if (!isEditmode && validateForm()) {
                    DatabaseHelper.getInstance(this).insertRow(incident);
                    finish();
                } else if (isEditmode && validateForm()) {
                    // Takes the row id from the incident passed in the intent so the replace
                    // targets that stored row.
                    incident.id = ((Incident) getIntent().getExtras().getSerializable("Incident")).id;
                    DatabaseHelper.getInstance(this).insertReplaceRow(incident);
                    finish();
                }

                break;
            case R.id.et_incident_timeofincident:
                showIncidentDatePicker();

                break;

            case R.id.et_incident_property:
                showPropertyDialog();
                break;

            case R.id.et_incident_empname:
                showEmployeeDialog();
                break;


            default:
                // Other views, such as the header buttons, are handled by the base activity.
                super.onClick(v);
                break;
        }
    }

    public void showPropertyDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Names are listed in the same order as list_property, so the tapped position maps back to
        // its property.
        String[] listItems = new String[list_property.size()];

        for (int i = 0; i < list_property.size(); i++) {
            listItems[i] = list_property.get(i).property_name;

        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, listItems);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {

                setViewText(R.id.et_incident_property, list_property.get(item).property_name);
                incident.p_id = list_property.get(item).p_id;

                // Employees belong to a property, so a new property choice clears the employee
                // name and sets emp_id back to -1, which forces a fresh pick.
                setViewText(R.id.et_incident_empname,"");
                incident.emp_id=-1;
            }
        });

        builder.show();
    }

    public void showEmployeeDialog() {
        // Without a chosen property there is no p_id to filter employees by.
        if(incident.p_id==-1){
            Util.showDialog(this, "Please Select Property before employee", "");
            return;
        }


        String query = String.format("%s=%s", "p_id", incident.p_id);
        list_employee = db.getListFromTable(Employee.class, query);

        // An empty result stops here with a message instead of an empty list.
        if (list_employee.size() == 0) {
            showAlertDialogWithOneButton("No employee created",null);
            return;
        }
         final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String[] listItems = new String[list_employee.size()];

        for (int i = 0; i < list_employee.size(); i++) {
            listItems[i] = list_employee.get(i).emp_name;

        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, listItems);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {

                setViewText(R.id.et_incident_empname, list_employee.get(item).emp_name);
                incident.emp_id = list_employee.get(item).emp_id;
            }
        });

        builder.show();
    }

    /**
     * Checks run in a fixed order and only the first problem is reported: property, then employee,
     * then the date text. Description, location, suggestion and witness may be empty.
     */
    public boolean validateForm() {
        if (incident.p_id == -1) {
            Util.showDialog(this, "Please select property name", "");
            return false;
        } else if (incident.emp_id == -1) {
            Util.showDialog(this, "Please select employee name", "");
            return false;
        } else if (getViewText(R.id.et_incident_timeofincident).equals("")) {
            Util.showDialog(this, "Please Select date and time of incident", "");
            setEditTextFocus(R.id.et_incident_timeofincident);
            return false;
        }

        return true;

    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {

        // Keeps the picked date and then opens the time picker, so date and time are chosen in one
        // sequence; the month stays the zero-based value the picker returns.
        incidentDate = new DateModel();
        incidentDate.year = year;
        incidentDate.month = month;
        incidentDate.day = day;




        timePickerDialog.setVibrate(false);
        timePickerDialog.setCloseOnSingleTapMinute(false);
        timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Depends on onDateSet having run first, because that method is where this picker is
        // opened and incidentDate is created.
        incidentDate.hourOfDay = hourOfDay;
        incidentDate.minute = minute;

        // Calendar.set takes the same zero-based month the picker gave; seconds and milliseconds
        // keep their earlier values.
        calendar.set(incidentDate.year, incidentDate.month, incidentDate.day, incidentDate.hourOfDay, incidentDate.minute);

        // This text is what save stores as incident_date and what validateForm checks for
        // emptiness.
        setViewText(R.id.et_incident_timeofincident, Util.getUserDatewithTimeFormat(calendar));

    }


}
