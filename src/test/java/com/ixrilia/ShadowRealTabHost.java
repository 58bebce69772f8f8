package com.ixrilia;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run (Robolectric's own tab shadow never puts the tab buttons into the TabWidget). */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
    /** Lets the real TabHost.TabSpec run beside it. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
