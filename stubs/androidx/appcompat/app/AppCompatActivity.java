/* Stand-in for AndroidX AppCompat's AppCompatActivity: a plain Activity whose support action bar
 * is the framework's own toolbar action bar. */
package androidx.appcompat.app;

import android.app.Activity;
import android.widget.Toolbar;

public class AppCompatActivity extends Activity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
