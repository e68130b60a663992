/*
 * Shows either the installed apps without FLAG_SYSTEM or the .apk files in the backup folder, in
 * one RecyclerView whose adapter is swapped between the two lists. Taps and long presses go
 * through select, which keeps the selection of the active adapter and starts an action mode with a
 * callback for the list being shown. Backup, and uninstall or install with root, run in
 * ForegroundService, which calls the static methods here. Those methods read the selection from
 * the static adapters, apps and backupFiles, so all of these must come from the screen's latest
 * onCreate. Progress broadcasts show the bar, and HIDE_PROGRESS_BAR rebinds the apps and rescans
 * the backups.
 */
package com.teltania.appmanager;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.a;
import android.support.v4.content.FileProvider;
import android.support.v7.view.b;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.teltania.appmanager.root.RootShell;
import com.teltania.appmanager.root.RootShell.Constants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The main screen: the installed apps that are not system apps, or the backups in
 * Constants.backupPath. A selection starts an action mode whose jobs run here or through
 * ForegroundService, which reads the selection from the static members.
 */
public class AllAppsActivity extends Activity {
    /**
     * Read by showList for the column count: 3 when true, else 1. Being static, the choice carries
     * over to later instances of the screen.
     */
    public static boolean gridView;
    public static RelativeLayout rootLayout;
    /**
     * Null while no selection mode is open; select starts one only when this is null, and
     * clearActionMode sets it back.
     */
    public static b actionMode;
    /**
     * Static so that the static job methods can read its selection.
     */
    public static AppListAdapter appAdapter;
    /**
     * The apps in the order the apps list shows them; selections are positions in it.
     */
    private static List<ApplicationInfo> apps = new ArrayList<>();
    private static BackupListAdapter backupAdapter;
    /**
     * Shared with backupAdapter and BackupActionCallback, which delete from it.
     */
    private static final ArrayList<String> backupFiles = new ArrayList<>();

    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private ProgressBar progressBar;
    /**
     * Which list is shown; select uses it to pick the adapter, and loadBackups uses it to decide
     * whether the empty view may appear.
     */
    private boolean showingBackups;

    /**
     * Any of the three progress actions shows the bar. HIDE_PROGRESS_BAR hides it and refreshes
     * both lists, so apps removed by a root uninstall leave the shown list only at that point.
     */
    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("HIDE_PROGRESS_BAR".equals(intent.getAction())) {
                progressBar.setVisibility(View.GONE);
                appAdapter.setApps(apps);
                loadBackups();
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before loadBackups runs through showList at the end of onCreate, and before
        // any job reads it.
        Constants.backupPath = Environment.getExternalStorageDirectory() + File.separator + "AppManager";
        setContentView(R.layout.activity_all_apps);
        rootLayout = findViewById(R.id.root_layout);
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_view);
        progressBar = findViewById(R.id.progress_bar);

        // Only asks for the storage permission, with request code 1, when it is not granted; the
        // list loads either way.
        if (a.b(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // A new list on each create, so the adapters and callbacks made below share this instance
        // with the static methods.
        apps = new ArrayList<>();
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(info);
            }
        }

        // Checkbox clicks on either list count as taps, so they toggle the row just as a row click
        // does.
        ItemCallback checkBoxCallback = new ItemCallback() {
            @Override
            public void onItemClick(View view, int position) {
                select(position, false);
            }
        };
        // Both adapters get the same callback; which one is live depends on the adapter that
        // showList sets.
        appAdapter = new AppListAdapter(this, apps, checkBoxCallback);
        backupAdapter = new BackupListAdapter(backupFiles, checkBoxCallback, this);

