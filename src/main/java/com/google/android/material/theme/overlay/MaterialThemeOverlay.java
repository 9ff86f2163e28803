package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.ui.resources.b_2;

public class MaterialThemeOverlay {

    private static final int[] THEME_ATTRS = {
            android.R.attr.theme,
            b_2.M
    };

    private static final int[] OVERLAY_ATTRS = {
            b_2.x
    };

    private static int obtainThemeId(Context context, AttributeSet attrs) {
        // Index 0 is android:theme and index 1 is b_2.M, matching the order of THEME_ATTRS.
        TypedArray array = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int theme = array.getResourceId(0, 0);
        int materialTheme = array.getResourceId(1, 0);
        array.recycle();

        // An explicit android:theme wins; b_2.M is used only when it is absent.
        return theme == 0 ? materialTheme : theme;
    }

    private static int obtainOverlayId(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        // Resolves b_2.x through the default style attribute and resource, giving 0 when none sets
        // it.
        TypedArray array =
                context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int theme = array.getResourceId(0, 0);
        array.recycle();
        return theme;
    }

    /** Wraps the context with the theme overlay from the attributes, unless it already uses it. */
    public static Context wrap(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int themeOverlayId = obtainOverlayId(context, attrs, defStyleAttr, defStyleRes);
        // Skips a second wrapper when the context already wraps this exact overlay.
        boolean isSameTheme = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayId;

        if (themeOverlayId == 0 || isSameTheme) return context;

        Context themedContext = new ContextThemeWrapper(context, themeOverlayId);

        int theme = obtainThemeId(context, attrs);
        // Applied with force=true after the overlay, so the view's own theme values override the
        // overlay's.
        if (theme != 0) {
            themedContext.getTheme().applyStyle(theme, true);
        }

        return themedContext;
    }
}
