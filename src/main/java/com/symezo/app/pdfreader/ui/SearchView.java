/*
 * Builds its two children in code: a single-line input and a close button. Callers attach text
 * watchers to react to typing and call show to open the bar. The close button clears the text
 * before hiding the bar, so watchers see an empty query, and then it notifies the optional
 * listener.
 */
package com.symezo.app.pdfreader.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.symezo.app.pdfreader.R;

/**
 * A search bar: a text field and a close button. Closing clears the text, hides the bar and tells
 * the close listener.
 */
public class SearchView extends LinearLayout {

    public interface OnCloseListener {
        void onClose();
    }

    private EditText input;
    private OnCloseListener closeListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(R.string.search);
        // Width 0 with weight 1 lets the input take all the space the button leaves.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(context);
        close.setText(R.string.close);
        close.setOnClickListener(v -> {
            // Clearing the text first fires the text watchers with an empty string before the bar
            // hides.
            input.setText("");
            show(false);
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
        addView(close);
    }

    public void show(boolean visible) {
        // GONE also frees the bar's space in the layout, unlike INVISIBLE.
        setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            input.requestFocus();
        }
    }

    public void addTextWatcher(TextWatcher watcher) {
        input.addTextChangedListener(watcher);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null removes it.
     */
    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }
}
