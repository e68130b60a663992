/*
 * Builds the content of two list screens from shared card and item classes: createLibraryList
 * returns three library entries that LicenseActivity also shows, and a(Context) assembles three
 * cards for the about screen. The first card holds a header, an optional version row, a licenses
 * row whose callback opens LicenseActivity, and an author row. The second holds contact links and
 * the third a rate row.
 */
package com.teltania.appmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.b.a.b_2;

public class AboutActivity extends b_2 {
    /**
     * Static so LicenseActivity can build the same entries without an AboutActivity instance; each
     * entry gets the Context, a book icon, a name, a year string, a holder string and a license
     * constant.
     */
    public static com.b.a.d.b createLibraryList(Context context) {
        com.b.a.d.a materialAboutLibrary = com.b.a.a_2.a(context, android.support.v4.content.a_2.a(context, R.drawable.ic_book), "material-about-library", "2016", "Jordan Miller", com.b.a.e.b.APACHE_2);
        com.b.a.d.a picasso = com.b.a.a_2.a(context, android.support.v4.content.a_2.a(context, R.drawable.ic_book), "Picasso", "2013", "Square, Inc", com.b.a.e.b.APACHE_2);
        com.b.a.d.a materialDialogs = com.b.a.a_2.a(context, android.support.v4.content.a_2.a(context, R.drawable.ic_book), "material-dialogs", "2014-2016", "Casey Rivera", com.b.a.e.b.MIT);
        return new com.b.a.d.b(picasso, materialDialogs, materialAboutLibrary);
    }

    @Override
    protected com.b.a.d.b a(Context context) {
        com.b.a.d.a.a_2 aboutCardBuilder = new com.b.a.d.a.a_2();
        aboutCardBuilder.a(com.b.a.a_2.a(context));

        // The version row needs a call that can throw PackageManager.NameNotFoundException; if it
        // does, only that row is left out and the rows added after it still go into the card.
        try {
            aboutCardBuilder.a(com.b.a.a_2.a(context, android.support.v4.content.a_2.a(context, R.drawable.ic_info), getString(R.string.version), false));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        aboutCardBuilder.a(new com.b.a.c.a.a_2().a(getString(R.string.mal_title_licenses)).a(android.support.v4.content.a_2.a(context, R.drawable.ic_book)).a(new com.b.a.c.c() {
            // The boolean argument is ignored; every invocation starts LicenseActivity from the
            // Context passed into a(Context).
            @Override
            public void a(boolean changedToCollapsed) {
                Intent intent = new Intent(context, LicenseActivity.class);
                context.startActivity(intent);
            }
        }).a());

        aboutCardBuilder.a(new com.b.a.c.a.a_2().a(getString(R.string.author)).b(getString(R.string.author_name)).a(android.support.v4.content.a_2.a(context, R.drawable.ic_person)).a());

        com.b.a.d.a.a_2 contactCardBuilder = new com.b.a.d.a.a_2();
        contactCardBuilder.a(getString(R.string.contact_title));
        contactCardBuilder.a(com.b.a.a_2.a(context, android.support.v4.content.a_2.a(context, R.drawable.ic_email), getString(R.string.mal_send_email), true, "developer@mail.example", ""));
        contactCardBuilder.a(com.b.a.a_2.a(context, android.support.v4.content.a_2.a(context, R.drawable.ic_twitter), getString(R.string.follow_twitter), true, Uri.parse("https://social.example/developer")));

        com.b.a.d.a.a_2 appCardBuilder = new com.b.a.d.a.a_2();
        appCardBuilder.a(getString(R.string.other));
        appCardBuilder.a(com.b.a.a_2.a(context, android.support.v4.content.a_2.a(context, R.drawable.ic_rate_review), getString(R.string.rate_app), null));

        return new com.b.a.d.b.a().a(aboutCardBuilder.a()).a(contactCardBuilder.a()).a(appCardBuilder.a()).a();

    }

    @Override
    protected CharSequence k() {
        return getString(R.string.mal_title_about);
    }
}
