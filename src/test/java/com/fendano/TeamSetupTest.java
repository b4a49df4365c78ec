/*
 * Drives the team area of the app through Robolectric from the home screen: it creates, searches,
 * edits and deletes properties, mobs and staff through their forms, then checks both the rows
 * shown and the rows stored. Each test starts from an emptied database and one stored user, whose
 * id USER is also the key for the direct DatabaseHelper queries. Each screen is opened from the
 * intent the previous screen started, so every step must take the intent it expects before the
 * next click. Dialogs are answered through TestApp, which reads the latest alert or date picker
 * and idles the main looper after each press.
 */
package com.fendano;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fendano.common.Util;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Employee;
import com.fendano.model.Property;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The team menu and its popup, properties, mobs and staff, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TeamSetupTest {

    /**
     * Id of the stored user; seeded rows and the getAll queries use it, and the property stored
     * under 611 in the mob test must not be offered to this user.
     */
    private static final long USER = 610;

    @Before
    public void setUp() {
        // The database is cleared before the user is stored, so no rows from an earlier test are
        // listed.
        TestApp.resetDatabase();
        TestApp.storeUser(USER, "team.setup@example.com");
    }

    /** HomeNewActivity > tally and wool book > Team: the team menu as the app opens it. */
    private ActivityController<TeamMenuActivity> teamMenu() throws Exception {
        Activity home = TestApp.open(HomeNewActivity.class);
        TestApp.click(home, R.id.iv_tally_wool_book);
        Activity books = TestApp.openNext(home);
        TestApp.click(books, R.id.iv_team);
        // Built straight from the started intent rather than through TestApp.openNext, so the
        // caller keeps the controller and can pause and resume the menu later.
        return Robolectric.buildActivity(TeamMenuActivity.class, shadowOf(books).getNextStartedActivity()).setup();
    }

    private <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // click gets the following intent or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with both class names when the click started a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void pickItem(String text) {
        // The list dialog is the latest alert dialog, so this must run right after the click that
        // opened it.
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
            // Items are compared with equals, so the text must match an entry exactly, case
            // included.
            if (text.equals(list.getListView().getAdapter().getItem(i))) {
                shadowOf(list).clickOnItem(i);
                // Idling lets the click handler fill the form field before the caller continues.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no item matched, naming the missing text.
        throw new AssertionError("no item " + text);
    }

    private static List<String> column(Activity activity, int list, int id) {
        ViewGroup rows = activity.findViewById(list);
        List<String> texts = new ArrayList<>();
        // Reads one TextView per child of the list container, in child order; list is the
        // container of rows and id is the view inside each row.
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static View row(Activity activity, int list, int index) {
        return ((ViewGroup) activity.findViewById(list)).getChildAt(index);
    }

    private DatabaseHelper db() {
        // The same instance the screens use, so queries here see what the forms saved.
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Adds a property through the add screen behind the list's right-hand button, with owner name
     * + " Owner" and a start day in month index 6, which the list shows as 07 because Calendar
     * months count from 0.
     */
    private void addProperty(Activity manage, String name, int day) throws Exception {
        TestApp.click(manage, R.id.iv_right);
        Activity add = TestApp.openNext(manage);
        TestApp.type(add, R.id.txt_property_name, name);
        TestApp.type(add, R.id.txt_property_owner, name + " Owner");
        TestApp.click(add, R.id.et_sdate);
        TestApp.pickDate(2024, 6, day);
        TestApp.click(add, R.id.btn_save);
        // The success dialog must be dismissed with OK before the form finishes, which the next
        // line checks.
        assertEquals("Property successfully created", TestApp.dialogMessage());
        TestApp.ok();
        assertTrue(add.isFinishing());
    }

    @Test
    public void teamMenuAndPopupGateItemsUntilAPropertyExists() throws Exception {
        ActivityController<TeamMenuActivity> menu = teamMenu();
        // The property list opens with no property stored, which is how the test reaches the popup
        // before any property exists.
        TestApp.click(menu.get(), R.id.iv_mng_property);
        ActivityController<TeamManagePropertyActivity> manage = next(menu.get(), TeamManagePropertyActivity.class);
        TestApp.click(manage.get(), R.id.iv_team_menu);
        // menuView is the popup layout the activity holds; its items are clicked directly below.
        View popup = manage.get().menuView;
        assertTrue(popup.isShown());
        // The three arrays are parallel: tiles[i] on the team menu and items[i] in the popup both
        // lead to screens[i].
        int[] tiles = {R.id.iv_mng_mob, R.id.iv_mng_team, R.id.iv_mng_tally, R.id.iv_wool_book,
                R.id.iv_mng_incident, R.id.iv_report};
        int[] items = {R.id.ll_mng_mob, R.id.ll_mng_team, R.id.ll_mng_tally_book, R.id.ll_mng_wool_book,
                R.id.ll_mng_incident, R.id.ll_report};
        // Each entry is the short class name plus the toScreen extra when one is sent; the tally
        // book tile, for example, yields "TeamSelectPropertyActivity tallybook".
        String[] screens = {"TeamManageMobActivity", "TeamManageActivity", "TeamSelectPropertyActivity tallybook",
                "TeamSelectPropertyActivity woolbook", "TeamManageIncidentActivity", "TeamSelectPropertyActivity teamrecord"};
        for (int i = 0; i < tiles.length; i++) {
            TestApp.click(menu.get(), tiles[i]);
            // With no property, every tile and every popup item shows the same prompt instead of
            // starting a screen.
            assertEquals("Please Create a Property", TestApp.dialogMessage());
            TestApp.ok();
            popup.findViewById(items[i]).performClick();
            assertEquals("Please Create a Property", TestApp.dialogMessage());
            TestApp.ok();
        }
        // Peeks, so this confirms that none of the clicks above started anything.
        assertNull(TestApp.nextScreen(menu.get()));
        assertNull(TestApp.nextScreen(manage.get()));

        addProperty(manage.get(), "Riverside", 1);
        // The menu is paused and resumed, as when the user comes back to it; after that every tile
        // opens its screen.
        menu.pause().resume();
        for (int i = 0; i < tiles.length; i++) {
            TestApp.click(menu.get(), tiles[i]);
            assertEquals(screens[i], opened(menu.get()));
            popup.findViewById(items[i]).performClick();
            // The popup items start their screens from the property list activity itself.
            assertEquals(screens[i], opened(manage.get()));
        }
        // Using a popup item also finishes the property list.
        assertTrue(manage.get().isFinishing());
    }

    /** The screen the activity started last, with its toScreen extra if any. */
    private static String opened(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        String toScreen = intent.getStringExtra("toScreen");
        // getShortClassName gives ".Name" for a class in the app package, so substring(1) drops
        // the dot; unlike TestApp.nextScreen, this takes the intent rather than peeking.
        return intent.getComponent().getShortClassName().substring(1) + (toScreen == null ? "" : " " + toScreen);
    }

    @Test
    public void propertiesAreCreatedSearchedEditedAndDeleted() throws Exception {
        ActivityController<TeamMenuActivity> menu = teamMenu();
        TestApp.click(menu.get(), R.id.iv_mng_property);
        ActivityController<TeamManagePropertyActivity> manage = next(menu.get(), TeamManagePropertyActivity.class);
        // An empty list shows the no-record text.
        assertEquals(View.VISIBLE, manage.get().findViewById(R.id.tv_norecord).getVisibility());
        addProperty(manage.get(), "Hilltop", 1);

        TestApp.click(manage.get(), R.id.iv_right);
        Activity add = TestApp.openNext(manage.get());
        TestApp.click(add, R.id.btn_save);
        // The name is checked before the start date, and the end date field refuses to open its
        // picker until a start date is set.
        assertEquals("Please enter property name", TestApp.dialogMessage());
        TestApp.type(add, R.id.txt_property_name, "Hill Farm");
        TestApp.click(add, R.id.btn_save);
        assertEquals("Please enter start date", TestApp.dialogMessage());
        TestApp.click(add, R.id.et_edate);
        assertEquals("First select property start date", TestApp.dialogMessage());
        TestApp.click(add, R.id.et_sdate);
        TestApp.pickDate(2024, 6, 10);
        // pickDate month 6 and day 10 show as 10-07 in the dd-MM-yyyy field.
        assertEquals("10-07-2024", text(add, R.id.et_sdate));
        TestApp.click(add, R.id.et_edate);
        // days before the start date cannot be picked as the end date
        long min = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate();
        // Formatting the minimum date with the same pattern gives the start day, so the start day
        // itself stays selectable.
        assertEquals("10-07-2024", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(min)));
        TestApp.pickDate(2024, 7, 20);
        TestApp.click(add, R.id.btn_save);
        assertEquals("Property successfully created", TestApp.dialogMessage());
        TestApp.ok();
        assertTrue(add.isFinishing());
        addProperty(manage.get(), "Riverside", 3);
        // Pausing and resuming reloads the list, which shows the three rows in order of creation.
        manage.pause().resume();
        assertEquals(List.of("Hilltop", "Hill Farm", "Riverside"), column(manage.get(), R.id.list_property, R.id.txt_name));
        assertEquals(List.of("01-07-2024", "10-07-2024", "03-07-2024"), column(manage.get(), R.id.list_property, R.id.txt_startdate));
        // Properties saved without an end date show an empty cell; month index 7 shows as 08.
        assertEquals(List.of("", "20-08-2024", ""), column(manage.get(), R.id.list_property, R.id.txt_enddate));

        // typing filters by the start of the name; the search button then narrows what is shown
        TestApp.type(manage.get(), R.id.et_search, "hill ");
        // While typing, "hill " keeps both names, matched without regard to case.
        assertEquals(List.of("Hilltop", "Hill Farm"), column(manage.get(), R.id.list_property, R.id.txt_name));
        TestApp.click(manage.get(), R.id.iv_search);
        // After the search button only Hill Farm remains, so row 0 below is Hill Farm.
        assertEquals(List.of("Hill Farm"), column(manage.get(), R.id.list_property, R.id.txt_name));
        row(manage.get(), R.id.list_property, 0).performClick();
        Activity edit = TestApp.openNext(manage.get());
        // The edit form opens filled in from the clicked row.
        assertEquals("Hill Farm", text(edit, R.id.txt_property_name));
        TestApp.type(edit, R.id.txt_property_owner, "Jo Hill");
        TestApp.click(edit, R.id.btn_save);
        assertEquals("Property successfully updated", TestApp.dialogMessage());
        TestApp.ok();

        TestApp.type(manage.get(), R.id.et_search, "");
        // Clearing the search lists all three rows again, with the owner changed by the edit on
        // the second row.
        assertEquals(List.of("Hilltop Owner", "Jo Hill", "Riverside Owner"), column(manage.get(), R.id.list_property, R.id.txt_owner));
        // Row 0 is now Hilltop, so two properties remain both on screen and in the database.
        row(manage.get(), R.id.list_property, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(List.of("Hill Farm", "Riverside"), column(manage.get(), R.id.list_property, R.id.txt_name));
        row(manage.get(), R.id.list_property, 1).performClick();
        // A row click passes that row's Property as the serializable extra "property".
        assertEquals("Riverside", ((Property) shadowOf(manage.get()).getNextStartedActivity()
                .getSerializableExtra("property")).property_name);
        assertEquals(2, db().getAllProperty(USER).size());
    }

    @Test
    public void aPropertyDeletedAfterTheSearchButtonIsTheOneShown() throws Exception {
        // Both names start with "Hill", so both match the typed search.
        seedProperties("Hilltop", "Hill Farm");
        ActivityController<TeamMenuActivity> menu = teamMenu();
        TestApp.click(menu.get(), R.id.iv_mng_property);
        Activity manage = next(menu.get(), TeamManagePropertyActivity.class).get();
        TestApp.type(manage, R.id.et_search, "hill ");
        TestApp.click(manage, R.id.iv_search);
        assertEquals(List.of("Hill Farm"), column(manage, R.id.list_property, R.id.txt_name));
        row(manage, R.id.list_property, 0).findViewById(R.id.iv_delete).performClick();
        // Row 0 of the narrowed list was Hill Farm and Hilltop is what remains, so the delete
        // removed the row shown and not row 0 of the full list.
        assertEquals("Hilltop", db().getAllProperty(USER).get(0).property_name);
    }

    /**
     * Inserts properties straight into the database under USER with a fixed start date, skipping
     * the form; USER is cast to int to fit user_id.
     */
    private void seedProperties(String... names) {
        for (String name : names) {
            Property property = new Property();
            property.user_id = (int) USER;
            property.property_name = name;
            property.start_date = "01-07-2024";
            db().insertRow(property);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fills the id, the name "Mob " + id and the pay rate, picks the property from the list dialog
     * and saves; an empty pay rate is accepted.
     */
    private void addMob(Activity manage, String id, String property, String payRate) throws Exception {
        TestApp.click(manage, R.id.iv_right);
        Activity add = TestApp.openNext(manage);
        TestApp.type(add, R.id.et_mob_id, id);
        TestApp.type(add, R.id.et_mob_name, "Mob " + id);
        TestApp.type(add, R.id.et_payrate, payRate);
        TestApp.click(add, R.id.et_propertyname);
        pickItem(property);
        TestApp.click(add, R.id.iv_save);
        assertEquals("Mob successfully created", TestApp.dialogMessage());
        TestApp.ok();
        assertTrue(add.isFinishing());
    }

    @Test
    public void mobsAreCreatedSearchedEditedAndDeleted() throws Exception {
        seedProperties("Hilltop", "Riverside");
        // A property of another user is stored so the test can check that the mob form offers only
        // USER's two.
        Property other = new Property();
        other.user_id = 611;
        other.property_name = "Another User's";
        db().insertRow(other);
        ActivityController<TeamMenuActivity> menu = teamMenu();
        TestApp.click(menu.get(), R.id.iv_mng_mob);
        ActivityController<TeamManageMobActivity> manage = next(menu.get(), TeamManageMobActivity.class);
        assertEquals(View.VISIBLE, manage.get().findViewById(R.id.tv_norecord).getVisibility());

        TestApp.click(manage.get(), R.id.iv_right);
        Activity add = TestApp.openNext(manage.get());
        TestApp.click(add, R.id.iv_save);
        // The mob id is checked before the property; name and pay rate are optional, since M1 is
        // saved without a name.
        assertEquals("Please enter mob id", TestApp.dialogMessage());
        TestApp.type(add, R.id.et_mob_id, "M1");
        TestApp.click(add, R.id.iv_save);
        assertEquals("Please select a property", TestApp.dialogMessage());
        TestApp.type(add, R.id.et_payrate, "3");
        TestApp.click(add, R.id.et_propertyname);
        ListAdapter offered = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        assertEquals(2, offered.getCount()); // the user's own properties only
        pickItem("Riverside");
        TestApp.click(add, R.id.iv_save);
        assertEquals("Mob successfully created", TestApp.dialogMessage());
        TestApp.ok();
        addMob(manage.get(), "X9", "Hilltop", "");
        addMob(manage.get(), "M2", "Hilltop", "2.5");
        manage.pause().resume();
        // Rows appear in creation order; M1's name cell is empty and X9's empty pay rate is listed
        // as 0.
        assertEquals(List.of("M1", "X9", "M2"), column(manage.get(), R.id.ll_rows, R.id.tv_id));
        assertEquals(List.of("Riverside", "Hilltop", "Hilltop"), column(manage.get(), R.id.ll_rows, R.id.tv_propertyname));
        assertEquals(List.of("3", "0", "2.5"), column(manage.get(), R.id.ll_rows, R.id.tv_payrate));
        assertEquals(List.of("", "Mob X9", "Mob M2"), column(manage.get(), R.id.ll_rows, R.id.tv_name));

        TestApp.type(manage.get(), R.id.et_search, "m");
        // "m" keeps M1 and M2 but drops X9 even though its name "Mob X9" begins with M, so this
        // filter matches on the id.
        assertEquals(List.of("M1", "M2"), column(manage.get(), R.id.ll_rows, R.id.tv_id));
        row(manage.get(), R.id.ll_rows, 1).performClick();
        Activity edit = TestApp.openNext(manage.get());
        assertEquals("M2", text(edit, R.id.et_mob_id));
        // The edit form shows the stored property name.
        assertEquals("Hilltop", text(edit, R.id.et_propertyname));
        TestApp.type(edit, R.id.et_payrate, "2.75");
        TestApp.click(edit, R.id.et_propertyname);
        pickItem("Riverside");
        TestApp.click(edit, R.id.iv_save);
        assertEquals("Mob successfully updated", TestApp.dialogMessage());
        TestApp.ok();
        manage.pause().resume();
        // Under the filter "m", both rows now show Riverside, and M2 shows the edited rate of
        // 2.75.
        assertEquals(List.of("Riverside", "Riverside"), column(manage.get(), R.id.ll_rows, R.id.tv_propertyname));
        assertEquals(List.of("3", "2.75"), column(manage.get(), R.id.ll_rows, R.id.tv_payrate));

        // Row 0 of the filtered list is M1; the filter still applies after the delete, so only M2
        // shows until the search is cleared.
        row(manage.get(), R.id.ll_rows, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(List.of("M2"), column(manage.get(), R.id.ll_rows, R.id.tv_id));
        TestApp.type(manage.get(), R.id.et_search, "");
        assertEquals(List.of("X9", "M2"), column(manage.get(), R.id.ll_rows, R.id.tv_id));
        // The count includes X9, which the filter had hidden.
        assertEquals(2, db().getAllMob(USER, "").size());
    }

    @Test
    public void staffAreCreatedWithTheirRequiredFieldsSearchedEditedAndDeleted() throws Exception {
        seedProperties("Hilltop", "Riverside");
        ActivityController<TeamMenuActivity> menu = teamMenu();
        TestApp.click(menu.get(), R.id.iv_mng_team);
        ActivityController<TeamManageActivity> manage = next(menu.get(), TeamManageActivity.class);
        assertEquals(View.VISIBLE, manage.get().findViewById(R.id.tv_norecord).getVisibility());

        TestApp.click(manage.get(), R.id.iv_right);
        Activity add = TestApp.openNext(manage.get());
        TestApp.click(add, R.id.iv_save);
        // Required fields are checked in order: name, then employee type, then property.
        assertEquals("Please enter employee name", TestApp.dialogMessage());
        TestApp.type(add, R.id.et_name, "Ann Blade");
        TestApp.click(add, R.id.iv_save);
        assertEquals("Please choose employee type", TestApp.dialogMessage());
        TestApp.click(add, R.id.et_emp_type);
        pickItem("SHEARER");
        TestApp.click(add, R.id.iv_save);
        assertEquals("Please choose property", TestApp.dialogMessage());
        TestApp.click(add, R.id.et_propertyname);
        pickItem("Riverside");
        // a pay rate asks for tax, then superannuation
        TestApp.type(add, R.id.et_payrate, "25");
        TestApp.click(add, R.id.iv_save);
        // Once a pay rate is entered, tax and then superannuation become required.
        assertEquals("Please enter payable tax", TestApp.dialogMessage());
        TestApp.type(add, R.id.et_paytax, "15");
        TestApp.click(add, R.id.iv_save);
        assertEquals("Please enter superannuation", TestApp.dialogMessage());
        TestApp.type(add, R.id.et_superannution, "9.5");
        TestApp.click(add, R.id.et_exp);
        pickItem("Less than 65 days experience(<65 days)");
        // a date of birth past today is pulled back to today, even when its month and day are earlier
        TestApp.click(add, R.id.et_dob);
        // Month index 0 with day 1 of next year is a date past today, whatever today is.
        TestApp.pickDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        // The field shows today, formatted by Util.getUserDateFormat.
        assertEquals(Util.getUserDateFormat(Calendar.getInstance()), text(add, R.id.et_dob));
        TestApp.click(add, R.id.et_dob);
        TestApp.pickDate(1990, 4, 12);
        // Dates of birth use dd/MM/yyyy, so month index 4 shows as 05; property dates use dashes
        // instead.
        assertEquals("12/05/1990", text(add, R.id.et_dob));
        TestApp.click(add, R.id.iv_save);
        assertEquals("Employee successfully created", TestApp.dialogMessage());
        TestApp.ok();
        assertTrue(add.isFinishing());

        // no pay rate: tax and superannuation are not asked for
        TestApp.click(manage.get(), R.id.iv_right);
        Activity cook = TestApp.openNext(manage.get());
        TestApp.type(cook, R.id.et_name, "Bob Cook");
        TestApp.click(cook, R.id.et_emp_type);
        pickItem("COOK");
        TestApp.click(cook, R.id.et_propertyname);
        pickItem("Hilltop");
        // Saves with no pay rate, tax or superannuation entered.
        TestApp.click(cook, R.id.iv_save);
        assertEquals("Employee successfully created", TestApp.dialogMessage());
        TestApp.ok();

        manage.pause().resume();
        assertEquals(List.of("Ann Blade", "Bob Cook"), column(manage.get(), R.id.ll_rows, R.id.tv_name));
        assertEquals(List.of("SHEARER", "COOK"), column(manage.get(), R.id.ll_rows, R.id.tv_type));
        // The missing pay rate, tax and superannuation are all listed as 0.
        assertEquals(List.of("25", "0"), column(manage.get(), R.id.ll_rows, R.id.tv_payrate));
        assertEquals(List.of("15", "0"), column(manage.get(), R.id.ll_rows, R.id.tv_paytax));
        assertEquals(List.of("9.5", "0"), column(manage.get(), R.id.ll_rows, R.id.tv_superannuation));

        TestApp.type(manage.get(), R.id.et_search, "bob");
        assertEquals(List.of("Bob Cook"), column(manage.get(), R.id.ll_rows, R.id.tv_name));
        row(manage.get(), R.id.ll_rows, 0).performClick();
        Activity edit = TestApp.openNext(manage.get());
        // The edit form opens with the stored type and property filled in.
        assertEquals("COOK", text(edit, R.id.et_emp_type));
        assertEquals("Hilltop", text(edit, R.id.et_propertyname));
        TestApp.type(edit, R.id.et_name, "Bob Baker");
        TestApp.click(edit, R.id.iv_save);
        assertEquals("Employee successfully updated", TestApp.dialogMessage());
        TestApp.ok();
        TestApp.type(manage.get(), R.id.et_search, "");
        assertEquals(List.of("Ann Blade", "Bob Baker"), column(manage.get(), R.id.ll_rows, R.id.tv_name));
        assertEquals(List.of("SHEARER", "COOK"), column(manage.get(), R.id.ll_rows, R.id.tv_type));
        // Reads back the stored fields that the list does not show: property, date of birth, and
        // the experience picked from the list dialog.
        Employee ann = db().getAllEmployee(USER, "Ann").get(0);
        assertEquals("Riverside", ann.property_name);
        assertEquals("12/05/1990", ann.dob);
        assertEquals("Less than 65 days experience(<65 days)", ann.experience);

        // Row 0 is Ann Blade, leaving one employee on screen and in the database.
        row(manage.get(), R.id.ll_rows, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(List.of("Bob Baker"), column(manage.get(), R.id.ll_rows, R.id.tv_name));
        assertEquals(1, db().getAllEmployee(USER, "").size());

        // the system recreates the form while its date picker shows: the picker closes, the form stays
        TestApp.click(manage.get(), R.id.iv_right);
        ActivityController<TeamAddTeamActivity> form = next(manage.get(), TeamAddTeamActivity.class);
        TestApp.click(form.get(), R.id.et_dob);
        // Destroys and rebuilds the activity while its date picker is showing.
        form.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // No fragment survives the rebuild, so the picker is not restored on top of the form.
        assertTrue(form.get().getSupportFragmentManager().getFragments().isEmpty());
    }
}
