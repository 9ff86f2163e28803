/* Stand-in for Material Components' text appearance font callback: told when a font is resolved
 * (b) or fails to be (a). */
package c.a.a.a.y;

import android.graphics.Typeface;

public abstract class f {
    /** The font was resolved. */
    public abstract void b(Typeface typeface, boolean fontResolvedSynchronously);

    /** The font could not be resolved. */
    public abstract void a(int reason);
}
