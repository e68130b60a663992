/*
 * Builds AllAppsActivity through Robolectric's full lifecycle and runs the main looper's pending
 * work. It then walks the window's view tree depth first and prints every visible non-empty text
 * to standard output, one per line. The JUnit annotation only lets the Robolectric runner start
 * it; nothing is asserted.
 */
package com.teltania.appmanager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: launches AllAppsActivity under Robolectric and prints the texts that its
 * screen shows. Run with: mvn -q test -Dtest=ShowMainScreen
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {
    @Test
    public void start() {
        AllAppsActivity activity = Robolectric.buildActivity(AllAppsActivity.class).setup().get();
        // Runs tasks that setup posted to the main looper, so views filled in by posted work
        // already hold their text when they are printed.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE stops the walk for its whole subtree, because its children
        // are not on screen either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses print too; a view with empty text prints nothing
        // but is still walked into if it is a group.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
