package com.raldeza.UBOT;

import static com.raldeza.UBOT.LaunchTest.assertStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;
import com.raldeza.UBOT.Financial.Financial_Ex;
import com.raldeza.UBOT.OfferLocation.OfferLocation_SubMenu;
import com.raldeza.UBOT.Services.ContactSet.Contact_Main;
import com.raldeza.UBOT.Services.MyFavorite.MyFavorite_Sub;
import java.io.File;
import org.jdom.Element;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import server.BankServer;

/** The other start variants, the web pages, sharing and help. */
public class PagesTest extends AppTestCase {
  private final Context context = RuntimeEnvironment.getApplication();
  static final String ERROR_PAGE = "file:///android_asset/errorpage/error_moneydj.html";

  private static AlertDialog alert() {
    return (AlertDialog) Screens.dialog();
  }

  @Test
  public void otherStartsCheckTheVersion() {
    context.getSharedPreferences("changeMode_preference", 0).edit().putBoolean("APP_INTRO", false).commit(); // not the first start
    Element versions = BankServer.data().find("Versions", "Type", "G").setAttribute("Type", "-"); // a device type not served
    Screens.start(new Intent(context, MUBOT.class));
    assertTrue(Screens.dialogText().contains("不支援的裝置類型：G"));
    versions.setAttribute("Type", "G").setAttribute("Latest", "6.0.0").setAttribute("Minimum", "6.0.0");
    Activity home = Screens.start(new Intent(context, MUBOT.class));
    alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    Screens.settle();
    assertEquals("market://details?id=com.raldeza.UBOT", Screens.nextStarted().getDataString());
    assertTrue(home.isFinishing());

    Intent check = new Intent(context, CheckVersion.class).putExtra("StatusCode", "0000").putExtra("Message", "新版本")
        .putExtra("Version", "5.4.0").putExtra("UpdateType", "1");
    Activity checker = Screens.start(check);
    alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Screens.settle();
    Intent next = Screens.nextStarted();
    assertStarted(MainFrame.class, next);
    assertEquals(1, next.getIntExtra("StartType", 0));
    assertTrue(checker.isFinishing());
  }

  @Test
  public void webPagesLoadTheirAddressAndShowTheErrorPage() {
    Activity home = Screens.start(new Intent(context, UBOT.class));
    ((GridView) home.findViewById(R.id.gridModeView)).performItemClick(null, 5, 5);
    Activity page = Screens.start(Screens.nextStarted());
    assertTrue(Screens.text(page).contains("文教藝廊"));
    int colour = ((BitmapDrawable) page.findViewById(R.id.titlebar).getBackground()).getBitmap().getPixel(0, 0);
    assertEquals(BitmapFactory.decodeResource(page.getResources(), R.drawable.titlebar_04).getPixel(0, 0), colour);
    assertNotEquals(BitmapFactory.decodeResource(page.getResources(), R.drawable.titlebar_00).getPixel(0, 0), colour);
    WebView web = page.findViewById(R.id.MyWebView);
    assertEquals("https://web.bank.example/reload/transferOrgAPP.htm", shadowOf(web).getLastLoadedUrl());
    shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
    assertEquals(ERROR_PAGE, shadowOf(web).getLastLoadedUrl());

    for (Class<?> screen : new Class<?>[] {WebView_PlayFlash.class, AD_WebView.class}) {
      Intent intent = new Intent(context, screen).putExtra("TitleText", "行動影音").putExtra("FuncIndex", 4)
          .putExtra("UrlSite", "http://media.example/m/home.php");
      page = Screens.start(intent);
      web = page.findViewById(R.id.MyWebView);
      assertEquals("http://media.example/m/home.php", shadowOf(web).getLastLoadedUrl());
      shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.youtube.com/watch?v=1", null);
      assertEquals("https://www.youtube.com/watch?v=1", Screens.nextStarted().getDataString());
      assertTrue(page.isFinishing());
    }

    Activity intro = Screens.start(new Intent(context, AppIntroduction.class));
    VideoView video = intro.findViewById(R.id.video_view);
    assertEquals("android.resource://com.raldeza.UBOT/" + R.raw.ubot_app, shadowOf(video).getVideoURIString());
    shadowOf(video).getOnCompletionListener().onCompletion(null);
    assertTrue(intro.isFinishing());
  }

  @Test
  public void shareOffersItsWaysAndHandsTheTextOn() {
    Intent share = new Intent(context, ShareInfo.class).putExtra("Subject", "週末九折").putExtra("Contents", "餐廳優惠");
    Screens.start(share);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    Intent sms = Screens.nextStarted();
    assertEquals("週末九折\n\n餐廳優惠", sms.getStringExtra("sms_body"));

    byte[] image = BankServer.data().image("banner_red.png").getBytes();
    Intent shareEx = new Intent(context, ShareInfo_Ex.class).putExtra("Subject", "週末九折").putExtra("Contents", "餐廳優惠")
        .putExtra("ImageData", image);
    Screens.start(new Intent(shareEx).putExtra("Page", 3));
    assertArrayEquals(new CharSequence[] {"E-Mail", "FaceBook"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    Screens.start(shareEx);
    assertEquals(4, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    Intent mail = Screens.nextStarted();
    assertEquals("mailto:", mail.getDataString());
    Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
    assertTrue(attached.toString(), attached.getScheme().equals("content") || new File(attached.getPath()).length() > 0);

    Activity page = Screens.start(shareEx);
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // LINE isn't installed
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
    assertEquals("請先安裝LINE", ShadowToast.getTextOfLatestToast());
    assertTrue(page.isFinishing());
  }

  @Test
  public void helpButtonsShowTheHelpOfTheirScreen() {
    Object[][] screens = {
        {new Intent(context, Financial_Ex.class), R.id.HelpBtn_FinacialMain, "RR-04"},
        {new Intent(context, Contact_Main.class), R.id.HelpBtn_ContactMain, "RR-05-05"},
        {new Intent(context, MyFavorite_Sub.class), R.id.HelpBtn_MyFavorite, "RR-05-03"},
        {new Intent(context, OfferLocation_SubMenu.class).putExtra("selectedSubMenu", 1), R.id.HelpBtn_OfferLocation_SubMenu, "RR-03-02"}};
    for (Object[] screen : screens) {
      Activity page = Screens.start((Intent) screen[0]);
      View help = page.findViewById((Integer) screen[1]);
      assertEquals(View.VISIBLE, help.getVisibility());
      help.performClick();
      Screens.settle();
      TextView message = alert().findViewById(android.R.id.message);
      assertEquals(BankServer.data().find("Helps", "MenuId", (String) screen[2]).getTextTrim(), message.getText().toString());
    }
  }
}
