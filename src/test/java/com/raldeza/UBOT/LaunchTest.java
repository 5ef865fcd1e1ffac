package com.raldeza.UBOT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.BriviZo.MainAdvertisingPhotoDAO;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import server.BankServer;

/** The start from the manifest's launcher: splash, first-run permissions page, version check, ad download, ad page, home. */
public class LaunchTest extends AppTestCase {
  private final Context context = RuntimeEnvironment.getApplication();

  static Intent launcher() {
    Context context = RuntimeEnvironment.getApplication();
    return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
  }

  /** What a run after the first has stored: the permissions page was agreed to in this version. */
  static void agreedBefore() {
    Context context = RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("VersionKey", 53).commit();
    context.getSharedPreferences("SharereferenceName", 0).edit().putString("Status", "PermisionDescriptionPageInvisible").commit();
  }

  static void assertStarted(Class<?> screen, Intent intent) {
    assertNotNull("nothing started, " + screen.getSimpleName() + " expected", intent);
    assertEquals(screen.getName(), intent.getComponent().getClassName());
  }

  @Test
  public void firstRunAgreesToPermissionsThenShowsTheAdAndGoesHome() {
    Activity splash = Screens.start(launcher());
    assertTrue(Screens.text(splash).contains("Ver 5.3.0"));
    Intent next = Screens.nextStarted();
    assertStarted(PermissionsPage.class, next);
    Activity permissions = Screens.start(next);
    permissions.findViewById(R.id.ok_button).performClick();
    Screens.settle();
    assertTrue(permissions.isFinishing());
    next = Screens.nextStarted();
    assertStarted(UBOT_AD_Main.class, next);
    assertTrue(splash.isFinishing());

    // every ad the server sent is stored, and the last is shown
    assertEquals(3, new MainAdvertisingPhotoDAO(context).readAll().size());
    assertEquals("AD003", context.getSharedPreferences("SharereferenceName", 0).getString("AD_ID", ""));
    Activity ad = Screens.start(next);
    ImageView image = ad.findViewById(R.id.imgAd);
    assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    ad.findViewById(R.id.imgTitle).performClick();
    assertStarted(UBOT.class, Screens.nextStarted());
    assertTrue(ad.isFinishing());

    // the next run goes straight on
    Screens.start(launcher());
    assertStarted(UBOT_AD_Main.class, Screens.nextStarted());
  }

  @Test
  public void cancellingThePermissionsPageEndsTheApp() {
    Activity splash = Screens.start(launcher());
    Activity permissions = Screens.start(Screens.nextStarted());
    permissions.findViewById(R.id.cancel_button).performClick();
    Screens.settle();
    assertTrue(permissions.isFinishing());
    assertTrue(splash.isFinishing());
    assertNull(Screens.nextStarted());
  }

  @Test
  public void aVersionBelowTheMinimumOffersOnlyTheUpdate() {
    BankServer.data().find("Versions", "Type", "G").setAttribute("Latest", "6.0.0").setAttribute("Minimum", "6.0.0");
    agreedBefore();
    Activity splash = Screens.start(launcher());
    AlertDialog dialog = (AlertDialog) Screens.dialog();
    assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("6.0.0"));
    assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
    assertEquals("更新APP", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    assertNull(Screens.nextStarted());
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    Screens.settle();
    assertEquals("market://details?id=com.raldeza.UBOT", Screens.nextStarted().getDataString());
    assertTrue(splash.isFinishing());
  }

  @Test
  public void aNewerVersionMayBeSkipped() {
    BankServer.data().find("Versions", "Type", "G").setAttribute("Latest", "5.4.0");
    agreedBefore();
    Screens.start(launcher());
    AlertDialog dialog = (AlertDialog) Screens.dialog();
    assertEquals("進入APP", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Screens.settle();
    assertStarted(UBOT_AD_Main.class, Screens.nextStarted());
  }

  @Test
  public void noNetworkOrAServerErrorShowsTheMessage() {
    agreedBefore();
    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo online = connectivity.getActiveNetworkInfo();
    shadowOf(connectivity).setActiveNetworkInfo(null);
    Screens.start(launcher());
    assertTrue(Screens.dialogText().contains("請檢查網路環境"));
    assertNull(Screens.nextStarted());

    shadowOf(connectivity).setActiveNetworkInfo(online);
    BankServer.data().find("Versions", "Type", "G").detach();
    Screens.start(launcher());
    assertTrue(Screens.dialogText().contains("連線無回應"));
    assertNull(Screens.nextStarted());
  }
}
