/*
 * Offers a fixed set of relationship choices and closes as soon as one is tapped, handing the
 * chosen role code back as the activity result code; it keeps no selection state of its own.
 */
package com.obvomex.userInfo.UserFamily;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;

public class SelectFamilyMemberClass extends SlidingBaseFragmentActivity {
    private   Context context = null;
    @Override
    public void setClickListeners() {
        super.setClickListeners();

        // All seven relationship views route their taps to this activity's onClick.
        findViewById(R.id.familyMemberDaugter).setOnClickListener(this);
        findViewById(R.id.familyMemberFather).setOnClickListener(this);
        findViewById(R.id.familyMemberMother).setOnClickListener(this);
        findViewById(R.id.familyMemberNurse).setOnClickListener(this);
        findViewById(R.id.familyMemberSon).setOnClickListener(this);
        findViewById(R.id.familyMemberRelation).setOnClickListener(this);
        findViewById(R.id.familyMemberLover).setOnClickListener(this);
    }

    /**
     * The role code doubles as the result code, so the caller reads the choice from resultCode; no
     * data Intent is set.
     */
    public void finishWithResult(int resultCode){
        setResult(resultCode);
        finish();
    }

    public void initTitleBar() {
        context = this;
        initViews((RelativeLayout) findViewById(R.id.selectMemberRelationshipBar));
        setTitleText(getString(R.string.family_member_relationship));
    }

    public void  initHook(){
    }
    @Override
    public void onClick(View view){
        // Every click goes to the base class first; only the seven choice ids then close the
        // screen, and any other id falls to the default branch.
        super.onClick(view);
        // result codes are the role codes used by FamilyMember.getRoleName
        switch (view.getId()){
            case R.id.familyMemberSon:
                finishWithResult(2);
                break;
            case R.id.familyMemberDaugter:
                finishWithResult(3);
                break;
            case R.id.familyMemberFather:
                finishWithResult(4);
                break;
            case R.id.familyMemberMother:
                finishWithResult(5);
                break;
            case R.id.familyMemberRelation:
                finishWithResult(6);
                break;
            case R.id.familyMemberNurse:
                finishWithResult(7);
                break;
            case R.id.familyMemberLover:
                finishWithResult(1);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initTitleBar and setClickListeners look up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_member_relationship);
        initTitleBar();
        setClickListeners();
        initHook();
    }

}
