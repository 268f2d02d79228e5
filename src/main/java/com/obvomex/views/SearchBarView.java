/*
 * Lays out a single-line text field that fills the width the button beside it leaves, and routes
 * both the button's click and the keyboard's search action to one OnClickListener. Callers read
 * the trimmed query through getSearchViewContent and move focus in or out with setSearchAlive.
 */
package com.obvomex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search field with a button; the keyboard's search key and the button both report to the
 * listener given.
 */
public class SearchBarView extends LinearLayout {

    private final EditText input;
    private final Button button;

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        // A single line makes Enter trigger the editor action instead of inserting a newline.
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        button = new Button(context);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnKeyBoardKeyClickListener(final OnClickListener listener) {
        button.setOnClickListener(listener);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A soft-keyboard action arrives with no KeyEvent, while a hardware Enter sends
                // both a down and an up, so only the down reaches the listener, once per press;
                // the listener gets the field here and the button on a click.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    listener.onClick(v);
                }
                // Returning true consumes the action for every action ID.
                return true;
            }
        });
    }

    public String getSearchViewContent() {
        return input.getText().toString().trim();
    }

    public void setDoSearchButtonTitle(String title) {
        button.setText(title);
    }

    /** A live bar keeps the focus; a bar that is not live lets the keyboard go. */
    public void setSearchAlive(boolean alive) {
        if (alive) {
            input.requestFocus();
        } else {
            input.clearFocus();
        }
    }
}
