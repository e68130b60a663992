// Stand-in for material-dialogs' MaterialDialog (short build name f) and its builder f.a: a confirm
// dialog on the framework's AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class f extends AlertDialog {
    /** Called with the pressed button. */
    public interface j {
        void a(f dialog, b which);
    }

    protected f(Context context) {
        super(context);
    }

    public static class a {
        private final Context context;
        private int title;
        private int content;
        private int positiveText;
        private int negativeText;
        private j onPositive;

        public a(Context context) {
            this.context = context;
        }

        public a a(int title) {
            this.title = title;
            return this;
        }

        public a b(int content) {
            this.content = content;
            return this;
        }

        public a d(int positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public a f(int negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public a a(j onPositive) {
            this.onPositive = onPositive;
            return this;
        }

        public f d() {
            final f dialog = new f(context);
            dialog.setTitle(title);
            // Content and both button texts must be set, since getString throws for the unset id
            // 0; the library simply leaves such parts out.
            dialog.setMessage(context.getString(content));
            dialog.setButton(BUTTON_POSITIVE, context.getString(positiveText), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (onPositive != null) {
                        onPositive.a(dialog, b.POSITIVE);
                    }
                }
            });
            dialog.setButton(BUTTON_NEGATIVE, context.getString(negativeText), (DialogInterface.OnClickListener) null);
            dialog.show();
            return dialog;
        }
    }
}
