/*
 * Robolectric tests for the team tally book, which has shearer, wool handler and staff screens,
 * and for the wool book. Before each test, setUp stores a user, the Glenroy property, six
 * employees and two mobs for that user through DatabaseHelper. Some tests reach a form by tapping
 * through from HomeNewActivity, and others open it directly with the stored property as the
 * "propertyDTO" extra. Entries are saved yesterday and today, and the tests then check list rows
 * as brought forward, the day's figure and to date, plus column totals, while paging with previous
 * and next. The small static helpers pick dialog items, type and read views, and join row cells
 * into one space-separated string for each assertion.
 */
package com.fendano;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendano.common.Util;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Employee;
import com.fendano.model.Mob;
import com.fendano.model.Property;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The team tally book and the wool book, from the team menu. */
@RunWith(RobolectricTestRunner.class)
public class TallyWoolBookTest {

    /**
     * The id under which the user is stored and which every seeded row carries in user_id.
     */
    private static final long USER = 71;
    private DatabaseHelper db;
    /**
     * Both start as the current time; setUp moves yesterday back one day, and JUnit's fresh
     * instance per test keeps the shift from adding up.
     */
    private final Calendar today = Calendar.getInstance();
    private final Calendar yesterday = Calendar.getInstance();

    @Before
    public void setUp() {
        TestApp.resetDatabase();
        TestApp.storeUser(USER, "tally7@example.com");
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        property("Glenroy");
        // shearers (type 1), wool handlers (2), a presser (3) and a classer (4), as TeamAddTeamActivity saves them
        String[] names = {"Ann", "Bob", "Cat", "Dan", "Eve", "Fay"};
        int[] types = {1, 1, 2, 2, 3, 4};
        for (int i = 0; i < names.length; i++) {
            // Every employee gets p_id 1, which the tests treat as Glenroy; the staff test gives
            // its second property's presser p_id 2.
            employee(names[i], types[i], 1);
        }
        // Two mobs, M1 and M2, for property 1; mob pickers list them at indexes 0 and 1.
        for (String id : new String[] {"M1", "M2"}) {
            Mob m = new Mob();
            m.m_id = id;
            m.mob_name = "Mob " + id;
            m.p_id = 1;
            m.user_id = USER;
            m.pay_rate = "2.5";
            db.insertRow(m);
        }
    }

    @After
    public void tearDown() {
        // Clears the rows again so this class's data does not reach other test classes.
        TestApp.resetDatabase();
    }

    private void employee(String name, int type, long pId) {
        Employee e = new Employee();
        e.emp_name = name;
        e.e_type_id = type;
        e.p_id = pId;
        e.user_id = USER;
        e.exp_id = 1;
        db.insertRow(e);
    }

    private void property(String name) {
        Property p = new Property();
        p.property_name = name;
        p.user_id = (int) USER;
        p.start_date = "01-01-2024";
        p.end_date = "31-12-2030";
        db.insertRow(p);
    }

    /** HomeNewActivity > tally and wool book > Team > the tile > the first property, confirmed. */
    private Activity fromStart(int tile) throws Exception {
        Activity home = TestApp.open(HomeNewActivity.class);
        TestApp.click(home, R.id.iv_tally_wool_book);
        Activity books = TestApp.openNext(home);
        TestApp.click(books, R.id.iv_team);
        Activity menu = TestApp.openNext(books);
        TestApp.click(menu, tile);
        Activity select = TestApp.openNext(menu);
        ((ViewGroup) select.findViewById(R.id.list_property)).getChildAt(0).performClick();
        // Confirms the dialog the row tap raises; the last test shows it asks "Are you sure want
        // to select property …".
        TestApp.ok();
        // The screen the property selection opens, either the tally hub or the wool book list,
        // depending on the tile.
        return TestApp.openNext(select);
    }

    /** The add form behind a tile of the tally book, reached from the start. */
    private Activity addForm(int tile) throws Exception {
        // Every form here goes through the tally hub: tap the tile, open its list, then its add
        // form behind iv_right.
        Activity hub = fromStart(R.id.iv_mng_tally);
        TestApp.click(hub, tile);
        Activity list = TestApp.openNext(hub);
        TestApp.click(list, R.id.iv_right);
        return TestApp.openNext(list);
    }

