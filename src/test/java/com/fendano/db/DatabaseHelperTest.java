/*
 * Runs DatabaseHelper against a real SQLite database inside the Robolectric application. It covers
 * the seeded lookup tables, generic insert, replace, list and delete of model objects, user
 * registration and login, and two report queries over tally rows. Each test fetches the singleton
 * through the application context first and calls TestApp.resetDatabase afterwards. The assertions
 * expect empty tables and fresh row ids in every test; for example, the first Property receives
 * p_id 1. The builders at the end fill only the fields the queries filter or join on.
 */
package com.fendano.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.fendano.TestApp;
import com.fendano.model.Employee;
import com.fendano.model.Employee_Type;
import com.fendano.model.Mob;
import com.fendano.model.Property;
import com.fendano.model.Shearer_Tally_Book;
import com.fendano.model.TeamReport;
import com.fendano.model.User;
import com.fendano.model.Wool_staff_tally_book;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper db;

    @Before
    public void openDatabase() {
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void dropSingleton() {
        TestApp.resetDatabase();
    }

    @Test
    public void seedsCategoriesTypesAndExperience() {
        assertEquals("Wool Handler", db.getEmployeeCategory().get(1).emp_category_name);
        assertEquals(6, db.getEmployeeType().size());
        assertEquals("COOK", db.getEmployeeType().get(5).emp_type);
        assertEquals(2, db.getExperience().size());

        // The filter is passed as raw SQL text; category 3 holds four types, the first with
        // e_type_id 3.
        ArrayList<Employee_Type> staffTypes = db.getListFromTable(Employee_Type.class, "emp_cat_id=3");
        assertEquals(4, staffTypes.size());
        assertEquals(3, staffTypes.get(0).e_type_id);
        assertEquals("WOOL PRESSER", staffTypes.get(0).emp_type);
    }

    @Test
    public void insertsReplacesListsAndDeletesAModel() {
        Property property = property(7, "Glenroy");
        // The apostrophe checks that text values containing quotes are stored and read back
        // intact.
        property.property_owner_name = "O'Brien";
        db.insertRow(property);
        // A row for user 8 proves the user_id filter: the filtered list has one row, and after the
        // delete the unfiltered list still holds this one.
        db.insertRow(property(8, "Other user's"));

        ArrayList<Property> list = db.getListFromTable(Property.class, "user_id=7");
        assertEquals(1, list.size());
        Property stored = list.get(0);
        assertEquals(1, stored.p_id);
        assertEquals("O'Brien", stored.property_owner_name);

        stored.property_name = "Glenroy North";
        // Replacement keys on the p_id the database assigned, so the list stays at one row, now
        // with the new name.
        db.insertReplaceRow(stored);
        list = db.getListFromTable(Property.class, "user_id=7");
        assertEquals(1, list.size());
        assertEquals("Glenroy North", list.get(0).property_name);

        db.deleteRecord(stored);
        assertTrue(db.getListFromTable(Property.class, "user_id=7").isEmpty());
        assertEquals(1, db.getListFromTable(Property.class).size());
    }

    @Test
    public void deletesATallyRowAfterAnotherDeleteClosedTheDatabase() {
        db.insertRow(shearerRun("2024-03-01", 100, "1"));
        // deleteDiary(1) leaves this tally row in place, since get(0) below finds it; the
        // deleteRecord with false that follows must still work after that earlier call.
        db.deleteDiary(1);
        db.deleteRecord(db.getListFromTable(Shearer_Tally_Book.class).get(0), false);
        assertTrue(db.getListFromTable(Shearer_Tally_Book.class).isEmpty());
    }

    @Test
    public void registersLogsInAndUpdatesAUser() {
        User user = user("ann@example.com", "secret");
        user.setName("Ann");
        // The returned id is the same one that a later login reports through getDbuserId.
        long id = db.registerUser(user);

        User found = db.loginUser(user("ann@example.com", "secret"));
        assertEquals(id, found.getDbuserId());
        assertEquals("Ann", found.getName());
        assertNull(db.loginUser(user("ann@example.com", "wrong")));

        found.setName("Ann Lee");
        found.setPassword("newer");
        // updateProfile returns the number of rows changed and also stores the new password, so
        // the old one stops working.
        assertEquals(1, db.updateProfile(found));
        assertEquals("Ann Lee", db.loginUser(user("ann@example.com", "newer")).getName());
        assertNull(db.loginUser(user("ann@example.com", "secret")));
    }

    @Test
    public void readsJoinedColumnsOfTheStaffTallyPage() {
        db.insertRow(property(7, "Glenroy"));
        Employee presser = new Employee();
        presser.emp_name = "Bob";
        presser.e_type_id = 3;
        presser.p_id = 1;
        presser.user_id = 7;
        presser.property_name = "not a column";
        db.insertRow(presser);
        // Worked numbers: runs of 4, 2 and 3 give a total of 9 over all days, while 2024-03-02
        // alone gives run_number 2 + 3 = 5, and is_travel "1" because one of its rows has travel.
        db.insertRow(staffRun("2024-03-01", 4, "0"));
        db.insertRow(staffRun("2024-03-02", 2, "1"));
        db.insertRow(staffRun("2024-03-02", 3, "0"));

        String day = "2024-03-02";
        ArrayList<Wool_staff_tally_book> rows = db.getListFromTableWithRowQuery(Wool_staff_tally_book.class,
                String.format(DBConstants.custom_query.getListOnStaffOnMainPage, day, 1, day, 1, day, 1));
        assertEquals(1, rows.size());
        Wool_staff_tally_book row = rows.get(0);
        assertEquals("Bob", row.emp_name);
        assertEquals(9.0, row.total, 0);
        assertEquals(5.0, row.run_number, 0);
        assertEquals("1", row.is_travel);
    }

    @Test
    public void reportsTeamShearerTalliesPerMobWithinTheDates() {
        Mob mob = new Mob();
        mob.m_id = "M1";
        mob.p_id = 1;
        mob.user_id = 7;
        mob.pay_rate = "3.5";
        db.insertRow(mob);
        db.insertRow(shearerRun("2024-03-01", 100, "1"));
        db.insertRow(shearerRun("2024-03-02", 120, "0"));
        // The April row falls outside the date range, so quantity is 100 + 120 = 220, and only the
        // travel flag of 1 March counts, giving 1.
        db.insertRow(shearerRun("2024-04-01", 90, "1"));

        // The arguments match the builder's rows: user 7, employee 5, property 1, then the date
        // range, whose start day is included since the 1 March row counts; quantity comes back as
        // text.
        ArrayList<TeamReport> report = db.getTeamShearerReport(7, 5, 1, "2024-03-01", "2024-03-31");
        assertEquals(1, report.size());
        assertEquals("M1", report.get(0).mob_id);
        assertEquals("3.5", report.get(0).pay_rate);
        assertEquals("220", report.get(0).quantity);
        assertEquals(1, db.getTeamShearerTravelCount(7, 5, 1, "2024-03-01", "2024-03-31"));
    }

    private static Property property(int userId, String name) {
        Property property = new Property();
        property.user_id = userId;
        property.property_name = name;
        property.start_date = "2024-03-01";
        return property;
    }

    private static User user(String email, String password) {
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        return user;
    }

    /**
     * Staff rows use category 3, employee 1, property 1 and user 7, matching the single employee
     * and property the join test inserts.
     */
    private static Wool_staff_tally_book staffRun(String date, double runs, String travel) {
        Wool_staff_tally_book run = new Wool_staff_tally_book();
        run.emp_id = 1;
        run.emp_cat_id = 3;
        run.p_id = 1;
        run.user_id = 7;
        run.record_date = date;
        run.run_number = runs;
        run.is_travel = travel;
        return run;
    }

    private static Shearer_Tally_Book shearerRun(String date, int sheep, String travel) {
        Shearer_Tally_Book run = new Shearer_Tally_Book();
        run.emp_id = 5;
        run.mob_id = 1;
        run.p_id = 1;
        run.user_id = 7;
        run.record_date = date;
        run.sheep_count = sheep;
        run.is_travel = travel;
        return run;
    }
}
