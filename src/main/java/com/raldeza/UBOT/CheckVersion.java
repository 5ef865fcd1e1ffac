/*
 * Decides, from version-check results in the launching intent's extras, whether to demand an
 * update, offer one, or go straight to MainFrame. The installed versionName is compared with the
 * extras' Version, and when it is older, UpdateType picks the path. All dialog buttons share one
 * listener, which opens the app-store page or starts MainFrame with StartType 1 and then closes
 * this activity. Exceptions take the same route to MainFrame.
 */
package com.raldeza.UBOT;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

public class CheckVersion extends Activity {

    /**
     * onCreate replaces this with the intent's extras before checkUpdate reads it.
     */
    private Bundle extras = new Bundle();

    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            // Negative is the update button; positive is the enter or confirm button. Any other
            // button returns early, so the activity stays open.
            switch (which) {

                case Dialog.BUTTON_NEGATIVE: {
                    openMarket();
                    break;
                }

                case Dialog.BUTTON_POSITIVE: {
                    Intent intent = new Intent(CheckVersion.this, MainFrame.class);
                    intent.putExtra("StartType", 1);
                    startActivity(intent);
                    break;
                }

                default:
                    return;
            }

            CheckVersion.this.finish();

        }
    };

    /**
     * Returns true when v1 >= v2, compared part by part as numbers and decided at the first
     * difference. "5.3.0" against "5.2.9" decides at index 1 (3 > 2) and returns true. Setting i
     * past the end is what ends the loop early.
     */
    private boolean isVersionAtLeast(String v1, String v2) {

        boolean bRet = true;
        String[] tempv1 = v1.split("\\.");
        String[] tempv2 = v2.split("\\.");

        for (int i = 0; i < tempv1.length; i++) {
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

    private void checkUpdate() {

        try {

            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            AlertDialog.Builder builder = null;
            String message = extras.getString("Message");
            int updatetype;

            // A missing StatusCode or extras throws here. The catch below goes on to MainFrame,
            // and no dialog appears.
            if (extras.getString("StatusCode").equals("0000")) {

                if (false == isVersionAtLeast(version, extras.getString("Version"))) {

                    updatetype = Integer.parseInt(extras.getString("UpdateType"));

                    // 0 shows a non-cancelable dialog with only the update button. 1 adds the
                    // enter button. 2 skips the dialog and continues. Any other value leaves
                    // builder null, so nothing is shown and the activity stays.
                    switch (updatetype) {

                        case 0: {

                            builder = new AlertDialog.Builder(this).setTitle("提示訊息").setMessage(message).setCancelable(false)
                                    .setNegativeButton("更新APP", dialogListener);

                            break;
                        }

                        case 1: {

                            builder = new AlertDialog.Builder(this).setTitle("提示訊息").setMessage(message).setCancelable(false)
                                    .setNegativeButton("更新APP", dialogListener).setPositiveButton("進入APP", dialogListener);
                            break;
                        }

                        case 2: {
                            Intent intent = new Intent(this, MainFrame.class);
                            intent.putExtra("StartType", 1);
                            startActivity(intent);
                            finish();
                            break;
                        }

                    }

                } else {
                    Intent intent = new Intent(this, MainFrame.class);
                    intent.putExtra("StartType", 1);
                    startActivity(intent);
                    finish();
                }

            } else {
                builder = new AlertDialog.Builder(this).setTitle("錯誤訊息").setMessage(message).setCancelable(false).setPositiveButton("確認",
                        dialogListener);

            }

            if (builder != null) {
                builder.show();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The listener ignores its dialog argument, so null plus BUTTON_POSITIVE reuses its
            // path: start MainFrame, then finish.
            dialogListener.onClick(null, Dialog.BUTTON_POSITIVE);
            return;
        } catch (Exception e2) {
            e2.printStackTrace();
            dialogListener.onClick(null, Dialog.BUTTON_POSITIVE);
            return;
        }

    }

    protected void openMarket() {

        try {
            // startActivity throws ActivityNotFoundException when nothing handles the market
            // scheme. The web store URL is then opened instead.
            openUrl("market://details?id=com.raldeza.UBOT");
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            openWebMarket();
        }

    }

    protected void openUrl(String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);

    }

    protected void openWebMarket() {
        openUrl("https://market.android.com/details?id=com.raldeza.UBOT");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // extras is read before super.onCreate. The no-title feature must be requested before any
        // content is set.
        extras = getIntent().getExtras();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        checkUpdate();
    }

}
