/*
 * Builds one stretched ImageView per entry in PAGES and pages through them with HomeAdPageAdapter.
 * The start button shows only on the last page.
 */
package com.ixrilia.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixrilia.R;
import com.ixrilia.utils.StatisticsActivity;
import com.ixrilia.view.homepage.HomeAdPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide pages that introduce the app; with "isNoFirst" it only closes, otherwise it goes on to Login.
 */
public class GuideActivity extends StatisticsActivity {
    /**
     * Array order is page order, so whatever entry comes last becomes the page that shows the
     * start button.
     */
    private static final int[] PAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        PageName = "Guide Page";
        final List<ImageView> pages = new ArrayList<ImageView>();
        for (int res : PAGES) {
            ImageView page = new ImageView(this);
            // FIT_XY stretches each image to fill the page and ignores its aspect ratio.
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            page.setImageResource(res);
            pages.add(page);
        }
        final View start = findViewById(R.id.guide_start);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new HomeAdPageAdapter(pages));
        // Visibility changes only when a page is selected, so before the first swipe the button's
        // state comes from the layout.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, the button shows at position 2 and hides at positions 0 and 1.
                start.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
            }
        });
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing extra reads as false, so a plain launch goes on to Login.
                if (!getIntent().getBooleanExtra("isNoFirst", false)) {
                    startActivity(new Intent(GuideActivity.this, Login.class));
                }
                finish();
            }
        });
    }
}
