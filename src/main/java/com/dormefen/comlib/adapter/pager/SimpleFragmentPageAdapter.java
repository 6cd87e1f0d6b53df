/*
 * Supplies a ViewPager with a fixed list of fragments and their titles, matched by position.
 */
package com.dormefen.comlib.adapter.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment pages with titles. Uses the setUserVisibleHint behaviour, which the lazy-loading
 * fragments rely on.
 */
public class SimpleFragmentPageAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<CharSequence> titles;

    @SuppressWarnings("deprecation")
    public SimpleFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments, List<CharSequence> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list shows zero pages, so getItem is not asked for any position then.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be fewer than fragments: with three fragments and two titles, page 2 gets
        // null, and every page does when titles is null.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
