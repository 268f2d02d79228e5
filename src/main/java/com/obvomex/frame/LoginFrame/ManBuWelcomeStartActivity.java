/*
 * Runs the launch and login screen. onCreate initializes the IM SDK, after a runtime permission
 * request on Android 6.0 and later, then binds views, wires listeners, copies the cached session
 * from PrefsUtil into ApiUrls, and either fades in the start image before the first-run guide or
 * login form, or opens MainActivity directly. The worker threads and the token request report back
 * through uiHandler, whose message code picks one of several actions: show the guide or the form,
 * show a toast, handle the token reply, or warn that the account signed in elsewhere. findViews
 * must run before setClickListeners and loadLoginState, because both use the views and the
 * animation it creates.
 */
package com.obvomex.frame.LoginFrame;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.Core.crash.CrashHandler;
import com.obvomex.UserStatusHelper;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.LoginFrame.login.LoginHelper;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.MessageEntity;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.medicalhistory.SwipeBackMedicalHistoryActivity;
import com.obvomex.util.AppInfo;
import com.obvomex.util.CryptoUtil;
import com.obvomex.util.DialogManager;
import com.obvomex.util.EncryptUtil;
import com.obvomex.util.LogUtil;
import com.obvomex.util.PhoneValidator;
import com.obvomex.util.PrefsUtil;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.ImageIndicatorView;
import com.obvomex.views.KanXueKeyBoardTextView;
import com.obvomex.views.LongTouchBtn;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ManBuWelcomeStartActivity extends SlidingBaseFragmentActivity implements
        android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Message code 2, which uiHandler handles by parsing msg.obj as JSON and logging when its
     * "result" field is "1".
     */
    private int loginResultCode = 2;
    /**
     * Longest time, in milliseconds, that the login click keeps polling for a push client id
     * before it falls back to an empty string.
     */
    public static int loginTimeout = 2000;
    /**
     * Filled from the "manBuUserLoginState" preference in loadLoginState. It decides whether the
     * screen skips the login form.
     */
    private boolean loggedIn = false;
    private Thread loginThread;
    private final int defaultState = 0;
    final int userType = 4;
    /**
     * Message code 0x100 (256), which checkKickOff posts to show the dialog saying the account was
     * logged in on another device.
     */
    final int kickOffWhat = 0x100;// 抢登陆

    public long loginStartTime = 0;
    /**
     * Distance the root layout is shifted up while the soft keyboard is showing. It is recomputed
     * on every global layout pass.
     */
    int layoutOffset = 0;
    /**
     * Counts long presses on serverButton. The fifth one opens the debug dialog, which sets the
     * count back to zero.
     */
    int serverTapCount = 0;

    /**
     * Runs on the main thread and turns posted message codes into UI actions. The first if-chain
     * (1, 0, loginResultCode) and the second (msgToast, 4, kickOffWhat) are checked independently,
     * so a message can match one branch in each chain.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Code 1 arrives from startNavigation once the guide has already been seen
                // (naviCount is 1). It reveals the login form directly.
                welcomePageLayout.setVisibility(View.VISIBLE);
                actionBarLayout.setVisibility(View.VISIBLE);

                String phoneNumber = (String) PrefsUtil.get(
                        getApplicationContext(), "userPhoneNumber", "");

                // Restores the last saved phone number and moves focus to the password field, so a
                // returning user only has to type the password.
                if (!phoneNumber.equals("") && phoneInput != null) {
                    passwordInput.requestFocus();

                    phoneInput.setText(phoneNumber);
                }
            }

            else if (msg.what == 0)// 第一次进入时启动欢迎界面
            {
                // Code 0 arrives from startNavigation on first launch (naviCount is still 0). It
                // shows the full-screen guide popup over the form.
                navigationPopup.showAtLocation(navigationView, Gravity.CENTER, 0, 0);
            }

            else if (msg.what == loginResultCode) {
                try {
                    JSONObject obj = new JSONObject((String) msg.obj);

                    if (obj.getString("result").equals("1")) {
                        LogUtil.log("登录：", "创建群组请求消息返回1");
                    }

                } catch (Exception e) {
                    LogUtil.log("登录：", e.getStackTrace().toString());
                }
            }

            if (msg.what == msgToast) {
                ToastUtil2.show((String) msg.obj, Toast.LENGTH_SHORT);
            }

            else if (msg.what == 4) {
                // Code 4 carries the raw reply of the token request sent by the login button. The
                // progress dialog is dismissed first so it closes on every outcome, including the
                // early returns below.
                loginProgress.dismiss();

                String resultStr = (String) msg.obj;

                // A null, empty or "false" reply is treated as a network failure, and login stops
                // here.
                if (resultStr == null || TextUtils.isEmpty(resultStr) || resultStr.equals("false")) {
                    ToastUtil2.show("网络状况不好，请检测网络状态");

                    return;
                }

                MessageEntity messageEntity = (MessageEntity) new MessageEntity().parse(resultStr);

                if (messageEntity == null) {
                    return;
                }

                String result_value = messageEntity.getName();

                // A name of "-1" in the parsed reply means an unknown user or a wrong password.
                if (!TextUtils.isEmpty(result_value) && result_value.equals("-1")) {
                    ToastUtil2.show("用户不存在或密码错误!");

                    return;
                }

                ApiUrls.deviceToken = messageEntity.getContent();

                // The token from the server is replaced by EncryptUtil.encrypt over the API key,
                // the token and the typed password joined in that order. LoginHelper is only
                // called when this encryption gives a non-null value.
                ApiUrls.deviceToken = EncryptUtil.encrypt(ApiUrls.apiKey + ApiUrls.deviceToken + passwordInput.getText().toString());

                if (null != ApiUrls.deviceToken) {
                    LoginHelper.login(activity, phoneInput.getText().toString());
                }
            }

            else if (msg.what == kickOffWhat) {
                // Builds a dialog that stays open until its button is pressed, because both
                // back-press cancel and outside-touch cancel are off. It is shown with the current
                // local time and is inflated from the application context kept in appContext.
                String verifycodeContent = "当前账号于" + (new java.util.Date()).toLocaleString() + " " + "在其他设备上登录,您可重新在本机登录进入。";

                Context verifyContext = appContext;
                final AlertDialog alert = new AlertDialog.Builder(verifyContext).create();
                alert.setCanceledOnTouchOutside(false);
                alert.setCancelable(false);

                LayoutInflater inflater = LayoutInflater.from(verifyContext);
                View view = inflater.inflate(R.layout.showdiaglog_forkickoff, null);
                TextView verifykickoffContent = (TextView) view.findViewById(R.id.verifykickoffContent);
                alert.setView(view);
                view.findViewById(R.id.verifyOperationBtn_).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                verifykickoffContent.setText(verifycodeContent);
                alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                alert.show();

            }
        }
    };

    private ProgressDialog loginProgress;
    private RelativeLayout actionBarLayout;
    private RelativeLayout operateLayout;
    public KanXueKeyBoardTextView phoneInput;
    public EditText passwordInput;
    private Button loginButton;
    private RelativeLayout rootLayout;// 登陆页面的基础布局
    private TextView forgetPasswordView;
    private TextView protocolText;// 协议的点击按钮
    private View navigationView;

    private PopupWindow navigationPopup;// 引导界面
    private ImageIndicatorView welcomeIndicator;// 引导轮播图片区域
    private ImageView startImage;// 启动界面中的图标

    private AlphaAnimation fadeInAnimation;
    private Button registerButton;
    private RelativeLayout welcomePageLayout;
    private Integer[] navigationImages;
    private TextView guestLoginView;//游客登录按钮

    private InputMethodManager inputMethodManager2;
    LongTouchBtn serverButton;

    // 读取缓存中的登录状态信息
    private void loadLoginState() {
        // login cache
        loggedIn = (Boolean) PrefsUtil.get(getApplicationContext(), "manBuUserLoginState", false);

        ApiUrls.illnessId = (String) PrefsUtil.get(getApplicationContext(), "illnessID", "");
        ApiUrls.illnessName = (String) PrefsUtil.get(getApplicationContext(), "userID", "");
        ApiUrls.assistantId = (String) PrefsUtil.get(getApplicationContext(), "manBuChattingGroupID", "");

        ApiUrls.pushChannel = (String) PrefsUtil.get(getApplicationContext(), "API_LoginRecieve_Token", "");
        ApiUrls.syncStatus = (Integer) PrefsUtil.get(getApplicationContext(), "g_debug_mode", 0);

        ApiUrls.appVersion = (String) PrefsUtil.get(getApplicationContext(), "UrionRecordPreference", "1");
        ApiUrls.platform = (String) PrefsUtil.get(getApplicationContext(), "WaterRecordPreference", "1");

        // Applies the stored debug flag (syncStatus, read just above) to choose the server base
        // URL before any request is made.
        applyDebugMode();// 根据调试标记切换服务器

        // 保存参数状态
        int type = (Integer) PrefsUtil.get(appContext, "userType", 0);

        // Writes the userType value just read back unchanged, and sets "data_style_update" to 1,
        // on every launch.
        PrefsUtil.put(getApplicationContext(), "userType", type);
        PrefsUtil.put(getApplicationContext(), "data_style_update", 1);

        ApiUrls.currentState = type;

        // 登录状态
        if (!loggedIn) {
            // 关闭不必要的元素
            actionBarLayout.setVisibility(View.INVISIBLE);
            actionBarLayout.findViewById(R.id.manbu_Back).setVisibility(View.INVISIBLE);

            welcomePageLayout.setVisibility(View.INVISIBLE);
            // Not logged in: the form stays hidden while the start image fades in. The animation's
            // end callback calls startNavigation, which reveals either the guide or the form.
            startImage.startAnimation(fadeInAnimation);
        } else {
            // Logged in, but with no stored "API_LoginRecieve_Token" value: CrashHandler restarts
            // the app with false instead of entering the main screen.
            if (ApiUrls.pushChannel.equals("")) {
                CrashHandler.getInstance().restart(false);
            } else {
                //已经登录的情况就直接到Main界面
                actionBarLayout.setVisibility(View.INVISIBLE);
                welcomePageLayout.setVisibility(View.INVISIBLE);
                startImage.startAnimation(fadeInAnimation);

                // Logged in with a stored token: MainActivity is started from a separate thread
                // and given the saved phone number. The fade-in still runs, so startNavigation
                // will still post its message afterward.
                loginThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ManBuWelcomeStartActivity.this, MainActivity.class);
                        intent.putExtra("userPhoneNumber", (String) PrefsUtil.get(getApplicationContext(), "userPhoneNumber", ""));
                        startActivity(intent);
                    }
                });
                loginThread.start();
            }
        }
    }

    /**
     * Chooses between the guide and the login form through the stored "naviCount" flag. Waits 100
     * ms on a background thread, then posts naviCount itself as the message code: 0 shows the
     * guide popup (first launch), and 1 shows the form.
     */
    private void startNavigation() {
        int naviCount = (Integer) PrefsUtil.get(getApplicationContext(), "naviCount", 0);// 能第一次看到，后面就不能看到

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    DialogManager.sendHandlerMessage(uiHandler, "", naviCount);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Marks the session as a guest in memory and in preferences, so the next launch reads
     * STATE_IDLE through loadLoginState.
     */
    private void setGuestUserType() {
        ApiUrls.currentState = ApiUrls.STATE_IDLE;
        PrefsUtil.put(getApplicationContext(), "userType", ApiUrls.STATE_IDLE);
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();

        protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下滑线
        protocolText.getPaint().setAntiAlias(true);// 抗锯齿
        protocolText.setOnClickListener(this);

        // Checks the form locally in this order: empty phone, invalid phone format, then empty
        // password. The first failure posts its message with code 3 and stops.
        loginButton.setOnClickListener(new View.OnClickListener() {

            // 本地限定：登录使用手机号，限定手机格式
            @Override
            public void onClick(View v) {
                if (phoneInput.getText().toString().equals("")) {
                    DialogManager.sendHandlerMessage(uiHandler, "信息填写不全 ！", 3);
                } else if (!PhoneValidator.isValidPhone(phoneInput.getText().toString())) {
                    DialogManager.sendHandlerMessage(uiHandler, "不是合法的电话号码！", 3);
                } else if (passwordInput.getText().toString().equals("")) {
                    DialogManager.sendHandlerMessage(uiHandler, "密码不能为空！", 3);
                } else {
                    try {
                        loginProgress.show();
                        loginStartTime = System
                                .currentTimeMillis();


                        ApiUrls.avatarUrl = (String) PrefsUtil.get(getApplicationContext(),
                                "IllnessClientID", null);// 返回本机标记值

                        // Reads the push client id, first from preferences and then by polling the
                        // push manager. The loop is bounded by loginTimeout. For example, if the
                        // id is still null 2001 ms after loginStartTime, it is set to "" and the
                        // loop exits.
                        while (ApiUrls.avatarUrl == null)// 值为空时一直检测
                        {
                            ApiUrls.avatarUrl = AppInfo.pushManager
                                    .getClientid(getApplicationContext());
                            if ((System.currentTimeMillis() - loginStartTime > loginTimeout))//两秒还是没有获取到，放弃
                            {
                                ApiUrls.avatarUrl = "";

                                break;
                            }
                        }

                        // Requests a token for the trimmed phone number. The reply is delivered to
                        // uiHandler with code 4, which finishes the login.
                        RequestHelper.getNormal(ApiUrls.getTokenUrl() + "?loginName=" + phoneInput.getText().toString().trim(), uiHandler, 4);
                    } catch (Exception e) {
                        LogUtil.log("manbuWelocomeLoginStartActivity", "program cause trouble");
                        // Any exception while starting the login logs a message and ends the
                        // process.
                        System.exit(0);
                    }
                }
            }

        });
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(ManBuWelcomeStartActivity.this, SwipeBackForgetPasswordActivity.class));

            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(ManBuWelcomeStartActivity.this, SwipeBackRegisterActivity.class));

            }
        });

        // 文本框内容的变动
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit to the phone field, so clearing the number disables the
                // login button and typing one character enables it again.
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {

                    // 手机号为空时禁用登录按钮
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }

            }
        });

        // 键盘弹出时上移布局，露出登录按钮
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                rootLayout.getWindowVisibleDisplayFrame(r);

                int screenHeight = rootLayout.getRootView().getHeight();
                int LayoutRight = rootLayout.getRight();

                // Keyboard height is the root view height minus the visible frame height. Anything
                // over 200 px counts as the keyboard being open.
                int keyHeight = screenHeight - (r.bottom - r.top);

                if (keyHeight > 200)
                {
                    int statusBarHeight = 0;

                    // 获取statusBar高度
                    try
                    {
                        // Reads the status bar height through reflection on the platform's
                        // internal dimen resources. If that fails, the height stays 0 and the
                        // shift below is computed without it.
                        Class<?> c = Class.forName("com.android.internal.R$dimen");

                        Object obj = c.newInstance();

                        Field field = c.getField("status_bar_height");

                        int x = Integer.parseInt(field.get(obj).toString());

                        statusBarHeight = appContext.getResources().getDimensionPixelSize(x);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Worked example: screen 1920 px, visible frame 72 to 1100 gives keyHeight
                    // 892. With a 72 px status bar, top_offset is 1920 - (892 - 72) = 1100. A
                    // button bottom at 1250 then gives layoutOffset 150, so the root is laid out
                    // from -150 to 1770.
                    int top_offset = screenHeight - (keyHeight - statusBarHeight);

                    int[] numberMopt = new int[2];

                    loginButton.getLocationOnScreen(numberMopt);

                    int loginBottom = numberMopt[1] + loginButton.getHeight(); // 登录按钮的bottom处距离
                    // Clamped at 0, so the layout moves only up, and only when the button would be
                    // hidden.
                    layoutOffset = Math.max(0, loginBottom - top_offset);

                    rootLayout.layout(0, -layoutOffset, LayoutRight, screenHeight - layoutOffset);
                } else {
                    // Keyboard closed: the root view goes back to its full-screen position.
                    rootLayout.layout(0, 0, LayoutRight, screenHeight);
                }
            }
        });

        // Tapping a guide image and dragging past its edge both end the guide the same way: close
        // the popup, store naviCount 1 so later launches skip it, and show the form.
        welcomeIndicator.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                navigationPopup.dismiss();
                PrefsUtil.put(getApplicationContext(), "naviCount", 1); // 已经指示过一次
                actionBarLayout.setVisibility(View.VISIBLE);

                welcomePageLayout.setVisibility(View.VISIBLE);

                actionBarLayout.setVisibility(View.VISIBLE);
            }
        });

        welcomeIndicator.setOnPageEdgeDragListener(new ImageIndicatorView.OnPageEdgeDragListener() {

            @Override
            public void onPageEdgeDrag() {
                navigationPopup.dismiss();

                PrefsUtil.put(getApplicationContext(), "naviCount", 1);
                actionBarLayout.setVisibility(View.VISIBLE);
                welcomePageLayout.setVisibility(View.VISIBLE);

                actionBarLayout.setVisibility(View.VISIBLE);
            }
        });

        startImage.setOnTouchListener(new View.OnTouchListener() {

            // 隐藏键盘
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the start image close the soft keyboard, and the touch is consumed by
                // returning true.
                if (inputMethodManager2.isActive()) {
                    inputMethodManager2.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }

                return true;
            }
        });

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starting the guide or form only after the fade-in ends keeps the start image
                // fully visible during the fade, whichever path loadLoginState took.
                startNavigation();
            }
        });

        // Each long press that lasts the 1000 ms threshold counts once. Exactly the fifth press
        // opens the debug dialog.
        serverButton.setLongPressListener(new LongTouchBtn.LongTouchCallback() {
            @Override
            public void onLongTouch() {
                serverTapCount++;
                if (5 == serverTapCount) {
                    showDebugDialog();
                }
            }
        }, 1000);

        guestLoginView.setOnClickListener(this);
    }

    /**
     * Reads the "isKickOff" extra from the current intent. If it is set, the warning dialog is
     * posted 100 ms later through uiHandler. Because onNewIntent calls setIntent first, this also
     * works when the activity is reused.
     */
    void checkKickOff() {
        Intent intent = getIntent();
        boolean b = intent.getBooleanExtra("isKickOff", false);

        if (b) uiHandler.sendEmptyMessageDelayed(kickOffWhat, 100);
    }

    /**
     * Loads the four guide images into the indicator view. The popup that holds them is only shown
     * later, when startNavigation posts code 0.
     */
    public void initNavigation() {
        ECApplication.getInstance().addActivity(this);

        navigationImages = new Integer[]{R.drawable.ic_nav_1, R.drawable.ic_navi_2, R.drawable.ic_navi_3, R.drawable.ic_navi_4};

        welcomeIndicator.setupLayoutByDrawable(navigationImages);
        welcomeIndicator.setIndicateStyle(1);
        welcomeIndicator.show();
    }

    private int pendingState = -1;

    /**
     * Resets the long-press count and asks for the debug password in a masked field. A match
     * toggles syncStatus between 0 and 1, saves it as "g_debug_mode" so it lasts across launches,
     * and switches the server at once through applyDebugMode.
     */
    void showDebugDialog() {
        serverTapCount = 0;
        debugPasswordInput = createDebugPasswordInput();

        DialogManager.showCustomAlert(this, "请输入调试密码", debugPasswordInput, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!("<debug-password>").equals(debugPasswordInput.getText().toString().trim())) {
                    dialog.dismiss();
                    DialogManager.sendHandlerMessage(uiHandler, "密码错误", msgToast);
                } else {
                    ApiUrls.syncStatus = (ApiUrls.syncStatus == 0 ?
                            1 : 0);//交换数据

                    PrefsUtil.put(getApplicationContext(), "g_debug_mode", ApiUrls.syncStatus);//写入缓存，以便下次进入

                    applyDebugMode();
                }
            }
        }, "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, false);
    }

    private EditText debugPasswordInput = null;

    /**
     * Builds a new text field with password masking and 10 px margins on every side. The field is
     * also stored in debugPasswordInput, so the confirm handler reads the same instance that is
     * shown in the dialog.
     */
    public EditText createDebugPasswordInput() {
        debugPasswordInput = new EditText(appContext);

        debugPasswordInput.setTextColor(Color.BLACK);
        debugPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.topMargin = 10;
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.bottomMargin = 10;
        debugPasswordInput.setLayoutParams(params);

        return debugPasswordInput;
    }

    // 页面打开时需要判断此项
    void applyDebugMode() {
        //debug显示
        if (ApiUrls.syncStatus == 0) {
            ApiUrls.baseUrl = ApiUrls.PROTOCOL + ApiUrls.PROD_HOST;

            serverButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            ApiUrls.baseUrl = ApiUrls.PROTOCOL + ApiUrls.TEST_HOST;

            serverButton.setBackgroundColor(getResources().getColor(R.color.manbuDefaultBtnColor));
        }
    }

    /**
     * Binds the views and creates the objects that the other setup methods depend on: the guide
     * popup, the progress dialog, the fade animation, and the appContext and activity fields used
     * by uiHandler.
     */
    public void findViews() {
        ECApplication.getInstance().addActivity(this);// 添加当前的Activity

        AppInfo.init(this);

        actionBarLayout = (RelativeLayout) findViewById(R.id.startWelcomeActionbar);
        initViews(actionBarLayout);

        setTitleText("登录");

        startImage = (ImageView) findViewById(R.id.startimage);
        welcomePageLayout = (RelativeLayout) findViewById(R.id.ManBu_WelcomePageLayout);
        loginButton = (Button) (findViewById(R.id.user_OperateLayout)).findViewById(R.id.login);
        forgetPasswordView = (TextView) (findViewById(R.id.user_OperateLayout)).findViewById(R.id.changePasswordTitle);
        phoneInput = (KanXueKeyBoardTextView) (findViewById(R.id.ManBu_WelcomePageLayout)).findViewById(R.id.manbu_login_phoneNumber);
        // The phone field uses the phone keypad and shows its clear icon from the start.
        phoneInput.setCancleIconVisible(true);//init with cancel button visible
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setOnTouchListener(null);

        phoneInput.setSelectAllOnFocus(false);

        passwordInput = (EditText) (findViewById(R.id.ManBu_WelcomePageLayout)).findViewById(R.id.manbu_login_password);

        navigationView = (View) (getLayoutInflater().inflate(R.layout.welcome_navigationlayout, null));

        welcomeIndicator = (ImageIndicatorView) (navigationView.findViewById(R.id.startWelcomePage));
        welcomeIndicator.setEdgeCanDrag(true);
        // The guide is inflated on its own and shown as a full-screen popup above the login
        // layout, not as part of the layout.
        navigationPopup = new PopupWindow(navigationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        navigationPopup.setAnimationStyle(R.style.manbu_popWindowDismissStyle);
        registerButton = (Button) (findViewById(R.id.manbuStartRegisterbtn));
        loginProgress = new ProgressDialog(this);

        loginProgress.setTitle("正在登录...");
        // The progress dialog can be closed with back but not by touching outside it.
        loginProgress.setCancelable(true);
        loginProgress.setCanceledOnTouchOutside(false);
        inputMethodManager2 = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        ApiUrls.useProduction = true;

        protocolText = (TextView) findViewById(R.id.protocalTextTitle);

        // appContext and activity are set here. The kick-off dialog and the LoginHelper call in
        // uiHandler use them, so those messages must be handled after findViews.
        appContext = getApplicationContext();
        activity = this;

        // A short 500 ms fade from 85% to full opacity. Its end triggers startNavigation.
        fadeInAnimation = new AlphaAnimation(0.85f, 1);
        fadeInAnimation.setDuration(500);

        phoneInput.setSelection(phoneInput.length());
        operateLayout = (RelativeLayout) findViewById(R.id.user_OperateLayout);
        rootLayout = (RelativeLayout) findViewById(R.id.loginRootView);

        guestLoginView = (TextView) findViewById(R.id.guestLogin);
        serverButton = (LongTouchBtn) findViewById(R.id.changeServerBtn);
    }

    /**
     * Handles the two views registered with this activity as their click listener. The protocol
     * link opens a bundled HTML file, not a network page. Guest login stores the guest state,
     * opens MainActivity and finishes this screen.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.protocalTextTitle: // 读取内部的文件 而非网络资源的协议
                Intent intent = new Intent(this, SwipeBackMedicalHistoryActivity.class);

                intent.putExtra("localUrlApi", "obvomex_protocal.html");
                intent.putExtra("actionBarTitle", "安途服务协议条款");
                startActivity(intent);
                break;

            case R.id.guestLogin:
                setGuestUserType();

                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    private Context appContext = null;
    Activity activity = null;
    boolean ready = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manbu_startwelcomepage);

        // Encrypts a fixed sample with CryptoUtil, decrypts it again, and logs both results.
        String pwd = "hello";
        String encryptResult = CryptoUtil.encrypt(pwd);
        String decryptResult = CryptoUtil.decrypt(encryptResult);

        Log.i("jiami:", encryptResult);
        Log.i("jiemi:", decryptResult);

        //以下为imsdk集成Android6.0权限获取
        List<String> permissionList = new ArrayList<>();
        // From Android 6.0 on, only the missing phone-state and external-storage permissions are
        // requested. The IM SDK is initialized now if none are missing, or otherwise in
        // onRequestPermissionsResult. Older versions initialize it at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//手机6.0或者以上系统
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);

            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }


            if (permissionList.size() == 0) {
                initImSdk();
            } else {
                requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
            }
        } else {
            initImSdk();
        }

        // The order is required: views must exist before listeners are attached, listeners
        // (including the fade-in end callback) before loadLoginState starts the animation, and the
        // handler's view fields before checkKickOff posts its message.
        findViews();
        setClickListeners();
        loadLoginState();
        initNavigation();
        checkKickOff();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginThread = null;
    }

    /**
     * Back always leaves the app instead of returning to an earlier screen. A guest finishes every
     * tracked activity and ends the process. Other users go through exitApp. Returning true stops
     * the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (UserStatusHelper.isGuest())//游客身份完成后退出应用
            {
                ECApplication.getInstance().finishAllActivities();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                ECApplication.getInstance().exitApp();
            }
            return true;
        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.i("提示", "onNewIntent");
        checkKickOff();
    }

    /**
     * 初始化IM SDK
     */
    private void initImSdk() {
        // Reads an int stored under "loglvl" in the "data" preferences, defaulting to the ordinal
        // of TIMLogLevel.OFF, and passes it to InitBusiness.start. TLS is initialized after that
        // with the application context.
        int sdkAppID = getSharedPreferences("data", Context.MODE_PRIVATE).getInt("loglvl", TIMLogLevel.OFF.ordinal());
        InitBusiness.start(ECApplication.getAppContext(), sdkAppID);
        TlsBusiness.init(ECApplication.getAppContext());

        Log.i("imsdk初始化了", "init: ");
    }

    /**
     * The IM SDK is initialized after the permission dialog whatever the user chose, so it still
     * starts when a permission is denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length == 0) {
            initImSdk();
        } else {
            initImSdk();
        }
    }
}
