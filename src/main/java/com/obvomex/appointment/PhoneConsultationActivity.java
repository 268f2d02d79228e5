/*
 * Runs the phone-consultation screen: it loads the patient's consultation orders and up to three
 * suggested doctors, shows them, and lets the patient book, cancel or request a hotline call.
 * Network replies come back either as Handler messages (the initial load via msgNone) or as
 * callbacks that post messages to messageHandler, which does all UI work such as toasts, alerts
 * and list binding. A load goes loadConsultationData, then messageHandler, then showDoctors and
 * onInitData. onCreate must bind views and create loadingDialog before click listeners are set or
 * any request is made, since those paths use both without null checks.
 */
package com.obvomex.appointment;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.contacts.ContactsManager;
import com.obvomex.finding.FindingRegionActivity;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.orderForm.OrderCreateInfo;
import com.obvomex.userInfo.IllnessInfo;
import com.obvomex.userInfo.RecentlyReviewInfo;
import com.obvomex.util.BaseListAdapter;
import com.obvomex.util.CameraPermissionUtil;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ImageUtil;
import com.obvomex.util.JsonUtil;
import com.obvomex.util.ToastUtil2;
import com.obvomex.util.ViewHolder;
import com.obvomex.views.LoadingDialog;
import com.obvomex.views.SimulateListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneConsultationActivity extends SlidingBaseFragmentActivity {

    private Context context;
    /**
     * Orders parsed from the last load; replaced wholesale on each reload and backed by the
     * history list adapter built in onInitData.
     */
    private List<com.obvomex.appointment.AppointmentOrder> appointments;
    private LoadingDialog loadingDialog;
    private ScrollView scrollView;
    private TextView thirdDoctorName, secondDoctorName, firstDoctorName;
    private ImageView firstDoctorPhoto, secondDoctorPhoto, thirdDoctorPhoto;
    /**
     * Suggested doctors from the last load; only indexes 0 to 2 are ever shown or clickable, and
     * extra entries are ignored.
     */
    List<RecentlyReviewInfo> doctors;
    private SimulateListView historyList;
    /**
     * Message code for sendToast, set to 27 in the constructor; messageHandler shows it as an
     * indicate dialog rather than a plain toast.
     */
    private final int toastWhat;


    /**
     * Fills the three fixed doctor slots by list position, using getReviewContent as the displayed
     * name and getReviewId as the image source; with fewer than three doctors the remaining slots
     * keep whatever they showed before.
     */
    private void showDoctors() {
        if (doctors != null) {
            for (int i = 0; i < doctors.size(); i++) {
                RecentlyReviewInfo recentlyReviewInfo = doctors.get(i);
                if (i == 0) {
                    firstDoctorName.setText(recentlyReviewInfo.getReviewContent());
                    ImageUtil.displayImage2(recentlyReviewInfo.getReviewId(), firstDoctorPhoto);
                } else if (i == 1) {
                    secondDoctorName.setText(recentlyReviewInfo.getReviewContent());
                    ImageUtil.displayImage2(recentlyReviewInfo.getReviewId(), secondDoctorPhoto);
                } else if (i == 2) {
                    thirdDoctorName.setText(recentlyReviewInfo.getReviewContent());
                    ImageUtil.displayImage2(recentlyReviewInfo.getReviewId(), thirdDoctorPhoto);
                }
            }
        }
    }

    private void createLoadingDialog() {
        // Needs context to be set already, so this may run only after applyRefreshListener has
        // assigned it.
        loadingDialog = new LoadingDialog(context, getString(R.string.loading_waiting));
        loadingDialog.setCancelable(true);


    }

    private void scrollToTop() {
        // The TimerTask runs on the timer's own thread, so it cancels the timer to end that thread
        // after this single run and posts the scroll back to the view.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                });
            }
        }, 300);
    }

    /**
     * Asks the server to start a hotline call to the already-normalized number for the current
     * ApiUrls.illnessId; every reply path dismisses loadingDialog, which confirmPhoneCall showed
     * before calling here.
     */
    private void requestPhoneCall(final String phoneNumber) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("illnessID", ApiUrls.illnessId);
        contentValues.put("phoneNumber", phoneNumber);
        String url = ApiUrls.getCallHotlineUrl();
        RequestHelper.postParams(url, contentValues, new HttpUtil.StringCallback() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject info = new JSONObject(result);
                    String success = JsonUtil.getJsonValue("result", info, "");
                    String msg = JsonUtil.getJsonValue("msg", info, "");
                    // Only a result of "1" counts as success; its msg text travels as a msgSuccess
                    // message so the alert is shown from the handler, while any other value or
                    // unparsable JSON gives the same failure toast.
                    if (success.equals("1")) {
                        Message message = new Message();
                        message.what = msgSuccess;
                        message.obj = msg;
                        messageHandler.sendMessage(message);
                        loadingDialog.dismiss();
                    } else {
                        loadingDialog.dismiss();
                        DialogManager.sendHandlerMessage(messageHandler, "拨打热线电话失败", msgToast);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    DialogManager.sendHandlerMessage(messageHandler, "拨打热线电话失败", msgToast);
                }
            }
        });
    }

    // 11位号码原样返回；带+86的去掉前缀；其余返回null
    public String normalizePhone(String originalNumber) {
        String phoneNumber = originalNumber;
        if (TextUtils.isEmpty(originalNumber)) {
            phoneNumber = null;
        } else {
            // Example: "13800138000" (length 11) is returned unchanged; "+8613800138000" (length
            // 14) contains "+86", so substring(3) yields "13800138000"; "12345" has no "+86" and
            // becomes null, as does an empty or null input.
            if (originalNumber.length() != 11) {
                if (originalNumber.contains("+86")) {
                    int size = originalNumber.length();
                    if (size > 3) {
                        phoneNumber = originalNumber.substring(3, originalNumber.length());
                    }
                } else {
                    phoneNumber = null;
                }
            }
        }
        return phoneNumber;
    }


    @Override
    public void setClickListeners() {
        super.setClickListeners();
        // The tags are what doctorPhotoClickListener compares to map a tapped photo to a doctor
        // index, so they must match the strings checked there.
        firstDoctorPhoto.setTag("firstDoctorPhoto");
        secondDoctorPhoto.setTag("secondDoctorPhoto");
        thirdDoctorPhoto.setTag("thirdDoctorPhoto");
        firstDoctorPhoto.setOnClickListener(doctorPhotoClickListener);
        secondDoctorPhoto.setOnClickListener(doctorPhotoClickListener);
        thirdDoctorPhoto.setOnClickListener(doctorPhotoClickListener);
    }

    /**
     * Maps a photo tag to index 0, 1 or 2; a view with any other tag does nothing.
     */
    View.OnClickListener doctorPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String tag = (String) view.getTag();
            if (tag.equals("firstDoctorPhoto")) {
                startPhoneOrder(0);
            } else if (tag.equals("secondDoctorPhoto")) {
                startPhoneOrder(1);
            } else if (tag.equals("thirdDoctorPhoto")) {
                startPhoneOrder(2);
            }
        }
    };

    /**
     * The bounds check lets a tap on an empty slot (index past the end of doctors) do nothing. The
     * ID comes from getReviewTime, and request code 4096 is the one onActivityResult matches to
     * trigger a reload.
     */
    void startPhoneOrder(int index) {
        if (doctors != null && index >= 0 && doctors.size() > index) {
            String doctorID = doctors.get(index).getReviewTime();
            if ((!TextUtils.isEmpty(doctorID))) {
                Intent intent = new Intent(context, SwipebackPatientPhoneOrder.class);
                intent.putExtra("doctorID", doctorID);
                intent.putExtra("dealType", "createPhoneConsultation");
                startActivityForResult(intent, 4096);
            } else {
                DialogManager.sendHandlerMessage(messageHandler, "doctorID不存在", msgToast);
            }
        }
    }

    /**
     * Cancels one order as the "illness" user type, sending ApiUrls.illnessId as userID.
     */
    public void cancelAppointment(final com.obvomex.appointment.AppointmentOrder order) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("orderID", order.getOrderId());
        contentValues.put("userID", ApiUrls.illnessId);
        contentValues.put("userType", "illness");
        String url = ApiUrls.getCancelPhoneOrderUrl();
        RequestHelper.postParams(url, contentValues, new HttpUtil.StringCallback() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    System.out.print("Result==" + result);
                    // Dismissing before parsing ensures the dialog shown by the cancel
                    // confirmation closes on every path, including a JSON error.
                    loadingDialog.dismiss();
                    JSONObject info = new JSONObject(result);
                    String success = JsonUtil.getJsonValue("result", info, "");
                    String msg = JsonUtil.getJsonValue("msg", info, "");
                    // A result of "1" opens InfoDisplayPanel with the server's msg, "0" shows a
                    // failure toast, and an empty or any other value gives no feedback at all.
                    if (!TextUtils.isEmpty(success)) {
                        if (success.equals("1")) {
                            Intent intent = new Intent(context, InfoDisplayPanel.class);
                            intent.putExtra("result", msg);
                            startActivity(intent);
                        }
                        if (success.equals("0")) {
                            DialogManager.sendHandlerMessage(messageHandler, "取消订单失败", msgToast);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogManager.sendHandlerMessage(messageHandler, "取消订单失败", msgToast);
                }

            }
        });
    }

    /**
     * A null illnessInfo shows nothing. Otherwise the patient confirms the number shown in the
     * alert before any request is sent.
     */
    public void confirmPhoneCall(IllnessInfo illnessInfo) {
        if (illnessInfo != null) {
            final String phone = illnessInfo.getPhoneNumber();
            DialogManager.showCancelableConfirmAlert(context, "你确定使用该号码接听电话吗？", phone, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String processPhone;
                            // An empty number is rejected before normalizing; a number that
                            // normalizePhone returns as null, such as one of 10 digits with no
                            // "+86", gives a separate "incorrect number" toast, and neither path
                            // contacts the server.
                            if (TextUtils.isEmpty(phone)) {
                                processPhone = null;
                                dialog.dismiss();
                                DialogManager.sendHandlerMessage(messageHandler, "电话号码不能为空", msgToast);
                                return;
                            } else {
                                processPhone = normalizePhone(phone);
                            }
                            if (processPhone == null) {
                                DialogManager.sendHandlerMessage(messageHandler, "电话号码不正确", msgToast);
                            } else {
                                loadingDialog.show();
                                requestPhoneCall(processPhone);
                            }
                        }
                    }, "确定", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    }, true);
        }
    }

    /**
     * Returns null for null input; otherwise the result is whatever IllnessInfo.fromJson produces,
     * cast to IllnessInfo.
     */
    public IllnessInfo parsePatientInfo(String info) {
        if (info == null) return null;
        IllnessInfo object = (IllnessInfo) IllnessInfo.fromJson(info);
        return object;
    }

    /**
     * Message code 18, assigned in the constructor; its messages carry a JSON string that is
     * parsed into IllnessInfo and sent to confirmPhoneCall.
     */
    final private int doctorInfoWhat;


    /**
     * Created on the activity's thread, so all UI updates from network callbacks and background
     * work are funneled through it.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msgNone) {
                String result = (String) msg.obj;
                // Empty input or the literal "false" ends the load with only the dialog dismissed,
                // keeping the previous lists.
                if (TextUtils.isEmpty(result)) {
                    loadingDialog.dismiss();
                    return;
                }
                if (result.equals("false")) {
                    loadingDialog.dismiss();
                    return;
                }
                com.obvomex.appointment.AppointmentOrder phoneConsultationInfo = (com.obvomex.appointment.AppointmentOrder) new com.obvomex.appointment.AppointmentOrder().parseJson(result);
                if (phoneConsultationInfo == null) {
                    loadingDialog.dismiss();
                    return;
                }
                appointments = phoneConsultationInfo.getOrders();
                // showDoctors runs before the order checks, so doctor slots are filled even when
                // the patient has no orders.
                doctors = phoneConsultationInfo.getDoctors();
                showDoctors();
                if (appointments == null) {
                    loadingDialog.dismiss();
                    return;
                }
                // With no orders the list adapter is never built or replaced, so onInitData and
                // its scroll-to-top only run when at least one order exists.
                if (appointments.size() == 0) {
                    loadingDialog.dismiss();
                    return;
                }
                loadingDialog.dismiss();
                onInitData();
            } else if (msg.what == msgToast) {
                ToastUtil2.show((String) msg.obj);
            } else if (msg.what == msgSuccess) {
                final String safeMsg = (String) msg.obj;
                // An empty success message shows no alert, although the call request itself
                // succeeded.
                if (TextUtils.isEmpty(safeMsg)) return;
                DialogManager.showCancelableConfirmAlert(context, "提示", safeMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "确定", null, null, false);
            } else if (msg.what == doctorInfoWhat) {
                String doctorInfo = (String) msg.obj;
                IllnessInfo illnessInfo = parsePatientInfo(doctorInfo);
                confirmPhoneCall(illnessInfo);
            }
            // This check is separate from the else-if chain above, so a message is matched against
            // toastWhat even after one of the earlier branches has handled it.
            if (msg.what == toastWhat) {
                String toastInfo = (String) msg.obj;
                if (!TextUtils.isEmpty(toastInfo)) {
                    DialogManager.showIndicateDialog(context, "提示", toastInfo);
                }
            }
        }
    };
    private EditText editText = null;

    /**
     * Wraps text in a toastWhat message so it can be called from any thread; the handler skips
     * empty text.
     */
    public void sendToast(String data) {
        Message message = new Message();
        message.obj = data;
        message.what = toastWhat;
        messageHandler.sendMessage(message);
    }

    /**
     * Binds every view and creates loadingDialog, and must run before setClickListeners and
     * loadConsultationData. context is assigned first because the dialog and intents depend on it.
     */
    public void applyRefreshListener() {
        context = this;
        final RelativeLayout bar = (RelativeLayout) findViewById(R.id.patientAppointmentActionBar);
        initViews(bar);
        setTitleText("预约专家");
        // Starting with empty lists keeps showDoctors and the adapter from seeing null before the
        // first load completes.
        doctors = new ArrayList<RecentlyReviewInfo>();

        operateButton.setVisibility(View.VISIBLE);
        operateButton.setText("历史");
        historyList = (SimulateListView) findViewById(R.id.phoneConsultationHistory);
        findViewById(R.id.appointmentWithDoctor).setOnClickListener(PhoneConsultationActivity.this);
        findViewById(R.id.appointmentWithExpert).setOnClickListener(PhoneConsultationActivity.this);
        appointments = new ArrayList<com.obvomex.appointment.AppointmentOrder>();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        thirdDoctorName = (TextView) findViewById(R.id.thirdDoctorName);
        secondDoctorName = (TextView) findViewById(R.id.secondDoctorName);
        firstDoctorName = (TextView) findViewById(R.id.firstDoctorName);
        firstDoctorPhoto = (ImageView) findViewById(R.id.firstDoctorPhoto);
        secondDoctorPhoto = (ImageView) findViewById(R.id.secondDoctorPhoto);
        thirdDoctorPhoto = (ImageView) findViewById(R.id.thirdDoctorPhoto);
        createLoadingDialog();
    }

    @Override
    public void onInitData() {
        super.onInitData();
        historyList.setAdapter(new BaseListAdapter<com.obvomex.appointment.AppointmentOrder>(appointments, context, R.layout.appointment_list_item) {
            @Override
            public void convert(ViewHolder holder, final com.obvomex.appointment.AppointmentOrder order, int position) {
                TextView operateText = (TextView) holder.getView(R.id.textForOperate);
                TextView expertName = (TextView) holder.getView(R.id.textForExpert);
                TextView date = (TextView) holder.getView(R.id.textForAppointDate);
                TextView timeQuet = (TextView) holder.getView(R.id.textForTimeSlot);
                expertName.setText(order.getDName());
                date.setText(order.getAppDate());
                timeQuet.setText(order.getAppTimeQ());
                operateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.showCancelableConfirmAlert(context, "提示", "确定取消订单么？.", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The captured row order is cancelled, and the loading
                                        // dialog is then shown; cancelAppointment's callback
                                        // dismisses it when the server replies.
                                        com.obvomex.appointment.AppointmentOrder curOrder = order;
                                        dialog.dismiss();
                                        dialog.cancel();
                                        cancelAppointment(curOrder);
                                        loadingDialog.show();
                                    }
                                }, "确定", "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.dismiss();
                                    }
                                }, false);

                    }
                });
            }
        });
        scrollToTop();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4096 is used by both paths that open SwipebackPatientPhoneOrder. Result
        // code 0 (the value of RESULT_CANCELED) triggers a full reload of orders and doctors.
        if (requestCode == 4096 && resultCode == 0) {
            loadConsultationData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.manbu_operateBtn:
                Intent intent = new Intent(context, PatientConsultationHistoryActivity.class);
                intent.putExtra("orderType", "doctorConsult");
                intent.putExtra("orderTitle", "电话咨询历史");
                startActivity(intent);
                break;
            case R.id.appointmentWithDoctor:
                // ApiUrls.accessToken is used as the doctor ID here; when it is null the user is
                // told no attending doctor is chosen and no request is made.
                if (ApiUrls.accessToken == null) {
                    ToastUtil2.show("当前没有选择主治医生");
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("userID", ApiUrls.illnessId);
                bundle.putString("userType", "illness");
                bundle.putString("orderType", "doctorConsult");
                JSONObject para = new JSONObject();
                // If building para fails, the bundle lacks "para" but the request is still sent.
                try {
                    para.put("doctorID", ApiUrls.accessToken);
                    bundle.putString("para", para.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadingDialog.show();
                new OrderCreateInfo().request(bundle, new ObjectCallback() {
                    @Override
                    public void onObjectResult(Object o) {

                    }

                    @Override
                    public void onResult(String result) {
                        // The dialog is dismissed before inspecting the result, so an empty reply
                        // or a parse failure still leaves no spinner.
                        loadingDialog.dismiss();
                        if (!TextUtils.isEmpty(result)) {
                            String state = null;
                            String content = null;
                            try {
                                JSONObject checkOrder = new JSONObject(result);
                                // A missing "result" field defaults to "0", which falls into the
                                // cannot-book message. Only "1" opens the order screen, while "-1"
                                // shows the server's own msg.
                                state = JsonUtil.getJsonValue("result", checkOrder, "0");
                                content = JsonUtil.getJsonValue("msg", checkOrder, "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                            if (state.equals("1")) {
                                Intent phone = new Intent(context, SwipebackPatientPhoneOrder.class);
                                phone.putExtra("doctorID", ApiUrls.accessToken);
                                phone.putExtra("dealType", "createPhoneConsultation");
                                startActivityForResult(phone, 4096);
                            } else if (state.equals("-1")) {
                                sendToast(content);
                            } else if (state.equals("0") || state.equals("-2")) {
                                sendToast("该医生无法预约");
                            } else {
                                sendToast("该医生无法预约");
                            }
                        }
                    }
                });

                break;

            case R.id.appointmentWithExpert:
                // Reuses the intent variable declared in the first case, since all cases share the
                // switch's scope.
                intent = new Intent(context, FindingRegionActivity.class);
                intent.putExtra("isShow", true);
                intent.putExtra("scene","PhoneConsultation");
                startActivity(intent);
                break;
        }
    }

    /**
     * Both message codes are final and set here, before any handler message can be sent.
     */
    public PhoneConsultationActivity() {
        doctorInfoWhat = 18;
        this.toastWhat = 27;
    }

    /**
     * The GET reply is delivered to messageHandler with code msgNone, where it is parsed and
     * displayed; the URL is the consult endpoint followed directly by ApiUrls.illnessId.
     */
    public void loadConsultationData() {
        loadingDialog.show();
        String consultationUrl = ApiUrls.getIllnessPhoneConsultUrl() + ApiUrls.illnessId;
        RequestHelper.getWithHandler(consultationUrl, messageHandler, msgNone);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //注意：在新线程中同步联系人信息，请留意。
                final ContactsManager manager = new ContactsManager(ECApplication.getInstance().getApplicationContext());
                manager.syncServiceContacts();
                if (!CameraPermissionUtil.hasContactsPermission(PhoneConsultationActivity.this)) {
                    //检查联系人权限
                    ToastUtil2.show("没有获取联系人权限，请到手机的[设置]->[权限管理]->[获取联系人权限]中允许“漫步人生”调用读取联系人的权限");
                }
            }
        }).start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_consultation_layout);
        // Setting RESULT_OK up front means the caller receives OK whenever this screen finishes,
        // unless a later setResult changes it.
        setResult(RESULT_OK);
        applyRefreshListener();
        setClickListeners();
        loadConsultationData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null check covers a destroy that happens before applyRefreshListener has created the
        // dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
        }
    }

}
