package com.raldeza.UBOT;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts screens as the app does, lets their background work finish, and reads or draws what they show. */
public final class Screens {
  private Screens() {}

  /** Starts the activity the intent names, through its whole start, and lets its work settle. */
  public static Activity start(Intent intent) {
    try {
      Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      Activity activity = Robolectric.buildActivity(type, intent).setup().get();
      settle();
      return activity;
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** Runs the main looper until the screen's network threads and tasks have posted their results (all quiet for 600 ms, at most 15 s). */
  public static void settle() {
    long end = System.currentTimeMillis() + 15000, quiet = 0;
    while (System.currentTimeMillis() < end && quiet < 600) {
      boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && !appThreadRunning();
      shadowOf(Looper.getMainLooper()).idle();
      quiet = idle ? quiet + 25 : 0;
      try {
        Thread.sleep(25);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }

  /** Whether a thread of the app's (a task's, a request's: not a daemon) is running, e.g. waiting for the server. */
  private static boolean appThreadRunning() {
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      if (t != Thread.currentThread() && !t.isDaemon() && t.getState() == Thread.State.RUNNABLE) return true;
    }
    return false;
  }

  /** Taps the view and lets the work it starts finish. */
  public static void click(Activity activity, int id) {
    activity.findViewById(id).performClick();
    settle();
  }

  /** The next activity the app asked to start, or null. */
  public static Intent nextStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** The dialog on top, if one is showing. */
  public static Dialog dialog() {
    Dialog d = ShadowDialog.getLatestDialog();
    return d != null && d.isShowing() ? d : null;
  }

  /** The text of the dialog on top, "" when none shows. */
  public static String dialogText() {
    Dialog d = dialog();
    return d == null ? "" : text(d.getWindow().getDecorView());
  }

  /** Every shown TextView's text (buttons and fields included), one per line. */
  public static String text(View view) {
    StringBuilder out = new StringBuilder();
    collect(view, out);
    return out.toString();
  }

  public static String text(Activity activity) {
    return text(activity.getWindow().getDecorView());
  }

  private static void collect(View view, StringBuilder out) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView) {
      CharSequence t = ((TextView) view).getText();
      if (t != null && t.toString().trim().length() > 0) out.append(t.toString().trim()).append('\n');
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
    }
  }

  /** Draws the window (laid out at Robolectric's screen size) into a PNG. */
  public static File writePng(View decor, File file) throws IOException {
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    file.getAbsoluteFile().getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }
}
