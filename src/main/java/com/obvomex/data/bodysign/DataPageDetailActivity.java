/*
 * Shows the detail view for one date, which arrives as the "date" string extra. onCreate inflates
 * the layout, reads that date and calls applyRefreshListener. applyRefreshListener sets up the
 * action bar with the date as title and attaches or reuses the detail fragment. The operate button
 * opens the dialysis prescription screen. An extra action named "RefreshTitleForDetailData"
 * replaces the title with its message.
 */
package com.obvomex.data.bodysign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.UIFrame.main.PageMainShowToUserFragment;
import com.obvomex.userAddBodyInfo.PatientDialysisPrescrionActivity;

/****
 * 病历预览界面
 */
public class DataPageDetailActivity extends SlidingBaseFragmentActivity implements View.OnClickListener
{
    PageMainShowToUserFragment detailFragment;
    String date = "";
    private void showDetailFragment()
    {
        // A fragment already in the details container, such as one restored by the fragment
        // manager, is reused and given the new date, so a second copy is never added on top.
        if (getSupportFragmentManager().findFragmentById(R.id.details) instanceof PageMainShowToUserFragment)
        {
            detailFragment = (PageMainShowToUserFragment) getSupportFragmentManager().findFragmentById(R.id.details);
            detailFragment.setDate(date);
            return;
        }
        detailFragment = new PageMainShowToUserFragment();
        detailFragment.setDate(date);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.details,detailFragment);
        ft.commit();
    }
    @Override
    public void setClickListeners()
    {
        super.setClickListeners();
    }

    @Override
    public void onExtraAction(String action, String message)
    {
        // Only this action is handled, and its message text becomes the visible title. Every other
        // action is ignored.
        if("RefreshTitleForDetailData".equals(action))
        {
            Log.i("预览界面:",action);
            setTitleText(message);
        }
    }

    public void applyRefreshListener()
    {
        // initViews must run on the action bar layout before setTitleText and operateButton are
        // used below.
        initViews((RelativeLayout) findViewById(R.id.patient_prescription_actionbar));
        setTitleText(date);
        showDetailFragment();
        // The text is cleared so that only the prescription icon set as the background shows on
        // the button.
        operateButton.setText(null);
        operateButton.setVisibility(View.VISIBLE);
        operateButton.setBackgroundResource(R.drawable.ic_prescription_icon);
    }

    public void initData()
    {
    }
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.manbu_operateBtn:
            {
                startActivity(new Intent(this, PatientDialysisPrescrionActivity.class));
                break;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_recorder_date_detail_layout);

        Intent intent = getIntent();
        if(intent == null)
        {
           finish();
        }
        // The date read here is what applyRefreshListener shows as the title and hands to the
        // detail fragment.
        date = intent.getStringExtra("date");

        applyRefreshListener();
        setClickListeners();
        initData();

    }
}
