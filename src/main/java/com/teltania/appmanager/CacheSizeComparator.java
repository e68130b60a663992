/*
 * Reads each app's cache directory size through AllAppsActivity.directorySize twice per
 * comparison, with no caching, and orders smaller caches first.
 */
package com.teltania.appmanager;

import android.content.pm.ApplicationInfo;

import com.teltania.appmanager.root.RootShell.Constants;

import java.io.File;
import java.util.Comparator;

// Orders apps by the size of their cache directory
public class CacheSizeComparator implements Comparator {

    public int compareByCacheSize(ApplicationInfo a, ApplicationInfo b) {
        long sizeA = 0;
        long sizeB = 0;
        File fileA, fileB;

        // Constants.dataDirectory must end with a separator: for package com.x the path is
        // dataDirectory + "com.x/cache/".
        fileA = new File(Constants.dataDirectory + a.packageName + File.separator + "cache" + File.separator);
        fileB = new File(Constants.dataDirectory + b.packageName + File.separator + "cache" + File.separator);

        sizeA = AllAppsActivity.directorySize(fileA);
        sizeB = AllAppsActivity.directorySize(fileB);

        // Explicit comparison avoids the int overflow that a long difference could cause.
        if (sizeA < sizeB)
            return -1;
        else if (sizeB < sizeA)
            return 1;

        return 0;
    }

    @Override
    public int compare(Object o, Object t1) {
        return compareByCacheSize((ApplicationInfo) o, (ApplicationInfo) t1);
    }
}
