/*
 * Shows a web page under a title bar with a back button. onCreate takes the title and the URL from
 * the Intent extras and passes the URL to loadWithSession. loadWithSession enables JavaScript and
 * keeps link loads inside the view. It copies any jsessionid cookie from NetRequester's cookie
 * store into the CookieManager for that URL, then loads the page.
 */
package com.ixrilia.view.webview;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixrilia.R;
import com.ixrilia.services.NetRequester;
import com.ixrilia.utils.ProgressWebView;
import com.ixrilia.utils.StatisticsActivity;

import org.apache.http.cookie.Cookie;

/**
 * Shows a web page (extras "loadUrl", "webTitleText").
 */
public class MyWebView extends StatisticsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_web_view);
        PageName = "MyWebView Page";
        ((TextView) findViewById(R.id.my_web_title)).setText(getIntent().getStringExtra("webTitleText"));
        findViewById(R.id.my_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadWithSession((ProgressWebView) findViewById(R.id.my_web_webview), getIntent().getStringExtra("loadUrl"));
    }

    /**
     * Copies the session cookie into the WebView, as JobDetail does, then loads the page in the view.
     */
    public static void loadWithSession(WebView webView, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links open inside this view instead of in a browser.
        webView.setWebViewClient(new WebViewClient());
        // No cookie store means no session to copy, and the page loads without one.
        if (NetRequester.mValicodeCookie != null) {
            for (Cookie cookie : NetRequester.mValicodeCookie.getCookies()) {
                // Only the session cookie is copied; the match ignores case, so "JSESSIONID"
                // counts too.
                if (cookie.getName().equalsIgnoreCase("jsessionid")) {
                    CookieManager.getInstance().setCookie(url, cookie.getName() + "="
                            + cookie.getValue() + "; domain=" + cookie.getDomain());
                }
            }
        }
        // Loaded after the cookie is set, so the first request already carries the session.
        webView.loadUrl(url);
    }
}
