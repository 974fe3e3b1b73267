/*
 * Supplies the pages for the favourites tabs. getItem builds a new FavoriteFragment for each
 * requested position, with the type chosen by position. getCount returns the count given to the
 * constructor.
 */
package com.oblatix.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pager adapter for FavoriteActivity: one FavoriteFragment per tab, in the tab order Business,
 * Product, Service.
 */
public class ViewPagerFragment extends FragmentStatePagerAdapter {

    private int count;

    public ViewPagerFragment(FragmentManager fm, int count) {
        super(fm);
        // Sets how many pages exist. With 3, positions 0, 1 and 2 give business, product and
        // service.
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0, and any position other than 1 or 2, falls to "business". A count above 3
        // would therefore repeat the business page.
        switch (position) {
            case 1:
                return FavoriteFragment.newInstance("product");
            case 2:
                return FavoriteFragment.newInstance("service");
            default:
                return FavoriteFragment.newInstance("business");
        }
    }

    @Override
    public int getCount() {
        return count;
    }
}
