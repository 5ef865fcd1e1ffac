package com.raldeza.UBOT.Offer;

import static com.raldeza.UBOT.Screens.click;
import static com.raldeza.UBOT.Screens.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.BriviZo.SQLite;
import com.BriviZo.UBOTRecord;
import com.raldeza.UBOT.AppTestCase;
import com.raldeza.UBOT.MobileLife.MobileLife_Main_Ex;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.Screens;
import com.raldeza.UBOT.Services.MyFavorite.FavoriteStore;
import com.raldeza.UBOT.TripleDesEncryptor;

import org.jdom.Element;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import server.BankServer;

/** The offer jobs, each from the Intent the app sends, against the stand-in bank server (data-offer.xml). */
public class OfferJobsTest extends AppTestCase {

  static Intent detail(String activityId, int page) {
    return new Intent(RuntimeEnvironment.getApplication(), Offer_Activity_Detail_Ex.class)
        .putExtra("ActivityId", activityId).putExtra("Page", page).putExtra("BarTitle", "詳細資料");
  }

  /** Clicks the row of the list (or a ViewFlipper's shown list) and returns the Intent it starts. */
  static Intent row(View list, int position) {
    AdapterView<?> view = (AdapterView<?>) (list instanceof ViewFlipper ? ((ViewFlipper) list).getCurrentView() : list);
    view.performItemClick(null, position, 0);
    Screens.settle();
    return Screens.nextStarted();
  }

  static Element server(String section, String attribute, String value) {
    return BankServer.data().find(section, attribute, value);
  }

  @Test
  public void activityDetailAndItsCardIntroduction() {
    Activity page = Screens.start(detail("A1001", 0));
    String text = Screens.text(page);
    assertTrue(text, text.contains("刷本行信用卡滿三千送百元禮券") && text.contains("活動日期：2024/01/01-2099/12/31")
        && text.contains("餐券限下次消費使用") && text.contains("謹慎理財 信用至上"));

    // a new card (the offer tabs' page 1) shows the card toolbar; its menu's 白金卡 opens the cards of that level
    Activity newCard = Screens.start(detail("A1005", 1));
    click(newCard, R.id.btnOffer_NewCard_CardIntro);
    newCard.onContextItemSelected(new RoboMenuItem(2007));
    Intent intro = Screens.nextStarted();
    assertEquals("2", intro.getStringExtra("Type"));
    assertEquals("P", intro.getStringExtra("SubType"));
    Activity groups = Screens.start(intro);
    assertEquals("卡片介紹\nVISA\nMasterCard\n", Screens.text(groups));
    Activity cards = Screens.start(row(groups.findViewById(R.id.MultiCardList), 1));
    assertTrue(Screens.text(cards).contains("百貨聯名白金卡"));
  }

  @Test
  public void couponPageCountsDownloadsToTheLimit() {
    Activity offers = Screens.start(new Intent(RuntimeEnvironment.getApplication(), Offer_Main.class));
    click(offers, R.id.btnLohoOffer);
    Activity coupon = Screens.start(row(offers.findViewById(R.id.OfferMain_vf), 2));
    assertEquals(View.VISIBLE, coupon.findViewById(R.id.Coupond_Img).getVisibility());
    click(coupon, R.id.btnOfferActivityDetail_Notice_C);
    assertTrue(dialogText().contains("消費滿三百元可用。"));
    click(coupon, R.id.btnOfferActivityDetail_Detail_C);
    Intent store = Screens.nextStarted();
    assertEquals("A1003", store.getStringExtra("ActivityId"));
    assertEquals(5, store.getIntExtra("ClassType", 0));

    // the last of ten coupons is saved: the server counts it, and the tab then refuses the coupon
    click(coupon, R.id.btnOfferActivityDetail_AddFavor_C);
    assertTrue(dialogText().contains("優惠券加入成功"));
    for (int i = 0; i < 50 && !"10".equals(server("Coupons", "Id", "C1009").getAttributeValue("CurrentCount")); i++) Screens.settle();
    assertEquals("10", server("Coupons", "Id", "C1009").getAttributeValue("CurrentCount"));
    click(offers, R.id.btnCardOffer);
    click(offers, R.id.btnLohoOffer);
    assertEquals(null, row(offers.findViewById(R.id.OfferMain_vf), 2));
    assertTrue(dialogText().contains("優惠券已下載完畢"));
  }

  @Test
  public void favouritesAreAddedToTenDeletedAndTheListReloads() {
    SQLite db = SQLite.getInstance(RuntimeEnvironment.getApplication());
    Activity page = Screens.start(detail("A1001", 0));
    click(page, R.id.btnOfferActivityDetail_AddFavor);
    assertTrue(dialogText().contains("好康優惠加入成功"));
    click(page, R.id.btnOfferActivityDetail_AddFavor);
    assertTrue(dialogText().contains("好康優惠檔案已存在"));
    for (int i = 0; i < 50 && server("OfferActivities", "ActivityId", "A1001").getAttributeValue("SaveCount") == null; i++) Screens.settle();
    assertEquals("1", server("OfferActivities", "ActivityId", "A1001").getAttributeValue("SaveCount"));

    for (int i = 0; i < 9; i++) {
      UBOTRecord record = new UBOTRecord();
      record.ActivityId = "X" + i;
      record.StoreId = "";
      record.Subject = "saved " + i;
      record.DataType = 0;
      db.insert(record);
    }
    Activity eleventh = Screens.start(detail("A1002", 0));
    click(eleventh, R.id.btnOfferActivityDetail_AddFavor);
    assertTrue(dialogText().contains("好康優惠最多存十則"));

    Intent list = new Intent(RuntimeEnvironment.getApplication(), FavoriteStore.class).putExtra("DataType", 0);
    Activity favourites = Screens.start(list);
    Intent open = row(favourites.findViewById(R.id.Services_MyFavorite_Store), 0);
    assertTrue(open.getBooleanExtra("IsFavorite", false));
    Activity saved = Screens.start(open);
    assertTrue(Screens.text(saved).contains("刷本行信用卡滿三千送百元禮券"));
    click(saved, R.id.btnOfferActivityDetail_AddFavor);
    ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Screens.settle();
    assertTrue(saved.isFinishing());
    assertEquals(1, shadowOf(saved).getResultCode());
    shadowOf(favourites).receiveResult(open, 1, null);
    Screens.settle();
    assertEquals(9, ((ListView) favourites.findViewById(R.id.Services_MyFavorite_Store)).getAdapter().getCount());
  }

