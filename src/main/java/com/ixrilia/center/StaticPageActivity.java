/*
 * Shared base for the plain text pages. A subclass calls showPage from onCreate with a page name,
 * a title and a body, and gets the common layout with a back button that closes the page.
 */
package com.ixrilia.center;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixrilia.R;
import com.ixrilia.utils.StatisticsActivity;

/**
 * Base of the static text pages (title, back, text), shared by AboutUsActivity, DegreeStatements and IntegralRule.
 */
public abstract class StaticPageActivity extends StatisticsActivity {
    protected void showPage(String pageName, String title, String text) {
        // showPage must be called before the subclass sets any content, because the title feature
        // cannot be requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_static_page);
        PageName = pageName;
        ((TextView) findViewById(R.id.static_page_title)).setText(title);
        ((TextView) findViewById(R.id.static_page_text)).setText(text);
        findViewById(R.id.static_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
