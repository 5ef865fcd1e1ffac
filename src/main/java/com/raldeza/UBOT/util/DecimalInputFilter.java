/*
 * Limits an EditText to a decimal number with at most a given count of integer and decimal digits.
 * As an InputFilter it rejects edits that would go past either limit. As a TextWatcher it records
 * the text before each change and clears the field when deleting the decimal point merges the
 * digits past the integer limit. attachTo installs both roles and replaces any existing filters.
 */
package com.raldeza.UBOT.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

public class DecimalInputFilter implements InputFilter, TextWatcher {

    private final int maxIntegerDigits;
    private final int maxDecimalDigits;

    private String previousText;

    public DecimalInputFilter(int maxIntegerDigits, int maxDecimalDigits) {
        this.maxIntegerDigits = maxIntegerDigits;
        this.maxDecimalDigits = maxDecimalDigits;
    }

    public DecimalInputFilter attachTo(EditText editText) {
        editText.setFilters(new InputFilter[] {this});
        editText.addTextChangedListener(this);

        return this;
    }

    @Override
    public void afterTextChanged(Editable txt) {
        if (previousText.contains(".") && !txt.toString().contains(".")) {
            if (txt.length() > maxIntegerDigits) {
                // With limits (3, 2), deleting the point from "123.4" leaves "1234", which has 4
                // digits, so the field empties.
                txt.clear(); // Removing the decimal point left too many integer digits
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence txt, int start, int count, int after) {
        // Captured so afterTextChanged can tell whether the point was just removed.
        previousText = txt.toString();
    }

    @Override
    public void onTextChanged(CharSequence txt, int start, int before, int count) {

    }

    @Override
    public CharSequence filter(CharSequence prompt, int pstart, int pend, Spanned txt, int dstart, int dend) {
        int txtLength = txt.length();
        int suffixLength = 0;
        int digitLength = txtLength;
        // Lengths are measured on the text before the edit, so "12.34" gives digitLength 2 and
        // suffixLength 2.
        int indexOfDecPt = txt.toString().indexOf(".");
        if (indexOfDecPt >= 0) {
            suffixLength = digitLength - (indexOfDecPt + 1);
            digitLength = indexOfDecPt;
        }

        if (prompt.equals(".")) {
            // A second decimal point is rejected by returning ""; returning null keeps the typed
            // point.
            return indexOfDecPt >= 0 ? "" : null;
        } else if (indexOfDecPt >= 0 && dend > indexOfDecPt) {
            if (suffixLength >= maxDecimalDigits) {
                return "";
            }
        } else if (digitLength >= maxIntegerDigits) {
            return "";
        }

        return null; // Accept the change
    }
}
