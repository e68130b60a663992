// Stand-in for material-about-library's item action (short build name c.c): runs on a tap.
package com.b.a.c;

public interface c {
    void a(boolean changedToCollapsed);
}
