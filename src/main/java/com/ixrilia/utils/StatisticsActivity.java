package com.ixrilia.utils;

import android.app.Activity;

import com.baidu.mobstat.StatService;

/**
 * Base Activity that reports page start and end to the statistics service under PageName.
 */
public class StatisticsActivity extends Activity {

    protected String PageName;

    private String pageName() {
        return PageName != null ? PageName : getClass().getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, pageName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, pageName());
    }
}
