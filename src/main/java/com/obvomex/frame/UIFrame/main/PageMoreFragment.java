/*
 * Builds the patient "more" page: the real layout sits in a ViewStub that stays uninflated until
 * ensureViewInflated runs. That call finds the views, attaches click listeners and requests the
 * patient profile. One Handler receives every asynchronous reply, keyed by msg.what: 1 profile
 * JSON, 2 photo bitmap, 3 toast text, 4 logoff reply (ignored), 888 mall URL. The parsed profile
 * is cached in static ApiUrls fields, which onClick and onResume read back later. onCreateView
 * must run before ensureViewInflated because it captures the stub, and findViews must run before
 * onPostInit because the listeners attach to the views it looks up.
 */
package com.obvomex.frame.UIFrame.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.json.core.JsonParser;
import com.manbu.patient.R;
import com.obvomex.UserStatusHelper;
import com.obvomex.appointment.PatientConsultationHistoryActivity;
import com.obvomex.frame.LoginFrame.ManBuWelcomeStartActivity;
import com.obvomex.frame.LoginFrame.login.SessionCleaner;
import com.obvomex.frame.NotificationFrame.NetStateChangeDataReciever;
import com.obvomex.frame.UIFrame.AppVersionActivity;
import com.obvomex.frame.UIFrame.SimpleWebActivity;
import com.obvomex.frame.Base.MBRSBaseFragment;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.medicalhistory.SwipebackPatientMedicalHistory;
import com.obvomex.orderForm.VipPakageSelectActivity;
import com.obvomex.userInfo.IllnessInfo;
import com.obvomex.userInfo.SwipeBackUserBasicInfoActivity;
import com.obvomex.userInfo.UserFamily.FamilyMemberClass;
import com.obvomex.userInfo.userAccount.PatientUserAccount;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ImageUtil;
import com.obvomex.util.PrefsUtil;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.LoadingDialog;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.umeng.analytics.MobclickAgent;

public class PageMoreFragment extends MBRSBaseFragment implements View.OnClickListener {

    /**
     * Becomes true only after the stub has been inflated. onActionReceived and onResume check it
     * so they never touch views that do not exist yet.
     */
    Boolean loaded = false;
    ViewStub viewStub = null;
    private View moreView;
    private RelativeLayout moreLayout;
    private RelativeLayout userInfoLayout;
    private RelativeLayout familyLayout;
    private RelativeLayout versionLayout;
    private RelativeLayout mallLayout;
    private TextView versionText;
    /**
     * Shared instance handed out by getInstance; clearInstance resets it so the next getInstance
     * call builds a new fragment.
     */
    private static PageMoreFragment instance = null;
    private TextView nameText,sexText,levelText;
    private ImageView photoView, levelIconView;
    private Context context;
    private Button vipButton;
    private RelativeLayout feedbackLayout;
    private String pendingUrl = null;
    private LoadingDialog loadingDialog = null;

    /**
     * Treats level as an index into the icon table. For example, "3" gives vip_icon3. An in-range
     * number that is out of bounds, such as "7" or "-1", posts an error toast via message 3 and
     * falls back to the unset icon. A non-numeric or null level throws inside parseInt, is caught,
     * and also returns index 0, but without a toast.
     */
    private int getVipIconRes(String level) {
        int[] vipIcons = {
                R.drawable.vip_icon_un,
                R.drawable.vip_icon1,
                R.drawable.vip_icon2,
                R.drawable.vip_icon3,
                R.drawable.vip_icon4,
                R.drawable.vip_icon5,
                R.drawable.vip_icon6,
        };
        try{
            int i = Integer.parseInt(level);
            if(i<vipIcons.length && i>=0)
                return vipIcons[i];
            else{
                // Message 3 is routed through this fragment's own handler, which shows msg.obj as
                // a toast.
                DialogManager.sendHandlerMessage(handler,
                        "错误的参数，用户"+level,
                        3);
                return vipIcons[0];
            }
        } catch (Exception e) {
            return vipIcons[0];
        }
    }



    /**
     * Holds the last parsed profile. Message 1 resets it to null before parsing, so a missing or
     * unparsable reply leaves it null, and the state listener in findViews will then fetch again.
     */
    private IllnessInfo userInfo = null;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. The
     * replies therefore update views on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                userInfo = null;
                String jsonString = (String)msg.obj;
                if(jsonString==null)
                    return;


                // A null result from fromJson stops here without touching the views, so the
                // previous display stays.
                userInfo = (IllnessInfo) IllnessInfo.fromJson(jsonString);

                if(userInfo==null)
                    return;

