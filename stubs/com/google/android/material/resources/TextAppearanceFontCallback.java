/* Stand-in for Material Components' text appearance font callback: told when a font is resolved
 * or fails to be. */
package com.google.android.material.resources;

import android.graphics.Typeface;

public abstract class TextAppearanceFontCallback {
    /** The font was resolved. */
    public abstract void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously);

    /** The font could not be resolved. */
    public abstract void onFontRetrievalFailed(int reason);
}
