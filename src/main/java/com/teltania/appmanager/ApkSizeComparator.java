/*
 * Sizes are looked up again through the PackageManager on every comparison, so each comparison
 * costs two package lookups and two file-length reads, and nothing is cached between them.
 */
package com.teltania.appmanager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Comparator;

// Orders apps by the size of their installed APK file
public class ApkSizeComparator implements Comparator {
    private final PackageManager mPm;

    public ApkSizeComparator(PackageManager pm) {
        mPm = pm;
    }

    public int compareByApkSize(ApplicationInfo a, ApplicationInfo b) {
        long sizeA = 0;
        long sizeB = 0;

        // If either package can no longer be found, the pair compares as equal.
        try {
            sizeA = new File(mPm.getApplicationInfo(a.packageName, 0).publicSourceDir).length();
            sizeB = new File(mPm.getApplicationInfo(b.packageName, 0).publicSourceDir).length();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }

        // Compared explicitly, since returning sizeA - sizeB could overflow an int.
        if (sizeA < sizeB)
            return -1;
        else if (sizeB < sizeA)
            return 1;

        return 0;

    }

    @Override
    public int compare(Object o, Object t1) {
        return compareByApkSize((ApplicationInfo) o, (ApplicationInfo) t1);
    }
}
