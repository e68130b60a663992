/*
 * Handles the contextual menu used while installed apps are multi-selected: a(b, Menu) inflates
 * multi_select_menu, b(b, Menu) pins its four items to the bar, and a(b, MenuItem) routes each
 * click. Uninstall and backup start ForegroundService through one shared intent whose action is
 * set just before each start. Uninstall falls back to AllAppsActivity.uninstallSelected when root
 * is not granted. Backup and share first require the WRITE_EXTERNAL_STORAGE permission and
 * otherwise show a red Snackbar. a(b) clears the selection and stops the service through that same
 * intent.
 */
package com.teltania.appmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.app.a;
import android.support.v7.view.b;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.teltania.appmanager.root.RootShell;

import java.util.List;

public class MultiSelectCallback implements b.a
{
	private Context context;
	private AppListAdapter selection;
	private List<ApplicationInfo> apps;
	/**
	 * Reused for every start; setAction overwrites the previous action each time.
	 */
	private Intent serviceIntent;
    private AllAppsActivity activity;
	private Activity hostActivity;


	public MultiSelectCallback(Context context, AppListAdapter selection, List<ApplicationInfo> apps, Activity host)
    {
		this.context = context;
		this.selection = selection;
		this.apps = apps;
		this.serviceIntent = new Intent(context,ForegroundService.class);
		this.activity = new AllAppsActivity();
		this.hostActivity = host;
	}

	@Override
	public void a(final b mode)
    {
		selection.clearSelection();
		activity.clearActionMode();
		// stopService matches by component, so ForegroundService is stopped whatever action was
		// set last.
		this.context.stopService(serviceIntent);
	}

	@Override
	public boolean a(b mode, Menu menu)
    {
		mode.a().inflate(R.menu.multi_select_menu,menu);
		return true;
	}

	@Override
	public boolean a(b mode, MenuItem item)
    {
		switch(item.getItemId()){

			case R.id.action_uninstall:
				// We can either delete apps using root or by using intents
				if(RootShell.isRootGranted())
                {
					// With root, the intent carries only uninstallAction; no list of apps is
					// attached here.
					serviceIntent.setAction(RootShell.Constants.uninstallAction);
					this.context.startService(serviceIntent);
				}
                else
                {
					// Without root, hostActivity is passed rather than context.
					AllAppsActivity.uninstallSelected(this.hostActivity);
				}
				break;

			case R.id.action_backup:

                // Any result other than PERMISSION_GRANTED starts nothing and shows the failure
                // Snackbar instead.
                if (a.b(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
					serviceIntent.setAction(RootShell.Constants.backupAction);
					this.context.startService(serviceIntent);

				}
                else
                {
					Snackbar snackbar = Snackbar.a(AllAppsActivity.rootLayout,context.getString(R.string.backup_unsuccessful_msg), Snackbar.LENGTH_LONG);
					// The message view is found by R.id.snackbar_text so that only its text turns
					// red.
					TextView tv = snackbar.d().findViewById(R.id.snackbar_text);
					tv.setTextColor(Color.RED);
					snackbar.e();
				}

				break;

			case R.id.action_share:
                if (a.b(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
					// Sharing runs through AllAppsActivity directly, without the service.
					AllAppsActivity.shareSelected(this.context);
				}
                else
                {
					Snackbar snackbar = Snackbar.a(AllAppsActivity.rootLayout,context.getString(R.string.share_failed), Snackbar.LENGTH_LONG);
					TextView tv = snackbar.d().findViewById(R.id.snackbar_text);
					tv.setTextColor(Color.RED);
					snackbar.e();
				}

				break;

			case R.id.action_select_all:

				// selection.clearSelection() runs once before the loop, then toggleSelection(i) for every index below
				// selection.a().
				selection.clearSelection();
                for (int i=0;i<selection.a();i++)
                {
                    selection.toggleSelection(i);
                    // The count comes from AllAppsActivity.appAdapter, not from the selection
                    // field.
                    AllAppsActivity.actionMode.b(String.valueOf(AllAppsActivity.appAdapter.getSelectedCount())+" "+context.getString(R.string.selected));
                }

				break;
		}
		// Returns false after any item.
		return false;
	}

	@Override
	public boolean b(b mode, Menu menu)
    {
		MenuItem uninstallItem = menu.findItem(R.id.action_uninstall);
		uninstallItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem backupItem = menu.findItem(R.id.action_backup);
		backupItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem shareItem = menu.findItem(R.id.action_share);
		shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem selectItem = menu.findItem(R.id.action_select_all);
        selectItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

}
