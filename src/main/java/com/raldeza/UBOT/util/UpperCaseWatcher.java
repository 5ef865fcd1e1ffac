package com.raldeza.UBOT.util;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class UpperCaseWatcher implements TextWatcher {
    private String text;
    /**
     * Binds to the Looper of the creating thread, so the watcher must be built on the UI thread.
     */
    private Handler handler = new Handler();
    Runnable uppercaseTask = new Runnable() {
        @Override
        public void run() {
            // setText re-enters onTextChanged. The text no longer has a-z, so nothing is posted
            // again.
            editText.setText(text.toUpperCase());
            editText.setSelection(text.length());
        }
    };

    private EditText editText;

    public UpperCaseWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The latest text is kept for the delayed task, which always writes the newest value.
        text = editText.getText().toString();

        for (int k = 0; k < text.length(); k++) {
            // 判斷字串是否含有小寫英文字母 (a-z)
            if (text.charAt(k) - 0 >= 97 && text.charAt(k) - 0 <= 122) {
                // 等300ms後再轉為大寫
                handler.postDelayed(uppercaseTask, 300);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
