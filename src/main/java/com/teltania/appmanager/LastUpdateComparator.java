/*
 * Orders ApplicationInfo objects by their package's last update time, oldest first, querying the
 * PackageManager for both packages on each comparison. A missing package makes the pair compare as
 * equal. compare casts both arguments to ApplicationInfo, so any other type throws
 * ClassCastException.
 */
package com.teltania.appmanager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Comparator;

public class LastUpdateComparator implements Comparator
{
     private final PackageManager packageManager;

    public LastUpdateComparator(PackageManager packageManager)
    {
        this.packageManager = packageManager;
    }

    public int compareByLastUpdate(ApplicationInfo object1, ApplicationInfo object2)
    {

        long lastUpdateTime1;
        long lastUpdateTime2;

        try {

            lastUpdateTime1 = packageManager.getPackageInfo(object1.packageName, 0).lastUpdateTime;
            lastUpdateTime2 = packageManager.getPackageInfo(object2.packageName, 0).lastUpdateTime;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return 0;
        }

        // Explicit comparisons avoid the overflow a long difference cast to int could cause; for
        // example, 5000 against 3000 gives 1.
        if (lastUpdateTime1 < lastUpdateTime2)
        {
            return -1;
        }

        if (lastUpdateTime2 < lastUpdateTime1)
        {
            return 1;
        }

        return 0;
    }


    @Override
    public int compare(Object o1, Object o2)
    {
        return compareByLastUpdate((ApplicationInfo) o1,(ApplicationInfo) o2);
    }
}
