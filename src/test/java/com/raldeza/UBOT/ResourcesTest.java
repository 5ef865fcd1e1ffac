package com.raldeza.UBOT;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's own check: Robolectric reads the app's resources from aapt's .ap_. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  @Test
  public void appResourcesComeFromTheAaptApk() {
    Context context = RuntimeEnvironment.getApplication();
    assertEquals(new File("target/resources.ap_").getAbsolutePath(), context.getApplicationInfo().sourceDir);
    assertEquals("com.raldeza.UBOT:string/app_name", context.getResources().getResourceName(R.string.app_name));
    assertEquals("com.application.UBOTApplication", context.getClass().getName());
  }
}
