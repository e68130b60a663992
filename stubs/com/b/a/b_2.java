// Stand-in for material-about-library's activity (short build name b_2): a scrolling column of
// cards, each a title and rows with icon, text and subtext; a tap on a row runs its action.
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public abstract class b_2 extends Activity {
    protected abstract com.b.a.d.b a(Context context);

    protected abstract CharSequence k();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(k());
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // The list is built and laid out at once on the main thread, while the library's activity
        // fills its list in a background task.
        for (com.b.a.d.a card : a(this).cards) {
            if (card.title != null) {
                TextView title = text(card.title);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                column.addView(title);
            }
            for (final com.b.a.c.a item : card.items) {
                column.addView(row(item));
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);
    }

    private View row(final com.b.a.c.a item) {
        LinearLayout row = new LinearLayout(this);
        ImageView icon = new ImageView(this);
        icon.setImageDrawable(item.icon);
        row.addView(icon, new LinearLayout.LayoutParams(72, 72));
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(item.text));
        if (item.subText != null) {
            texts.addView(text(item.subText));
        }
        row.addView(texts);
        if (item.action != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.action.a(false);
                }
            });
        }
        return row;
    }

    private TextView text(CharSequence value) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setPadding(16, 16, 16, 16);
        return view;
    }
}
