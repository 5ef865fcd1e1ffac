package com.raldeza.UBOT.MobileLife;

import static com.raldeza.UBOT.Financial.FinancialJobsTest.answerDialog;
import static com.raldeza.UBOT.Financial.FinancialJobsTest.next;
import static com.raldeza.UBOT.Financial.FinancialJobsTest.rows;
import static com.raldeza.UBOT.Financial.FinancialJobsTest.started;
import static com.raldeza.UBOT.Financial.FinancialJobsTest.tap;
import static com.raldeza.UBOT.Financial.FinancialJobsTest.text;
import static com.raldeza.UBOT.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.example.coverflow.CoverFlow;
import com.map.WebMapActivity;
import com.raldeza.UBOT.AppTestCase;
import com.raldeza.UBOT.Game.PuzzleGame_Ex;
import com.raldeza.UBOT.MobileLife.HighTrain.HighTrain_List;
import com.raldeza.UBOT.MobileLife.HighTrain.HighTrain_List_Detail;
import com.raldeza.UBOT.MobileLife.TaiTrain.TaiTrain_List;
import com.raldeza.UBOT.MobileLife.TaiTrain.TaiTrain_List_Detail;
import com.raldeza.UBOT.My_WebView;
import com.raldeza.UBOT.Offer.Offer_Activity_Detail_Ex;
import com.raldeza.UBOT.OfferLocation.OfferLocation_Main;
import com.raldeza.UBOT.OnlineApply.OnlineApplyMain;
import com.raldeza.UBOT.OnlineApply.OnlineApplyWebView;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Screens;
import com.raldeza.UBOT.WebView_PlayFlash;
import com.raldeza.UBOT.creditcard.CreditCardApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BankServer;

