/*
 * Walks the app screen by screen and prints what each one shows. It starts LauncherIntent, then
 * repeatedly drains the main looper and turns every activity an open screen has asked to start
 * into a real set-up activity. The walk ends once 5 s pass with no new screen. show prints a
 * screen's class name and then its visible texts through print.
 */
package org.brarolix.i_Track;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.brarolix.i_Track.intent.LauncherIntent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric against a running API stand-in (README): launches LauncherIntent, plays the
 * host's part of opening each activity that the app starts, and prints each screen that opens with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        List<Activity> screens = new ArrayList<>();
        screens.add(show(Robolectric.buildActivity(LauncherIntent.class).setup().get()));
        // A rolling window: each new screen moves the end 5 s later.
        long quietUntil = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idle();
            // Iterates over a copy, because screens can grow inside the loop.
            for (Activity screen : new ArrayList<>(screens)) {
                // getNextStartedActivity consumes the intent, so each start is handled only once.
                Intent next = shadowOf(screen).getNextStartedActivity();
                // Intents without a component, such as implicit views, are skipped.
                if (next != null && next.getComponent() != null) {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    screens.add(show(Robolectric.buildActivity(type, next).setup().get()));
                    quietUntil = System.currentTimeMillis() + 5000;
                }
            }
            // Gives background work time to finish before the looper is drained again.
            Thread.sleep(100);
        }
    }

    private static Activity show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        return screen;
    }

    private static void print(View view) {
        // Hidden views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so their labels and hints print here.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) System.out.println("   " + text.getText());
            else if (text.getHint() != null) System.out.println("   [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
