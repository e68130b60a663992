// Stand-in for the support library's ActionMode (short build name b) and its callback b.a, on the
// framework's ActionMode.
package android.support.v7.view;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Relays a framework action mode's four callbacks to a, passing this wrapper. Unlike this stub,
 * the support library's ActionMode is abstract and is started through
 * AppCompatActivity.startSupportActionMode, not a static start.
 */
public class b {
    public interface a {
        boolean a(b mode, Menu menu);

        boolean b(b mode, Menu menu);

        boolean a(b mode, MenuItem item);

        void a(b mode);
    }

    private ActionMode mode;

    /** Starts the action mode on the activity; null when it did not start. */
    public static b start(Activity activity, final a callback) {
        final b wrapper = new b();
        ActionMode started = activity.startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                wrapper.mode = mode;
                return callback.a(wrapper, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return callback.b(wrapper, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return callback.a(wrapper, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                callback.a(wrapper);
            }
        });
        return started == null ? null : wrapper;
    }

    public MenuInflater a() {
        return mode.getMenuInflater();
    }

    public void b(CharSequence title) {
        mode.setTitle(title);
    }

    public void c() {
        mode.finish();
    }
}
