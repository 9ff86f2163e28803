/* Stand-in for AndroidX RecyclerView's LinearLayoutManager: lets a RecyclerView lay out its items
 * in a vertical list. */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
