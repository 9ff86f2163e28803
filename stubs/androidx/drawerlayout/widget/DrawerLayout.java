/* Stand-in for AndroidX DrawerLayout: the first child is the content, the second the drawer, shown
 * over the content by J() and hidden by d(). */
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        d();
    }

    /** Opens the drawer. */
    public void J() {
        getChildAt(1).setVisibility(View.VISIBLE);
    }

    /** Closes the drawer. */
    public void d() {
        getChildAt(1).setVisibility(View.GONE);
    }
}
