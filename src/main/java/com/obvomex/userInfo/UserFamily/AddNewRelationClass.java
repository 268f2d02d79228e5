/*
 * Lets the user invite a person into a patient's family group. The person's name and phone can be
 * typed in or taken from the contact picker, and their role is chosen in SelectFamilyMemberClass.
 * The user then asks the server to text a verification code and submits the invite. The server's
 * reply to the code request carries a random value; the typed code is checked against that value
 * on the device before the invite is posted with the role and the switch state. While a code
 * request is pending, a background thread counts down on the code button and reports each second
 * to the UI through a Handler.
 */
package com.obvomex.userInfo.UserFamily;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.contacts.ContactsManager;
import com.obvomex.contacts.PhoneListLoader;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.CameraPermissionUtil;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.JsonUtil;
import com.obvomex.util.KeyboardUtil;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.KanXueSwitchButton;
import com.obvomex.views.LoadingDialog;

import org.json.JSONObject;

public class AddNewRelationClass extends SlidingBaseFragmentActivity {
    /**
     * The two request codes must differ, because onActivityResult uses them to tell a returning
     * relation picker from a returning contact picker.
     */
    private final int requestRelationCode = 16;
    private final int requestContactCode = 17;

    /**
     * Codes given to setResult for the calling screen: 18 when the server accepts the invite, 19
     * for every other server reply.
     */
    public final int resultAdded = 18;
    public final int resultFailed = 19;

    private Context context = null;
    private ViewStub viewStub = null;

    private EditText nameView;
    private EditText phoneView;
    private TextView roleView;
    private EditText verifyCodeView;

    private Button communicateButton;
    private Button relationSelectButton;
    private Button getVerifyCodeButton;
    private Button submitButton;
    private KanXueSwitchButton limitSwitch;

    private String userId = null;
    private String illnessId = null;
    private String sendMsgPath = "/illness/api/sendInviteRelationJoinFamilyMsg";
    private String invitePath = "/illness/api/inviteRelationJoinFamily";
    private Intent intent = null;
    /**
     * The random value from the last code-request reply, which checkVerifyCode compares with the
     * user's input. It stays null until a reply arrives, so submitting before then fails the code
     * check.
     */
    private String randomCode = null;
    private String verifyCode = null;
    /**
     * Sent as the isDeal parameter. It starts at 1 and follows the limit switch as 1 (on) or 0
     * (off).
     */
    private int isDeal = 1;
    private LoadingDialog loadingDialog = null;

