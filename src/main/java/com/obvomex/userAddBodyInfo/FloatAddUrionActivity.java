/*
 * Shows a floating screen for entering a urine amount for the HealthRecord passed in the intent,
 * in one of two modes: a single 24-hour total, or an amount added to a running total received as
 * allUrionValue. onCreate reads the intent, applyRefreshListener finds the views and wires the
 * number keyboard, setClickListeners attaches the tab buttons and text watchers, and
 * setupDefaultState shows the 24-hour tab with the passed total. A delayed handler message then
 * switches to the mode saved in ApiUrls.appVersion. Submitting checks the value against
 * BodyInfoThreshold ranges, posts it, and may post a mode change; the handler turns the reply into
 * a toast and an activity result.
 */
package com.obvomex.userAddBodyInfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.UserStatusHelper;
import com.obvomex.data.health.HealthRecord;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.userAddBodyInfo.alert.BodyInfoThreshold;
import com.obvomex.util.DialogManager;
import com.obvomex.util.PhoneValidator;
import com.obvomex.util.PrefsUtil;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.KanXueCustomKBDView;
import com.obvomex.views.KanXueKeyBoardTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 尿量记录页面
 */
public class FloatAddUrionActivity extends FloatBaseActivity {

    private KanXueCustomKBDView keyBoardView;

    /**
     * Read-only view showing the value that is posted in the by-times mode; the two text watchers
     * keep it in step with whichever input changed last.
     */
    private KanXueKeyBoardTextView allWaterText;
    private KanXueKeyBoardTextView addUrionCountText;
    private KanXueKeyBoardTextView allHourUrionText;

    private Button allHoursButton;
    private Button recordByTimesButton;

    /**
     * Current tab, 0 for the 24-hour total and 1 for by-times recording; submit, save and close
     * all branch on it.
     */
    private int tabIndex = 0;

    /**
     * Baseline for "nothing changed" checks, set once in setupDefaultState to the text of
     * allUrionValue, for example "800.0".
     */
    String originalValue = "";
    /**
     * Value last read for saving; finishWithResult copies it into pageData on success, so it must
     * be set before a successful reply arrives.
     */
    String currentValue = "";

    /**
     * Custom message codes for messageHandler, chosen so they do not clash with the codes the
     * handler already tests.
     */
    public int modeRequestCode = 1024;
    public int showAllHoursMessage = 1025;
    public int showRecordByTimesMessage = 1026;

    private View allUrionLayout;
    private View urionLayout;

    private View twentyFourHourLayout;


    private Context context;

    private HealthRecord pageData = null;

    /**
     * Static, so it is shared by every instance of this screen; onCreate overwrites it from the
     * intent, defaulting to 0.
     */
    private static float allUrionValue = 0f;

    /**
     * Threshold ranges loaded in onAttachedToWindow, one for the whole-day total and one for a
     * single recording.
     */
    String[] allUrionOptions = null;
    String[] urineOneOptions = null;

    private KanXueKeyBoardTextView[] keyBoardTextViews = null;

    /**
     * Date of the record being edited, sent as the date parameter of each save request.
     */
    private String recordDate = null;

    /**
     * Created on the main thread, so every reply and delayed message below is handled there and
     * may touch views.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what==msgNone){
                DialogManager.dismissProgressDialog();
                try {
                    String result = (String) msg.obj;
                    // A result of 0 from the limit check ends handling with no toast and no result
                    // set.
                    if (UserStatusHelper.handleLimitResponse(result)==0) return;

                    JSONObject jsonobject = new JSONObject(
                            result);
                    // Only a result field equal to 1 counts as success; any other number shows a
                    // failure toast and keeps the screen open.
                    if (Integer.parseInt(jsonobject.getString("result")) == 1) {
                        DialogManager.sendHandlerMessage(messageHandler, "提交成功~", msgToast);
                        // The result is set before finish so the caller receives status 1 and the
                        // record with its new urine value.
                        finishWithResult(1,"");
                        finish();
                        return;
                    }else{
                        DialogManager.sendHandlerMessage(messageHandler, "提交失败~", msgToast);
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil2.show("提交失败~");
                }
            }
            if (msg.what == msgToast) {
                ToastUtil2.show((String) msg.obj);
            }
            if (msg.what == modeRequestCode) {

            }
            if (msg.what == showAllHoursMessage) {
                showAllHoursTab();
            }
            if (msg.what == showRecordByTimesMessage) {
                showRecordByTimesTab();
            }
        }
    };

    //1代表全天，2代表分次
    public static void saveUrionMode(Context mcontext, String type){
        ApiUrls.appVersion = type;
        PrefsUtil.put(mcontext,"UrionRecordPreference",type);

    }

    /**
     * Posts the running total, not the typed amount. With allUrionValue 800 and 150 typed,
     * allWaterText reads "950.0" and urineO=950.0 is sent; both texts must pass the number check.
     */
    private void saveRecordByTimes(){
        currentValue = allWaterText.getText().toString();
        String addUrionValue = addUrionCountText.getText().toString();

            // With nothing typed, the watcher leaves allWaterText at "800.0", which equals
            // originalValue, so an empty entry counts as no change.
            if (originalValue.equals(currentValue)){
                DialogManager.sendHandlerMessage(messageHandler, "您似乎什么都没有改变......", msgToast);
                return;
            }

            if (PhoneValidator.isNumber(currentValue) && PhoneValidator.isNumber(addUrionValue)){

                String requestParams = "illnessID=" + ApiUrls.illnessId + "&urineO=" + currentValue+"&date="+recordDate;
                DialogManager.showLoadingDialog(context, R.layout.mbrs_loading_layout, "正在保存中");
                RequestHelper.postStringWithHandler(ApiUrls.getAddUrineUrl(), requestParams, messageHandler,msgNone);

            }else{
                ToastUtil2.show("您输入的数字格式不正确，请重新输入。");
            }

    }

