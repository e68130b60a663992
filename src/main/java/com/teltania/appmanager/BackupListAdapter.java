/*
 * Supplies RecyclerView rows for backup APK file names, each resolved against Constants.backupPath
 * so the row can show the archive's own icon next to the name. Selection follows the same
 * position-keyed SparseBooleanArray scheme as AppListAdapter. A click on either the icon or the
 * checkbox goes to the same ItemCallback.onItemClick with the clicked view. The archive is parsed
 * again on every bind.
 */
package com.teltania.appmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.t;
import com.teltania.appmanager.root.RootShell.Constants;

import java.util.ArrayList;

public class BackupListAdapter extends RecyclerView.a {
    /**
     * File names only, not paths; must be non-null because the item count calls size() on it
     * directly.
     */
    private ArrayList<String> backupFiles;
    private SparseBooleanArray selectedItems;
    private ItemCallback listener;
    private Context context;

    public BackupListAdapter(ArrayList<String> list, ItemCallback listener, Context context) {
        backupFiles = list;
        selectedItems = new SparseBooleanArray();
        this.listener = listener;
        this.context = context;
    }

    /**
     * The layout is chosen from AllAppsActivity.gridView when the holder is created; existing
     * holders keep theirs.
     */
    public BackupViewHolder createViewHolder(ViewGroup parent, int viewType) {
        int layoutId = AllAppsActivity.gridView ? R.layout.backup_list_item_grid : R.layout.backup_list_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new BackupViewHolder(view);
    }

    @Override
    public int a() {
        return backupFiles.size();
    }

    @Override
    public RecyclerView.x a(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    /**
     * A new array replaces the old one, so a reference taken from getSelectedItems keeps the
     * previous selection.
     */
    public void clearSelection() {
        selectedItems = new SparseBooleanArray();
        e_();
    }


    /**
     * A missing position reads as false, so the first toggle selects it and the second deletes the
     * key.
     */
    public void toggleSelection(int position) {
        setItemSelected(position, !selectedItems.get(position));
    }

    /**
     * Only true values are stored, keeping getSelectedCount equal to the number of checked rows.
     */
    public void setItemSelected(int position, boolean isSelected) {
        if (isSelected) {
            selectedItems.put(position, isSelected);
        } else selectedItems.delete(position);

        e_();
    }

    @Override
    public void a(RecyclerView.x viewHolder, int i) {
        BackupViewHolder holder = (BackupViewHolder) viewHolder;
        bindItem(holder, i);
    }

    public void bindItem(BackupViewHolder holder, int position) {
        holder.nameView.setText(backupFiles.get(position));
        holder.cardView.setCardBackgroundColor(selectedItems.get(position) ?
                android.support.v4.content.a_2.c(context, R.color.card_selected) : Color.TRANSPARENT);

        // For a stored name such as "Notes_2.1.apk" this gives Constants.backupPath +
        // "/Notes_2.1.apk".
        String apkFilePath = Constants.backupPath + "/" + backupFiles.get(position);
        // Returns null when the file cannot be parsed as an APK: the row then shows no icon.
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);

        if (packageInfo != null) {
            // Point the archive's info at the file so its icon can be loaded
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            appInfo.sourceDir = apkFilePath;
            appInfo.publicSourceDir = apkFilePath;
            Drawable icon = appInfo.loadIcon(context.getPackageManager());

            // The checked state is set in both branches because holders are recycled and would
            // otherwise keep the previous row's state.
            if (selectedItems.get(position)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            t.a(context)
                    .a(Uri.parse("android.resource://" + appInfo.packageName + "/" + appInfo.icon))
                    .a(icon)
                    .a(100, 100)
                    .c().b()
                    .a(holder.iconView);
        } else {
            holder.checkBox.setChecked(selectedItems.get(position));
            // Clears the icon so a recycled holder does not keep the icon of the row it showed
            // before.
            holder.iconView.setImageDrawable(null);
        }
    }

    /**
     * Copies the list and leaves the selection as it is, so checked positions carry over to
     * whatever names now sit at them.
     */
    void setBackups(ArrayList<String> backup) {
        backupFiles = new ArrayList<>();
        backupFiles.addAll(backup);
        e_();
    }

    /**
     * Returns the live array that the selection methods change.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public class BackupViewHolder extends RecyclerView.x {
        private ImageView iconView;
        private TextView nameView;
        private CardView cardView;
        private CheckBox checkBox;

        public BackupViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.backup_appName);
            iconView = itemView.findViewById(R.id.backup_appIcon);
            cardView = itemView.findViewById(R.id.card_view_backup);
            checkBox = itemView.findViewById(R.id.checkBoxBackup);

            // Icon and checkbox report through the same callback; the view argument is what
            // differs between the two.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, e());
                    }
                }
            });

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, e());
                    }
                }
            });
        }
    }
}