                applyUserInfo(userInfo);
            }

            if (msg.what == 2) {
                // The null check comes before the cast. A failed image load leaves the current
                // photo and background unchanged.
                if(msg.obj==null)
                    return;

                Bitmap bitmap = (Bitmap) msg.obj;
                if(bitmap==null)
                    return;
                // Clears the placeholder background so it does not show around the circular crop
                // that ImageUtil.toCircle produces.
                photoView.setBackgroundResource(R.drawable.transparent);
                photoView.setImageBitmap(ImageUtil.toCircle(bitmap));
            }
            if (msg.what == 3) {
                ToastUtil2.show((String)msg.obj, 0);
            }
            if (msg.what == 4) {
                //退出登录请求的结果不做处理
            }
            //商城
            if (msg.what == 888) {
                // Records the mall page visit before the reply is parsed, so it is counted whether
                // or not the request succeeded.
                RequestHelper.uploadPage("in", "manbuMall");
                JsonParser result = JsonParser.parse((String)msg.obj);
                // A "result" of "1" marks success; only then is "url" read and opened in the web
                // activity under the mall title.
                if (result.getString("result").equals("1")) {
                    String url = result.getString("url");
                    Intent intent = new Intent(getActivity(), SimpleWebActivity.class);
                    intent.putExtra("netUrlApi", url);
                    intent.putExtra("actionBarTitle", "健康商城");

                    startActivity(intent);
                } else
                    Toast.makeText(context, "请求地址失败!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static PageMoreFragment getInstance()
    {
        if(instance == null)
        {
            instance = new PageMoreFragment();
        }
        return instance;
    }
    public static void clearInstance()
    {
        instance = null;
    }

    public static Boolean isInstanceCreated() {
        return instance!=null;
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(getActivity(), getString(R.string.loading_waiting));
        loadingDialog.setCancelable(true);
    }

    /**
     * Maps "1" to male and "2" to female; every other string, including the "未填写" placeholder,
     * maps to "未填写". The argument must be non-null because equals is called on it.
     */
    public String getSexText(String sex) {
        if (sex.equals("1"))
            return "男";
        else if (sex.equals("2"))
            return "女";
        else
            return "未填写";
    }

    @Override
    public void onActionReceived(Context context, Intent intent) {
        // A network-available broadcast refreshes the profile only once the page is inflated,
        // since the reply writes into the inflated views.
        if(intent==null)
            return;
        if (intent.getAction().equals("netWorkIsAvaliable") && loaded) {
            fetchUserInfo();
        }
    }

    /**
     * Returns without changes unless all three Bundle values are present. The photo is not set
     * from photoURL directly; the bitmap arrives later as message 2 on the handler.
     */
    public void showPatientInfo(Bundle args) {
        String photoURL = args.getString("photoURL");//患者头像地址
        String patientName = args.getString("patientName");//患者姓名

        String patientSex = args.getString("patientSex");//患者性别

            if (photoURL==null || patientName==null || patientSex==null)
            return;

        nameText.setText("姓名：" + patientName);
        sexText.setText("性别：" +getSexText(patientSex));
        photoView.setBackgroundResource(R.drawable.transparent);

        ImageUtil.loadBitmapInto(handler, 2, photoView);

    }

    /**
     * Stores the profile in ApiUrls.userInfoListener, which the family row and onResume read, and
     * stores the login name in ApiUrls.userInfo. A null or empty gender becomes "未填写", which
     * getSexText passes through unchanged; a null or empty name is shown the same way.
     */
    void applyUserInfo(IllnessInfo info) {
        //缓存当前用户信息
        ApiUrls.userInfoListener = info;
        ApiUrls.userInfo = info.getLoginName();
        String sex = info.getGender();
        if (sex == null) sex = "未填写";
        if (sex.equals("")) sex = "未填写";
        sex = getSexText(sex);

        String userName = info.getLoginName();
        if (userName == null) userName = "未填写";
        if (userName.equals("")) userName = "未填写";
        nameText.setText("姓名:" + userName);
        sexText.setText("性别: " + sex);

        photoView.setBackgroundResource(R.drawable.transparent);

        // Starts the photo load; the result comes back as message 2 and is drawn by the handler.
        ImageUtil.loadBitmapInto(handler, 2, photoView);
        updateVipState(info);
    }

    /**
     * Level "0" shows the upgrade button. Any other level builds an expiry suffix with '-' turned
     * into '/', so "yyyy-MM-dd" becomes "(至yyyy/MM/dd)". The button then shows that suffix when
     * levelState is "1" and is otherwise made INVISIBLE, which keeps its layout space. getLevel,
     * getReserved and getLevelState must be non-null here.
     */
    public void updateVipState(IllnessInfo info) {
        levelIconView.setBackgroundResource(getVipIconRes(info.getLevel()));
        if(info.getLevel().equals("0"))
        {
            vipButton.setVisibility(View.VISIBLE);
            vipButton.setText(R.string.basicinfo_update_vip);
        }
        else
        {
            String reserved = "(至" + info.getReserved().replace('-', '/') + ")";
            if (info.getLevelState().equals("1")) {
                vipButton.setVisibility(View.VISIBLE);
                vipButton.setText("VIP即将到期\r\n" + reserved);
            } else {
                vipButton.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Called from ensureViewInflated after findViews, because every listener target must already
     * be looked up. The logout row is looked up here rather than kept in a field.
     */
    @Override
    public void onPostInit(){
        //inflate 之后开始绑定事件
        versionLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        vipButton.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        familyLayout.setOnClickListener(this);
        moreLayout.findViewById(R.id.manbu_more_LogOutlayout).setOnClickListener(this);
    }
    /**
     * Returns true only on the call that performs the inflation; every later call returns false
     * and does nothing. The steps run in order: inflate, find the container, set loaded, look up
     * views, bind listeners, then fetch the profile. The loaded flag is set before the fetch, so
     * network callbacks arriving afterwards are accepted.
     */
    public Boolean ensureViewInflated(){
        Boolean result = false;
        if(loaded){
            result = false;//表示inflate发生过了
        }
        else{
            // An earlier inflated view is reused, since a ViewStub can be inflated only once.
            if(moreView==null)
                moreView = viewStub.inflate();
            moreLayout = (RelativeLayout) moreView.findViewById(R.id.manbu_moreRelativeLayout);
            loaded = true;
            result = true;
            findViews();
            onPostInit();
            fetchUserInfo();
        }
        return result;
    }

    /**
     * Guests send no request. For others the reply JSON comes back as message 1, is parsed there,
     * and is then applied to the views.
     */
    public void fetchUserInfo()
    {
        if(!UserStatusHelper.isGuest())
            RequestHelper.getWithHandler(ApiUrls.getIllnessInfoUrl() + ApiUrls.illnessName,handler, 1);
    }

    public void findViews()
    {
        // Every direct child of the container routes clicks to onClick, so each row is dispatched
        // by id in the switch there without its own lookup.
        for(int i = 0;i<moreLayout.getChildCount();++i)
        {
            moreLayout.getChildAt(i).setOnClickListener(this);
        }
        this.feedbackLayout = ((RelativeLayout) moreLayout.findViewById(R.id.manbu_more_FeedBacklayout));
        userInfoLayout = (RelativeLayout) moreLayout.findViewById(R.id.manbu_moreUserInfolayout);
        familyLayout = (RelativeLayout) moreLayout.findViewById(R.id.manbu_more_familylayout);
        versionLayout = (RelativeLayout) moreView.findViewById(R.id.manbu_more_Versionlayout);
        versionText = (TextView) moreView.findViewById(R.id.manbuVersionTitle);

        nameText = (TextView) userInfoLayout.findViewById(R.id.more_user_name);
        vipButton = (Button) userInfoLayout.findViewById(R.id.more_update_to_vip);
        sexText = (TextView) userInfoLayout.findViewById(R.id.more_user_sex);
        photoView = (ImageView) userInfoLayout.findViewById(R.id.more_user_photo);
        levelText = (TextView) userInfoLayout.findViewById(R.id.more_user_level);
        levelIconView = (ImageView) userInfoLayout.findViewById(R.id.more_user_level_icon);

        mallLayout = (RelativeLayout) moreView.findViewById(R.id.manbu_more_mall);
        // This listener replaces the one set in the loop above, so mall clicks bypass onClick and
        // its guest check. uType becomes "relation" while ApiUrls.currentState equals
        // STATE_LOADING, and "illness" otherwise; the reply arrives as message 888.
        mallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uType = "illness";
                if (ApiUrls.currentState == ApiUrls.STATE_LOADING)
                    uType = "relation";
                RequestHelper.getWithHandler(ApiUrls.baseUrl + "/shoppingMall/getURL?uID=" + ApiUrls.illnessName + "&uType=" + uType,
                        handler, 888);
            }
        });


        this.context = getActivity();
        // The listener is set on a static receiver. It refetches only on the user-data-change
        // action, and only while no profile has been parsed yet, so a loaded profile is not
        // requested twice.
        NetStateChangeDataReciever.setStateListener(new ObjectCallback() {
            @Override
            public void onResult(String action) {
                if (action.equals(ApiUrls.ACTION_USER_ACTIVITY_DATA_CHANGE)) {
                    if (userInfo == null) {
                        try {
                            fetchUserInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onObjectResult(Object object) {

            }
        });

        //0为非测试状态
        if(ApiUrls.syncStatus==0)
        {
            versionLayout.setBackgroundResource(R.drawable.manbu_item_click);
            versionText.setText(getResources().getString(R.string.morefragment_version));
        }
        else {
            // Any non-zero syncStatus paints the version row red and swaps in the debug label,
            // instead of the normal click background.
            versionLayout.setBackgroundColor(getResources().getColor(R.color.manbuRedColor));
            versionText.setText(getResources().getString(R.string.morefragment_version_debug));
        }

        // Deletes the current user's cached photo file whenever the views are set up.
        ImageUtil.deleteFile(ApiUrls.IMAGE_CACHE_PATH + ApiUrls.illnessName + "/"
                + ApiUrls.PATIENT_PHOTO_FILE);

        initLoadingDialog();
    }


    /**
     * Marks the user as logged out in preferences first, then signs out of Tencent IM, whose
     * callbacks are empty. It then sends the logoff request, whose message 4 reply is ignored, and
     * clears the session. The logoff URL is built from ApiUrls.illnessId before SessionCleaner
     * runs.
     */
    void logout() {
        PrefsUtil.put(getActivity().getApplicationContext(),
                "manBuUserLoginState", false);
        LoginBusiness.logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });//腾讯云退出
        RequestHelper.getWithHandler(ApiUrls.getLogOffUrl() + ApiUrls.illnessId,handler, 4);
        SessionCleaner.clearSession();

        Intent it = new Intent();
        it.setClass(getActivity(), ManBuWelcomeStartActivity.class);
        // CLEAR_TASK together with NEW_TASK drops the current back stack, so Back cannot return to
        // the logged-in screens.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        // 4096 is the request code of the VIP package screen; a result code of 0 there triggers a
        // profile refetch. 8192 is the basic-info screen; result 17 from it reloads only the
        // photo.
        if (requestCode==4096 && resultCode==0) {
            fetchUserInfo();
        } else if (requestCode == 8192 && resultCode == 17)
            ImageUtil.loadBitmapInto(handler, 2, photoView);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Paired with the unregister call in onDetach, so the receiver lives exactly as long as
        // the attachment.
        registerActionReceiver(getActivity(), "netWorkIsAvaliable");
    }

    @Override
    public void onClick(View v) {
        // Guests get the login dialog for every view routed here, including logout. Only the mall
        // row, which has its own listener, escapes this check.
        if(UserStatusHelper.isGuest()) {
            UserStatusHelper.showGuestLoginDialog(getActivity());
            return;
        }
        switch (v.getId()) {
            // Both ids open the basic-info screen with request code 8192, which onActivityResult
            // uses to reload the photo.
            case R.id.manbu_more_basicinfolayout:
            case R.id.manbu_moreUserInfolayout:	//跳转到个人信息页面
                Intent intent = new Intent(getActivity(), SwipeBackUserBasicInfoActivity.class);
                startActivityForResult(intent, 8192);
                break;
            case R.id.more_update_to_vip:
                if(UserStatusHelper.isPatientUnbound())
                {
                    UserStatusHelper.showRelationDialog(context);
                }
                else {
                    Intent intentVip = new Intent(getActivity(), VipPakageSelectActivity.class);
                    startActivityForResult(intentVip, 4096);
                }
                break;
            case R.id.manbu_more_timeSettingfolayout:
                if(UserStatusHelper.isPatientUnbound())
                {
                    UserStatusHelper.showRelationDialog(context);
                }
                else {
                    DialogManager.showIndicateDialog(getActivity(), "提示", "尚未开放，敬请期待！");
                }
                break;
            case R.id.manbu_more_binglilayout:
                //病历夹
                if(UserStatusHelper.isPatientUnbound())
                {
                    UserStatusHelper.showRelationDialog(context);
                }
                else {
                    Intent intentHistory = new Intent(getActivity(), SwipebackPatientMedicalHistory.class);
                    startActivity(intentHistory);
                }
                break;
            case R.id.manbu_more_familylayout:
                //家庭成员布局;
                if(UserStatusHelper.isPatientUnbound())
                {
                    UserStatusHelper.showRelationDialog(context);
                }
                else {
                    // Checks connectivity first. It then needs the cached profile,
                    // ApiUrls.illnessName, ApiUrls.illnessId and a non-null raw login name; if any
                    // is missing, the click silently does nothing. Empty login names and image
                    // URLs are sent as "". Any exception is logged under the row's tag.
                    try {
                        if (!HttpUtil.isNetworkConnected(getActivity())) {
                            ToastUtil2.show("网络不太通畅，请检查网络后重试。");
                            return;
                        }
                        Intent familyIntent = new Intent(getActivity(), FamilyMemberClass.class);
                        IllnessInfo illnessInfo = ApiUrls.userInfoListener;
                        if (illnessInfo != null) {
                            String loginName = illnessInfo.getLoginName();
                            loginName = TextUtils.isEmpty(loginName) ? "" : loginName;
                            String imageUrl = illnessInfo.getImageUrl();
                            imageUrl = TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
                            if (ApiUrls.illnessName != null && ApiUrls.illnessId != null && illnessInfo.getLoginName() != null) {
                                familyIntent.putExtra("userID", ApiUrls.illnessName);
                                familyIntent.putExtra("illnessID", ApiUrls.illnessId);
                                familyIntent.putExtra("illnessName", loginName);
                                familyIntent.putExtra("patientPhotoUrl", imageUrl);
                                startActivity(familyIntent);
                            }
                        }
                    } catch (Exception ex) {
                        Log.d("manbu_more_familylayout", ex.getLocalizedMessage());
                    }
                }
                break;
            case R.id.manbu_more_netlayout:
                if(UserStatusHelper.isPatientUnbound())
                {
                    UserStatusHelper.showRelationDialog(context);
                }
                else {
                    DialogManager.showIndicateDialog(getActivity(), "提示", "尚未开放，敬请期待！");
                }
                break;

            case R.id.manbu_more_zhifulayout:
                //云账户
                if(UserStatusHelper.isPatientUnbound())
                {
                    UserStatusHelper.showRelationDialog(context);
                }
                else {
                    Intent intentUserAccount = new Intent(getActivity(),
                            PatientUserAccount.class);
                    startActivity(intentUserAccount);
                }
                break;
            case R.id.manbu_more_Versionlayout:
                if(UserStatusHelper.isPatientUnbound())
                {
                    UserStatusHelper.showRelationDialog(context);
                }
                else {
                    Intent intent2 = new Intent(context, AppVersionActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.manbu_more_FeedBacklayout:
                //问题反馈
                if(UserStatusHelper.isPatientUnbound())
                {
                    UserStatusHelper.showRelationDialog(context);
                }
                else {
                    // The feedback page URL carries the patient's illnessName as userID and a
                    // fixed userType of illness.
                    String feedbackUrl = ApiUrls.baseUrl + "/public/api/getQuestionURL?userID=" + ApiUrls.illnessName
                            + "&userType=illness";
                    intent = new Intent(getActivity(), SimpleWebActivity.class);
                    intent.putExtra("netUrlApi", feedbackUrl);
                    intent.putExtra("actionBarTitle", "问题反馈");
                    startActivity(intent);
                }
                break;
            case R.id.manbu_more_LogOutlayout:
                // The confirm button runs logout and the cancel button only dismisses the dialog.
                DialogManager.showCancelableConfirmAlert(context, "退出登录", "退出登录,您将接不到消息提醒哦～", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }, "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false);
                break;
            case R.id.manbu_more_weixinlayout:
                //我的订单
                if(UserStatusHelper.isPatientUnbound())
                {
                    UserStatusHelper.showRelationDialog(context);
                }
                else {
                    Intent orderInfoIntent = new Intent(getActivity(), PatientConsultationHistoryActivity.class);
                    orderInfoIntent.putExtra("orderType", "all");
                    orderInfoIntent.putExtra("orderTitle", "我的订单");
                    startActivity(orderInfoIntent);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null root. Only the stub is kept here; its real content is
        // inflated later by ensureViewInflated.
        View moreFragmentView = inflater.inflate(R.layout.manbu_morelayout_viewstub, null);
        viewStub = (ViewStub)moreFragmentView
                .findViewById(R.id.manbu_morelayout_viewstub);


        return moreFragmentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        unregisterActionReceiver(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("更多界面");
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPageStart is called only once the page is inflated, while onPause always calls
        // onPageEnd. The VIP state is refreshed from the cached ApiUrls profile, with no network
        // call, and any exception is printed.
        if(loaded)
        {
            MobclickAgent.onPageStart("更多界面");
            try {
                IllnessInfo userInfo = ApiUrls.userInfoListener;
                if (userInfo != null) {
                    updateVipState(userInfo);
                }
            } catch (Exception except) {
                except.printStackTrace();
            }
        }
    }
}