    /**
     * Posts the 24-hour total exactly as typed, to the same address used by the by-times mode.
     */
    private void saveAllHoursRecord(){
        currentValue = allHourUrionText.getText().toString();

        if (currentValue.equals(originalValue)){
            DialogManager.sendHandlerMessage(messageHandler, getResources().getString(R.string.float_no_changed_info), msgToast);
            return;
        }

        if (!PhoneValidator.isNumber(currentValue)) {

            ToastUtil2.show("您输入的数字格式不正确，请重新输入。");

        }else{
            DialogManager.showLoadingDialog(context, R.layout.mbrs_loading_layout, "正在保存中");

            String requestParams = "illnessID=" + ApiUrls.illnessId + "&urineO=" + currentValue+"&date="+recordDate;

            RequestHelper.postStringWithHandler(ApiUrls.getAddUrineUrl(), requestParams, messageHandler,msgNone);
        }
    }

    /**
     * Maps tabIndex 0 to mode "1" and any other value to "2", and only saves and posts when that
     * differs from the stored mode.
     */
    private void syncUrionMode(){
        String modeStr = "";
        if (tabIndex == 0) {
            modeStr = "1";
        } else {
            modeStr = "2";
        }

        if (!ApiUrls.appVersion.equals(modeStr)) {
            saveUrionMode(context,modeStr);
            String requestParams = "illnessID=" + ApiUrls.illnessId + "&way=" + modeStr;
            // The reply is sent to messageHandler under modeRequestCode, so it never reaches the
            // save-reply branch that would finish the screen.
            RequestHelper.postStringWithHandler(ApiUrls.getUpdateAddUrineWayUrl(), requestParams, messageHandler, modeRequestCode);
        }
    }

    /**
     * Needs pageData already set, because the header date comes from it; onCreate reads the intent
     * before this runs.
     */
    private void setupActionBar() {
        RelativeLayout actionbarLayout = (RelativeLayout) findViewById(R.id.float_urion_actionbar);
        initViews(actionbarLayout);
        setDateText(pageData.getRecordDateText());
        setDateTextColor(getResources().getColor(R.color.adddialysis_title_color));
        setTitleText(" 尿量");
        setActionBarBackground(R.drawable.float_activity_top_bar);
        setTitleColor(getResources().getColor(R.color.adddialysis_title_color));


        // The operate button serves as the close button: its text is cleared, a close icon is set,
        // it is resized to 100 by 45 dp, and the back button is hidden.
        operateButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        operateButton.setText(null);
        operateButton.setBackgroundResource(R.drawable.ic_close_float_action);

        RelativeLayout.LayoutParams operatorLP = (RelativeLayout.LayoutParams) operateButton.getLayoutParams();
        operatorLP.height = dpToPx(this, 45);
        operatorLP.width = dpToPx(this, 100);

        operateButton.setLayoutParams(operatorLP);
    }

    /**
     * Besides changing colours and layouts, this limits the keyboard to the 24-hour field and sets
     * tabIndex, which decides what submit and close read.
     */
    private void showAllHoursTab() {
        allHoursButton.setBackgroundColor(getResources().getColor(R.color.adddialysis_item_back_color));
        recordByTimesButton.setBackgroundResource(R.drawable.manbu_patient_bottommenu);
        twentyFourHourLayout.setVisibility(View.VISIBLE);
        allHoursButton.setTextColor(Color.WHITE);
        recordByTimesButton.setTextColor(getResources().getColor(R.color.manbuDefaultTextColor));

        urionLayout.setVisibility(View.GONE);
        allUrionLayout.setVisibility(View.GONE);
        keyBoardTextViews = new KanXueKeyBoardTextView[]{allHourUrionText};
        keyBoardView.setTextViews(keyBoardTextViews);
        keyBoardView.refreshCurrentView();
        tabIndex = 0;
    }

