// Stand-in for the support library's RecyclerView: a framework GridView does the work, its number
// of columns gives a list or a grid.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {
    private final List<k> attachListeners = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the adapter's items; setting it again makes new holders. */
    public void setAdapter(final a adapter) {
        adapter.bridge = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.a();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The view type is always 0 here, whereas the library asks the adapter for each
                // item's type before it creates a holder.
                x holder = convertView == null ? adapter.a(parent, 0) : (x) convertView.getTag();
                holder.position = position;
                adapter.a(holder, position);
                // Attach listeners run on every bind and their detach method b never runs; the
                // library calls them when a child is attached to or detached from the window.
                for (k listener : attachListeners) {
                    listener.a(holder.itemView);
                }
                return holder.itemView;
            }
        };
        super.setAdapter(adapter.bridge);
    }

    /** The holder of an item view. */
    public x b(View view) {
        return (x) view.getTag();
    }

    /** Adds a child-attach listener. */
    public void a(k listener) {
        attachListeners.add(listener);
    }

    public interface k {
        void a(View view);

        void b(View view);
    }

    public abstract static class a {
        private BaseAdapter bridge;

        public abstract int a();

        public abstract x a(ViewGroup parent, int viewType);

        public abstract void a(x holder, int position);

        /** The data changed: the shown items are bound again. */
        public final void e_() {
            if (bridge != null) {
                bridge.notifyDataSetChanged();
            }
        }
    }

    public abstract static class x {
        private final View itemView;
        private int position;

        public x(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
        }

        /** Its position. */
        public final int e() {
            return position;
        }
    }
}
