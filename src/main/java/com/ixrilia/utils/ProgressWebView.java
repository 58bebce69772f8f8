/*
 * The bar is a child view pinned at the top-left, full width and 3 dp high. A WebChromeClient set
 * in the constructor drives it as pages load.
 */
package com.ixrilia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView with a thin horizontal progress bar along its top edge, hidden once a page is loaded.
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // AbsoluteLayout params at x 0, y 0 hold the bar at the top edge. dip2px turns 3 dp into
        // pixels, e.g. 3 dp at density 2.0 is 6 px.
        addView(progressBar, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DataUtils.dip2px(context, 3), 0, 0));
        // If another WebChromeClient is set later, it replaces this one and the bar stops
        // updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, matching setMax. Any value below 100 shows the bar
                // again, so a new load brings it back after it was hidden.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
