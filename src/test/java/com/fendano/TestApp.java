package com.fendano;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendano.common.Util;
import com.squareup.picasso.PicassoProvider;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests that drive the app's screens. */
public final class TestApp {

    private TestApp() {
    }

    /**
     * Forgets the app's database between tests: DatabaseHelper keeps one instance for the process,
     * while Robolectric gives each test a new application.
     */
    public static void resetDatabase() {
        try {
            Field instance = DatabaseHelper.class.getDeclaredField("databasehelper");
            instance.setAccessible(true);
            DatabaseHelper db = (DatabaseHelper) instance.get(null);
            if (db != null) {
                db.close();
                instance.set(null, null);
            }
            RuntimeEnvironment.getApplication().deleteDatabase("shearing_db");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Forgets the process-wide state that outlives a test's application: FileProvider's roots
     * (each test has its own storage folders) and LocalBroadcastManager (bound to the first
     * test's looper); and creates Picasso's provider, which Robolectric does not create from the
     * manifest.
     */
    public static void resetHost() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.fendano.com.squareup.picasso");
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            roots.setAccessible(true);
            broadcasts.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, giving background work (web calls) up to 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Stores a user as a logged-in user is stored, and returns it. */
    public static User storeUser(long id, String email) {
        User user = new User();
        user.setId(id);
        user.setUserid(id);
        user.setName("Sam Shearer");
        user.setEmail(email);
        user.setPassword("secret1");
        user.setTelephone("0400000000");
        user.setTelephoneno("0400000000");
        Util.putObjectIntoPref(RuntimeEnvironment.getApplication(), user, "user_info");
        return user;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens the screen the activity started last, as Android would. */
    public static Activity openNext(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", next != null);
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    public static String nextScreen(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().replaceFirst("^\\.", "");
    }

    /** The message of the dialog shown last, or null while none or only the progress dialog shows. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog) {
            return null;
        }
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Sets the date picker shown last to the day and presses OK, as a user does. */
    public static void pickDate(int year, int month, int day) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pickDate(Calendar day) {
        pickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    /** Presses OK on the dialog shown last. */
    public static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One tally entry form's day as a user keeps it: after a save and after Reset the form shows
     * today, lists today's rows and stores the next entry under today; the day's first entry of
     * the person carries travel, and editing it keeps that travel where the pay slip counts it.
     * choose fills what the form asks before each entry's figure (person, mob or type).
     */
    public static void dayAndTravel(Activity add, int date, int run, int total, int list, Consumer<Activity> choose,
                                    String[] totals, IntSupplier travelDays) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        click(add, date);
        pickDate(yesterday);
        choose.accept(add);
        type(add, run, "100");
        click(add, R.id.btn_add);
        choose.accept(add);
        ((CheckBox) add.findViewById(R.id.cb_travel1)).setChecked(true);
        type(add, run, "50");
        click(add, R.id.btn_add);
        assertEquals(totals[0], ((TextView) add.findViewById(total)).getText().toString());
        click(add, date);
        pickDate(yesterday);
        click(add, R.id.btn_reset);
        choose.accept(add);
        type(add, run, "7");
        click(add, R.id.btn_add);
        assertEquals(totals[1], ((TextView) add.findViewById(total)).getText().toString());

        ((ViewGroup) add.findViewById(list)).getChildAt(0).performClick();
        add.findViewById(run).requestFocus(); // to change the figure
        CheckBox travel = add.findViewById(R.id.cb_travel1);
        assertEquals(View.VISIBLE, travel.getVisibility());
        assertTrue(travel.isChecked());
        type(add, run, "55");
        click(add, R.id.btn_add);
        assertEquals(1, travelDays.getAsInt());
    }
}
