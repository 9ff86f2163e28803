/* Stand-in for AppCompat's ContextThemeWrapper: a context wrapped with a theme whose id c()
 * gives. */
package b.a.n;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class d_2 extends ContextThemeWrapper {
    private final int themeResId;

    public d_2(Context base, int themeResId) {
        super(base, themeResId);
        this.themeResId = themeResId;
    }

    /** The theme's resource id. */
    public int c() {
        return themeResId;
    }
}
