package app.ui.resources;

import com.velvenor.mkvedit.R;

/**
 * The app's own attribute ids: M is the view's theme, x its theme overlay.
 */
public final class b_2 {
    public static final int M = R.attr.theme;
    public static final int x = R.attr.materialThemeOverlay;
}
