package com.raldeza.UBOT;

import static com.raldeza.UBOT.LaunchTest.agreedBefore;
import static com.raldeza.UBOT.LaunchTest.assertStarted;
import static com.raldeza.UBOT.LaunchTest.launcher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.example.coverflow.CoverFlow;
import com.polidea.coverflow.CoverFlowReflect;
import com.raldeza.UBOT.AccountService.Account_CardService;
import com.raldeza.UBOT.Financial.Financial_Ex;
import com.raldeza.UBOT.MobileLife.MobileLife_Main_Ex;
import com.raldeza.UBOT.Offer.Offer_Activity_Detail_Ex;
import com.raldeza.UBOT.OnlineApply.OnlineApplyMain;
import com.raldeza.UBOT.Services.OnlineService.OnlineServiceWebView;
import com.raldeza.UBOT.Services.Services_Main;
import com.raldeza.UBOT.creditcard.CreditCardMain;
import com.ralbeNix.SlidingTextView;
import java.time.Duration;
import org.jdom.Element;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import server.BankServer;

/** The ad page and the home menu, reached as the app reaches them. */
public class HomeJobsTest extends AppTestCase {
  private final Context context = RuntimeEnvironment.getApplication();

  /** A later run's start up to the ad page, with the ad of the given id changed and so sent again, as the last one the server sends: the one the page shows. */
  private Activity adPage(String adId) {
    Element ads = BankServer.data().root.getChild("Ads");
    Element ad = (Element) BankServer.data().find("Ads", "ADId", adId).detach();
    ad.setAttribute("ModifyTime", "20250101090000");
    ads.addContent(ad);
    agreedBefore();
    Screens.start(launcher());
    Intent next = Screens.nextStarted();
    assertStarted(UBOT_AD_Main.class, next);
    return Screens.start(next);
  }

  private static String clicks(String adId) {
    for (Element click : BankServer.data().list("Clicks")) {
      if (click.getAttributeValue("ADId").equals(adId)) return click.getAttributeValue("Count");
    }
    return "0";
  }

  @Test
  public void adPageOpensWhatTheAdNames() {
    adPage("AD001").findViewById(R.id.imgAd).performClick();
    Screens.settle();
    Intent web = Screens.nextStarted();
    assertEquals(Intent.ACTION_VIEW, web.getAction());
    assertEquals("https://www.bank.example/promo/cashback", web.getDataString());
    assertEquals("1", clicks("AD001"));

    adPage("AD002").findViewById(R.id.imgAd).performClick();
    Intent detail = Screens.nextStarted();
    assertStarted(Offer_Activity_Detail_Ex.class, detail);
    assertEquals("A1002", detail.getStringExtra("ActivityId"));
    assertEquals(0, detail.getIntExtra("Page", -1));

    Activity coupon = adPage("AD003");
    coupon.findViewById(R.id.imgAd).performClick();
    detail = Screens.nextStarted();
    assertEquals("A1003", detail.getStringExtra("ActivityId"));
    assertEquals(3, detail.getIntExtra("Page", -1));
    assertEquals("5", detail.getStringExtra("ClassType"));

    coupon.findViewById(R.id.layoutUbotman).performClick();
    Intent ubotMan = Screens.nextStarted();
    assertStarted(OnlineServiceWebView.class, ubotMan);
    assertEquals(OnlineServiceWebView.ServiceType.UBOTMan, ubotMan.getSerializableExtra("TYPE"));
    assertTrue(coupon.isFinishing());
  }

  @Test
  public void homeShowsBannersAndMarqueeAndOpensTheirDetails() {
    Activity home = Screens.start(new Intent(context, UBOT.class));
    CoverFlow banners = home.findViewById(R.id.ads);
    assertEquals(3, banners.getAdapter().getCount());
    SlidingTextView marquee = home.findViewById(R.id.sliding_textview);
    assertEquals(4, marquee.texts.size());
    assertTrue(marquee.texts.contains("新戶申辦數位帳戶享活存優利"));

    banners.performItemClick(banners.getChildAt(0), 0, 0);
    Intent detail = Screens.nextStarted();
    assertStarted(Offer_Activity_Detail_Ex.class, detail);
    assertEquals(AppUtils.labels.get(0), detail.getStringExtra("ActivityId"));
    assertEquals(1, detail.getIntExtra("Page", -1));

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    TextView text = home.findViewById(R.id.sliding_textAd);
    assertEquals(marquee.texts.get(0), text.getText().toString());
    text.performClick();
    detail = Screens.nextStarted();
    assertEquals(marquee.activityIds.get(0), detail.getStringExtra("ActivityId"));

    // the next start merges what the server sends again with what is stored
    home = Screens.start(new Intent(context, UBOT.class));
    assertEquals(3, ((CoverFlow) home.findViewById(R.id.ads)).getAdapter().getCount());
    assertEquals(4, ((SlidingTextView) home.findViewById(R.id.sliding_textview)).texts.size());
  }

  @Test
  public void homeOpensEachModuleInEitherModeAndKeepsTheMode() {
    Class<?>[] modules = {OnlineApplyMain.class, Financial_Ex.class, Services_Main.class, CreditCardMain.class,
        Account_CardService.class, My_WebView.class, My_WebView.class, MobileLife_Main_Ex.class};
    Activity home = Screens.start(new Intent(context, UBOT.class));
    GridView grid = home.findViewById(R.id.gridModeView);
    assertEquals(View.VISIBLE, grid.getVisibility());
    for (int i = 0; i < modules.length; i++) {
      grid.performItemClick(null, i, i);
      assertStarted(modules[i], Screens.nextStarted());
    }

    home.findViewById(R.id.changeMode).performClick();
    home = Screens.start(new Intent(context, UBOT.class));
    CoverFlowReflect flow = home.findViewById(R.id.coverflowReflect);
    assertEquals(View.VISIBLE, flow.getVisibility());
    assertEquals(View.GONE, home.findViewById(R.id.gridModeView).getVisibility());
    for (int i = 0; i < modules.length; i++) {
      flow.performItemClick(null, i, flow.getAdapter().getItemId(i));
      Intent module = Screens.nextStarted();
      assertStarted(modules[i], module);
    }
  }

  @Test
  public void aLinkToTheOnlineServiceOpensTheOnlineApplication() {
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.bank.example/OnlineService")).setPackage(context.getPackageName());
    link.setClassName(context, context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    UBOT home = (UBOT) Screens.start(link);
    assertStarted(OnlineApplyMain.class, Screens.nextStarted());
    // the running home screen is handed the account service: that alone opens, not the link's page again
    home.onNewIntent(new Intent(context, UBOT.class).putExtra("EXTRA_KEY_GUIDE_PAGE_FUNCTION_NAME", "AccountService"));
    assertStarted(Account_CardService.class, Screens.nextStarted());
    assertEquals(null, Screens.nextStarted());
  }
}
