package com.raldeza.UBOT.creditcard;

import static com.raldeza.UBOT.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;

import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Screens;
import com.raldeza.UBOT.AccountService.Account_CardService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The card payment jobs: store payment barcodes, explain and exits, online payment, card service. */
public class CardPaymentJobsTest extends CardTestCase {

    /** CreditCardMain -> 繳費 -> store payment -> the ID and birthday check; screens[0..2] are these screens. */
    static Activity verification(Activity[] screens) {
        Activity main = Screens.start(screen(CreditCardMain.class));
        click(main, R.id.creditcard_payment_main_img);
        screens[0] = Screens.start(started(CreditCardPaymentMain.class));
        click(screens[0], R.id.btnCardPay);
        screens[1] = Screens.start(started(CreditCardStorePayment.class));
        click(screens[1], R.id.paybtn);
        return screens[2] = Screens.start(started(CreditCardVerifyActivity.class));
    }

    /** Types the ID, picks the birthday in its dialog and sends them. */
    static void verify(Activity verify, String id, int year, int month, int day) {
        type(verify, R.id.idEditText, id);
        click(verify, R.id.textView_birthday);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month - 1, day);
        press(OK);
        click(verify, R.id.commitBtn);
    }

    @Test
    public void storePaymentShowsTheStatementAndItsBarcodes() {
        Activity verify = verification(new Activity[3]);
        type(verify, R.id.idEditText, "Z12345");
        click(verify, R.id.commitBtn);
        assertEquals("請確認輸入的身分證字號", message());
        type(verify, R.id.idEditText, "Z198765432");
        click(verify, R.id.commitBtn);
        assertEquals("請確認輸入的出生日期", message());
        verify(verify, "Z198765432", 1990, 7, 21);
        assertEquals("查無您的信用卡帳單資料，請確認身分證字號及出生日期。", message());
        verify(verify, "Z198765432", 1990, 7, 20);

        Activity payment = Screens.start(started(CreditCardPayment.class));
        assertTrue(Screens.text(payment), Screens.text(payment).matches("(?s).*2024/03.*2024/04/20.*25,600.*2,560.*"));
        click(payment, R.id.pay_totalPayBtn);
        assertEquals("繳費金額超過2萬元以上無法繳付", message());
        click(payment, R.id.pay_lowsetPayBtn);
        Intent barcodes = started(CreditCardBarcode.class);
        String minimum = barcodes.getStringExtra("Barcode4");
        assertTrue(minimum, minimum.matches("\\*1303[0-9AB]{2}000002560\\*"));
        Activity barcode = Screens.start(barcodes);
        assertTrue(Screens.text(barcode), Screens.text(barcode).matches("(?s).*最低應繳金額.*2,560.*"));
        WebView web = (WebView) barcode.findViewById(R.id.webview1);
        assertEquals("file:///android_asset/barcode/gencode.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/barcode/gencode.html");
        String code = minimum.substring(1, minimum.length() - 1);
        assertEquals("javascript:gencode('" + code + "', '#barCodeInfo3', '最低應繳金額 " + code + "', '')", shadowOf(web).getLastLoadedUrl());
    }

    /** The screen's explain button opens the explanation; its exit asks and goes back to CreditCardMain. */
    static void explainsAndExits(Activity screen, int explain, int exit) {
        if (explain != 0) {
            click(screen, explain);
            Activity explanation = Screens.start(started(CreditCardExplain.class));
            assertTrue(Screens.text(explanation).contains("信用卡使用方式說明"));
            explainsAndExits(explanation, 0, R.id.btnCreditCard_Explain_Exit);
        }
        click(screen, exit);
        assertEquals("是否確定?", message());
        press(OK);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(CreditCardMain.class).getFlags());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void explanationAndExitOnEachPaymentScreen() {
        Activity[] screens = new Activity[3];
        verify(verification(screens), "A123456789", 1980, 1, 1);
        Activity payment = Screens.start(started(CreditCardPayment.class));
        click(payment, R.id.pay_totalPayBtn);
        Activity barcode = Screens.start(started(CreditCardBarcode.class));
        explainsAndExits(screens[0], 0, R.id.btnCreditCard_Exit);
        explainsAndExits(screens[1], R.id.btnCreditCard_Explain, R.id.btnCreditCard_Exit);
        explainsAndExits(screens[2], R.id.btnCreditCard_Verify_Explain, R.id.btnCreditCard_Verify_Exit);
        explainsAndExits(payment, R.id.btnCreditCard_Payment_Explain, R.id.btnCreditCard_Payment_Exit);
        explainsAndExits(barcode, R.id.btnCreditCard_Barcode_Explain, R.id.btnCreditCard_Barcode_Exit);
    }

    @Test
    public void onlinePaymentPageOpens() {
        Activity main = Screens.start(screen(CreditCardMain.class));
        click(main, R.id.creditcard_payment_main_img);
        Activity paymentMain = Screens.start(started(CreditCardPaymentMain.class));
        click(paymentMain, R.id.btnCardPayWeb);
        Activity page = Screens.start(started(CreditCardWebView.class));
        assertEquals("https://payment.example/pay/DispatchServlet?mId=YOUR_MERCHANT_ID",
                shadowOf((WebView) page.findViewById(R.id.MyWebView)).getLastLoadedUrl());
        assertTrue(Screens.text(page).contains("線上即時繳納範例銀行信用卡款"));
        assertEquals(Color.rgb(230, 0, 18), ((ColorDrawable) page.findViewById(R.id.footbar).getBackground()).getColor());
    }

    @Test
    public void cardServiceAndCardRightsPages() {
        Activity main = Screens.start(screen(CreditCardMain.class));
        click(main, R.id.creditcard_service_img);
        Activity service = Screens.start(started(Account_CardService.class));
        assertTrue(Screens.text(service).contains("信用卡服務"));
        assertEquals("https://card.bank.example/eCard/m/CardService.aspx",
                shadowOf((WebView) service.findViewById(R.id.webview_AccountService)).getLastLoadedUrl());
        // as a new card's detail page opens it
        Activity rights = Screens.start(screen(Account_CardService.class).putExtra("cardRights", true));
        assertTrue(Screens.text(rights).contains("卡友權益"));
        assertEquals("https://card.bank.example/eCard/m/CardRights.aspx",
                shadowOf((WebView) rights.findViewById(R.id.webview_AccountService)).getLastLoadedUrl());
        explainsAndExits(rights, 0, R.id.btnCreditCard_Exit);
    }
}
