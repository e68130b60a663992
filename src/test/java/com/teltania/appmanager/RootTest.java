/*
 * Covers the root branches: with root granted, Uninstall and Install start ForegroundService,
 * which runs pm through the root shell instead of opening system screens. What each command
 * printed is read back from the log, one entry per command, in the order the commands ran.
 */
package com.teltania.appmanager;

import static com.teltania.appmanager.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.teltania.appmanager.root.RootShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The root branches: run with the su stand-in (stubs/bin) and a pm that prints its command on PATH. */
@RunWith(RobolectricTestRunner.class)
public class RootTest {
    private static List<String> suResponses() {
        List<String> responses = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Jordan")) {
            // Each message is trimmed so that trailing whitespace does not affect the comparison.
            responses.add(item.msg.trim());
        }
        return responses;
    }

    @Test
    public void uninstallWithRootRunsPmAndTheAppsLeaveTheList() throws Exception {
        assertTrue(RootShell.isRootGranted());
        install("com.example.alpha", "Alpha", 300, 10, 0);
        install("com.example.beta", "Beta", 100, 20, 0);
        AllAppsActivity activity = start(new Intent());
        // A long press on Alpha and a checkbox click on Beta select both rows.
        row(activity, 1).performLongClick();
        row(activity, 2).findViewById(R.id.checkBoxApp).performClick();
        idle();
        click(activity, "Uninstall");
        assertEquals(RootShell.Constants.uninstallAction, shadowOf(app()).peekNextStartedService().getAction());
        runService();

        // The commands run in list order; after the job only this app's own row remains.
        assertEquals(Arrays.asList("response= pm uninstall com.example.alpha", "response= pm uninstall com.example.beta"), suResponses());
        assertEquals(Arrays.asList("App Manager"), column(activity, R.id.app_name));
        assertNull(AllAppsActivity.actionMode);
    }

    @Test
    public void installWithRootRunsPmInstallForEachSelectedBackup() throws Exception {
        Files.write(new File(backupDir(), "Alpha_1.0.apk").toPath(), new byte[1]);
        Files.write(new File(backupDir(), "Beta_1.0.apk").toPath(), new byte[1]);
        AllAppsActivity activity = start(new Intent());
        showBackups(activity);
        // Backups sort as Alpha, Beta, so row 1 is Beta and only its path is installed.
        row(activity, 1).performClick();
        idle();
        click(activity, "Install");
        runService();

        assertEquals(Arrays.asList("response= pm install -r " + backupDir() + "/Beta_1.0.apk"), suResponses());
        assertNull(AllAppsActivity.actionMode);
    }
}
