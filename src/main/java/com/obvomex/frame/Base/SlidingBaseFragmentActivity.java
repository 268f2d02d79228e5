/*
 * Gives swipe-back activities shared action bar, loading-state and date-picking plumbing.
 * initViews must run first: it looks up the action bar widgets and the loading layout, then wires
 * the refresh button so that a click switches it to the loading look. showLoadingState,
 * showEmptyState and showRetryState restyle that one button and progress bar for the three states.
 * Dates live in the year, month and day fields (month 0-based): bindDateEdit or setDateFromString
 * fills them, the managed date dialog edits them, and updateDateText writes them into the bound
 * EditText. A broadcast receiver can be registered for one action, and a handler turns msgToast
 * messages into short toasts.
 */
package com.obvomex.frame.Base;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.util.DateUtils;
import com.obvomex.util.DialogManager;
import com.obvomex.util.ToastUtil2;
import com.yuntongxun.ecdemo.ui.ParallaxSwipeBackActivity;

import java.util.Calendar;
import java.util.Date;

public abstract class SlidingBaseFragmentActivity extends ParallaxSwipeBackActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    public ImageView backButton;
    public TextView dateText;
    public TextView titleView;
    public TextView backText;
    public Button operateButton;

    public ListView listView;
    private Calendar calendar;
    public final int dateDialogId = 1;


    public String action = null;
    public BroadcastReceiver receiver = null;
    private IntentFilter intentFilter = null;


    /**
     * Message codes for handler; of these, only msgToast is acted on in handleMessage.
     */
    public int msgToast = 0x3;
    public int msgNone = 0x2;
    public int msgEmpty = 0x4;
    public int msgDefault = 0x1;

    public int msgRetry = 0x5;
    public int msgSuccess = 0x6;
    public int msgError = 0x7;


    public void onExtraAction(String action, String data) {
    }

    /**
     * Each view is null-checked because a layout may lack it; any view that is present is routed
     * to this class's onClick.
     */
    public void setClickListeners() {
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (operateButton != null) {
            operateButton.setOnClickListener(this);
        }
        if (backText != null) {
            backText.setOnClickListener(this);
        }
    }

    public void unregisterActionReceiver(Context context) {
        if (context != null && receiver != null)
            context.unregisterReceiver(receiver);
    }

    public void onActionReceived(Context context, Intent intent) {
    }

    /**
     * Creates a new receiver that forwards to onActionReceived and replaces the stored one, so
     * unregisterActionReceiver removes only the latest.
     */
    public void registerActionReceiver(Context context, String action) {
        if (context != null && action != null) {
            this.action = action;
            intentFilter = new IntentFilter(action);
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    onActionReceived(context, intent);
                }
            };
            context.registerReceiver(receiver, intentFilter);
        }
    }


    public void setRefreshBackground(Drawable background) {
        if (refreshButton != null)
            refreshButton.setBackgroundDrawable(background);
    }

    /**
     * For what == msgToast the message obj must be a String, which is shown as a short toast;
     * other codes are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == msgToast) {
                String msgObj = (String) message.obj;
                ToastUtil2.show(msgObj,Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Stores the listener and applies it at once if the refresh button exists; before initViews
     * the button is null and nothing is attached.
     */
    public void setRefreshListener(View.OnClickListener listener) {
        refreshListener = listener;
        applyRefreshListener();
    }

    private View.OnClickListener refreshListener = null;

    private void applyRefreshListener() {
        if (refreshButton != null)
            refreshButton.setOnClickListener(refreshListener);
    }

    public void setupTouchToHideKeyboard(Window window, Context context) {

        ViewGroup view = (ViewGroup) window.getDecorView();

        // Takes the manager from the activity itself, so the context argument is not used here.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 点击界面任意位置时隐藏键盘
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }

                // Returning false keeps the touch unconsumed, so views still get their normal
                // touch handling.
                return false;
            }
        });
    }

    /**
     * Parses the edit's current text into year, month and day, then rewrites it in padded form.
     * This must be called before updateDateText or a date pick, because both write into dateEdit.
     */
    public void bindDateEdit(EditText edit) {
        dateEdit = edit;
        Calendar instance = Calendar.getInstance();
        String dateStr = edit.getText().toString();
        Date date = DateUtils.parseDate(dateStr);
        instance.setTime(date);
        year = instance.get(Calendar.YEAR);
        month = instance.get(Calendar.MONTH);
        day = instance.get(Calendar.DAY_OF_MONTH);
        updateDateText();

    }

    public void setListView(ListView view) {
        listView = view;
        listView.setOnItemClickListener(this);
    }

    /**
     * Requires that the activity's content already holds the loading layout and that actionBar
     * holds the listed ids; loadingLayout is dereferenced without a null check.
     */
    public void initViews(RelativeLayout actionBar) {
        backButton = (ImageView) actionBar.findViewById(R.id.manbu_Back);
        dateText = (TextView) actionBar.findViewById(R.id.manbu_float_date);
        titleView = (TextView) actionBar.findViewById(R.id.manbu_TextTitle);
        operateButton = (Button) actionBar.findViewById(R.id.manbu_operateBtn);
        backButton.setVisibility(View.VISIBLE);

        loadingLayout = (FrameLayout) this.findViewById(R.id.manbu_LoadingBaseLayout);

        progressBar = (ProgressBar) loadingLayout.findViewById(R.id.manbu_ProgressBar);
        refreshButton = (Button) loadingLayout.findViewById(R.id.manbu_RefreshBtn);


        actionBarView = actionBar.findViewById(R.id.manBu_ActionBar);

        // Must come after refreshButton is found, or the listener would be stored but not
        // attached.
        bindRefreshAction();
    }


    public void onInitData() {
    }

    public void setDateValidation(boolean isCheckDate) {
        checkDate = isCheckDate;
    }

    private boolean checkDate = false;

    public int year, month, day;
    /**
     * The picker reports a 0-based month. When checkDate is set, the values are formatted unpadded
     * (month 2, day 5 gives year-3-5) for DateUtils.isInvalidDate. A rejected date posts an error
     * toast through handler and leaves the stored year, month and day unchanged.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            boolean skip = false;
            if (checkDate == true) {
                // 检查合法性
                String dateStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                boolean bool = DateUtils.isInvalidDate(dateStr);
                if (bool) {
                    DialogManager.sendHandlerMessage(handler, "您选择的日期不正确", msgToast);
                    skip = true;
                }
            }
            if (skip == false) {
                SlidingBaseFragmentActivity.this.year = year;
                SlidingBaseFragmentActivity.this.month = month;
                SlidingBaseFragmentActivity.this.day = dayOfMonth;
                updateDateText();
            }

        }

    };

    private EditText dateEdit;


    /**
     * Toggles the whole loading overlay, then sets the progress bar to visible whatever visibility
     * was passed.
     */
    public void setLoadingVisibility(int visibility) {
        if (loadingLayout != null)
            loadingLayout.setVisibility(visibility);
        setProgressVisibility(View.VISIBLE);
    }

    public void setRefreshText(String text) {
        if (refreshButton != null)
            refreshButton.setText(text);
    }

    public void setActionBarBackground(int drawableId) {
        if (actionBarView != null) {
            actionBarView.setBackgroundDrawable(getResources().getDrawable(drawableId));
        }
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setDateText(String text) {
        if (dateText != null) {
            dateText.setText(text);
            dateText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Loading look: transparent button background, loading text in the default color, spinner
     * shown.
     */
    public void showLoadingState() {
        setRefreshBackground(getResources().getDrawable(R.drawable.transparent));
        setRefreshText("拼命加载中。。。");
        setRefreshTextColor(getResources().getColor(R.color.manbuDefaultTextColor));
        setProgressVisibility(View.VISIBLE);
    }

    public void setDateTextColor(int color) {
        if (dateText != null) {
            dateText.setTextColor(color);
        }
    }

    /**
     * A null or empty string is ignored, and a parse exception is swallowed, leaving the previous
     * values. Only the fields change; updateDateText must be called to show them.
     */
    public void setDateFromString(String date) {
        if (!TextUtils.isEmpty(date)) {
            Date date2 = null;
            try {
                date2 = DateUtils.parseDate(date);
                Calendar instance = Calendar.getInstance();
                instance.setTime(date2);
                year = instance.get(Calendar.YEAR);
                month = instance.get(Calendar.MONTH);
                day = instance.get(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {

            }
        }


    }



    public void setRefreshTextColor(int color) {
        if (refreshButton != null)
            refreshButton.setTextColor(color);
    }

    public void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    private Button refreshButton;
    private FrameLayout loadingLayout;
    private ProgressBar progressBar;
    private View actionBarView = null;
    public boolean paused = false;


    public static int dpToPx(Context context, float dp) {
        float px = dp * (context.getResources().getDisplayMetrics().density);//(dpi/160)
        return (int) (px + 0.5f);
    }

    /**
     * Any refresh-button click switches the overlay to the loading look; a subclass can replace
     * this by calling setRefreshListener again.
     */
    public void bindRefreshAction() {
        setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示加载状态
                showLoadingState();
            }
        });

    }

    /**
     * Converts the 0-based month and zero-pads month and day to two digits: month 2 and day 7 give
     * the suffix "-03-07".
     */
    public void updateDateText() {
        String dateStr = year + "-" + ((month + 1 < 10) ? ("0" + (month + 1)) : (month + 1)) + "-"
                + ((day < 10) ? ("0" + day) : day);
        dateEdit.setText(dateStr);
    }


    /**
     * Empty look: spinner hidden, not-found message in the default color on a transparent
     * background.
     */
    public void showEmptyState() {
        setProgressVisibility(View.GONE);
        // 设置 text, 背景
        setRefreshText("没有找到相关的信息~");
        setRefreshTextColor(getResources().getColor(R.color.manbuDefaultTextColor));
        setRefreshBackground(getResources().getDrawable(R.drawable.transparent));
    }

    /**
     * Retry look: spinner hidden, white retry text on the item-click background so the button
     * reads as tappable.
     */
    public void showRetryState() {
        setProgressVisibility(View.GONE);
        setRefreshText("重试");
        setRefreshTextColor(getResources().getColor(R.color.white));
        setRefreshBackground(getResources().getDrawable(R.drawable.manbu_item_click_defaultcolor));
    }


    /**
     * Called once per id by the managed dialog mechanism; the picker starts at the stored year,
     * month and day.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case dateDialogId:
                dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
                break;
        }
        return dialog;
    }

    /**
     * Runs before each showing of the cached dialog, resyncing it with the current fields so a
     * reused dialog does not show an old date.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case dateDialogId:
                ((DatePickerDialog) dialog).updateDate(year, month, day);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Only the back view has a case; it closes the activity, and every other id falls
            // through to a no-op.
            case R.id.manbu_Back:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    public InputMethodManager inputMethodManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        // Replaces the content with the empty layout before the superclass runs its own teardown.
        setContentView(R.layout.empty_layout);
        super.onDestroy();
    }
}
