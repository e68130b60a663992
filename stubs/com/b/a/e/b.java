// Stand-in for material-about-library's licence kinds (short build name e.b), each with its name.
package com.b.a.e;

public enum b {
    APACHE_2("Apache License 2.0"),
    MIT("MIT License");

    public final String licenseName;

    b(String licenseName) {
        this.licenseName = licenseName;
    }
}
