package com.raldeza.UBOT.Services;

import static com.raldeza.UBOT.Screens.click;
import static com.raldeza.UBOT.Screens.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.BriviZo.SQLite;
import com.BriviZo.UBOTRecord;
import com.raldeza.UBOT.AppTestCase;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Screens;

import org.jdom.Element;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.BankServer;

/** The customer-service jobs, each from the customer-service hub (home's 客戶服務 starts Services_Main) as a user goes. */
public class ServicesJobsTest extends AppTestCase {

    // ---- the user's hands ----

    static Activity hub() {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), Services_Main.class));
    }

    /** Taps the hub's grid item on page 1 (9 items) or 2 (6 items). */
    static void tapGrid(Activity hub, int page, int item) {
        ViewPager pager = hub.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            if (grid.getAdapter().getCount() == (page == 1 ? 9 : 6)) grid.performItemClick(null, item, 0);
        }
        Screens.settle();
    }

    static void tapRow(Activity activity, int listId, int row) {
        ListView list = activity.findViewById(listId);
        View shown = list.getChildAt(row - list.getFirstVisiblePosition());
        list.performItemClick(shown != null ? shown : list.getAdapter().getView(row, null, list), row, 0);
        Screens.settle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity the app started next, which must be the expected one, started as the app asked. */
    static Activity next(Class<? extends Activity> expected) {
        Intent intent = Screens.nextStarted();
        assertNotNull("nothing started, " + expected.getSimpleName() + " expected", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Screens.start(intent);
    }

    static void answer(int button) {
        ((AlertDialog) Screens.dialog()).getButton(button).performClick();
        Screens.settle();
    }

    static String text(Activity activity) {
        return Screens.text(activity);
    }

    static SQLite database() {
        return SQLite.getInstance(RuntimeEnvironment.getApplication());
    }

    static int members() {
        return BankServer.data().list("Members").size();
    }

    // ---- the jobs ----

    @Test
    public void hubOpensEachItemsScreen() {
        Activity hub = hub();
        assertEquals(2, ((ViewGroup) hub.findViewById(R.id.pager_indicator_container)).getChildCount());
        Object[][] items = {
            {1, 3, "Download.ServiceDownloadList"}, {1, 4, "ContactSet.Contact_Main"}, {1, 5, "OnlineService.OnlineServicePrivacyInfo"},
            {1, 6, "OnlineService.OnlineServiceWebView"}, {1, 7, "MyCard.MyCard_Main"}, {1, 8, "OnlineService.OnlineServiceWebView"},
            {2, 0, "MyFavorite.MyFavorite_Sub"}, {2, 1, "APPMember_Menu"}, {2, 2, "Q_A"}, {2, 4, "OnlineService.OnlineServiceWebView"}};
        for (Object[] item : items) {
            tapGrid(hub, (Integer) item[0], (Integer) item[1]);
            assertEquals("com.raldeza.UBOT.Services." + item[2], Screens.nextStarted().getComponent().getClassName());
        }
        tapGrid(hub, 2, 3);
        assertEquals("https://mbank.example:443/mobile/privacy.html", Screens.nextStarted().getStringExtra("UrlSite"));
        // branches: the search kind, then (location allowed) the search screen
        tapGrid(hub, 1, 0);
        shadowOf((AlertDialog) Screens.dialog()).clickOnItem(1);
        Screens.settle(); // the app asks for the place, and the user allows it
        Intent search = Screens.nextStarted();
        assertEquals(ATMSearch_Sub_mtk.class.getName(), search.getComponent().getClassName());
        assertEquals("1", search.getStringExtra("Type"));
        assertEquals(1, search.getIntExtra("SearchType", -1));
        tapGrid(hub, 1, 2); // service_06: no screen (README)
        assertEquals(null, Screens.nextStarted());
    }

    /** Menu -> privacy -> Register with the form's checks; returns the Register screen after sending. */
    static Activity register(String email, String phone) {
        Activity menu = next(APPMember_Menu.class);
        ((ViewGroup) menu.findViewById(R.id.buttonsContainer)).getChildAt(0).performClick();
        Screens.settle();
        Activity privacy = next(PrivacyInfo.class);
        click(privacy, R.id.button_ok);
        assertTrue(dialogText().contains("請閱讀確認並勾選"));
        ((CheckBox) privacy.findViewById(R.id.Service_Register_Agree)).setChecked(true);
        click(privacy, R.id.button_ok);
        assertTrue(privacy.isFinishing());
        Activity form = next(Register.class);
        type(form, R.id.Services_Register_Email, email);
        type(form, R.id.Services_Register_CellPhone, "0912345");
        click(form, R.id.btnServices_Register_Send);
        assertTrue(dialogText().contains("手機號碼格式有誤"));
        type(form, R.id.Services_Register_CellPhone, phone);
        click(form, R.id.Services_Register_Birthday); // the date picker
        shadowOf((AlertDialog) Screens.dialog()).clickOnItem(0);
        ((DatePickerDialog) Screens.dialog()).updateDate(1990, 4, 20);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1990/05/20", ((EditText) form.findViewById(R.id.Services_Register_Birthday)).getText().toString());
        pickOnWheel(form, "2001", "12", "30"); // the wheel, near the ends of its lists
        assertEquals("2001/12/30", ((EditText) form.findViewById(R.id.Services_Register_Birthday)).getText().toString());
        click(form, R.id.btnServices_Register_Send);
        return form;
    }

    /** Picks the birthday on the form's wheel (its second input mode): taps the year's, month's and day's rows, then 確定. */
    static void pickOnWheel(Activity form, String... date) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger's taps: they select no row
        click(form, R.id.Services_Register_Birthday);
        shadowOf((AlertDialog) Screens.dialog()).clickOnItem(1);
        Screens.settle();
        Dialog wheel = Screens.dialog();
        int[] lists = {R.id.Services_BirthdayScrollbar_year, R.id.Services_BirthdayScrollbar_month, R.id.Services_BirthdayScrollbar_day};
        for (int i = 0; i < lists.length; i++) {
            ListView list = wheel.findViewById(lists[i]);
            for (int row = 0; row < list.getCount(); row++) if (date[i].equals(list.getItemAtPosition(row))) list.performItemClick(null, row, row);
        }
        Screens.settle();
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void memberRegistersAndIsCheckedOnTheNextTry() {
        tapGrid(hub(), 2, 1);
        register("amy.lin@mail.example", "0912345678");
        assertTrue(dialogText().contains("會員註冊成功"));
        assertTrue(database().isMemberRegister());
        assertEquals(2, database().getRegisterStatus());
        Element member = BankServer.data().list("Members").get(0);
        assertEquals("1", member.getAttributeValue("Sex"));
        assertEquals("2001/12/30", member.getAttributeValue("Birthday"));
        assertFalse(member.getAttributeValue("Email").contains("amy")); // enciphered by the app

        // registered: the menu asks the server first, which says so
        tapGrid(hub(), 2, 1);
        Activity menu = next(APPMember_Menu.class);
        ((ViewGroup) menu.findViewById(R.id.buttonsContainer)).getChildAt(0).performClick();
        Screens.settle();
        assertTrue(dialogText().contains("此裝置已註冊為APP會員"));
        assertEquals(null, Screens.nextStarted());

        // the phone's data lost, the server's kept: X0009 registers the device again
        database().deleteAllData("MemberInfo_New");
        database().updateRegisterStatus(0);
        tapGrid(hub(), 2, 1);
        register("amy.lin@mail.example", "0912345678");
        assertTrue(dialogText().contains("已為您恢復會員資格"));
        assertTrue(database().isMemberRegister());
        assertEquals(2, database().getRegisterStatus());
        assertEquals(1, members());
    }

    @Test
    public void memberIsDeletedWhenTheDataMatch() {
        tapGrid(hub(), 2, 1);
        register("bo.chen@mail.example", "0987654321");
        assertEquals(1, members());
        tapGrid(hub(), 2, 1);
        Activity menu = next(APPMember_Menu.class);
        ((ViewGroup) menu.findViewById(R.id.buttonsContainer)).getChildAt(1).performClick();
        Screens.settle();
        Activity delete = next(DeleteMember.class);
        assertFalse(delete.findViewById(R.id.btnServices_Register_Send).isEnabled());
        click(delete, R.id.Service_Register_Agree);
        type(delete, R.id.Services_Register_Email, "bo.chen@mail.example");
        type(delete, R.id.Services_Register_CellPhone, "0987654320");
        type(delete, R.id.Services_Register_Birthday, "2001/12/30");
        click(delete, R.id.btnServices_Register_Send);
        assertTrue(dialogText().contains("不符"));
        assertTrue(database().isMemberRegister());

        delete = Screens.start(delete.getIntent());
        click(delete, R.id.Service_Register_Agree);
        type(delete, R.id.Services_Register_Email, "bo.chen@mail.example");
        type(delete, R.id.Services_Register_CellPhone, "0987654321");
        pickOnWheel(delete, "2001", "12", "30");
        click(delete, R.id.btnServices_Register_Send);
        assertTrue(dialogText().contains("會員資料已刪除"));
        assertFalse(database().isMemberRegister());
        assertEquals(0, members());
    }

    @Test
    public void memberAreaIsForMembersAndOpensOffers() {
        Activity hub = hub();
        tapGrid(hub, 2, 5);
        assertTrue(dialogText().contains("請先於『客戶服務/會員服務』註冊"));
        tapGrid(hub, 2, 1);
        register("cy.wu@mail.example", "0911222333");
        hub = hub();
        tapGrid(hub, 2, 5);
        assertTrue(text(hub).contains("會員專區"));
        ListView list = hub.findViewById(R.id.ServicesMain_SubList);
        assertEquals(2, list.getAdapter().getCount());
        tapRow(hub, R.id.ServicesMain_SubList, 0);
        Intent detail = Screens.nextStarted();
        assertEquals("com.raldeza.UBOT.Offer.Offer_Activity_Detail_Ex", detail.getComponent().getClassName());
        assertEquals("A1006", detail.getStringExtra("ActivityId"));
        tapRow(hub, R.id.ServicesMain_SubList, 1);
        assertEquals("https://www.bank.example/member/lottery", Screens.nextStarted().getStringExtra("UrlSite"));
    }

    @Test
    public void contactPhonesByDepartmentAndACall() {
        tapGrid(hub(), 1, 4);
        Activity contact = next(com.raldeza.UBOT.Services.ContactSet.Contact_Main.class);
        tapRow(contact, R.id.Service_Contact_MainList, 1);
        Activity cards = next(com.raldeza.UBOT.Services.ContactSet.Contact_SubMenu.class);
        String shown = text(cards);
        assertTrue(shown.contains("信用卡掛失") && shown.contains("與我聯絡") && !shown.contains("存匯業務"));
        tapRow(cards, R.id.Service_Contact_MainList, 0);
        Screens.settle(); // the app asks for the phone, and the user allows it
        assertEquals(PackageManager.PERMISSION_GRANTED, cards.checkSelfPermission(Manifest.permission.CALL_PHONE));
        assertTrue(dialogText().contains("(02)2545-5168"));
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent call = Screens.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:022545-5168", call.getDataString());
    }

    @Test
    public void messageBoardChecksTheFormAndSendsIt() {
        tapGrid(hub(), 1, 4);
        Activity contact = next(com.raldeza.UBOT.Services.ContactSet.Contact_Main.class);
        tapRow(contact, R.id.Service_Contact_MainList, 2);
        Activity board = next(com.raldeza.UBOT.Services.ContactSet.Contact_MessageBoard.class);
        assertTrue(text(board).contains("客戶線上留言板"));
        type(board, R.id.Name, "林小美");
        type(board, R.id.Tel, "0912345678");
        type(board, R.id.Email, "amy@mail.example");
        type(board, R.id.Content, "請問信用卡年費如何減免？");
        click(board, R.id.Submit);
        assertTrue(dialogText().contains("年齡欄位不可為空白"));
        type(board, R.id.Age, "30");
        ((Spinner) board.findViewById(R.id.Sex)).setSelection(1);
        Screens.settle();
        click(board, R.id.Submit);
        assertTrue(dialogText().contains("親愛的林小美小姐您好"));
        Element message = BankServer.data().list("Messages").get(0);
        assertEquals("林小美", message.getAttributeValue("CName"));
        assertEquals("女", message.getAttributeValue("Sex"));
        assertEquals("請問信用卡年費如何減免？", message.getAttributeValue("Message"));
        assertEquals("台北市中正區", message.getAttributeValue("Address"));
    }

    @Test
    public void questionsAndTheirAnswers() {
        tapGrid(hub(), 2, 2);
        Activity qa = next(Q_A.class);
        assertTrue(text(qa).contains("2.如何取消APP會員？"));
        tapRow(qa, R.id.Service_QA_List, 1);
        Activity answer = next(Q_A_Detail.class);
        assertTrue(text(answer).contains("Q:如何取消APP會員？"));
        assertTrue(text(answer).contains("A:請至會員服務點選取消會員"));
    }

    static void favourite(int dataType, String activityId, String subject) {
        UBOTRecord record = new UBOTRecord();
        record.ActivityId = activityId;
        record.StoreId = dataType == 1 ? "S" + activityId : "";
        record.Subject = subject;
        record.StoreName = subject;
        record.DataType = dataType;
        record.BannerImageData = new byte[0];
        record.LogoData = new byte[0];
        record.ImageData = new byte[0];
        database().insert(record);
    }

    @Test
    public void favouritesOfAKindOpenTheirDetailAndReloadAfterADelete() {
        favourite(0, "A1001", "刷卡滿額禮");
        favourite(0, "A1002", "數位帳戶優利");
        database().getWritableDatabase().execSQL("UPDATE TableMyFavoriteStore2 SET BannerImageData = ? WHERE ActivityId = 'A1002'",
                new Object[] {BankServer.data().image("services_dl_red.png").getBytes()});
        favourite(1, "A1003", "晴空咖啡");
        tapGrid(hub(), 2, 0);
        Activity kinds = next(com.raldeza.UBOT.Services.MyFavorite.MyFavorite_Sub.class);
        tapRow(kinds, R.id.Services_MyFavorite_List, 0);
        Activity store = next(com.raldeza.UBOT.Services.MyFavorite.FavoriteStore.class);
        assertTrue(text(store).contains("刷卡滿額禮") && text(store).contains("數位帳戶優利") && !text(store).contains("晴空咖啡"));
        ListView rows = store.findViewById(R.id.Services_MyFavorite_Store);
        View plain = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.VISIBLE, rows.getAdapter().getView(1, plain, rows).findViewById(R.id.image).getVisibility()); // a banner on a recycled row
        tapRow(store, R.id.Services_MyFavorite_Store, 1);
        Intent detail = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals("com.raldeza.UBOT.Offer.Offer_Activity_Detail_Ex", detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("IsFavorite", false));
        assertEquals("A1002", detail.getStringExtra("ActivityId"));
        // the detail screen deletes it and answers 1
        database().delete("A1002", "", 0);
        shadowOf(store).receiveResult(detail, 1, null);
        Screens.settle();
        assertEquals(1, ((ListView) store.findViewById(R.id.Services_MyFavorite_Store)).getAdapter().getCount());
    }

    @Test
    public void cardWalletAddsACardOfAGroupAndDeletesIt() {
        tapGrid(hub(), 1, 7);
        Activity wallet = next(com.raldeza.UBOT.Services.MyCard.MyCard_Main.class);
        assertEquals(0, ((ListView) wallet.findViewById(R.id.CardList)).getAdapter().getCount());
        click(wallet, R.id.AddCardBtn);
        Activity kinds = next(com.raldeza.UBOT.Services.MyCard.MyCard_SubMain.class);
        ListView kindList = (ListView) ((ViewGroup) kinds.findViewById(android.R.id.content)).getChildAt(0);
        kindList.performItemClick(null, 0, 0);
        Activity groups = next(com.raldeza.UBOT.Services.MyCard.MyCard_List.class);
        assertTrue(text(groups).contains("VISA"));
        tapRow(groups, R.id.MultiCardList, 0);
        Activity cards = next(com.raldeza.UBOT.Services.MyCard.MyCard_Intro_List.class);
        assertTrue(text(cards).contains("遠帆VISA白金卡"));
        tapRow(cards, R.id.Card_Intro_Detail_List, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent back = Screens.nextStarted();
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        wallet = Screens.start(back);
        assertTrue(text(wallet).contains("1. 遠帆VISA白金卡"));
        assertEquals(1, BankServer.data().list("Wallets").size());

        ListView list = wallet.findViewById(R.id.CardList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.DeleteCard).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, BankServer.data().list("Wallets").size());
        click(wallet, R.id.TitleBar_RightBtn);
        assertEquals(com.raldeza.UBOT.Services.MyCard.MyCard_Explain.class.getName(), Screens.nextStarted().getComponent().getClassName());
        click(wallet, R.id.SearchCardBtn);
        assertEquals("com.raldeza.UBOT.OfferLocation.OfferLocation_MyCard", Screens.nextStarted().getComponent().getClassName());
    }
}