    /**
     * Shows the by-times inputs, makes the keyboard type only into addUrionCountText, and sets
     * tabIndex to 1.
     */
    private void showRecordByTimesTab() {
        allHoursButton.setBackgroundResource(R.drawable.manbu_patient_bottommenu);
        recordByTimesButton.setBackgroundColor(getResources().getColor(R.color.adddialysis_item_back_color));
        twentyFourHourLayout.setVisibility(View.GONE);
        recordByTimesButton.setTextColor(Color.WHITE);
        allHoursButton.setTextColor(getResources().getColor(R.color.manbuDefaultTextColor));

        urionLayout.setVisibility(View.VISIBLE);
        allUrionLayout.setVisibility(View.VISIBLE);
        keyBoardTextViews = new KanXueKeyBoardTextView[]{addUrionCountText};
        keyBoardView.setTextViews(keyBoardTextViews);
        keyBoardView.refreshCurrentView();
        tabIndex = 1;
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();

        allHoursButton.setOnClickListener(this);
        recordByTimesButton.setOnClickListener(this);

        // Mirrors the 24-hour field into allWaterText, so setting the default total in
        // setupDefaultState also seeds allWaterText; that is why onCreate attaches these watchers
        // first.
        allHourUrionText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                allWaterText.setText(allHourUrionText.getText().toString());
            }

        });

        addUrionCountText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Adds the typed amount to the stored total. An empty field counts as 0, so
            // allWaterText falls back to the total itself; text that does not parse is caught and
            // leaves allWaterText unchanged.
            @Override
            public void afterTextChanged(Editable s) {

                try {
                    String addUrionValue = addUrionCountText.getText().toString();
                    float floatValue =  Float.parseFloat(TextUtils.isEmpty(addUrionValue)?"0":addUrionValue);
                    floatValue += allUrionValue;
                    allWaterText.setText(""+floatValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * The status doubles as the activity result code; only status 1 writes currentValue into the
     * record before it is returned under pageDataRecordEntity.
     */
    void finishWithResult(Integer status, String msg) {
        Intent resultIntent = new Intent();
        if(1==status){
            pageData.setUrine(currentValue);
        }
        resultIntent.putExtra("pageDataRecordEntity", pageData);
        resultIntent.putExtra("msg",msg);
        setResult(status,resultIntent);
    }

    @Override
    public void applyRefreshListener() {

        getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        ECApplication.getInstance().addActivity(this);
        setupActionBar();


        tabIndex = 0;
        context = this;

        // Also relies on pageData being read from the intent first.
        recordDate = pageData.getRecordDate();
        keyBoardView = (KanXueCustomKBDView) findViewById(R.id.keyBoardView);
        allWaterText = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardAllWater);
        allWaterText.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);
        allWaterText.setFocusable(false);

        addUrionCountText = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardAddUrionCount);
        addUrionCountText.setCancleIconVisible(false);
        allHourUrionText = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardAllHourUrion);
        allHourUrionText.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);
        allHourUrionText.setCancleIconVisible(false);
        addUrionCountText.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);

        // All three fields are registered at first; setupDefaultState and the tab methods later
        // narrow this to the active input.
        keyBoardTextViews = new KanXueKeyBoardTextView[]{allHourUrionText,allWaterText,addUrionCountText};
        keyBoardView.setTextViews(keyBoardTextViews);

        // Validates the active field and submits. An empty field skips the range check, leaving i
        // at 1, and submits directly.
        keyBoardView.setOnSubmmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String alertText = "";

                    if (tabIndex == 0) {
                        currentValue = allHourUrionText.getText().toString();
                        alertText = "24小时总尿量数据异常，是否确定保存？";
                    } else {
                        currentValue = addUrionCountText.getText().toString();
                        alertText = "分次记录尿量数据异常，是否确定保存？";
                    }
                    int i = 1;
                    if (!TextUtils.isEmpty(currentValue)) {
                        float value = Float.parseFloat(currentValue);
                        // The option arrays are filled in onAttachedToWindow, so they are null
                        // until the window is attached. A bad number throws here and is reported
                        // by the catch below, so nothing is submitted.
                        i = BodyInfoThreshold.getInstance().checkValue(tabIndex == 0 ? allUrionOptions : urineOneOptions, value);
                    }

                    // A check result of 0 or -1 asks for confirmation: the first button only
                    // closes the dialog so the value can be edited, the second saves anyway.
                    if (i == 0 || i == -1 ) {
                        BodyInfoThreshold.getInstance().showDialog(context, "提示", alertText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, "修改", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                submitRecord();
                            }
                        }, "保存");
                    } else {
                        submitRecord();
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                    ToastUtil2.show("您输入的数字格式不正确，请重新输入。");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        keyBoardView.refreshCurrentView();

        allUrionLayout = findViewById(R.id.float_allUrion_layout);
        urionLayout = findViewById(R.id.float_urion_layout);
        twentyFourHourLayout = findViewById(R.id.float_twentyFourHourUrion_layout);

        allHoursButton = (Button) findViewById(R.id.allHoursUrionCount);
        recordByTimesButton = (Button) findViewById(R.id.recordByTimes);
        backText = (TextView) findViewById(R.id.transparent_part);

        // The delayed message is handled on the main thread only after onCreate returns, so it
        // overrides the 24-hour default set by setupDefaultState with the saved mode: "1" shows
        // the 24-hour tab, anything else the by-times tab.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (ApiUrls.appVersion.equals("1")){
                    messageHandler.sendEmptyMessageDelayed(showAllHoursMessage, 100);
                }else{
                    messageHandler.sendEmptyMessageDelayed(showRecordByTimesMessage, 100);
                }
            }
        }).start();

    }

    /**
     * Saves the value for the active tab, then syncs the mode. The sync runs even when the save
     * stopped early for an unchanged or badly formatted value.
     */
    void submitRecord(){
        if (tabIndex == 0) {
            saveAllHoursRecord();
        } else {
            saveRecordByTimes();
        }
        syncUrionMode();
    }

    /**
     * Shows the 24-hour tab and loads the passed total; tabIndex is already 0 from
     * applyRefreshListener.
     */
    @Override
    public void setupDefaultState() {
        allHoursButton.setBackgroundColor(getResources().getColor(R.color.adddialysis_item_back_color));
        recordByTimesButton.setBackgroundResource(R.drawable.manbu_patient_bottommenu);
        allHoursButton.setTextColor(Color.WHITE);

        twentyFourHourLayout.setVisibility(View.VISIBLE);
        urionLayout.setVisibility(View.GONE);
        allUrionLayout.setVisibility(View.GONE);
        keyBoardTextViews = new KanXueKeyBoardTextView[]{allHourUrionText};
        keyBoardView.setTextViews(keyBoardTextViews);
        keyBoardView.refreshCurrentView();

        // Formats the float with a decimal point, so 800 becomes "800.0"; the comparisons with
        // originalValue depend on this exact text.
        allHourUrionText.setText("" + allUrionValue);
        originalValue = allHourUrionText.getText().toString();

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ranges are looked up under the keys urineOAll and urineOOne; submit passes one of them
        // to checkValue depending on the tab.
        allUrionOptions = BodyInfoThreshold.getInstance().getRange("urineOAll");
        urineOneOptions = BodyInfoThreshold.getInstance().getRange("urineOOne");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.allHoursUrionCount:
                showAllHoursTab();
                break;
            case R.id.recordByTimes:
                showRecordByTimesTab();
                break;

            // Closing compares the 24-hour field, or the running total in allWaterText, against
            // originalValue. This local currentValue shadows the field, so the field is not
            // changed here.
            case R.id.transparent_part:
            case R.id.manbu_operateBtn:
                String currentValue = "";
                if (tabIndex==0)
                    currentValue = allHourUrionText.getText().toString();
                else
                    currentValue = allWaterText.getText().toString();

                if (TextUtils.isEmpty(currentValue) && TextUtils.isEmpty(originalValue)) {
                    finishWithResult(0,"");
                    finish();
                }

                if (!currentValue.equals(originalValue)) {
                    // "sure" presses the keyboard's submit button, so the range check and
                    // confirmation still apply; "cancel" closes with result 0 and drops the edit.
                    DialogManager.showDualButtonDialog("注意!", "您有修改的数据未保存!", context, "关闭", "保存", new ObjectCallback() {
                        @Override
                        public void onObjectResult(Object o) {

                        }

                        @Override
                        public void onResult(String s) {
                            if (s.equals("sure")) {
                                keyBoardView.submitButton.performClick();
                            } else if (s.equals("cancel")) {
                                finishWithResult(0, "");
                                FloatAddUrionActivity.this.finish();
                            }
                        }
                    });
                } else {
                    finishWithResult(0,"");
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.float_urion_layout);
        Intent intent = getIntent();
        // The record must be read before applyRefreshListener, which uses it for the header date
        // and recordDate.
        pageData = (HealthRecord) intent.getParcelableExtra("pageDataRecordEntity");
        allUrionValue = intent.getFloatExtra("allUrionValue", 0f);
        applyRefreshListener();
        // Order matters: views are found first, listeners are attached next, and the default state
        // then fires the watchers that fill allWaterText.
        setClickListeners();
        setupDefaultState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same path as the close button, so unsaved changes prompt before
        // leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            operateButton.performClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