    /** A screen of the tally book for the stored property, as TeamManageTallyBookActivity opens it. */
    private <T extends Activity> T screen(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // The first row the property table returns, sent under the "propertyDTO" key the tally
        // screens read.
        intent.putExtra("propertyDTO", db.getListFromTable(Property.class).get(0));
        return TestApp.open(type, intent);
    }

    private static void pick(Activity a, int field, int item) {
        TestApp.click(a, field);
        // Taps the row at that index in the newest alert dialog, which the field's click has just
        // shown.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        TestApp.waitFor(() -> true);
    }

    private static void pickDate(Activity a, int field, Calendar day) {
        TestApp.click(a, field);
        TestApp.pickDate(day);
    }

    private static void save(Activity a, int runField, String run, int saveButton) {
        TestApp.type(a, runField, run);
        TestApp.click(a, saveButton);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String cell(Activity a, int list, int row, int id) {
        // The row-th child of the list container, then the view with that id inside it.
        return ((TextView) ((ViewGroup) a.findViewById(list)).getChildAt(row).findViewById(id)).getText().toString();
    }

    private static int rows(Activity a, int list) {
        return ((ViewGroup) a.findViewById(list)).getChildCount();
    }

    /** Shearer rows: B/F, today, to date. */
    private static String shearer(Activity a, int row) {
        return cell(a, R.id.ll_shearer, row, R.id.tv_shearername) + " " + cell(a, R.id.ll_shearer, row, R.id.tv_lstbf)
                + " " + cell(a, R.id.ll_shearer, row, R.id.tv_totaltoday) + " " + cell(a, R.id.ll_shearer, row, R.id.tv_totaltodate);
    }

    /** Shearer list footer: B/F, for the day, to date. */
    private static String shearerTotals(Activity a) {
        return text(a, R.id.tv_bf) + " " + text(a, R.id.tv_for_day) + " " + text(a, R.id.tv_to_date);
    }

    /** Wool handler and staff rows: B/F, run, total. */
    private static String runs(Activity a, int row) {
        return cell(a, R.id.list_woolhandler, row, R.id.txt_woolhandlername) + " " + cell(a, R.id.list_woolhandler, row, R.id.txt_brought_fwd)
                + " " + cell(a, R.id.list_woolhandler, row, R.id.txt_run) + " " + cell(a, R.id.list_woolhandler, row, R.id.txt_totalwhhandler);
    }

    private static String runTotals(Activity a) {
        return text(a, R.id.tv_bf) + " " + text(a, R.id.tv_run) + " " + text(a, R.id.tv_total);
    }

    @Test
    public void tallyBookShearersFromTheTeamMenuWithDayAndRunningTotals() throws Exception {
        Activity hub = fromStart(R.id.iv_mng_tally);
        TestApp.click(hub, R.id.iv_shearer);
        Activity list = TestApp.openNext(hub);
        TestApp.click(list, R.id.iv_right);
        Activity add = TestApp.openNext(list);

        // Yesterday: Ann (shearer 0) 100 on M1 and Bob (shearer 1) 80 on M2. Today: Ann 120 on M1
        // and 30 on M2.
        pickDate(add, R.id.et_date, yesterday);
        pick(add, R.id.et_mob_id, 0);
        pick(add, R.id.et_handler, 0);
        save(add, R.id.et_sheepno, "100", R.id.btn_add);
        pickDate(add, R.id.et_date, yesterday); // a save sets the form back to today
        pick(add, R.id.et_mob_id, 1);
        pick(add, R.id.et_handler, 1);
        save(add, R.id.et_sheepno, "80", R.id.btn_add);
        pickDate(add, R.id.et_date, today);
        pick(add, R.id.et_mob_id, 0);
        pick(add, R.id.et_handler, 0);
        save(add, R.id.et_sheepno, "120", R.id.btn_add);
        pick(add, R.id.et_mob_id, 1);
        pick(add, R.id.et_handler, 0);
        save(add, R.id.et_sheepno, "30", R.id.btn_add);
        // The form lists only today's two entries, 120 + 30 = 150.
        assertEquals(2, rows(add, R.id.list_shearer));
        assertEquals("150", text(add, R.id.txt_totalsheep));

        // Reopened with the same intent, so the list reloads the entries just saved.
        list = TestApp.open(TeamWoolShearerListActivity.class, list.getIntent());
        assertEquals("Date : " + Util.getUserDateFormatforMainList(today), text(list, R.id.tv_date));
        // Ann: 100 brought forward, 120 + 30 = 150 today, 250 to date. Bob only worked yesterday,
        // so his day shows "-".
        assertEquals("Ann 100 150 250", shearer(list, 0));
        assertEquals("Bob 80 - 80", shearer(list, 1));
        // Footer: 100 + 80 = 180 brought forward, 150 for the day, 330 to date.
        assertEquals("180 150 330", shearerTotals(list));

        TestApp.click(list, R.id.btn_previous);
        assertEquals("Date : " + Util.getUserDateFormatforMainList(yesterday), text(list, R.id.tv_date));
        // Yesterday has nothing before it, so Ann's brought-forward shows "-" and the footer
        // brings forward 0.
        assertEquals("Ann - 100 100", shearer(list, 0));
        assertEquals("0 180 180", shearerTotals(list));
        TestApp.click(list, R.id.btn_previous);
        // Two days back: no rows and all zeros.
        assertEquals(0, rows(list, R.id.ll_shearer));
        assertEquals("0 0 0", shearerTotals(list));
        // Three steps forward from two days back reach tomorrow, where all 330 is brought forward
        // and nothing is added.
        TestApp.click(list, R.id.btn_next);
        TestApp.click(list, R.id.btn_next);
        TestApp.click(list, R.id.btn_next);
        assertEquals("330 0 330", shearerTotals(list));
    }

    @Test
    public void shearerEntryAsksForMobShearerAndCountThenEditsAndDeletes() {
        Activity add = screen(TeamAddWoolShearer.class);
        // The checks run in a fixed order, mob, then shearer, then count; tapping the shearer
        // field before a mob is picked asks for the mob too.
        TestApp.click(add, R.id.btn_add);
        assertEquals("Please select mob id", TestApp.dialogMessage());
        TestApp.click(add, R.id.et_handler);
        assertEquals("Please select mob id", TestApp.dialogMessage());
        pick(add, R.id.et_mob_id, 0);
        TestApp.click(add, R.id.btn_add);
        assertEquals("Please select shearer name", TestApp.dialogMessage());
        pick(add, R.id.et_handler, 0);
        TestApp.click(add, R.id.btn_add);
        assertEquals("Please enter sheep count", TestApp.dialogMessage());
        save(add, R.id.et_sheepno, "50", R.id.btn_add);
        // The mob stays picked after a save, so only the shearer is chosen again; Bob's 70 with
        // Ann's 50 gives 120.
        pick(add, R.id.et_handler, 1);
        save(add, R.id.et_sheepno, "70", R.id.btn_add);
        assertEquals("120", text(add, R.id.txt_totalsheep));

        ((ViewGroup) add.findViewById(R.id.list_shearer)).getChildAt(0).performClick();
        // Tapping a row loads it into the form for editing.
        assertEquals("Ann", text(add, R.id.et_handler));
        // The edit replaces Ann's 50 with 55, so the total is 55 + 70 = 125 and the row count
        // stays 2.
        save(add, R.id.et_sheepno, "55", R.id.btn_add);
        assertEquals("125", text(add, R.id.txt_totalsheep));
        assertEquals(2, rows(add, R.id.list_shearer));

        ((ViewGroup) add.findViewById(R.id.list_shearer)).getChildAt(1).findViewById(R.id.iv_delete).performClick();
        // Deleting Bob's row leaves only Ann's 55.
        assertEquals("55", text(add, R.id.txt_totalsheep));
        assertEquals("Ann", cell(add, R.id.list_shearer, 0, R.id.txt_shearer));
    }

    @Test
    public void woolHandlersSplitTheDayFromBroughtForwardAndAskForAHandlerAfterASave() {
        Activity add = screen(TeamAddWoolHandler.class);
        TestApp.click(add, R.id.btn_add);
        assertEquals("Please select wool handler name", TestApp.dialogMessage());
        pickDate(add, R.id.btn_date, yesterday);
        // Wool handlers are the type 2 employees, so index 0 is Cat and index 1 is Dan.
        pick(add, R.id.btn_handler, 0);
        save(add, R.id.btn_run, "2", R.id.btn_add);
        pickDate(add, R.id.btn_date, yesterday);
        // Travel is ticked on Dan's entry; his totals below still show only his 1.5 run.
        pick(add, R.id.btn_handler, 1);
        ((CheckBox) add.findViewById(R.id.cb_travel1)).setChecked(true);
        save(add, R.id.btn_run, "1.5", R.id.btn_add);
        pickDate(add, R.id.btn_date, today);
        pick(add, R.id.btn_handler, 0);
        save(add, R.id.btn_run, "3", R.id.btn_add);
        // the handler field is empty again after the save
        save(add, R.id.btn_run, "0.5", R.id.btn_add);
        assertEquals("Please select wool handler name", TestApp.dialogMessage());
        pick(add, R.id.btn_handler, 0);
        // An empty run is refused only after a handler is picked, since the handler check comes
        // first.
        TestApp.type(add, R.id.btn_run, "");
        TestApp.click(add, R.id.btn_add);
        assertEquals("Please enter run number", TestApp.dialogMessage());
        save(add, R.id.btn_run, "0.5", R.id.btn_add);
        // On the form, tv_bf holds today's sum: Cat's 3 + 0.5 = 3.50.
        assertEquals("3.50", text(add, R.id.tv_bf));

        Activity list = screen(TeamWoolHandlerListActivity.class);
        // Cat brings 2.00 forward, runs 3 + 0.5 today and reaches 5.50. The columns differ in
        // format, "3.5" against "2.00".
        assertEquals("Cat 2.00 3.5 5.50", runs(list, 0));
        assertEquals("Dan 1.50 - 1.50", runs(list, 1));
        // Footer: 2.00 + 1.50 brought forward, 3.50 run, 7.00 in total.
        assertEquals("3.50 3.50 7.00", runTotals(list));
        TestApp.click(list, R.id.btn_previous);
        // On yesterday, Cat's day run shows as "2.0" and the footer brings forward 0.00.
        assertEquals("Cat - 2.0 2.00", runs(list, 0));
        assertEquals("0.00 3.50 3.50", runTotals(list));
    }

    @Test
    public void staffRunsAreGroupedByTypeWithDayAndRunningTotals() {
        // Adds a second property and a presser for it, to prove that the staff name list filters
        // by property.
        property("Hillside");
        employee("Gus", 3, 2); // a presser of the other property
        Activity add = screen(TeamAddStaff.class);
        // Choosing a name before a type asks for the type first.
        TestApp.click(add, R.id.btn_staffname);
        assertEquals("Please select staff type", TestApp.dialogMessage());
        pickDate(add, R.id.btn_date, yesterday);
        pick(add, R.id.btn_staff, 0);
        TestApp.click(add, R.id.btn_add);
        assertEquals("Please select staff name", TestApp.dialogMessage());
        pick(add, R.id.btn_staffname, 0);
        // The name dialog lists only Eve, Glenroy's presser; Gus of the other property is left
        // out.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        TestApp.click(add, R.id.btn_add);
        assertEquals("Please enter run number", TestApp.dialogMessage());
        save(add, R.id.btn_run, "4", R.id.btn_add);
        pickDate(add, R.id.btn_date, yesterday);
        // Staff type index 1 gives the classer list, so name 0 there is Fay.
        pick(add, R.id.btn_staff, 1);
        pick(add, R.id.btn_staffname, 0);
        save(add, R.id.btn_run, "6", R.id.btn_add);
        pickDate(add, R.id.btn_date, today);
        pick(add, R.id.btn_staff, 0);
        pick(add, R.id.btn_staffname, 0);
        save(add, R.id.btn_run, "5", R.id.btn_add);
        // The form's rows carry the staff type in capitals.
        assertEquals("WOOL PRESSER", cell(add, R.id.lst_woolhandler, 0, R.id.txt_staff_type));

        Activity list = screen(TeamStaffListActivity.class);
        // The list groups rows under a heading row for each type, with the heading text as shown,
        // so Eve sits at row 1 and Fay at row 4 under "Classer" at row 3.
        assertEquals("Woolpreser", cell(list, R.id.list_woolhandler, 0, R.id.txt_woolhandlername));
        assertEquals("Eve 4.00 5.00 9.00", runs(list, 1));
        assertEquals("Classer", cell(list, R.id.list_woolhandler, 3, R.id.txt_woolhandlername));
        assertEquals("Fay 6.00 - 6.00", runs(list, 4));
        // Footer: Eve's 4 + Fay's 6 = 10.00 brought forward, Eve's 5.00 for the day, 15.00 in
        // total.
        assertEquals("10.00 5.00 15.00", runTotals(list));
        TestApp.click(list, R.id.btn_previous);
        assertEquals("Eve - 4.00 4.00", runs(list, 1));
        // On yesterday, both earlier runs move to the day column and nothing is brought forward.
        assertEquals("0.00 10.00 10.00", runTotals(list));
    }

    @Test
    public void entryFormsKeepTheShownDayAndTheFirstEntrysTravel() throws Exception {
        // Today's date in the database's format, used as both ends of the range for the travel
        // counts.
        String day = Util.getUserDateFormatForSqlite(today);
        // The same day-and-travel check runs on all three forms, each reached through the hub.
        // Each form passes its own date, run, total and list views, how it picks a person, the
        // totals it expects in its own format ("50", "50.00", "50.0"), and a database count of
        // today's travel entries.
        TestApp.dayAndTravel(addForm(R.id.iv_shearer), R.id.et_date, R.id.et_sheepno, R.id.txt_totalsheep, R.id.list_shearer, a -> {
            pick(a, R.id.et_mob_id, 0);
            pick(a, R.id.et_handler, 0);
        }, new String[] {"50", "57"}, () -> db.getTeamShearerTravelCount(USER, 1, 1, day, day));
        TestApp.dayAndTravel(addForm(R.id.iv_wool_handler), R.id.btn_date, R.id.btn_run, R.id.tv_bf, R.id.lst_woolhandler,
                a -> pick(a, R.id.btn_handler, 0),
                new String[] {"50.00", "57.00"}, () -> db.getTeamHandlerTravelCount(USER, 3, 1, day, day));
        TestApp.dayAndTravel(addForm(R.id.iv_staff), R.id.btn_date, R.id.btn_run, R.id.tv_bf, R.id.lst_woolhandler, a -> {
            pick(a, R.id.btn_staff, 0);
            pick(a, R.id.btn_staffname, 0);
        }, new String[] {"50.0", "57.0"}, () -> db.getTeamStaffTravelCount(USER, 5, 1, day, day, 3));
    }

    /**
     * A row tapped for editing, then another day picked: the form lists that day and leaves the
     * edit, so the next add asks for the person again instead of overwriting a row of that day.
     */
    private void editThenAnotherDay(Activity add, int date, int run, int list, Runnable choose, String ask) {
        // Two entries for the same person yesterday. The person is chosen before each save because
        // a save empties that field.
        pickDate(add, date, yesterday);
        choose.run();
        save(add, run, "3", R.id.btn_add);
        choose.run();
        save(add, run, "5", R.id.btn_add);
        ((ViewGroup) add.findViewById(list)).getChildAt(0).performClick();
        pickDate(add, date, yesterday);
        // With no edit in progress and the person field empty, adding asks for the form's first
        // missing choice; on the staff form that is the type.
        TestApp.click(add, R.id.btn_add);
        assertEquals(ask, TestApp.dialogMessage());
    }

    @Test
    public void pickingAnotherDayLeavesTheRowBeingEdited() {
        Activity shearers = screen(TeamAddWoolShearer.class);
        editThenAnotherDay(shearers, R.id.et_date, R.id.et_sheepno, R.id.list_shearer, () -> {
            pick(shearers, R.id.et_mob_id, 0);
            pick(shearers, R.id.et_handler, 0);
        }, "Please select shearer name");
        Activity handlers = screen(TeamAddWoolHandler.class);
        editThenAnotherDay(handlers, R.id.btn_date, R.id.btn_run, R.id.lst_woolhandler,
                () -> pick(handlers, R.id.btn_handler, 0), "Please select wool handler name");
        Activity staff = screen(TeamAddStaff.class);
        editThenAnotherDay(staff, R.id.btn_date, R.id.btn_run, R.id.lst_woolhandler, () -> {
            pick(staff, R.id.btn_staff, 0);
            pick(staff, R.id.btn_staffname, 0);
        }, "Please select staff type");
    }

    @Test
    public void aLoneDecimalPointIsNoRunNumber() {
        Activity handlers = screen(TeamAddWoolHandler.class);
        pick(handlers, R.id.btn_handler, 0);
        // "." is refused like an empty run on both forms.
        save(handlers, R.id.btn_run, ".", R.id.btn_add);
        assertEquals("Please enter run number", TestApp.dialogMessage());
        Activity staff = screen(TeamAddStaff.class);
        pick(staff, R.id.btn_staff, 0);
        pick(staff, R.id.btn_staffname, 0);
        save(staff, R.id.btn_run, ".", R.id.btn_add);
        assertEquals("Please enter run number", TestApp.dialogMessage());
    }

    /** Cat's two entries of today, the first with travel; the form as a user leaves it. */
    private Activity handlerDayOfTwo() {
        Activity add = screen(TeamAddWoolHandler.class);
        pick(add, R.id.btn_handler, 0);
        ((CheckBox) add.findViewById(R.id.cb_travel1)).setChecked(true);
        // Only the first entry of the day has travel ticked.
        save(add, R.id.btn_run, "2", R.id.btn_add);
        pick(add, R.id.btn_handler, 0);
        save(add, R.id.btn_run, "1", R.id.btn_add);
        return add;
    }

    @Test
    public void editingTheDaysLaterEntryAfterTheFirstAddsNoTravel() {
        String day = Util.getUserDateFormatForSqlite(today);
        Activity add = handlerDayOfTwo();
        ((ViewGroup) add.findViewById(R.id.lst_woolhandler)).getChildAt(0).performClick();
        ((ViewGroup) add.findViewById(R.id.lst_woolhandler)).getChildAt(1).performClick();
        // After tapping row 0 and then row 1, the save edits the later entry, and the count below
        // shows it adds no travel record.
        save(add, R.id.btn_run, "1.5", R.id.btn_add);
        assertEquals(1, db.getTeamHandlerTravelCount(USER, 3, 1, day, day));
    }

    @Test
    public void theDaysLaterEntryKeepsTravelHiddenWhenItsHandlerIsPickedAgain() {
        Activity add = handlerDayOfTwo();
        ((ViewGroup) add.findViewById(R.id.lst_woolhandler)).getChildAt(1).performClick();
        // Picking Cat again while editing the later entry must not show the travel box, since
        // travel belongs to the day's first entry.
        pick(add, R.id.btn_handler, 0);
        assertEquals(View.INVISIBLE, add.findViewById(R.id.cb_travel1).getVisibility());
    }

    @Test
    public void woolBookFromTheTeamMenuTotalsEachDay() throws Exception {
        Activity list = fromStart(R.id.iv_wool_book);
        // The wool book list opened from the team menu names the property chosen in fromStart.
        assertEquals("Property Name : Glenroy", text(list, R.id.tv_propertyname));
        TestApp.click(list, R.id.iv_right);
        Activity add = TestApp.openNext(list);
        bale(add, "1", "AAA", "150.5");
        bale(add, "2", "AAA", "200");
        // 150.5 + 200 = 350.50, shown with two decimals.
        assertEquals("350.50", text(add, R.id.tv_total));
        // A bale number already used on the form is refused even with another brand.
        bale(add, "2", "BBB", "90");
        assertEquals("Bale Number already exists", TestApp.dialogMessage());
        bale(add, "3", "", "90");
        assertEquals("Please enter bale brand", TestApp.dialogMessage());
        // Neither refused bale was stored.
        assertEquals(2, rows(add, R.id.ll_whoolbook));
        // Changing the day switches the form to yesterday's empty list; bale 3 is free because the
        // refused attempt stored nothing.
        pickDate(add, R.id.et_date, yesterday);
        bale(add, "3", "CCC", "100");
        assertEquals("100.00", text(add, R.id.tv_total));

        // Reopened with the original intent so today's two bales are reloaded.
        list = TestApp.open(TeamWoolBookListActivity.class, list.getIntent());
        assertEquals(2, rows(list, R.id.ll_woolbook));
        assertEquals("350.50", text(list, R.id.tv_total));
        // Paging back shows yesterday's single bale and its own total.
        TestApp.click(list, R.id.btn_previous);
        assertEquals("Date : " + Util.getUserDateFormatforMainList(yesterday), text(list, R.id.tv_date));
        assertEquals("3", cell(list, R.id.ll_woolbook, 0, R.id.tv_baleno));
        assertEquals("100.00", text(list, R.id.tv_total));
    }

    @Test
    public void woolBookEditKeepsItsOwnBaleNumberRefusesAnotherAndDeletes() {
        Activity add = screen(TeamAddWoolbook.class);
        TestApp.click(add, R.id.btn_add);
        assertEquals("Please enter bale number", TestApp.dialogMessage());
        // Number and brand are present, so the missing weight is reported next.
        bale(add, "1", "AAA", "");
        assertEquals("Please enter weight", TestApp.dialogMessage());
        bale(add, "1", "AAA", "150");
        bale(add, "2", "AAA", "200");
        ((ViewGroup) add.findViewById(R.id.ll_whoolbook)).getChildAt(0).performClick();
        // While bale 1 is being edited, changing its number to 2 clashes with the other bale and
        // is refused.
        bale(add, "2", "AAA", "150");
        assertEquals("Bale Number already exists", TestApp.dialogMessage());
        // Keeping the row's own number passes; the weight becomes 160, so the total is 160 + 200 =
        // 360.00 and there are still two rows.
        bale(add, "1", "AAA", "160");
        assertEquals("360.00", text(add, R.id.tv_total));
        assertEquals(2, rows(add, R.id.ll_whoolbook));
        ((ViewGroup) add.findViewById(R.id.ll_whoolbook)).getChildAt(1).findViewById(R.id.iv_delete).performClick();
        // Deleting bale 2 leaves only bale 1's 160.
        assertEquals("160.00", text(add, R.id.tv_total));
    }

    private static void bale(Activity add, String number, String brand, String weight) {
        TestApp.type(add, R.id.et_baleno, number);
        TestApp.type(add, R.id.et_balebrand, brand);
        TestApp.type(add, R.id.et_weight, weight);
        TestApp.click(add, R.id.btn_add);
    }

    @Test
    public void searchedPropertyRowSelectsTheShownProperty() throws Exception {
        // A second property whose name starts with "glen", alongside the seeded Glenroy.
        property("glenbrook");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamSelectPropertyActivity.class);
        intent.putExtra("toScreen", "woolbook");
        Activity select = TestApp.open(TeamSelectPropertyActivity.class, intent);
        TestApp.type(select, R.id.et_search, "glen");
        TestApp.click(select, R.id.iv_search);
        // The search leaves one row. The dialog and the next screen show it is glenbrook, so the
        // row tap selects the filtered property, not the first stored one.
        assertEquals(1, rows(select, R.id.list_property));
        ((ViewGroup) select.findViewById(R.id.list_property)).getChildAt(0).performClick();
        assertEquals("Are you sure want to select property glenbrook", TestApp.dialogMessage());
        TestApp.ok();
        Activity list = TestApp.openNext(select);
        assertEquals("Property Name : glenbrook", text(list, R.id.tv_propertyname));
    }
}
