/*
 * Runs the startup splash: it plays a loading animation, then sends the user to PermissionsPage
 * or, on a connected network, checks the app version with the server. After that it downloads
 * full-screen ad records into the MainAdvertisingPhotoDAO table and opens UBOT_AD_Main. Control
 * goes onCreate → checkForUpdate → startUpdateCheck (AsyncTask) → an update dialog or
 * loadAdvertisements (AsyncTask) → callback.onValueChanged(0) → openMainAd. Failures are posted as
 * message codes to the UBOTHandler rather than thrown. The "SharereferenceName" preferences hold
 * the Status flag that gates this flow and the most recent ad ID.
 */
package com.raldeza.UBOT;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BriviZo.MainAdvertisingPhotoDAO;
import com.TorvoRix.UBOTHandler;
import com.application.UBOTApplication;
import com.raldeza.UBOT.net.XmlResponse;
import com.raldeza.UBOT.net.request.LoginAdRequest;
import com.raldeza.UBOT.net.request.RecordData;
import com.raldeza.UBOT.net.request.VersionCheckRequest;

import java.util.List;

import mma.security.component.diagnostics.Debug;

import org.jdom.Element;

public class MainFrame extends Activity implements OnValueListener {

    private static String TAG = MainFrame.class.getSimpleName();
    /**
     * Set in onCreate to the most recently created MainFrame and not cleared here, so getInstance
     * returns null only before the first onCreate.
     */
    private static MainFrame instance = null;
    private UBOTHandler handler;
    private ImageView animationImage = null;
    private AnimationDrawable animation = null;
    /**
     * Set to this in onCreate. The ad task reports its completion through it.
     */
    private OnValueListener callback = null;
    /**
     * Both tasks are kept in fields so onDestroy can cancel them.
     */
    private AsyncTask<Void, Void, Bundle> updateTask = null;
    private AsyncTask<Void, Void, Void> adTask = null;
    /**
     * Filled in by checkForUpdate. If that lookup failed it stays null, and the update task then
     * throws and reports the error.
     */
    private PackageInfo packageInfo = null;

