package com.ixrilia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * Bridge object the web pages reach as window.android.
 */
public class JavaScriptinterface {

    private Context context;

    public JavaScriptinterface(Context context) {
        this.context = context;
    }

    /** Called on the WebView's JavaScript thread, so the toast is posted to the main thread. */
    @JavascriptInterface
    public void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
