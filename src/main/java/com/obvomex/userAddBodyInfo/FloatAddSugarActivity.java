/*
 * Lets the user enter up to seven blood sugar readings for one HealthRecord in a full-screen
 * floating panel: a horizontal row of items, one of which is selected, and a single
 * custom-keyboard input that edits it. onCreate reads the record from the intent, then builds
 * views and the parallel lists values/originalValues/indexKeys, wires listeners, and loads the
 * record's values. Submitting runs validateInput, hasChanges and checkThreshold in that order,
 * then posts JSON through RequestHelper. The reply arrives in messageHandler, which copies status
 * fields into the record and returns it with setResult. currentIndex, values, modified and
 * changedValues are state shared by all the listeners and must stay in step.
 */
package com.obvomex.userAddBodyInfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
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
import com.obvomex.util.ResponseParser;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.KanXueCustomKBDView;
import com.obvomex.views.KanXueKeyBoardTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatAddSugarActivity extends  FloatBaseActivity {

    private KanXueKeyBoardTextView sugarInput;
    private KanXueCustomKBDView keyboardView;
    private HorizontalScrollView scrollView;
    /**
     * Maps each item position (0 to 6) to its server key; filled in initDefaults and read by
     * buildSaveJson.
     */
    private HashMap<Integer,String> indexKeys;
    private LinearLayout itemContainer;
    private int[] valueViewIds;
    /**
     * Value labels in the bottom row, in the same order as itemKeys, so valueViews[i] shows
     * values[i].
     */
    private TextView[] valueViews;
    private Context context;
    private String recordDate;

    /** 浮层模式下数据项的键值列表 */
    private String[] itemKeys = null;
    private String[] itemNames = null;
    /** 浮层模式下输入的数值信息*/
    private List<String> values = null;
    /** 浮层模式下原始的数值信息*/
    private List<String> originalValues = null;
    private int currentIndex = 0;
    private View currentView = null;
    private HealthRecord record = null;
    private KanXueKeyBoardTextView[] keyboardInputs = null;

    /**
     * The parameter shadows the currentView field; only the field currentIndex decides the scroll
     * target.
     */
    private void scrollToView(View currentView) {
        if(currentView != null) {
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display d = manager.getDefaultDisplay();
            // 屏幕宽度
            int width = d.getWidth();
            // Scrolls so the current item's right edge lines up with the screen edge, assuming
            // about 61dp per item; for example with currentIndex 5, 183 px per item and a 1080 px
            // screen, xOffset is 6*183-1080 = 18, so the row scrolls to 18.
            int xOffset = (currentIndex + 1) * dpToPx(this, 61) - width;
            if(xOffset > 0) {
                // The 500 ms delay gives the item click and keyboard layout time to settle before
                // scrolling.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(xOffset, 0);
                    }
                }, 500);
            } else {
                int[] location = new int[2];
                currentView.getLocationOnScreen(location);
                // When the item fits without scrolling but sits partly off the left edge, the row
                // scrolls back to the start.
                if(location[0] < 0) {
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, 0);
                        }
                    }, 500);
                }
            }
        }
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //点击提交的时候校验逻辑并校验是否发生修改
            int result = validateInput();
            // A result of -1 means validateInput already queued an error toast, so nothing else
            // happens.
            if(result == 0) {
                boolean isValueChanged = hasChanges();
                if(!isValueChanged) {
                    String noChangedOldValue = getResources().getString(R.string.float_no_changed_info);
                    DialogManager.sendHandlerMessage(messageHandler, noChangedOldValue, msgToast);
                    return;
                }
                setModified(true);
                // A result of 0 means the threshold dialog is now showing; that dialog's "仍要保存"
                // button calls saveData because modified was set to true just above.
                if(checkThreshold(currentIndex) == 0) {
                    return;
                }
                saveData();
            }
        }
    };

    /**
     * True only while a submit is in progress; item switches and the "修改" choice reset it, so the
     * threshold dialog saves only when it was opened from the submit path.
     */
    boolean modified = false;

    /**
     *
     * @param modified 是否发生修改的标志
     */
    private void setModified(boolean modified) {
        this.modified = modified;
    }


    private View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = currentIndex + 1;
            if(position < itemKeys.length) {
                View view = itemContainer.getChildAt(position);
                // performClick runs the item's own listener, which validates the current input
                // before it moves the selection, so moving by arrow follows the same rules as
                // tapping.
                view.performClick();
                scrollToView(view);
            }
        }
    };

    private View.OnClickListener previousListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = currentIndex - 1;
            if(position >= 0) {
                View view = itemContainer.getChildAt(position);
                view.performClick();
                scrollToView(view);
            }
        }
    };

    /**
     * 初始化输入框对应的默认Value框
     */
    private void initValueViews() {
        // Order must match itemKeys and itemNames, because the same index is used across all of
        // these arrays.
        valueViewIds = new int[] {
                R.id.sugar_empty_stomach_value,
                R.id.sugar_two_after_breakfast_value,
                R.id.sugar_before_lunch_value,
                R.id.sugar_after_two_lunch_value,
                R.id.sugar_before_dinner_value,
                R.id.sugar_two_hour_after_dinner_value,
                R.id.sugar_before_sleep_value
        };
        valueViews = new TextView[valueViewIds.length];
        for(int i=0;i<valueViewIds.length;i++) {
            valueViews[i] = (TextView) findViewById(valueViewIds[i]);
        }
    }

    private void initDefaults() {
        // 在浮层中初始化三个列表（键值、数值、原始数值列表）
        for(int i=0;i<itemKeys.length;i++) {
            indexKeys.put(i, itemKeys[i]);
            values.add("");
            originalValues.add("");
        }
    }

    private void setupActionBar() {
        getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.float_sugar_actionbar);
        initViews(titleLayout);
        // Reads the record, so the intent extra must be loaded before applyRefreshListener calls
        // this method.
        setDateText(record.getRecordDateText());
        setDateTextColor(this.getResources().getColor(R.color.adddialysis_title_color));
        setTitleText("血糖");
        // recordDate is sent as the "date" field in buildSaveJson.
        recordDate = record.getRecordDate();
        setActionBarBackground(R.drawable.float_activity_top_bar);
        setTitleColor(this.getResources().getColor(R.color.adddialysis_title_color));
        operateButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        operateButton.setText(null);
        operateButton.setBackgroundResource(R.drawable.ic_close_float_action);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) operateButton.getLayoutParams();
        params.height = dpToPx(this, 45);
        params.width = dpToPx(this, 100);
        operateButton.setLayoutParams(params);
    }

    /**
     * 判断对应向索引位置的数值是否发生变化
     * @param p : 索引
     * @return 值发生变化：1,没有发生变化:0
     */
    private int isValueUnchanged(int p) {
        try {
            String oldValue = originalValues.get(p);
            String nowValue = values.get(p);
            // The result is 0 only when both strings are non-empty and equal; for example old ""
            // and new "8.0" give 1, and so does old "6.0" with new "".
            if((!TextUtils.isEmpty(oldValue)) && (!TextUtils.isEmpty(nowValue))) {
                return nowValue.equals(oldValue) ? 0 : 1;
            } else {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    private void saveData() {
        String result = buildSaveJson();
        // 结果为空时直接提示数据格式异常
        if(result == null) {
            String msg = "血糖数据格式异常，保存失败";
            ToastUtil2.show(msg);
            return;
        }
        // 调用后台接口进行保存
        DialogManager.showLoadingDialog(context, R.layout.mbrs_loading_layout, "正在保存中");
        // 常量的名称为allData，如果变更这里的字段名称请关注
        String postData = "allData=" + result;
        String url =  ApiUrls.getAddSignUrl();
        // 异步模式
        RequestHelper.postStringWithHandler(url, postData, messageHandler, msgNone);
    }

    /**
     * 拼接请求后台的Json 数据
     * @return : 返回拼接后的Json 格式数据
     */
    private String buildSaveJson() {
        // Produces an object such as {"illnessID":…, "date":recordDate, "BPAtFasting":"5.6",
        // "BPAtAB":"", …}; empty items are sent as empty strings rather than left out.
        String result = null;
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("illnessID", ApiUrls.illnessId);
            resultJson.put("date",recordDate);
            for(int index = 0;index < itemKeys.length;index++) {
                String nowValue = values.get(index);
                resultJson.put(indexKeys.get(index),nowValue);
            }
            result = resultJson.toString();
        } catch (JSONException e) {
        }
        return result;
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg2) {

            super.handleMessage(msg2);
            // Handles the save reply; msgToast messages, including those queued from this same
            // branch, are handled further down.
            if (msg2.what == msgNone) {

                DialogManager.dismissProgressDialog();

                // 通知成功，然后显示一个提示文字
                try {

                    String jsStr = (String) msg2.obj;

                    // When handleLimitResponse returns 0, nothing more is done here, and the
                    // loading dialog has already been dismissed.
                    int isOk = UserStatusHelper.handleLimitResponse(jsStr);
                    if (isOk == 0)
                        return;

                    JSONObject jsb = new JSONObject(jsStr);
                    // A missing "result" key or a non-numeric value throws here; JSONException is
                    // caught below, but NumberFormatException is not caught in this method.
                    int ret = Integer.parseInt(jsb.getString("result"));

                    if (ret == 1) {
                        // Each of the seven status entries is copied into a record field;
                        // finishWithResult later pairs these fields with the reading at the same
                        // position as their key.
                        Map results = ResponseParser.parseStatusDict(jsStr);
                        String anticoagulant = results.get("BPAtFasting") != null ? results.get("BPAtFasting").toString() : "";
                        String needleSize = results.get("BPAtAB") != null ? results.get("BPAtAB").toString() : "";
                        String punctureSite = results.get("BPAtAD") != null ? results.get("BPAtAD").toString() : "";
                        String nurse = results.get("BPAtAL") != null ? results.get("BPAtAL").toString() : "";
                        String doctor = results.get("BPAtBS") != null ? results.get("BPAtBS").toString() : "";
                        String nurseNote = results.get("BPAtBD") != null ? results.get("BPAtBD").toString() : "";
                        String patientCondition = results.get("BPAtAP") != null ? results.get("BPAtAP").toString() : "";

                        record.anticoagulant = anticoagulant;
                        record.needleSize = needleSize;
                        record.punctureSite = punctureSite;
                        record.treatmentNurse = nurse;
                        record.treatmentDoctor = doctor;
                        record.nurseNote = nurseNote;
                        record.patientCondition = patientCondition;

                        String showMsg = jsb.getString("showMsg");
                        // The literal "none" means there is no server message, so a generic
                        // success toast is shown and an empty message is returned to the caller.
                        if (showMsg.equals("none")) {
                            showMsg = "";
                            DialogManager.sendHandlerMessage(messageHandler, "提交成功~", msgToast);
                        }
                        // finishWithResult must run before finish() so the updated record and
                        // message reach the calling activity.
                        finishWithResult(1, showMsg);
                        finish();
                    } else {
                        DialogManager.sendHandlerMessage(messageHandler, "提交失败~", msgToast);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            if (msg2.what == msgToast) {
                String tip = (String) msg2.obj;
                ToastUtil2.show(tip);
            }
        }
    };

    /**
     * 重置列表中所有的背景色
     */
    private void resetItemBackgrounds() {
        for(int index = 0;index < itemContainer.getChildCount();index++) {
            RelativeLayout itemView = (RelativeLayout) itemContainer.getChildAt(index);
            itemView.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        for(int index = 0;index < itemContainer.getChildCount();index++) {
            View itemView = itemContainer.getChildAt(index);
            // The child's id is set to its index so the shared click logic can read the position
            // back with v.getId(); this replaces any id the layout gave the view.
            itemView.setId(index);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the current input is invalid, the selection stays where it is and only
                    // the toast is shown.
                    int result = validateInput();
                    if(result == 0) {
                        int previous = currentIndex;
                        resetItemBackgrounds();
                        currentIndex = v.getId();
                        highlightItem(currentIndex);
                        // 记录切换项目之前的状态，先置为false
                        setModified(false);
                        // The item just left is checked after the new one is highlighted; because
                        // modified is false, choosing "仍要保存" there only removes the key from
                        // changedValues and does not save.
                        if(checkThreshold(previous) == 0) {
                            return;
                        }
                    }
                }
            });
        }
        keyboardView.downButton.setOnClickListener(nextListener);
        keyboardView.upButton.setOnClickListener(previousListener);
        keyboardView.setOnDeleteRecordListener(deleteListener);
        sugarInput.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mirrors what is typed into the bottom label of the selected item; an empty input
            // shows "无" instead.
            if(currentIndex < values.size() && currentIndex >= 0) {
               valueViews[currentIndex].setText(s.toString());
            }
            if(TextUtils.isEmpty(s.toString())) {
                valueViews[currentIndex].setText("无");
            }
            /**
             * 点击当前Item后将数值加载到输入栏中，在输入框变化后触发列表中的变化
             */
            String oldText = values.get(currentIndex);
            // Only an edit of an item that already had a value updates changedValues; the entry
            // for that key then holds the new text.
            if(!TextUtils.isEmpty(oldText) && !oldText.equals(s.toString())) {
                if(changedValues != null) {
                    changedValues.put(itemKeys[currentIndex], s.toString());
                }
            }
        }
    };

    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String msg = "是否删除当前的血糖值";
            DialogManager.showCancelableConfirmAlert(context, "提示", msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    try {
                        // Clearing the input makes validateInput store "" for the current item and
                        // return 0, so the deletion is then saved through the normal submit path.
                        sugarInput.setText(null);
                        if(currentIndex >= 0 && currentIndex < values.size()) {
                            int result = validateInput();
                            if(result == 0) {
                                keyboardView.submitButton.performClick();
                            }
                        }
                    } catch (Exception e) {
                        Log.d("mDelSingleItemClick", e.getLocalizedMessage());
                    }
                }
            }, "确定","取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }, true);
        }
    };
    /**
     * 在触碰切换到另外的项目、停止编辑后进行高亮显示
     * @param position : 当前的项目索引
     */
    public void highlightItem(int position) {
        // Callers set currentIndex to position before calling, because the background uses
        // position while the text comes from currentIndex.
        View lastView = itemContainer.getChildAt(position);
        String currentValue = values.get(currentIndex);
        lastView.setBackgroundColor(getResources().getColor(R.color.adddialysis_item_back_color));
        sugarInput.setText(currentValue);
        if(!TextUtils.isEmpty(currentValue)) {
            valueViews[currentIndex].setText(currentValue);
        } else {
            valueViews[currentIndex].setText("无");
        }
        sugarInput.markSelected();
        // Lets the keyboard enable or disable its up and down arrows based on the current position
        // out of the seven items.
        keyboardView.updateArrowButtons(currentIndex, itemKeys.length);
    }

    String[] bpFastingRanges = null;
    String[] bpAbRanges = null;
    String[] bpApRanges = null;
    String[] bpAlRanges = null;
    String[] bpBdRanges = null;
    String[] bpAdRanges = null;
    String[] bpBsRanges = null;

    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Ranges are fetched once the window is attached; until then these fields are null, and
        // getRanges returning null makes checkThreshold let any value pass.
        bpFastingRanges = BodyInfoThreshold.getInstance().getRange("BPAtFasting");
        bpAbRanges = BodyInfoThreshold.getInstance().getRange("BPAtAB");
        bpApRanges = BodyInfoThreshold.getInstance().getRange("BPAtAP");
        bpAlRanges = BodyInfoThreshold.getInstance().getRange("BPAtAL");
        bpBdRanges = BodyInfoThreshold.getInstance().getRange("BPAtBD");
        bpAdRanges = BodyInfoThreshold.getInstance().getRange("BPAtAD");
        bpBsRanges = BodyInfoThreshold.getInstance().getRange("BPAtBS");
    }

    /**
     * 校验输入数组是否可用
     */
    public int validateInput() {
        // Returns 0 when the input is accepted and -1 when it is rejected; the error toast goes
        // through messageHandler.
        int result = 0;
        String text = sugarInput.getText().toString();
        // An empty input is valid and stores "" for the current item, which is how a reading is
        // cleared.
        if(TextUtils.isEmpty(text)) {
            values.set(currentIndex, "");
            return result;
        }
        // 如果小数点开头不对或者最后一位不对
        try {
            // A leading or trailing dot is rejected before parsing, for example ".5" or "5."; in
            // those cases the stored value for the item is not changed.
            if(text.charAt(0) == '.') {
                String msg = "您的输入不是合法的数字，请查看输入内容";
                DialogManager.sendHandlerMessage(messageHandler, msg, msgToast);
                result = -1;
            } else if(text.charAt(text.length() - 1) == '.') {
                String msg = "您的输入不是合法的数字，请查看输入内容";
                DialogManager.sendHandlerMessage(messageHandler, msg, msgToast);
                result = -1;
            } else {
                // Input that is not a number, such as "5..1", throws here and is handled by the
                // catch below.
                float value = Float.parseFloat(text);
                // DecimalFormat("0.0") keeps one decimal with half-even rounding and one required
                // integer digit, so 6.26 becomes "6.3", 7 becomes "7.0" and 0.5 becomes "0.5".
                DecimalFormat df = new DecimalFormat("0.0");
                String number = df.format(value);
                values.set(currentIndex, number);

            }
        } catch (NumberFormatException e) {
                String msg = "您的输入不是合法的数字，请查看输入内容";
                DialogManager.sendHandlerMessage(messageHandler, msg, msgToast);
                result = -1;
        }
        return result;
    }

    boolean hasChanges() {
        boolean isValueChanged = false;
        for(int i=0;i<values.size();i++) {
            String oldValue = originalValues.get(i);
            String nowValue = values.get(i);
            // Entries that are empty on both sides count as unchanged; for example originalValues
            // "6.0" with values "6.0" is unchanged, while "" with "5.0" is a change.
            if((!TextUtils.isEmpty(oldValue)) || (!TextUtils.isEmpty(nowValue))) {
                if(!nowValue.equals(oldValue)) {
                    isValueChanged = true;
                    break;
                }
            }
        }
        return isValueChanged;
    }

    /**
     * 在浮层中根据记录信息将默认值还原处理
     */
    private void restoreRecordState() {
        // Seven record fields are loaded in a fixed order into values, and finishWithResult writes
        // them back in the same order.
        values.set(0, record.dialysisMode);
        values.set(1, record.dialyzerType);
        values.set(2, record.heparinDose);
        values.set(3, record.bloodFlowRate);
        values.set(4, record.ultrafiltrationVolume);
        values.set(5, record.accessType);
        values.set(6, record.dialysateFlow);

        // originalValues becomes a copy of the loaded values, which is the baseline for hasChanges
        // and isValueUnchanged.
        for(int index = 0;index < values.size();index++) {
            originalValues.set(index, values.get(index));
        }
        // 定位到最后一个有值的项目
        for(int index = values.size() - 1; index >= 0; index--) {
            String value = values.get(index);
            if(!TextUtils.isEmpty(value)) {
                currentView = itemContainer.getChildAt(index);
                currentIndex = index;
                break;
            }
        }
        keyboardView.updateArrowButtons(currentIndex, itemKeys.length);
    }

    /**
     * 将各项数值显示到底部列表中
     */
    private void updateBottomDisplay() {
        // 将对应的值显示好～
        if(itemContainer != null) {
            try {
                for (int i = 0; i < itemContainer.getChildCount();i++) {
                    RelativeLayout itemView = (RelativeLayout) itemContainer.getChildAt(i);
                    // Looks up each label by its id inside the child at the same index, so the
                    // number of children must not exceed valueViewIds.length.
                    TextView valueView = (TextView) itemView.findViewById(valueViewIds[i]);
                    // Empty values leave the label as it was, for example the "无" set earlier by
                    // highlightItem or textWatcher.
                    if(!TextUtils.isEmpty(values.get(i))) {
                        valueView.setText(values.get(i));
                    }
                }
            } catch (Exception e) {
                Log.d("setBottomDisplay", e.getLocalizedMessage());
            }
        }
    }

    /**
     * 同步数值修改，主要是原始数值、当前数值、修改的数值
     */
    private void syncChangedValues() {
        // Every key gets an entry, so right after loading, needsCheck returns 1 for all items
        // until removeChangedValue drops one.
        String[] changedKeys = new String[itemKeys.length];
        String[] changedValues = new String[itemKeys.length];
        for(int i=0;i<itemKeys.length;i++) {
            changedKeys[i] = itemKeys[i];
            changedValues[i] = values.get(i);
        }
        if(changedKeys != null && changedValues != null) {
            initChangedValues(changedKeys, changedValues);
        }
    }
    @Override
    public void setupDefaultState() {

        // 显示不同的数值
        restoreRecordState();
        // 清空所有item背景
        resetItemBackgrounds();
        currentView.setBackgroundColor(getResources().getColor(R.color.adddialysis_item_back_color));
        // 加载键盘的默认信息
        sugarInput.setText(values.get(currentIndex));
        // 滚动到当前的item
        scrollToView(currentView);
        // 显示最近的血糖信息
        updateBottomDisplay();
        // 同步修改之前的数值记录，记录的信息一致进行后续的比较工作
        syncChangedValues();
    }

    /**
     * Returns 0 only after the threshold dialog has been shown; 1 means the caller can go on,
     * including when checking is skipped, no ranges exist, the value is unchanged or empty, or an
     * exception such as a parse error is logged.
     */
    public int checkThreshold(int p) {
        // 值的校验流程：首先判断是否需要校验
        try {
            int accessNode = needsCheck(p);
            if(accessNode == 0) {
                // 可以不需要校验
                return 1;
            }
            // 取出当前值索引对应的范围数组
            String[] ranges = getRanges(p);
            if(ranges == null) {
                return 1;
            }
            // 判断值是否发生变化
            if(isValueUnchanged(p) == 0) {
                // 没有发生变化不用在校验
                return 1;
            }
            String sugarInputText = values.get(p).trim();
            if(TextUtils.isEmpty(sugarInputText)) {
                // 说明没有值返回1
                return 1;
            }
            float currentValue = Float.parseFloat(sugarInputText);
            // 阈值检查
            int thresholdResult = BodyInfoThreshold.getInstance().checkValue(ranges, currentValue);
                // Only checkValue results of 0 and -1 count as out of range; any other result
                // passes.
                if(thresholdResult == 0 || thresholdResult == -1) {
                // 提示通知用户进行修改
                setForceSave(false);
                // The position is passed as a string and parsed back in showThresholdDialog to
                // look up the item name.
                showThresholdDialog(itemKeys[p], "" + p);
                return 0;
            }
        } catch (Exception e) {
            Log.d("checkThreadsholdPos", e.getLocalizedMessage());
        }
        return 1;
    }

    boolean forceSave = false;
    public void setForceSave(boolean modified) {
        this.forceSave = modified;
    }
    /**
     * 弹出阈值警告的对话框：选择仍要保存则在有修改时保存，选择修改则回到对应项目
     */
    public void showThresholdDialog(final String key, String position) {
        final int indexP = Integer.parseInt(position);
        String itemName = itemNames[indexP];
        String msg = itemName + "值异常，是否仍旧保存!";
        DialogManager.showCancelableConfirmAlert(context, "提示", msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Removing the key makes needsCheck return 0 for this item, so the same value is
                // not warned about again unless textWatcher adds the key back.
                removeChangedValue(key);
                if(modified) {
                    saveData();
                }
            }
        }, "仍要保存","修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // "修改" returns to the flagged item and clears modified so that no save happens
                // until the user submits again.
                currentIndex = indexP;
                resetItemBackgrounds();
                highlightItem(indexP);
                sugarInput.requestFocus();
                setModified(false);
            }
        }, false);
    }

    /**
     * 根据position获得对应阈值数组
     * @param p : 数值所在的索引
     * @return  : 阈值列表
     */
    public String[] getRanges(int p) {
        // Index-to-range mapping follows the itemKeys order, for example 2 gives the BPAtAP range;
        // any index outside 0 to 6 gives null.
        String[] ranges = null;
        if(p == 0) {
            ranges = bpFastingRanges;
        } else if (p == 1) {
            ranges = bpAbRanges;
        } else if (p == 2) {
            ranges = bpApRanges;
        } else if (p == 3) {
            ranges = bpAlRanges;
        } else if (p == 4) {
            ranges = bpBdRanges;
        } else if (p == 5) {
            ranges = bpAdRanges;
        } else if (p == 6) {
            ranges = bpBsRanges;
        }
        return ranges;
    }


    private Map<String,String> changedValues = null;
    public void removeChangedValue(String key) {
        changedValues.remove(key);
    }

    /**
     * 指定的项目的值是否有发生变化
     * @param p : 值的索引指定
     * @return  : 0-表示没有发生变化，1-表示发生了变化
     */
    public int needsCheck(int p) {
        // Returns 0 only when the map exists and lacks the key; before syncChangedValues runs, the
        // map is null and every item is checked.
        if (changedValues != null && (!changedValues.containsKey(itemKeys[p]))) {
            return 0;
        }
        return 1;
    }

    /**
     * 初始化修改的键值对，该键值对是比较重要的过程信息，在修改时候记录。
     * @param changedKeys : 修改的键列表
     * @param changedValues : 修改的 键-值 信息列表
     */
    public void initChangedValues(String[] changedKeys,String[] changedValues) {
        // Replaces any earlier map; if a key appears twice, the later value wins.
        this.changedValues = new HashMap<String,String>();
        for(int i=0;i<changedKeys.length;i++) {
            this.changedValues.put(changedKeys[i], changedValues[i]);
        }
    }

    @Override
    public void applyRefreshListener() {
        super.applyRefreshListener();
        // Call order matters here: record must be loaded first (onCreate does this), and the
        // fields created below are needed by setClickListeners and setupDefaultState.
        ECApplication.getInstance().addActivity(this);
        setupActionBar();
        context = this;
        sugarInput = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardSugar);

        sugarInput.setCancleIconVisible(false);
        sugarInput.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);

        keyboardView = (KanXueCustomKBDView) findViewById(R.id.keyBoardView);

        // The keyboard drives only this single input; the selected item decides which entry of
        // values it edits.
        keyboardInputs = new KanXueKeyBoardTextView[]{sugarInput};

        keyboardView.setOnSubmmitClickListener(submitListener);
        keyboardView.buttonStatesEnabled = false;

        keyboardView.setTextViews(keyboardInputs);
        keyboardView.refreshCurrentView();

        indexKeys = new HashMap<Integer,String>();
        values = new ArrayList<String>();
        originalValues = new ArrayList<String>();

        scrollView = (HorizontalScrollView) findViewById(R.id.horizonScrollView);
        itemContainer = (LinearLayout) findViewById(R.id.addSugarLinearlayout);
        currentView = itemContainer.getChildAt(0);

        // 初始化浮层信息
        itemKeys = new String[] {"BPAtFasting", "BPAtAB", "BPAtAP", "BPAtAL", "BPAtBD", "BPAtAD", "BPAtBS"};
        itemNames = new String[] {"空腹", "早餐后两小时", "午餐前", "午餐后两小时", "晚餐前", "晚餐后两小时", "睡前"};
        initDefaults();
        initValueViews();

        backText = (TextView) findViewById(R.id.transparent_part);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.float_add_suagr_layout);
        record = getIntent().getParcelableExtra("pageDataRecordEntity");
        // Order is required: applyRefreshListener creates the views and lists that
        // setClickListeners wires up and setupDefaultState fills.
        applyRefreshListener();
        setClickListeners();
        setupDefaultState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            //点击透明区域或关闭按钮：有未保存的修改时提示保存，否则直接关闭
            case R.id.transparent_part:
            case R.id.manbu_operateBtn: {
                int result = validateInput();
                // The window closes at once only when the input is valid and nothing differs from
                // the loaded values.
                if (result != 0 || hasChanges()) {
                    // With invalid input, the toast is shown and the window stays open.
                    if(result == 0) {
                        String msg = "您有修改的数据未保存!";
                        String okText = "保存";
                        String cancelText = "关闭";
                        DialogManager.showDualButtonDialog("注意!", msg, context, cancelText, okText, new ObjectCallback() {
                            @Override
                            public void onObjectResult(Object o) {

                            }

                            @Override
                            public void onResult(String s) {
                                // "sure" runs the normal submit path, so the window closes only
                                // after a successful save reply.
                                if(s.equals("sure")) {
                                    keyboardView.submitButton.performClick();
                                    return;
                                } else if (s.equals("cancel")) {
                                    finishWithResult(0, "");
                                    finish();
                                    return;
                                }
                            }
                        });
                        return;
                    }
                } else {
                    finishWithResult(0, "");
                    finish();
                    break;
                }
            }
        }
    }

    void finishWithResult(Integer resultCode, String msg) {
        Intent intent = new Intent();

        int invalidIndex = 0;

        // Only a successful save (resultCode 1) writes values back into the record; for code 0
        // invalidIndex stays 0, so the clearing below is skipped.
        if (1 == resultCode.intValue()) {

            record.dialysisMode = values.get(0);
            record.dialyzerType = values.get(1);
            record.heparinDose = values.get(2);
            record.bloodFlowRate = values.get(3);
            record.ultrafiltrationVolume = values.get(4);
            record.accessType = values.get(5);
            record.dialysateFlow = values.get(6);

            String [] bsValues = new String[] {record.dialysisMode,record.dialyzerType,record.heparinDose,record.bloodFlowRate,record.ultrafiltrationVolume,record.accessType,record.dialysateFlow};
            // tagValues[i] is the status field filled from the same key as reading i, because
            // messageHandler copied each key into the field at that position.
            String [] tagValues = new String[] {record.anticoagulant,record.needleSize,record.patientCondition,record.treatmentNurse,record.nurseNote,record.punctureSite,record.treatmentDoctor};
            // Scans from the last item backwards; for example with values
            // ["5.6","","7.1","","","",""], positions 6 to 3 are empty (invalidIndex reaches 4),
            // and then "7.1" and its tag become the record's summary blood sugar.
            for (int i=bsValues.length-1; i>=0; i--) {
                String curValue = bsValues[i];
                if (!TextUtils.isEmpty(curValue)) {
                    record.setBloodSugar(curValue);
                    record.setBloodSugarTag(tagValues[i]);
                    break;
                }
                invalidIndex += 1;
            }

        }

        // Equal to seven only when every reading is empty, in which case the summary blood sugar
        // and tag are cleared.
        if (invalidIndex == values.size()){
            record.setBloodSugar("");
            record.setBloodSugarTag("");
        }

        intent.putExtra("pageDataRecordEntity", record);
        intent.putExtra("msg", msg);

        setResult(resultCode, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through the same close logic as the close button, including the
            // unsaved-changes prompt.
            operateButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
