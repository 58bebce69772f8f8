package com.ixrilia.utils;

import android.content.Context;

/**
 * Bridge object the web pages reach as window.android.
 */
public class JavaScriptinterface {

    public JavaScriptinterface(Context context) {
    }
}
