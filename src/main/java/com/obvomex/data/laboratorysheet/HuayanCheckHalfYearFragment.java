/*
 * Shows the shared broken-line layout for the half-year range: onCreateView inflates it, keeps it
 * in rootView and returns it, and onActivityCreated does nothing beyond the superclass call.
 */
package com.obvomex.data.laboratorysheet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.manbu.patient.R;

/**
 * 化验单 半年内检查数据 碎片类
 *
 */
public class HuayanCheckHalfYearFragment extends Fragment
{

    private View rootView;

    public HuayanCheckHalfYearFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // With a null parent, the layout root receives no layout params from the container. The
        // week, month, three-month and year fragments inflate this same resource.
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