        ItemClickSupport.from(recyclerView).setOnItemClickListener(new ItemClickSupport.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView rv, int pos, View v) {
                select(pos, false);
            }
        }).setOnItemLongClickListener(new ItemClickSupport.ItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView rv, int pos, View v) {
                // A long press always selects and returns true to mark the press as handled.
                select(pos, true);
                return true;
            }
        });

        // One receiver handles all four actions; it is unregistered in onDestroy, so broadcasts
        // that come after the screen is gone do not reach it.
        IntentFilter filter = new IntentFilter("HIDE_PROGRESS_BAR");
        filter.addAction("UNINSTALL_PROGRESS_BAR");
        filter.addAction("BACKUP_PROGRESS_BAR");
        filter.addAction("INSTALL_PROGRESS_BAR");
        registerReceiver(progressReceiver, filter);

        String task = getIntent().getStringExtra("notification_intent_task");
        // A notification for a backup or install job opens the backups list; any other task, or
        // none, opens the apps list.
        showList(Constants.backupAction.equals(task) || Constants.installAction.equals(task));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(progressReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_switch_list:
                showList(!showingBackups);
                // Read after showList has flipped showingBackups, so the title names the list that
                // the next press will show.
                item.setTitle(showingBackups ? R.string.show_apps : R.string.show_backups);
                return true;
            case R.id.action_grid:
                // Flips the layout and rebuilds through showList so that new holders use it,
                // keeping the list that was shown.
                gridView = !gridView;
                showList(showingBackups);
                return true;
            // The sort items reorder only the apps list, even while the backups are shown.
            case R.id.sort_apk_size:
                sort(new ApkSizeComparator(getPackageManager()));
                return true;
            case R.id.sort_cache_size:
                sort(new CacheSizeComparator());
                return true;
            case R.id.sort_first_install:
                sort(new FirstInstallComparator(getPackageManager()));
                return true;
            case R.id.sort_last_update:
                sort(new LastUpdateComparator(getPackageManager()));
                return true;
            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The action mode has ended.
     */
    public void clearActionMode() {
        actionMode = null;
    }

    private void sort(Comparator comparator) {
        // Sorts the shared apps list in place, so the static job methods see the new order, then
        // rebinds the adapter.
        Collections.sort(apps, comparator);
        appAdapter.setApps(apps);
    }

    /**
     * Shows the apps or the backups; setting the adapter again makes holders in the current layout.
     */
    private void showList(boolean backups) {
        if (actionMode != null) {
            // An open action mode is handed c before the adapter changes, since its callback
            // belongs to the list being left.
            actionMode.c();
        }
        showingBackups = backups;
        recyclerView.setNumColumns(gridView ? 3 : 1);
        recyclerView.setAdapter(backups ? backupAdapter : appAdapter);
        // Rescans so the backups list is current and the empty view matches the list now shown.
        loadBackups();
    }

    private void loadBackups() {
        backupFiles.clear();
        // File.list returns null when the folder is missing or unreadable, which leaves the list
        // empty.
        String[] names = new File(Constants.backupPath).list();
        if (names != null) {
            for (String name : names) {
                if (name.endsWith(".apk")) {
                    backupFiles.add(name);
                }
            }
        }
        // Natural String order, uppercase before lowercase: Beta_1.0.apk, Alpha_1.0.apk and
        // notes.txt become Alpha_1.0.apk, Beta_1.0.apk.
        Collections.sort(backupFiles);
        backupAdapter.e_();
        // The empty view replaces the list only on the backups screen; an empty apps list still
        // shows the RecyclerView.
        boolean empty = showingBackups && backupFiles.isEmpty();
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * A tap toggles the row, a long press selects it; the first selection starts the action mode
     * and none left finishes it.
     */
    private void select(int position, boolean longPress) {
        int count;
        if (showingBackups) {
            // A long press on a row that is already selected leaves it selected, so the count
            // stays the same; a tap on that row clears it.
            if (longPress) {
                backupAdapter.setItemSelected(position, true);
            } else {
                backupAdapter.toggleSelection(position);
            }
            count = backupAdapter.getSelectedCount();
        } else {
            if (longPress) {
                appAdapter.setItemSelected(position, true);
            } else {
                appAdapter.toggleSelection(position);
            }
            count = appAdapter.getSelectedCount();
        }
        // The callback is chosen once, by the list shown at the first selection. For example, a
        // long press on backup row 0 with nothing selected gives count 1 and starts
        // BackupActionCallback.
        if (actionMode == null && count > 0) {
            actionMode = b.start(this, showingBackups
                    ? new BackupActionCallback(recyclerView, emptyView, this, backupAdapter, backupFiles)
                    : new MultiSelectCallback(this, appAdapter, apps, this));
        }
        if (actionMode != null) {
            if (count == 0) {
                actionMode.c();
            } else {
                actionMode.b(count + " " + getString(R.string.selected));
            }
        }
    }

    private static List<ApplicationInfo> selectedApps() {
        // Maps each selected position to the app at that index in apps. SparseBooleanArray keys
        // come back in ascending order, so selecting positions 2 and then 1 gives apps[1] before
        // apps[2].
        SparseBooleanArray selected = appAdapter.getSelectedItems();
        List<ApplicationInfo> list = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {
            list.add(apps.get(selected.keyAt(i)));
        }
        return list;
    }

    /**
     * Bytes of all files under the folder; 0 where it is missing.
     */
    public static long directorySize(File directory) {
        // Example: a folder that holds img/a of 500 bytes gives 500. A missing path, or a plain
        // file, gives 0, since listFiles returns null for both.
        long size = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? directorySize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * Without root: the system uninstall screen for each selected app.
     */
    public static void uninstallSelected(Activity activity) {
        // Starts one ACTION_DELETE intent per app, back to back, each naming the app's package.
        for (ApplicationInfo app : selectedApps()) {
            activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.packageName)));
        }
    }

    public static void shareSelected(Context context) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ApplicationInfo app : selectedApps()) {
            // Each URI is built from the authority packageName + ".provider" and the APK's public
            // path; the read grant flag below lets the receiving app open them.
            uris.add(FileProvider.a(context, context.getPackageName() + ".provider", new File(app.publicSourceDir)));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("application/vnd.android.package-archive")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(share);
    }

    /**
     * With root, from ForegroundService: uninstalls each selected app, which then leaves the list.
     */
    public static void uninstallSelectedApps() {
        // selectedApps is read once before the loop, so removing from apps inside it does not
        // shift the positions already used. The rows disappear on screen only when
        // HIDE_PROGRESS_BAR rebinds the adapter.
        for (ApplicationInfo app : selectedApps()) {
            RootShell.runAsRoot("pm uninstall " + app.packageName);
            apps.remove(app);
        }
    }

    /**
     * From ForegroundService: copies each selected APK to backupPath as label_versionName.apk, the
     * name AppListAdapter reads the status from.
     */
    public static void backupSelected(Context context) {
        PackageManager pm = context.getPackageManager();
        // The result of mkdirs is not checked; if the folder is still missing, each copy fails and
        // is caught below.
        new File(Constants.backupPath).mkdirs();
        for (ApplicationInfo app : selectedApps()) {
            try {
                // Example: label Alpha with versionName 1.0 gives Alpha_1.0.apk; an earlier backup
                // of the same version is overwritten.
                String name = app.loadLabel(pm) + "_" + pm.getPackageInfo(app.packageName, 0).versionName + ".apk";
                Files.copy(new File(app.sourceDir).toPath(), new File(Constants.backupPath, name).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (PackageManager.NameNotFoundException | IOException e) {
                // A failing app is logged, and the remaining apps are still backed up.
                e.printStackTrace();
            }
        }
    }

    /**
     * With root, from ForegroundService: installs each selected backup file.
     */
    public static void installSelectedBackups() {
        // Positions index backupFiles, so it must still be in the order loadBackups last left it.
        SparseBooleanArray selected = backupAdapter.getSelectedItems();
        for (int i = 0; i < selected.size(); i++) {
            // The path is quoted for the shell so that a name with a space stays one argument; -r
            // lets pm replace an installed app.
            RootShell.runAsRoot("pm install -r \"" + Constants.backupPath + "/" + backupFiles.get(selected.keyAt(i)) + "\"");
        }
    }
}
