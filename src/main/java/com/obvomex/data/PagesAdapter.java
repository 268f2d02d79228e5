/*
 * Feeds a caller-built list of fragments to a view pager, one fragment per page index.
 */
package com.obvomex.data;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PagesAdapter extends FragmentPagerAdapter
{
    private FragmentManager fragmentManager;
    private List<Fragment> pages = new ArrayList<Fragment>();

    public PagesAdapter(FragmentManager fm, List<Fragment> fragments)
    {
        super(fm);
        // Keeps the caller's list itself rather than a copy, so the adapter reads whatever that
        // list holds whenever the pager asks.
        pages = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position)
    {
        return pages.get(position);
    }

    @Override
    public int getCount()
    {
        return pages.size();
    }
}
