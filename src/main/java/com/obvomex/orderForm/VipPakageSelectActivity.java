/*
 * Lets the user pick a VIP upgrade package and starts the payment flow for it. onCreate sets the
 * default result to RESULT_OK, finds the two lists, builds the request URL from the illness id,
 * registers the click listener and sends a GET. messageHandler parses the reply with
 * VipPackageData and, if both lists are present, onInitData binds them. Choosing a package opens
 * the payment screen with request code 4097, and its result leads to the result screen with 4098.
 * Only the return from that second screen sets RESULT_CANCELED and closes this one.
 */
package com.obvomex.orderForm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.Pay.AlipayResultActivity;
import com.obvomex.frame.Pay.PakageAlipayActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.userInfo.IllnessInfo;
import com.obvomex.util.BaseListAdapter;
import com.obvomex.util.ViewHolder;
import com.obvomex.views.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class VipPakageSelectActivity extends SlidingBaseFragmentActivity {
    private CustomListView packageList,diffList;
    private List<VipPackageData> packages;
    private Context context;// 上下文
    private List<VipPackageData> diffItems;
    private VipPackageData vipInfo;
    /**
     * Built in applyRefreshListener, so requestPackages must run after it.
     */
    private String requestUrl = null;// VIP升级信息

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msgNone is inherited, and requestPackages passes the same code to getWithHandler. A
            // null or "false" reply, a failed parse or a missing list leaves both lists unbound.
            if (msg.what == msgNone) {
                String obj = (String) msg.obj;
                if (obj == null || obj.equals("false")) {
                } else {
                    vipInfo = new VipPackageData();
                    vipInfo = (VipPackageData) vipInfo.parse(obj);
                    if (vipInfo == null) {
                    } else {
                        // packages is replaced here by the parsed list, and onInitData gives that
                        // same list to the adapter, so a clicked position indexes the entries
                        // shown.
                        packages = vipInfo.getPackages();
                        if (packages == null) {
                        } else {
                            diffItems = vipInfo.getDiffs();
                            if (diffItems == null) {
                            } else {
                                onInitData();
                            }
                        }
                    }
                }
            }
        }
    };

    /*
    * 设置点击事件，购买VIP
    * */
    @Override
    public void setClickListeners() {
        super.setClickListeners();
        packageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    Intent intent = new Intent(context, PakageAlipayActivity.class);
                    // The package is passed as a Parcelable, so the payment screen receives a copy
                    // rather than this object.
                    intent.putExtra("VIPUpdatePakage", packages.get(position));//传递VipPackageData对象
                    intent.putExtra("Type",0);
                    startActivityForResult(intent, 4097);
                } catch (Exception ex) {
                    VipPakageSelectActivity.this.finish();
                }
            }

        });
    }

    /*
    * 配置界面样式
    * */
    public void applyRefreshListener() {
        initViews((RelativeLayout) this.findViewById(R.id.updateToVipActionBar));
        setTitleText(getString(R.string.vip_update));
        ECApplication.getInstance().addActivity(this);
        diffList = (CustomListView) this.findViewById(R.id.vipDiffList);
        packageList = (CustomListView) this.findViewById(R.id.vipPakageList);
        context = this;
        packages = new ArrayList<VipPackageData>();
        diffItems = new ArrayList<VipPackageData>();
        requestUrl = ApiUrls.getUpgradeVipInfoUrl() + ApiUrls.illnessId;
    }
    /*
    * onCreate
    * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_vip_layout);
        // RESULT_OK is the result reported unless the payment flow completes through
        // onActivityResult, which changes it to RESULT_CANCELED.
        this.setResult(Activity.RESULT_OK);
        applyRefreshListener();
        setClickListeners();
        requestPackages();// 请求数据,执行handler19
    }
    /*
    * 初始化数据
    * */
    @Override
    public void onInitData() {
        // Each call creates new adapters over the current packages and diffItems lists.
        packageList.setAdapter(new BaseListAdapter<VipPackageData>(packages, context, R.layout.vip_pakage_list_item) {
            @Override
            public void convert(ViewHolder helper, VipPackageData item, int position) {
                TextView name = (TextView) helper.getView(R.id.vip_name);// 名称
                TextView desc = (TextView) helper.getView(R.id.vip_desc);// 描述
                TextView price = (TextView) helper.getView(R.id.vip_price);// 价格
                name.setText(item.getName());
                desc.setText(item.getDesc());
                price.setText(item.getNeedPay());
            }
        });
        diffList.setAdapter(new BaseListAdapter<VipPackageData>(diffItems, context, R.layout.update_vip_diff_item) {
            @Override
            public void convert(ViewHolder helper, VipPackageData item, int position) {
                TextView normal = (TextView) helper.getView(R.id.diffContentNormal);
                TextView vip = (TextView) helper.getView(R.id.diffContentVip);
                normal.setText(item.getNormal());
                vip.setText(item.getVip());
            }
        });


    }
    /*
    * 请求VIP信息
    * */
    public void requestPackages() {
        try {
            // Any exception while sending is printed and logged, and the screen stays empty.
            RequestHelper.getWithHandler(requestUrl, messageHandler, msgNone);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("VipPakageSelectActivity", ex.getMessage());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The payment screen is expected to return RESULT_CANCELED with its OrderCreateInfo under
        // "Result". User info is refreshed first, and then that order is forwarded to the result
        // screen.
        if (requestCode == 4097 && resultCode == RESULT_CANCELED) {
            refreshUserInfo();
            OrderCreateInfo orderInfo = data.getParcelableExtra("Result");
            Intent intent = new Intent(context, AlipayResultActivity.class);
            intent.putExtra("Result", orderInfo);
            startActivityForResult(intent, 4098);
        }
        // When the result screen returns RESULT_CANCELED, this screen passes RESULT_CANCELED on to
        // its own caller and closes.
        if (requestCode == 4098 && resultCode == RESULT_CANCELED) {
            VipPakageSelectActivity.this.setResult(Activity.RESULT_CANCELED);
            VipPakageSelectActivity.this.finish();
        }

    }
    /**
     * Calls refresh on a new IllnessInfo; what gets reloaded is defined in that class.
     */
    private void refreshUserInfo()
    {
        IllnessInfo info = new IllnessInfo();
        info.refresh();
    }

}
