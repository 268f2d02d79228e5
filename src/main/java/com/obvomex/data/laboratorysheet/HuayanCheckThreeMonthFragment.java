/*
 * Shows the shared broken-line layout for the three-month range: onCreateView inflates it, stores
 * it in rootView and returns it, and onActivityCreated adds nothing beyond the superclass call.
 */
package com.obvomex.data.laboratorysheet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.manbu.patient.R;

/**
 * 化验单 三个月内检查数据 碎片类
 *
 */
public class HuayanCheckThreeMonthFragment extends Fragment
{

    private View rootView;

    public HuayanCheckThreeMonthFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflating with a null parent means the container supplies no layout params to the root.
        // The week, month, half-year and year fragments use the same resource.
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
