/*
 * The length filter is both the input limit and the point where entry is complete. getMaxDigits
 * reads the limit back from the filters, and the text watcher compares each new length with it.
 * The text colour captured at construction is what setError(false) restores.
 */
package com.fennotro.bank.dailycollection.system.pin_entry_edit_text;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text for a fixed number of PIN digits (its maxLength, 4 when none is set). When the last
 * digit is typed it tells its OnPinEnteredListener; setError(true) marks the entry as wrong until
 * the text changes.
 */
public class PinEntryEditText extends AppCompatEditText {

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }

    private OnPinEnteredListener listener;
    private final int normalColor;

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read before any error colour is applied, so it is the colour from the layout or theme.
        normalColor = getCurrentTextColor();
        // No LengthFilter came from the attributes, so a 4-character limit is set; setFilters
        // replaces the whole filter array.
        if (getMaxDigits() == Integer.MAX_VALUE) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, deleting included, clears the error look.
                setError(false);
                // Fires each time the length reaches the limit, for example on the 4th of 4
                // digits; deleting one and typing again fires again with the new text.
                if (listener != null && s.length() == getMaxDigits()) {
                    listener.onPinEntered(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private int getMaxDigits() {
        for (InputFilter filter : getFilters()) {
            // The first LengthFilter found sets the limit.
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        // Means no limit; the constructor treats it as the not-set marker.
        return Integer.MAX_VALUE;
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.listener = listener;
    }

    public void setError(boolean error) {
        setTextColor(error ? Color.RED : normalColor);
        // The activated state lets a state-list background show the error too.
        setActivated(error);
    }
}
