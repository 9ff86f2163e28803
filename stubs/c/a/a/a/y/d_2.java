/* Stand-in for Material Components' text appearance: a typeface, text size and colour that it
 * applies to a TextPaint. */
package c.a.a.a.y;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public class d_2 {
    private final Typeface typeface;
    private final float textSize;
    private final int textColor;

    public d_2(Typeface typeface, float textSize, int textColor) {
        this.typeface = typeface;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    /** Applies what the text's measure depends on: typeface and size. */
    public void o(Context context, TextPaint paint, f callback) {
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        callback.b(typeface, true);
    }

    /** Applies the measure state and the colour. */
    public void n(Context context, TextPaint paint, f callback) {
        o(context, paint, callback);
        paint.setColor(textColor);
    }
}
