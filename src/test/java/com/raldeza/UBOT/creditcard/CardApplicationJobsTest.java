package com.raldeza.UBOT.creditcard;

import static com.raldeza.UBOT.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.polidea.coverflow.CoverFlowReflect;
import com.raldeza.UBOT.My_WebView;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Screens;
import com.raldeza.UBOT.UBOT;
import com.raldeza.UBOT.AccountService.Account_CardService;
import com.raldeza.UBOT.otp.OTPActivity;
import com.raldeza.UBOT.util.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Element;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.BankServer;

/** The card application's jobs: from CreditCardMain on, against the stand-in server. */
public class CardApplicationJobsTest extends CardTestCase {

    @Test
    public void mainOpensEachItemAndTheMemberPage() {
        Activity main = Screens.start(screen(CreditCardMain.class));
        click(main, R.id.creditcard_application_img);
        started(CreditCardApplication.class);
        click(main, R.id.creditcard_payment_main_img);
        started(CreditCardPaymentMain.class);
        click(main, R.id.creditcard_service_img);
        assertEquals(false, started(Account_CardService.class).getBooleanExtra("cardRights", true));
        click(main, R.id.creditcard_member_img);
        Activity page = Screens.start(started(My_WebView.class));
        assertTrue(url(page, R.id.MyWebView).endsWith("/ExampleBank/IMEIAction.action?kind=c&IMEI=000000000000000&ver=ver1&frn=1&fud=1"));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(UBOT.class).getFlags());
    }

    static String url(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** CreditCardApplication -> the profile: the cards' pictures and tab pages; "apply now" -> the shown card's agreement. */
    static Intent agreement(Activity[] profileOut) {
        Activity application = Screens.start(screen(CreditCardApplication.class));
        click(application, R.id.btnOnlineApplication);
        Activity profile = Screens.start(started(CreditCardProfile.class));
        if (profileOut != null) profileOut[0] = profile;
        click(profile, R.id.btnRight);
        return started(ElectronicServiceAgreement.class);
    }

    @Test
    public void profileShowsTheCardsAndAppliesForTheShownOne() {
        BankServer.data().list("CardProfiles").get(0).setAttribute("Image", "missing.png"); // the server has no such picture
        Activity[] profile = new Activity[1];
        Intent agreement = agreement(profile);
        CoverFlowReflect cards = profile[0].findViewById(R.id.card_coverflowReflect);
        assertEquals(3, cards.getAdapter().getCount());
        assertNotNull("the app's own card picture stands in", cards.getAdapter().getItem(0));
        String seqNo = agreement.getStringExtra("SeqNo");
        assertEquals("the middle card is shown", BankServer.data().list("CardProfiles").get(1).getAttributeValue("SeqNo"), seqNo);
        assertEquals(BankServer.data().find("CardProfiles", "SeqNo", seqNo).getAttributeValue("CardName"), agreement.getStringExtra("CardName"));
        assertEquals("https://card.bank.example/eCard/m/agreement.html", agreement.getStringExtra("AgreementPath"));
        click(profile[0], R.id.card_annual_fees_text);
        assertEquals("https://card.bank.example/eCard/m/" + seqNo + "/fee.html", url(profile[0], R.id.card_content));
    }

    /** The agreement with an ID, birthday and identity; the OTP sent, typed back (a wrong one first) and verified -> the rules' Intent. */
    static Intent rules(String id, String birthday, String identity, boolean wrongFirst) {
        Activity agreement = Screens.start(agreement(null));
        type(agreement, R.id.plzenterIDnumber, id);
        type(agreement, R.id.plzentebirthday, birthday);
        type(agreement, R.id.plzselectIdentity, identity);
        for (boolean wrong = wrongFirst; ; wrong = false) {
            click(agreement, R.id.button_ok);
            started(OTPActivity.class);
            ShadowActivity.IntentForResult otpRequest = forResult(agreement, 1001);
            Activity otp = Robolectric.buildActivity(OTPActivity.class, otpRequest.intent).setup().get();
            click(otp, R.id.button_get_otp);
            String code = BankServer.data().list("CardSms").get(BankServer.data().list("CardSms").size() - 1).getAttributeValue("Code");
            type(otp, R.id.editText_otp, wrong ? "x" + code : code);
            click(otp, R.id.button_next);
            shadowOf(agreement).receiveResult(otpRequest.intent, Activity.RESULT_OK, shadowOf(otp).getResultIntent());
            Screens.settle();
            if (!wrong) return started(CreditCardRule.class);
            assertEquals("簡訊驗證碼錯誤，請重新取得驗證碼。", message());
        }
    }

    @Test
    public void agreementVerifiesTheOtpAndOpensTheCardRules() {
        Intent rules = rules("a123456789", "1980/01/01", "卡友", true);
        CreditCardApplicationData form = rules.getParcelableExtra("cData");
        assertEquals("A123456789", form.idNo);
        assertEquals("O", form.iden);
        Element type = BankServer.data().find("CardTypes", "CardTypeNo", form.cardTypeNo);
        assertEquals(type.getAttributeValue("AgreeStatement"), rules.getStringExtra("AgreeStatement"));
        assertEquals(type.getChildren("Rule").size(), rules.getStringArrayListExtra("CardRuleTitle").size());
        assertEquals(2, BankServer.data().list("CardSms").size());
    }

    @Test
    public void newUsersApplyOnTheWebUnlessTheBankKnowsThem() {
        Activity agreement = Screens.start(agreement(null));
        click(agreement, R.id.button_ok);
        assertEquals("身分別不可空白，請重新輸入。", message());
        type(agreement, R.id.plzselectIdentity, "非卡友非存戶(已持有其他銀行信用卡)");
        type(agreement, R.id.plzenterIDnumber, "C12345678");
        click(agreement, R.id.button_ok);
        assertEquals("身分證字號長度錯誤。", message());
        type(agreement, R.id.plzenterIDnumber, "C123456789");
        type(agreement, R.id.plzentebirthday, "1995/05/05");
        click(agreement, R.id.button_ok);
        Intent web = started(My_WebView.class);
        assertEquals("https://card.bank.example/eCard/dspCardOnLineApply_APP.aspx?APPID=AP000001", web.getStringExtra("UrlSite"));
        assertEquals("C123456789", BankServer.data().find("CardApplications", "ApplyId", "AP000001").getAttributeValue("IdNo"));

        type(agreement, R.id.plzenterIDnumber, "A123456789");
        type(agreement, R.id.plzentebirthday, "1980/01/01");
        click(agreement, R.id.button_ok);
        assertEquals("您已是本行信用卡卡友。", message());
        press(OK);
        assertEquals("O", started(OTPActivity.class).getStringExtra("EXTRA_KEY_IDEN"));
    }

    /** Signs on the pad that the screen's signature box opens. */
    static void sign(Activity screen) {
        click(screen, R.id.sign_image);
        started(SignatureActivity.class);
        ShadowActivity.IntentForResult pad = forResult(screen, 1);
        Activity signature = Robolectric.buildActivity(SignatureActivity.class, pad.intent).setup().get();
        View view = signature.findViewById(R.id.signature);
        long t = SystemClock.uptimeMillis();
        int[] strokes = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < strokes.length; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t, strokes[i], 20 + 60 * i, 20 + 30 * (i % 2), 0));
        click(signature, R.id.complete);
        shadowOf(screen).receiveResult(pad.intent, Activity.RESULT_OK, shadowOf(signature).getResultIntent());
    }

    /** The rules, then the discussion's two answers and signature -> UBC102. */
    static Activity discussed(Intent rules) {
        Activity rule = Screens.start(rules);
        click(rule, R.id.button_ok);
        assertEquals(rules.getStringExtra("AgreeStatement"), message());
        click(rule, R.id.rule_check);
        click(rule, R.id.button_ok);
        assertEquals("未簽名無法申辦，請進行簽名。", message());
        sign(rule);
        click(rule, R.id.button_ok);
        Activity discussion = Screens.start(started(CreditCardDiscussion.class));
        click(discussion, R.id.discussion_rule_check_first);
        click(discussion, R.id.discussion_rule_uncheck_second);
        sign(discussion);
        click(discussion, R.id.button_ok);
        return discussion;
    }

    @Test
    public void cardFriendSignsAndConfirmsTheApplication() {
        discussed(rules("A123456789", "1980/01/01", "卡友", false));
        Activity confirm = Screens.start(started(CreditCardApplicationConfirm.class));
        assertNotNull(((ImageView) confirm.findViewById(R.id.preview_application_image_view)).getDrawable());
        click(confirm, R.id.send_to_mail);
        click(confirm, R.id.button_ok);
        Activity result = Screens.start(started(CreditCardApplicationResult.class));
        assertTrue(Screens.text(result), Screens.text(result).contains("申請書將寄至 daming@mail.example。"));
        Element application = BankServer.data().find("CardApplications", "IdNo", "A123456789");
        assertEquals("已送出 Y N Y", application.getAttributeValue("Status") + " " + application.getAttributeValue("Agree1") + " "
                + application.getAttributeValue("Agree2") + " " + application.getAttributeValue("Mail"));
        click(result, R.id.button_ok);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(CreditCardApplication.class).getFlags());
    }

    /** A picture in the device's gallery (the media provider answers its file). */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { path });
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void galleryWithAPicture() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id_card.png");
        Bitmap picture = Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = file.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** Taps the photo slot, chooses 選擇照片 and picks the gallery's picture. */
    static void pick(ActivityController<? extends Activity> screen, int slot) {
        click(screen.get(), slot);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Screens.settle(); // the app asks for the storage, and the user allows it
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class, started(GalleryActivity.class)).setup();
        Screens.nextStarted();
        ShadowActivity.IntentForResult picker = forResult(gallery.get(), 1012);
        shadowOf(gallery.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        gallery.pause().stop().restart();
        screen.pause().stop().restart().start().resume();
        Screens.settle();
    }

    @Test
    public void depositorUploadsTheIdPhotosBeforeConfirming() {
        discussed(rules("B223456789", "1985/03/15", "存戶", false));
        ActivityController<UploadDepositorFile> upload = Robolectric.buildActivity(UploadDepositorFile.class, started(UploadDepositorFile.class)).setup();
        click(upload.get(), R.id.button_ok);
        assertEquals("請確認上傳照片，身分証需上傳正反面。", message());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED); // the picked picture can't be kept
        pick(upload, R.id.identification1);
        assertNull(UploadBaseActivity.PhotoSlot.Photo1.photoUri);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pick(upload, R.id.identification1);
        pick(upload, R.id.identification2);
        click(upload.get(), R.id.button_ok);
        started(CreditCardApplicationConfirm.class);
        assertEquals("2", BankServer.data().find("CardUploads", "IdNo", "B223456789").getAttributeValue("Count"));
        assertEquals("2", BankServer.data().find("CardApplications", "IdNo", "B223456789").getAttributeValue("Photos"));
    }

    @Test
    public void supplementaryDocumentsAreSent() {
        Activity application = Screens.start(screen(CreditCardApplication.class));
        click(application, R.id.btnUploadDocuments);
        ActivityController<UploadCreditCardFile> upload = Robolectric.buildActivity(UploadCreditCardFile.class, started(UploadCreditCardFile.class)).setup();
        type(upload.get(), R.id.id_num, "Z198765432");
        type(upload.get(), R.id.name, "Chang");
        click(upload.get(), R.id.button_ok);
        assertEquals("姓名欄位格式錯誤，請重新輸入。", message());
        type(upload.get(), R.id.name, "張志豪");
        click(upload.get(), R.id.reason);
        press(OK);
        click(upload.get(), R.id.button_ok);
        assertEquals("請確認上傳照片，需至少上傳一張照片。", message());
        pick(upload, R.id.financial);
        click(upload.get(), R.id.button_ok);
        Activity result = Screens.start(started(UploadCreditCardFileResult.class));
        assertTrue(Screens.text(result), Screens.text(result).contains("張志豪 您好，您的辦卡補件資料 1 張已收到，案件編號 D00001。"));
        click(result, R.id.button_ok);
        started(CreditCardMain.class);
    }

    @Test
    public void progressAndNewCardPagesOpenInTheCardWebView() {
        Activity application = Screens.start(screen(CreditCardApplication.class));
        click(application, R.id.btnCardApplyProgress);
        Activity progress = Screens.start(started(CreditCardWebView.class));
        assertEquals("https://card.bank.example/eCard/CardApply/m/inquiry.aspx", url(progress, R.id.MyWebView));
        assertTrue(Screens.text(progress).contains("辦卡進度查詢"));
        click(application, R.id.btnBreezeCardApply);
        Activity newCard = Screens.start(started(CreditCardWebView.class));
        assertEquals("https://card.bank.example/ECARD/ACTIVITY/20190605LaiDianCard/index.aspx", url(newCard, R.id.MyWebView));
    }
}
