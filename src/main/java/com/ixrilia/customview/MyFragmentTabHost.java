package com.ixrilia.customview;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The bottom-navigation tab host. setup may be called again while tabs exist (HomePageFra does):
 * FragmentTabHost.setup only looks the tab widget and content up again and keeps the added tabs.
 */
public class MyFragmentTabHost extends FragmentTabHost {

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
