/*
 * Shows the customer-service home as a two-page icon grid and turns each tap into an activity
 * launch, a location-permission request or a member-area lookup. First-page taps go to
 * openServiceItem and second-page taps go to openMenuItem. The first two first-page icons first go
 * through a search-type dialog and then a permission request, whose result reaches
 * onPermissionsGranted. The member-area path encrypts the device id, sends it over the socket with
 * RefreshListTask as the follow-up, then fills a list that the ViewFlipper moves to; tapping a row
 * calls openResultDetail. The shared extras bundle carries values set in one step, such as the
 * chosen search type, into the intent started by a later step.
 */
package com.raldeza.UBOT.Services;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import app.analytics.Analytics;
import app.permission.PermissionHelper;

import com.BriviZo.SQLite;
import com.TorvoRix.Handlers.SuperMemberRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.MainTitle_ViewPager;
import com.raldeza.UBOT.My_WebView;
import com.raldeza.UBOT.MiscUtils;
import com.raldeza.UBOT.Offer.Offer_Activity_Detail_Ex;
import com.raldeza.UBOT.Offer.TextImageAdapter;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Services.ContactSet.Contact_Main;
import com.raldeza.UBOT.Services.Download.ServiceDownloadList;
import com.raldeza.UBOT.Services.MyCard.MyCard_Main;
import com.raldeza.UBOT.Services.MyFavorite.MyFavorite_Sub;
import com.raldeza.UBOT.Services.OnlineService.OnlineServicePrivacyInfo;
import com.raldeza.UBOT.Services.OnlineService.OnlineServiceWebView;
import com.raldeza.UBOT.TripleDesEncryptor;
import com.ui.widget.ViewPagerIndicator;
import com.vo.vo_SuperMemberRq;
import com.vo.vo_SuperMemberRs;
import com.vo.vo_XMLResponse;

import java.util.ArrayList;
import java.util.List;

import mma.security.component.diagnostics.Debug;

/**
 * Uses inherited members for the socket call, the message handler, the result list and the status
 * fields read below.
 */
public class Services_Main extends MainTitle_ViewPager {

    private static final String LOG_TAG = Services_Main.class.getSimpleName();

    /**
     * Stays null if SQLite.getInstance threw in initDataBase; openMenuItem case 5 then fails
     * inside its try block and shows the database error dialog.
     */
    private SQLite database;
    /**
     * Built once in onCreate and shown for first-page icons 0 and 1; the option picked decides
     * which SearchType value is written into extras.
     */
    private AlertDialog searchDialog;
    private String deviceId;           // 裝置碼
    /**
     * showNext in RefreshListTask moves this to the member-area list, and the back button set by
     * setTitleBarStatus calls showPrevious to return.
     */
    private ViewFlipper viewFlipper;
    private vo_XMLResponse selectedResult;

    /**
     * 服務主清單
     * */
    private int[] firstPageIcons = new int[]{
            R.drawable.service_00,
            R.drawable.service_01,
            R.drawable.service_06,
            R.drawable.service_download,
            R.drawable.service_04,
            R.drawable.service_online,
            R.drawable.service_pray,
            R.drawable.service_07,
            R.drawable.service_realty
    };

    /**
     * Six icons for the second page; their tap positions 0 to 5 are handled by openMenuItem.
     */
    private int[] secondPageIcons = new int[]{
            R.drawable.service_02,
            R.drawable.service_03,
            R.drawable.service_05,
            R.drawable.service_08,
            R.drawable.service_ubman,
            R.drawable.service_member
    };

    /**
     * Remembers which of first-page icons 0 or 1 opened the search dialog, so the dialog's click
     * can pass the same index to openServiceItem.
     */
    private int pendingItemIndex = 0;
    /**
     * Shared across taps: the dialog writes SearchType here, onPermissionsGranted adds title and
     * Type, and some cases swap in a fresh Bundle, which drops earlier keys. Every launched intent
     * copies whatever this holds at that moment.
     */
    private Bundle extras = new Bundle();

