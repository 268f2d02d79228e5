/*
 * Shows the shared broken-line layout for the week range: onCreateView inflates it, keeps it in
 * rootView and returns it, and onActivityCreated only calls the superclass.
 */
package com.obvomex.data.laboratorysheet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.manbu.patient.R;

/**
 * 化验单 周内检查数据 碎片类
 *
 */
public class HuayanCheckWeekFragment extends Fragment
{

    private View rootView;

    public HuayanCheckWeekFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflating with a null parent leaves the root without container layout params. This
        // resource is shared with the other range fragments here.
        rootView = inflater.inflate(R.layout.manbu_huayansheet_brokenlinelayout,
                null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

    }



}
