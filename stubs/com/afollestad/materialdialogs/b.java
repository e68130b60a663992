// Stand-in for material-dialogs' DialogAction (short build name b): the buttons of a dialog.
package com.afollestad.materialdialogs;

public enum b {
    POSITIVE, NEUTRAL, NEGATIVE
}
