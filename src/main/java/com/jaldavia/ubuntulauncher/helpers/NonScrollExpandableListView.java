/*
 * Overrides only measuring; scrolling, expanding and adapters work as in ExpandableListView.
 */
package com.jaldavia.ubuntulauncher.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list as tall as all its rows, for use inside a scrolling panel.
 */
public class NonScrollExpandableListView extends ExpandableListView {

    public NonScrollExpandableListView(Context context) {
        super(context);
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the list measure every row and report their total
        // height. The size is shifted right by two because MeasureSpec keeps its mode in the top
        // two bits, leaving 30 bits for the size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
