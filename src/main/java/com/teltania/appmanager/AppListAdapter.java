/*
 * Supplies RecyclerView rows for a list of installed apps, each showing icon, label, APK size and
 * whether a matching backup APK exists under Constants.backupPath. Checked rows are kept in a
 * SparseBooleanArray keyed by adapter position, not by package, and only true entries are stored,
 * so its size equals the checked count. Checkbox clicks are only forwarded to the ItemCallback;
 * the selection itself changes through toggleSelection, setItemSelected and clearSelection. The
 * row layout follows the static AllAppsActivity.gridView at the moment each holder is created.
 */
package com.teltania.appmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.t;
import com.teltania.appmanager.root.RootShell.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.a {
    PackageManager packageManager;
    private Context context;
    /**
     * May stay null; the item count then reads as 0.
     */
    private List<ApplicationInfo> apps = null;
    private SparseBooleanArray selectedItems;
    private ApplicationInfo currentInfo;
    private File backupDir;
    private File backupFile;
    private ItemCallback listener;

    public AppListAdapter(Context context, List<ApplicationInfo> apps, ItemCallback listener) {
        this.context = context;
        this.apps = apps;
        packageManager = context.getPackageManager();
        selectedItems = new SparseBooleanArray();
        // Built once at construction, so later changes to Constants.backupPath do not reach this
        // adapter.
        backupDir = new File(Constants.backupPath);
        this.listener = listener;
    }

    public AppViewHolder createViewHolder(ViewGroup parent, int viewType) {
        int layoutId = AllAppsActivity.gridView ? R.layout.snipped_list_row_grid : R.layout.snippet_list_row;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * Returns 0 when the package lookup fails, so the row then shows a zero size.
     */
    private long getApkSize(String packageName) {
        long apkSize = 0;
        try {
            apkSize = new File(packageManager.getApplicationInfo(packageName, 0).publicSourceDir).length();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apkSize;
    }

    private String formatSize(long size) {
        return Formatter.formatFileSize(context, size);
    }

    @Override
    public int a() {
        return apps != null ? apps.size() : 0;
    }

    @Override
    public RecyclerView.x a(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    /**
     * Replaces the array instead of clearing it, so an array obtained earlier from
     * getSelectedItems keeps the old selection.
     */
    public void clearSelection() {
        selectedItems = new SparseBooleanArray();
        e_();
    }


    public void toggleSelection(int position) {
        // A missing key reads as false: toggling position 3 twice first stores 3 -> true, then
        // deletes the key.
        setItemSelected(position, !selectedItems.get(position));
    }

    /**
     * Unselecting deletes the key rather than storing false, which keeps size() equal to the
     * number of checked rows.
     */
    public void setItemSelected(int position, boolean isSelected) {
        if (isSelected) {
            selectedItems.put(position, isSelected);
        } else selectedItems.delete(position);
        e_();
    }

    @Override
    public void a(RecyclerView.x viewHolder, int i) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        bindItem(holder, i);
    }

    public void bindItem(AppViewHolder holder, int position) {
        // Kept in a field, as is backupFile, so both are overwritten on every bind and describe
        // only the most recently bound row.
        currentInfo = apps.get(position);

        if (selectedItems.get(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        t.a(context)
                .a(Uri.parse("android.resource://" + currentInfo.packageName + "/" + currentInfo.icon))
                .a(100, 100)
                .c().b()
                .a(currentInfo.loadIcon(packageManager))
                .a(holder.iconView);
        holder.nameView.setText(currentInfo.loadLabel(packageManager));
        holder.cardView.setCardBackgroundColor(selectedItems.get(position) ?
                android.support.v4.content.a_2.c(context, R.color.card_selected) : Color.TRANSPARENT);
        try {
            // Only the file name is matched: label "Notes" and versionName "2.1" give backupPath +
            // "/Notes_2.1.apk", and any existing file with that name counts as a backup.
            backupFile = new File(backupDir.getPath() + "/" + currentInfo.loadLabel(packageManager)
                    + "_" + packageManager.getPackageInfo(currentInfo.packageName, 0).versionName
                    + ".apk");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // No package info (e.g. the app was uninstalled while shown): no backup to show, and
            // not the file of the row bound before.
            backupFile = null;
        }
        holder.statusView.setText(backupFile != null && backupFile.exists() ? context.getString(R.string.backedUp) :
                context.getString(R.string.noBackUp));
        // The size is read from disk on every bind, through its own package lookup.
        holder.sizeView.setText(context.getString(R.string.app_size) + " : " + formatSize(getApkSize(currentInfo.packageName)));
    }

    /**
     * Copies the list, so later changes to appList do not affect the adapter; the selection is not
     * reset, so checked positions now apply to whatever apps sit at them.
     */
    public void setApps(List<ApplicationInfo> appList) {
        apps = new ArrayList<>();
        apps.addAll(appList);
        e_();
    }

    /**
     * Returns the live array, not a copy; it reflects later toggles until clearSelection swaps in
     * a new one.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public class AppViewHolder extends RecyclerView.x {
        TextView statusView;
        TextView nameView;
        CheckBox checkBox;
        ImageView iconView;
        TextView sizeView;
        CardView cardView;

        public AppViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.app_name);
            iconView = itemView.findViewById(R.id.app_icon);
            sizeView = itemView.findViewById(R.id.appSize);
            cardView = itemView.findViewById(R.id.card_view);
            statusView = itemView.findViewById(R.id.backUpStatus);
            checkBox = itemView.findViewById(R.id.checkBoxApp);

            // The handler forwards the clicked view and the holder's e() value; it does not touch
            // selectedItems.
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
