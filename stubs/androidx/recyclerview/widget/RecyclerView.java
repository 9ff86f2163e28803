/* Stand-in for AndroidX RecyclerView: a vertical list that, once it has an adapter and a layout
 * manager, creates and binds a holder for every item and follows the adapter's notifications. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.hosts.remove(this);
        }
        holders.clear();
        removeAllViews();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.hosts.add(this);
        }
        refresh();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        refresh();
    }

    /**
     * Every item has a holder in this stub, so any position in range returns one, whereas the real
     * RecyclerView keeps holders only for laid-out items and returns null for items off screen.
     */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    /** Told after the shown items change. */
    protected void onChildrenChanged() {
    }

    private boolean laidOut() {
        return adapter != null && layoutManager != null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bind(ViewHolder holder, int position) {
        holder.position = position;
        ((Adapter) adapter).onBindViewHolder(holder, position);
    }

    private ViewHolder create(int position) {
        int type = adapter.getItemViewType(position);
        ViewHolder holder = adapter.onCreateViewHolder(this, type);
        holder.viewType = type;
        return holder;
    }

    private void renumber() {
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
    }

    /**
     * Rebuilds at once, reusing each holder whose view type still matches and rebinding every
     * item; the real RecyclerView only requests a layout and does the rebinding on its next layout
     * pass.
     */
    void refresh() {
        if (!laidOut()) {
            return;
        }
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            removeViewAt(holders.size() - 1);
            holders.remove(holders.size() - 1);
        }
        for (int i = 0; i < count; i++) {
            if (i < holders.size() && holders.get(i).viewType != adapter.getItemViewType(i)) {
                holders.remove(i);
                removeViewAt(i);
            }
            if (i >= holders.size() || holders.get(i).viewType != adapter.getItemViewType(i)) {
                ViewHolder holder = create(i);
                holders.add(i, holder);
                addView(holder.itemView, i);
            }
            bind(holders.get(i), i);
        }
        onChildrenChanged();
    }

    void inserted(int position) {
        if (!laidOut()) {
            return;
        }
        ViewHolder holder = create(position);
        holders.add(position, holder);
        addView(holder.itemView, position);
        renumber();
        bind(holder, position);
        onChildrenChanged();
    }

    void moved(int from, int to) {
        if (!laidOut()) {
            return;
        }
        ViewHolder holder = holders.remove(from);
        holders.add(to, holder);
        removeView(holder.itemView);
        addView(holder.itemView, to);
        renumber();
        onChildrenChanged();
    }

    void changed(int position, int count) {
        if (!laidOut()) {
            return;
        }
        for (int i = position; i < position + count && i < holders.size(); i++) {
            bind(holders.get(i), i);
        }
    }

    void removed(int position) {
        if (!laidOut()) {
            return;
        }
        removeView(holders.remove(position).itemView);
        renumber();
        onChildrenChanged();
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> hosts = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView host : new ArrayList<>(hosts)) {
                host.refresh();
            }
        }

        /** The item at position was inserted. */
        public final void notifyItemInserted(int position) {
            for (RecyclerView host : new ArrayList<>(hosts)) {
                host.inserted(position);
            }
        }

        /** The item at from moved to to. */
        public final void notifyItemMoved(int from, int to) {
            for (RecyclerView host : new ArrayList<>(hosts)) {
                host.moved(from, to);
            }
        }

        /** count items from position changed. */
        public final void notifyItemRangeChanged(int position, int count) {
            for (RecyclerView host : new ArrayList<>(hosts)) {
                host.changed(position, count);
            }
        }

        /** The item at position was removed. */
        public final void notifyItemRemoved(int position) {
            for (RecyclerView host : new ArrayList<>(hosts)) {
                host.removed(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The holder's adapter position. */
        public final int getBindingAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }
}
