// Stand-in for the support library's ActivityCompat (short build name a): the permission check.
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class a {
    /** PERMISSION_GRANTED or PERMISSION_DENIED for the permission. */
    public static int b(Context context, String permission) {
        // A null permission is passed straight on here, while the library throws for null before
        // checking.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