    /**
     * ATM 搜尋清單
     * */
    private CharSequence[] searchOptions = {"附近搜尋", "區域搜尋"};

    /**
     * Encrypts the device id in getData with the 3DES key string read from resources.
     */
    private TripleDesEncryptor desCipher = new TripleDesEncryptor();

    /**
     * Holds the current member-area adapter so that setList and onDestroy can recycle its images
     * before it is dropped.
     */
    private TextImageAdapter listAdapter = null;

    //------------------------------------------------------------//
    /*
     xxxxx連接網路解析XXXXX
    */
    //------------------------------------------------------------//

    private void getData() { // 跟遠端要會員專區資料
        Analytics.logEvent(Analytics.EventCode.CODE_350);
        vo_SuperMemberRq rqdata = new vo_SuperMemberRq();
        // Request code "01" plus the encrypted device id form the XML body; deviceId is non-null
        // here because openMenuItem checks it before calling.
        String xmldata = rqdata.setInfo(
                "01", desCipher.encrypt(deviceId, getResources().getString(R.string.key_3DES)));

        // send socket. This will lead to vo_SuperMemberRs
        sendSocketData(xmldata, myHandler.getHandler(SuperMemberRsHandler.class),
                new RefreshListTask());
    }

    /**
     * Passed to sendSocketData as the step that follows the member-area reply; it reads
     * resultDataList, StatusCode and resultErrorDesc.
     */
    class RefreshListTask implements Runnable {
        public void run() {

            if (resultDataList.size() == 0) {
                String msg;

                // An empty list with status "0000" means the call succeeded but there are no
                // offers, so a fixed notice is shown; any other status shows the server's error
                // text instead.
                if (StatusCode.equals("0000")) {
                    msg = "目前會員專區尚無優惠活動，敬請期待。";
                } else {
                    msg = resultErrorDesc;
                }

                sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, msg);
            }

            // setList runs even for an empty list. It runs before showNext so the in-animation it
            // sets applies to the flip.
            setList();

