/*
 * Serves a fixed list of ready-made views to a ViewPager, one page per list entry. Each view is
 * attached to the pager's container when the pager asks for that page and removed when the pager
 * drops it. Every page reports POSITION_NONE, so after a data-set change the pager rebuilds all
 * pages instead of keeping stale ones.
 */
package com.ixrilia.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a list of views. The caller's list is kept by reference, so changes to it show after
 * notifyDataSetChanged.
 */
public class TopJobPageAdapter extends PagerAdapter {

    protected final List<? extends View> views;

    public TopJobPageAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so a view still attached elsewhere is detached first;
        // addView would throw otherwise.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        // The view itself is the page key, which isViewFromObject then matches by identity.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
