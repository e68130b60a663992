// Stand-in for material-about-library's ready items (short build name a_2): the app, its version,
// an email, a web page, the store page, and a licence card.
package com.b.a;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.b.a.c.a;
import com.b.a.c.c;

public class a_2 {
    /** The app's name and icon. */
    public static a a(Context context) {
        PackageManager pm = context.getPackageManager();
        return new a.a_2().a(context.getApplicationInfo().loadLabel(pm))
                .a(context.getApplicationInfo().loadIcon(pm)).a();
    }

    /** The installed version name, with its code where asked. */
    public static a a(Context context, Drawable icon, CharSequence text, boolean includeVersionCode)
            throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        String version = includeVersionCode ? info.versionName + " (" + info.versionCode + ")" : info.versionName;
        return new a.a_2().a(text).b(version).a(icon).a();
    }

    /** Starts an email to the address, with the subject. */
    public static a a(Context context, Drawable icon, CharSequence text, boolean showAddress,
                      String email, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))
                .putExtra(Intent.EXTRA_SUBJECT, subject);
        return item(context, icon, text, showAddress ? email : null, intent);
    }

    /** Opens the web page. */
    public static a a(Context context, Drawable icon, CharSequence text, boolean showUrl, Uri uri) {
        return item(context, icon, text, showUrl ? uri.toString() : null, new Intent(Intent.ACTION_VIEW, uri));
    }

    /** Opens this app's page in the store. */
    public static a a(Context context, Drawable icon, CharSequence text, CharSequence subText) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        return item(context, icon, text, subText, new Intent(Intent.ACTION_VIEW, uri));
    }

    /** A card for a library: its name, year, author and licence. */
    public static com.b.a.d.a a(Context context, Drawable icon, CharSequence name, String year,
                                String author, com.b.a.e.b license) {
        a item = new a.a_2().a(year + ", " + author).b(license.licenseName).a(icon).a();
        return new com.b.a.d.a.a_2().a(name).a(item).a();
    }

    private static a item(final Context context, Drawable icon, CharSequence text, CharSequence subText,
                          final Intent intent) {
        return new a.a_2().a(text).b(subText).a(icon).a(new c() {
            @Override
            public void a(boolean changedToCollapsed) {
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).a();
    }
}
