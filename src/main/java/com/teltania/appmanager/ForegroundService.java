/*
 * Every job follows the same path: point the shared mainIntent at AllAppsActivity with the job's
 * action as the notification_intent_task extra, wrap it in a PendingIntent, enter the foreground
 * under Constants.foregroundRequestCode, then run a static AllAppsActivity method on an AsyncTask.
 * The branches differ in channel id, texts, work method, progress action and result notification
 * id, and the install branch also leaves appAdapter alone. onCreate runs before any start and
 * creates mainIntent, broadcastIntent and, on Android O and later, the channels whose ids the
 * branches name.
 */
package com.teltania.appmanager;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.w;

import com.teltania.appmanager.root.RootShell.Constants;

/**
 * Runs uninstall, backup or install of the current selection as a foreground service, chosen by
 * the start intent's action. Every job shows an ongoing notification, broadcasts a progress action
 * and does its work on an AsyncTask. It then broadcasts HIDE_PROGRESS_BAR, leaves the foreground
 * and stops itself if no later job was started, and posts a result notification.
 */
public class ForegroundService extends Service {

    /**
     * One instance reused by every job; each branch rewrites its action, flags and extra before
     * building its PendingIntent.
     */
    Intent mainIntent;
    /**
     * Reused for every broadcast; its action is set just before each send, and it carries no
     * extras.
     */
    Intent broadcastIntent;
    /**
     * These stay null before Android O, where no channels are created.
     */
    NotificationChannel uninstallChannel, installChannel, backupChannel;
    private String uninstallChannelName, installChannelName, backupChannelName;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mainIntent = new Intent(this, AllAppsActivity.class);
        broadcastIntent = new Intent();

        uninstallChannelName = getResources().getString(R.string.un_install_channel_name);
        installChannelName = getResources().getString(R.string.install_channel_name);
        backupChannelName = getResources().getString(R.string.backup_channel_name);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // createNotificationChannel with an id that already exists leaves that channel's
        // importance, lights and vibration as they were, so edits to these settings do not reach
        // users who already have the channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // This id string must match the one given when building uninstall notifications in
            // onStartCommand.
            uninstallChannel = new NotificationChannel("un_install_channel_id", uninstallChannelName, NotificationManager.IMPORTANCE_MIN);
            uninstallChannel.enableLights(true);
            uninstallChannel.setLightColor(Color.RED);
            uninstallChannel.enableVibration(true);
            uninstallChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(uninstallChannel);

            installChannel = new NotificationChannel("install_channel_id", installChannelName, NotificationManager.IMPORTANCE_MIN);
            installChannel.enableLights(true);
            installChannel.setLightColor(Color.RED);
            installChannel.enableVibration(true);
            installChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(installChannel);

