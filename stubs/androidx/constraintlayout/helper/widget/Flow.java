/* Stand-in for AndroidX ConstraintLayout's Flow helper: it holds its views as children, so hiding
 * it hides them. */
package androidx.constraintlayout.helper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class Flow extends LinearLayout {
    public Flow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
