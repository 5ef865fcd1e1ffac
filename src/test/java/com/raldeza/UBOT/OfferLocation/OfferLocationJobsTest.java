package com.raldeza.UBOT.OfferLocation;

import static com.raldeza.UBOT.Screens.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.BriviZo.SQLite;
import com.example.coverflow.CoverFlow;
import com.map.RouteMapFragmentActivity;
import com.map.WebMapActivity;
import com.raldeza.UBOT.AppTestCase;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.Offer.Offer_Activity_Detail_Ex;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Screens;
import com.raldeza.UBOT.Services.MyCard.MyCard_Main;
import com.raldeza.UBOT.Services.MyFavorite.FavoriteStore;
import com.raldeza.UBOT.OfferLocation.map.StoreParcelable;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import org.jdom.Element;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.BankServer;

/**
 * The offer-location jobs, each from the Intent the app sends on its way from OfferLocation_Main, against the
 * stand-in server, on AppTestCase's device (its place, its geocoder).
 */
public class OfferLocationJobsTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the row that shows this text. */
    private static void clickRow(Activity screen, int listId, String text) {
        ListView list = screen.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            if (Screens.text(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(text + " isn't listed");
    }

    private static Activity next(String screen) {
        Intent intent = Screens.nextStarted();
        assertNotNull("nothing started, " + screen + " expected", intent);
        assertEquals(screen, intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return Screens.start(intent);
    }

    /** OfferLocation_Main's category grid cell, then that submenu's item: the screen they open. */
    private Activity open(int category, String item) {
        Activity main = Screens.start(new Intent(app, OfferLocation_Main.class));
        ((AdapterView<?>) main.findViewById(R.id.gvOfferLocation_Main)).performItemClick(null, category, category);
        clickRow(next("OfferLocation_SubMenu"), R.id.OfferLocation_SubMenu, item);
        Intent intent = Screens.nextStarted();
        return Screens.start(intent);
    }

    private static void select(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        Screens.settle();
    }

    @Test
    public void mainBannerOpensTheActivityAndCategoriesTheirSearches() throws Exception {
        // the banners home stored (AppUtils' statics live on across tests of one sandbox)
        AppUtils.imageChunks.clear();
        AppUtils.labels.clear();
        AppUtils.imageChunks.add(Base64.getEncoder().encode(Files.readAllBytes(new File("stubs/server/images/offerloc_photo.png").toPath())));
        AppUtils.labels.add("A1002");
        Activity main = Screens.start(new Intent(app, OfferLocation_Main.class));
        ((CoverFlow) main.findViewById(R.id.CoverFlow_OfferLocation_ADS)).performItemClick(null, 0, 0);
        Intent detail = Screens.nextStarted();
        assertEquals(Offer_Activity_Detail_Ex.class.getName(), detail.getComponent().getClassName());
        assertEquals("A1002", detail.getStringExtra("ActivityId"));

        ((AdapterView<?>) main.findViewById(R.id.gvOfferLocation_Main)).performItemClick(null, 5, 5);
        Activity all = next("OfferLocation_SubMenu");
        assertEquals(6, ((ListView) all.findViewById(R.id.OfferLocation_SubMenu)).getCount());
        clickRow(all, R.id.OfferLocation_SubMenu, "全國性/網路優惠");
        Intent global = Screens.nextStarted();
        assertEquals(OfferLocation_GlobalOffer_Ex.class.getName(), global.getComponent().getClassName());
        assertEquals(5, global.getIntExtra("ClassType", -1));
        assertEquals("", global.getStringExtra("MainTypeId"));
        assertTrue(Screens.text(Screens.start(global)).contains("網路訂房享九五折"));
    }

    @Test
    public void nearbyWidensTheSearchThenListsStoresWithTheirMap() {
        locate(25.0260, 121.5430);
        Activity near = open(2, "附近優惠");
        assertTrue(dialogText().contains("附近無優惠資料"));
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.settle();
        String shown = Screens.text(near);
        assertTrue(shown, shown.indexOf("信義加油站") < shown.indexOf("市府停車場") && shown.contains("1.55KM"));

        near.findViewById(R.id.btnOfferLocation_NearOffer_Map).performClick();
        Intent map = Screens.nextStarted();
        ArrayList<StoreParcelable> stores = map.getParcelableArrayListExtra("SearchResult");
        assertEquals("25.0290", stores.get(0).latitude);
        assertEquals("S103", stores.get(0).extras.getString("StoreId"));
        clickRow(near, R.id.OfferLocation_NearOffer_List, "市府停車場");
        Activity detail = next("OfferLocation_Detail_Ex");
        assertTrue(Screens.text(detail).contains("台北市信義區市府路1號"));
    }

    @Test
    public void latestExpiringAndNationwideListsByCategory() {
        assertTrue(Screens.text(open(2, "最新優惠")).contains("停車場首小時免費"));
        String expiring = Screens.text(open(0, "屆期優惠"));
        assertTrue(expiring, expiring.contains("咖啡買一送一") && expiring.contains("止"));
        assertTrue(Screens.text(open(1, "全國性/網路優惠")).contains("網路訂房享九五折"));
        open(4, "屆期優惠");
        assertTrue(dialogText().contains("本類別最近一週無將到期優惠。"));
    }

    /** 饗宴美食's area search for 台北市信義區, as the user picks it: the offers listed there. */
    private Activity foodInXinyi() {
        Activity area = open(0, "指定區域搜尋");
        select(area, R.id.LocationOffer_City, 0);
        select(area, R.id.LocationOffer_Block, 6);
        area.findViewById(R.id.btnLocationOffer_Search).performClick();
        Intent list = Screens.nextStarted();
        assertEquals("110", list.getStringExtra("ZipCode"));
        return Screens.start(list);
    }

    @Test
    public void areaSearchListsTheStoresOfTheChosenDistrict() {
        String shown = Screens.text(foodInXinyi());
        assertTrue(shown, shown.contains("京華樓") && shown.contains("街角咖啡信義店") && !shown.contains("板橋川菜館"));
    }

    @Test
    public void classSearchBySubtypeNearbyAndByArea() {
        Activity search = open(0, "分類搜尋");
        select(search, R.id.LocationOffer_ClassSearch_Type1, 2);
        search.findViewById(R.id.btnLocationOffer_ClassSearch).performClick();
        Intent nearby = Screens.nextStarted();
        assertEquals("10", nearby.getStringExtra("SubTypeId"));
        Activity list = Screens.start(nearby);
        String shown = Screens.text(list);
        assertTrue(shown, shown.contains("街角咖啡信義店") && !shown.contains("京華樓"));

        select(search, R.id.LocationOffer_ClassSearch_Type1, 0);
        select(search, R.id.LocationOffer_ClassSearch_Type2, 2);
        select(search, R.id.OfferLocation_ClassSearch_Block, 6);
        search.findViewById(R.id.btnLocationOffer_ClassSearch).performClick();
        Activity area = Screens.start(Screens.nextStarted());
        shown = Screens.text(area);
        assertTrue(shown, shown.contains("京華樓") && !shown.contains("街角咖啡"));
        assertEquals(View.VISIBLE, area.findViewById(R.id.btnOfferLocation_ClassSearch_Map).getVisibility());
    }

    @Test
    public void keywordSearchForActivitiesAndNearStores() {
        Activity search = open(0, "關鍵字搜尋");
        EditText keyword = search.findViewById(R.id.SearchKeyWord);
        keyword.setText("咖");
        search.findViewById(R.id.SearchCommit).performClick();
        Screens.settle();
        assertTrue(dialogText().contains("請至少輸入兩個字"));
        Screens.dialog().dismiss();
        keyword.setText("咖啡");
        ((CheckBox) search.findViewById(R.id.SearchTypeChk1)).setChecked(true);
        search.findViewById(R.id.SearchCommit).performClick();
        assertTrue(Screens.text(next("OfferLocation_SearchByKeyWord_List")).contains("咖啡買一送一"));

        Element stores = BankServer.data().root.getChild("OfferStores");
        for (int i = 0; i < 50; i++) {
            stores.addContent(new Element("Store").setAttribute("StoreId", "K" + i).setAttribute("ActivityId", "A1008")
                    .setAttribute("StoreName", "咖啡" + i).setAttribute("SubTypeId", "10").setAttribute("Address", "高雄市")
                    .setAttribute("Tel", "").setAttribute("Coordx", "120.3").setAttribute("Coordy", "22.6"));
        }
        search = Screens.start(search.getIntent());
        ((EditText) search.findViewById(R.id.SearchKeyWord)).setText("咖啡");
        ((CheckBox) search.findViewById(R.id.SearchTypeChk2)).setChecked(true);
        search.findViewById(R.id.SearchCommit).performClick();
        Activity found = next("OfferLocation_SearchByKeyWord_List");
        assertTrue(dialogText().contains("超過50筆"));
        ListView list = found.findViewById(R.id.SearchByKeyWord_List);
        assertEquals(50, list.getCount());
        assertTrue(Screens.text(list.getAdapter().getView(0, null, list)).contains("街角咖啡信義店"));
    }

    @Test
    public void storeDetailKeepsAFavouriteAndOpensItsCardsStoresAndRoute() {
        clickRow(foodInXinyi(), R.id.OfferLocation_NearOffer_List, "京華樓");
        Activity detail = next("OfferLocation_Detail_Ex");
        assertTrue(Screens.text(detail).contains("地址:台北市信義區松仁路50號"));
        detail.findViewById(R.id.btnOfferLocation_Detail_AddFavor).performClick();
        Screens.settle();
        assertTrue(dialogText().contains("優惠地點加入成功"));

        detail.findViewById(R.id.TitleBar_RightBtn).performClick();
        assertTrue(Screens.text(next("OfferLocation_AcceptCard")).contains("遠帆VISA白金卡"));
        detail.findViewById(R.id.btnOfferLocation_Detail_TakeMeGo).performClick();
        assertEquals("台北市信義區松仁路50號", Screens.nextStarted().getStringExtra("Address"));
        detail.findViewById(R.id.btnOfferLocation_Detail_Share).performClick();
        assertEquals("京華樓", Screens.nextStarted().getStringExtra("Subject"));
        detail.findViewById(R.id.btnOfferLocation_Detail_OtherStore).performClick();
        assertTrue(Screens.text(next("OfferLocation_OtherStore_Ex")).contains("板橋川菜館"));

        clickRow(Screens.start(new Intent(app, FavoriteStore.class).putExtra("DataType", 1)), R.id.Services_MyFavorite_Store, "京華樓");
        Activity favourite = next("OfferLocation_Detail_Ex");
        favourite.findViewById(R.id.btnOfferLocation_Detail_AddFavor).performClick();
        assertTrue(dialogText().contains("記錄已刪除"));
        ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals(1, shadowOf(favourite).getResultCode());
        assertEquals(0, SQLite.getInstance(app).getCount("WHERE DataType = 1"));
    }

    @Test
    public void myCardSearchesOffersOfTheWalletsCards() {
        Activity cards = Screens.start(new Intent(app, OfferLocation_MyCard.class));
        clickRow(cards, R.id.SearchTypeList, "最新優惠");
        Screens.settle();
        assertTrue(dialogText().contains("請先新增您的範例銀行卡片"));
        BankServer.data().root.getChild("Wallets").addContent(new Element("Held").setAttribute("DeviceId", ANDROID_ID).setAttribute("CardId", "VD31A"));
        cards = Screens.start(new Intent(app, OfferLocation_MyCard.class));
        clickRow(cards, R.id.SearchTypeList, "附近優惠");
        Activity near = next("OfferLocation_NearOffer_Ex");
        String nearby = Screens.text(near);
        assertTrue(nearby, nearby.contains("市府停車場") && !nearby.contains("信義加油站"));
        clickRow(cards, R.id.SearchTypeList, "最新優惠");
        Activity latest = next("OfferLocation_LatestOffer_Ex");
        String shown = Screens.text(latest);
        assertTrue(shown, shown.contains("停車場首小時免費") && !shown.contains("網路投保旅平險九折"));
        cards.findViewById(R.id.btnCardMaintain).performClick();
        assertEquals(MyCard_Main.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().startsWith(text))) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void mapsShowStoresWithTheirDetailAndLeadTheWay() {
        Activity near = open(2, "附近優惠");
        near.findViewById(R.id.btnOfferLocation_NearOffer_Map).performClick();
        Intent intent = Screens.nextStarted();
        Activity map = Screens.start(intent);
        View content = map.findViewById(android.R.id.content);
        assertNotNull(find(content, TextView.class, "我的位置"));
        assertNotNull(find(content, TextView.class, "信義加油站"));
        find(content, TextView.class, "市府停車場").performClick();
        ((View) map.findViewById(R.id.map_bubbleTitle).getParent()).performClick();
        ListView options = find(Screens.dialog().getWindow().getDecorView(), ListView.class, null);
        options.performItemClick(null, 0, 0);
        Intent detail = Screens.nextStarted();
        assertEquals("S105", detail.getStringExtra("StoreId"));
        assertEquals("25.0380", detail.getStringExtra("Latitude"));

        Screens.start(new Intent(app, RouteMapFragmentActivity.class).putExtra("MapStation", "首小時免費")
                .putExtra("Address", "台北市信義區市府路1號").putExtra("StoreName", "市府停車場"));
        assertEquals("http://maps.google.com/maps?f=d&saddr=25.034,121.5645&daddr=25.038,121.564&hl=tw",
                Screens.nextStarted().getDataString());
        Activity lost = Screens.start(new Intent(app, RouteMapFragmentActivity.class)
                .putExtra("Address", "無此地址").putExtra("StoreName", "市府停車場"));
        assertTrue(dialogText().contains("店家定位失敗請重試"));
        assertEquals(null, Screens.nextStarted());
        assertTrue(Screens.text(lost).contains("我的位置"));
    }

    @Test
    public void webMapLoadsTheAddress() {
        Activity web = Screens.start(new Intent(app, WebMapActivity.class).putExtra("FuncIndex", 4).putExtra("Address", "高鐵台北站"));
        assertTrue(shadowOf((WebView) web.findViewById(R.id.WebView_GoogleMap)).getLastLoadedUrl().endsWith("q=高鐵台北站"));
    }
}
