package com.raldeza.UBOT.Financial;

import static com.raldeza.UBOT.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldeza.UBOT.AppTestCase;
import com.raldeza.UBOT.My_WebView;
import com.raldeza.UBOT.Offer.Offer_Activity_Detail_Ex;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Screens;
import com.example.coverflow.CoverFlow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The financial pages, each reached from the home menu's 理財資訊 as the app reaches it. */
public class FinancialJobsTest extends AppTestCase {

    /** Starts the screen the app asked for last, after checking it is the expected one. */
    public static Activity next(Class<? extends Activity> expected) {
        return Screens.start(started(expected.getName()));
    }

    /** The intent the app asked to start last, after checking whom it names. */
    public static Intent started(String className) {
        Intent intent = Screens.nextStarted();
        assertEquals(className, intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName());
        return intent;
    }

    public static void tap(Activity activity, int listId, int position) {
        ((AdapterView<?>) activity.findViewById(listId)).performItemClick(null, position, 0);
        Screens.settle();
    }

    /** The dialog's text, after which its positive button is pressed. */
    public static String answerDialog() {
        String text = Screens.dialogText();
        ((AlertDialog) Screens.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        return text;
    }

    /** The text of every row of a list, as its adapter draws them. */
    public static String rows(Activity activity, int listId) {
        AdapterView<?> list = activity.findViewById(listId);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(Screens.text(list.getAdapter().getView(i, null, list)));
        return out.toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Activity home() {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), Financial_Ex.class));
    }

    @Test
    public void bannersAndMenuOpenTheirPages() {
        Activity main = home();
        CoverFlow banners = main.findViewById(R.id.CoverFlow_Financial_ADS);
        assertEquals(2, banners.getAdapter().getCount());
        banners.performItemClick(null, 0, 0);
        Intent detail = started(Offer_Activity_Detail_Ex.class.getName());
        assertTrue(detail.getStringExtra("ActivityId").matches("A1002|A1004"));
        assertEquals("詳細資料", detail.getStringExtra("BarTitle"));

        Class<?>[] pages = {Financial_Info_Ex.class, Financial_Good.class, Financial_Erate.class, Financial_Irate.class};
        for (int i = 0; i < pages.length; i++) {
            ((AdapterView<?>) main.findViewById(R.id.gvFinancial_Main)).performItemClick(null, i, 0);
            started(pages[i].getName());
        }
        tap(main, R.id.gvFinancial_Main, 4);
        started("https://play.google.com/store/apps/details?id=com.ubs");
        tap(main, R.id.gvFinancial_Main, 5);
        assertEquals("https://ebill.ba.org.tw/", started(My_WebView.class.getName()).getStringExtra("UrlSite"));

        // Installed, the outside app is started once.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.ubs";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = "com.ubs";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        tap(main, R.id.gvFinancial_Main, 4);
        started("com.ubs.MyMitake");
        assertNull(Screens.nextStarted());
    }

    @Test
    public void exchangeRatesAndTheirCalculator() {
        tap(home(), R.id.gvFinancial_Main, 2);
        Activity rates = next(Financial_Erate.class);
        String shown = rows(rates, R.id.financial_erate_list);
        assertTrue(shown, shown.contains("美金/USD\n32.1050\n32.2050\n31.7700\n32.4400"));
        assertTrue(shown, shown.contains("南非幣/ZAR\n1.70500\n1.78500\n-\n-"));
        AdapterView<?> list = rates.findViewById(R.id.financial_erate_list);
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.erate_SEND_CURRENCY_INON)).getDrawable() != null);

        // USD: cash buy by default, foreign amount x rate rounded half up to whole NT$; cash sell TWD / rate to 2 places.
        tap(rates, R.id.financial_erate_list, 0);
        Activity trade = next(Financial_Erate_Trade.class);
        click(trade, R.id.Financial_Erate_Calculate_Btn);
        assertTrue(answerDialog().contains("請輸入金額!"));
        EditText amount = trade.findViewById(R.id.Financial_Erate_Calculate_Input);
        amount.setText("100");
        click(trade, R.id.Financial_Erate_Calculate_Btn);
        assertEquals("計算結果:\t3177\t台幣/TWD", text(trade, R.id.Financial_Erate_Calculate_Result));
        click(trade, R.id.Financial_Erate_Calculate_Rbt2);
        amount.setText("10000");
        click(trade, R.id.Financial_Erate_Calculate_Btn);
        assertEquals("計算結果:\t308.26\t美金/USD", text(trade, R.id.Financial_Erate_Calculate_Result));

        // JPY: spot sell gives whole yen; CNY: 10 x 4.35 = 43.5 rounds up.
        tap(rates, R.id.financial_erate_list, 5);
        trade = next(Financial_Erate_Trade.class);
        click(trade, R.id.Financial_Erate_Calculate_Rbt4);
        ((EditText) trade.findViewById(R.id.Financial_Erate_Calculate_Input)).setText("10000");
        click(trade, R.id.Financial_Erate_Calculate_Btn);
        assertEquals("計算結果:\t47824\t日圓/JPY", text(trade, R.id.Financial_Erate_Calculate_Result));
        tap(rates, R.id.financial_erate_list, 7);
        trade = next(Financial_Erate_Trade.class);
        ((EditText) trade.findViewById(R.id.Financial_Erate_Calculate_Input)).setText("10");
        click(trade, R.id.Financial_Erate_Calculate_Btn);
        assertEquals("計算結果:\t44\t台幣/TWD", text(trade, R.id.Financial_Erate_Calculate_Result));

        // ZAR has no cash rates: spot buy is chosen and the cash modes are off.
        tap(rates, R.id.financial_erate_list, 2);
        trade = next(Financial_Erate_Trade.class);
        assertTrue(text(trade, R.id.Financial_Erate_Calculate_Type2).startsWith("即期買進匯率:1.705"));
        assertTrue(!trade.findViewById(R.id.Financial_Erate_Calculate_Rbt1).isEnabled() && !trade.findViewById(R.id.Financial_Erate_Calculate_Rbt2).isEnabled());
    }

    @Test
    public void interestRatesByClassAndCurrency() {
        tap(home(), R.id.gvFinancial_Main, 3);
        Activity menu = next(Financial_Irate.class);
        tap(menu, R.id.financial_irate_list, 0);
        Activity nt = next(Financial_Irate_NT.class);
        assertEquals("資料時間：2024/05/01 09:00", text(nt, R.id.Financial_Irate_NT_Date));
        ((Spinner) nt.findViewById(R.id.spinRateClass)).setSelection(1);
        Screens.settle();
        String shown = rows(nt, R.id.financial_irate_nt_list);
        assertTrue(shown, shown.contains("定期儲蓄一年期-公教人員優惠存款\n1.700\n定期儲蓄一年期-吉祥理財儲蓄存款\n1.640\n"));
        assertTrue(shown, shown.contains("基本放款利率\n註4"));
        assertTrue(text(nt, R.id.info).contains(nt.getString(R.string.financial_irate_nt_note_3)));

        tap(menu, R.id.financial_irate_list, 1);
        Activity foreign = next(Financial_Irate_US.class);
        assertEquals("掛牌時間：2024/05/01 09:15", text(foreign, R.id.Financial_Irate_US_Date));
        ((Spinner) foreign.findViewById(R.id.spinMoneyClass)).setSelection(2);
        Screens.settle();
        assertTrue(Screens.text(foreign).contains("日圓/JPY"));
        shown = rows(foreign, R.id.financial_irate_us_list);
        assertTrue(shown, shown.startsWith("活期利率\n0.001\n定存一個月利率\n0.005\n"));
    }

    @Test
    public void depositCalculator() {
        tap(home(), R.id.gvFinancial_Main, 3);
        tap(next(Financial_Irate.class), R.id.financial_irate_list, 0);
        click(next(Financial_Irate_NT.class), R.id.Financial_Irate_NTCountBtn);
        Activity calc = next(Financial_Irate_Calculate.class);
        EditText amount = calc.findViewById(R.id.Financial_Irate_Calculate_Edt1);
        EditText rate = calc.findViewById(R.id.Financial_Irate_Calculate_Edt2);
        EditText term = calc.findViewById(R.id.Financial_Irate_Calculate_Edt3);
        click(calc, R.id.Financial_Irate_CalculateBtn);
        assertTrue(answerDialog().contains("請輸入每期存入金額"));
        amount.setText("1000");
        click(calc, R.id.Financial_Irate_CalculateBtn);
        assertTrue(answerDialog().contains("請輸入存款年利率"));
        for (char c : "1234.5678".toCharArray()) rate.append(String.valueOf(c));
        assertEquals("123.567", rate.getText().toString());
        rate.setText("12");
        click(calc, R.id.Financial_Irate_CalculateBtn);
        assertTrue(answerDialog().contains("請輸入存款期間(月)"));

        // 零存整付: 1000 a month at 1%/month for 12 months = 1000 x 1.01 x (1.01^12 - 1) / 0.01 = 12809.33
        term.setText("12");
        click(calc, R.id.Financial_Irate_CalculateBtn);
        assertEquals("NT$ 12809", text(calc, R.id.Financial_Irate_Calculate_Total));
        // at no interest: 12 x 1000
        rate.setText("0");
        click(calc, R.id.Financial_Irate_CalculateBtn);
        assertEquals("NT$ 12000", text(calc, R.id.Financial_Irate_Calculate_Total));
        // 整存整付: 10000 for 1 year at 1%/month = 10000 x 1.01^12 = 11268.25
        click(calc, R.id.Financial_Irate_Calculate_Rbt2);
        assertEquals("", rate.getText().toString());
        amount.setText("10000");
        rate.setText("12");
        term.setText("1");
        click(calc, R.id.Financial_Irate_CalculateBtn);
        assertEquals("NT$ 11268", text(calc, R.id.Financial_Irate_Calculate_Total));
        // 存本取息: a month's interest on 100000 at 1.2% a year = 100
        click(calc, R.id.Financial_Irate_Calculate_Rbt3);
        amount.setText("100000");
        rate.setText("1.2");
        term.setText("2");
        click(calc, R.id.Financial_Irate_CalculateBtn);
        assertEquals("NT$ 100", text(calc, R.id.Financial_Irate_Calculate_Total));
    }

    @Test
    public void dealsAndFundPages() {
        Activity main = home();
        tap(main, R.id.gvFinancial_Main, 1);
        Activity deals = next(Financial_Good.class);
        String shown = rows(deals, R.id.Financial_Good_List);
        assertTrue(shown, shown.contains("黃金存摺線上開戶享優惠") && !shown.contains("2019年度理財講座報名"));
        tap(deals, R.id.Financial_Good_List, 1);
        assertEquals("https://www.bank.example/wealth/usd-deposit", started(My_WebView.class.getName()).getStringExtra("UrlSite"));

        tap(main, R.id.gvFinancial_Main, 0);
        Activity funds = next(Financial_Info_Ex.class);
        WebView web = funds.findViewById(R.id.webview);
        assertEquals("http://fundsmobilesell.example/?ver=new", shadowOf(web).getLastLoadedUrl());
        click(funds, R.id.btn_funds);
        assertTrue(answerDialog().contains("是否切換至全部基金？"));
        assertEquals("http://fundsmobile.example/?ver=new", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:02-2700-1234#2"));
        Intent dial = Screens.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0227001234", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "file:///android_asset/errorpage/error_moneydj.html"));
        Activity inner = next(Financial_Info_Ex.class);
        assertEquals("file:///android_asset/errorpage/error_moneydj.html", shadowOf((WebView) inner.findViewById(R.id.webview)).getLastLoadedUrl());
        client.onReceivedError(web, -2, "host lookup", "http://fundsmobile.example/");
        assertEquals("file:///android_asset/errorpage/error_moneydj.html", shadowOf(web).getLastLoadedUrl());
        funds.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.settle();
        assertTrue(answerDialog().contains("你即將登出/離開該服務"));
        assertTrue(funds.isFinishing());
    }
}
