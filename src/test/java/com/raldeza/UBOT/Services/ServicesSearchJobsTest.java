package com.raldeza.UBOT.Services;

import static com.raldeza.UBOT.Screens.click;
import static com.raldeza.UBOT.Screens.dialogText;
import static com.raldeza.UBOT.Services.ServicesJobsTest.answer;
import static com.raldeza.UBOT.Services.ServicesJobsTest.hub;
import static com.raldeza.UBOT.Services.ServicesJobsTest.next;
import static com.raldeza.UBOT.Services.ServicesJobsTest.tapGrid;
import static com.raldeza.UBOT.Services.ServicesJobsTest.tapRow;
import static com.raldeza.UBOT.Services.ServicesJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.map.ServicesSearchResultMapFragmentActivity;
import com.map.WebMapActivity;
import com.raldeza.UBOT.AppTestCase;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Screens;
import com.raldeza.UBOT.Services.Download.ImageUtils;
import com.raldeza.UBOT.Services.Download.ServiceCardView;
import com.raldeza.UBOT.Services.Download.ServiceDownloadList;
import com.raldeza.UBOT.Services.Download.ServiceDownloadSubList;
import com.raldeza.UBOT.Services.Download.ServicePicView;
import com.raldeza.UBOT.Services.OnlineService.OnlineServiceMenu;
import com.raldeza.UBOT.Services.OnlineService.OnlineServicePrivacyInfo;
import com.raldeza.UBOT.Services.OnlineService.OnlineServiceWebView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** The customer-service hub's search jobs: branch and ATM search, their map, downloads, online service. */
public class ServicesSearchJobsTest extends AppTestCase {

    /** The search screen the hub opens for branches (item 0) with the search kind picked (0 nearby, 1 district). */
    static Activity search(int kind) {
        tapGrid(hub(), 1, 0);
        shadowOf((AlertDialog) Screens.dialog()).clickOnItem(kind);
        Screens.settle(); // the app asks for the place, and the user allows it
        return next(ATMSearch_Sub_mtk.class);
    }

