/*
 * Drives the contextual menu for the backup list: a(b, Menu) inflates menu_backup, b(b, Menu) pins
 * its delete, select-all and install items to the bar, and a(b, MenuItem) acts on the positions
 * flagged in the adapter's SparseBooleanArray. Delete asks for confirmation in a dialog, then
 * removes each selected file from backupDir and its name from backupFileNames, and switches
 * between recyclerView and emptyView depending on whether any names remain. Install either hands
 * off to ForegroundService with the install action when root is granted, or opens each selected
 * file with a package-archive view intent. a(b) clears the adapter's selection.
 */
package com.teltania.appmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.view.b;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.f;
import com.teltania.appmanager.root.RootShell;

import java.io.File;
import java.util.ArrayList;

public class BackupActionCallback implements b.a
{
	private Context context;
	private BackupListAdapter selection;
	/**
	 * The caller's list, changed in place when backups are deleted; its indices are looked up with
	 * the selection keys.
	 */
	private ArrayList<String> backupFileNames;
	private AllAppsActivity activity;
	private Intent serviceIntent;
    private File backupDir;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

	public BackupActionCallback(RecyclerView recyclerView, LinearLayout emptyView, Context context, BackupListAdapter selection, ArrayList<String> backupFileNames)
    {
		this.context = context;
		this.selection = selection;
		this.backupFileNames = backupFileNames;
		this.activity = new AllAppsActivity();
		this.serviceIntent = new Intent(context,ForegroundService.class);
		// Each selected name is resolved as backupDir/name, so backupPath must already be set when
		// this object is built.
		this.backupDir = new File(RootShell.Constants.backupPath);
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
	}

	@Override
	public void a(final b mode)
    {
		selection.clearSelection();
		activity.clearActionMode();
	}

	@Override
	public boolean a(b mode, Menu menu)
    {
		mode.a().inflate(R.menu.menu_backup,menu);
		return true;
	}

	@Override
	public boolean a(b mode, MenuItem item)
    {
		// Read once, before the dialog opens; the confirm handler uses this same array when the
		// user answers.
		final SparseBooleanArray selected = selection.getSelectedItems();

        switch(item.getItemId())
        {

			case R.id.action_delete:

                new f.a(context)
                        .a(R.string.delete_backup)
                        .b(R.string.delete_backup_confirm)
                        .d(R.string.positive)
                        .f(R.string.negative)
                        .a(new f.j() {
							@Override
							public void a(f d, com.afollestad.materialdialogs.b which)
                            {
								// Walks keys from last to first: SparseBooleanArray keeps keys
								// ascending, so removing the higher index first leaves lower
								// indices still pointing at their names. Example: [a,b,c,d] with
								// {1,3} selected removes d, then b, leaving [a,c].
								for(int i = (selected.size() - 1); i >= 0; i--)
                                {
									// Entries can hold false, such as a position toggled off
									// again, and those are skipped.
									if(selected.valueAt(i))
                                    {
										File selectedItem = new File(backupDir.getPath()+"/"+backupFileNames.get(selected.keyAt(i)));
										selectedItem.delete();
										// keyAt gives an int, so remove() drops by index, not by object.
										backupFileNames.remove(selected.keyAt(i));
									}
								}

								selection.e_();
                                AllAppsActivity.actionMode.c();
                                // Which of the two views is visible depends only on whether any
                                // names are left after deletion.
                                if(backupFileNames.isEmpty())
                                {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                }
							}
						})
                        .d();
				break;

			case R.id.action_select_all:
                selection.clearSelection();
                // The title is rewritten on each pass, so it ends up showing the count after the
                // last toggle.
                for (int i=0;i<selection.a();i++)
                {
                    selection.toggleSelection(i);
                    AllAppsActivity.actionMode.b(String.valueOf(selection.getSelectedCount())+" "+context.getString(R.string.selected));
                }
				break;

			case  R.id.action_install:
				// With root, the intent carries only installAction; no file names are added to it
				// here.
				if(RootShell.isRootGranted())
                {
					serviceIntent.setAction(RootShell.Constants.installAction);
					context.startService(serviceIntent);
				}
                else
                {
					// Without root, each selected file gets its own ACTION_VIEW intent, so
					// selecting several files starts several activities in turn.
					for(int idx = (selected.size() - 1); idx >= 0; idx--)
                    {
						if(selected.valueAt(idx))
                        {
							File selectedItem = new File(backupDir.getPath()+"/"+backupFileNames.get(selected.keyAt(idx)));
							// The authority string is the app's package name followed by
							// .provider.
							Uri uri = FileProvider.a(context, context.getPackageName() + ".provider", selectedItem);

							Intent openApk = new Intent(Intent.ACTION_VIEW)
									.setDataAndType(uri, "application/vnd.android.package-archive");

							// Grants the receiving activity read access to the content URI;
							// without it the file could not be opened there.
							openApk.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

							context.startActivity(openApk);

						}
					}
                    AllAppsActivity.actionMode.c();
				}
				break;
		}

		// Returns true after any item, including ids not matched above.
		return true;
	}

	@Override
	public boolean b(b mode, Menu menu)
    {
		MenuItem deleteItem = menu.findItem(R.id.action_delete);
		deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem selectItem = menu.findItem(R.id.action_select_all);
		selectItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem installItem = menu.findItem(R.id.action_install);
		installItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

}
