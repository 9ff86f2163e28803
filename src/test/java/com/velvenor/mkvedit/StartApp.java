package com.velvenor.mkvedit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

/**
 * Starts the app, opens the file named by the system property mkv through the drawer's open and
 * the picker, and prints the text that the screen then shows.
 */
public class StartApp extends AppTest {
    @Test
    public void start() {
        String path = System.getProperty("mkv", "");
        if (!path.isEmpty()) open(new File(path));
        System.out.println("Title: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
