/*
 * Robolectric tests that drive the account screens through their views. They check the dialog each
 * action shows, the activity it starts next, the user kept in preferences and the matching row in
 * the local database. Each test first calls resetDatabase and builds a fresh address from the nano
 * clock. Users are either created on the service directly with serviceUser or registered through
 * the form. Login, logout, profile and forgotten-password flows then run against those users.
 * Offline cases remove the active network from the shadowed ConnectivityManager.
 */
package com.fendano;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendano.common.Constant;
import com.fendano.common.Util;
import com.fendano.common.WebServiceCaller;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Personal_Property;
import com.fendano.model.User;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.fendano.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and the account screens (register, log in, forgotten password, profile, log out),
 * against the web service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The text each failed call is expected to show, whichever screen made the call.
     */
    private static final String EXCEPTION = "Something went wrong. Please try again later.";
    private Application app;
    private String email;

    @Before
    public void setUp() {
        resetDatabase();
        app = RuntimeEnvironment.getApplication();
        // The nano clock gives a new address each time, so accounts created by other tests or
        // earlier runs cannot collide with it.
        email = "acc" + System.nanoTime() + "@example.com";
    }

    /** Registers a user on the service through the app's own caller, as another device would. */
    private String post(String method, User user) {
        String url = Constant.SERVICE_BASE_URL + method;
        // Given a null listener, this caller is used only for callJsonService, which returns the
        // service's answer as a string on the test thread.
        return new WebServiceCaller(app, null, url, null, 0).callJsonService(url, new Gson().toJson(user));
    }

    private void serviceUser(String mail, String password) {
        User u = new User();
        u.setName("Kim Woolhandler");
        u.setEmail(mail);
        u.setPassword(password);
        u.setTelephone("0411111111");
        u.setTelephoneno("0411111111");
        u.setDob("02-Mar-1991");
        u.setExperience("12 seasons");
        // Response code "0" means success; any other code fails the test before the flow under
        // test starts.
        assertEquals("0", Util.getResponseCode(post(Constant.SIGNUP_V2, u)));
    }

    /**
     * All five registration fields are overwritten on every call, so two cases differ only in what
     * they pass.
     */
    private static void fill(Activity a, String name, String mail, String pw, String repw, String phone) {
        type(a, R.id.et_name, name);
        type(a, R.id.et_email, mail);
        type(a, R.id.et_password, pw);
        type(a, R.id.et_repassword, repw);
        type(a, R.id.et_telephone, phone);
    }

    /**
     * Used after clicks whose answer comes from the network, where the dialog appears only once
     * the call returns.
     */
    private static String waitDialog() {
        waitFor(() -> dialogMessage() != null);
        return dialogMessage();
    }

    /**
     * Compares against the simple class name that nextScreen reports, e.g. "LoginActivity".
     */
    private static void waitScreen(Activity a, String screen) {
        waitFor(() -> screen.equals(nextScreen(a)));
    }

    private LoginActivity login(String mail, String pw) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_email, mail);
        type(login, R.id.et_password, pw);
        click(login, R.id.btn_login);
        return login;
    }

    private User stored() {
        return (User) Util.getObjectFromPref(app, Constant.USER_INFO);
    }

    /**
     * Afterwards the screens answer with "Please check internet connection" instead of calling the
     * service.
     */
    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void startThenRegisterStoresUserAndReturnsToLogin() throws Exception {
        Activity splash = open(SplashActivity.class);
        // The splash starts its next screen only after a delay, so the test waits for any started
        // activity before following it.
        waitFor(() -> nextScreen(splash) != null);
        Activity login = openNext(splash);
        assertEquals(LoginActivity.class, login.getClass());
        click(login, R.id.btn_register);
        Activity reg = openNext(login);

        fill(reg, "Jo Shearer", email, "pw123", "pw123", "");
        click(reg, R.id.btn_save);
        // Telephone is checked last: with every other field valid, an empty phone is still refused
        // and nothing is sent.
        assertEquals("Please enter telephone", dialogMessage());

        type(reg, R.id.et_telephone, "0422222222");
        click(reg, R.id.btn_save);
        waitScreen(reg, "LoginActivity");
        User user = stored();
        assertEquals(email, user.getEmail());
        assertEquals("Jo Shearer", user.getName());
        // The service's id must be positive and copied into both id and userid.
        assertTrue(user.getUserid() > 0 && user.getUserid() == user.getId());
        // loginUser finds the local row for the stored user; its matching dbuserId ties
        // preferences and database together.
        User local = DatabaseHelper.getInstance(app).loginUser(user);
        assertEquals(local.getDbuserId(), user.getDbuserId());
        assertEquals(user.getId(), local.getId());
        assertEquals("0422222222", local.getTelephone());

        Activity again = openNext(reg);
        click(again, R.id.btn_register);
        Activity reg2 = openNext(again);
        // The same address again: the service refuses it, and the form stays open.
        fill(reg2, "Other", email, "x", "x", "0433");
        click(reg2, R.id.btn_save);
        assertEquals("User Already Exist", waitDialog());
        assertNull(nextScreen(reg2));
    }

    @Test
    public void registrationChecksFieldsInOrder() {
        Activity reg = open(RegistrationActivity.class);
        // Each row holds name, email, password, confirm, phone and the expected message. Each
        // changes one field from a valid set, so the messages show the order of the checks: name,
        // email, password, confirm, then match.
        String[][] cases = {
                {"", email, "a", "a", "1", "Please enter name"},
                {"N", "", "a", "a", "1", "Please enter email"},
                {"N", email, "", "a", "1", "Please enter password"},
                {"N", email, "a", "", "1", "Please enter confirm password"},
                {"N", email, "a", "b", "1", "Password does not match"},
        };
        for (String[] c : cases) {
            fill(reg, c[0], c[1], c[2], c[3], c[4]);
            click(reg, R.id.btn_save);
            assertEquals(c[5], dialogMessage());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        assertNull(nextScreen(reg));
    }

    @Test
    public void loginOnlineChecksFieldsRegistersLocallyAndRemembers() throws Exception {
        serviceUser(email, "wool42");
        // Empty fields are caught on the device: the dialog is there at once, and no screen is
        // started.
        assertEquals("Please enter email", dialogAfter(login("", "wool42")));
        assertEquals("Please enter password", dialogAfter(login(email, "")));
        login(email, "wrong");
        // A wrong password is caught by the service, so this dialog appears only after the call
        // returns.
        assertEquals("Invalid password", waitDialog());

        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, "wool42");
        ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(true);
        // With remember ticked, a successful login makes the next login screen come up filled with
        // this email and password.
        click(login, R.id.btn_login);
        waitScreen(login, "HomeNewActivity");
        User user = stored();
        assertEquals("Kim Woolhandler", user.getName());
        User local = DatabaseHelper.getInstance(app).loginUser(user);
        assertEquals(local.getDbuserId(), user.getDbuserId());

        LoginActivity next = open(LoginActivity.class);
        assertEquals(email, ((TextView) next.findViewById(R.id.et_email)).getText().toString());
        assertEquals("wool42", ((TextView) next.findViewById(R.id.et_password)).getText().toString());
        ((CheckBox) next.findViewById(R.id.cb_remember)).setChecked(false);
        // Unticking remember on one screen is enough for a freshly opened login screen to come up
        // empty.
        assertEquals("", ((TextView) open(LoginActivity.class).findViewById(R.id.et_email)).getText().toString());
    }

    /**
     * Reads the dialog shown at once, closes it and confirms that the screen did not move on.
     */
    private static String dialogAfter(Activity a) {
        String message = dialogMessage();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertNull(nextScreen(a));
        return message;
    }

    @Test
    public void loginWithPassedSubscriptionEndOpensSubscription() {
        LoginActivity login = open(LoginActivity.class);
        // Feeds a service answer straight into the screen's callback, without the network; the end
        // date lies in the past.
        login.onTaskComplete("{\"ResponseCode\":\"0\",\"ResponseObject\":{\"id\":5,\"email\":\"" + email
                + "\",\"password\":\"p\",\"subscriptionendondate\":\"2020-01-31\"}}", 1, 1001);
        assertEquals("SuscriptionActivity", nextScreen(login));
        // The answer carries only "id", yet userid is 5, so the login handling copies id into
        // userid.
        assertEquals(5, stored().getUserid());
    }

    @Test
    public void loginOfflineShowsTheUsersOwnRecordsAndCanLogOut() throws Exception {
        serviceUser(email, "pw9");
        waitScreen(login(email, "pw9"), "HomeNewActivity");
        User online = stored();
        Personal_Property property = new Personal_Property();
        // The property belongs to the service id of the user who logged in, so the offline
        // property list must show it.
        property.user_id = (int) online.getId();
        property.property_name = "Glenroy";
        DatabaseHelper.getInstance(app).insertRow(property);
        // Clearing the stored user and the recorded activities makes the offline login start from
        // nothing.
        Util.putObjectIntoPref(app, null, Constant.USER_INFO);
        shadowOf(app).clearNextStartedActivities();

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        offline();
        // Offline, credentials that match no local row get the connectivity message, and no screen
        // opens.
        LoginActivity unknown = login(email, "nope");
        assertEquals("Please check internet connection", dialogMessage());
        assertNull(nextScreen(unknown));
        // The right password offline logs in from the local row at once and restores the same id
        // and dbuserId.
        LoginActivity login = login(email, "pw9");
        assertEquals("HomeNewActivity", nextScreen(login));
        assertEquals(online.getId(), stored().getId());
        assertEquals(online.getDbuserId(), stored().getDbuserId());
        Activity personal = open(PersonalMenuActivity.class);
        click(personal, R.id.iv_property);
        ViewGroup properties = openNext(personal).findViewById(R.id.list_property);
        assertEquals("Glenroy", ((TextView) properties.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());

        // the network back, logout reaches the service
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network restored, the logout must reach the service before the login screen
        // opens and the stored user is removed.
        click(personal, R.id.iv_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitScreen(personal, "LoginActivity");
        assertNull(stored());
    }

    @Test
    public void forgotPasswordShowsServiceMessages() throws Exception {
        serviceUser(email, "pw");
        Activity login = open(LoginActivity.class);
        click(login, R.id.tv_forget);
        Activity forget = openNext(login);
        click(forget, R.id.btn_send);
        assertEquals("Please enter email", dialogMessage());

        type(forget, R.id.et_email, "nobody" + email);
        click(forget, R.id.btn_send);
        // An unknown address is rejected by the service, so the message arrives after the call.
        assertEquals("Email is not registered", waitDialog());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        type(forget, R.id.et_email, email);
        click(forget, R.id.btn_send);
        // On success the screen stays open until the dialog's positive button is pressed.
        assertEquals("Your password has been sent to " + email, waitDialog());
        assertNull(nextScreen(forget));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitScreen(forget, "LoginActivity");
    }

    @Test
    public void updateProfileChangesServiceLocalRowAndStoredUser() throws Exception {
        serviceUser(email, "pw5");
        LoginActivity login = login(email, "pw5");
        waitScreen(login, "HomeNewActivity");
        Activity home = openNext(login);
        // Reaches the profile through home, the tally book and the personal menu, as a user does.
        click(home, R.id.iv_tally_wool_book);
        Activity tally = openNext(home);
        click(tally, R.id.iv_personal);
        Activity personal = openNext(tally);
        click(personal, R.id.iv_profile);
        Activity profile = openNext(personal);
        assertEquals(UpdateProfileActivity.class, profile.getClass());
        assertEquals("0411111111", ((TextView) profile.findViewById(R.id.et_telephone)).getText().toString());

        type(profile, R.id.et_name, "");
        click(profile, R.id.btn_save);
        // The profile screen uses its own wording, with capitals, unlike registration's "Please
        // enter name".
        assertEquals("Please Enter Name", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        type(profile, R.id.et_name, "Kim Classer");
        type(profile, R.id.et_telephone, "0499999999");
        click(profile, R.id.btn_save);
        // The screen finishing is the sign that both the service and the local updates are done.
        waitFor(profile::isFinishing);
        User user = stored();
        assertEquals("Kim Classer", user.getName());
        assertEquals("0499999999", user.getTelephoneno());
        // the form has no date of birth or experience: both stay as they were
        assertEquals("02-Mar-1991", user.getDob());
        assertEquals("12 seasons", user.getExperience());
        User local = DatabaseHelper.getInstance(app).loginUser(user);
        assertEquals("Kim Classer", local.getName());
        assertEquals(user.getDbuserId(), local.getDbuserId());
        // Logging in again on the service with the updated user shows that the service kept the
        // new name and phone, and also the two fields the form lacks.
        String answer = post(Constant.LOGIN_V1, user);
        assertTrue(answer, answer.contains("\"name\":\"Kim Classer\"") && answer.contains("0499999999"));
        assertTrue(answer, answer.contains("\"dob\":\"02-Mar-1991\"") && answer.contains("\"experience\":\"12 seasons\""));
    }

    @Test
    public void logoutAsksThenClearsUserAndOpensLoginOnNewTask() throws Exception {
        serviceUser(email, "pw6");
        LoginActivity login = login(email, "pw6");
        waitScreen(login, "HomeNewActivity");

        Activity props = open(PersonalManagePropertyActivity.class);
        click(props, R.id.iv_team_menu);
        ((BaseFragmentActivity) props).menuView.findViewById(R.id.ll_logout).performClick();
        // Cancelling the confirmation from the slide menu leaves the user stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNotNull(stored());

        Activity personal = open(PersonalMenuActivity.class);
        click(personal, R.id.iv_logout);
        assertEquals(app.getString(R.string.txt_are_you_sure_want_to_logout), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitScreen(personal, "LoginActivity");
        assertNull(stored());
        Intent next = shadowOf(personal).getNextStartedActivity();
        // CLEAR_TASK removes the logged-out user's screens, so back cannot return to them.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(personal.isFinishing());
    }

    @Test
    public void failedCallsShowTheExceptionDialog() {
        // A base URL that no server answers, so each call fails.
        String dead = "http://127.0.0.1:1/Service1.svc/";
        LoginActivity login = open(LoginActivity.class);
        // Each screen is passed as its own listener, so the failure reaches that screen's callback
        // and its dialog.
        new WebServiceCaller(login, login, dead + Constant.LOGIN_V1, "{}", 1, false, true).execute();
        assertEquals(EXCEPTION, waitDialog());

        RegistrationActivity reg = open(RegistrationActivity.class);
        new WebServiceCaller(reg, reg, dead + Constant.SIGNUP_V2, "{}", 1, false, true).execute();
        assertEquals(EXCEPTION, waitDialog());

        ForgetPassActivity forget = open(ForgetPassActivity.class);
        new WebServiceCaller(forget, forget, dead + Constant.FORGET_PASSWORD, "{}", 1, false, true).execute();
        assertEquals(EXCEPTION, waitDialog());
        assertNull(nextScreen(forget));

        // Offline, the forgotten-password screen refuses before making any call.
        offline();
        type(forget, R.id.et_email, email);
        click(forget, R.id.btn_send);
        assertEquals("Please check internet connection", dialogMessage());
    }
}
