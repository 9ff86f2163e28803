/* Stand-in for AndroidX ViewPager2: its adapter's pages sit in a list of which only the current
 * page shows; its callbacks are told the page selected. */
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ViewPager2 extends FrameLayout {
    private final RecyclerView pages;
    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private int currentItem;

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new RecyclerView(context) {
            @Override
            protected void onChildrenChanged() {
                showCurrentItem();
            }
        };
        pages.setLayoutManager(new LinearLayoutManager(context));
        addView(pages);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        pages.setAdapter(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return pages.getAdapter();
    }

    /** Registers a callback told of page changes. */
    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        showCurrentItem();
        for (OnPageChangeCallback callback : callbacks) {
            callback.onPageSelected(item);
        }
    }

    private void showCurrentItem() {
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).setVisibility(i == currentItem ? VISIBLE : GONE);
        }
    }

    public abstract static class OnPageChangeCallback {
        /** The page at position was selected. */
        public void onPageSelected(int position) {
        }
    }
}
