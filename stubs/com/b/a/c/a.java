// Stand-in for material-about-library's action item (short build name c.a) and its builder a_2:
// icon, text, subtext and the action a tap runs.
package com.b.a.c;

import android.graphics.drawable.Drawable;

public class a {
    public final CharSequence text;
    public final CharSequence subText;
    public final Drawable icon;
    public final c action;

    private a(a_2 builder) {
        text = builder.text;
        subText = builder.subText;
        icon = builder.icon;
        action = builder.action;
    }

    public static class a_2 {
        private CharSequence text;
        private CharSequence subText;
        private Drawable icon;
        private c action;

        public a_2 a(CharSequence text) {
            this.text = text;
            return this;
        }

        public a_2 b(CharSequence subText) {
            this.subText = subText;
            return this;
        }

        public a_2 a(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public a_2 a(c action) {
            this.action = action;
            return this;
        }

        public a a() {
            return new a(this);
        }
    }
}
