// Stand-in for the antui segment bar: a horizontal LinearLayout with one TextView tab per item.
// Tapping a tab highlights it and tells the TabSwitchListener; setCurrentSelTab only highlights.
package com.alipay.mobile.antui.segement;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.antui.model.ItemCategory;

import java.util.List;

public class AUSegment extends LinearLayout {

    public interface TabSwitchListener {
        void onTabClick(int index, View tab);
    }

    private static final int COLOR_SELECTED = 0xFF108EE9;
    private static final int COLOR_NORMAL = 0xFF333333;

    private TabSwitchListener tabSwitchListener;
    private int currentIndex = 0;

    public AUSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Replaces the tabs by one per name; the first is selected. */
    public void resetTabView(String[] names) {
        removeAllViews();
        for (int i = 0; i < names.length; i++) {
            addTab(i, names[i]);
        }
        currentIndex = 0;
        highlight();
    }

    /** Replaces the tabs by one per item (its categoryname); the first is selected. */
    public void init(List<ItemCategory> items) {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            addTab(i, items.get(i).categoryname);
        }
        currentIndex = 0;
        highlight();
    }

    private void addTab(final int index, String name) {
        TextView tab = new TextView(getContext());
        tab.setText(name);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad / 2, pad, pad / 2, pad);
        tab.setClickable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** A tap on a tab highlights it and tells the listener. */
    private void selectTab(int index) {
        currentIndex = index;
        highlight();
        tabSwitchListener.onTabClick(index, getChildAt(index));
    }

    /** Highlights the tab without telling the listener (the hall list's first row may be past the tabs). */
    public void setCurrentSelTab(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        currentIndex = index;
        highlight();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setTabSwitchListener(TabSwitchListener listener) {
        this.tabSwitchListener = listener;
    }

    private void highlight() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView t = (TextView) getChildAt(i);
            boolean sel = i == currentIndex;
            t.setSelected(sel);
            t.setTextColor(sel ? COLOR_SELECTED : COLOR_NORMAL);
            t.setTypeface(sel ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
