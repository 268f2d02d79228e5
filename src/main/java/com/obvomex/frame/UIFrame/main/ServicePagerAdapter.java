/*
 * Pager adapter over a list of fragments that passes the manager and list straight to PagesAdapter
 * and adds no behavior of its own.
 */
package com.obvomex.frame.UIFrame.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obvomex.data.PagesAdapter;

import java.util.List;

public class ServicePagerAdapter extends PagesAdapter {

    public ServicePagerAdapter(FragmentManager fragmentManager,
            List<Fragment> fragments) {
        super(fragmentManager, fragments);
    }
}