    static View row(Activity activity, int listId, int row) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter().getView(row, null, list);
    }

    /** The view whose text is that, or the first ListView. */
    static View find(View root, String text) {
        if (text == null ? root instanceof ListView : root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void nearbyBranchesByDistanceWithMapRouteAndCall() {
        Activity search = search(0);
        ListView list = search.findViewById(R.id.Service_ATMSearch_NearATM_List);
        assertEquals(4, list.getAdapter().getCount()); // within 10 km, Banqiao is not
        assertEquals("信義分行", ((TextView) row(search, R.id.Service_ATMSearch_NearATM_List, 0).findViewById(R.id.branch_station)).getText());
        assertEquals("0.37KM", ((TextView) row(search, R.id.Service_ATMSearch_NearATM_List, 0).findViewById(R.id.branch_distance)).getText());
        assertEquals("大安分行", ((TextView) row(search, R.id.Service_ATMSearch_NearATM_List, 1).findViewById(R.id.branch_station)).getText());

        tapRow(search, R.id.Service_ATMSearch_NearATM_List, 0);
        search.onContextItemSelected(new RoboMenuItem(1000));
        Activity map = next(WebMapActivity.class);
        assertTrue(shadowOf((WebView) map.findViewById(R.id.WebView_GoogleMap)).getLastLoadedUrl().endsWith("q=台北市信義區松仁路100號"));

        search.onContextItemSelected(new RoboMenuItem(2000));
        Activity route = next(ServicesSearchResultMapFragmentActivity.class);
        assertTrue(text(route).contains("信義分行"));
        Intent directions = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertTrue(directions.getDataString().contains("saddr=25.034,121.5645&daddr=25.035,121.568"));

        search.onContextItemSelected(new RoboMenuItem(3000));
        Screens.settle();
        assertTrue(dialogText().contains("02-2722-6111"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("tel:02-2722-6111"), Screens.nextStarted().getData());

        // a long press opens the menu of the row pressed, not of the last row drawn
        row(search, R.id.Service_ATMSearch_NearATM_List, 3);
        list.showContextMenuForChild(list.getChildAt(0));
        search.onContextItemSelected(new RoboMenuItem(1000));
        map = next(WebMapActivity.class);
        assertTrue(shadowOf((WebView) map.findViewById(R.id.WebView_GoogleMap)).getLastLoadedUrl().endsWith("q=台北市信義區松仁路100號"));
    }

    @Test
    public void branchesOfADistrict() {
        Activity search = search(1);
        Spinner district = search.findViewById(R.id.Service_ATMSearch_Block);
        district.setSelection(4); // 台北市 大安區 106
        click(search, R.id.btnService_ATMSearch_Search);
        ListView list = search.findViewById(R.id.Service_ATMSearch_List);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(Screens.text(row(search, R.id.Service_ATMSearch_List, 0)).contains("敦化南路二段65號"));
        district.setSelection(1); // 大同區: no branch there
        click(search, R.id.btnService_ATMSearch_Search);
        assertTrue(dialogText().contains("查無資料"));
    }

    @Test
    public void allResultsOnTheMapWithCallFromAMarker() {
        Activity search = search(0);
        click(search, R.id.service_btnShowMap);
        Intent intent = Screens.nextStarted();
        assertEquals(0, intent.getIntExtra("MapMode", -1));
        Activity map = Screens.start(intent);
        String shown = text(map);
        assertTrue(shown.contains("我的位置") && shown.contains("信義分行") && shown.contains("台北分行"));
        find(map.getWindow().getDecorView(), "中山分行").performClick(); // the marker, then its info window
        ((View) find(map.getWindow().getDecorView(), "中山分行\n02-2521-6111").getParent()).performClick();
        Screens.settle();
        ListView options = (ListView) find(Screens.dialog().getWindow().getDecorView(), null);
        assertEquals(3, options.getAdapter().getCount());
        options.performItemClick(null, 1, 0); // 撥打電話
        Screens.settle();
        assertTrue(dialogText().contains("請問是否要撥打中山分行電話"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("tel:02-2521-6111"), Screens.nextStarted().getData());
    }

    @Test
    public void downloadsShareAndSaveACardAndSavePictures() {
        tapGrid(hub(), 1, 3);
        Activity menus = next(ServiceDownloadList.class);
        assertTrue(text(menus).contains("電子賀卡"));
        tapRow(menus, R.id.download_list, 0);
        Activity items = next(ServiceDownloadSubList.class);
        assertTrue(text(items).contains("生日賀卡"));
        tapRow(items, R.id.download_list, 0);
        Activity card = next(ServiceCardView.class);
        assertTrue(text(card).contains("新春賀卡") && text(card).contains("恭賀新禧"));
        click(card, R.id.button_share);
        Intent chooser = Screens.nextStarted();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("新春快樂", share.getStringExtra(Intent.EXTRA_SUBJECT));
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("com.raldeza.UBOT.provider", files.get(0).getAuthority());
        click(card, R.id.button_download);
        assertTrue(dialogText().contains("已儲存至相簿"));
        assertTrue(new File(ImageUtils.tmpDir).list().length > 0);

        tapRow(menus, R.id.download_list, 1);
        items = next(ServiceDownloadSubList.class);
        tapRow(items, R.id.download_list, 0);
        Activity pictures = next(ServicePicView.class);
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.button_download3).getVisibility());
        assertFalse(pictures.findViewById(R.id.button_download4).getVisibility() == View.VISIBLE);
        click(pictures, R.id.button_download2);
        assertTrue(dialogText().contains("已儲存至相簿"));
        assertEquals(1, new File(ImageUtils.pictureDir).list().length);
    }

    @Test
    public void onlineServiceMenuWebPagesAndTheirLinks() {
        Activity hub = hub();
        tapGrid(hub, 1, 5);
        Activity consent = next(OnlineServicePrivacyInfo.class);
        click(consent, R.id.button_ok);
        assertTrue(consent.isFinishing());
        Activity menu = next(OnlineServiceMenu.class);
        click(menu, R.id.bank_service_tel);
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent call = Screens.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ((TextView) menu.findViewById(R.id.bank_service_tel)).getText(), call.getDataString());
        click(menu, R.id.onlineService_creadit);
        assertTrue(menu.isFinishing());
        Activity web = next(OnlineServiceWebView.class);
        assertTrue(text(web).contains("信用卡客服"));
        WebView page = web.findViewById(R.id.MyWebView);
        assertEquals(OnlineServiceWebView.ServiceType.CreditCard.url, shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://mbank.bank.example/m?CallNativeTakePhoto&ID01=E1234&ID02=2&ID03=A100");
        assertEquals("com.raldeza.UBOT.Services.OnlineService.ubotman.UBOTManMainActivity", Screens.nextStarted().getComponent().getClassName());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://mbank.bank.example/m?CallNativeGetOutSignin&ID01=E1234&ID02=&ID03=A100");
        assertEquals("com.raldeza.UBOT.Services.OnlineService.ubotman.UBOTManGetOutActivity", Screens.nextStarted().getComponent().getClassName());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "intent://scan/#Intent;scheme=zxing;package=com.example.none;end");
        Screens.settle();
        assertTrue(dialogText().contains(web.getString(R.string.not_install_app)));
        Uri[][] picked = new Uri[1][]; // the page's file input: the chosen photo goes back to the page as a content Uri
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> picked[0] = uris, null);
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("content", picked[0][0].getScheme());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.settle();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("javascript:unload_trigger()", shadowOf(page).getLastLoadedUrl()); // the page says when to leave
        assertFalse(web.isFinishing());
        ((OnlineServiceWebView.JsInterface) shadowOf(page).getJavascriptInterface("AndroidJS")).OnLeaveClick(true);
        assertTrue(web.isFinishing());

        tapGrid(hub, 1, 6);
        Activity pray = next(OnlineServiceWebView.class);
        assertEquals(OnlineServiceWebView.ServiceType.Pray.url, shadowOf((WebView) pray.findViewById(R.id.MyWebView)).getLastLoadedUrl());
        click(pray, R.id.btn_exit);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(pray.isFinishing());
    }
}
