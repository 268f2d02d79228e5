/*
 * Defines a fragment whose onActivityCreated runs initDayData and then initDayViews, both of which
 * have empty bodies. onCreateView returns null, so the fragment adds no view of its own, and the
 * static bindData takes a StringCallback without invoking it.
 */
package com.obvomex.data.laboratorysheet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvomex.frame.config.StringCallback;

/**
 * 化验单 日内检查数据 碎片类
 *
 */
public class HuayanCheckDayFragment extends Fragment
{

    private void initDayData() {

    }

    private void initDayViews() {

    }

    public static void bindData(StringCallback callback) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // A null view means the fragment is attached with nothing to show in its container.
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initDayData();
        initDayViews();
    }
}
