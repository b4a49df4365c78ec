/*
 * Robolectric tests drive the personal section reached from HomeNewActivity: the menu's refusal to
 * open until a property exists, the property forms and search, the shearer, wool handler and staff
 * tally books with day and running totals, the rules for editing entries and for travel, and the
 * pay slip and statistics reports. setUp empties the database and stores a logged-in user, so
 * every test starts from one known user. The helpers either insert rows straight through
 * DatabaseHelper (property, shorn) or walk the screens through TestApp, each taking the screen the
 * previous one returned: personalMenu, then tallyList, then addForm. The main looper is idled
 * after clicks and dialog choices, so queued work has run before anything is asserted.
 */
package com.fendano;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendano.common.Util;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Personal_Handler_Tally_Book;
import com.fendano.model.Personal_Property;
import com.fendano.model.Personal_Shearer_Tally_Book;
import com.fendano.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal menu, properties, tally book and report, from HomeNewActivity. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    /**
     * Set in setUp. Its getId value fills user_id and its getDbuserId value (the local table row
     * id) fills emp_id in every row these tests insert or count.
     */
    private User user;
    private DatabaseHelper db;
    /**
     * Created when the test instance is built; setUp then moves yesterday back one day and start
     * back five, so the property's start date comes before both tally days. With today the 10th,
     * yesterday is the 9th and start is the 5th.
     */
    private final Calendar today = Calendar.getInstance();
    private final Calendar yesterday = Calendar.getInstance();
    private final Calendar start = Calendar.getInstance();

    @Before
    public void setUp() {
        // Runs first so that counts asserted later, such as two property rows or one travel day,
        // are not raised by rows left by another test.
        TestApp.resetDatabase();
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // as a login stores the user: with its row id in the local user table
        user = TestApp.storeUser(901, "personal" + System.nanoTime() + "@example.com");
        // registerUser returns the row id, which is stored on the user before it is saved to
        // preferences, so the saved copy carries that id.
        user.setDbuserId(db.registerUser(user));
        // The user is serialized into preferences under "user_info" after its row id has been set.
        Util.putObjectIntoPref(RuntimeEnvironment.getApplication(), user, "user_info");
        // add with a negative amount rolls over month and year boundaries, so the dates stay valid
        // at the start of a month.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        start.add(Calendar.DAY_OF_YEAR, -5);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so clicks, dialogs and screen starts finish
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void chooseItem(int which) {
        // Clicks the item at index which in whatever AlertDialog opened last, so a dialog must
        // already be showing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
    }

    private static String text(Activity a, int id) {
        // Casts with no check: the id must belong to a TextView or one of its subclasses.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String figures(Activity list, int... ids) {
        StringBuilder s = new StringBuilder();
        // Texts are joined with single spaces and no leading space, so the shearer totals "200",
        // "95" and "295" become "200 95 295".
        for (int id : ids) s.append(s.length() == 0 ? "" : " ").append(text(list, id));
        return s.toString();
    }

    /**
     * row is a child index of the list's ViewGroup, so only rows that have been laid out as
     * children can be tapped.
     */
    private static void tapRow(Activity a, int list, int row) {
        ((ViewGroup) a.findViewById(list)).getChildAt(row).performClick();
        idle();
    }

    /**
     * Goes from home to the tally and wool tile and then the personal tile; the first test asserts
     * that the result is PersonalMenuActivity.
     */
    private Activity personalMenu() throws Exception {
        Activity home = TestApp.open(HomeNewActivity.class);
        TestApp.click(home, R.id.iv_tally_wool_book);
        Activity tallyAndWool = TestApp.openNext(home);
        TestApp.click(tallyAndWool, R.id.iv_personal);
        return TestApp.openNext(tallyAndWool);
    }

    /**
     * Inserts a property row for the setUp user that starts five days back and has an empty end
     * date, then reads it back by name, so the returned object carries the p_id that the database
     * assigned. An empty string leaves a rate unset.
     */
    private Personal_Property property(String name, String pay, String travel, String meal, String tax, String sup) {
        Personal_Property p = new Personal_Property();
        p.user_id = (int) user.getId();
        p.property_name = name;
        p.start_date = Util.getUserDateFormatForReport(start);
        p.end_date = "";
        p.pay_rate = pay;
        p.allowance_for_travel = travel;
        p.deduction_for_meal = meal;
        p.payable_tax = tax;
        p.superannuation = sup;
        db.insertRow(p);
        return db.getAllPersonalProperty(user.getId(), name).get(0);
    }

    /** Personal menu > tally book > the property in that row > the tally book tile's list. */
    private Activity tallyList(Activity menu, int row, int tile) throws Exception {
        // Order matters: a property row must be tapped and its confirm dialog accepted before the
        // book screen opens; only then is the tile clicked.
        TestApp.click(menu, R.id.iv_tally_book);
        Activity select = TestApp.openNext(menu);
        tapRow(select, R.id.list_property, row);
        TestApp.ok();
        Activity book = TestApp.openNext(select);
        TestApp.click(book, tile);
        return TestApp.openNext(book);
    }

    /**
     * The day is picked before the value is typed and add is pressed, so the entry is saved under
     * that day.
     */
    private static void entry(Activity add, int date, Calendar day, int field, String value, int add_) {
        TestApp.click(add, date);
        TestApp.pickDate(day);
        TestApp.type(add, field, value);
        TestApp.click(add, add_);
    }

    @Test
    public void personalMenuAndPopupMenuAskForAPropertyFirst() throws Exception {
        Activity menu = personalMenu();
        assertEquals(PersonalMenuActivity.class, menu.getClass());
        for (int id : new int[] {R.id.iv_tally_book, R.id.iv_report}) {
            TestApp.click(menu, id);
            assertEquals("Please Create a Property", TestApp.dialogMessage());
            // A null next screen means the click started no activity; only the dialog was shown.
            assertNull(TestApp.nextScreen(menu));
            TestApp.ok();
        }
        TestApp.click(menu, R.id.iv_property);
        Activity manage = TestApp.openNext(menu);
        TestApp.click(manage, R.id.iv_team_menu);
        BaseFragmentActivity base = (BaseFragmentActivity) manage;
        assertTrue(base.popup.isShowing());
        base.menuView.findViewById(R.id.ll_personal_report).performClick();
        assertEquals("Please Create a Property", TestApp.dialogMessage());
        assertNull(TestApp.nextScreen(manage));

        // Inserted straight into the database, so the popup on the same manage screen finds a
        // property without the form being used.
        property("Glenrock", "3.00", "", "", "20", "10");
        base.menuView.findViewById(R.id.ll_personal_tally_book).performClick();
        Activity select = TestApp.openNext(manage);
        assertEquals("tallybook", select.getIntent().getStringExtra("toScreen"));
        base.menuView.findViewById(R.id.ll_personal_report).performClick();
        assertEquals("PersonalReportActivity", TestApp.nextScreen(manage));
        // A fresh menu is opened, so the report tile is checked against the new property row.
        menu = personalMenu();
        TestApp.click(menu, R.id.iv_report);
        assertEquals("PersonalReportActivity", TestApp.nextScreen(menu));
    }

    @Test
    public void propertiesAreCheckedCreatedFoundBySearchAndEdited() throws Exception {
        Activity menu = personalMenu();
        TestApp.click(menu, R.id.iv_property);
        Activity manage = TestApp.openNext(menu);
        String[][] input = {{"glen flat", ""}, {"Glenrock", "3.00"}};
        for (String[] p : input) {
            TestApp.click(manage, R.id.iv_right);
            Activity add = TestApp.openNext(manage);
            TestApp.click(add, R.id.btn_save);
            assertEquals("Please enter property name", TestApp.dialogMessage());
            TestApp.type(add, R.id.txt_property_name, p[0]);
            // Tapping the end date before any start date is refused with a dialog.
            TestApp.click(add, R.id.et_edate);
            assertEquals("First select property start date", TestApp.dialogMessage());
            TestApp.click(add, R.id.btn_save);
            assertEquals("Please enter start date", TestApp.dialogMessage());
            TestApp.click(add, R.id.et_sdate);
            TestApp.pickDate(start);
            TestApp.type(add, R.id.et_payrate, p[1]);
            TestApp.type(add, R.id.et_travel_allowance, "20");
            if (!p[1].isEmpty()) {
                TestApp.click(add, R.id.btn_save);
                assertEquals("Please enter payable tax", TestApp.dialogMessage());
                TestApp.type(add, R.id.et_paytax, "20");
                TestApp.click(add, R.id.btn_save);
                assertEquals("Please enter superannuation", TestApp.dialogMessage());
                TestApp.type(add, R.id.et_superannution, "10");
            }
            TestApp.click(add, R.id.btn_save);
            assertEquals("Property successfully created", TestApp.dialogMessage());
        }
        // Reopened, so the list is built again from both saved properties.
        manage = TestApp.open(PersonalManagePropertyActivity.class);
        ViewGroup rows = manage.findViewById(R.id.list_property);
        assertEquals(2, rows.getChildCount());
        assertEquals(Util.getUserDateFormatForReport(start), ((TextView) rows.getChildAt(1).findViewById(R.id.txt_startdate)).getText().toString());

        // "Glen" lists both (LIKE 'Glen%'); the search button keeps only "Glenrock", and its row opens it
        TestApp.type(manage, R.id.et_search, "Glen");
        assertEquals(2, rows.getChildCount());
        TestApp.click(manage, R.id.iv_search);
        assertEquals(1, rows.getChildCount());
        tapRow(manage, R.id.list_property, 0);
        Activity edit = TestApp.openNext(manage);
        assertEquals("Glenrock", text(edit, R.id.txt_property_name));
        assertEquals("3", text(edit, R.id.et_payrate));
        TestApp.type(edit, R.id.et_payrate, "3.20");
        TestApp.click(edit, R.id.btn_save);
        assertEquals("Property successfully updated", TestApp.dialogMessage());
        Personal_Property saved = db.getAllPersonalProperty(user.getId(), "Glenrock").get(0);
        assertEquals("3.2", saved.pay_rate);
        // The update changed the existing row and added none, so there are still two.
        assertEquals(2, db.getAllPersonalProperty(user.getId(), "").size());
    }

    @Test
    public void tallyBooksShowDayAndRunningTotalsOnTwoDays() throws Exception {
        // Pay 3.00, travel 20, meal 15, tax 20 % and superannuation 10 %; the report test's
        // figures are worked from these rates.
        property("Glenrock", "3.00", "20", "15", "20", "10");
        Activity menu = personalMenu();

        Activity shearers = tallyList(menu, 0, R.id.iv_shearer);
        TestApp.click(shearers, R.id.iv_right);
        Activity add = TestApp.openNext(shearers);
        TestApp.click(add, R.id.btn_add);
        assertEquals("Please enter mob id", TestApp.dialogMessage());
        TestApp.type(add, R.id.et_mob_id, "M1");
        TestApp.click(add, R.id.btn_add);
        assertEquals("Please enter sheep number", TestApp.dialogMessage());
        // Typed once; the later entries are saved without retyping it.
        TestApp.type(add, R.id.et_payrate, "3.50");
        entry(add, R.id.et_date, yesterday, R.id.et_sheepno, "120", R.id.btn_add);
        TestApp.type(add, R.id.et_mob_id, "M2");
        entry(add, R.id.et_date, yesterday, R.id.et_sheepno, "80", R.id.btn_add); // a save sets the form back to today
        TestApp.type(add, R.id.et_mob_id, "M3");
        entry(add, R.id.et_date, today, R.id.et_sheepno, "90", R.id.btn_add);
        // The form's total is the shown day's alone: today's 90, not yesterday's 200.
        assertEquals("90", text(add, R.id.txt_totalsheep));
        tapRow(add, R.id.list_shearer, 0); // edit today's entry
        // Row 0 holds today's entry, M3, so the edit replaces its 90 with 95.
        assertEquals("M3", text(add, R.id.et_mob_id));
        TestApp.type(add, R.id.et_sheepno, "95");
        TestApp.click(add, R.id.btn_add);
        assertEquals("95", text(add, R.id.txt_totalsheep));

        // Reopened with the same intent, so the list reads the saved rows again.
        shearers = TestApp.open(PersonalWoolShearerListActivity.class, shearers.getIntent());
        int[] shearerTotals = {R.id.tv_bf, R.id.tv_for_day, R.id.tv_to_date};
        // Brought forward 120 + 80 = 200, today 95, to date 200 + 95 = 295.
        assertEquals("200 95 295", figures(shearers, shearerTotals));
        TestApp.click(shearers, R.id.btn_previous);
        // On yesterday nothing came before: 0 brought forward, 200 for the day, 200 to date.
        assertEquals("0 200 200", figures(shearers, shearerTotals));
        ViewGroup row = (ViewGroup) ((ViewGroup) shearers.findViewById(R.id.ll_shearer)).getChildAt(0);
        // Column 2 of the first row shows the 120 of mob M1.
        assertEquals("120", ((TextView) row.getChildAt(2)).getText().toString());
        // Two steps forward from yesterday land on tomorrow: everything is brought forward and the
        // day is 0.
        TestApp.click(shearers, R.id.btn_next);
        TestApp.click(shearers, R.id.btn_next);
        assertEquals("295 0 295", figures(shearers, shearerTotals));

        Activity handlers = tallyList(menu, 0, R.id.iv_wool_handler);
        TestApp.click(handlers, R.id.iv_right);
        add = TestApp.openNext(handlers);
        TestApp.click(add, R.id.btn_add);
        assertEquals("Please enter run number", TestApp.dialogMessage());
        entry(add, R.id.btn_date, yesterday, R.id.btn_run, "4", R.id.btn_add);
        entry(add, R.id.btn_date, today, R.id.btn_run, "2.5", R.id.btn_add);
        TestApp.type(add, R.id.btn_run, "1.5");
        // Today's two runs, 2.5 + 1.5, give the form's 4.00; yesterday's 4 is not added to it.
        TestApp.click(add, R.id.btn_add);
        assertEquals("4.00", text(add, R.id.tv_bf));
        handlers = TestApp.open(PersonalWoolHandlerListActivity.class, handlers.getIntent());
        int[] runTotals = {R.id.tv_total, R.id.tv_bf, R.id.tv_run};
        // Total 4 + 4 = 8.00, brought forward 4.00 from yesterday, 4.00 run today.
        assertEquals("8.00 4.00 4.00", figures(handlers, runTotals));
        TestApp.click(handlers, R.id.btn_previous);
        assertEquals("4.00 0.00 4.00", figures(handlers, runTotals));

        Activity staff = tallyList(menu, 0, R.id.iv_staff);
        TestApp.click(staff, R.id.iv_right);
        add = TestApp.openNext(staff);
        TestApp.type(add, R.id.btn_run, "6");
        TestApp.click(add, R.id.btn_add);
        // A run number alone is not enough; a staff type must be chosen first.
        assertEquals("Please select staff type", TestApp.dialogMessage());
        TestApp.click(add, R.id.btn_staff);
        chooseItem(0); // WOOL PRESSER
        entry(add, R.id.btn_date, yesterday, R.id.btn_run, "6", R.id.btn_add);
        TestApp.click(add, R.id.btn_staff);
        chooseItem(0);
        entry(add, R.id.btn_date, today, R.id.btn_run, "3", R.id.btn_add);
        TestApp.click(add, R.id.btn_staff);
        chooseItem(3); // COOK
        TestApp.type(add, R.id.btn_run, "2");
        TestApp.click(add, R.id.btn_add);
        // Today 3 as wool presser plus 2 as cook gives 5.0; the staff list's total is 6 + 5 =
        // 11.00.
        assertEquals("5.0", text(add, R.id.tv_bf));
        staff = TestApp.open(PersonalStaffListActivity.class, staff.getIntent());
        assertEquals("11.00 6.00 5.00", figures(staff, runTotals));
    }

    /** The add form of a tally book tile, for the property in the first row. */
    private Activity addForm(Activity menu, int tile) throws Exception {
        // Always the property in row 0, which is the only one these tests create through property.
        Activity tally = tallyList(menu, 0, tile);
        TestApp.click(tally, R.id.iv_right);
        return TestApp.openNext(tally);
    }

    @Test
    public void entryFormsKeepTheShownDayAndTheFirstEntrysTravel() throws Exception {
        long p = property("Glenrock", "3.00", "20", "15", "20", "10").p_id;
        String day = Util.getUserDateFormatForSqlite(today);
        Activity menu = personalMenu();
        Activity shearer = addForm(menu, R.id.iv_shearer);
        // The lambda fills the mob id before each entry. The expected totals are strings because
        // each book formats them differently, and the supplier counts today's travel rows, with
        // today as both bounds.
        TestApp.dayAndTravel(shearer, R.id.et_date, R.id.et_sheepno, R.id.txt_totalsheep, R.id.list_shearer,
                add -> TestApp.type(add, R.id.et_mob_id, "M1"), new String[] {"50", "57"},
                () -> db.getPersonalShearerTravelCount(user.getId(), user.getDbuserId(), p, day, day));
        // edited from its mob field as well, the first entry keeps its travel
        tapRow(shearer, R.id.list_shearer, 0);
        // Focus on the mob field before the save must still leave the first entry's travel, so the
        // count stays 1.
        shearer.findViewById(R.id.et_mob_id).requestFocus();
        TestApp.click(shearer, R.id.btn_add);
        assertEquals(1, db.getPersonalShearerTravelCount(user.getId(), user.getDbuserId(), p, day, day));
        TestApp.dayAndTravel(addForm(menu, R.id.iv_wool_handler), R.id.btn_date, R.id.btn_run, R.id.tv_bf, R.id.lst_woolhandler,
                add -> { }, new String[] {"50.00", "57.00"},
                () -> db.getPersonalHandlerTravelCount(user.getId(), user.getDbuserId(), p, day, day));
        // Staff entries need a type, so index 0 is chosen before each one.
        TestApp.dayAndTravel(addForm(menu, R.id.iv_staff), R.id.btn_date, R.id.btn_run, R.id.tv_bf, R.id.lst_woolhandler, add -> {
            TestApp.click(add, R.id.btn_staff);
            chooseItem(0);
        }, new String[] {"50.0", "57.0"},
                () -> db.getPersonalStaffTravelCount(user.getId(), user.getDbuserId(), p, day, day));
    }

    /**
     * Today's entry is tapped for editing, then yesterday is picked: the save adds to yesterday's
     * entries and leaves them and today's entry as they were. totals: today's, then yesterday's.
     */
    private void editThenPickYesterday(Activity add, int date, int run, int total, int list, Consumer<Activity> choose,
                                       String[] totals) {
        // Saves 100 today, then 40 yesterday. Because a save returns the form to today, row 0 is
        // then today's 100; picking yesterday and saving 7 adds a new entry, giving yesterday 47
        // while today keeps 100.
        choose.accept(add);
        TestApp.type(add, run, "100");
        TestApp.click(add, R.id.btn_add);
        choose.accept(add);
        entry(add, date, yesterday, run, "40", R.id.btn_add);
        tapRow(add, list, 0);
        choose.accept(add);
        entry(add, date, yesterday, run, "7", R.id.btn_add);
        // Read right after the last save, when the form is back on today: totals[0] is today's
        // 100.
        assertEquals(totals[0], text(add, total));
        TestApp.click(add, date);
        TestApp.pickDate(yesterday);
        // Picking yesterday again shows 40 + 7 = 47.
        assertEquals(totals[1], text(add, total));
    }

    @Test
    public void pickingAnotherDayLeavesTheEntryBeingEdited() throws Exception {
        property("Glenrock", "3.00", "20", "15", "20", "10");
        Activity menu = personalMenu();
        editThenPickYesterday(addForm(menu, R.id.iv_shearer), R.id.et_date, R.id.et_sheepno, R.id.txt_totalsheep,
                R.id.list_shearer, add -> TestApp.type(add, R.id.et_mob_id, "M1"), new String[] {"100", "47"});
        editThenPickYesterday(addForm(menu, R.id.iv_wool_handler), R.id.btn_date, R.id.btn_run, R.id.tv_bf,
                R.id.lst_woolhandler, add -> { }, new String[] {"100.00", "47.00"});
        editThenPickYesterday(addForm(menu, R.id.iv_staff), R.id.btn_date, R.id.btn_run, R.id.tv_bf,
                R.id.lst_woolhandler, add -> {
                    TestApp.click(add, R.id.btn_staff);
                    chooseItem(0);
                }, new String[] {"100.0", "47.0"});
    }

    /**
     * The day's first entry carries travel, a second does not. Tapping the first and then the
     * second to edit it, saving the second keeps one travel day.
     */
    private static Activity laterEntryTakesNoTravel(Activity add, int run, int list, Consumer<Activity> choose,
                                                    IntSupplier travelDays) {
        // Only the first entry has its travel box ticked. Row 0 is tapped before row 1, so the
        // edit of the second entry starts from a form last filled by the first.
        choose.accept(add);
        ((CheckBox) add.findViewById(R.id.cb_travel1)).setChecked(true);
        TestApp.type(add, run, "100");
        TestApp.click(add, R.id.btn_add);
        choose.accept(add);
        TestApp.type(add, run, "50");
        TestApp.click(add, R.id.btn_add);
        tapRow(add, list, 0);
        tapRow(add, list, 1);
        TestApp.type(add, run, "55");
        TestApp.click(add, R.id.btn_add);
        // Saving the second entry as 55 must not turn it into a travel day, so the count stays 1.
        assertEquals(1, travelDays.getAsInt());
        return add;
    }

    @Test
    public void aLaterEntryOfTheDayTakesNoTravel() throws Exception {
        long p = property("Glenrock", "3.00", "20", "15", "20", "10").p_id;
        String day = Util.getUserDateFormatForSqlite(today);
        Activity menu = personalMenu();
        laterEntryTakesNoTravel(addForm(menu, R.id.iv_shearer), R.id.et_sheepno, R.id.list_shearer,
                add -> TestApp.type(add, R.id.et_mob_id, "M1"),
                () -> db.getPersonalShearerTravelCount(user.getId(), user.getDbuserId(), p, day, day));
        laterEntryTakesNoTravel(addForm(menu, R.id.iv_wool_handler), R.id.btn_run, R.id.lst_woolhandler, add -> { },
                () -> db.getPersonalHandlerTravelCount(user.getId(), user.getDbuserId(), p, day, day));
        Activity staff = laterEntryTakesNoTravel(addForm(menu, R.id.iv_staff), R.id.btn_run, R.id.lst_woolhandler, add -> {
            TestApp.click(add, R.id.btn_staff);
            chooseItem(0);
        }, () -> db.getPersonalStaffTravelCount(user.getId(), user.getDbuserId(), p, day, day));
        // the later record's own type chosen again: its travel box stays hidden
        tapRow(staff, R.id.lst_woolhandler, 1);
        TestApp.click(staff, R.id.btn_staff);
        chooseItem(0);
        // The box is hidden with INVISIBLE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, staff.findViewById(R.id.cb_travel1).getVisibility());
    }

    @Test
    public void aLoneDecimalPointIsNoRunNumber() throws Exception {
        property("Glenrock", "3.00", "20", "15", "20", "10");
        Activity menu = personalMenu();
        Activity add = addForm(menu, R.id.iv_wool_handler);
        // A lone "." must be refused by both the handler form and the staff form.
        TestApp.type(add, R.id.btn_run, ".");
        TestApp.click(add, R.id.btn_add);
        assertEquals("Please enter run number", TestApp.dialogMessage());
        add = addForm(menu, R.id.iv_staff);
        TestApp.click(add, R.id.btn_staff);
        chooseItem(0);
        TestApp.type(add, R.id.btn_run, ".");
        TestApp.click(add, R.id.btn_add);
        assertEquals("Please enter run number", TestApp.dialogMessage());
    }

    @Test
    public void paySlipShowsAShearersEntryWhoseRateIsNoNumber() throws Exception {
        // This property has no rates at all, so each entry's own typed rate is all the slip can
        // use.
        property("Avon Downs", "", "", "", "", "");
        Activity menu = personalMenu();
        Activity add = addForm(menu, R.id.iv_shearer);
        for (String[] e : new String[][] {{"B1", "60", "2.80"}, {"B2", "10", "."}}) {
            TestApp.type(add, R.id.et_mob_id, e[0]);
            TestApp.type(add, R.id.et_sheepno, e[1]);
            TestApp.type(add, R.id.et_payrate, e[2]);
            TestApp.click(add, R.id.btn_add);
        }
        TestApp.click(menu, R.id.iv_report);
        Activity report = TestApp.openNext(menu);
        TestApp.click(report, R.id.iv_payslip);
        Activity select = TestApp.openNext(report);
        tapRow(select, R.id.list_property, 0);
        TestApp.ok();
        Activity slip = TestApp.openNext(select);
        TestApp.click(slip, R.id.et_employee);
        chooseItem(0); // Shearer
        // 2.80 × 60 = 168.00; the "." rate of B2 shows as 0.00, giving 0.00 for its 10 sheep.
        assertEquals("B1 2.80 x 60 = 168.00", slipRow(slip, 0));
        assertEquals("B2 0.00 x 10 = 0.00", slipRow(slip, 1));
    }

    /**
     * Bypasses the form. record_date and added_on share the same SQLite-format day, and a null
     * rate leaves the entry to the property's pay rate, as the slip rows for M2 and M3 show.
     */
    private void shorn(Personal_Property p, Calendar day, String mob, int sheep, String rate, boolean travel) {
        Personal_Shearer_Tally_Book s = new Personal_Shearer_Tally_Book();
        s.emp_id = user.getDbuserId();
        s.user_id = user.getId();
        s.p_id = p.p_id;
        s.record_date = s.added_on = Util.getUserDateFormatForSqlite(day);
        s.mob_id = mob;
        s.sheep_count = sheep;
        s.pay_rate = rate;
        s.is_travel = travel ? "1" : "0";
        db.insertRow(s);
    }

    private static String slipRow(Activity slip, int row) {
        // Each slip row is read as "mob rate x quantity = total".
        ViewGroup r = (ViewGroup) ((ViewGroup) slip.findViewById(R.id.ll_rows)).getChildAt(row);
        return ((TextView) r.findViewById(R.id.tv_mobid)).getText() + " " + ((TextView) r.findViewById(R.id.tv_rate)).getText()
                + " x " + ((TextView) r.findViewById(R.id.iv_quantity)).getText() + " = " + ((TextView) r.findViewById(R.id.tv_total)).getText();
    }

    private static String stats(Activity s) {
        // Any " / " in the six texts becomes "/", so expected values are written as
        // count/weekday/date.
        return figures(s, R.id.tv_bestcount, R.id.tv_worstcount, R.id.tv_bestdaytotal, R.id.tv_worstdaytotal,
                R.id.tv_averageno, R.id.tv_averagedailytotal).replace(" / ", "/");
    }

    @Test
    public void paySlipAndStatisticsFollowTheTallyBooks() throws Exception {
        property("glen flat", "", "", "", "", "");
        // Of the three properties only Glenrock has rates; glen flat stays empty so that the
        // statistics show it with nothing shorn.
        Personal_Property glenrock = property("Glenrock", "3.00", "20", "15", "20", "10");
        Personal_Property avon = property("Avon Downs", "", "", "", "", "");
        shorn(glenrock, yesterday, "M1", 120, "3.50", true);
        shorn(glenrock, yesterday, "M2", 80, null, false);
        shorn(glenrock, today, "M3", 90, null, false);
        shorn(avon, today, "B1", 60, "2.80", false);
        Personal_Handler_Tally_Book h = new Personal_Handler_Tally_Book();
        h.emp_id = user.getDbuserId();
        h.user_id = user.getId();
        h.p_id = (int) glenrock.p_id;
        h.record_date = Util.getUserDateFormatForSqlite(today);
        h.run_number = 8;
        h.is_travel = "0";
        db.insertRow(h);

        Activity menu = personalMenu();
        TestApp.click(menu, R.id.iv_report);
        Activity report = TestApp.openNext(menu);
        TestApp.click(report, R.id.iv_payslip);
        Activity select = TestApp.openNext(report);
        TestApp.type(select, R.id.et_search, "Glen");
        // As on the manage screen, the search button keeps only Glenrock, which the dialog
        // confirms as row 0.
        TestApp.click(select, R.id.iv_search);
        tapRow(select, R.id.list_property, 0);
        assertEquals("Are you sure want to select property Glenrock", TestApp.dialogMessage());
        TestApp.ok();
        Activity slip = TestApp.openNext(select);
        // The slip opens on the property's start date through today.
        assertEquals(Util.getUserDateFormatForReport(start) + " " + Util.getUserDateFormatForReport(today),
                figures(slip, R.id.et_sdate, R.id.et_edate));
        TestApp.click(slip, R.id.et_employee);
        chooseItem(0); // Shearer
        // M1 uses its own 3.50: 3.50 × 120 = 420.00. M2 and M3 have no rate and take the
        // property's 3.00.
        assertEquals("M1 3.50 x 120 = 420.00", slipRow(slip, 0));
        assertEquals("M2 3.00 x 80 = 240.00", slipRow(slip, 1));
        // Gross 420 + 240 + 270 = 930; super 10 % = 93 is shown only; tax 20 % = 186 gives net
        // 744; travel 1 × 20 raises it to 764; meals 15 leave 749.
        assertEquals("M3 3.00 x 90 = 270.00", slipRow(slip, 2));
        // one travel day at 20, super 10 % shown, tax 20 % and meals 15 taken off
        assertEquals("1 20.00 930.00 93.00 186.00 744.00 764.00 749.00", figures(slip, R.id.iv_travel_quantity,
                R.id.tv_travel_total, R.id.tv_gross_wages, R.id.tv_superannuation, R.id.tv_taxation, R.id.tv_net_wage,
                R.id.tv_allowance, R.id.tv_amountpayable));
        TestApp.click(slip, R.id.et_sdate);
        TestApp.pickDate(today);
        // With the start date moved to today the dialog appears; rows return only once the end
        // date is picked too.
        assertEquals("No tallybook record found", TestApp.dialogMessage());
        TestApp.click(slip, R.id.et_edate);
        TestApp.pickDate(today);
        assertEquals("M3 3.00 x 90 = 270.00", slipRow(slip, 0));
        // Today only: gross 270, no travel day, tax 54 and meals 15 leave 201.
        assertEquals("0 270.00 201.00", figures(slip, R.id.iv_travel_quantity, R.id.tv_gross_wages, R.id.tv_amountpayable));
        TestApp.click(slip, R.id.et_employee);
        chooseItem(1); // Wool Handler
        // The handler's run of 8 is paid at the property's 3.00: 24.00.
        assertEquals("WOOL HANDLER 3.00 x 8 = 24.00", slipRow(slip, 0));
        TestApp.click(slip, R.id.et_employee);
        chooseItem(2); // Staff
        // No staff row exists for this property.
        assertEquals("No tallybook record found", TestApp.dialogMessage());

        TestApp.click(report, R.id.iv_statics);
        Activity stats = TestApp.openNext(report);
        // Weekday names are formatted in the default locale.
        SimpleDateFormat weekday = new SimpleDateFormat("EEEE", Locale.getDefault());
        String y = weekday.format(yesterday.getTime()) + "/" + Util.getUserDateFormat(yesterday);
        String t = weekday.format(today.getTime()) + "/" + Util.getUserDateFormat(today);
        // Statistics open on all properties: 350 sheep over four entries average 87.50, and over
        // two days 175.
        assertEquals("All Properties", text(stats, R.id.et_propertyname));
        // counts 120 80 90 60; day totals 200 and 150
        assertEquals("120/" + y + " 60/" + t + " 200/" + y + " 150/" + t + " 87.50 175", stats(stats));
        TestApp.click(stats, R.id.et_propertyname);
        // Item 3 leaves only Avon Downs' single entry of 60, so best, worst and both averages are
        // all 60.
        chooseItem(3);
        assertEquals("60/" + t + " 60/" + t + " 60/" + t + " 60/" + t + " 60.00 60", stats(stats));
        TestApp.click(stats, R.id.et_propertyname);
        chooseItem(1); // glen flat: nothing shorn
        // With no entries every figure is shown as "-".
        assertEquals("- - - - - -", stats(stats));
    }
}
