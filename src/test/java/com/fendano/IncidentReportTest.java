/*
 * Exercises the team incident screens and the team pay slip through Robolectric, reaching each
 * from the home screen's tally and wool book tile and then the team menu. Records are written
 * straight into DatabaseHelper for one user and two properties, in the shape the add screens store
 * them. The screens are then read back as space-joined text of their views, so one assertion
 * covers a whole row or block. Incident tests add, filter, edit and delete through the UI and then
 * check the incident table. Pay slip tests check rates, quantities, allowances, deductions and
 * totals against figures worked by hand from the seeded tally books.
 */
package com.fendano;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fendano.db.DatabaseHelper;
import com.fendano.model.Employee;
import com.fendano.model.Incident;
import com.fendano.model.Mob;
import com.fendano.model.Property;
import com.fendano.model.Shearer_Tally_Book;
import com.fendano.model.Wool_Handler_Tally_Book;
import com.fendano.model.Wool_staff_tally_book;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team incidents and the team pay slip, from the team menu. */
@RunWith(RobolectricTestRunner.class)
public class IncidentReportTest {

    /**
     * The logged-in user and every seeded record share this id, so queries filtered by user_id=81
     * see only this test's rows.
     */
    private static final int USER = 81;
    private DatabaseHelper db;
    /**
     * Ids of the two properties made in setUp; river has a start and end date and hill has empty
     * ones, and every mob and tally record below belongs to river.
     */
    private long river, hill;

    @Before
    public void setUp() {
        TestApp.resetDatabase();
        TestApp.storeUser(USER, "incident.report@example.com");
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Property dates are stored day-month-year, as the pay slip shows them, while the tally
        // records below use year-month-day.
        river = property("Riverbend", "01-03-2025", "31-03-2025");
        hill = property("Hillside", "", "");
    }

    // ---- incidents

