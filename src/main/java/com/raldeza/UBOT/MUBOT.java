/*
 * Adds a version check to UBOT, run in onCreate after the superclass has set itself up. The call
 * to send waits for the server's response before onCreate goes on. If the installed version is
 * current, or anything fails, onCreate ends without a dialog and UBOT's own setup stands. In the
 * dialogs shown, only the update button does more than close the dialog: it opens the app-store
 * page and finishes.
 */
package com.raldeza.UBOT;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.raldeza.UBOT.net.XmlResponse;
import com.raldeza.UBOT.net.request.VersionCheckRequest;

import org.jdom.Element;

public class MUBOT extends UBOT {

    /**
     * Only the negative, or update, button has an action. The neutral enter or confirm button
     * falls to default, so the dialog just closes.
     */
    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case Dialog.BUTTON_NEGATIVE:
                    openMarket();
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            // Home finishes the activity. Every other key returns true and is consumed, so Back
            // cannot dismiss a dialog that carries this listener.
            switch (keyCode) {
                case KeyEvent.KEYCODE_HOME:
                    finish();
                    return false;

            }

            return true;
        }

    };

    /**
     * Same comparison as elsewhere: true when v1 >= v2, deciding at the first differing numeric
     * part. Only parts present in both are walked.
     */
    private boolean isVersionAtLeast(String v1, String v2) {

        boolean bRet = true;
        String[] tempv1 = v1.split("\\.");
        String[] tempv2 = v2.split("\\.");

        // "5.3" against "5.3.1" walks two equal parts and returns true.
        for (int i = 0; i < tempv1.length && i < tempv2.length; i++) {
            if (Integer.parseInt(tempv1[i]) > Integer.parseInt(tempv2[i])) {
                bRet = true;
                i = tempv1.length + 1;

            } else if (Integer.parseInt(tempv1[i]) < Integer.parseInt(tempv2[i])) {
                bRet = false;
                i = tempv1.length + 1;
            }
        }

        return bRet;

    }

    protected void openUrl(String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);

    }

    protected void openMarket() {
        try {
            openUrl("market://details?id=com.raldeza.UBOT");
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            openWebMarket();
        }
    }

    protected void openWebMarket() {
        openUrl("https://market.android.com/details?id=com.raldeza.UBOT");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        try {

            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            VersionCheckRequest versionCheckRequest = new VersionCheckRequest(version);
            XmlResponse response = versionCheckRequest.send();
            Element text = response.getText();

            AlertDialog.Builder builder = null;
            String message = text.getChildText("Message");
            int updatetype;

            if (response.getHeader().getChildText("StatusCode").equals("0000")) {

                // The server's Version is trimmed so whitespace around the XML text doesn't reach
                // parseInt.
                if (false == isVersionAtLeast(version, text.getChildText("Version").trim())) {

                    updatetype = Integer.parseInt(text.getChildText("UpdateType"));

                    // UpdateType values other than 0 and 1 show nothing.
                    switch (updatetype) {

                        case 0: {

                            builder = new AlertDialog.Builder(this).setTitle("提示訊息").setMessage(message)
                                    .setNegativeButton("更新APP", dialogListener);
                            // Only the update-only dialog gets keyListener. The type 1 dialog
                            // keeps the default Back behaviour and stays cancelable.
                            builder.setOnKeyListener(keyListener);
                            builder.show();
                            break;
                        }

                        case 1: {

                            builder = new AlertDialog.Builder(this).setTitle("提示訊息").setMessage(message)
                                    .setNegativeButton("更新APP", dialogListener).setNeutralButton("進入APP", dialogListener);
                            builder.show();
                            break;
                        }

                        default:
                            break;
                    }

                } else {

                    // When the app is up to date, onCreate ends here with no dialog.
                    return;

                }

            } else {
                builder = new AlertDialog.Builder(this).setTitle("錯誤訊息").setMessage(text.getChildText("Message"))
                        .setNeutralButton("確認", dialogListener);
                builder.show();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

}
