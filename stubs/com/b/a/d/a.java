// Stand-in for material-about-library's card (short build name d.a) and its builder a_2: a title
// and its items.
package com.b.a.d;

import java.util.ArrayList;
import java.util.List;

public class a {
    public final CharSequence title;
    public final List<com.b.a.c.a> items;

    private a(CharSequence title, List<com.b.a.c.a> items) {
        this.title = title;
        this.items = items;
    }

    public static class a_2 {
        private CharSequence title;
        private final List<com.b.a.c.a> items = new ArrayList<>();

        public a_2 a(CharSequence title) {
            this.title = title;
            return this;
        }

        public a_2 a(com.b.a.c.a item) {
            items.add(item);
            return this;
        }

        public a a() {
            return new a(title, items);
        }
    }
}
