/*
 * Lets a patient pick a day and time quarter for a phone consultation with one doctor, then hands
 * the choice to PatientCompletBasicInfoActivity. onCreate binds views and reads the intent through
 * applyRefreshListener, and loadSchedules then requests the doctor's schedule. The reply comes
 * back on messageHandler, which shows pricing text and fills the list. For an existing order
 * (dealType dealWith_Alive_Order) it also requests that order's detail, which returns on
 * messageHandler and preselects the booked slot. Taps on list cells go through onTimeSlotClicked,
 * which keeps one selected cell in selectedViews, stores appDate and timeQuarter and enables the
 * next buttons. A result code 0 from the next screen closes this activity with the same code.
 */
package com.obvomex.appointment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.orderForm.OrderCreateInfo;
import com.obvomex.util.BaseListAdapter;
import com.obvomex.util.DialogManager;
import com.obvomex.util.JsonUtil;
import com.obvomex.util.ViewHolder;
import com.obvomex.views.LoadingDialog;
import com.obvomex.views.SimulateListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:this activity used to create phone consultation order.<br>
 */
public class SwipebackPatientPhoneOrder extends SlidingBaseFragmentActivity {

    private Context context;
    /**
     * Replaced by handleSchedules with the parsed days. Index i here must match row i of
     * consultListView, which applyOrderSlot relies on.
     */
    private List<ConsultationSchedule> consultationSchedules;
    private SimulateListView consultListView;
    private TextView vipContentView;
    private TextView normalContentView;
    private Button completeButton;
    private LoadingDialog loadingDialog;
    /**
     * Taken from the doctorID extra; appended to the schedule URL and sent in the para JSON.
     */
    private String doctorId = null;
    /**
     * Stays null when the dealType extra is empty. Otherwise it is compared against
     * dealWith_Alive_Order and createPhoneConsultation to choose each branch below.
     */
    private String dealType = null;
    /**
     * Created in applyRefreshListener before parseIntent runs, because fillRequestParams writes
     * doctorID and orderID into it.
     */
    private Map<String, String> requestParams = null;
    /**
     * Set by parseIntent; messageHandler later reads orderID from it.
     */
    Intent intent = null;

    /**
     * Serves two replies, told apart by msg.what: msgNone carries the schedule and msgError
     * carries the order detail asked for by requestOrderDetail. Both put the reply text in
     * msg.obj.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == msgNone) {
                loadingDialog.dismiss();
                String respondString = (String) msg.obj;
                // An empty body or the literal text false counts as no schedule. The dialog is
                // dismissed anyway and nothing else happens.
                if (!TextUtils.isEmpty(respondString) && !respondString.equals("false")) {
                    ConsultationSchedule appointmentOrder = (ConsultationSchedule) new ConsultationSchedule()
                            .parseJson2(respondString);
                    // Pricing text is shown and the list bound before the detail request, since
                    // applyOrderSlot later looks up rows of the bound list.
                    showDoctorInfo(appointmentOrder);
                    handleSchedules(appointmentOrder);

                    if (dealType.equals("dealWith_Alive_Order")) {
                        String orderID = intent.getStringExtra("orderID");

                        if (!TextUtils.isEmpty(orderID)) {
                            requestOrderDetail(orderID);
                        }
                    }
                }
            } else if (msg.what == msgError) {
                String result = (String) msg.obj;
                JSONObject jo = null;
                try {
                    jo = new JSONObject(result);

                    // OrderCreateInfo.fromJson builds the order. Its para string is then read
                    // three times, for childStatus, the booked slot and the illness description.
                    OrderCreateInfo expertOrder = (OrderCreateInfo) OrderCreateInfo.fromJson(jo);

                    if (expertOrder != null) {
                        showChildStatus(expertOrder);
                        applyOrderSlot(expertOrder);
                        showIllnessState(expertOrder);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    };
    /**
     * Illness description from the existing order, passed on as appointDesc by goToBasicInfo;
     * stays null until an order detail arrives.
     */
    private String appointDesc = null;

