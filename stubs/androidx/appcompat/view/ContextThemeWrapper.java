/* Stand-in for AppCompat's ContextThemeWrapper: a context wrapped with a theme whose id
 * getThemeResId() gives. */
package androidx.appcompat.view;

import android.content.Context;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    private final int themeResId;

    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
        this.themeResId = themeResId;
    }

    /** The theme's resource id. */
    public int getThemeResId() {
        return themeResId;
    }
}
