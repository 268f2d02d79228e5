/*
 * Runs a phone-number sign-up screen: the user enters a phone number, two copies of a password, an
 * image captcha and, optionally, an identity card number. First it asks the server to text a code,
 * sending an RSA-encrypted token. Then it posts the registration, fetches a login token and hands
 * off to LoginHelper. Background callbacks talk to the UI through one Handler keyed by message
 * `what`: 2 is a countdown tick, 3 a toast, 4 a group id and registerWhat the token reply. Shared
 * results live in static ApiUrls fields; the server's code goes in PAGE_SIZE and the push client
 * id in avatarUrl. onCreate must run initViews before bindListeners and initPage, since both read
 * the views it finds.
 */
package com.obvomex.frame.LoginFrame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.util.AppInfo;
import com.obvomex.util.ToastUtil2;
import com.obvomex.util.CaptchaManager;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.HttpUtil.StringCallback;
import com.obvomex.util.ResponseParser;
import com.obvomex.util.KeyboardUtil;
import com.obvomex.util.EncryptUtil;
import com.obvomex.util.RsaEncryptor;
import com.obvomex.util.PrefsUtil;
import com.obvomex.util.PhoneValidator;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.MessageEntity;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.frame.LoginFrame.login.LoginHelper;
import com.obvomex.medicalhistory.SwipeBackMedicalHistoryActivity;
import com.obvomex.views.ManBuSwipeBackActivity;
import com.obvomex.views.ManBuSwipeBackLayout;
import com.obvomex.views.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SwipeBackRegisterActivity extends ManBuSwipeBackActivity implements OnClickListener {
    private EditText phoneInput, verifyCodeInput, passwordInput, confirmPasswordInput, imageCodeInput;
    /**
     * Static, so these values are shared by every instance of the screen. Each click on the code
     * button or the submit button overwrites them.
     */
    private static String password, confirmPassword;
    public static String identityCard = null;
    /**
     * Start value of the countdown. The thread counts from it down to 0 inclusive, so 60 gives 61
     * ticks about one second apart.
     */
    private static int countdownSeconds = 60;
    /**
     * Message `what` for the token reply posted by RequestHelper.getNormal. It must differ from 1
     * to 4, which the handler already uses.
     */
    public static int registerWhat = 5;
    /**
     * Upper bound in milliseconds on the busy-wait for the push client id during submit.
     */
    public static int waitTimeoutMillis = 2000;
    private TextView titleText;
    private ProgressDialog progressDialog;
    private InputMethodManager inputMethodManager;
    private RelativeLayout backgroundLayout;
    private RelativeLayout actionLayout;
    private TextView actionTitle;
    private CheckBox dialysisCheckBox;
    private EditText licenceInput;
    private RelativeLayout dialysisLayout;
    private Thread countdownThread;
    public TextView protocolText;
    private String trackingMode;
    private ManBuSwipeBackLayout swipeLayout;
    private String verifyCodeUrl;
    private Button getVerifyCodeButton;
    private Button submitButton;
    private ImageView imageCodeView;
    private String messageText = "";
    private String registerUrl = "";
    /**
     * Time of the last accepted code request. Submit compares the current time to it to decide
     * whether the code has expired.
     */
    private long lastSendTime = 0;
    /**
     * Code lifetime: 10 × 60 × 1000 = 600000 ms, i.e. ten minutes.
     */
    private long codeExpireMillis = 10 * 60 * 1000;
    /**
     * Controls the button label. While true, ticks show the remaining seconds; once a send fails
     * it is set false and ticks show the plain "get code" text instead.
     */
    private boolean canResend = true;
    /**
     * Blocks a second code request. It stays true after a successful send and is cleared only when
     * the countdown reaches 0 or a request fails.
     */
    private boolean codeRequesting = false;
    private int countdown = 0;
    private Context context = null;
    Activity activity = null;
    private int groupMessageWhat = 4;
    private RelativeLayout licenceLayout = null;
    /**
     * Created with no Looper argument while the activity is being built, so it is bound to the
     * main thread. The countdown thread and the HTTP callbacks post here to touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                messageText = (String) msg.obj;
            }
            // Countdown tick; arg1 holds the seconds left. At 0 the thread reference is dropped,
            // so the next click starts a fresh thread, and requesting is unlocked.
            if (msg.what == 2) {
                if (canResend)
                    getVerifyCodeButton.setText(msg.arg1 + " (s)");
                else
                    getVerifyCodeButton.setText("获取验证码");
                if (msg.arg1 == 0) {
                    countdownThread = null;
                    codeRequesting = false;
                    getVerifyCodeButton.setText("获取验证码");
                }
            }

            if (msg.what == 3) {
                ToastUtil2.show((String) msg.obj, 0);
            }
            // Reply to a group lookup. Its "groupID" field is stored in ApiUrls.assistantId; an
            // empty or null reply shows a failure toast instead.
            if (msg.what == groupMessageWhat) {
                String response = ResponseParser.trimStringNullOne((String) msg.obj);
                if (response == null) {
                    DialogManager.sendHandlerMessage(handler, "群组获取失败", 3);
                    return;
                }
                try {
                    JSONObject jObject = new JSONObject(response);
                    com.obvomex.frame.config.ApiUrls.assistantId = jObject.getString("groupID");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reply to the token request made after a successful registration. A missing entity or
            // a name of "-1" dismisses the progress dialog and reports a login failure.
            if (msg.what == registerWhat) {
                String responseString = (String) msg.obj;
                MessageEntity entity = (MessageEntity) new MessageEntity().parse(responseString);
                if (entity == null || "-1".equals(entity.getName())) {
                    progressDialog.dismiss();
                    DialogManager.sendHandlerMessage(this, "登录失败，请重新登录", 3);
                    return;
                }
                com.obvomex.frame.config.ApiUrls.deviceToken = entity.getContent();
                // The raw token from the line above is combined with apiKey and the typed
                // password, encrypted, and written back to the same field. The order matters
                // because this line reads the value just stored. Login starts only if the result
                // is non-null.
                com.obvomex.frame.config.ApiUrls.deviceToken = EncryptUtil.encrypt(com.obvomex.frame.config.ApiUrls.apiKey + com.obvomex.frame.config.ApiUrls.deviceToken
                        + passwordInput.getText().toString());
                if (com.obvomex.frame.config.ApiUrls.deviceToken != null)
                    LoginHelper.login(activity, phoneInput.getText().toString());
            }
        }
    };
    /**
     * Start time of the client id busy-wait; it is checked against waitTimeoutMillis.
     */
    public long verifyStartTime = 0;
    private Pattern idPattern = null;
    private Matcher idMatcher = null;
    /**
     * Mirrors the checkbox. It starts true and decides whether the identity number must pass the
     * pattern or is sent empty.
     */
    public boolean licenceRequired = true;

    /**
     * Packs a string into a pooled Message with the given `what`. With type 3 the handler shows it
     * as a toast, which lets background threads raise toasts.
     */
    public static void sendMessage(Handler mHandler, String message, int messageType) {
        Message mMessage = mHandler.obtainMessage();
        mMessage.what = messageType;
        mMessage.obj = message;
        mHandler.sendMessage(mMessage);

    }

    /**
     * Wires every interactive view. It depends on the fields filled in by initViews.
     */
    private void bindListeners() {
        dialysisLayout.setOnClickListener(this);
        dialysisCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p1, boolean p2) {
                // Checking the box makes the identity number required and shows its input row.
                // Unchecking hides the row and drops the requirement.
                if (p2) {
                    licenceRequired = true;
                    licenceLayout.setVisibility(View.VISIBLE);
                } else {
                    licenceRequired = false;
                    licenceLayout.setVisibility(View.GONE);

                }
            }
        });
        protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolText.getPaint().setAntiAlias(true);
        protocolText.setOnClickListener(this);
        actionLayout.findViewById(R.id.manbu_Back).setOnClickListener(this);
        getVerifyCodeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View p1) {
                // Checks run in order: phone format, password of at least 6 characters, both
                // passwords equal, then the captcha ignoring case. A captcha mismatch also reloads
                // the image.
                if (!PhoneValidator.isValidPhone(phoneInput.getText().toString())) {
                    sendMessage(handler, "不是合法的电话号码！", 3);
                    return;
                }
                if (passwordInput.getText().length() < 6) {
                    DialogManager.sendHandlerMessage(handler, "密码长度过短（至少6位）！", 3);
                    return;
                }
                password = passwordInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();
                if (!password.equals(confirmPassword)) {
                    Toast.makeText(SwipeBackRegisterActivity.this, "密码不一致", Toast.LENGTH_LONG).show();
                    return;
                } else if (!imageCodeInput.getText().toString().toLowerCase()
                        .equals(CaptchaManager.getInstance().getCode().toLowerCase())) {
                    Toast.makeText(SwipeBackRegisterActivity.this, "图形验证码不一致", Toast.LENGTH_LONG).show();

                    refreshImageCode();
                    return;
                }
                // After a failed send, this resets an already running countdown back to the full
                // 60 seconds instead of starting a second thread.
                if (!canResend)
                    countdown = countdownSeconds;
                // At most one countdown thread exists at a time. It posts `what` 2 with the
                // current count, decrements it and sleeps 1 s, so the handler sees 60, 59, … 0.
                if (countdownThread == null) {
                    countdownThread = new Thread(new Runnable() {
                        public void run() {
                            countdown = countdownSeconds;
                            while (countdown >= 0) {
                                Message msg = handler.obtainMessage();
                                msg.arg1 = countdown;
                                msg.what = 2;
                                handler.sendMessage(msg);
                                countdown--;

                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                    countdownThread.start();
                }
                // Stamped before the duplicate check below, so a click rejected as a repeat still
                // moves the ten-minute window forward.
                lastSendTime = System.currentTimeMillis();
                if (codeRequesting) {
                    DialogManager.sendHandlerMessage(handler, "不能重复获取验证码", 3);
                    return;
                }
                codeRequesting = true;
                try {
                    String postData = "";
                    // The encrypted token is URL-encoded so that it survives inside the
                    // form-encoded body.
                    postData = "verifytoken=" + URLEncoder.encode(buildVerifyToken(), "UTF-8");
                    HttpUtil.postAsync(verifyCodeUrl, postData, new StringCallback() {
                        @Override
                        public void onRequestComplete(String result) {
                            // ApiUrls.FALSE_VALUE is the result HttpUtil returns when the request
                            // could not complete. It marks the send as failed and unlocks
                            // requesting.
                            if (ApiUrls.FALSE_VALUE.equals(result)) {
                                progressDialog.dismiss();
                                canResend = false;
                                DialogManager.sendHandlerMessage(handler, "网络不通，验证码发送失败", 3);
                                codeRequesting = false;
                                return;
                            }
                            // The checks below are separate `if`s, not `else if`s, so one reply
                            // can raise more than one toast. Code "0" means the send failed and
                            // "-1" means the request limit was reached. exists "1" means the phone
                            // is already registered; only exists "0" with code "1" counts as
                            // success.
                            VerifyCodeResponse verifyCodeResponse = ResponseParser.parseVerifyCodeResponse(result);
                            if (verifyCodeResponse != null) {
                                if (verifyCodeResponse.getCode().toString().equals("0")) {
                                    sendMessage(handler, "发送失败,点击重新发送", 3);
                                    canResend = false;
                                    codeRequesting = false;
                                }

                                if (verifyCodeResponse.getCode().toString()
                                        .equals("-1")) {
                                    sendMessage(handler, "获取验证码次数已达上限！", 3);
                                    canResend = false;
                                    codeRequesting = false;
                                }

                                if (verifyCodeResponse.getExists().equals("1")) {
                                    sendMessage(handler, "此电话号码已经存在,请登录", 3);
                                    codeRequesting = false;
                                    canResend = false;
                                }
                                if (verifyCodeResponse.getExists().toString().equals("0")
                                        && verifyCodeResponse.getCode().toString()
                                        .equals("1")) {

                                    // The code returned by the server is kept here; submit
                                    // compares the typed code against it.
                                    com.obvomex.frame.config.ApiUrls.PAGE_SIZE = verifyCodeResponse.getRandom();
                                    sendMessage(handler, "验证码发送成功", 3);
                                    // Left true on success, so no new request is possible until
                                    // the countdown ends.
                                    codeRequesting = true;
                                    canResend = true;
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Unlocks requesting so the user can retry after an exception, for example
                    // while encoding or posting.
                    codeRequesting = false;
                    e.printStackTrace();
                }

            }
        });
        // Checks run in order: phone format, passwords equal, passwords not empty, length at least
        // 6, code entered, code equal to the server's code, then code not expired. For example, a
        // submit 601000 ms after the last request exceeds 600000, so the stored code is cleared
        // and must be requested again.
        submitButton.setOnClickListener(new OnClickListener() {
            public void onClick(View p1) {
                if (!PhoneValidator.isValidPhone(phoneInput.getText().toString())) {
                    sendMessage(handler, "不是合法的电话号码！", 3);
                    return;
                }
                password = passwordInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();
                if (!password.equals(confirmPassword)) {
                    Toast.makeText(SwipeBackRegisterActivity.this, "密码不一致", Toast.LENGTH_LONG).show();
                    return;
                }
                if (password.equals("") || confirmPassword.equals("")) {
                    DialogManager.sendHandlerMessage(handler, "密码不能为空", 3);
                    return;
                }
                if (passwordInput.getText().length() < 6) {
                    DialogManager.sendHandlerMessage(handler, "密码长度过短！", 3);
                    return;
                }
                // Called here for its side effect of refreshing identityCard from the input. The
                // pass/fail result is acted on only after the client id wait below.
                validateLicence();
                if (verifyCodeInput.getText().toString().equals("")) {
                    sendMessage(handler, "验证码不能为空", 3);
                    return;
                }
                if (!verifyCodeInput.getText().toString()
                        .equals(com.obvomex.frame.config.ApiUrls.PAGE_SIZE)) {
                    sendMessage(handler, "验证码不一致", 3);
                    return;
                }
                if (System.currentTimeMillis() - lastSendTime > codeExpireMillis) {
                    DialogManager.sendHandlerMessage(handler, "验证码已过期", 3);
                    com.obvomex.frame.config.ApiUrls.PAGE_SIZE = "";
                    return;
                }
                try {
                    progressDialog.show();
                    verifyStartTime = System.currentTimeMillis();
                    // The push client id is read from the "IllnessClientID" preference first. If
                    // it is absent, the push manager is polled on this (UI) thread until it
                    // answers or 2000 ms pass; after that, an empty id is sent.
                    com.obvomex.frame.config.ApiUrls.avatarUrl = (String) PrefsUtil.get(getApplicationContext(), "IllnessClientID", null);
                    // Poll for the push client id, giving up after waitTimeoutMillis
                    while (com.obvomex.frame.config.ApiUrls.avatarUrl == null) {
                        com.obvomex.frame.config.ApiUrls.avatarUrl = AppInfo.pushManager.getClientid(getApplicationContext());
                        if (System.currentTimeMillis() - verifyStartTime > waitTimeoutMillis) {
                            com.obvomex.frame.config.ApiUrls.avatarUrl = "";
                            break;

                        }
                    }
                    // With the box unchecked, the user is offered a dialog. One button returns to
                    // entering the number (onDialysisSelected); the other registers without it
                    // (resumeRegister).
                    if (!licenceRequired) {
                        progressDialog.dismiss();
                        showLicenceDialog();
                        return;
                    }
                    // The box is checked but the field is blank: the same dialog is shown after a
                    // toast.
                    if (TextUtils.isEmpty(licenceInput.getText().toString().trim())) {
                        progressDialog.dismiss();
                        ToastUtil2.show(getString(R.string.have_no_licencenumber));
                        showLicenceDialog();
                        return;
                    }
                    // A non-empty number must match the pattern before registerAccount runs;
                    // otherwise a hint dialog is shown.
                    boolean status = validateLicence();
                    if (!status) {
                        progressDialog.dismiss();
                        DialogManager.showIndicateDialog(context, "提示", "不是合法的身份证号码，请核对后输入。");
                        return;

                    } else {
                        registerAccount();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        imageCodeView.setOnClickListener(new OnClickListener() {
            public void onClick(View p1) {
                refreshImageCode();
            }

        });
    }

    /**
     * Looks up views and builds the progress dialog. It caches both endpoint URLs and keeps `this`
     * in context and activity for use inside callbacks. The progress dialog can be cancelled with
     * Back but not by touching outside it.
     */
    private void initViews() {
        ECApplication.getInstance().addActivity(this);
        actionLayout = (RelativeLayout) findViewById(R.id.manbuPatientActionLayout);
        actionTitle = (TextView) actionLayout.findViewById(R.id.manbu_TextTitle);
        backgroundLayout = (RelativeLayout) findViewById(R.id.UserRegisterBackGroundLayout);
        phoneInput = (EditText) findViewById(R.id.user_registerInputPhoneNumber);
        verifyCodeInput = (EditText) findViewById(R.id.user_registerInputYZEditText);
        imageCodeInput = (EditText) findViewById(R.id.user_registerInputImageYZEditText);
        dialysisLayout = (RelativeLayout) findViewById(R.id.manbu_isDialysisLayout);
        getVerifyCodeButton = (Button) findViewById(R.id.getYanZhengCodeButton);
        imageCodeView = (ImageView) findViewById(R.id.getImageYanZhengCodeButton);
        confirmPasswordInput = (EditText) findViewById(R.id.user_registerNextPassWordText);
        submitButton = (Button) findViewById(R.id.manbu_registerSubmit);
        passwordInput = (EditText) findViewById(R.id.user_registerPassWordText);
        verifyCodeUrl = ApiUrls.getIdentifyingCodeUrl();
        registerUrl = ApiUrls.getRegisterUrl();
        // Refers to the same title view as actionTitle. That view is cleared below and then set to
        // the screen title in initPage.
        titleText = ((TextView) findViewById(R.id.manbuPatientActionLayout).findViewById(R.id.manbu_TextTitle));
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("正在注册...");
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        actionTitle.setText("");
        actionLayout.findViewById(R.id.manbu_Back).setVisibility(View.VISIBLE);
        context = this;
        activity = this;
        dialysisCheckBox = (CheckBox) findViewById(R.id.user_selectPatientCheckBox);
        licenceLayout = (RelativeLayout) findViewById(R.id.manbu_licentNumberLayout);
        licenceInput = (EditText) findViewById(R.id.user_InputLincenceNumber);
        protocolText = (TextView) findViewById(R.id.manbuProtocalTextView);

    }

    /**
     * Turns on edge tracking mode 1 for swipe-back, saves that mode under a key taken from
     * resources, and loads the first captcha image.
     */
    private void initPage() {
        trackingMode = getString(R.string.key_tracking_mode);
        swipeLayout = getSwipeBackLayout();
        swipeLayout.setEdgeTrackingEnabled(1);
        PreferenceUtil.putInt(getApplicationContext(), trackingMode,
                1);
        titleText.setText("用户注册");
        refreshImageCode();
    }

    /**
     * Copies the trimmed input into the static identityCard, which registerAccount sends. When the
     * number is required, it returns whether the number matches the pattern. When it is not
     * required, identityCard is blanked and the result is always true.
     */
    public boolean validateLicence() {
        identityCard = licenceInput.getText().toString().trim();
        if (licenceRequired) {
            // matches() must cover the whole string: 15 digits, or 17 digits followed by a digit
            // or X/x. "12345678901234567X" passes; a 16-digit string fails.
            idPattern = Pattern.compile("\\d{15}|\\d{17}[0-9Xx]");
            idMatcher = idPattern.matcher(identityCard);

            if (!idMatcher.matches()) {
                return false;

            }
        } else {
            identityCard = "";

        }
        return true;
    }

    /**
     * Inflates the licence prompt, shows it through DialogManager and wires its two buttons to the
     * listeners below.
     */
    void showLicenceDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.licence_verify_layout, null);
        DialogManager.showProgressView(context, view);
        Button inLicenceNumber = (Button) view.findViewById(R.id.inputLicenceNumber);
        Button doRegister = (Button) view.findViewById(R.id.doRegisterButton);
        inLicenceNumber.setOnClickListener(licenceCancelListener);
        doRegister.setOnClickListener(licenceConfirmListener);
    }

    View.OnClickListener licenceCancelListener = new View.OnClickListener() {
        public void onClick(View v) {
            onDialysisSelected();
        }
    };
    View.OnClickListener licenceConfirmListener = new View.OnClickListener() {
        public void onClick(View v) {
            resumeRegister();
        }

    };

    /**
     * Closes both dialogs and checks the box. The checkbox listener then makes the number required
     * and shows its row; focus and the keyboard move to the number field.
     */
    void onDialysisSelected() {
        progressDialog.dismiss();
        DialogManager.dismissIndicateDialog();
        dialysisCheckBox.setChecked(true);
        licenceInput.requestFocus();
        KeyboardUtil.showKeyboard(licenceInput, context);
    }

    /**
     * Continues registration with whatever identityCard currently holds. On both paths that open
     * the prompt, it is empty.
     */
    void resumeRegister() {
        DialogManager.dismissIndicateDialog();
        progressDialog.show();
        registerAccount();
    }

    /**
     * Builds JSON of the form {"p": phone, "t": time} and RSA-encrypts it with the embedded Base64
     * public key. Despite its name, `milliseconds` holds whole seconds, e.g. 1700000000123 ms
     * becomes "1700000000". If encryption throws, the literal "unknown" is returned.
     */
    String buildVerifyToken() {
        String template = "{\"p\":\"%s\",\"t\":\"%s\"}";
        String milliseconds = Long.toString(System.currentTimeMillis() / 1000);
        String tokenPayload = String.format(template, phoneInput.getText().toString(), milliseconds);
        String publicKeyBase64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7a0XibZslltJv336mnj9Q/2KZgbE1oVky5Hc1U1AeizLWLpiC63cOuQCGprmlMfBIBaMFdm4evsdBmYgJEogBZ9rOZkuNImMmKdyOXGpSGm8H7qzISoL6+pYfs+6GdM2WfUFqz8qARecCcdHSvlWtKk5UaIBlrrUngQp08SfJvwIDAQAB";
        String encoded = "unknown";
        try {
            encoded = RsaEncryptor.encrypt(tokenPayload, publicKeyBase64);
            Log.d("verifyCode", "encoded=" + encoded);
        } catch (Exception e) {
            Log.e("verifyCode", e.toString());
        }
        return encoded;
    }

    /**
     * Records an analytics sign-in for the phone number, then posts the form fields clientID,
     * random (the typed code), illnessName (the phone), illnessPwd and identityCard. Of these,
     * only the password is URL-encoded.
     */
    public void registerAccount() {
        MobclickAgent.onProfileSignIn(phoneInput.getText().toString());
        try {
            HttpUtil.postAsync(registerUrl, "clientID=" + com.obvomex.frame.config.ApiUrls.avatarUrl + "&random=" + verifyCodeInput.getText()
                            .toString() + "&illnessName=" + phoneInput.getText()
                            .toString() + "&illnessPwd=" + URLEncoder.encode(passwordInput.getText()
                            .toString(), "UTF-8") + "&identityCard=" + identityCard,
                    new StringCallback() {
                        public void onRequestComplete(String result) {
                            // The reply is handled in order: network failure (FALSE_VALUE), then
                            // an empty body as a server error, then the parsed status.
                            if (ApiUrls.FALSE_VALUE.equals(result)) {
                                progressDialog.dismiss();
                                canResend = false;
                                DialogManager.sendHandlerMessage(handler, "网络不通......", 3);
                            } else {
                                RegisterStatus status = new RegisterStatus();
                                if (result.equals("")) {
                                    progressDialog.dismiss();
                                    DialogManager.sendHandlerMessage(handler, "服务器错误...", 3);
                                } else {
                                    canResend = true;
                                    // The status is parsed twice, once to test for null and once
                                    // to use.
                                    if (ResponseParser.parseRegisterStatus(result) != null) {
                                        status = ResponseParser.parseRegisterStatus(result);

                                        // exist "1" means the phone is taken and "2" means the
                                        // identity number is taken. finished "0" means
                                        // registration failed. Only exist "0" with finished "1"
                                        // saves the user type, id and phone to preferences. It
                                        // then requests a token with loginName set to the phone,
                                        // and that reply reaches the handler as registerWhat.
                                        if (status.getExist().equals("1")) {
                                            progressDialog.dismiss();
                                            sendMessage(handler, "用户已经存在，请登录", 3);
                                        }
                                        else if (status.getExist().equals("2")) {
                                            sendMessage(handler, "亲，身份证号已经注册了,请登录", 3);
                                            progressDialog.dismiss();
                                            codeRequesting = false;
                                            canResend = false;

                                        }
                                        else if (status.getFinished().equals("0")) {
                                            progressDialog.dismiss();
                                            sendMessage(handler, "用户注册失败", 3);
                                        }
                                        else if (status.getExist().equals("0") && status.getFinished().equals("1")) {
                                            ApiUrls.currentState = ApiUrls.STATE_DONE;
                                            PrefsUtil.put(getApplicationContext(), "userType", ApiUrls.currentState);
                                            PrefsUtil.put(getApplicationContext(), "illnessID", status.illnessId);
                                            PrefsUtil.put(getApplicationContext(), "userPhoneNumber", phoneInput.getText().toString().trim());
                                            RequestHelper.getNormal(ApiUrls.getTokenUrl() + "?loginName=" + phoneInput.getText().toString().trim(), handler, registerWhat);
                                        }


                                    } else {
                                        progressDialog.dismiss();
                                        sendMessage(handler, "抱歉，解析数据失败", 3);
                                    }
                                }
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the captcha bitmap currently provided by the CaptchaManager singleton. The code button
     * compares the typed text with the same singleton's getCode().
     */
    void refreshImageCode() {
        Bitmap bitmap = CaptchaManager.getInstance().getCaptchaBitmap();
        imageCodeView.setImageBitmap(bitmap);
    }

    /**
     * Handles the views registered with `this`. Back closes the screen. The dialysis row flips the
     * checkbox, which fires its change listener. The protocol link opens
     * SwipeBackMedicalHistoryActivity with a local HTML file name and a title as extras.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manbu_Back:
                finish();
                break;
            case R.id.manbu_isDialysisLayout:
                if (dialysisCheckBox.isChecked()) {
                    dialysisCheckBox.setChecked(false);
                } else {
                    dialysisCheckBox.setChecked(true);

                }
                break;
            case R.id.manbuProtocalTextView:
                Intent mIntent = new Intent(SwipeBackRegisterActivity.this, SwipeBackMedicalHistoryActivity.class);
                mIntent.putExtra("localUrlApi", "obvomex_protocal.html");
                mIntent.putExtra("actionBarTitle", "悦行健康服务协议条款");
                startActivity(mIntent);


                break;
        }
    }

    /**
     * Order matters: the layout must be set before initViews finds views, and listeners and page
     * setup both dereference those views.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.userregister_layout);
        initViews();
        bindListeners();
        initPage();
    }

    /**
     * Re-enables edge tracking every time the screen resumes. The background's touch listener,
     * which hides the keyboard and consumes the touch, is installed only after the first click on
     * the background. Each resume replaces that click listener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        swipeLayout.setEdgeTrackingEnabled(1);
        backgroundLayout.setOnClickListener(new OnClickListener(){
                public void onClick(View v){
                    backgroundLayout.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (inputMethodManager.isActive())
                                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                            return true;
                        }
                    });
                }
            });
    }
}