    /**
     * Both ids must be present; requestVerifyCode returns silently when either is empty.
     */
    void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("userID");
            illnessId = intent.getStringExtra("illnessID");
        }
    }

    private void initLoadingDialog() {
        loadingDialog =
                new LoadingDialog(context, getString(R.string.loading_waiting));
        loadingDialog.setCancelable(true);
    }

    /**
     * Returns null only when the JSON cannot be parsed. The submit callback then reports failure.
     */
    String parseResultCode(String json) {
        String resultCode = null;
        try {
            JSONObject obj = new JSONObject(json);
            resultCode = JsonUtil.getJsonValue("result", obj, "-5");
        } catch (Exception e) {
            Log.d("_getResultCode", e.getLocalizedMessage());
        }
        return resultCode;
    }

    //初始化各种控件
    public void initLayout() {
        // context must be set before initLoadingDialog, which builds the dialog from it.
        context = this;
        readIntentExtras();
        initViews((RelativeLayout) findViewById(R.id.addNewMemberBar));
        setTitleText(getString(R.string.addNewFamilyMember));//设定标题
        viewStub = (ViewStub) this.findViewById(R.id.addNewMemberStub);
        // The stub is inflated once, and the form fields are looked up inside the inflated view
        // rather than the activity root.
        View v = viewStub.inflate();

        nameView = (EditText) v.findViewById(R.id.userNameView);
        phoneView = (EditText) v.findViewById(R.id.userPhoneNumberView);
        roleView = (TextView) v.findViewById(R.id.userRoleView);
        limitSwitch = (KanXueSwitchButton) v.findViewById(R.id.limitSwitchButton);

        communicateButton = (Button) v.findViewById(R.id.userCommunicateRecord);
        relationSelectButton = (Button) v.findViewById(R.id.relationSelectView);

        verifyCodeView = (EditText) v.findViewById(R.id.userVerifyCodeNumberView);
        getVerifyCodeButton = (Button) v.findViewById(R.id.userGetVerifyCodeView);
        submitButton = (Button) v.findViewById(R.id.summitInviteButton);
        initLoadingDialog();
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        // The submit, contacts and relation buttons all go through onClick. The code button has
        // its own listener so that startCountdown can detach just that one.
        submitButton.setOnClickListener(this);

        communicateButton.setOnClickListener(this);
        relationSelectButton.setOnClickListener(this);
        getVerifyCodeButton.setOnClickListener(onGetCodeClickListener);
        limitSwitch.setOnCheckChangeListener(new KanXueSwitchButton.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean isChecked) {
                isDeal = isChecked ? 1 : 0;
            }

        });
    }

    //startActivity for result 重写
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestRelationCode) {
            // The relation picker returns the chosen role as its result code rather than in the
            // data Intent. RESULT_CANCELED is 0, so a role of 0 is never applied.
            if (resultCode != RESULT_CANCELED) setRole(resultCode);
        } else if (requestCode == requestContactCode) {
            if (data == null) {
                return;
            }
            PhoneListLoader phone = ContactsManager.getInstance(context).readContactFromIntent(data);
            if (phone != null) {
                nameView.setText(phone.getName());
                phoneView.setText(phone.getPhone());
                // Places the cursor after the filled-in name.
                nameView.setSelection(phone.getName().length());
            }
        }
    }

    /**
     * Maps the numeric role sent to the server to its label. For example, 4 shows the father label
     * and 7 the nurse label. Any other value still updates role but leaves the label unchanged.
     */
    void setRole(int role) {
        this.role = role;
        if (role == 2) {
            roleView.setText(getString(R.string.family_member_role_son));
        } else if (role == 6) {
            roleView.setText(getString(R.string.family_member_role_relation));
        } else if (role == 7) {
            roleView.setText(getString(R.string.family_member_role_nurse));
        } else if (role == 5) {
            roleView.setText(getString(R.string.family_member_role_mother));
        } else if (role == 4) {
            roleView.setText(getString(R.string.family_member_role_father));
        } else if (role == 3) {
            roleView.setText(getString(R.string.family_member_role_daugter));
        } else if (role == 1) {
            roleView.setText(getString(R.string.family_member_lover));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set layout
        setContentView(R.layout.add_new_relation_layout);
        // The order matters: views must exist before listeners are attached, and setDefaultRole
        // writes to roleView.
        initLayout();
        setClickListeners();
        setDefaultRole();
    }

    void onBackClick() {
        // Hides the keyboard first, since the code button's listener may have opened it on
        // verifyCodeView.
        KeyboardUtil.hideKeyboard(verifyCodeView, context);
        finish();
    }

    View.OnClickListener onGetCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The request is asynchronous, so the field is cleared and focused at once, without
            // waiting for the reply.
            requestVerifyCode();
            verifyCodeView.setText(null);
            verifyCodeView.requestFocus();
            KeyboardUtil.showKeyboard(verifyCodeView, context);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manbu_Back: {
                onBackClick();
                break;
            }
            case R.id.relationSelectView: {
                openRelationSelect();
                break;
            }
            case R.id.userCommunicateRecord: {
                openContactPicker();
                break;
            }
            case R.id.summitInviteButton: {
                submitInvite();
                break;
            }
        }
    }

    void openRelationSelect() {
        Intent intent = new Intent(context, SelectFamilyMemberClass.class);
        startActivityForResult(intent, requestRelationCode);
    }

    void openContactPicker() {
        if (!CameraPermissionUtil.hasContactsPermission(context)) {
            // Without the contacts permission the picker is not opened; the user only sees a
            // toast.
            ToastUtil2.show("请到手机的[设置]->[权限管理]->[获取联系人]中允许“漫步人生”获取联系人的权限\"");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        startActivityForResult(intent, requestContactCode);
    }

    final int defaultCode = 0;
    /**
     * The default role 6 matches the relation label that setDefaultRole shows at start-up.
     */
    private int role = 6;

    public void setDefaultRole() {
        roleView.setText(getString(R.string.family_member_role_relation));
    }

    //发送验证码
    public void requestVerifyCode() {
        try {
            // Without both ids no request is made, and the user gets no message.
            if (TextUtils.isEmpty(illnessId) ||
                    TextUtils.isEmpty(userId)) {
                return;
            }
            String phone = phoneView.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil2.show("电话号码不能为空");
                return;
            }
            ContentValues params = new ContentValues();
            params.put("phoneNumber", phone);
            params.put("userID", userId);
            params.put("illnessID", illnessId);

            RequestHelper.postParams(ApiUrls.baseUrl + sendMsgPath, params, new HttpUtil.StringCallback() {
                @Override
                public void onRequestComplete(String json) {
                    VerifyCodeResult result = VerifyCodeResult.parseDataList(json);
                    if (result != null) {
                        ToastUtil2.show(VerifyCodeResult.getResultMessage(result));
                        // randomCode is overwritten on every reply, even a failed one, so an
                        // earlier code stops matching.
                        randomCode = result.getRandom();
                        // On "1" the countdown starts. On any other result the input is cleared
                        // and the countdown is stopped on the UI thread, which puts the button's
                        // listener and label back.
                        if (result.getResult().equals("1")) {
                            //发送成功开始倒计时
                            startCountdown();
                        } else if (!result.getResult().equals("1")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    clearVerifyCode();
                                    stopCountdown();
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.d("requestVerifyCode", e.getLocalizedMessage());
        }
    }

    public void submitInvite() {
        // The dialog is shown before validation, so each early return below must dismiss it.
        loadingDialog.show();
        /*
        * 1. 姓名 不能为空
        * 2. 电话号码 不能为空
        * 3. 验证码错误
        * */
        if (checkNameNotEmpty() == 0) {
            loadingDialog.dismiss();
            ToastUtil2.show("姓名不能为空");
            return;
        }

        if (checkPhoneNotEmpty() == 0) {
            loadingDialog.dismiss();
            ToastUtil2.show("电话号码不能为空");
            return;
        }

        // Also stores the typed code in verifyCode, which is sent below as the random parameter.
        if (checkVerifyCode() == 0) {
            loadingDialog.dismiss();
            ToastUtil2.show("验证码错误");
            return;
        }

        String phone = phoneView.getText().toString().trim();
        String name = nameView.getText().toString().trim().trim();

        ContentValues params = new ContentValues();

        params.put("phoneNumber", phone);
        params.put("name", name);
        params.put("userID", userId);
        params.put("illnessID", illnessId);
        params.put("random", verifyCode);
        params.put("role", "" + role);
        params.put("isDeal", "" + isDeal);
        RequestHelper.postParams(ApiUrls.baseUrl + invitePath, params, new HttpUtil.StringCallback() {
            @Override
            public void onRequestComplete(String json) {
                loadingDialog.dismiss();
                String result = parseResultCode(json);
                // Server codes: "1" means added and the screen closes; "-1" means wrong code; "2"
                // means the person is already in the family. Any other value is shown along with
                // its code. Every outcome except "1" leaves the screen open with resultFailed set.
                if (result == null) {
                    ToastUtil2.show("添加失败");
                    setResult(resultFailed);
                } else if (result.equals("1")) {
                    ToastUtil2.show("添加成功");
                    setResult(resultAdded);
                    finish();
                } else if (result.equals("-1")) {
                    ToastUtil2.show("验证码不正确");
                    setResult(resultFailed);
                } else if (result.equals("2")) {
                    ToastUtil2.show("该用户已经在家庭里");
                    setResult(resultFailed);
                } else {
                    ToastUtil2.show("添加失败 Error=" + result);
                    setResult(resultFailed);
                }
            }
        });
    }

    /*get verify code countdown*/
    void updateCountdown(int num) {
        // Shows the remaining seconds on the code button; for example, 42 shows as "42(s)".
        getVerifyCodeButton.setText(num + "(s)");
    }

    /*倒计时需要的变量*/
    private long countdownStart = 0L;
    final long countdownSeconds = 60;
    final long sessionTimeout = 29 * 60;
    boolean countingDown = false;

    /**
     * Created along with the activity, so the Handler is tied to the thread that built it. The
     * countdown thread posts its seconds here so that updateCountdown touches the button only on
     * that thread.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int right = msg.arg1;
            updateCountdown(right);
        }
    };


    //获取验证码倒计时 60 秒
    public void startCountdown() {
        // Detaching the listener stops new code requests until stopCountdown restores it.
        getVerifyCodeButton.setOnClickListener(null);
        countingDown = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                countdownStart = System.currentTimeMillis();
                // Trace: the counter starts at 60 and is lowered before each message, so the
                // button shows 59 down to 0, one step per second. After the 0 message and its
                // sleep, stopCountdown clears countingDown and the loop ends after about 60
                // seconds.
                long rightSeconds = countdownSeconds;
                while (countingDown) {
                    rightSeconds = rightSeconds - 1L;
                    try {
                        Message m = countdownHandler.obtainMessage();
                        m.arg1 = (int) rightSeconds;
                        countdownHandler.sendMessage(m);
                        Thread.sleep(1000L);
                        // The check comes after the sleep, so the 0 label stays visible for one
                        // second before it is reset.
                        if (rightSeconds == 0) {
                            stopCountdown();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Called both from the countdown thread and from a Runnable run on the UI thread. Clearing
     * countingDown ends the loop after its current sleep.
     */
    public void stopCountdown() {
        getVerifyCodeButton.setOnClickListener(onGetCodeClickListener);
        countingDown = false;
        // The label reset is posted through getHandler() rather than set directly, since this
        // method may be running on the countdown thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                getVerifyCodeButton.setText(getString(R.string.inivite_family_get_verify_code));
            }
        });
    }

    //清空验证码
    public void clearVerifyCode() {
        verifyCodeView.setText(null);
    }


    /*检查验证码 */
    int checkVerifyCode() {
        verifyCode = verifyCodeView.getText().toString();
        // Returns 1 only when VerifyCodeResult.equalsNonEmpty accepts the stored server random and
        // the input. The input is compared as typed, without trimming.
        return VerifyCodeResult.equalsNonEmpty(randomCode, verifyCode) ? 1 : 0;
    }

    /*检查手机号码不为空 */
    int checkPhoneNotEmpty() {
        String phone = phoneView.getText().toString();
        // Only the empty string fails; a phone of spaces passes here, though submitInvite trims it
        // before sending.
        return TextUtils.isEmpty(phone) ? 0 : 1;
    }

    /*检查姓名不为空 */
    int checkNameNotEmpty() {
        // As with the phone check, only the empty string returns 0.
        String name = nameView.getText().toString();
        return TextUtils.isEmpty(name) ? 0 : 1;
    }
}