    /**
     * Negative is the update button: open the app-store page and finish. Positive, the enter
     * button, goes on to the ad download as though no update were needed.
     */
    DialogInterface.OnClickListener updateDialogListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {

            switch (which) {

                case Dialog.BUTTON_NEGATIVE: {
                    openMarket("com.raldeza.UBOT");
                    finish();
                    break;
                }

                case Dialog.BUTTON_POSITIVE: {
                    loadAdvertisements();
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Returns true when v1 >= v2, deciding at the first differing numeric part. Only parts present
     * in both are walked, so a non-numeric part throws.
     */
    private boolean isVersionAtLeast(String v1, String v2) {

        boolean bRet = true;
        String[] tempv1 = v1.split("\\.");
        String[] tempv2 = v2.split("\\.");

        // "5.2.1" against "5.3" decides at index 1 (2 < 3) and returns false, meaning an update is
        // due.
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

    static String getTag() {
        return TAG;
    }

    @SuppressWarnings({ "unchecked", "unused" })
    private void startUpdateCheck() {

        updateTask = new AsyncTask<Void, Void, Bundle>() {

            // Read on the UI thread in onPostExecute. False means doInBackground has already
            // posted the error message.
            boolean succeeded = false;

            protected Bundle doInBackground(Void... params) {
                Bundle bundle = new Bundle();

                try {
                    String version = packageInfo.versionName;
                    VersionCheckRequest versionCheckRequest = new VersionCheckRequest(version);
                    XmlResponse response = versionCheckRequest.send();
                    succeeded = true;
                    Element text = response.getText();
                    // Message and StatusCode are stored whatever the status. The other fields are
                    // stored only when the status is "0000".
                    bundle.putString("Message", text.getChildText("Message"));
                    String statusCode = response.getHeader().getChildText("StatusCode");
                    bundle.putString("StatusCode", statusCode);
                    if (statusCode.equals("0000")) {
                        bundle.putString("Version", text.getChildText("Version"));
                        bundle.putString("UpdateType", text.getChildText("UpdateType"));
                        bundle.putString("Timeout", text.getChildText("Timeout"));
                        bundle.putString("Message", text.getChildText("Message"));
                    }
                } catch (Exception e) {
                    // Any failure, including a null packageInfo or a missing header, posts
                    // EXCEPTION_SOCKET_ON_CHANGE_PAGE from this background thread. The partly
                    // filled bundle is still returned.
                    Debug.WriteLine(getTag(), e.toString());
                    succeeded = false;
                    Message msg = new Message();
                    msg.what = UBOTHandler.EXCEPTION_SOCKET_ON_CHANGE_PAGE;
                    handler.sendMessage(msg);
                }

                return bundle;
            }

            protected void onPostExecute(Bundle bundle) {

                // The failure was already reported in doInBackground, so nothing more is done.
                if (!succeeded) {
                    return;
                }

                // Stays null on the normal path. Any branch that creates it has the error code
                // posted at the end.
                Message msg = null;

                if (bundle == null) {
                    msg = new Message();
                } else {

                    String version = bundle.getString("Version");
                    String timeout = bundle.getString("Timeout");

                    if (bundle == null) {
                        return;
                    }

                    try {

                        String localVersion = packageInfo.versionName;

                        // Timeout arrives in seconds and is stored in milliseconds: "30" becomes
                        // 30000 in AppUtils.pendingCount. A missing or empty value leaves the old
                        // setting.
                        if (timeout != null && !timeout.equals("")) {
                            AppUtils.pendingCount = Integer.valueOf(timeout) * 1000;
                        }

                        // With a status other than "0000", Version is absent, so this comparison
                        // throws and the catch turns it into the error message.
                        if (!isVersionAtLeast(localVersion, version)) {

                            int updatetype = Integer.parseInt(bundle.getString("UpdateType"));

                            AlertDialog.Builder builder = null;

                            // 0 allows only updating. 1 also offers entering the app. 2 continues
                            // without a dialog. Any other value does nothing, and the splash stays
                            // up.
                            switch (updatetype) {

                                case 0: {

                                    builder = new AlertDialog.Builder(MainFrame.this).setTitle("提示訊息")
                                            .setMessage(bundle.getString("Message")).setCancelable(false)
                                            .setNegativeButton("更新APP", updateDialogListener);
                                    builder.show();
                                    break;
                                }

                                case 1: {

                                    builder = new AlertDialog.Builder(MainFrame.this).setTitle("提示訊息")
                                            .setMessage(bundle.getString("Message")).setCancelable(false)
                                            .setNegativeButton("更新APP", updateDialogListener)
                                            .setPositiveButton("進入APP", updateDialogListener);
                                    builder.show();
                                    break;
                                }

                                case 2: {
                                    loadAdvertisements();
                                    break;
                                }
                                default:
                                    break;
                            }

                        } else {
                            loadAdvertisements();
                        }

                    } catch (Exception e) {
                        // Any parse or comparison failure creates msg, so the error is posted
                        // below.
                        Debug.WriteLine(getTag(), e.toString());
                        msg = new Message();
                    }

                }

                if (msg != null) {
                    msg.what = UBOTHandler.EXCEPTION_SOCKET_ON_CHANGE_PAGE;
                    handler.sendMessage(msg);
                }

            }

        }.execute();

    }

    public static MainFrame getInstance() {
        return instance;
    }

    private void openMainAd() {
        // CLEAR_TOP with SINGLE_TOP reuses an existing UBOT_AD_Main in the task and removes the
        // activities above it, instead of stacking a new copy.
        Intent intent = new Intent(this, UBOT_AD_Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Stops the splash animation before this activity finishes.
        animation.stop();
        finish();
    }

    private void loadAdvertisements() {

        SharedPreferences sharereference = getSharedPreferences("ADMain_preference", 0);

        adTask = new AsyncTask<Void, Void, Void>() {

            protected Void doInBackground(Void... params) {

                try {

                    String strADID = "";
                    String strADModifyTime = "";

                    MainAdvertisingPhotoDAO adtable = new MainAdvertisingPhotoDAO(MainFrame.this);
                    List<RecordData> RecordList = adtable.readAll();

                    // 回應給server所以一次上傳全部所有的ad首頁id
                    if (RecordList.size() == 0) {
                        strADID = "";
                        strADModifyTime = "";
                    } else {
                        // Both lists are built in the same order, so position n in each belongs to
                        // one record. Records (A1, t1) and (A2, t2) give "A1,A2" and "t1,t2". An
                        // empty table sends two empty strings.
                        for (int i = 0; i < RecordList.size(); i++) {
                            String strADIDTemp = RecordList.get(i).getName();
                            String strADModifyTimeTemp = RecordList.get(i).getTag();

                            if (i == 0) {
                                strADID = String.format("%s", strADIDTemp);
                            } else {
                                strADID = String.format("%s,%s", strADID, strADIDTemp);
                            }

                            if (i == 0) {
                                strADModifyTime = String.format("%s", strADModifyTimeTemp);
                            } else {
                                strADModifyTime = String.format("%s,%s", strADModifyTime, strADModifyTimeTemp);
                            }
                        }

                    }

                    LoginAdRequest loginAdRequest = new LoginAdRequest(strADID, strADModifyTime);
                    final XmlResponse resp = loginAdRequest.send();
                    Element text = null;

                    // 判斷狀態碼
                    String StatusCode = resp.getHeader().getChildText("StatusCode");
                    // A status other than "0000" returns here without posting any error, and
                    // onPostExecute still runs.
                    if (!StatusCode.equals("0000")) {
                        return null;
                    }

                    // 解析全螢幕廣告的資料並儲存至內部資料庫
                    text = resp.getText();
                    List<Element> tlist = text.getChildren("RECORD");
                    // Each RECORD gets its own RecordData, which is inserted within the loop.
                    for (Element mRecord : tlist) {
                        RecordData recordData = new RecordData();

                        String ADId = mRecord.getChildTextTrim("ADId");
                        String Detail = mRecord.getChildTextTrim("Detail");
                        String DetailType = mRecord.getChildTextTrim("DetailType");
                        String InfoButton = mRecord.getChildTextTrim("InfoButton");
                        String InfoButton2 = mRecord.getChildTextTrim("InfoButton2");
                        String MemberLogin = mRecord.getChildTextTrim("MemberLogin");
                        String ModifyTime = mRecord.getChildTextTrim("ModifyTime");
                        String imageData = mRecord.getChildTextTrim("ADImageData");
                        // getBytes() with no argument encodes the element's text in the platform
                        // default charset. A RECORD without ADImageData gives null here, and the
                        // resulting exception ends the loop in the catch.
                        byte[] imageByte = imageData.getBytes();

                        // The setter names don't match what they hold: Detail goes into phone,
                        // DetailType into address, InfoButton into email, InfoButton2 into remark,
                        // MemberLogin into imageUrl and ModifyTime into tag.
                        recordData.setName(ADId);
                        recordData.setPhone(Detail);
                        recordData.setAddress(DetailType);
                        recordData.setEmail(InfoButton);
                        recordData.setRemark(InfoButton2);
                        recordData.setImageUrl(MemberLogin);
                        recordData.setTag(ModifyTime);
                        recordData.setImage(imageByte);

                        SharedPreferences sharereference = getSharedPreferences("SharereferenceName", 0);
                        SharedPreferences.Editor editor = sharereference.edit();
                        // Rewritten for every record, so after the loop AD_ID holds the last
                        // record's ADId, whether or not that record was inserted.
                        editor.putString("AD_ID", mRecord.getChildTextTrim("ADId"));
                        editor.commit();

                        // RecordData的image有值表示此資料為有更新過的image且有寫入資料庫
                        // 否則只有更新columns為空白,image也為空白,那就不寫入資料庫
                        if (recordData.getImage() != null && recordData.getImage().length != 0) {
                            adtable.insert(recordData);
                        }

                    }

                } catch (Exception e) {
                    // The error is posted to the handler, but the method still returns normally,
                    // so onPostExecute fires.
                    Message msg = new Message();
                    msg.what = UBOTHandler.EXCEPTION_SOCKET_ON_CHANGE_PAGE;
                    handler.sendMessage(msg);
                }

                return null;
            }

            protected void onPostExecute(Void result) {
                // Runs after success, after a non-"0000" status and after a caught failure alike,
                // so the main ad page opens in each case. Only cancellation in onDestroy stops it,
                // because a cancelled AsyncTask skips onPostExecute.
                callback.onValueChanged(0);
            }

        }.execute();

    }

    public void checkForUpdate() {

        // With no active network, EXCEPTION_SOCKET_ON_HOME is posted and the version check is
        // skipped.
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) {
            try {
                // Both phases of the update task read packageInfo.
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (Exception e) {
                Debug.WriteLine(TAG, e.toString());
            }
            startUpdateCheck();
        } else {
            Message msg = new Message();
            msg.what = UBOTHandler.EXCEPTION_SOCKET_ON_HOME;
            handler.sendMessage(msg);
        }

    }

    /**
     * 檢查廣告是否已下載結束,如果成功則切換到廣告頁面
     * 
     * @param status
     */
    @Override
    public void onValueChanged(int status) {
        // Only status 0 is acted on; other values are ignored.
        if (status == 0) {
            openMainAd();
        }
    }

    protected void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    protected void openMarket(String apppackage) {
        try {
            // startActivity throws ActivityNotFoundException when nothing handles the market
            // scheme. The web store URL is then tried.
            openUrl("market://details?id=" + apppackage);
        } catch (ActivityNotFoundException anfe) {
            Debug.WriteLine(TAG, anfe.toString());
            openWebMarket(apppackage);
        }
    }

    protected void openWebMarket(String apppackage) {
        openUrl("https://market.android.com/details?id=" + apppackage);
    }

    public String getPreference(String strKey) {
        SharedPreferences sharereference = getSharedPreferences("SharereferenceName", 0);
        // A missing key reads as "", which never equals the Status value that onCreate checks for.
        return sharereference.getString(strKey, "");
    }

    /**
     * Stores the Status value that onCreate compares with "PermisionDescriptionPageInvisible".
     */
    public void setStatus(String Status) {
        SharedPreferences sharereference = getSharedPreferences("SharereferenceName", 0);
        SharedPreferences.Editor editor = sharereference.edit();
        editor.putString("Status", Status);
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first, so getInstance works during the rest of startup.
        instance = this;
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main);

        // Screen metrics must be set before the margin below reads AppUtils.screenHeight.
        AppUtils.initScreenMetrics(this);
        TextView versionDesc = (TextView) findViewById(R.id.AppVersion);
        versionDesc.setText(String.format("Ver %s", "5.3.0"));

        animationImage = (ImageView) findViewById(R.id.amin1);
        // The animation is not started here. onWindowFocusChanged starts it once the window has
        // focus.
        animation = (AnimationDrawable) animationImage.getDrawable();
        handler = new UBOTHandler(this);
        callback = this;

        RelativeLayout titleLayout1 = (RelativeLayout) findViewById(R.id.dog_pos);

        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) titleLayout1.getLayoutParams();
        // The bottom margin is the screen height divided by 2.9, truncated: 1920 / 2.9 ≈ 662.07,
        // giving 662 pixels.
        parms.setMargins(0, 0, 0, (int) (AppUtils.screenHeight / 2.9));
        titleLayout1.setLayoutParams(parms);
        String status = getPreference("Status");

        int nVerCode = UBOTApplication.getVersionCode(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The version check runs only when this build's version code is not above the stored
        // VersionKey and Status holds exactly that flag value. On first launch VersionKey reads as
        // the default 0, so a version code of 10 opens PermissionsPage and stores 10. Later
        // launches still need Status to be set before the check runs.
        if (nVerCode <= prefs.getInt("VersionKey", 0)
                && status.equals("PermisionDescriptionPageInvisible")) {
            checkForUpdate();
        } else {

            Intent intent = new Intent();
            intent.setClass(this, PermissionsPage.class);
            startActivity(intent);
            // VersionKey is written after startActivity, and this activity is not finished, so it
            // stays behind PermissionsPage.
            prefs.edit().putInt("VersionKey", nVerCode).commit();
        }

    }

    @Override
    protected void onDestroy() {
        // cancel(true) also interrupts a running doInBackground. A cancelled task never reaches
        // onPostExecute, so no dialog or ad page opens after destruction.
        if (updateTask != null) {
            updateTask.cancel(true);
            updateTask = null;
        }
        if (adTask != null) {
            adTask.cancel(true);
            adTask = null;
        }
        super.onDestroy();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Looks up the view and drawable again if they are null. start is called on every
            // focus gain.
            if (animationImage == null) {
                animationImage = (ImageView) findViewById(R.id.amin1);
            }
            if (this.animation == null) {
                animation = (AnimationDrawable) this.animationImage.getDrawable();
            }
            this.animation.start();
        }
    }

}
