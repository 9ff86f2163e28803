/*
 * Checks the app's opening screen: the title, a toolbar menu that shows open but hides save, and a
 * navigation drawer that starts hidden, opens from the toolbar's navigation button and hides again
 * once an item is chosen.
 */
package com.velvenor.mkvedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startShowsTitleMenuAndDrawer() {
        assertEquals("MKV Editor, Extractor", activity.getTitle().toString());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Menu menu = toolbar.getMenu();
        assertTrue(menu.findItem(R.id.open_mkv).isVisible());
        assertFalse(menu.findItem(R.id.save_mkv).isVisible());

        NavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals(View.GONE, navigation.getVisibility());
        // The navigation icon has no id, so the toolbar's children are scanned for an ImageButton;
        // if none is found, the test fails at the click below.
        ImageButton navigationButton = null;
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) navigationButton = (ImageButton) toolbar.getChildAt(i);
        navigationButton.performClick();
        assertEquals(View.VISIBLE, navigation.getVisibility());
        assertEquals(4, navigation.getChildCount());
        drawer("Add tracks");
        assertEquals(View.GONE, navigation.getVisibility());
    }
}
