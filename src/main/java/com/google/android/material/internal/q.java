package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/** Class responsible for measurement of a {@link TextPaint} */
public class q {

    /**
     * Width is measured with this paint, so text style changes must go through it before calling
     * getTextWidth.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float textWidth;
    private TextAppearance textAppearance;
    private final TextAppearanceFontCallback fontCallback =
            new TextAppearanceFontCallback() {
                @Override
                public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
                    // A synchronous result is left to setTextAppearance, which marks the width
                    // dirty and notifies on its own.
                    if (fontResolvedSynchronously) {
                        return;
                    }
                    // An asynchronous result can change glyph widths, so the cached width is
                    // dropped before the delegate is told.
                    textWidthDirty = true;
                    TextDrawableDelegate delegate = q.this.delegate.get();
                    if (delegate != null) {
                        delegate.onTextSizeChange();
                    }
                }

                @Override
                public void onFontRetrievalFailed(int reason) {
                    // This callback also drops the cached width and notifies.
                    textWidthDirty = true;
                    TextDrawableDelegate delegate = q.this.delegate.get();
                    if (delegate != null) {
                        delegate.onTextSizeChange();
                    }
                }
            };

    /**
     * Starts dirty so the first call to getTextWidth always measures.
     */
    private boolean textWidthDirty = true;

    /**
     * Held weakly so this measurer does not keep the delegate alive; every notification checks for
     * null first.
     */
    private WeakReference<TextDrawableDelegate> delegate = new WeakReference<>(null);

    public q(TextDrawableDelegate delegate) {
        setDelegate(delegate);
    }

    /**
     * Null text measures as 0 instead of failing.
     */
    private float calculateTextWidth(CharSequence text) {
        return text == null ? 0 : textPaint.measureText(text, 0, text.length());
    }

    public TextAppearance getTextAppearance() {
        return textAppearance;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    /**
     * Returns the cached width until something marks it dirty. Text is not part of the cache key,
     * so a caller passing different text must call setTextWidthDirty(true) first.
     */
    public float getTextWidth(String text) {
        if (!textWidthDirty) {
            return textWidth;
        }

        textWidth = calculateTextWidth(text);

        textWidthDirty = false;
        return textWidth;
    }

    public void setDelegate(TextDrawableDelegate delegate) {
        this.delegate = new WeakReference<>(delegate);
    }

    /**
     * Does nothing when the same instance is passed again. Setting null keeps the cached width but
     * still notifies the delegate.
     */
    public void setTextAppearance(
            TextAppearance value, Context context) {
        if (textAppearance != value) {
            textAppearance = value;
            if (textAppearance != null) {
                textAppearance.updateMeasureState(context, textPaint, fontCallback);
                TextDrawableDelegate delegate = this.delegate.get();
                if (delegate != null) {
                    // Taken from the delegate before updateDrawState so that call sees the view's
                    // current drawable state.
                    textPaint.drawableState = delegate.getState();
                }
                textAppearance.updateDrawState(context, textPaint, fontCallback);
                textWidthDirty = true;
            }
            TextDrawableDelegate delegate = this.delegate.get();
            if (delegate != null) {
                delegate.onTextSizeChange();
                delegate.onStateChange(delegate.getState());
            }
        }
    }

    /**
     * Lets a caller force or skip the next measurement.
     */
    public void setTextWidthDirty(boolean dirty) {
        textWidthDirty = dirty;
    }

    /** Interface to be notified when measurement changes */
    public interface TextDrawableDelegate {

        /** Measured dimensions changed. */
        void onTextSizeChange();

        /** Returns view's drawable state for which text width will be measured. */
        int[] getState();

        boolean onStateChange(int[] state);
    }

    /**
     * Requires setTextAppearance to have set a non-null value; the cached width is not marked
     * dirty here.
     */
    public void updateTextPaintDrawState(Context context) {
        textAppearance.updateDrawState(context, textPaint, fontCallback);
    }
}