            // update viewflipper status if successful
            if (resultDataList.size() != 0) {
                // Flips to the list and makes the back button return to the grid instead of
                // closing the screen.
                viewFlipper.showNext();
                setTitleBarStatus("會員專區");
            }

        }
    }

    private void initDataBase() {
        try {
            // A failure is only logged, which leaves database null.
            database = SQLite.getInstance(this);
        } catch (Exception e) {
            Debug.WriteLine(LOG_TAG, e.toString());
        }
    }

    //------------------------------------------------------------//
    /*
     xxxxx界面設定XXXXX
    */
    //------------------------------------------------------------//

    private void initView() { // 本頁面用到的 View 設定
        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        ViewPagerIndicator indicator = (ViewPagerIndicator) findViewById(R.id.page_indicator);

        viewFlipper = (ViewFlipper) findViewById(R.id.ServicesMain_vf);

        // 設置各頁面
        AdapterView.OnItemClickListener firstPageClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long l) {

                // Icons 0 and 1 (branches and ATMs) need a search type first; the dialog later
                // calls openServiceItem with the saved index.
                if (itemIndex == 0 || itemIndex == 1) {
                    pendingItemIndex = itemIndex;
                    // 選擇搜尋方式
                    searchDialog.show();
                } else {
                    openServiceItem(itemIndex);
                }

            }
        }; // public void onItemClick

        AdapterView.OnItemClickListener secondPageClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long l) {
                openMenuItem(itemIndex);
            }
        }; // public void onItemClick

        // The order added here is the pager order: the nine-icon page first, then the six-icon
        // menu page.
        List<View> pages = new ArrayList<>();
        pages.add(setPage(firstPageIcons, firstPageClickListener));
        pages.add(setPage(secondPageIcons, secondPageClickListener));

        viewpager.setAdapter(new MainTitle_ViewPager.ViewPagerAdapter(pages));
        indicator.setViewPager(viewpager);
        indicator.buildIndicators();
    }

    /**
     * Restores the default title and makes the back button close this activity; it undoes what
     * setTitleBarStatus sets.
     */
    private void setTitleBarReturn() { // 上方BAR 設定為返回

        final Runnable uiThreadRun = new Runnable() {
            public void run() {

                TextView tvTitle = (TextView) findViewById(R.id.title);
                tvTitle.setText("客戶服務");

                ImageButton buttonLeft = (ImageButton) findViewById(R.id.btnIndex);
                buttonLeft.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Services_Main.this.finish();
                    }
                });

            }
        };

        myHandler.post(uiThreadRun);
    }

    /**
     * Used while the member-area list is showing. Sets the given title and rewires the back button
     * to flip back one view and then restore the default bar, rather than finish.
     */
    protected void setTitleBarStatus(final String Status) {
        final Runnable uiThreadRun = new Runnable() {
            public void run() {

                TextView tvTitle = (TextView) findViewById(R.id.title);
                tvTitle.setText(Status);

                ImageButton buttonLeft = (ImageButton) findViewById(R.id.btnIndex);
                buttonLeft.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        ViewFlipper vf = (ViewFlipper) findViewById(R.id.ServicesMain_vf);
                        vf.showPrevious();

                        Runnable setBar = new Runnable() {
                            public void run() {
                                setTitleBarReturn();
                            }
                        };

                        myHandler.post(setBar);
                    }
                });
            }
        };

        myHandler.post(uiThreadRun);
    }

    /**
     * Handles first-page positions. Positions 0 and 1 only request location permission with codes
     * 1001 and 1002 and then return; the launch for those codes is in onPermissionsGranted.
     */
    public void openServiceItem(int itemIndex) { // 功能選單 首頁九宮格
        Intent intent2 = null;

        switch (itemIndex) {
            case 0:
                //定位權限檢查
                PermissionHelper.requestPermissions(this, 1001, this,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION);

                return;

            case 1:
                //定位權限檢查
                PermissionHelper.requestPermissions(this, 1002, this,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                return;

            case 3:
                intent2 = new Intent(Services_Main.this, ServiceDownloadList.class);
                break;

            case 4:
                intent2 = new Intent(Services_Main.this, Contact_Main.class);
                break;

            case 5:
                intent2 = new Intent(Services_Main.this, OnlineServicePrivacyInfo.class);
                break;

            case 6: // 禱告室
                // A fresh Bundle here drops any SearchType left by the dialog, so the web view
                // receives only TYPE.
                extras = new Bundle();
                extras.putSerializable("TYPE", OnlineServiceWebView.ServiceType.Pray);

                intent2 = new Intent(Services_Main.this, OnlineServiceWebView.class);
                break;

            case 7: // 我的名片匣
                intent2 = new Intent(Services_Main.this, MyCard_Main.class);
                break;

            case 8:
                extras = new Bundle();
                extras.putSerializable("TYPE", OnlineServiceWebView.ServiceType.Realty);

                intent2 = new Intent(Services_Main.this, OnlineServiceWebView.class);
                break;

            default:
                break;
        }

        // Positions without a case, and positions 0 and 1 that return early, leave intent2 null
        // and start nothing.
        if (intent2 != null) {
            // 4.attach extras and initialize intent
            // setup info by background processing (aka. extras)
            intent2.putExtras(extras);

            // 5.start activity
            startActivity(intent2);
        }
    }

    /**
     * Handles second-page positions 0 to 5. Only case 5 can end without a launch, after it shows a
     * message or starts the member-area request.
     */
    public void openMenuItem(int itemIndex) { // 功能選單 選單清單
        Intent intent2 = null;

        switch (itemIndex) {
            case 0:  // 我的最愛
                intent2 = new Intent(Services_Main.this, MyFavorite_Sub.class);
                break;

            case 1:  // app會員服務
                intent2 = new Intent(Services_Main.this, APPMember_Menu.class);
                break;

            case 2:
                intent2 = new Intent(Services_Main.this, Q_A.class);
                break;

            case 3:
                intent2 = new Intent(Services_Main.this, My_WebView.class);

                // Unlike cases 4 and 5, this adds to the existing extras bundle instead of a new
                // one, so keys set earlier in this activity are sent too.
                extras.putString("TitleText", "隱私權聲明");
                extras.putInt("FuncIndex", 5);
                extras.putString("UrlSite", "https://mbank.example:443/mobile/privacy.html");

                Analytics.logEvent(Analytics.EventCode.CODE_777);
                break;

            case 4:
                extras = new Bundle();
                extras.putSerializable("TYPE", OnlineServiceWebView.ServiceType.UBOTMan);

                intent2 = new Intent(Services_Main.this, OnlineServiceWebView.class);
                break;

            case 5: // 超級會員
                // check register first
                try {
                    //舊會員不准進入
                    if (database.isOldMemberRegister()) {
                        // When isOldMemberRegister is true, the user gets the register prompt and
                        // the normal registration check below is skipped.
                        String msg = "請先於『客戶服務/會員服務』註冊為『晴空理財APP』會員方能使用會員專區服務!";
                        sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, msg);
                        return;
                    }

                    // 1. check register
                    boolean isReg = database.isMemberRegister();
                    // A registered user with a readable device id triggers getData; the list
                    // screen appears later through RefreshListTask, not here.
                    if (isReg) { // 已註冊
                        // 2. get data from server
                        if (deviceId != null) {
                            getData();
                        } else {
                            String msg = "裝置資料讀取有誤，請洽本行客服人員。";
                            sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, msg);
                        }
                    } else {
                        String msg = "請先於『客戶服務/會員服務』註冊為『晴空理財APP』會員方能使用會員專區服務。";
                        sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE_CONTINUE, msg);
                    }
                } catch (Exception e) {
                    Debug.WriteLine(LOG_TAG, e.toString());
                    // Any exception in this block, including one from a null database, shows a
                    // non-cancelable dialog whose OK button closes the activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Services_Main.this);
                    builder.setTitle("提示訊息")
                            .setMessage("讀取Android手機資料庫發生錯誤。")
                            .setIcon(R.drawable.icon)
                            .setCancelable(false)
                            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Services_Main.this.finish();
                                }
                            })
                            .show();
                }

                break;

            default:
                break;
        }

        // Case 5 never sets intent2, so this launch is skipped for it.
        if (intent2 != null) {
            intent2.putExtras(extras);
            startActivity(intent2);
        }
    }

    /**
     * Opens one member-area row. It builds a local Bundle that shadows the field, and picks the
     * target screen by whether the row has an ActivityUrl.
     */
    public void openResultDetail(int itemIndex) { // 超級會員 點選項目
        // 2.put basic info first
        Bundle extras = new Bundle();
        extras.putInt("Page", 4);
        extras.putString("BarTitle", "會員專區"); // 不管有沒有圖 都丟回會員專區
        extras.putInt("FuncIndex", 5);

        // 3.initialize intent
        vo_SuperMemberRs theData = (vo_SuperMemberRs) resultDataList.get(itemIndex);

        Intent intent2;

        // No URL means an image-based offer: the banner bytes and activity id go to the detail
        // screen. Otherwise the URL opens in My_WebView under the member-area title.
        if (theData.ActivityUrl == null) { // 活動圖片
            intent2 = new Intent(Services_Main.this, Offer_Activity_Detail_Ex.class);

            extras.putByteArray("BannerImageData", theData.getIconData());
            extras.putString("ActivityId", theData.getActivityId());
            extras.putString("isMember", "isMember");
        } else { // 活動網址
            intent2 = new Intent(Services_Main.this, My_WebView.class);

            extras.putString("TitleText", "會員專區");
            extras.putString("UrlSite", theData.ActivityUrl);
        }

        // 4.attach extras and initialize intent
        // setup info by background processing (aka. extras)
        intent2.putExtras(extras);

        // 5.start activity
        startActivity(intent2);
    }

    //------------------------------------------------------------//
    /*
     xxxxx系統XXXXX
    */
    //------------------------------------------------------------//

    @Override
    public void onCreate(Bundle saveInstaceState) { // 首頁 服務
        super.onCreate(saveInstaceState);

        setContentView(R.layout.services_main);
        setTitleBar("客戶服務", 5);   // 設定 上方BAR 返回鈕

        Analytics.logEvent(Analytics.EventCode.CODE_700);    // 手機進入客服項目統計

        // initView runs before searchDialog is built; the grid listeners read that field only when
        // an icon is tapped.
        initView();

        // ATM 搜尋清單
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("搜尋方式");

        DialogInterface.OnClickListener onClickGoAheadDialog = new DialogInterface.OnClickListener() {
            // 依選擇的搜尋方式開啟據點查詢
            public void onClick(DialogInterface dialog, int which) {

                // which is the index in searchOptions, so the first option stores SearchType 0 and
                // the second stores 1. Example: tapping icon 1 and then the second option gives
                // pendingItemIndex 1, SearchType 1 and permission code 1002, ending in
                // ATMSearch_Sub_mtk with title ATM據點 and Type "2".
                switch (which) {
                    case 0:
                        extras.putInt("SearchType", 0);
                        openServiceItem(pendingItemIndex);
                        break;

                    case 1:
                        extras.putInt("SearchType", 1);
                        openServiceItem(pendingItemIndex);
                        break;

                    default:
                        break;
                }
            }
        };

        builder.setItems(searchOptions, onClickGoAheadDialog);

        searchDialog = builder.create();

        // Read once here. If it is null, the member area later shows the device-data error instead
        // of calling getData.
        deviceId = MiscUtils.getAndroidId(this);

        initDataBase();
    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();

        // Frees the list images held by the member-area adapter, if a list was ever shown.
        if (listAdapter != null) {
            listAdapter.recycle();
        }
    }

    /**
     * Launches the location search for the given request code. Both codes open ATMSearch_Sub_mtk
     * and differ only in title and Type, and any SearchType already in extras goes along with
     * them.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        Intent intent2;
        switch (requestCode) {
            case 1001:
                intent2 = new Intent(Services_Main.this, ATMSearch_Sub_mtk.class);
                extras.putString("title", "服務據點");
                extras.putString("Type", "1");
                intent2.putExtras(extras);
                startActivity(intent2);
                break;
            case 1002:
                intent2 = new Intent(Services_Main.this, ATMSearch_Sub_mtk.class);
                extras.putString("title", "ATM據點");
                extras.putString("Type", "2");
                intent2.putExtras(extras);
                startActivity(intent2);
                break;

            default:
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:
                // The granted path runs only if no entry is denied. An empty grantResults returns
                // without reaching onPermissionsGranted.
                if (grantResults.length == 0) {
                    return;
                }
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper.showSettingsDialogIfDenied(this, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        });
                        return;
                    }
                }
                onPermissionsGranted(1001);
                break;
            // Same rule as 1001: any denied entry shows the settings dialog and stops there.
            case 1002:
                if (grantResults.length == 0) {
                    return;
                }
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper.showSettingsDialogIfDenied(this, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        });
                        return;
                    }
                }
                onPermissionsGranted(1002);
                break;
            default:

                break;
        }
    }

    //------------------------------------------------------------//
    /*
     xxxxx繪圖XXXXX
    */
    //------------------------------------------------------------//

    public void setList() { // 超級會員 內容
        ListView onLine = (ListView) findViewById(R.id.ServicesMain_SubList);

        // recycle image resource
        if (listAdapter != null) {
            // Recycles the previous adapter before replacing it, since each new lookup builds a
            // new one.
            listAdapter.recycle();
            listAdapter = null;
        }

        // 3.customize list
        listAdapter = new TextImageAdapter(this);
        listAdapter.setPageType(4);
        // The adapter and the click handler both read resultDataList, so a tapped position maps to
        // the same entry that openResultDetail fetches.
        listAdapter.setData(resultDataList);
        onLine.setAdapter(listAdapter);

        // on item list clicked
        onLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long l) {
                selectedResult = (vo_XMLResponse) resultDataList.get(itemIndex);
                openResultDetail(itemIndex);
            }
        }); // public void onItemClick

        // setup list and do slides
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.page_bottom_in));
    }

}// class Services_Main