    @Test
    public void incidentsAreAddedFilteredEditedAndDeletedFromTheTeamMenu() throws Exception {
        employee("Tom Blade", river, 1, "2.50");
        employee("Tina Comb", river, 2, "30");
        employee("Harry Wool", hill, 1, "");
        ActivityController<TeamManageIncidentActivity> manage = manageIncidents();

        // Save is tried with fields missing in turn; each refusal names the first field still
        // empty, in the order property, employee, then date and time.
        Activity add = next(manage.get(), R.id.iv_right);
        TestApp.click(add, R.id.btn_save);
        assertEquals("Please select property name", TestApp.dialogMessage());
        // The employee list can only be opened once a property is chosen.
        TestApp.click(add, R.id.et_incident_empname);
        assertEquals("Please Select Property before employee", TestApp.dialogMessage());
        choose(add, R.id.et_incident_property, 0, "Riverbend", "Hillside");
        TestApp.click(add, R.id.btn_save);
        assertEquals("Please select employee name", TestApp.dialogMessage());
        // Only the chosen property's employees are offered; item 1 picks the second of the two
        // river employees.
        choose(add, R.id.et_incident_empname, 1, "Tom Blade", "Tina Comb");
        TestApp.click(add, R.id.btn_save);
        assertEquals("Please Select date and time of incident", TestApp.dialogMessage());
        // Month is zero-based as in Android's date picker, so month 2 with day 5 shows as 05/03,
        // and hour 14 with minute 30 shows as 02:30 PM.
        pickDateAndTime(add, 2025, 2, 5, 14, 30);
        assertEquals("05/03/2025 02:30 PM", text(add, R.id.et_incident_timeofincident));
        TestApp.type(add, R.id.et_incident_description, "Cut on left hand");
        TestApp.type(add, R.id.et_incident_specificlocation, "Stand 3");
        TestApp.type(add, R.id.et_incident_witnessname, "Tom Blade");
        TestApp.type(add, R.id.et_incident_suggestion, "Guard on handpiece");
        ((ToggleButton) add.findViewById(R.id.tg_incident_isinjury_notifiable)).setChecked(true);
        TestApp.click(add, R.id.btn_save);
        // A complete save closes the add screen.
        assertTrue(add.isFinishing());

        add = next(manage.get(), R.id.iv_right);
        choose(add, R.id.et_incident_property, 1);
        choose(add, R.id.et_incident_empname, 0, "Harry Wool");
        pickDateAndTime(add, 2025, 2, 7, 9, 5);
        TestApp.type(add, R.id.et_incident_description, "Slipped on board");
        TestApp.click(add, R.id.btn_save); // witness, location and suggestion left empty

        // Pausing and resuming the list makes it read the incidents again, so both new ones
        // appear.
        manage.pause().resume();
        TeamManageIncidentActivity list = manage.get();
        assertEquals(Arrays.asList("Tina Comb 05/03/2025 02:30 PM", "Harry Wool 07/03/2025 09:05 AM"), rows(list));
        // The incident search ignores case: "ha" matches the capitalised name, and only that row
        // stays.
        TestApp.type(list, R.id.et_searchtext, "ha");
        assertEquals(Arrays.asList("Harry Wool 07/03/2025 09:05 AM"), rows(list));
        TestApp.type(list, R.id.et_searchtext, "");
        // With the search cleared, choosing the first property narrows the list to river's single
        // incident.
        choose(list, R.id.txt_selectedProperty, 0);
        assertEquals(Arrays.asList("Tina Comb 05/03/2025 02:30 PM"), rows(list));

        row(list, 0).performClick();
        Activity edit = TestApp.openNext(list);
        // Opening a row fills the edit screen from the stored incident, including the location and
        // the notifiable toggle.
        assertEquals("Riverbend Tina Comb Stand 3", join(edit, R.id.et_incident_property,
                R.id.et_incident_empname, R.id.et_incident_specificlocation));
        assertTrue(((ToggleButton) edit.findViewById(R.id.tg_incident_isinjury_notifiable)).isChecked());
        TestApp.type(edit, R.id.et_incident_description, "Cut on left hand, stitched");
        TestApp.click(edit, R.id.btn_save);
        // The edit updates in place: there are still two incidents, the first with the new
        // description, the toggle stored as "yes" and an empty witness stored as an empty string.
        List<Incident> stored = db.getListFromTable(Incident.class, "user_id=" + USER);
        assertEquals(2, stored.size());
        assertEquals("Cut on left hand, stitched", stored.get(0).description);
        assertEquals("yes", stored.get(0).injury_notifiable);
        assertEquals("", stored.get(1).witness_name);

        manage.pause().resume();
        // After the reload the river filter still applies, so deleting its only row empties the
        // list and shows the no-record text while hill's incident remains.
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_norecord).getVisibility());
        assertEquals(1, db.getListFromTable(Incident.class, "user_id=" + USER).size());
    }

    @Test
    public void searchRowsAreNotRepeatedOnReturnOrAfterDelete() throws Exception {
        long tom = employee("Tom Blade", river, 1, "");
        long tina = employee("Tina Comb", river, 2, "");
        incident(tom, river, "05/03/2025 02:30 PM");
        incident(tina, river, "06/03/2025 08:00 AM");
        ActivityController<TeamManageIncidentActivity> manage = manageIncidents();
        TeamManageIncidentActivity list = manage.get();
        TestApp.type(list, R.id.et_searchtext, "T");
        // With a search typed, the resume must rebuild the rows once instead of adding the
        // reloaded rows to the old ones.
        manage.pause().resume();
        assertEquals(Arrays.asList("Tom Blade 05/03/2025 02:30 PM", "Tina Comb 06/03/2025 08:00 AM"), rows(list));
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(Arrays.asList("Tina Comb 06/03/2025 08:00 AM"), rows(list));
        // After a delete, the remaining first row must open its own incident, so the rows and the
        // records behind them stay in step.
        row(list, 0).performClick();
        assertEquals("Tina Comb", text(TestApp.openNext(list), R.id.et_incident_empname));
    }

    @Test
    public void anEditSavesOnlyWithAnEmployeeOfTheChosenProperty() throws Exception {
        long tom = employee("Tom Blade", river, 1, "");
        long harry = employee("Harry Wool", hill, 1, "");
        incident(tom, river, "05/03/2025 02:30 PM");
        TeamManageIncidentActivity list = manageIncidents().get();
        row(list, 0).performClick();
        Activity edit = TestApp.openNext(list);
        // Switching the property to hill clears the employee, so the save is refused and the
        // stored incident keeps its first employee.
        choose(edit, R.id.et_incident_property, 1);
        TestApp.click(edit, R.id.btn_save);
        assertEquals("Please select employee name", TestApp.dialogMessage());
        assertEquals(tom, db.getListFromTable(Incident.class, null).get(0).emp_id);
        // Picking hill's employee lets the save go through as an update of the same record,
        // carrying both new ids.
        choose(edit, R.id.et_incident_empname, 0, "Harry Wool");
        TestApp.click(edit, R.id.btn_save);
        List<Incident> stored = db.getListFromTable(Incident.class, null);
        assertEquals(1, stored.size());
        assertEquals(hill, stored.get(0).p_id);
        assertEquals(harry, stored.get(0).emp_id);
    }

    // ---- team pay slip

    @Test
    public void teamPaySlipFiguresComeFromTheTallyBooksAndPayRates() throws Exception {
        // M1 has its own rate; M2 has none, so its rows fall back to the shearer's own rate of
        // 2.50.
        long m1 = mob("M1", "3.10");
        long m2 = mob("M2", "");
        long tom = employee("Tom Blade", river, 1, "2.50");
        // For this shearer: travel 20, other allowance 15 noted Gear, meal deduction 12, other
        // deduction 5, tax 20 % and superannuation 10 %.
        pay(tom, "20", "15", "Gear", "12", "5", "20", "10");
        long wendy = employee("Wendy Fleece", river, 2, "30");
        pay(wendy, "10", "", "", "", "", "10", "9.5");
        // Three shearing records fall inside river's range, two of them flagged for travel; the
        // fourth lies past the end date and must be left out.
        shearer(tom, m1, "2025-03-03", 120, "1");
        shearer(tom, m1, "2025-03-04", 130, "0");
        shearer(tom, m2, "2025-03-04", 100, "1");
        shearer(tom, m1, "2025-04-02", 90, "1"); // after the property's end
        handler(wendy, "2025-03-03", 2.5);
        handler(wendy, "2025-03-20", 3);

        // Opening the slip for river fills the two date fields from the property's stored start
        // and end.
        Activity slip = paySlip(0);
        assertEquals("01-03-2025 31-03-2025", join(slip, R.id.et_sdate, R.id.et_edate));
        choose(slip, R.id.et_employee, 0, "Tom Blade", "Wendy Fleece");
        // Type 1 shows as SHEARER, and the rows group the records by mob. M1 has 120+130 = 250
        // sheep × 3.10 = 775.00, and M2 has 100 × 2.50 = 250.00. The two travel-flagged records
        // give 2 × 20 = 40.00.
        assertEquals("SHEARER", text(slip, R.id.et_emp_type));
        // mob rate first, the shearer's own rate where the mob has none
        assertEquals(Arrays.asList("1 M1 3.10 250 775.00", "2 M2 2.50 100 250.00"), slipRows(slip));
        assertEquals("3 20.00 2 40.00 4 15.00 1 15.00 5 12.00 1 12.00 6 5.00 1 5.00", extras(slip));
        assertEquals("Gear", text(slip, R.id.desc_other_1));
        // Gross is 775+250 = 1025.00, super 10 % is 102.50 and tax 20 % is 205.00. Net is gross
        // less tax, 820.00, and adding 40+15 allowances gives 875.00. Less the 12+5 deductions
        // that leaves 858.00 payable, so super is shown but not taken from net.
        assertEquals("1025.00 102.50 205.00 820.00 875.00 858.00 858.00", totals(slip));

        choose(slip, R.id.et_employee, 1);
        // Type 2 gives one WOOL HANDLER row at the employee's own rate: 2.5+3 = 5.5 runs × 30 =
        // 165.00.
        assertEquals(Arrays.asList("1 WOOL HANDLER 30.00 5.5 165.00"), slipRows(slip));
        // Only travel is set here, 10 for each of the two travel records; the unset items show
        // 0.00 with quantity 0.
        assertEquals("2 10.00 2 20.00 3 0.00 0 0.00 4 0.00 0 0.00 5 0.00 0 0.00", extras(slip));
        // Super 9.5 % of 165 is 15.675, shown rounded as 15.68; tax 10 % is 16.50, net 148.50, and
        // adding 20 travel with no deductions gives 168.50.
        assertEquals("165.00 15.68 16.50 148.50 168.50 168.50 168.50", totals(slip));

        // a new start clears the end: nothing is found until an end is picked
        TestApp.click(slip, R.id.et_sdate);
        TestApp.pickDate(2025, 2, 4);
        // join keeps the separator before the now empty end field, hence the trailing space.
        assertEquals("04-03-2025 ", join(slip, R.id.et_sdate, R.id.et_edate));
        // With no end date the lookup finds no tally record and says so.
        assertEquals("No tallybook record found", TestApp.dialogMessage());
        TestApp.click(slip, R.id.et_edate);
        TestApp.pickDate(2025, 2, 20);
        // From day 4 to day 20 only the 3-run record counts: 3 × 30 = 90.00, super 8.55, tax 9.00,
        // net 81.00, plus one travel of 10 gives 91.00.
        assertEquals(Arrays.asList("1 WOOL HANDLER 30.00 3 90.00"), slipRows(slip));
        assertEquals("90.00 8.55 9.00 81.00 91.00 91.00 91.00", totals(slip));
        choose(slip, R.id.et_employee, 0);
        // The day 3 record drops out, leaving M1 at 130 × 3.10 = 403.00 and M2 at 250.00, and the
        // travel quantity falls to 1.
        assertEquals(Arrays.asList("1 M1 3.10 130 403.00", "2 M2 2.50 100 250.00"), slipRows(slip));
        assertEquals("3 20.00 1 20.00", extras(slip).substring(0, 15));
        // Gross 653.00, super 65.30, tax 130.60, net 522.40, plus 20+15 gives 557.40, less 17
        // gives 540.40.
        assertEquals("653.00 65.30 130.60 522.40 557.40 540.40 540.40", totals(slip));
    }

    @Test
    public void paySlipMessagesForMissingRecordsAndRates() throws Exception {
        // Before any employee exists, tapping the pay slip is refused with a message instead of
        // opening it.
        TestApp.click(reportScreen(1), R.id.iv_payslip);
        assertEquals("Please create a employee", TestApp.dialogMessage());
        long m2 = mob("M2", "");
        long sid = employee("Sid Shear", river, 1, "");
        long nora = employee("Nora Skirt", river, 2, "");
        long pete = employee("Pete Press", river, 3, "40");
        employee("Cora Cook", river, 6, "25");
        shearer(sid, m2, "2025-03-03", 80, "0");
        handler(nora, "2025-03-03", 2);
        Wool_staff_tally_book w = new Wool_staff_tally_book(); // emp_cat_id: the staff type, as TeamAddStaff
        w.emp_id = pete; w.emp_cat_id = 3; w.p_id = (int) river; w.user_id = USER; w.record_date = "2025-03-05";
        w.run_number = 4;
        db.insertRow(w);

        Activity slip = paySlip(0);
        choose(slip, R.id.et_employee, 0, "Sid Shear", "Nora Skirt", "Pete Press", "Cora Cook");
        // Neither this shearer nor mob M2 has a rate, so the slip is refused; the handler chosen
        // next, with an empty rate, gets the same message.
        assertEquals("Pay Rate does not exist", TestApp.dialogMessage());
        choose(slip, R.id.et_employee, 1);
        assertEquals("Pay Rate does not exist", TestApp.dialogMessage());
        choose(slip, R.id.et_employee, 3);
        // The last employee has a rate but no tally record, so it reaches the no-record message
        // instead.
        assertEquals("No tallybook record found", TestApp.dialogMessage());
        choose(slip, R.id.et_employee, 2);
        // The presser is paid per run from the wool staff book, 4 × 40 = 160.00; with no tax,
        // super, allowances or deductions set, every total equals gross.
        assertEquals(Arrays.asList("1 WOOL PRESSER 40.00 4 160.00"), slipRows(slip));
        assertEquals("160.00 0.00 0.00 160.00 160.00 160.00 160.00", totals(slip));
    }

    @Test
    public void aMobRateWithNoDigitShowsAsZero() throws Exception {
        // A rate of "." holds no digit; the slip shows it as 0.00 and 10 sheep earn 0.00 instead
        // of failing.
        long m3 = mob("M3", ".");
        shearer(employee("Ted Tip", river, 1, ""), m3, "2025-03-06", 10, "0");
        Activity slip = paySlip(0);
        choose(slip, R.id.et_employee, 0, "Ted Tip");
        assertEquals(Arrays.asList("1 M3 0.00 10 0.00"), slipRows(slip));
    }

    @Test
    public void aSearchedPropertyRowOpensThatProperty() throws Exception {
        property("Bluff", "", "");
        property("bluegum", "", "");
        Activity select = next(teamMenu(), R.id.iv_report);
        TestApp.type(select, R.id.et_search, "b");
        TestApp.click(select, R.id.iv_search);
        ViewGroup rows = select.findViewById(R.id.list_property);
        // Only the lowercase "b" name is expected to match. The capitalised one, and river's name
        // with a "b" only inside it, are not listed, so the property search is case-sensitive and
        // matches from the start.
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        // Tapping a row asks for confirmation naming the property before anything opens.
        assertEquals("Are you sure want to select property bluegum", TestApp.dialogMessage());
    }

    // ---- steps

    /** HomeNewActivity > tally and wool book > Team. */
    private static Activity teamMenu() throws Exception {
        return next(next(TestApp.open(HomeNewActivity.class), R.id.iv_tally_wool_book), R.id.iv_team);
    }

    private ActivityController<TeamManageIncidentActivity> manageIncidents() throws Exception {
        Activity menu = teamMenu();
        TestApp.click(menu, R.id.iv_mng_incident);
        // The list is built from the intent the menu started, through an ActivityController rather
        // than openNext, so tests can pause and resume it to force a reload.
        return Robolectric.buildActivity(TeamManageIncidentActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
    }

    private Activity paySlip(int row) throws Exception {
        return next(reportScreen(row), R.id.iv_payslip);
    }

    private Activity reportScreen(int row) throws Exception {
        Activity select = next(teamMenu(), R.id.iv_report);
        ((ViewGroup) select.findViewById(R.id.list_property)).getChildAt(row).performClick();
        // Accepting the property confirmation leads to the report screen for the tapped row, in
        // the order the list shows the properties.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> true);
        return TestApp.openNext(select);
    }

    private static Activity next(Activity from, int id) throws Exception {
        TestApp.click(from, id);
        return TestApp.openNext(from);
    }

    /** Taps a field that lists choices, checks them (if given) and picks one. */
    private static void choose(Activity activity, int field, int item, String... expected) {
        TestApp.click(activity, field);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        // Every item of the choice dialog's adapter is read as text, so a test checks both the
        // choices and their order.
        for (int i = 0; i < shadowOf(dialog).getAdapter().getCount(); i++) {
            items.add(String.valueOf(shadowOf(dialog).getAdapter().getItem(i)));
        }
        // With no expected items given, the list is compared with itself, so only the pick is
        // made.
        assertEquals(expected.length == 0 ? items : Arrays.asList(expected), items);
        shadowOf(dialog).clickOnItem(item);
        TestApp.waitFor(() -> true);
    }

    private static void pickDateAndTime(Activity add, int year, int month, int day, int hour, int minute) {
        TestApp.click(add, R.id.et_incident_timeofincident);
        TestApp.pickDate(year, month, day);
        // Picking the date brings up a time dialog as the latest dialog; its positive button
        // writes the combined date and time into the field.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> true);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(Activity list, int index) {
        return ((ViewGroup) list.findViewById(R.id.list_incident)).getChildAt(index);
    }

    private static List<String> rows(Activity list) {
        List<String> rows = new ArrayList<>();
        // getChildAt returns null past the last row, which ends the loop.
        for (int i = 0; row(list, i) != null; i++) {
            rows.add(text(row(list, i), R.id.txt_incident_name) + " " + text(row(list, i), R.id.txt_incident_timedate));
        }
        return rows;
    }

    private static List<String> slipRows(Activity slip) {
        List<String> rows = new ArrayList<>();
        ViewGroup group = slip.findViewById(R.id.ll_rows);
        for (int i = 0; i < group.getChildCount(); i++) {
            View row = group.getChildAt(i);
            // Only children holding a serial-number view count as pay rows; any other child of the
            // block is skipped.
            if (row.findViewById(R.id.tv_sn) != null) {
                rows.add(text(row, R.id.tv_sn) + " " + text(row, R.id.tv_mobid) + " " + text(row, R.id.tv_rate)
                        + " " + text(row, R.id.iv_quantity) + " " + text(row, R.id.tv_total));
            }
        }
        return rows;
    }

    /** Travel, other allowance, meals, other deduction: number, rate, quantity, total. */
    private static String extras(Activity s) {
        return join(s, R.id.tv_travel_id, R.id.tv_travel_rate, R.id.iv_travel_quantity, R.id.tv_travel_total,
                R.id.tv_travel_other_id, R.id.tv_travel_other_rate, R.id.iv_travel_other_quantity,
                R.id.tv_travel_other_total, R.id.tv_meals_id, R.id.tv_meals_rate, R.id.iv_meals_quantity,
                R.id.tv_meals_total, R.id.tv_meals_other_id, R.id.tv_meals_other_rate,
                R.id.iv_meals_other_quantity, R.id.tv_meals_other_total);
    }

    /** Gross, superannuation, tax, net, net plus allowances, after deductions, payable. */
    private static String totals(Activity s) {
        return join(s, R.id.tv_gross_wages, R.id.tv_superannuation, R.id.tv_taxation, R.id.tv_net_wage,
                R.id.tv_allowance, R.id.tv_deduction, R.id.tv_amountpayable);
    }

    private static String join(Activity activity, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            // The separator is added only once some text has been written, so an empty first field
            // adds nothing and an empty later field leaves a trailing space, as in "04-03-2025 ".
            out.append(out.length() > 0 ? " " : "").append(text(activity, id));
        }
        return out.toString();
    }

    // ---- records, stored as the add screens store them

    private long property(String name, String start, String end) {
        Property p = new Property();
        p.property_name = name; p.start_date = start; p.end_date = end; p.user_id = USER;
        db.insertRow(p);
        // The new id is found by name for this user, taking the first match.
        return db.getAllProperty(USER, name).get(0).p_id;
    }

    private long employee(String name, long pId, long type, String payRate) {
        Employee e = new Employee();
        e.emp_name = name; e.p_id = pId; e.user_id = USER; e.e_type_id = type; e.exp_id = 1;
        e.pay_rate = payRate;
        db.insertRow(e);
        List<Employee> all = db.getListFromTable(Employee.class, null);
        // The table is taken to list rows oldest first, so the last entry is the one just
        // inserted.
        return all.get(all.size() - 1).emp_id;
    }

    /** Travel, other allowance and its note, meal and other deduction, tax %, superannuation %. */
    private void pay(long empId, String travel, String other, String note, String meal, String otherDeduction,
                     String tax, String superannuation) {
        // The stored employee is loaded and replaced whole, so the fields set when it was made are
        // kept alongside the pay settings.
        Employee e = db.getListFromTable(Employee.class, "emp_id=" + empId).get(0);
        e.allowance_for_travel = travel; e.allowance_for_other = other; e.allowance_note = note;
        e.deduction_for_meal = meal; e.deducation_for_other = otherDeduction; e.payable_tax = tax;
        e.superannuation = superannuation;
        db.insertReplaceRow(e);
    }

    private long mob(String mId, String payRate) {
        Mob m = new Mob();
        // The mob's id text doubles as its name, and that is what the slip's mob column shows.
        m.m_id = mId; m.mob_name = mId; m.p_id = river; m.user_id = USER; m.pay_rate = payRate;
        db.insertRow(m);
        List<Mob> all = db.getListFromTable(Mob.class, null);
        return all.get(all.size() - 1).mob_id;
    }

    private void shearer(long empId, long mobId, String date, int sheep, String travel) {
        Shearer_Tally_Book s = new Shearer_Tally_Book();
        s.emp_id = empId; s.mob_id = mobId; s.p_id = river; s.user_id = USER; s.record_date = date;
        // is_travel is the string "1" or "0"; only "1" records add to the slip's travel quantity,
        // which drops from 2 to 1 once the day 3 record is out of range.
        s.added_on = date; s.sheep_count = sheep; s.is_travel = travel;
        db.insertRow(s);
    }

    private void handler(long empId, String date, double runs) {
        Wool_Handler_Tally_Book h = new Wool_Handler_Tally_Book();
        h.emp_id = (int) empId; h.p_id = (int) river; h.user_id = USER; h.record_date = date;
        // Every handler record is flagged for travel, so each one in range adds one to the travel
        // quantity.
        h.run_number = runs; h.is_travel = "1";
        db.insertRow(h);
    }

    private void incident(long empId, long pId, String when) {
        Incident i = new Incident();
        // Seeded incidents always have the same fixed text and are never notifiable; only the
        // employee, property and time differ.
        i.emp_id = empId; i.p_id = pId; i.user_id = USER; i.incident_date = when; i.description = "Cut";
        i.location = "Board"; i.injury_notifiable = "no";
        db.insertRow(i);
    }
}
