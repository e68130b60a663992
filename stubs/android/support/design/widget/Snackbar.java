// Stand-in for the design library's Snackbar: a short message bar at the bottom of the screen that
// holds the given view, shown for a while, on framework views.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar {
    /**
     * Here the constant is the delay in milliseconds that e hands to postDelayed; the library's
     * LENGTH_LONG is a flag value its manager turns into a time.
     */
    public static final int LENGTH_LONG = 2750;

    private final ViewGroup parent;
    private final FrameLayout bar;
    private final int duration;

    private Snackbar(View view, CharSequence text, int duration) {
        Context context = view.getContext();
        parent = view.getRootView().findViewById(android.R.id.content);
        bar = new FrameLayout(context);
        bar.setBackgroundColor(Color.DKGRAY);
        TextView textView = new TextView(context);
        textView.setId(context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName()));
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(24, 24, 24, 24);
        bar.addView(textView);
        this.duration = duration;
    }

    /** Makes a bar over the given view. */
    public static Snackbar a(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    /** Its view. */
    public View d() {
        return bar;
    }

    /** Shows it, and takes it away after its duration. */
    public void e() {
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(bar);
            }
        }, duration);
    }
}
