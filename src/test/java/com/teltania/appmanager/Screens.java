/*
 * Shared helpers for the tests: they install test packages, start the main screen with reset
 * static state, run ForegroundService jobs and read what is on screen. Background work waits on a
 * paused executor and runs only when runService drains it. The main looper is then idled, so
 * broadcasts and posted UI work are handled before the assertions. Rows are the RecyclerView's
 * current children, so a position is the index of a laid-out row.
 */
package com.teltania.appmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Test helpers: installed apps, the main screen, what it shows, and the service's jobs run to the end. */
final class Screens {
    /**
     * start sets this as the AsyncTask executor; queued tasks wait here until runAll is called.
     */
    static final PausedExecutorService executor = new PausedExecutorService();
    /** What the screen asked for on its start; its intent is cleared from the started activities. */
    static ShadowActivity.PermissionsRequest lastRequestedPermission;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An app whose APK file has the given size, installed at time and updated at 1000 - time. */
    static void install(String packageName, String label, int apkBytes, long time, int flags) throws IOException {
        // The APK is a zero-filled file of apkBytes bytes in the cache folder, so size checks read
        // that same number back.
        File apk = new File(app().getCacheDir(), packageName + ".apk");
        Files.write(apk.toPath(), new byte[apkBytes]);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Every package gets version 1.0, which backup names such as Alpha_1.0.apk rely on.
        info.versionName = "1.0";
        info.firstInstallTime = time;
        info.lastUpdateTime = 1000 - time;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.flags = flags;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    static File backupDir() {
        // The same folder that onCreate sets as the backup path; it is created so that tests can
        // write into it before the screen starts.
        File dir = new File(Environment.getExternalStorageDirectory(), "AppManager");
        dir.mkdirs();
        return dir;
    }

    static AllAppsActivity start(Intent intent) {
        // Statics outlive an activity, so they are reset to the list layout with no action mode
        // before each start.
        AllAppsActivity.gridView = false;
        AllAppsActivity.actionMode = null;
        ShadowPausedAsyncTask.overrideExecutor(executor);
        AllAppsActivity activity = Robolectric.buildActivity(AllAppsActivity.class, intent).setup().get();
        idle();
        lastRequestedPermission = shadowOf(activity).getLastRequestedPermission();
        // Cleared so that tests see only the activities started by their own actions.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    static void showBackups(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_switch_list);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the service with the intent the screen started, and runs its job to the end. */
    static void runService() {
        // Consumes the intent the screen started; startCommand passes flags 0 and start id 1.
        Intent intent = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1);
        // Runs the queued job, then idles so that its broadcasts and notifications are handled.
        executor.runAll();
        idle();
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    static View row(Activity activity, int position) {
        return list(activity).getChildAt(position);
    }

    /** The text of the view with the id in each row, in order. */
    static List<String> column(Activity activity, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            texts.add(((TextView) row(activity, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static List<String> texts(Activity activity) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** Clicks the shown view with the text, or the row that holds it. */
    static void click(Activity activity, String text) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (TextView view : views) {
            if (view.getText().toString().equals(text)) {
                View target = view;
                // Climbs from the text to the nearest ancestor that has a click listener, such as
                // a row or a menu item; if none has one, the top view is clicked.
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    private static void collect(View view, List<TextView> views) {
        // Hidden subtrees are skipped, so a gone empty view or list adds no text and cannot be
        // clicked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            views.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
