/*
 * Robolectric tests for the app's start-up routing and for whether every declared activity can be
 * built. Before each test, setUp resets the database and host through TestApp. splashNext builds
 * SplashActivity and polls its next started intent while running the main looper. The routing test
 * runs it once without and once with a user stored in preferences. The sweep test reads every
 * activity from the package manager and adds the extras certain screens need by simple name. It
 * builds each one and gathers every failure into a single assertion message.
 */
package com.fendano;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.fendano.common.Util;
import com.fendano.model.Personal_Property;
import com.fendano.model.Property;
import com.fendano.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private AppController app;

    @Before
    public void setUp() {
        // The cast holds only while Robolectric runs the app with AppController as its application
        // class.
        app = (AppController) RuntimeEnvironment.getApplication();
        TestApp.resetDatabase();
        TestApp.resetHost();
    }

    /**
     * Stores the user object in preferences under "user_info"; the routing test shows that key's
     * presence decides where SplashActivity goes.
     */
    private void storeUser() {
        User user = new User();
        user.setId(7);
        user.setUserid(7);
        user.setName("Sam");
        user.setEmail("sam@example.com");
        user.setPassword("pw");
        Util.putObjectIntoPref(app, user, "user_info");
    }

    private Intent splashNext() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // At most 60 rounds of 100 ms, about six seconds, ending at the first round that finds a
        // started intent; the real sleep lets time pass and idle() runs whatever the main looper
        // has queued.
        for (int i = 0; i < 60 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("SplashActivity opened no screen", next);
        return next;
    }

    @Test
    public void splashOpensLoginWithoutStoredUserAndHomeWithOne() throws Exception {
        assertEquals(LoginActivity.class.getName(), splashNext().getComponent().getClassName());
        // splashNext builds a fresh SplashActivity, so this second launch reads the user just
        // stored.
        storeUser();
        assertEquals(HomeNewActivity.class.getName(), splashNext().getComponent().getClassName());
    }

    @Test
    public void everyActivityOpensAndShowsItsLayout() throws Exception {
        storeUser();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Guards against a vacuous pass: an empty activity list would leave failures empty.
        assertTrue(activities.length > 50);
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // Text after the last dot, so "com.fendano.PhotoViewActivity" gives
            // "PhotoViewActivity".
            String name = info.name.substring(info.name.lastIndexOf('.') + 1);
            Intent intent = new Intent(app, Class.forName(info.name));
            if (name.endsWith("SelectPropertyActivity")) {
                intent.putExtra("toScreen", "tallybook");
            } else if (name.equals("PhotoViewActivity")) {
                intent.putExtra("photoPath", "");
            } else if (name.equals("TeamMenuNewActivity")) {
                intent.putExtra("header", "Gear").putExtra("type", "2").putExtra("VideoOtherCatId", "0");
            } else if (name.equals("VideoPdfActivity")) {
                intent.putExtra("headerName", "Pattern").putExtra("mainIDType", "1").putExtra("SubID", "1")
                        .putExtra("VideoOtherCatId", "1");
            } else if (name.matches("Team(Add(Wool|Staff)|Wool|Staff).*")) {
                intent.putExtra("propertyDTO", new Property());
            } else if (name.matches("Personal(Add(Wool|Staff)|Wool|Staff).*")) {
                intent.putExtra("propertyDTO", new Personal_Property());
            }
            try {
                Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
                        .setup().get();
                // Lets work posted during setup run before the content view is inspected.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                ViewGroup content = activity.findViewById(android.R.id.content);
                // An empty android.R.id.content means the activity set no layout.
                if (content.getChildCount() == 0) {
                    failures.add(info.name + " shows no layout");
                }
            } catch (RuntimeException e) {
                // Walks to the innermost cause so the report names the root exception and its
                // first frame, not the Robolectric wrapper.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(info.name + " did not open: " + cause + " at " + cause.getStackTrace()[0]);
            }
        }
        // Asserting on the count after the loop reports every failing activity at once, one per
        // line, instead of stopping at the first.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
