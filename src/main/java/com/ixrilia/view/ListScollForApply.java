package com.ixrilia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that lays out all its rows, for use inside a scrolling parent.
 */
public class ListScollForApply extends ListView {

    /** Height spec that lets an AdapterView measure to the full height of all its rows. */
    public static final int EXPANDED_HEIGHT_SPEC = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
            MeasureSpec.AT_MOST);

    public ListScollForApply(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, EXPANDED_HEIGHT_SPEC);
    }
}
