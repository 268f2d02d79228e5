package com.obvomex.finding.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.UserStatusHelper;
import com.obvomex.appointment.SwipebackPatientPhoneOrder;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.orderForm.OrderCreateInfo;
import com.obvomex.section_appoint.StartAppointActivity;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ImageUtil;
import com.obvomex.util.JsonUtil;
import com.obvomex.util.PrefsUtil;
import com.obvomex.util.ResponseParser;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.LoadingDialog;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class SwipeBackDoctorLayoutActivity extends SlidingBaseFragmentActivity implements
        android.view.View.OnClickListener, Observer {

    private static int pageLimit = 2;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private DoctorDetailBasicInfomationActivity basicInfoFragment;
    private TaskDoctoryCallOutActivity calloutFragment;

    private Button basicInfoButton, remarkButton;
    private TextView nameText, departmentText, commentText, rankNameText, illnessCountText;
    private TextView messageBadge;
    private UnreadMsgReceiver unreadMsgReceiver;
    private Button chooseDoctorButton;
    private RelativeLayout rankLayout;
    private ImageView photoView;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private String doctorId = null;
    private static List<AttendingDoctorInfoEntity> doctorList;
    private Context context = null;
    private boolean flag = false;
    private String title = null;
    private final int dialogWhat = 27;
    private LoadingDialog loadingDialog;

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 1 && msg.obj != null) {
                doctorList = (List<AttendingDoctorInfoEntity>) msg.obj;
                if (doctorList == null) {
                    return;
                }

                updateDoctorView();
            }

            if (msg.what == msgToast) {
                String tast = (String) msg.obj;
                ToastUtil2.show(tast);
            }
            if (msg.what == dialogWhat) {
                String msg2 = (String) msg.obj;
                if (!TextUtils.isEmpty(msg2)) {
                    DialogManager.showIndicateDialog(context, "提示", msg2);
                }
            }

        }

    };

    private void setStarRating(RelativeLayout relativeLayout, int level) {
        for (int i = 1; i <= level; i++) {
            ImageView v = ((ImageView) relativeLayout.getChildAt(i));
            v.setBackgroundResource(R.drawable.ic_assistanticon);
        }
    }

    public static void requestDoctorList(DoctorListCallback cb) {
        cb.onDoctorsLoaded(doctorList);
    }

    public interface DoctorListCallback {
        public void onDoctorsLoaded(List<AttendingDoctorInfoEntity> doctors);
    }

    private void updateDoctorView() {
        if (doctorList == null) {
            return;
        }
        pagerAdapter = new DoctorPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        basicInfoButton.setTextColor(Color.WHITE);
        basicInfoButton.setBackgroundColor(Color.rgb(119, 186, 5));

        AttendingDoctorInfoEntity doctor = doctorList.get(0);
        nameText.setText("姓名:" + doctor.getName());
        rankNameText.setText("职称:" + doctor.getPtName());
        commentText.setText("好评:" + doctor.getCommentCount());
        illnessCountText.setText("病患:" + doctor.getCountIllness());

        ImageUtil.displayImage2(doctor.getImageURL(), photoView);
        departmentText.setText(doctor.getHospitalName());
        int level = 0;
        try {
            level = Integer.parseInt(doctor.getLevel());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        setStarRating(rankLayout, level);
    }

    RelativeLayout selectDoctorLayout;
    RelativeLayout netTalkLayout;
    RelativeLayout telePhoneLayout;

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(context, getString(R.string.loading_waiting));
        loadingDialog.setCancelable(true);
    }

    private void clearTabHighlight() {
        basicInfoButton.setTextColor(Color.BLACK);
        basicInfoButton.setBackgroundColor(Color.WHITE);
        remarkButton.setTextColor(Color.BLACK);
        remarkButton.setBackgroundColor(Color.WHITE);
    }

    String getScene(Intent intent) {
        if (intent == null) {
            return "";
        }
        return intent.getStringExtra("scene") == null ? "" : intent.getStringExtra("scene");
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();

        chooseDoctorButton.setOnClickListener(this);
        basicInfoButton.setOnClickListener(this);
        remarkButton.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int index) {
                if (index == 0) {
                    clearTabHighlight();
                    basicInfoButton.setTextColor(Color.WHITE);
                    basicInfoButton.setBackgroundColor(Color.rgb(119, 186, 5));
                }

                if (index == 1) {
                    clearTabHighlight();
                    remarkButton.setTextColor(Color.WHITE);
                    remarkButton.setBackgroundColor(Color.rgb(119, 186, 5));
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        telePhoneLayout.setOnClickListener(this);
        netTalkLayout.setOnClickListener(this);
        selectDoctorLayout.setOnClickListener(this);

    }

    public void showDialogMessage(String msg) {
        Message msg2 = new Message();
        msg2.obj = msg;
        msg2.what = dialogWhat;
        handler.sendMessage(msg2);
    }

    public void initViews() {
        context = this;
        ECApplication.getInstance().addActivity(this);
        viewPager = (ViewPager) findViewById(R.id.manbu_dataViewPage);
        fragments = new ArrayList<Fragment>();

        basicInfoButton = (Button) findViewById(R.id.patient_baiscInfo);
        remarkButton = (Button) findViewById(R.id.patient_remark);

        doctorList = new ArrayList<AttendingDoctorInfoEntity>();
        nameText = (TextView) findViewById(R.id.assistantName);
        photoView = (ImageView) findViewById(R.id.assistantPhoto);
        illnessCountText = (TextView) findViewById(R.id.assistantIllNessCount);
        departmentText = (TextView) findViewById(R.id.manbu_departmentInfo);
        commentText = (TextView) findViewById(R.id.assistantComment);
        rankLayout = (RelativeLayout) findViewById(R.id.data_AssistantRankLayout);
        chooseDoctorButton = (Button) findViewById(R.id.chooseAsDoctor);

        messageBadge = (TextView) findViewById(R.id.childNetMessageRecieve);
        rankNameText = (TextView) findViewById(R.id.assistantRankName);

        RelativeLayout actionBarLayout = (RelativeLayout) findViewById(R.id.doctorAssistantActionBar);

        initViews(actionBarLayout);

        telePhoneLayout = (RelativeLayout) findViewById(R.id.manbu_more_telePhonelayout);
        netTalkLayout = (RelativeLayout) findViewById(R.id.manbu_more_netTalklayout);
        selectDoctorLayout = (RelativeLayout) findViewById(R.id.manbu_more_selectDoctorLayout);

        initLoadingDialog();

        RelativeLayout appointmentLayout = (RelativeLayout) findViewById(R.id.patient_appointment);
        appointmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StartAppointActivity.class);
                intent.putExtra("doctorid", doctorId);
                startActivity(intent);
            }
        });
    }

    public void initData() {

        ECApplication.getInstance().addActivity(this);

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        basicInfoFragment = new DoctorDetailBasicInfomationActivity();
        calloutFragment = new TaskDoctoryCallOutActivity();

        fragments.add(basicInfoFragment);
        fragments.add(calloutFragment);

        if (ApiUrls.unreadMessageCount.equals("0")) {
            messageBadge.setVisibility(View.GONE);
        } else {
            messageBadge.setVisibility(View.VISIBLE);
        }
        messageBadge.setText(ApiUrls.unreadMessageCount + "");

        doctorId = getIntent().getStringExtra("doctorID");
        title = getIntent().getStringExtra("manbu_title");
        if (doctorId != null && title != null) {

            setTitleText(title);

            if (doctorId.equals(ApiUrls.accessToken)) {
                selectDoctorLayout.setVisibility(View.GONE);
                netTalkLayout.setVisibility(View.VISIBLE);
                telePhoneLayout.setVisibility(View.VISIBLE);
            } else {
                selectDoctorLayout.setVisibility(View.VISIBLE);
                netTalkLayout.setVisibility(View.GONE);
                telePhoneLayout.setVisibility(View.VISIBLE);

            }

            if ("PhoneConsultation".equals(getScene(getIntent()))) {
                selectDoctorLayout.setVisibility(View.GONE);
                netTalkLayout.setVisibility(View.GONE);
                telePhoneLayout.setVisibility(View.VISIBLE);
            }

            if (doctorId != null) {
                RequestHelper.getWithCallback(ApiUrls.getDoctorInfoUrl() + doctorId,
                        new HttpUtil.StringCallback() {

                            @Override
                            public void onRequestComplete(String result) {
                                if (result.equals("false")) {
                                    DialogManager.sendHandlerMessage(handler, "服务器连接失败", 3);
                                } else {
                                    Log.i("huodederesult", "onRequestComplete: " + result);
                                    if (result != null) {
                                        List<AttendingDoctorInfoEntity> list = ResponseParser.parseAttendingDoctorInfoEntity(result);
                                        if (list != null) {

                                            Message msg = handler.obtainMessage();
                                            msg.what = 1;
                                            msg.obj = list;
                                            handler.sendMessage(msg);
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    void startImChat() {
        Log.i("替换IM", "StartIMPage: " + "主治医生页进入IM");
        final String IMgroupId = (String) PrefsUtil.get("manBuChattingGroupID", "");
        String illnessId = (String) PrefsUtil.get(getApplicationContext(), "illnessID", "");
        if (!TextUtils.isEmpty(IMgroupId)) {
            loadingDialog.dismiss();
            ChatActivity.navToChat(this, IMgroupId, TIMConversationType.Group);
            return;
        } else {
            RequestHelper.getWithCallback(ApiUrls.getGroupIdByIllnessUrl() + illnessId,
                    new HttpUtil.StringCallback() {
                        @Override
                        public void onRequestComplete(String result) {
                            loadingDialog.dismiss();
                            if (!TextUtils.isEmpty(result) && !ApiUrls.FALSE_VALUE.equals(result)) {
                                ApiUrls.chattingGroupId = result;
                                PrefsUtil.put("manBuChattingGroupID", ApiUrls.chattingGroupId);
                                ChatActivity.navToChat(SwipeBackDoctorLayoutActivity.this, result,
                                        TIMConversationType.Group);
                            } else {
                                RequestHelper.getWithCallback(
                                        ApiUrls.getCreateGroupUrl() + illnessId,
                                        new HttpUtil.StringCallback() {
                                            @Override
                                            public void onRequestComplete(String result) {
                                                Log.i("", "onRequestComplete: ");
                                                ToastUtil2.show("正在创建医助团队群组,请稍候再试一次!");
                                            }
                                        });

                            }
                        }
                    });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4096 && resultCode == 0) {
            setResult(0);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.patient_baiscInfo:
                clearTabHighlight();
                viewPager.setCurrentItem(0);
                basicInfoButton.setTextColor(Color.WHITE);
                basicInfoButton.setBackgroundColor(Color.rgb(119, 186, 5));
                break;

            case R.id.patient_remark:
                clearTabHighlight();
                viewPager.setCurrentItem(1);
                remarkButton.setTextColor(Color.WHITE);
                remarkButton.setBackgroundColor(Color.rgb(119, 186, 5));
                break;

            case R.id.manbu_more_netTalklayout:
                if (!HttpUtil.isNetworkConnected(context)) {
                    ToastUtil2.show("网络状态不好，请链接后重试");
                    return;
                }
                startImChat();
                break;

            case R.id.chooseAsDoctor: {
                try {
                    if (ApiUrls.userInfo != null && !ApiUrls.userInfo.equals(

                    "")) {
                        RequestHelper.getWithCallback(

                                ApiUrls.getChoosePrimaryUrl() + "doctorID=" + doctorId
                                        + "&illnessID="
                                        + ApiUrls.illnessId,
                                new HttpUtil.StringCallback() {

                                    @Override
                                    public void onRequestComplete(String result) {

                                        if (result.equals("false")) {
                                            DialogManager.sendHandlerMessage(handler,
                                                    "服务器或网络断开，选取失败", 3);
                                        } else {
                                            if (result != null) {
                                                try {
                                                    JSONObject object = new JSONObject(result);
                                                    String resultmes = object.getString("result");
                                                    if (resultmes != null
                                                            && resultmes.equals("1")) {
                                                        DialogManager.sendHandlerMessage(handler,
                                                                "选择成功，请等待审核！", 3);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                });
                    } else {
                        String msg = getString(R.string.finding_doctor_userInfo_uncomplete);
                        DialogManager.sendHandlerMessage(handler, msg, msgToast);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            break;

            case R.id.manbu_more_selectDoctorLayout: {
                try {
                    if (UserStatusHelper.isMultiUser()) {
                        ToastUtil2.show("当前家属登陆下，不允许去选择主治医生", Toast.LENGTH_LONG);
                        return;
                    }

                    if (ApiUrls.userInfo != null && !ApiUrls.userInfo.equals(

                    "")) {

                        DialogManager.showConfirmAlert(this, "注意！", "确定选为您的主治医师么？",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        RequestHelper.getWithCallback(

                                                ApiUrls.getChoosePrimaryUrl() + "doctorID="
                                                        + doctorId + "&illnessID="
                                                        + ApiUrls.illnessId,
                                                new HttpUtil.StringCallback() {

                                                    @Override
                                                    public void onRequestComplete(String result) {

                                                        if (result.equals("false")) {
                                                            DialogManager.sendHandlerMessage(
                                                                    handler, "服务器或网络断开，选取失败",
                                                                    3);
                                                        } else {
                                                            if (result != null) {
                                                                try {
                                                                    JSONObject object = new JSONObject(
                                                                            result);
                                                                    String resultCode = object
                                                                            .getString("result");
                                                                    String content = "";

                                                                    if (resultCode != null) {
                                                                        if (resultCode.equals("1")) {
                                                                            content = "选择成功，请等待审核！";
                                                                        } else if (resultCode
                                                                                .equals("-1")) {
                                                                            content = "已经是您的主治医师了";
                                                                        } else if (resultCode
                                                                                .equals("-2")) {
                                                                            content = "您已经申请过了";
                                                                        }
                                                                        DialogManager
                                                                                .sendHandlerMessage(
                                                                                        handler,
                                                                                        content,
                                                                                        msgToast);
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                    }

                                }, "确定", "取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                    } else {
                        String msg = getString(R.string.finding_doctor_userInfo_uncomplete);
                        DialogManager.sendHandlerMessage(handler, msg, msgToast);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            break;
            case R.id.manbu_more_telePhonelayout:
                Bundle bundle = new Bundle();
                bundle.putString("userID", ApiUrls.illnessId);
                bundle.putString("userType", "illness");
                bundle.putString("orderType", "doctorConsult");
                JSONObject para = new JSONObject();
                try {
                    para.put("doctorID", doctorId);
                    bundle.putString("para", para.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadingDialog.show();
                new OrderCreateInfo().request(bundle, new ObjectCallback() {

                    @Override
                    public void onResult(String result) {
                        loadingDialog.dismiss();
                        String code = "0";
                        String msg = "";
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        try {
                            code = JsonUtil.getJsonValue("result", new JSONObject(result), "0");
                            msg = JsonUtil.getJsonValue("msg", new JSONObject(result), "");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        if (code.equals("1")) {
                            Intent intent = new Intent(context, SwipebackPatientPhoneOrder.class);
                            intent.putExtra("doctorID", doctorId);
                            intent.putExtra("dealType", "createPhoneConsultation");
                            startActivityForResult(intent, 4096);
                        } else if (code.equals("-1")) {
                            showDialogMessage(msg);
                        } else if (code.equals("0")) {
                            showDialogMessage("该医生无法预约");
                        } else if (code.equals("-2")) {
                            showDialogMessage("该医生无法预约");
                        } else {
                            showDialogMessage("该医生无法预约");
                        }
                    }

                    @Override
                    public void onObjectResult(Object object) {

                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.task_doctorinfolayout);
        setResult(-1);
        initViews();
        setClickListeners();
        initData();
        MessageEvent.getInstance().addObserver(this);
        String IMgroupId = (String) PrefsUtil.get("manBuChattingGroupID", "");
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, IMgroupId);
        TIMConversationExt conExt = new TIMConversationExt(conversation);
        Log.i("未读消息数:", "onCreate: " + conExt.getUnreadMessageNum());
        int badge = (int) conExt.getUnreadMessageNum();
        if (badge == 0) {
            messageBadge.setVisibility(View.GONE);
        } else {
            messageBadge.setVisibility(View.VISIBLE);
        }
        messageBadge.setText(badge + "");

        // 注册清理未读消息数，清除主治医师页面群聊通知显示的未读消息个数的广播
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("clear_tim_unreadmsg");
        unreadMsgReceiver = new UnreadMsgReceiver();
        lbm.registerReceiver(unreadMsgReceiver, intentFilter);
    }

    public class UnreadMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            messageBadge.setVisibility(View.GONE);
            messageBadge.setText("0");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
        }
        MessageEvent.getInstance().deleteObserver(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadMsgReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void update(Observable observable, Object data) {
        String IMgroupId = (String) PrefsUtil.get("manBuChattingGroupID", "");
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, IMgroupId);
        TIMConversationExt conExt = new TIMConversationExt(conversation);
        Log.i("未读消息数:", "onCreate: " + conExt.getUnreadMessageNum());
        int badge = (int) conExt.getUnreadMessageNum();
        if (badge == 0) {
            messageBadge.setVisibility(View.GONE);
        } else {
            messageBadge.setVisibility(View.VISIBLE);
        }
        messageBadge.setText(badge + "");
    }

}
