/*
 * Feeds a pager from a caller-supplied fragment list, with one page per fragment and tab titles
 * taken from a separate list.
 */
package com.obvomex.frame.UIFrame.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // Keeps the caller's list itself in place of the empty initial one, so getCount and
        // getItem follow that list.
        this.fragments = fragments;
        this.fragmentManager = fm;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap around when there are fewer titles than fragments: with 5 fragments and 2
        // titles, position 4 gives 4 % 2 = 0, the first title. An empty titles list makes the
        // modulo throw ArithmeticException.
        return titles.get(position % titles.size());
    }
}
