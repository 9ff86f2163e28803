/* Stand-in for AndroidX DrawerLayout: the first child is the content, the second the drawer, shown
 * over the content by openDrawer and hidden by closeDrawers. */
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
        closeDrawers();
    }

    /** Opens the drawer. */
    public void openDrawer(View drawerView) {
        drawerView.setVisibility(View.VISIBLE);
    }

    /** Closes the drawer. */
    public void closeDrawers() {
        getChildAt(1).setVisibility(View.GONE);
    }
}
