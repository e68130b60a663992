// Stand-in for material-about-library's list (short build name d.b) and its builder a: the cards
// of a screen, in order.
package com.b.a.d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class b {
    public final List<com.b.a.d.a> cards;

    public b(com.b.a.d.a... cards) {
        this.cards = new ArrayList<>(Arrays.asList(cards));
    }

    public static class a {
        private final b list = new b();

        public a a(com.b.a.d.a card) {
            list.cards.add(card);
            return this;
        }

        public b a() {
            return list;
        }
    }
}
