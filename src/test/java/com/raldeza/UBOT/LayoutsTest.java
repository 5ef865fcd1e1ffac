package com.raldeza.UBOT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.fragment.app.FragmentActivity;
import com.raldeza.UBOT.MobileLife.TaiTrain.TaiTrainStation_list;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's own resources: every layout inflates, every picture opens, the data files parse as their readers read them. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
  private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
  private final Resources res = activity.getResources();

  /** The file under src/main/res that an R id resolves to (through aliases), or null for a library's. */
  private File ownFile(int id) {
    TypedValue value = new TypedValue();
    res.getValue(id, value, true);
    File file = new File("src/main/" + value.string);
    return file.exists() ? file : null;
  }

  @Test
  public void everyLayoutInflates() throws Exception {
    List<String> failed = new ArrayList<>();
    for (Field field : fields("layout")) {
      int id = field.getInt(null);
      if (ownFile(id) == null) continue;
      try {
        assertNotNull(activity.getLayoutInflater().inflate(id, new FrameLayout(activity), false));
      } catch (Throwable e) {
        failed.add(field.getName() + ": " + e);
      }
    }
    assertEquals("", String.join("\n", failed));
    // the splash and home screens cast these views' pictures to AnimationDrawable
    ImageView splash = activity.getLayoutInflater().inflate(R.layout.main, null).findViewById(R.id.amin1);
    assertTrue(splash.getDrawable() instanceof AnimationDrawable);
  }

  @Test
  public void everyPictureOpens() throws Exception {
    for (Field field : fields("drawable")) {
      int id = field.getInt(null);
      File file = ownFile(id);
      if (file == null) continue;
      if (file.getName().endsWith(".png")) {
        // many screens decode these from openRawResource, so each must be a bitmap
        try (InputStream in = res.openRawResource(id)) {
          assertNotNull(field.getName(), BitmapFactory.decodeStream(in));
        }
      } else {
        assertNotNull(field.getName(), res.getDrawable(id, null));
      }
    }
    // the progress dialogs load an anim resource as a drawable
    assertTrue(res.getDrawable(R.anim.progress_anim, null) instanceof AnimationDrawable);
  }

  @Test
  public void postCodesAreCitiesFollowedByTheirDistricts() throws Exception {
    String[] records = read(R.raw.post_code).split("\r");
    assertTrue(records[0].split(",").length == 1 && records[0].split(":").length == 2);
    for (String record : records) {
      String[] fields = record.split(",");
      assertTrue(record, fields.length == 1 ? record.split(":")[1].length() > 0 : fields[1].matches("\\d{3}"));
    }
  }

  @Test
  public void everyHighSpeedStationHasAnAddress() throws Exception {
    List<String> names = new ArrayList<>();
    for (String record : read(R.raw.hightrain_address).split("\r")) {
      assertEquals(record, 2, record.split(",").length);
      names.add(record.split(",")[0]);
    }
    assertEquals(Arrays.asList(res.getStringArray(R.array.HighTrainStations)), names);
  }

  @Test
  public void eachTrainStationGroupHasALabel() {
    assertEquals(new TaiTrainStation_list().stationName.size(), res.getStringArray(R.array.TaiTrainStation).length);
  }

  /** The ids of one resource type, R.<type>'s fields. */
  private static Field[] fields(String type) throws ClassNotFoundException {
    return Class.forName("com.raldeza.UBOT.R$" + type).getFields();
  }

  private String read(int id) throws Exception {
    try (InputStream in = res.openRawResource(id)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
