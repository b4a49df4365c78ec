/*
 * Drives the home screen, the subscription gate in front of the training videos, the subscription
 * screen and login through Robolectric. It works against a web service reached through the app's
 * own WebServiceCaller. Tests either tap views and let the real calls run, polling with waitFor
 * while the main looper is idled. Others hand a prepared JSON answer straight to an activity's
 * onTaskComplete to reach a branch without the network. Service-side effects are checked by
 * reading the service's users.json file directly, so a test can compare its text before and after
 * an action to prove nothing was written.
 */
package com.fendano;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fendano.common.Constant;
import com.fendano.common.Util;
import com.fendano.common.WebServiceCaller;
import com.fendano.model.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;

import static com.fendano.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tiles, the subscription check before the training videos, the subscription screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeSubscriptionTest {

    @Before
    public void setUp() {
        resetDatabase();
    }

    /** Posts to the stand-in through the app's own web call and returns its answer. */
    private static JSONObject post(String method, JSONObject body) throws Exception {
        // The caller is built with all-null arguments and 0 because only callJsonService is used,
        // which returns the answer text directly; that text must be one JSON object or the parse
        // on the return line throws.
        String answer = new WebServiceCaller(null, null, null, null, 0)
                .callJsonService(Constant.SERVICE_BASE_URL + method, body.toString());
        return new JSONObject(answer);
    }

    /** Registers an account on the stand-in and returns it. */
    private static JSONObject register(String email) throws Exception {
        JSONObject answer = post("Register_V1", new JSONObject().put("name", "Kim Clipper").put("email", email)
                .put("password", "shear99").put("telephone", "0411222333"));
        // Success answers carry ResponseCode "0", as the other tests' canned answers also do, so
        // any other code fails the test here instead of returning an unusable account.
        assertEquals("0", answer.getString("ResponseCode"));
        // The returned ResponseObject holds the new account's "id", which the purchase test reuses
        // as the app's stored user id.
        return answer.getJSONObject("ResponseObject");
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper after the click lets the button's handler, and anything it posts,
        // run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tallyAndWoolBookTileOpensPersonalAndTeamMenus() throws Exception {
        storeUser(501, "hsub.home7@example.com");
        HomeNewActivity home = open(HomeNewActivity.class);
        click(home, R.id.iv_tally_wool_book);
        Activity books = openNext(home);
        assertTrue(books instanceof HomeActivity);
        // Both menu tiles are tapped on the same books screen, and openNext follows each tap so
        // each assertion sees only the screen that tap started.
        click(books, R.id.iv_personal);
        assertTrue(openNext(books) instanceof PersonalMenuActivity);
        click(books, R.id.iv_team);
        assertTrue(openNext(books) instanceof TeamMenuActivity);
    }

    @Test
    public void trainingVideosRefusedByServiceAndUnpaidOfferTheSubscription() throws Exception {
        storeUser(502, "hsub.home8@example.com");
        HomeNewActivity home = open(HomeNewActivity.class);
        click(home, R.id.iv_logik);
        // The tap starts a real service call, so each poll advances the main looper clock by 600
        // ms until the answer has produced a dialog.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return dialogMessage() != null;
        });
        // The service refuses access for this user, so instead of opening the videos the app asks
        // about subscribing.
        assertEquals(home.getString(R.string.txt_subscription), dialogMessage());
        // Declining the prompt leaves the user on home with no new screen started.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(nextScreen(home));

        click(home, R.id.iv_logik);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return dialogMessage() != null;
        });
        // A second tap brings the same prompt; accepting it starts the subscription screen.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("SuscriptionActivity", nextScreen(home));
        assertTrue(openNext(home) instanceof SuscriptionActivity);
    }

    @Test
    public void accessAllowedByTheServiceOpensTheTrainingVideos() {
        storeUser(503, "hsub.allowed8@example.com");
        HomeNewActivity home = open(HomeNewActivity.class);
        // The answer is handed straight to the callback, skipping the network; with ResponseCode
        // "0" and IsAccessAllowed true the app goes to the training video menu.
        home.onTaskComplete("{\"ResponseCode\":\"0\",\"ResponseObject\":{\"IsAccessAllowed\":true}}", 1, 1001);
        assertEquals("LogikMenuActivity", nextScreen(home));
    }

    @Test
    public void offlineAndFailedCallsShowTheirMessagesAndSaveNothing() throws Exception {
        storeUser(507, "hsub.fail9@example.com");
        HomeNewActivity home = open(HomeNewActivity.class);
        // An exception name in place of JSON text yields the generic failure message rather than a
        // parse error.
        home.onTaskComplete("java.net.ConnectException", 1, 1002);
        assertEquals("Something went wrong. Please try again later.", dialogMessage());
        SuscriptionActivity screen = open(SuscriptionActivity.class);
        // With ResponseCode "1" the text in ResponseObject is shown to the user as it is.
        screen.onTaskComplete("{\"ResponseCode\":\"1\",\"ResponseObject\":\"Invalid request\"}", 1, 1001);
        assertEquals("Invalid request", dialogMessage());

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the connectivity check fails, so both the tap and the purchase
        // callback below stop before any request and show the offline message.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(home, R.id.iv_logik);
        assertEquals("Please check internet connection", dialogMessage());
        // The file is read before the offline purchase so the equality check after it proves the
        // service saved nothing.
        String before = store();
        screen.onConsumePurchase("com.fendano.subs", "token-offline");
        assertEquals("Please check internet connection", dialogMessage());
        assertEquals(before, store());
        assertNull(nextScreen(home));
        assertNull(nextScreen(screen));
    }

    @Test
    public void subscribeShowsBillingRefusalAndNothingIsSaved() throws Exception {
        storeUser(504, "hsub.sub9@example.com");
        SuscriptionActivity screen = open(SuscriptionActivity.class);
        String before = store();
        click(screen, R.id.btn_suscribe);
        // Tapping subscribe hands over to billing; the test expects its setup to fail here and
        // waits for the toast that reports it, with no screen change and no store write.
        waitFor(() -> toast() != null);
        assertEquals("billing setup failed", toast());
        assertNull(nextScreen(screen));
        assertEquals(before, store());
    }

    @Test
    public void termsAndPrivacyOpenTheirDocuments() {
        storeUser(505, "hsub.terms9@example.com");
        SuscriptionActivity screen = open(SuscriptionActivity.class);
        click(screen, R.id.text_terms);
        // Both links open as ACTION_VIEW intents whose data ends in the document's file name; only
        // the ending is checked.
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertTrue(terms.getDataString().endsWith("TCs.pdf"));
        click(screen, R.id.text_privacy);
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().endsWith("PrivacyPolicy.pdf"));
    }

    @Test
    public void logoutFromSubscriptionClearsUserAndOpensLogin() throws Exception {
        storeUser(506, "hsub.out9@example.com");
        SuscriptionActivity screen = open(SuscriptionActivity.class);
        click(screen, R.id.iv_logout);
        // Cancelling the logout question keeps user_info in preferences.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(Util.getObjectFromPref(screen, "user_info") != null);
        click(screen, R.id.iv_logout);
        // Confirming removes user_info, starts login with FLAG_ACTIVITY_CLEAR_TASK so no earlier
        // screen stays beneath it, and finishes this screen.
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(Util.getObjectFromPref(screen, "user_info"));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
    }

    private static String store() throws Exception {
        File file = new File(ServiceStarter.STORE, "users.json");
        // An absent file reads as an empty string, so a before and after comparison also catches
        // the file being created.
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void completedPurchaseIsSavedOnTheServiceAndOpensHome() throws Exception {
        // The account is registered on the service first so the purchase is saved against an id
        // the service knows; the same id then becomes the app's logged-in user.
        long id = register("hsub.paid9@example.com").getLong("id");
        storeUser(id, "hsub.paid9@example.com");
        SuscriptionActivity screen = open(SuscriptionActivity.class);
        // Calls the purchase callback directly with a product id and a purchase token, without
        // going through billing.
        screen.onConsumePurchase("com.fendano.subs", "token-paid9");
        waitFor(() -> dialogMessage() != null);
        assertEquals("Your Purchase was successful", dialogMessage());

        JSONObject saved = new JSONObject(store());
        JSONArray details = saved.getJSONArray("inAppDetails");
        // Each inAppDetails entry is itself a JSON string and is parsed again; the last one is
        // this purchase, which sends the product id in Password and the token in Receipt.
        JSONObject sent = new JSONObject(details.getString(details.length() - 1));
        assertEquals("com.fendano.subs", sent.getString("Password"));
        assertEquals("token-paid9", sent.getString("Receipt"));
        assertEquals(String.valueOf(id), sent.getString("UserId"));
        JSONArray users = saved.getJSONArray("users");
        String end = null;
        // All service users are scanned for the registered id; if none matches, end stays null and
        // the check below fails.
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getLong("id") == id) {
                end = users.getJSONObject(i).getString("subscriptionendondate");
            }
        }
        // A saved purchase moves the user's subscription end to 365 days after today.
        assertEquals(LocalDate.now().plusDays(365).toString(), end);
        // Accepting the success dialog opens home and closes the subscription screen.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("HomeNewActivity", nextScreen(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginOpensHomeWhileSubscribedAndSubscriptionOnceTheEndDateHasPassed() throws Exception {
        register("hsub.login9@example.com");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_email, "hsub.login9@example.com");
        type(login, R.id.et_password, "shear99");
        click(login, R.id.btn_login);
        waitFor(() -> nextScreen(login) != null);
        assertEquals("HomeNewActivity", nextScreen(login));
        User stored = (User) Util.getObjectFromPref(login, "user_info");
        // A fresh account logs in with an end date 30 days ahead, which is later than today, so
        // login opens home.
        assertEquals(LocalDate.now().plusDays(30).toString(), stored.getSubscriptionendondate());

        JSONObject answer = post("Login_V1", new JSONObject().put("email", "hsub.login9@example.com").put("password", "shear99"));
        // The real login answer is reused with only its end date changed to yesterday.
        answer.getJSONObject("ResponseObject").put("subscriptionendondate", LocalDate.now().minusDays(1).toString());
        LoginActivity again = open(LoginActivity.class);
        type(again, R.id.et_email, "hsub.login9@example.com");
        type(again, R.id.et_password, "shear99");
        // Feeding the edited answer to the callback skips the network; an end date already past
        // sends the user to the subscription screen instead of home.
        again.onTaskComplete(answer.toString(), 1, 1001);
        assertEquals("SuscriptionActivity", nextScreen(again));
        assertTrue(openNext(again) instanceof SuscriptionActivity);
    }
}