  @Test
  public void storesNearestFirstThenByZone() {
    locate(25.0268, 121.5435);
    Activity page = Screens.start(detail("A1003", 0));
    click(page, R.id.btnOfferActivityDetail_NearLocation);
    Activity near = Screens.start(Screens.nextStarted());
    ListView stores = near.findViewById(R.id.OfferLocation_NearOffer_List);
    assertEquals(4, stores.getCount());
    String first = Screens.text(stores.getAdapter().getView(0, null, stores));
    assertTrue(first, first.contains("好味餐廳大安店") && first.contains("0.54KM"));
    assertEquals("S028", row(stores, 0).getStringExtra("StoreId"));
    click(near, R.id.btnOfferLocation_NearOffer_Map);
    assertEquals(4, Screens.nextStarted().getStringArrayListExtra("Address").size());

    // 24 stores: the list of all is refused (XASL01), the nearest ask for a zone, the zone's stores are listed
    Activity all = Screens.start(detail("A1001", 0));
    click(all, R.id.btnOfferActivityDetail_LocationList);
    Screens.start(Screens.nextStarted());
    assertTrue(dialogText().contains("適用店點超過20家"));
    click(all, R.id.btnOfferActivityDetail_NearLocation);
    Screens.start(Screens.nextStarted());
    ((AlertDialog) Screens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Screens.settle();
    Activity zone = Screens.start(Screens.nextStarted());
    ((Spinner) zone.findViewById(R.id.LocationOffer_Block)).setSelection(4);
    click(zone, R.id.btnLocationOffer_Search);
    Intent byZone = Screens.nextStarted();
    assertEquals("106", byZone.getStringExtra("ZipCode"));
    Activity zoneList = Screens.start(byZone);
    assertEquals("好味餐廳大安一店", Screens.text(((ListView) zoneList.findViewById(R.id.OfferLocation_NearOffer_List)).getAdapter()
        .getView(0, null, null)).split("\n")[0]);
    assertEquals(2, ((ListView) zoneList.findViewById(R.id.OfferLocation_NearOffer_List)).getCount());
  }

  @Test
  public void offerTabsFromMobileLife() throws Exception {
    Activity life = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MobileLife_Main_Ex.class));
    ViewGroup pager = life.findViewById(R.id.viewPager);
    GridView second = null;
    for (int i = 0; i < pager.getChildCount(); i++) {
      if (((GridView) pager.getChildAt(i)).getCount() == 1) second = (GridView) pager.getChildAt(i);
    }
    Intent offersIntent = row(second, 0);
    Activity offers = Screens.start(offersIntent);
    View tabs = offers.findViewById(R.id.OfferMain_vf);

    click(offers, R.id.btnCardOffer);
    String cardOffers = Screens.text(offers);
    assertTrue(cardOffers, cardOffers.contains("刷卡滿三千送百元禮券") && !cardOffers.contains("春節餐廳滿額贈"));
    assertEquals("A1001", row(tabs, 0).getStringExtra("ActivityId"));

    click(offers, R.id.btnMember);
    assertTrue(dialogText().contains("註冊為『範例應用程式』會員"));
    Activity member = Screens.start(offersIntent);
    SQLite.getInstance(member).insertMemberData("M1");
    String registerId = new TripleDesEncryptor().encrypt(ANDROID_ID, member.getString(R.string.key_3DES));
    BankServer.data().root.getChild("Members").addContent(new Element("Member").setAttribute("RegisterId", registerId));
    click(member, R.id.btnMember);
    assertEquals("https://www.bank.example/member/lottery", row(member.findViewById(R.id.OfferMain_vf), 1).getStringExtra("UrlSite"));

    click(offers, R.id.btnGame);
    assertEquals("https://www.bank.example/fun/quiz", row(tabs, 0).getStringExtra("UrlSite"));
    assertEquals("com.raldeza.UBOT.Game.PuzzleGame_Ex", row(tabs, 2).getComponent().getClassName());
  }

  @Test
  public void shareFromDetailAndCoupon() {
    Activity page = Screens.start(detail("A1002", 0));
    click(page, R.id.btnOfferActivityDetail_Share);
    Intent share = Screens.nextStarted();
    assertEquals("新戶申辦數位帳戶享活存優利", share.getStringExtra("Subject"));
    assertTrue(share.getStringExtra("Contents").startsWith("新開立數位存款帳戶"));
    assertTrue(share.getByteArrayExtra("ImageData").length > 0);

    Activity coupon = Screens.start(detail("C1003", 3).putExtra("StoreName", "好味餐廳 週末九折券"));
    click(coupon, R.id.btnOfferActivityDetail_Share_C);
    share = Screens.nextStarted();
    assertEquals("好味餐廳 週末九折券", share.getStringExtra("Contents"));
    assertEquals(3, share.getIntExtra("Page", 0));
    assertTrue(share.getByteArrayExtra("ImageData").length > 0);
  }
}