            backupChannel = new NotificationChannel("backup_channel_id", backupChannelName, NotificationManager.IMPORTANCE_MIN);
            backupChannel.enableLights(true);
            backupChannel.setLightColor(Color.RED);
            backupChannel.enableVibration(true);
            backupChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(backupChannel);
        }

        super.onCreate();
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed comes with a null intent and no job left.
        if (intent == null) {
            // stopSelf(startId) stops the service only if no newer start has arrived since.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Jobs are told apart by action alone; the action must be non-null, since equals is called
        // on it.
        if (intent.getAction().equals(Constants.uninstallAction)) {
            mainIntent.setAction(Constants.mainAction);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainIntent.putExtra("notification_intent_task", Constants.uninstallAction);
            // Every job builds this PendingIntent with request code 0 and the same action and
            // component, so all of them share one PendingIntent; FLAG_UPDATE_CURRENT then makes
            // every posted notification carry the extra of the most recently started job.
            final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            final Notification notification;
            // From Lollipop the notification uses R.drawable.ic_notification and the #009688
            // color; earlier versions get the launcher mipmap and no color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification = new w.b(this, "un_install_channel_id")
                        .a(getString(R.string.uninstall_message))
                        .a(R.drawable.ic_notification)
                        .a(pendingIntent)
                        .b(true)
                        .b(Color.parseColor("#009688")).b();
            } else {
                notification = new w.b(this, "un_install_channel_id")
                        .a(getString(R.string.uninstall_message))
                        .a(R.mipmap.ic_launcher)
                        .a(pendingIntent)
                        .b(true).b();
            }

            // All three jobs use this same id, so starting a job replaces the ongoing notification
            // of one still running.
            startForeground(Constants.foregroundRequestCode, notification);

            // Uninstalls the selected apps off the main thread, then posts a result notification
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // It takes no arguments, so which apps are removed is decided inside
                    // AllAppsActivity.
                    AllAppsActivity.uninstallSelectedApps();
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    // onPreExecute and onPostExecute run on the main thread, so broadcastIntent is
                    // only changed there and never from the worker thread.
                    broadcastIntent.setAction("UNINSTALL_PROGRESS_BAR");
                    sendBroadcast(broadcastIntent);
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Void param) {
                    broadcastIntent.setAction("HIDE_PROGRESS_BAR");
                    sendBroadcast(broadcastIntent);
                    // A job started after this one keeps the service in the foreground.
                    if (stopSelfResult(startId)) {
                        // stopForeground(true) removes the ongoing notification; the result
                        // notification is posted after this, so it is not removed along with it.
                        stopForeground(true);
                    }
                    // Runs on the main thread; AllAppsActivity.appAdapter must be non-null by now,
                    // since it is not checked the way actionMode is.
                    AllAppsActivity.appAdapter.e_();
                    if (AllAppsActivity.actionMode != null) {
                        AllAppsActivity.actionMode.c();
                    }
                    Notification notification;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        notification = new w.b(ForegroundService.this, "un_install_channel_id")
                                .a(getString(R.string.app_name))
                                .b(getString(R.string.uninstall_success))
                                .a(R.drawable.ic_notification)
                                .a(pendingIntent).b(Color.parseColor("#009688"))
                                .c(true).a(true).b();
                    } else {
                        notification = new w.b(ForegroundService.this, "un_install_channel_id")
                                .a(getString(R.string.app_name))
                                .b(getString(R.string.uninstall_success))
                                .a(R.mipmap.ic_launcher).a(pendingIntent)
                                .c(true).a(true).b();
                    }

                    // The manager is looked up again here because the one from onCreate was only a
                    // local variable.
                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);

                    // Each job kind has its own fixed result id (102, 103, 104), so a new result
                    // replaces only the previous result of the same kind.
                    notificationManager.notify(102, notification);

                    super.onPostExecute(param);
                }
            }.execute();
        } else if (intent.getAction().equals(Constants.backupAction)) {
            mainIntent.setAction(Constants.mainAction);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainIntent.putExtra("notification_intent_task", Constants.backupAction);
            final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            final Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification = new w.b(this, "backup_channel_id")
                        .a(getString(R.string.creating_backup))
                        .a(R.drawable.ic_notification)
                        .a(pendingIntent)
                        .b(Color.parseColor("#009688"))
                        .b(true).b();
            } else {
                notification = new w.b(this, "backup_channel_id")
                        .a(getString(R.string.creating_backup))
                        .a(R.mipmap.ic_launcher)
                        .a(pendingIntent)
                        .b(true).b();
            }

            startForeground(Constants.foregroundRequestCode, notification);

            // Backs up the selected apps off the main thread, then posts a result notification
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // It receives the service as its Context, unlike the other two work methods.
                    AllAppsActivity.backupSelected(ForegroundService.this);
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    // Each job sends its own start action, but HIDE_PROGRESS_BAR is sent for every
                    // job kind, so a receiver cannot tell from it which job ended.
                    broadcastIntent.setAction("BACKUP_PROGRESS_BAR");
                    sendBroadcast(broadcastIntent);
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Void param) {
                    broadcastIntent.setAction("HIDE_PROGRESS_BAR");
                    sendBroadcast(broadcastIntent);
                    // stopSelfResult is true only for the latest start id: if backup starts as id
                    // 1 and uninstall as id 2, backup finishes first and gets false, and only
                    // uninstall's finish stops the service.
                    if (stopSelfResult(startId)) {
                        stopForeground(true);
                    }
                    AllAppsActivity.appAdapter.e_();
                    if (AllAppsActivity.actionMode != null) {
                        AllAppsActivity.actionMode.c();
                    }

                    Notification notification;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        notification = new w.b(ForegroundService.this, "backup_channel_id")
                                .a(getString(R.string.app_name))
                                .b(getString(R.string.backup_success_msg))
                                .a(R.drawable.ic_notification)
                                .a(pendingIntent)
                                .c(true)
                                .b(Color.parseColor("#009688"))
                                .a(true)
                                .b();
                    } else {
                        notification = new w.b(ForegroundService.this, "backup_channel_id")
                                .a(getString(R.string.app_name))
                                .b(getString(R.string.backup_success_msg))
                                .a(R.mipmap.ic_launcher)
                                .a(pendingIntent)
                                .c(true).a(true)
                                .b();
                    }

                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);

                    notificationManager.notify(103, notification);

                    super.onPostExecute(param);
                }
            }.execute();
        } else if (intent.getAction().equals(Constants.installAction)) {
            mainIntent.setAction(Constants.mainAction);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainIntent.putExtra("notification_intent_task", Constants.installAction);
            final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            final Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification = new w.b(this, "install_channel_id")
                        .a(getString(R.string.install_message))
                        .a(R.drawable.ic_notification)
                        .a(pendingIntent)
                        .b(true)
                        .b(Color.parseColor("#009688")).b();
            } else {
                notification = new w.b(this, "install_channel_id")
                        .a(getString(R.string.install_message))
                        .a(R.mipmap.ic_launcher)
                        .a(pendingIntent)
                        .b(true).b();
            }

            startForeground(Constants.foregroundRequestCode, notification);

            // Installs the selected backups off the main thread, then posts a result notification
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    AllAppsActivity.installSelectedBackups();
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    broadcastIntent.setAction("INSTALL_PROGRESS_BAR");
                    sendBroadcast(broadcastIntent);
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Void param) {
                    broadcastIntent.setAction("HIDE_PROGRESS_BAR");
                    sendBroadcast(broadcastIntent);
                    if (stopSelfResult(startId)) {
                        stopForeground(true);
                    }
                    // Unlike the other two jobs, the install job never calls
                    // AllAppsActivity.appAdapter.
                    if (AllAppsActivity.actionMode != null) {
                        AllAppsActivity.actionMode.c();
                    }
                    Notification notification;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        notification = new w.b(ForegroundService.this, "install_channel_id")
                                .a(getString(R.string.app_name))
                                .b(getString(R.string.install_success))
                                .a(R.drawable.ic_notification)
                                .a(pendingIntent).b(Color.parseColor("#009688"))
                                .c(true).a(true).b();
                    } else {
                        notification = new w.b(ForegroundService.this, "install_channel_id")
                                .a(getString(R.string.app_name))
                                .b(getString(R.string.install_success))
                                .a(R.mipmap.ic_launcher).a(pendingIntent)
                                .c(true).a(true).b();
                    }

                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);

                    notificationManager.notify(104, notification);

                    super.onPostExecute(param);
                }
            }.execute();
        }
        // START_STICKY has the system recreate the service if its process is killed; the
        // interrupted job is not resumed. An action matching none of the three also returns here,
        // without entering the foreground or stopping the service.
        return START_STICKY;
    }
}
