package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import c.a.a.a.y.d_2;
import c.a.a.a.y.f;

import java.lang.ref.WeakReference;

/** Class responsible for measurement of a {@link TextPaint} */
public class q {

    /**
     * Width is measured with this paint, so text style changes must go through it before calling
     * f.
     */
    private final TextPaint a = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float c;
    private d_2 f;
    private final f b =
            new f() {
                @Override
                public void b(Typeface typeface, boolean fontResolvedSynchronously) {
                    // A synchronous result is left to h, which marks the width dirty and notifies
                    // on its own.
                    if (fontResolvedSynchronously) {
                        return;
                    }
                    // An asynchronous result can change glyph widths, so the cached width is
                    // dropped before the delegate is told.
                    q.this.d = true;
                    b_2 delegate = q.this.e.get();
                    if (delegate != null) {
                        delegate.a();
                    }
                }

                @Override
                public void a(int reason) {
                    // This callback also drops the cached width and notifies.
                    q.this.d = true;
                    b_2 delegate = q.this.e.get();
                    if (delegate != null) {
                        delegate.a();
                    }
                }
            };

    /**
     * Starts dirty so the first call to f always measures.
     */
    private boolean d = true;

    /**
     * Held weakly so this measurer does not keep the delegate alive; every notification checks for
     * null first.
     */
    private WeakReference<b_2> e = new WeakReference<>(null);

    public q(b_2 delegate) {
        g(delegate);
    }

    /**
     * Null text measures as 0 instead of failing.
     */
    private float c(CharSequence text) {
        return text == null ? 0 : a.measureText(text, 0, text.length());
    }

    public d_2 d() {
        return f;
    }

    public TextPaint e() {
        return a;
    }

    /**
     * Returns the cached width until something marks it dirty. Text is not part of the cache key,
     * so a caller passing different text must call i(true) first.
     */
    public float f(String text) {
        if (!d) {
            return c;
        }

        c = c(text);

        d = false;
        return c;
    }

    public void g(b_2 delegate) {
        this.e = new WeakReference<>(delegate);
    }

    /**
     * Does nothing when the same instance is passed again. Setting null keeps the cached width but
     * still notifies the delegate.
     */
    public void h(
            d_2 value, Context context) {
        if (f != value) {
            f = value;
            if (f != null) {
                f.o(context, a, b);
                b_2 delegate = e.get();
                if (delegate != null) {
                    // Taken from the delegate before f.n so that call sees the view's current
                    // drawable state.
                    a.drawableState = delegate.getState();
                }
                f.n(context, a, b);
                d = true;
            }
            b_2 delegate = e.get();
            if (delegate != null) {
                delegate.a();
                delegate.onStateChange(delegate.getState());
            }
        }
    }

    /**
     * Lets a caller force or skip the next measurement.
     */
    public void i(boolean dirty) {
        d = dirty;
    }

    /** Interface to be notified when measurement changes */
    public interface b_2 {

        /** Measured dimensions changed. */
        void a();

        /** Returns view's drawable state for which text width will be measured. */
        int[] getState();

        boolean onStateChange(int[] state);
    }

    /**
     * Requires h to have set a non-null value; the cached width is not marked dirty here.
     */
    public void j(Context context) {
        f.n(context, a, b);
    }
}
