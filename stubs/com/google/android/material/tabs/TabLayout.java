/* Stand-in for Material Components' TabLayout: a row of tabs; choosing one tells the listener. */
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    Consumer<Tab> onTabSelected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    /**
     * Unlike the real TabLayout, adding the first tab does not select it here.
     */
    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return tabs.get(index);
    }

    /**
     * This calls the listener even when the tab is already selected, where the real TabLayout
     * reports a reselection instead.
     */
    public void selectTab(Tab tab) {
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
        }
        if (onTabSelected != null) {
            onTabSelected.accept(tab);
        }
    }

    public static class Tab {
        final TextView view;
        int position;

        Tab(TabLayout parent) {
            view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 24, 0, 24);
            view.setOnClickListener(v -> parent.selectTab(this));
        }

        /** Sets the tab's text. */
        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public CharSequence getText() {
            return view.getText();
        }

        public int getPosition() {
            return position;
        }
    }
}