    /**
     * getPara must hold a JSON object string. If it cannot be parsed, the previous appointDesc is
     * kept and the exception is only printed.
     */
    private void showIllnessState(OrderCreateInfo expertOrder) {
        String orderPararm = expertOrder.getPara();
        try {
            appointDesc = JsonUtil.getJsonValue("illnessStateDesc", new JSONObject(orderPararm), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply comes back on messageHandler with the msgError code, which messageHandler handles as order
     * detail.
     */
    private void requestOrderDetail(String orderID) {
        // The query carries the order id as given, a fixed userType and the ApiUrls.illnessId
        // value.
        String signature = "?orderID=" + orderID + "&&userType=illness" + "&&userID=" + ApiUrls.illnessId;
        String url = ApiUrls.getOrderInfoUrl() + signature;
        RequestHelper.getWithHandler(url, messageHandler, msgError);
    }

    /**
     * Status of an existing order. Only the value waitingIllnessInputInfo lets taps change the
     * slot and makes goToBasicInfo pass the order id on.
     */
    private String childStatus = null;

    private void showChildStatus(OrderCreateInfo expertOrder) {
        String orderPararm = expertOrder.getPara();

        try {
            childStatus = JsonUtil.getJsonValue("childStatus", new JSONObject(orderPararm), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preselects the slot stored in the order's para. appDate and appTimeQ are copied into appDate
     * and timeQuarter even if no day matches; then every day whose date equals appDate has its
     * matching cell checked. Row i is fetched with getChildAt(i), so the list's child order must
     * equal the consultationSchedules order. A quarter other than am, pm or night returns without
     * marking anything.
     */
    private void applyOrderSlot(OrderCreateInfo expertOrder) {
        String orderPararm = expertOrder.getPara();

        try {
            JSONObject obj = new JSONObject(orderPararm);
            String date = JsonUtil.getJsonValue("appDate", obj, "");
            String timeQ = JsonUtil.getJsonValue("appTimeQ", obj, "");

            appDate = date;
            timeQuarter = timeQ;

            for (int i = 0; i < consultationSchedules.size(); i++) {
                if (consultationSchedules.get(i).getDate().equals(date)) {

                    LinearLayout ll = (LinearLayout) consultListView.getChildAt(i);
                    TextView selectedTextView = null;

                    if (timeQ.equals("am")) {
                        selectedTextView = (TextView) ll.findViewById(R.id.consultationTimeQuaterOne);
                    } else if (timeQ.equals("pm")) {
                        selectedTextView = (TextView) ll.findViewById(R.id.consultationTimeQuaterTwo);
                    } else if (timeQ.equals("night")) {
                        selectedTextView = (TextView) ll.findViewById(R.id.consultationTimeQuaterThree);
                    }

                    if (selectedTextView == null) {
                        return;
                    }

                    // clear state
                    clearPreviousSelection();

                    // set current state
                    selectedTextView.setText("√");
                    selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    selectedTextView.setTextColor(getResources().getColor(R.color.manbuDefaultBtnColor));
                    selectedTextView.setSelected(true);
                    // Recorded under the true key so the next selection can reset this cell
                    // through clearPreviousSelection.
                    selectedViews.put(true, selectedTextView);

                    // Enabling completeButton is what isNextEnabled checks; operateButton only
                    // gets its look and enabled state here.
                    completeButton.setEnabled(true);
                    operateButton.setTextColor(getResources().getColor(R.color.white));
                    operateButton.setEnabled(true);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after requestParams exists. With dealWith_Alive_Order both the doctorID and orderID
     * extras are read; with createPhoneConsultation only doctorID is read. Any other dealType
     * leaves doctorId null.
     */
    private void parseIntent() {
        intent = getIntent();
        if (intent == null) {
            finish();
        }

        String dealType1 = intent.getStringExtra("dealType");
        if (!TextUtils.isEmpty(dealType1)) {
            dealType = dealType1;

            if (dealType.equals("dealWith_Alive_Order")) {
                fillRequestParams();
            } else if (dealType.equals("createPhoneConsultation")) {
                doctorId = intent.getStringExtra("doctorID");

                if (TextUtils.isEmpty(doctorId)) {
                    finish();
                }
            }
        }
    }

    /**
     * Clears earlier entries so a second call leaves only the current pair. The activity is
     * finished when either extra is empty.
     */
    private void fillRequestParams() {
        if (requestParams != null) {
            requestParams.clear();
        }

        String doctorID = intent.getStringExtra("doctorID");
        String orderID = intent.getStringExtra("orderID");

        if (TextUtils.isEmpty(doctorID)) {
            finish();
        }

        if (TextUtils.isEmpty(orderID)) {
            finish();
        }

        requestParams.put("doctorID", doctorID);
        requestParams.put("orderID", orderID);

        doctorId = doctorID;
    }

    /**
     * Cancelable, so the user can dismiss the loading dialog before the schedule arrives.
     */
    private void createLoadingDialog() {
        loadingDialog = new LoadingDialog(context, getString(R.string.loading_waiting));
        loadingDialog.setCancelable(true);
    }

    @Override
    public void setClickListeners() {
        // completeButton is routed to this activity's onClick, which treats it and the operate
        // button id alike.
        super.setClickListeners();
        completeButton.setOnClickListener(this);
    }

    /**
     * once tap a timeQ, this method will be called
     * 
     * @param v
     *            the view current tapped
     * @param timeSlot
     *            the schedule day the tapped view belongs to
     * @param timeQ
     *            the tapped time quarter
     */
    public void onTimeSlotClicked(View v, ConsultationSchedule timeSlot, String timeQ) {
        // The cell's tag holds the status string set in convert: "0" cells ignore taps and "1"
        // cells toggle.
        TextView textView = (TextView) v;

        if (textView.getTag().equals("0")) {
            return;
        }

        // if this is a existing order, and the order not eligible being modify
        if (dealType.equals("dealWith_Alive_Order") && !"waitingIllnessInputInfo".equals(childStatus)) {
            // Only an existing order still waiting for the patient's input may have its slot
            // changed; for a new consultation this check does not apply.
            return;
        }

        if (textView.getTag().equals("1")) {

            // if current state is select, set it unselected
            if (textView.isSelected()) {
                // Tapping the selected cell deselects it and disables both next buttons. The true
                // entry of selectedViews is left pointing at this cell.
                textView.setText(null);
                textView.setSelected(false);
                textView.setBackgroundColor(getResources().getColor(R.color.white));

                selectedViews.put(false, textView);
                completeButton.setEnabled(false);
                operateButton.setTextColor(getResources().getColor(R.color.gray));
                operateButton.setEnabled(false);
                // else if current is unselect,select it
            } else {
                // clear previous selection record
                clearPreviousSelection();

                // set current state
                textView.setText("√");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                textView.setTextColor(getResources().getColor(R.color.manbuDefaultBtnColor));
                textView.setSelected(true);

                // add current
                selectedViews.put(true, textView);
                completeButton.setEnabled(true);
                operateButton.setTextColor(getResources().getColor(R.color.white));
                operateButton.setEnabled(true);
            }
        }

        // Runs after either branch, so even a deselect stores this day and quarter. Whether the
        // next step can run is decided by completeButton's enabled state, not by these fields.
        recordSelection(timeSlot, timeQ);
    }

    /**
     * Keyed by Boolean, so it holds at most two cells. The true key always names the last cell
     * selected, and that is the cell clearPreviousSelection resets.
     */
    private HashMap<Boolean, TextView> selectedViews = null;

    /**
     * orderId2 and clinicName carry the VIP and normal pricing text that parseSchedules composed,
     * not an order id or clinic.
     */
    public void showDoctorInfo(ConsultationSchedule appointmentOrder) {
        vipContentView.setText(appointmentOrder.getOrderId2());
        normalContentView.setText(appointmentOrder.getClinicName());
    }

    /**
     * Sent as appDate and timeQ in the para JSON of goToBasicInfo; filled by recordSelection or by
     * applyOrderSlot.
     */
    private String appDate = null;
    private String timeQuarter = null;

    /**
     * record the selected date and timeQ
     * 
     * @param timeSlot
     *            the schedule day that was selected
     * @param timeQ
     *            the selected time quarter
     */
    public void recordSelection(ConsultationSchedule timeSlot, String timeQ) {
        appDate = timeSlot.getDate();
        timeQuarter = timeQ;
    }

    /**
     * Must run before loadSchedules, because it creates the views, selectedViews, requestParams
     * and the loading dialog that messageHandler and the click handlers use. It calls parseIntent
     * only after requestParams exists.
     */
    public void applyRefreshListener() {
        RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.patientAppointmentActionBar);
        initViews(actionBar);
        setTitleText("选择咨询时间");

        context = this;
        consultationSchedules = new ArrayList<ConsultationSchedule>();
        requestParams = new HashMap<String, String>();

        // The operate button starts hidden, disabled and grey; selecting a cell enables it and
        // turns its text white.
        operateButton.setVisibility(View.INVISIBLE);
        operateButton.setText("下一步");
        operateButton.setEnabled(false);
        operateButton.setTextColor(getResources().getColor(R.color.gray));

        consultListView = (SimulateListView) findViewById(R.id.consultListView);
        vipContentView = (TextView) findViewById(R.id.vipContent);
        normalContentView = (TextView) findViewById(R.id.normalContent);
        completeButton = (Button) findViewById(R.id.commpleteYourBasicMedicalHistory);
        selectedViews = new HashMap<Boolean, TextView>();
        completeButton.setEnabled(false);

        createLoadingDialog();
        
        parseIntent();

        try {
            // show is wrapped so that a failure to display the dialog does not stop the activity
            // from starting.
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty day list shows a confirm alert whose button finishes the activity; otherwise
     * the list is bound through onInitData.
     */
    public void handleSchedules(ConsultationSchedule appointmentOrder) {
        consultationSchedules = appointmentOrder.getTimeSlots();

        if (consultationSchedules == null || consultationSchedules.size() == 0) {
            DialogManager.showCancelableConfirmAlert(context, "提示",
                    getString(R.string.appointment_doctor_have_no_plan), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, "确定", null, null, false);
        } else {
            onInitData();
        }

    }

    @Override
    public void onInitData() {
        super.onInitData();

        // Each row shows a date and three cells, for am, pm and night in that order; convert runs
        // for each bound row.
        consultListView.setAdapter(new BaseListAdapter<ConsultationSchedule>(consultationSchedules, context,
                R.layout.consultation_time_item) {
            @Override
            public void convert(ViewHolder helper, final ConsultationSchedule item, int position) {
                TextView date = (TextView) helper.getView(R.id.consultationDate);
                final TextView timeQuaterOne = (TextView) helper.getView(R.id.consultationTimeQuaterOne);
                final TextView timeQuaterTwo = (TextView) helper.getView(R.id.consultationTimeQuaterTwo);
                final TextView timeQuaterThree = (TextView) helper.getView(R.id.consultationTimeQuaterThree);

                date.setText(item.getDate());

                // Status "0" shows the unavailable label in grey on the uneditable background; any
                // other status leaves the cell blank on white.
                if (item.getAmStatus().equals("0")) {
                    timeQuaterOne.setText("不可预约");
                    timeQuaterOne.setTextColor(getResources().getColor(R.color.gray02));
                    timeQuaterOne.setBackgroundColor(getResources().getColor(R.color.unEditState));
                } else {
                    timeQuaterOne.setText(null);
                    timeQuaterOne.setBackgroundColor(getResources().getColor(R.color.white));
                }

                if (item.getPmStatus().equals("0")) {
                    timeQuaterTwo.setText("不可预约");
                    timeQuaterTwo.setTextColor(getResources().getColor(R.color.gray02));
                    timeQuaterTwo.setBackgroundColor(getResources().getColor(R.color.unEditState));
                } else {
                    timeQuaterTwo.setText(null);
                    timeQuaterTwo.setBackgroundColor(getResources().getColor(R.color.white));
                }

                if (item.getNightStatus().equals("0")) {
                    timeQuaterThree.setText("不可预约");
                    timeQuaterThree.setTextColor(getResources().getColor(R.color.gray02));
                    timeQuaterThree.setBackgroundColor(getResources().getColor(R.color.unEditState));
                } else {
                    timeQuaterThree.setText(null);
                    timeQuaterThree.setBackgroundColor(getResources().getColor(R.color.white));
                }

                // The status also goes into each cell's tag, where onTimeSlotClicked reads it to
                // accept or ignore a tap.
                timeQuaterOne.setTag(item.getAmStatus());
                timeQuaterTwo.setTag(item.getPmStatus());
                timeQuaterThree.setTag(item.getNightStatus());

                // The quarter keys passed here (am, pm and night) are the same strings that
                // applyOrderSlot and the schedule reply use.
                timeQuaterOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onTimeSlotClicked(v, item, "am");
                    }
                });

                timeQuaterTwo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onTimeSlotClicked(v, item, "pm");
                    }
                });

                timeQuaterThree.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onTimeSlotClicked(v, item, "night");
                    }
                });
            }
        });
    }

    /**
     * clear previous selection and reset the state
     * 
     */
    void clearPreviousSelection() {
        // Resets only the text, selection and background of the last selected cell; the text size
        // and colour set on selection stay.
        if (selectedViews.containsKey(true)) {
            TextView oldSelect = selectedViews.get(true);
            oldSelect.setText(null);
            oldSelect.setSelected(false);
            oldSelect.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    public void loadSchedules() {
        // doctorId is appended directly to the schedule URL; the reply arrives on messageHandler
        // as msgNone.
        RequestHelper.getWithHandler(ApiUrls.getDoctorConsultingProjectUrl() + doctorId, messageHandler, msgNone);
    }

    public boolean isNextEnabled() {
        // completeButton's enabled state is the single gate for both next buttons in onClick.
        return completeButton.isEnabled();
    }

    public void goToBasicInfo() {
        // Packs appDate, timeQuarter, doctorId and an empty illnessStateDesc into a JSON para
        // string and adds extras by dealType, all in a Bundle under the extra key Result. For an
        // existing order, isCanExESubmmit and orderID are set from childStatus only when it is
        // waitingIllnessInputInfo. Any other non-empty status gives an empty isCanExESubmmit, and
        // an empty status adds neither.
        Intent intent = new Intent(context, PatientCompletBasicInfoActivity.class);
        Bundle bundle = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("appDate", appDate);
            obj.put("timeQ", timeQuarter);
            obj.put("doctorID", doctorId);
            obj.put("illnessStateDesc", "");

            bundle = new Bundle();
            bundle.putString("para", obj.toString());
            if (!TextUtils.isEmpty(dealType)) {
                bundle.putString("appointmentDealType", dealType);

                if (dealType.equals("createPhoneConsultation")) {
                    bundle.putString("orderID", requestParams.get("orderID"));
                }

                if (dealType.equals("dealWith_Alive_Order")) {
                    bundle.putString("appointDesc", appointDesc);

                    if (!TextUtils.isEmpty(childStatus)) {
                        if (childStatus.equals("waitingIllnessInputInfo")) {
                            bundle.putString("isCanExESubmmit", childStatus);
                            bundle.putString("orderID", requestParams.get("orderID"));
                        } else {
                            bundle.putString("isCanExESubmmit", "");
                        }
                    }
                }
            }

            intent.putExtra("Result", bundle);
            // Request code 4096 is the one onActivityResult checks.
            startActivityForResult(intent, 4096);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 equals Activity.RESULT_CANCELED. This activity then reports 0 too and
        // closes, replacing the -1 (Activity.RESULT_OK) set in onCreate.
        if (requestCode == 4096 && resultCode == 0) {
            setResult(0);
            // finish this activity
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // goto patient complete basic medical history
        case R.id.manbu_operateBtn:
        // Both the operate button and completeButton lead to the same guarded step.
        case R.id.commpleteYourBasicMedicalHistory:
            if (isNextEnabled()) {
                goToBasicInfo();
            }
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_appointment_way);

        // Starts with -1 (Activity.RESULT_OK) as the result returned if the activity closes
        // without another setResult.
        setResult(-1);
        // applyRefreshListener must precede setClickListeners and loadSchedules, which use the
        // views and doctorId it sets up.
        applyRefreshListener();
        setClickListeners();
        loadSchedules();
    }
}
