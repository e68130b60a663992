/*
 * Shows the library entries built by AboutActivity.createLibraryList under the licenses title
 * string, so both screens list the same libraries.
 */
package com.teltania.appmanager;

import android.content.Context;

import com.b.a.b_2;

public class LicenseActivity extends b_2 {
    @Override
    protected com.b.a.d.b a(Context context) {
        return AboutActivity.createLibraryList(context);
    }

    @Override
    protected CharSequence k() {
        return getString(R.string.mal_title_licenses);
    }
}
