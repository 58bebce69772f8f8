package com.ixrilia.view.homepage;

import android.widget.ImageView;

import com.ixrilia.Adapter.TopJobPageAdapter;

import java.util.List;

/**
 * Pages over the home-page ad images.
 */
public class HomeAdPageAdapter extends TopJobPageAdapter {

    public HomeAdPageAdapter(List<ImageView> views) {
        super(views);
    }
}
