/*
 * Reads an AdRequestParam from the launching Intent and loads its detail URL into the progress web
 * view through MyWebView.loadWithSession. The back button only finishes the activity.
 */
package com.ixrilia.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ixrilia.R;
import com.ixrilia.model.AdRequestParam;
import com.ixrilia.utils.ProgressWebView;
import com.ixrilia.utils.StatisticsActivity;
import com.ixrilia.view.webview.MyWebView;

/**
 * Shows an ad's page (extra "param").
 */
public class ADdetail extends StatisticsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addetail);
        PageName = "ADdetail Page";
        // The launcher must put a serializable "param" extra on the Intent.
        AdRequestParam param = (AdRequestParam) getIntent().getExtras().getSerializable("param");
        findViewById(R.id.addetail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MyWebView.loadWithSession((ProgressWebView) findViewById(R.id.addetail_webview), param.getDetailUrl());
    }
}
