/*
 * Builds the service tab of the main screen in two stages: onCreateView inflates only a shell
 * holding a ViewStub, and ensureViewsReady later inflates the stub, looks up the views, wires the
 * listeners and starts loading the patient's assistant and illness data. Server replies arrive on
 * handler, which copies parsed values into static ApiUrls fields. loadUserData, the click handlers
 * and other screens read those fields. onClick routes each tile to an activity, mostly after
 * turning away guests and patients without a binding. The search box switches between a centered
 * idle state and a left-aligned editing state through expandSearch and collapseSearch.
 */
package com.obvomex.frame.UIFrame.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.CallDutyPhone.HotLineClass;
import com.obvomex.UserStatusHelper;
import com.obvomex.appointment.PhoneConsultationActivity;
import com.obvomex.finding.doctor.DoctorAssistantEntity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.userInfo.IllnessInfo;
import com.obvomex.util.CameraPermissionUtil;
import com.obvomex.util.CryptoUtil;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.PrefsUtil;
import com.obvomex.util.ToastUtil2;
import com.obvomex.education.ReportActivity;
import com.obvomex.education.educationActivity;
import com.obvomex.finding.FindingRegionActivity;
import com.obvomex.finding.assistant.SwipeBackNurseActivity;
import com.obvomex.finding.doctor.SwipebackAttendingActivity;
import com.obvomex.medicalhistory.SwipeBackMedicalHistoryActivity;
import com.obvomex.section_appoint.SecAppointList;
import com.obvomex.views.LoadingDialog;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.umeng.analytics.MobclickAgent;
import com.zbar.lib.CaptureActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ServiceFragment extends Fragment implements
     View.OnClickListener {

    /**
     * Root of the inflated stub. It stays null until ensureViewsReady runs, and findViews looks up
     * every view field below from it.
     */
    private View rootView;

    // title
    private Button selectorButton; // 显示的搜索按钮
    private EditText selectionText; // 搜索关键字输入框
    private TextView cancelButton; // 显示取消按钮

    private LinearLayout scanQrCodeLayout, regionLayout, netLayout,
            appointLayout;
    private RelativeLayout callDutyPhoneLayout;
    private LinearLayout healthyLayout;
    private LinearLayout dietLayout;
    private LinearLayout healthyBackgroundLayout;
    private LinearLayout healthyReportLayout;
    private LinearLayout communicationLayout;
    private LinearLayout phoneTalkLayout;
    private String encryptedUrl = "";
    /**
     * Focus target used by collapseSearch so that selectionText gives up focus.
     */
    private EditText hiddenSearchText;
    LinearLayout searchLayout; // 点击的搜索栏
    /**
     * Set once by ensureViewsReady. onPause checks it because the view fields are still null
     * before then.
     */
    Boolean initialized = false;
    /**
     * Assigned in onCreateView, so ensureViewsReady must not run before the view is created.
     */
    ViewStub viewStub = null;
    /**
     * Receives the results of the two requests made in loadUserData. msg.what is the code passed
     * there (2 for the assistant record, 1 for the illness info), and msg.obj is the raw response
     * string.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String responseStr = (String) msg.obj;
            // A null reply or the literal string "false" is dropped for both codes. The ApiUrls
            // fields stay untouched, so the next loadUserData asks again.
            if (responseStr != null && !responseStr.equals("false")) {
                if (msg.what == 2) {
                    if (msg.obj != null) {
                        DoctorAssistantEntity doctorAssistantEntity = (DoctorAssistantEntity) new DoctorAssistantEntity()
                                .firstFromList((String) msg.obj);
                        if (doctorAssistantEntity != null) {
                            String doctorName = doctorAssistantEntity
                                    .getDoctorName();
                            String AssistantName = doctorAssistantEntity
                                    .getAssistantName();
                            // The assistant ID is stored only when the doctor name passes this
                            // check. For example, a record whose doctor name is "None" saves
                            // nothing, even if its assistant name is valid.
                            if (doctorName != null && !doctorName.equals("")
                                    && !doctorName.equals("None")) {
                                saveDoctorId(doctorAssistantEntity);
                                if (AssistantName != null
                                        && !AssistantName.equals("")
                                        && !AssistantName.equals("None")) {
                                    saveDoctorName(doctorAssistantEntity);
                                }
                            }
                        }
                    }
                } else if (msg.what == 1) {
                    String info = (String) msg.obj;
                    if (info != null) {
                        // A parsed record is published through ApiUrls, and its loginName becomes
                        // ApiUrls.userInfo, which stops loadUserData from asking again.
                        IllnessInfo userInfo = (IllnessInfo) IllnessInfo.fromJson(info);
                        if (userInfo != null) {
                            ApiUrls.userInfoListener = userInfo;
                            ApiUrls.userInfo = userInfo.loginName;
                        }
                    }
                }
            }
        }
    };

    /**
     * Copies the record's doctor ID into ApiUrls.accessToken when it differs from the current
     * value. A non-null accessToken is what makes loadUserData skip the assistant request.
     */
    private void saveDoctorId(DoctorAssistantEntity doctorAssistantEntity) {
        // result is true when accessToken is null or differs. For example, accessToken "7" and
        // doctor ID "7" give false, and nothing is written.
        boolean result = (ApiUrls.accessToken != null && ApiUrls.accessToken
                .equals(doctorAssistantEntity.getDoctorID())) == false;
        if (result) {
            ApiUrls.accessToken = doctorAssistantEntity.getDoctorID();
        }
    }

    /**
     * Copies the assistant ID into ApiUrls.userName, the value the img_myAssistant tile later
     * passes to SwipeBackNurseActivity. It follows the same compare-then-write rule as
     * saveDoctorId.
     */
    private void saveDoctorName(DoctorAssistantEntity doctorAssistantEntity) {
        boolean result = (ApiUrls.userName != null && ApiUrls.userName
                .equals(doctorAssistantEntity.getAssistantID())) == false;
        if (result) {
            ApiUrls.userName = doctorAssistantEntity.getAssistantID();
        }
    }

    /**
     * Guests and unbound patients get a search bar that cannot take focus or clicks. Everyone else
     * fetches only what is still missing: the assistant record while ApiUrls.accessToken is null,
     * and the illness info while ApiUrls.userInfo is empty. Both requests are keyed by
     * ApiUrls.illnessId.
     */
    private void loadUserData() {
        if (UserStatusHelper.isGuest()) {
            selectionText.setFocusable(false);
            selectionText.setOnClickListener(null);
            searchLayout.setFocusable(false);
            searchLayout.setOnClickListener(null);
        } else if (UserStatusHelper.isPatientUnbound()) {
            selectionText.setFocusable(false);
            selectionText.setOnClickListener(null);
            searchLayout.setFocusable(false);
            searchLayout.setOnClickListener(null);
        } else {
            // Once saveDoctorId has stored a non-null ID, this request is skipped on later calls.
            if (ApiUrls.accessToken == null) {
                RequestHelper.getWithHandler(ApiUrls.getIllnessDoctorAssistantUrl() + ApiUrls.illnessId,
                        handler, 2);
            }
            if (TextUtils.isEmpty(ApiUrls.userInfo)) {
                RequestHelper.getWithHandler(ApiUrls.getIllnessInfoUrl() + ApiUrls.illnessId, handler, 1);
            }
        }
    }

    /**
     * Wires every tile to onClick, plus the search box's key, focus and touch listeners. findViews
     * must run first, or these calls hit null fields.
     */
    private void bindListeners() {
        scanQrCodeLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        callDutyPhoneLayout.setOnClickListener(this);
        appointLayout.setOnClickListener(this);
        selectionText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter is handled and consumed. Every other key returns
                // false, so the EditText still processes it as normal input.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        InputMethodManager imm = ((InputMethodManager) MainActivity.activityContext.
                                getSystemService(Context.INPUT_METHOD_SERVICE));
                        imm.hideSoftInputFromWindow(selectionText.getWindowToken(), 0);
                        if (TextUtils.isEmpty(selectionText.getText().toString())) {
                            ToastUtil2.show("请输入搜索关键字。。。");
                        } else {
                            // The typed text goes out as the DoctorName extra. Empty input shows a
                            // toast instead of starting a search.
                            Intent intent = new Intent(getActivity(),
                                    SwipebackAttendingActivity.class);
                            intent.putExtra("DoctorName", selectionText.getText().toString());
                            startActivity(intent);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        selectionText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Guests and unbound patients never expand, so focus changes leave the bar in its
                // collapsed layout.
                if (UserStatusHelper.isGuest() || UserStatusHelper.isPatientUnbound()) {
                    return;
                }
                if (hasFocus) {
                    expandSearch();
                } else {
                    collapseSearch();
                }
            }
        });
        searchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (UserStatusHelper.isGuest() || UserStatusHelper.isPatientUnbound()) {
                    return false;
                }
                // Returning true consumes the touch. For other users, a tap here expands the
                // search through this listener rather than through the click listener set below.
                expandSearch();
                return true;
            }
        });
        dietLayout.setOnClickListener(this);
        healthyLayout.setOnClickListener(this);
        netLayout.setOnClickListener(this);
        healthyBackgroundLayout.setOnClickListener(this);
        healthyReportLayout.setOnClickListener(this);
        communicationLayout.setOnClickListener(this);
        phoneTalkLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // For guests and unbound patients, loadUserData clears this listener again afterwards.
        // That works only because ensureViewsReady calls bindListeners before loadUserData.
        searchLayout.setOnClickListener(this);
        selectorButton.setOnClickListener(this);
        rootView.findViewById(R.id.img_myAssistant).setOnClickListener(this);
    }

    private void findViews() {
        selectorButton = (Button) rootView
                .findViewById(R.id.manbu_finding_selectorBtn);
        selectionText = (EditText) rootView
                .findViewById(R.id.manbu_finding_selectionText);
        scanQrCodeLayout = (LinearLayout) rootView
                .findViewById(R.id.img_scanQRCode);
        appointLayout = (LinearLayout) rootView.findViewById(R.id.img_appoint);
        regionLayout = (LinearLayout) rootView.findViewById(R.id.img_region);
        healthyBackgroundLayout = (LinearLayout) rootView
                .findViewById(R.id.service_healthy_background);
        healthyReportLayout = (LinearLayout) rootView
                .findViewById(R.id.service_healthy_report);
        netLayout = (LinearLayout) rootView.findViewById(R.id.img_net);
        healthyLayout = (LinearLayout) rootView.findViewById(R.id.img_healthy);
        dietLayout = (LinearLayout) rootView.findViewById(R.id.img_diet);
        communicationLayout = (LinearLayout) rootView
                .findViewById(R.id.img_communication);
        phoneTalkLayout = (LinearLayout) rootView
                .findViewById(R.id.img_phonetalk);
        cancelButton = (TextView) rootView
                .findViewById(R.id.manbu_finding_cancleBtn);
        searchLayout = (LinearLayout) rootView
                .findViewById(R.id.manbu_servicesearchlayout);
        callDutyPhoneLayout = (RelativeLayout) rootView
                .findViewById(R.id.callDutyPhoneLayout);
        hiddenSearchText = (EditText) rootView.findViewById(R.id.manbu_finding_selectionText_nouse);

        // The loading dialog is created here, so openChatGroup depends on ensureViewsReady having
        // run.
        initLoadingDialog();
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(getActivity(), getString(R.string.loading_waiting));
        loadingDialog.setCancelable(true);
    }

    // Inflates the stub on the first call; returns false once already initialized.
    public Boolean ensureViewsReady() {
        Boolean result = false;
        if (initialized) {
            return result;
        }

        // The stub is inflated only while rootView is null. A ViewStub can be inflated once; after
        // that its content is reached through rootView.
        if (rootView == null) {
            rootView = viewStub.inflate();
        }
        initialized = true;

        // Order matters: findViews fills the fields that bindListeners uses, and loadUserData must
        // follow bindListeners so that its listener removals for guests are not overwritten.
        findViews();
        bindListeners();
        loadUserData();
        result = true;
        return result;
    }

    /**
     * Opens SwipeBackMedicalHistoryActivity with the given page address as netUrlApi and the given
     * title as actionBarTitle. The three article tiles in onClick go through here.
     */
    public void openMedicalHistory(String hiacurl, String title) {
        Intent intent = new Intent(getActivity(),
                SwipeBackMedicalHistoryActivity.class);
        intent.putExtra("netUrlApi", hiacurl);
        intent.putExtra("actionBarTitle", title);
        startActivity(intent);
    }

    private LoadingDialog loadingDialog = null;

    /**
     * Opens the group chat for the patient's illness. A group ID cached in prefs opens the chat at
     * once. Otherwise the server is asked for the group of the illnessID stored in prefs. A found
     * ID is cached in prefs and in ApiUrls.assistantId without opening the chat, so the next tap
     * takes the cached path. An empty or "false" reply triggers a create-group request and a toast
     * asking the user to try again.
     */
    void openChatGroup() {
        loadingDialog.show();
        String chattingGroupID = (String) PrefsUtil.get("manBuChattingGroupID", "");
        String illnessID = (String) PrefsUtil.get(getActivity().getApplicationContext(), "illnessID", "");
        // The dialog shown above is dismissed here before navigating, and otherwise in the first
        // callback.
        if (!TextUtils.isEmpty(chattingGroupID)) {
            loadingDialog.dismiss();
            ChatActivity.navToChat(ServiceFragment.this.getActivity(), chattingGroupID, TIMConversationType.Group);
            return;
        } else {
            RequestHelper.getWithCallback(ApiUrls.getGroupIdByIllnessUrl() + illnessID, new HttpUtil.StringCallback() {
                @Override
                public void onRequestComplete(String json) {
                    loadingDialog.dismiss();
                    if (!TextUtils.isEmpty(json) && !ApiUrls.FALSE_VALUE.equals(json)) {
                        ApiUrls.assistantId = json;
                        PrefsUtil.put("manBuChattingGroupID", ApiUrls.assistantId);
                    } else {
                        // No group yet: ask the server to create one
                        RequestHelper.getWithCallback(ApiUrls.getCreateGroupUrl() + illnessID, new HttpUtil.StringCallback() {
                            @Override
                            public void onRequestComplete(String json) {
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns the bar to its idle state: it hides the cancel button, clears the text, centers the
     * content and hides the keyboard. Moving focus to hiddenSearchText makes selectionText lose
     * focus. That fires its focus listener, which calls this method once more, and the second call
     * finds nothing left to change.
     */
    void collapseSearch() {
        cancelButton.setVisibility(View.GONE);
        selectionText.setText(null);
        searchLayout.setGravity(Gravity.CENTER);
        InputMethodManager imm = ((InputMethodManager) MainActivity.activityContext.
                getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(selectionText.getWindowToken(), 0);
        hiddenSearchText.requestFocus();
    }

    /**
     * Focus is requested before the keyboard is forced open, since showSoftInput acts on the
     * focused view. The focus listener then calls this method again, which changes nothing
     * further.
     */
    void expandSearch() {
        selectionText.requestFocus();
        InputMethodManager imm = ((InputMethodManager) MainActivity.activityContext.
                getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.showSoftInput(selectionText, InputMethodManager.SHOW_FORCED);
        searchLayout.setGravity(Gravity.LEFT);
        cancelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Most tiles follow the same gate: a guest gets the login dialog, a patient without a
        // binding gets the relation dialog, and only then is the feature opened. The three article
        // tiles, img_myAssistant and img_appoint have no gate.
        switch (v.getId()) {
            case R.id.callDutyPhoneLayout:
                // Only guests are stopped here; unbound patients can still open the hotline
                // screen.
                if (UserStatusHelper.isGuest()) {
                    UserStatusHelper.showGuestLoginDialog(getActivity());
                    return;
                }
                Intent intent = new Intent(getActivity(), HotLineClass.class);
                intent.putExtra("illnessID", ApiUrls.illnessId);
                startActivity(intent);
                break;

            case R.id.manbu_servicesearchlayout:
            case R.id.manbu_finding_selectorBtn:
                // Guests and unbound patients get the bar collapsed and its click listener
                // removed, so later taps no longer reach this case.
                if (UserStatusHelper.isGuest()) {
                    collapseSearch();
                    searchLayout.setFocusable(false);
                    searchLayout.setOnClickListener(null);
                    return;
                }
                if (UserStatusHelper.isPatientUnbound()) {
                    collapseSearch();
                    searchLayout.setFocusable(false);
                    searchLayout.setOnClickListener(null);
                    return;
                }
                expandSearch();
                break;
            case R.id.manbu_finding_cancleBtn:
                collapseSearch();
                break;

            case R.id.img_region:
                if (UserStatusHelper.isGuest()) {
                    UserStatusHelper.showGuestLoginDialog(getActivity());
                    return;
                }
                if (UserStatusHelper.isPatientUnbound()) {
                    UserStatusHelper.showRelationDialog(getActivity());
                    return;
                }
                startActivity(new Intent(getActivity(), FindingRegionActivity.class));
                break;
            case R.id.img_communication:
                if (UserStatusHelper.isGuest()) {
                    UserStatusHelper.showGuestLoginDialog(getActivity());
                    return;
                }
                if (UserStatusHelper.isPatientUnbound()) {
                    UserStatusHelper.showRelationDialog(getActivity());
                    return;
                }
                // The chat tile is the only one that checks the network before going on, since
                // openChatGroup may issue requests.
                if (!HttpUtil.isNetworkConnected(getActivity())) {
                    ToastUtil2.show("网络状态不好，请链接后重试");
                    return;
                }
                openChatGroup();
                break;
            case R.id.img_phonetalk:

                if (UserStatusHelper.isGuest()) {
                    UserStatusHelper.showGuestLoginDialog(getActivity());
                    return;
                }
                if (UserStatusHelper.isPatientUnbound()) {
                    UserStatusHelper.showRelationDialog(getActivity());
                    return;
                }
                RequestHelper.uploadPage("in", "appointExpert");
                Intent mIntent = new Intent(getActivity(),
                        PhoneConsultationActivity.class);
                startActivity(mIntent);
                break;
            case R.id.img_scanQRCode:
                if (UserStatusHelper.isGuest()) {
                    UserStatusHelper.showGuestLoginDialog(getActivity());
                    return;
                }
                if (UserStatusHelper.isPatientUnbound()) {
                    UserStatusHelper.showRelationDialog(getActivity());
                    return;
                }
                //开启摄像头Check
                if (!CameraPermissionUtil.hasCameraPermission()) {
                    String title = "未获得调用摄像头权限";
                    String message = "请到手机的[设置]->[权限管理]->[调用摄像头]或者[手机管家]->[权限管理]->[允许应用使用摄像头]中允许“悦康助手”调用摄像头的权限";
                    DialogManager.showIndicateDialog(getActivity(), title, message);
                    return;
                }
                startActivity(new Intent(getActivity(),
                        CaptureActivity.class));
                break;

            case R.id.service_healthy_report:
                if (UserStatusHelper.isGuest()) {
                    UserStatusHelper.showGuestLoginDialog(getActivity());
                    return;
                }
                if (UserStatusHelper.isPatientUnbound()) {
                    UserStatusHelper.showRelationDialog(getActivity());
                    return;
                }
                RequestHelper.uploadPage("in", "healthReport");

                Intent mIntentReport = new Intent(getActivity(),
                        ReportActivity.class);
                mIntentReport.putExtra(
                        "actionBarTitle",
                        getString(R.string.finding_doctor_healthy_report));

                // healthReportUrl was built when the fragment was constructed, so it holds the
                // ApiUrls.illnessId of that moment.
                mIntentReport.putExtra("webAPI", healthReportUrl);
                startActivity(mIntentReport);
                break;

            case R.id.service_healthy_background:
                if (UserStatusHelper.isGuest()) {
                    UserStatusHelper.showGuestLoginDialog(getActivity());
                    return;
                }
                if (UserStatusHelper.isPatientUnbound()) {
                    UserStatusHelper.showRelationDialog(getActivity());
                    return;
                }
                RequestHelper.uploadPage("in", "doctorRecommend");

                Intent mIntentBackground = new Intent(getActivity(),
                        educationActivity.class);
                mIntentBackground
                        .putExtra(
                                "actionBarTitle",
                                getString(R.string.finding_doctor_education_recommend));
                // Unlike the report tile, this URL reads ApiUrls.illnessId at click time.
                mIntentBackground.putExtra("webAPI",
                        ApiUrls.getTeachDataLogUrl() + ApiUrls.illnessId);

                startActivity(mIntentBackground);
                break;

            case R.id.img_net:

                openMedicalHistory(netStudyUrl, getString(R.string.finding_doctor_netStudying));
                RequestHelper.uploadPage("in", "onlineClass");
                break;

            case R.id.img_healthy:

                RequestHelper.uploadPage("in", "healthNewsletter");
                openMedicalHistory(healthNewsUrl,
                        getString(R.string.finding_doctor_life_protect));
                break;

            case R.id.img_diet:

                RequestHelper.uploadPage("in", "dietNutrition");
                openMedicalHistory(dietNewsUrl,
                        getString(R.string.finding_doctor_diet_nutric));
                break;

            case R.id.img_myAssistant:
                Intent nurseIntent = new Intent(getActivity(), SwipeBackNurseActivity.class);
                // ApiUrls.userName holds the assistant ID when saveDoctorName has stored one.
                nurseIntent.putExtra("doctorAssitantID", ApiUrls.userName);
                startActivity(nurseIntent);
                break;

            case R.id.img_appoint:

                RequestHelper.uploadPage("in", "MenZhenAppoint");
                startActivity(new Intent(getActivity(), SecAppointList.class));
                break;

            default:
                break;
        }
    }

    public ServiceFragment() {

    }
    /**
     * These three article addresses go to openMedicalHistory from the img_healthy, img_net and
     * img_diet tiles, in that order.
     */
    private String healthNewsUrl = "http://news.example/?cat=25"; // 生活保健
    private String netStudyUrl = "http://news.example/?cat=26"; // 网络护理
    private String dietNewsUrl = "http://news.example/?cat=27"; // 饮食营养
    private String allNewsUrl = "http://news.example/?cat=1";
    /**
     * Built from ApiUrls.illnessId at field initialization, so a later change to illnessId does
     * not reach this string.
     */
    private String healthReportUrl = ApiUrls.baseUrl
            + "/illness/api/getHealthReportList?illnessID="
            + ApiUrls.illnessId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the shell holding the ViewStub is inflated here; the real layout waits for
        // ensureViewsReady.
        View view = inflater.inflate(R.layout.service_info_doctorlayout_viewstub, null);
        viewStub = (ViewStub) view.findViewById(R.id.service_info_doctorlayout_viewstub);

        String userPhoneNumber = (String) PrefsUtil.get(getActivity().getApplicationContext(), "userPhoneNumber", "");

        // encryptedUrl is built from a map holding the stored phone number and the current Date.
        // The map is serialized to JSON with fastjson, passed through CryptoUtil.encrypt and
        // appended as the encryptStr query parameter.
        Map<String, Object> encryptJsonObject = new HashMap<String, Object>();
        encryptJsonObject.put("phoneNum", userPhoneNumber);
        encryptJsonObject.put("datetime", new Date());
        String encryptedStr = com.alibaba.fastjson.JSON.toJSONString(encryptJsonObject);
        encryptedUrl = "http://test.example:8052/3g/index.jsp?encryptStr=" + CryptoUtil.encrypt(encryptedStr);

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page collapses the search, which closes the keyboard and clears any typed
        // query. This is skipped before ensureViewsReady, because the views are not yet looked up.
        if (initialized) {
            collapseSearch();
        }
        // Pairs with onPageStart in onResume under the same page name, so the analytics time on
        // this page spans resume to pause.
        MobclickAgent.onPageEnd("服务界面");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("服务界面");
    }
}
