/*
 * Orders ApplicationInfo objects by their package's first install time, earliest first, looking
 * each time up through the PackageManager on every comparison. If either package can't be found,
 * the pair is reported as equal. compare casts both arguments, so any other type throws
 * ClassCastException.
 */
package com.teltania.appmanager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Comparator;

public class FirstInstallComparator implements Comparator
{
     private final PackageManager packageManager;

    public FirstInstallComparator(PackageManager packageManager)
    {
        this.packageManager = packageManager;
    }

     public int compareByFirstInstall(ApplicationInfo object1, ApplicationInfo object2)
    {
        long firstInstallTime1;
        long firstInstallTime2;

        try
        {
            firstInstallTime1 = packageManager.getPackageInfo(object1.packageName,0).firstInstallTime;
            firstInstallTime2 = packageManager.getPackageInfo(object2.packageName,0).firstInstallTime;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return 0;
        }

        // Comparing with < rather than subtracting keeps results at -1, 0 or 1 with no long-to-int
        // overflow; for example, 1000 against 2000 gives -1.
        if ( firstInstallTime1 < firstInstallTime2)
        {
            return -1;
        }

        if (firstInstallTime2 < firstInstallTime1)
        {
            return 1;
        }

        return 0;
    }


    @Override
    public int compare(Object o1, Object o2)
    {
        return compareByFirstInstall((ApplicationInfo) o1,(ApplicationInfo) o2);
    }
}
