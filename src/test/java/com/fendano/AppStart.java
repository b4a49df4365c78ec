/*
 * Prints and draws the first real screen of the app. start builds the splash activity, then polls
 * up to 50 times every 100 ms, about 5 s, which covers the 3 s wait. Between polls it idles the
 * main looper so the delayed start can fire. It then builds the started activity from its own
 * intent. report walks the decor view tree through collect to gather the shown texts, and the
 * decor view is drawn into a bitmap saved as PNG.
 */
package com.fendano;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a user does, under Robolectric, against the web service stand-in that
 * ServiceStarter runs on this machine: SplashActivity (the launcher) and the screen it opens after its 3 s wait.
 * Prints that screen's activity and visible texts and draws it to target/screen.png.
 * Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The property is only printed; it prints as null when it is not set.
        System.out.println("web service stand-in (started by ServiceStarter): " + System.getProperty("fendano.service.url"));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        report(splash);
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            // Runs queued main-thread work, including the splash's delayed start of the next
            // screen.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("SplashActivity opened no screen");
            return;
        }
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        report(screen);
        View root = screen.getWindow().getDecorView();
        // Relies on setup having laid out the decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn to target/screen.png");
    }

    private static void report(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + activity.getClass().getSimpleName() + " " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Empty text is replaced by the hint in brackets; a TextView with neither text nor
            // hint yields "[null]", which is dropped.
            String text = tv.getText().length() > 0 ? tv.getText().toString() : "[" + tv.getHint() + "]";
            if (!"[null]".equals(text)) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
