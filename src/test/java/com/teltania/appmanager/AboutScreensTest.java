/*
 * Opens the about screen from the main menu's about item and checks its texts in order and the
 * intents behind the contact and rate items. It then checks the licenses screen reached from it.
 * Each screen is built from the intent the previous one recorded, through open.
 */
package com.teltania.appmanager;

import static com.teltania.appmanager.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {
    /** Opens the activity that the screen started, as the system would. */
    private static Activity open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is taken from the recorded intent. setup runs the screen through create, start
        // and resume with that intent, so it reads its extras as a real start would.
        Activity screen = Robolectric.buildActivity(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent).setup().get();
        idle();
        return screen;
    }

    @Test
    public void aboutShowsItsCardsAndItemsAct() {
        AllAppsActivity main = start(new Intent());
        shadowOf(main).clickMenuItem(R.id.action_about);
        Activity about = open(main);

        assertEquals("About", about.getTitle());
        assertEquals(Arrays.asList("App Manager", "Version", "1.0", "Licenses", "Author", "Teltania developer",
                "Contact", "Send an email", "developer@mail.example", "Follow", "https://social.example/developer",
                "Other", "Rate this app", "About"), texts(about));
        // click climbs from the text to the nearest parent that has a listener, so the card item's
        // action fires.
        click(about, "Send an email");
        Intent email = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:developer@mail.example", email.getDataString());
        click(about, "Rate this app");
        assertEquals("market://details?id=com.teltania.appmanager", shadowOf(about).getNextStartedActivity().getDataString());

        click(about, "Licenses");
        Activity licenses = open(about);
        assertEquals("Licenses", licenses.getTitle());
        assertEquals(Arrays.asList("Picasso", "2013, Square, Inc", "Apache License 2.0",
                "material-dialogs", "2014-2016, Casey Rivera", "MIT License",
                "material-about-library", "2016, Jordan Miller", "Apache License 2.0", "Licenses"), texts(licenses));
    }
}
