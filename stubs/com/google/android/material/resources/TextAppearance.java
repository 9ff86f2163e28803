/* Stand-in for Material Components' text appearance: a typeface, text size and colour that it
 * applies to a TextPaint. */
package com.google.android.material.resources;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public class TextAppearance {
    private final Typeface typeface;
    private final float textSize;
    private final int textColor;

    public TextAppearance(Typeface typeface, float textSize, int textColor) {
        this.typeface = typeface;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    /** Applies what the text's measure depends on: typeface and size. */
    public void updateMeasureState(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        callback.onFontRetrieved(typeface, true);
    }

    /** Applies the measure state and the colour. */
    public void updateDrawState(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
        updateMeasureState(context, paint, callback);
        paint.setColor(textColor);
    }
}
