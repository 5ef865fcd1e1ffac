package mma.security.component.warning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.WindowManager;
import com.raldeza.UBOT.Screens;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import mma.security.component.mtk.MobileUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowDialog;

/** WarningUtil's checks and reminders and MobileUtil's probes on Robolectric's device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  private static String shown() {
    return Screens.dialog() == null ? null : Screens.text(Screens.dialog().getWindow().getDecorView());
  }

  @Test
  public void remindersShowOnlyWhenTheirCheckFires() {
    WarningUtil.RemindInstallEmulator(activity);
    assertNull(shown());
    ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/test-keys");
    WarningUtil.RemindInstallEmulator(activity);
    assertTrue(shown().contains("請於可信任之實體裝置上安裝本系統"));
    ShadowDialog.reset();

    String pkg = activity.getPackageName();
    PackageManager packages = activity.getPackageManager();
    packages.setInstallerPackageName(pkg, "com.android.vending");
    WarningUtil.RemindInstallFromGooglePlay(activity);
    assertNull(shown());
    packages.setInstallerPackageName(pkg, "com.other.store");
    WarningUtil.RemindInstallFromGooglePlay(activity, "not from Play");
    assertTrue(shown().contains("not from Play"));
    assertTrue(WarningUtil.IsCorrectPackage(activity, "com.raldeza.UBOT"));
  }

  @Test
  public void signingKeyAndProxyChecks() {
    byte[] cert = "signing certificate".getBytes(StandardCharsets.UTF_8);
    packageInfo(activity.getPackageName()).signatures = new Signature[] {new Signature(cert)};
    assertTrue(WarningUtil.CheckKeyStoreValidity(activity, "2D:83:3F:53:B0:2D:F0:2A:80:42:F2:3B:EB:42:99:A0", null));
    assertFalse(WarningUtil.CheckKeyStoreValidity(activity, "00:11", null));
    assertFalse(WarningUtil.CheckKeyStoreValidity(activity, null, null));

    String allowed = Base64.encodeToString("proxy.test:8080".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    try {
      assertFalse(WarningUtil.IsConnectProxyServer(activity, null));
      System.setProperty("http.proxyHost", "proxy.test");
      System.setProperty("http.proxyPort", "8080");
      assertTrue(WarningUtil.IsConnectProxyServer(activity, null));
      assertFalse(WarningUtil.IsConnectProxyServer(activity, new String[] {"", allowed}));
      System.setProperty("http.proxyPort", "3128");
      assertTrue(WarningUtil.IsConnectProxyServer(activity, new String[] {allowed}));
    } finally {
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
    }
  }

  private PackageInfo packageInfo(String name) {
    return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(name);
  }

  @Test
  public void mobileProbesReadTheDevice() {
    assertTrue(MobileUtil.CheckInternet(activity));
    shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    assertFalse(MobileUtil.CheckInternet(activity));

    assertFalse(MobileUtil.IsTurnOnDeveloperOptions(activity));
    Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
    assertTrue(MobileUtil.IsTurnOnDeveloperOptions(activity));

    assertFalse(MobileUtil.IsScreenMirror(activity));
    ShadowDisplayManager.addDisplay("w480dp-h800dp");
    assertTrue(MobileUtil.IsScreenMirror(activity));

    MobileUtil.SetScreenshotDisable(activity);
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    MobileUtil.ReleaseScreenshotDisable(activity);
    assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

    // A serial the app may not read gives the ANDROID_ID form.
    Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c3e8a1d4e07");
    assertEquals(MobileUtil.GetPseudoUniqueID_AndroidID(activity), MobileUtil.GetPseudoUniqueID(activity));
  }

  @Test
  public void runningMockLocationAppsAreNamed() {
    PackageInfo fake = new PackageInfo();
    fake.packageName = "com.fake.gps";
    fake.requestedPermissions = new String[] {"android.permission.ACCESS_MOCK_LOCATION"};
    fake.applicationInfo = new android.content.pm.ApplicationInfo();
    fake.applicationInfo.packageName = fake.packageName;
    fake.applicationInfo.nonLocalizedLabel = "Fake GPS";
    shadowOf(activity.getPackageManager()).installPackage(fake);
    assertFalse(MobileUtil.HasMockLocationAppRunning(activity));

    ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.fake.gps", 42, new String[] {"com.fake.gps"});
    shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    assertTrue(MobileUtil.HasMockLocationAppRunning(activity));
    assertEquals(Collections.singletonList("Fake GPS"), MobileUtil.GetRunningMockLocationAppName(activity));
    assertFalse(MobileUtil.HasSystemAlertWindowAppRunning(activity));
  }
}
