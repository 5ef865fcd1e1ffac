package com.raldeza.UBOT.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.raldeza.UBOT.R;

import app.dialog.ListDialog;
import app.dialog.ListDialog.ListItemListener;

import java.util.List;

/**
 * Modal dialogs with the app icon. The OK and Cancel captions are fixed.
 */
public class DialogHelper {

    // Consumes every key except HOME so the dialog cannot be dismissed by keys.
    private static DialogInterface.OnKeyListener backKeyFilter = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_HOME) {
                return false;
            }
            return true;
        }
    };

    /**
     * One OK button. It is not cancelable and all keys except HOME are consumed, so only the
     * button closes it.
     */
    public static void showMessageDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder aletBuilder = new AlertDialog.Builder(context);
        aletBuilder.setTitle(title);
        aletBuilder.setIcon(R.drawable.icon);
        aletBuilder.setMessage(message);
        aletBuilder.setPositiveButton("確定", listener);
        aletBuilder.setOnKeyListener(backKeyFilter);
        aletBuilder.setCancelable(false);
        aletBuilder.show();
    }

    /**
     * Only setCancelable(false) applies here. backKeyFilter is not installed on this dialog.
     */
    public static void showListDialog(Context context, String title, List<String> items, ListItemListener listener) {
        AlertDialog dialog = new ListDialog(context, items, listener);
        dialog.setTitle(title);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The same listener gets both buttons. Tell them apart by the which argument (BUTTON_POSITIVE
     * or BUTTON_NEGATIVE).
     */
    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder aletBuilder = new AlertDialog.Builder(context);
        aletBuilder.setTitle(title);
        aletBuilder.setIcon(R.drawable.icon);
        aletBuilder.setMessage(message);
        aletBuilder.setPositiveButton("確定", listener);
        aletBuilder.setNegativeButton("取消", listener);
        aletBuilder.setOnKeyListener(backKeyFilter);
        aletBuilder.setCancelable(false);
        aletBuilder.show();
    }

}
