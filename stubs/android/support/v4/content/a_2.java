// Stand-in for the support library's ContextCompat (short build name a_2): resources through the framework.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {
    /** The drawable of a resource id. */
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }

    /** The colour of a resource id. */
    public static int c(Context context, int id) {
        // Context.getColor exists only from API 23, whereas the library call also works below it.
        return context.getColor(id);
    }
}
