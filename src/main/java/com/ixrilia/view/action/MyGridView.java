package com.ixrilia.view.action;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.ixrilia.view.ListScollForApply;

/**
 * GridView that lays out all its rows, for use inside a scrolling parent.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, ListScollForApply.EXPANDED_HEIGHT_SPEC);
    }
}
