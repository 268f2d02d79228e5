/*
 * Serves a fixed list of fragments to a view pager by position, with the page count equal to the
 * list size; the list passed in is kept by reference.
 */
package com.obvomex.finding.doctor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DoctorPagerAdapter extends FragmentPagerAdapter{

    private List<Fragment> fragments = new ArrayList<Fragment>();
    
   
	public DoctorPagerAdapter(FragmentManager fm,
			List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

    
}
