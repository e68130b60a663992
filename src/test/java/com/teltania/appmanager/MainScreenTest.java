/*
 * Drives the main screen with three installed packages: Alpha (a 300-byte APK, installed at 10),
 * Beta (100 bytes, installed at 20) and a system app that never appears. The rows therefore read
 * App Manager, Alpha, Beta, the first being this app itself. The tests cover the backup status,
 * the grid layout, sorting, selection and the action mode's jobs, with root not granted. Jobs that
 * go through ForegroundService are run to the end with Screens.runService before files, rows and
 * notifications are checked.
 */
package com.teltania.appmanager;

import static com.teltania.appmanager.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltania.appmanager.root.RootShell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void installApps() throws Exception {
        // Updates happen at 1000 minus the install time, so Alpha is installed first while Beta is
        // updated first (980 before 990).
        install("com.example.alpha", "Alpha", 300, 10, 0);
        install("com.example.beta", "Beta", 100, 20, 0);
        install("com.example.system", "System", 50, 30, ApplicationInfo.FLAG_SYSTEM);
    }

    private static void write(String backupName, int bytes) throws Exception {
        // Writes zero bytes, so a backup written here is not a real APK unless it is copied from
        // one.
        Files.write(new File(backupDir(), backupName).toPath(), new byte[bytes]);
    }

    private static byte[] read(Uri uri) throws Exception {
        // Reads through the content resolver, so a provider URI is resolved the way a receiving
        // app would resolve it.
        try (InputStream in = app().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /** Alpha and Beta, in the order the apps list shows them (this app's own row left out). */
    private static List<String> names(AllAppsActivity activity) {
        List<String> names = new ArrayList<>(column(activity, R.id.app_name));
        names.remove("App Manager");
        return names;
    }

    /** Selects the rows of Alpha and Beta by their checkboxes. */
    private static void selectBoth(AllAppsActivity activity) {
        List<String> names = column(activity, R.id.app_name);
        // Looks the rows up by name, not by fixed position.
        row(activity, names.indexOf("Alpha")).findViewById(R.id.checkBoxApp).performClick();
        row(activity, names.indexOf("Beta")).findViewById(R.id.checkBoxApp).performClick();
        idle();
    }

    @Test
    public void appsListShowsUserAppsWithBackupStatusAndSize() throws Exception {
        // Alpha_1.0.apk matches Alpha's label and version 1.0, so its row reads backed up;
        // Beta_0.9.apk names another version, so Beta stays at no backup.
        write("Alpha_1.0.apk", 1);
        write("Beta_0.9.apk", 1);
        AllAppsActivity activity = start(new Intent());

        assertEquals(Arrays.asList("App Manager", "Alpha", "Beta"), column(activity, R.id.app_name));
        assertEquals(Arrays.asList("no backup", "backed up", "no backup"), column(activity, R.id.backUpStatus));
        // Index 1 is Alpha, whose APK was written with 300 bytes.
        assertEquals("APK size : 300 B", column(activity, R.id.appSize).get(1));
        assertNotNull(((ImageView) row(activity, 1).findViewById(R.id.app_icon)).getDrawable());

        // Beta uninstalled while shown: its row reads no backup, not the status of the row before.
        shadowOf(app().getPackageManager()).removePackage("com.example.beta");
        AllAppsActivity.appAdapter.e_();
        idle();
        assertEquals(Arrays.asList("no backup", "backed up", "no backup"), column(activity, R.id.backUpStatus));
    }

    @Test
    public void gridMenuSwitchesRowsToTheOtherLayout() {
        AllAppsActivity activity = start(new Intent());
        shadowOf(activity).clickMenuItem(R.id.action_grid);
        idle();
        assertEquals(3, list(activity).getNumColumns());
        // The orientation of the first child tells the two row layouts apart: vertical in the grid
        // and horizontal in the list.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) ((ViewGroup) row(activity, 0)).getChildAt(0)).getOrientation());

        shadowOf(activity).clickMenuItem(R.id.action_grid);
        idle();
        assertEquals(1, list(activity).getNumColumns());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) ((ViewGroup) row(activity, 0)).getChildAt(0)).getOrientation());
    }

    @Test
    public void sortMenuOrdersApps() throws Exception {
        // Gives Beta 500 bytes of cache inside a subfolder, so its cache size comes from the
        // recursive count; Alpha has no cache folder.
        File betaCache = new File(RootShell.Constants.dataDirectory + "com.example.beta/cache/img");
        betaCache.mkdirs();
        Files.write(new File(betaCache, "a").toPath(), new byte[500]);
        AllAppsActivity activity = start(new Intent());

        int[] sorts = {R.id.sort_apk_size, R.id.sort_cache_size, R.id.sort_last_update, R.id.sort_first_install};
        // All sorts are ascending. By APK size Beta comes first (100 < 300), by cache Alpha (none
        // < 500), by last update Beta (980 < 990), and by first install Alpha (10 < 20).
        String[] firsts = {"Beta", "Alpha", "Beta", "Alpha"};
        for (int i = 0; i < sorts.length; i++) {
            shadowOf(activity).clickMenuItem(sorts[i]);
            idle();
            // names drops this app's own row, whose sizes and times are not set by install.
            assertEquals(firsts[i], names(activity).get(0));
        }
        assertEquals(0, AllAppsActivity.directorySize(new File(betaCache, "missing")));
    }

    @Test
    public void comparatorsCountAMissingPackageAsEqual() {
        // A package that is not installed, so the comparators' lookups for it fail; compare must
        // return 0 instead of throwing.
        ApplicationInfo missing = new ApplicationInfo();
        missing.packageName = "com.example.missing";
        ApplicationInfo alpha = app().getPackageManager().getInstalledApplications(0).stream()
                .filter(a -> a.packageName.equals("com.example.alpha")).findFirst().get();
        assertEquals(0, new ApkSizeComparator(app().getPackageManager()).compare(alpha, missing));
        assertEquals(0, new FirstInstallComparator(app().getPackageManager()).compare(missing, alpha));
        assertEquals(0, new LastUpdateComparator(app().getPackageManager()).compare(alpha, missing));
    }

    @Test
    public void selectionStartsAndEndsTheActionMode() {
        AllAppsActivity activity = start(new Intent());
        // The checkbox on row 1 (Alpha) starts the action mode with 1 selected; the tap on row 2
        // adds Beta.
        row(activity, 1).findViewById(R.id.checkBoxApp).performClick();
        idle();
        assertTrue(texts(activity).contains("1 selected"));
        row(activity, 2).performClick();
        idle();
        assertTrue(texts(activity).contains("2 selected"));
        // A long press on a row that is already selected keeps it selected, so the count stays 2;
        // the tap after it clears row 1.
        row(activity, 2).performLongClick();
        idle();
        assertTrue(texts(activity).contains("2 selected"));
        row(activity, 1).performClick();
        idle();
        assertTrue(texts(activity).contains("1 selected"));

        // Select all picks all three rows, this app's own row included.
        click(activity, "Select all");
        assertTrue(texts(activity).contains("3 selected"));
        assertEquals(3, AllAppsActivity.appAdapter.getSelectedCount());

        // Tapping each selected row clears it, and reaching zero ends the action mode.
        row(activity, 0).performClick();
        row(activity, 1).performClick();
        row(activity, 2).performClick();
        idle();
        assertNull(AllAppsActivity.actionMode);
        assertEquals(0, AllAppsActivity.appAdapter.getSelectedCount());
    }

    @Test
    public void backupCopiesSelectedApksAndRowsReadBackedUp() throws Exception {
        // With storage granted, Backup starts the service instead of showing the denied snackbar.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AllAppsActivity activity = start(new Intent());
        // An uninstall job ran before in the same session.
        app().startService(new Intent(app(), ForegroundService.class).setAction(RootShell.Constants.uninstallAction));
        // Nothing is selected yet, so this uninstall job acts on no app; the backup below must
        // still work after it.
        runService();
        selectBoth(activity);
        click(activity, "Backup");
        runService();

        // The copies have the sizes of the installed APKs and are named label_1.0.apk.
        assertEquals(300, new File(backupDir(), "Alpha_1.0.apk").length());
        assertEquals(100, new File(backupDir(), "Beta_1.0.apk").length());
        // After the job, this app's own row still reads no backup, while both copied apps read
        // backed up.
        assertEquals(Arrays.asList("no backup", "backed up", "backed up"), column(activity, R.id.backUpStatus));
        assertNull(AllAppsActivity.actionMode);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(notifications).getNotification(103);
        assertEquals("Backup created", done.extras.getString(Notification.EXTRA_TEXT));
        // The notification's intent carries backupAction, which makes onCreate open the backups
        // list.
        assertEquals(RootShell.Constants.backupAction,
                shadowOf(done.contentIntent).getSavedIntent().getStringExtra("notification_intent_task"));

        // A sticky restart after the process was killed brings a null intent: the service stops.
        ForegroundService restarted = Robolectric.buildService(ForegroundService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void backupAndShareWithoutPermissionShowTheRedSnackbar() {
        AllAppsActivity activity = start(new Intent());
        selectBoth(activity);
        // Without the permission neither item starts any work; each one shows a red snackbar
        // instead.
        click(activity, "Backup");
        click(activity, "Share");

        assertTrue(texts(activity).contains("Backup failed: storage permission denied"));
        assertTrue(texts(activity).contains("Share failed: storage permission denied"));
        TextView bar = activity.findViewById(R.id.snackbar_text);
        assertEquals(Color.RED, bar.getCurrentTextColor());
        assertNull(shadowOf(app()).getNextStartedService());
        // The permission request was made in onCreate and was captured by Screens.start.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, lastRequestedPermission.requestedPermissions);
    }

    @Test
    public void shareSendsTheSelectedApksThroughTheProvider() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AllAppsActivity activity = start(new Intent());
        selectBoth(activity);
        click(activity, "Share");

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // URI 0 is Alpha, the lower position, so reading it gives Alpha's 300 bytes.
        assertEquals("com.teltania.appmanager.provider", uris.get(0).getAuthority());
        assertEquals(300, read(uris.get(0)).length);
    }

    @Test
    public void uninstallWithoutRootOpensTheSystemScreenForEachApp() {
        assertFalse(RootShell.isRootGranted());
        AllAppsActivity activity = start(new Intent());
        selectBoth(activity);
        click(activity, "Uninstall");

        Intent first = shadowOf(activity).getNextStartedActivity();
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, first.getAction());
        // Compared as sets, so the test does not fix the order of the two delete screens.
        assertEquals(new HashSet<>(Arrays.asList("package:com.example.alpha", "package:com.example.beta")),
                new HashSet<>(Arrays.asList(first.getDataString(), second.getDataString())));
    }

    @Test
    public void backupsListShowsApkFilesWithIcons() throws Exception {
        // A real APK is copied in as a backup so that its icon can load. The zero-filled Broken
        // file gives no icon, and notes.txt is left out because it does not end in .apk.
        Files.copy(new File(app().getApplicationInfo().sourceDir).toPath(), new File(backupDir(), "App Manager_1.0.apk").toPath());
        write("Broken_1.0.apk", 10);
        write("notes.txt", 10);
        AllAppsActivity activity = start(new Intent());
        showBackups(activity);

        assertEquals(Arrays.asList("App Manager_1.0.apk", "Broken_1.0.apk"), column(activity, R.id.backup_appName));
        assertNotNull(((ImageView) row(activity, 0).findViewById(R.id.backup_appIcon)).getDrawable());
        assertNull(((ImageView) row(activity, 1).findViewById(R.id.backup_appIcon)).getDrawable());
    }

    @Test
    public void notificationExtraOpensTheBackupsListWithItsEmptyView() {
        // With backupAction in the extra and no files in the folder, the backups list opens empty.
        AllAppsActivity activity = start(new Intent().putExtra("notification_intent_task", RootShell.Constants.backupAction));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());
        assertTrue(texts(activity).contains("No backups"));
    }

    @Test
    public void deleteRemovesSelectedBackupsAfterConfirming() throws Exception {
        write("Alpha_1.0.apk", 1);
        write("Beta_1.0.apk", 1);
        AllAppsActivity activity = start(new Intent());
        showBackups(activity);
        row(activity, 0).findViewById(R.id.checkBoxBackup).performClick();
        row(activity, 1).findViewById(R.id.checkBoxBackup).performClick();
        idle();
        click(activity, "Delete");
        // Delete asks for confirmation first; the positive button runs the removal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0, backupDir().list().length);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertNull(AllAppsActivity.actionMode);
    }

    @Test
    public void installWithoutRootOpensTheInstallerForEachBackup() throws Exception {
        write("Alpha_1.0.apk", 7);
        AllAppsActivity activity = start(new Intent());
        showBackups(activity);
        // The long press selects the only backup; without root, Install goes to the system
        // installer.
        row(activity, 0).performLongClick();
        idle();
        click(activity, "Install");

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer URI reads back the 7 bytes written, so it points at that backup.
        assertEquals(7, read(install.getData()).length);
        assertNull(AllAppsActivity.actionMode);
    }

    @Test
    public void progressBroadcastsShowAndHideTheBarAndRefreshTheLists() throws Exception {
        AllAppsActivity activity = start(new Intent());
        showBackups(activity);
        app().sendBroadcast(new Intent("INSTALL_PROGRESS_BAR"));
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());

        // Written after the list was shown, so it appears only once HIDE_PROGRESS_BAR makes the
        // screen rescan the folder.
        write("Alpha_1.0.apk", 1);
        app().sendBroadcast(new Intent("HIDE_PROGRESS_BAR"));
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(Arrays.asList("Alpha_1.0.apk"), column(activity, R.id.backup_appName));
    }
}
