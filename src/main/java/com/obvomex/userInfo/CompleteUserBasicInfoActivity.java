/*
 * A single-field editor. A caller stores the TextView to update through setSourceView, can add a
 * TextEditListener, and starts the activity with the extras "actionbarTitle", "indicate" and
 * "value". onCreate reads those extras, configures the EditText for the field type, hangs a
 * watcher on the source view and opens the keyboard. When the back button is tapped, the trimmed
 * text is written into the source view, which triggers the watcher and so the listener, and then
 * the activity finishes. The source view and the listener are static, so every instance shares
 * them and they stay set until replaced.
 */
package com.obvomex.userInfo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CompleteUserBasicInfoActivity extends SlidingBaseFragmentActivity {
    /**
     * Must be set before onCreate, because setClickListeners attaches a watcher to it without a
     * null check.
     */
    public static TextView sourceView = null;
    /**
     * Called with true after every change to sourceView's text, including the one made on back.
     */
    static TextEditListener textListener;
    private EditText editText = null;

    private String actionBarTitle = null;
    private String fieldType = null;
    private String initialValue = null;
    /**
     * Runs after 300 ms on a Timer thread, so the field is attached and focused before the
     * keyboard is requested. "open" shows it with SHOW_FORCED; any other text hides it.
     */
    public static void toggleSoftInput(final EditText paramEditText, final String paramString) {
        // A new Timer is made per call. Cancelling it inside run ends its thread after the single
        // scheduled task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager localInputMethodManager = (InputMethodManager) paramEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (paramString.equals("open"))
                    localInputMethodManager.showSoftInput(paramEditText, InputMethodManager.SHOW_FORCED);
                else
                    localInputMethodManager.hideSoftInputFromWindow(paramEditText.getWindowToken(), 0);
            }
        }, 300L);
    }
    public static void setSourceView(TextView textView) {
        sourceView = textView;
    }

    public static void setTextListener(TextEditListener paramTextEditListener) {
        textListener = paramTextEditListener;
    }
    /**
     * Sets the input type and a length limit for "phoneNumber" (20), "email" (30), "address" (256)
     * and "name" (20). Any other type, such as the "text" default, keeps the layout's settings.
     * setFilters replaces any existing filters. The same EditText is returned.
     */
    public View configureEditText(String paramString, EditText paramEditText) {
        paramEditText.setSingleLine(true);
        paramEditText.requestFocus();
        paramEditText.setFocusableInTouchMode(true);
        if (paramString.equals("phoneNumber")) {
            paramEditText.setInputType(InputType.TYPE_CLASS_PHONE);

            InputFilter localInputFilter1 = new InputFilter.LengthFilter(20);
            InputFilter[] arrayOfInputFilter1 = new InputFilter[1];
            arrayOfInputFilter1[0] = localInputFilter1;
            paramEditText.setFilters(arrayOfInputFilter1);
        } else if (paramString.equals("email")) {
            // Text class with the web-email variation of InputType.
            paramEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
            InputFilter localInputFilter2 = new InputFilter.LengthFilter(30);
            InputFilter[] arrayOfInputFilter2 = new InputFilter[1];
            arrayOfInputFilter2[0] = localInputFilter2;
            paramEditText.setFilters(arrayOfInputFilter2);
        } else if (paramString.equals("address")) {
            // Text class with the postal-address variation of InputType.
            paramEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
            InputFilter localInputFilter3 = new InputFilter.LengthFilter(256);
            InputFilter[] arrayOfInputFilter3 = new InputFilter[1];
            arrayOfInputFilter3[0] = localInputFilter3;
            paramEditText.setFilters(arrayOfInputFilter3);
        } else if (paramString.equals("name")) {
            paramEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            InputFilter localInputFilter4 = new InputFilter.LengthFilter(20);
            InputFilter[] arrayOfInputFilter4 = new InputFilter[1];
            arrayOfInputFilter4[0] = localInputFilter4;
            paramEditText.setFilters(arrayOfInputFilter4);
        }
        // Set after the filters, so an initial value longer than the limit is cut to it. The
        // cursor is then placed at the end so typing appends.
        paramEditText.setText(this.initialValue);
        Editable localEditable = paramEditText.getText();
        Selection.setSelection(localEditable, localEditable.length());
        return paramEditText;
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        // The watcher is on the source view, not on the edit field, so the listener hears the
        // write made in onClick rather than each keystroke here.
        sourceView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable paramAnonymousEditable) {
                if (CompleteUserBasicInfoActivity.textListener != null)
                    CompleteUserBasicInfoActivity.textListener.onTextEdited(true);
            }

            @Override
            public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
            }

            @Override
            public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
            }
        });
    }

    /**
     * Reads the extras and builds the screen. It needs setContentView to have run so that
     * findViewById finds the field and the action bar. Missing extras fall back to the default
     * title string, "text" and an empty value.
     */
    public void applyRefreshListener() {
        this.actionBarTitle = getIntent().getStringExtra("actionbarTitle");
        this.fieldType = getIntent().getStringExtra("indicate");
        this.initialValue = getIntent().getStringExtra("value");
        if (this.actionBarTitle == null)
            this.actionBarTitle = getString(R.string.manbu_topbar_title);
        if (this.fieldType == null)
            this.fieldType = "text";
        if (this.initialValue == null)
            this.initialValue = "";
        this.editText = ((EditText) findViewById(R.id.useBasicInfoCompatEditText));
        // fieldType is never null here because of the default above, so the equals calls in
        // configureEditText cannot hit null.
        this.editText = ((EditText) configureEditText(this.fieldType, this.editText));
        RelativeLayout localRelativeLayout = (RelativeLayout) findViewById(R.id.userBasicInfoActionBar);
        initViews(localRelativeLayout);
        setTitleText(this.actionBarTitle);
        ECApplication.getInstance().addActivity(this);
        setupTouchToHideKeyboard(getWindow(), getApplicationContext());
    }
    /**
     * Depends on editText having been set by applyRefreshListener. The keyboard opens 300 ms
     * later.
     */
    public void focusInput() {
        toggleSoftInput(this.editText, "open");
    }
    @Override
    public void onClick(View paramView) {
        super.onClick(paramView);
        // Read on every click, so editText must already be set.
        String str = this.editText.getText().toString().trim();
        switch (paramView.getId()) {

            case R.id.manbu_Back:
                // The text is copied back before finish, so the source view and its listener
                // update while this screen is still open.
                if (sourceView != null)
                    sourceView.setText(str);
                this.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
                finish();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Order matters: the layout must exist for applyRefreshListener, which sets the editText
        // that focusInput needs.
        setContentView(R.layout.basic_info_complete_layout);
        applyRefreshListener();
        setClickListeners();
        focusInput();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The only call in this class passes true.
     */
    public interface TextEditListener {
        void onTextEdited(boolean state);

    }
}