/** Mobile life: the train timetables, the easy-info page, the puzzle game and online apply. */
public class MobileLifeJobsTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Mobile life from the home menu, and the grid of its first page. */
    private Activity life;

    private GridView grid() {
        ViewGroup pager = life.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((GridView) pager.getChildAt(i)).getAdapter().getCount() == 12) return (GridView) pager.getChildAt(i);
        }
        throw new AssertionError("no first page");
    }

    private void gridItem(int position) {
        if (life == null) life = Screens.start(new Intent(app, MobileLife_Main_Ex.class));
        grid().performItemClick(null, position, 0);
        Screens.settle();
    }

    private static void pick(int button, int hour, int minute, Activity screen) {
        click(screen, button);
        ((TimePickerDialog) Screens.dialog()).updateTime(hour, minute);
        answerDialog();
    }

    @Test
    public void bannersGridAndOfferLists() {
        gridItem(4);
        assertEquals("http://m.facebook.com/samplefanpage", started(My_WebView.class.getName()).getStringExtra("UrlSite"));
        CoverFlow banners = life.findViewById(R.id.CoverFlow_MobileLife_ADS);
        assertEquals(3, banners.getAdapter().getCount());
        banners.performItemClick(null, 1, 0);
        assertTrue(started(Offer_Activity_Detail_Ex.class.getName()).getStringExtra("ActivityId").matches("A1001|A1003|A1004"));
        Class<?>[] pages = {WebView_PlayFlash.class, My_WebView.class, My_WebView.class, OfferLocation_Main.class,
                HighTrainInfo.class, TaiTrainInfo.class, EzInfoWebView.class};
        for (int i = 0; i < pages.length; i++) {
            gridItem(5 + i);
            started(pages[i].getName());
        }

        // Card-friend offers flip to their list; a row opens its activity; back flips to the grid.
        gridItem(2);
        ViewFlipper flipper = life.findViewById(R.id.MobilelifeMain_vf);
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals("卡友優惠", text(life, R.id.title));
        tap(life, R.id.MobilelifeMain_SubList, 0);
        Intent detail = started(Offer_Activity_Detail_Ex.class.getName());
        assertEquals(0, detail.getIntExtra("Page", -1));
        assertNotNull(detail.getStringExtra("ActivityId"));
        click(life, R.id.btnIndex);
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals("生活資訊", text(life, R.id.title));

        // A coupon whose downloads are used up is not opened.
        gridItem(0);
        ListView coupons = life.findViewById(R.id.MobilelifeMain_SubList);
        int usedUp = 0;
        while (!Screens.text(coupons.getAdapter().getView(usedUp, null, coupons)).contains("好味咖啡 買一送一券")) usedUp++;
        tap(life, R.id.MobilelifeMain_SubList, usedUp);
        assertTrue(answerDialog().contains("優惠券已下載完畢"));
    }

    @Test
    public void highSpeedTrainTimesStopsAndFare() {
        gridItem(9);
        Activity search = next(HighTrainInfo.class);
        pick(R.id.btnStartTime, 8, 0, search);
        click(search, R.id.btnHighTrainSearch);
        Intent query = started(HighTrain_List.class.getName());
        assertEquals("1000/1070/0800", query.getStringExtra("StartStation") + "/" + query.getStringExtra("EndStation") + "/" + query.getStringExtra("StartHour"));
        Activity trains = Screens.start(query);
        String shown = rows(trains, R.id.mobilelife_hightrain_list);
        assertTrue(shown, shown.startsWith("505\n2h26m\n台北\n08:09\n左營\n10:35\n105\n1h36m\n台北\n08:39\n左營\n10:15\n"));

        tap(trains, R.id.mobilelife_hightrain_list, 1);
        Activity stops = next(HighTrain_List_Detail.class);
        assertEquals("票價金額：NT$1462", text(stops, R.id.HighTrain_Detail_Price));
        shown = rows(stops, R.id.mobilelife_hightrain_timelist);
        assertTrue(shown, shown.startsWith("南港 (Nangang)\n08:30\n台北 (Taipei)\n08:39\n板橋 (Banqiao)\n08:47\n台中 (Taichung)\n09:28\n"));
        tap(stops, R.id.mobilelife_hightrain_timelist, 3);
        assertEquals("台中市烏日區站區二路8號", started(WebMapActivity.class.getName()).getStringExtra("Address"));

        ((Spinner) search.findViewById(R.id.HighTrain_EndStation)).setSelection(1);
        click(search, R.id.btnHighTrainSearch);
        assertTrue(answerDialog().contains("出發站與終點站不得為同一站！"));
    }

    @Test
    public void railwayTrainsByWindowAndClassThenStops() {
        gridItem(10);
        Activity search = next(TaiTrainInfo.class);
        click(search, R.id.btnTaiTrain_StartDate);
        ((DatePickerDialog) Screens.dialog()).updateDate(2024, 4, 2);
        answerDialog();
        pick(R.id.btnTaiTrain_StartTime, 11, 0, search);
        pick(R.id.btnTaiTrain_EndTime, 10, 0, search);
        click(search, R.id.btnTaiTrainSearch);
        assertTrue(answerDialog().contains("乘車開始時間大於結束時間"));
        pick(R.id.btnTaiTrain_StartTime, 8, 0, search);
        ((CheckBox) search.findViewById(R.id.TaiTrain_TrainKind4)).setChecked(false);
        click(search, R.id.btnTaiTrainSearch);
        Intent query = started(TaiTrain_List.class.getName());
        assertEquals("1008/1015/20240502/08001000/1110", query.getStringExtra("StartStation") + "/" + query.getStringExtra("EndStation")
                + "/" + query.getStringExtra("StartDate") + "/" + query.getStringExtra("StartPeriod") + "/" + query.getStringExtra("CarClass"));
        Activity trains = Screens.start(query);
        // 28.4 km: 自強 at 2.27 NT$/km = 64, 復興 at 1.46 = 41; no 區間.
        assertEquals("105\n自強\n30m\n臺北\n08:00\n桃園\n08:30\n601\n復興\n38m\n臺北\n08:15\n桃園\n08:53\n"
                + "107\n自強\n30m\n臺北\n09:00\n桃園\n09:30\n109\n自強\n30m\n臺北\n10:00\n桃園\n10:30\n", rows(trains, R.id.mobilelife_taitrain_list));

        tap(trains, R.id.mobilelife_taitrain_list, 1);
        Activity stops = next(TaiTrain_List_Detail.class);
        assertEquals("票價金額：NT$41", text(stops, R.id.HighTrain_Detail_Price));
        assertEquals("出發站：臺北", text(stops, R.id.HighTrain_Detail_SEStation1));
        String times = rows(stops, R.id.mobilelife_hightrain_timelist);
        assertTrue(times, times.startsWith("臺北\n08:15\n板橋\n08:26\n樹林\n08:33\n桃園\n08:53\n") && times.endsWith("臺中\n11:20\n"));
        tap(stops, R.id.mobilelife_hightrain_timelist, 3);
        assertEquals("臺鐵桃園車站", started(WebMapActivity.class.getName()).getStringExtra("Address"));

        ((Spinner) search.findViewById(R.id.TaiTrain_EndLocation)).setSelection(0);
        Screens.settle();
        click(search, R.id.btnTaiTrainSearch);
        assertTrue(answerDialog().contains("出發站與終點站不得為同一站！"));
    }

    @Test
    public void easyInfoPageLinks() {
        gridItem(11);
        Activity page = next(EzInfoWebView.class);
        WebView web = page.findViewById(R.id.MyWebView);
        assertEquals("https://info.example:3160/MWebEasyInfo/init.do?APPCODE=YOUR_APP_CODE&CHANNEL=gPhone", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "http://info.example:3160/MWebEasyInfo/bus.do"));
        assertEquals("http://info.example:3160/MWebEasyInfo/bus.do", shadowOf(web).getLastLoadedUrl());

        // the page asks for the place, which the app gives once the user has allowed location (on an earlier screen)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(client.shouldOverrideUrlLoading(web, "mtkschema:getlocation"));
        assertEquals("javascript:getUserLocation(25.034,121.5645)", shadowOf(web).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(web, "tel:02-2700-1234"));
        Screens.settle();
        assertTrue(answerDialog().contains("您確定要撥打0227001234?"));
        assertEquals("tel:0227001234", Screens.nextStarted().getDataString());
        client.shouldOverrideUrlLoading(web, "mtkschema:leftclick");
        assertTrue(page.isFinishing());
    }

    @Test
    public void puzzleImagesKeptAndOnlyNewerFetchedThenSolved() throws Exception {
        PuzzleGame_Ex game = (PuzzleGame_Ex) Screens.start(new Intent(app, PuzzleGame_Ex.class));
        File dir = new File(app.getExternalFilesDir(null), "UBOT/GameImage");
        byte[] third = Files.readAllBytes(new File(dir, "00003.jpg").toPath());
        assertEquals("20240410", app.getSharedPreferences("GameImage_PREF", 0).getString("00005", ""));
        game.onDestroy();

        // Image 3 is changed on the server: only it comes again; the others come from the saved files.
        BankServer.data().find("PuzzleImages", "Id", "00003").setAttribute("Date", "20240501").setAttribute("Image", "finlife_puzzle5.png");
        game = (PuzzleGame_Ex) Screens.start(new Intent(app, PuzzleGame_Ex.class));
        assertEquals("20240501", app.getSharedPreferences("GameImage_PREF", 0).getString("00003", ""));
        assertFalse(Arrays.equals(third, Files.readAllBytes(new File(dir, "00003.jpg").toPath())));
        Field images = PuzzleGame_Ex.class.getDeclaredField("images");
        images.setAccessible(true);
        List<?> slots = (List<?>) images.get(game);
        assertEquals(5, slots.size());
        assertFalse(slots.contains(null));

        // Previews: three per image.
        for (int i = 0; i < 6; i++) game.findViewById(R.id.button2).performClick();
        game.findViewById(R.id.button2).performClick();
        assertTrue(answerDialog().contains("哈囉，您預覽已三次了唷"));

        // The board starts solved (this host gives the view no canvas to shuffle it on): the bottom row's last tile
        // slides left and back, and the puzzle is solved.
        View board = ((ViewGroup) game.findViewById(R.id.frameLayout)).getChildAt(0);
        Field tile = board.getClass().getDeclaredField("tileWidth");
        tile.setAccessible(true);
        int step = tile.getInt(board) + 2;
        for (int column : new int[] {1, 2}) {
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, column * step + 1, 2 * step + 1, 0));
        }
        assertEquals("恭喜過關", ShadowToast.getTextOfLatestToast());
        game.onDestroy();
    }

    @Test
    public void onlineApplyPages() {
        Activity menu = Screens.start(new Intent(app, OnlineApplyMain.class));
        int[] items = {R.id.ebank_apply, R.id.personal_credit, R.id.car_loans, R.id.house_loans, R.id.account_apply};
        OnlineApplyWebView.ApplyType[] types = {OnlineApplyWebView.ApplyType.EBank, OnlineApplyWebView.ApplyType.PersonalCredit,
                OnlineApplyWebView.ApplyType.CarLoans, OnlineApplyWebView.ApplyType.HouseLoans, OnlineApplyWebView.ApplyType.Account};
        for (int i = 0; i < items.length; i++) {
            click(menu, items[i]);
            assertEquals(types[i], started(OnlineApplyWebView.class.getName()).getSerializableExtra("TYPE"));
        }
        click(menu, R.id.credit_apply);
        assertEquals(6, started(CreditCardApplication.class.getName()).getIntExtra("TitleBarType", 0));

        click(menu, R.id.house_loans);
        Activity page = next(OnlineApplyWebView.class);
        assertEquals("房屋貸款", text(page, R.id.title));
        assertEquals("https://mobile.bank.example:443/FedBank/housingLoans.action", shadowOf((WebView) page.findViewById(R.id.MyWebView)).getLastLoadedUrl());
        // A page's file input: the chooser, and a camera picture handed back through the app's file provider.
        Uri[][] picked = new Uri[1][];
        WebView web = page.findViewById(R.id.MyWebView);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);
        Intent chooser = Screens.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("content://com.raldeza.UBOT.provider", picked[0][0].toString().substring(0, 35));
        click(page, R.id.btn_exit);
        assertTrue(answerDialog().contains("您確定要離開此服務嗎?"));
        assertTrue(page.isFinishing());
    }
}
