package com.raldeza.UBOT;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import androidx.viewpager.widget.ViewPager;
import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here, against the stand-in bank server (AppTestCase starts it
 * in-process): launches the manifest's launcher (or -Dapp.activity=, with
 * string extras from -Dapp.extras=k=v,...), follows the activities the app starts by itself, prints each screen's
 * visible text and writes it to target/screens/&lt;Activity&gt;.png. -Dapp.clicks=id,... clicks those views, by
 * their R.id names (id[n]: the n-th item of that list or grid, or of the grid on that pager's page;
 * android:button1: a dialog's first button; android:select_dialog_listview[n]: a dialog's n-th choice), in turn on the screens that hold them, as a user would.
 *
 * <p>Not named *Test, so a plain "mvn test" skips it: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {
  @Test
  public void start() throws Exception {
    System.out.println("== bank server on 127.0.0.1:" + port);
    Context context = RuntimeEnvironment.getApplication();
    Intent intent;
    String requested = System.getProperty("app.activity", "");
    if (!requested.isEmpty()) {
      intent = new Intent().setComponent(new ComponentName(context, requested));
      for (String pair : System.getProperty("app.extras", "").split(",")) {
        int eq = pair.indexOf('=');
        if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
      }
    } else {
      intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent);
    }
    Deque<String> clicks = new ArrayDeque<>();
    for (String id : System.getProperty("app.clicks", "").split(",")) if (!id.isEmpty()) clicks.add(id);

    Activity activity = Screens.start(intent);
    for (int step = 0; step < 20 && activity != null; step++) {
      show(activity);
      Intent next = Screens.nextStarted();
      while (next == null && !clicks.isEmpty() && click(activity, clicks.peek())) {
        clicks.poll();
        Screens.settle();
        show(activity);
        next = Screens.nextStarted();
      }
      if (next == null) break;
      if (next.getComponent() == null || !next.getComponent().getPackageName().equals(context.getPackageName())) {
        System.out.println("== leaves the app: " + next);
        break;
      }
      activity = Screens.start(next);
    }
  }

  /** Clicks the view named idName, or with idName[n] the n-th item of that list or grid. */
  private static boolean click(Activity activity, String idName) {
    int bracket = idName.indexOf('[');
    String name = bracket < 0 ? idName : idName.substring(0, bracket);
    // android:button1 and the like: the framework's ids (a dialog's buttons)
    int id = name.startsWith("android:")
        ? activity.getResources().getIdentifier(name.substring(8), "id", "android")
        : activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    Dialog dialog = Screens.dialog();
    View view = dialog != null ? dialog.findViewById(id) : null;
    if (view == null) view = activity.findViewById(id);
    if (id == 0 || view == null) return false;
    System.out.println("-- click " + idName);
    if (bracket < 0) return view.performClick();
    int item = Integer.parseInt(idName.substring(bracket + 1, idName.length() - 1));
    if (view instanceof ViewPager) { // a pager of grids: the grid of the page on screen
      ViewPager pager = (ViewPager) view;
      for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == pager.getScrollX()) view = pager.getChildAt(i);
    }
    return ((AdapterView<?>) view).performItemClick(null, item, item);
  }

  /** Whether the dialog was made on this screen (its context wraps the activity). */
  private static boolean ownedBy(Dialog dialog, Activity activity) {
    Context context = dialog.getContext();
    while (context instanceof ContextWrapper && context != activity) context = ((ContextWrapper) context).getBaseContext();
    return context == activity;
  }

  private static void show(Activity activity) throws Exception {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // as long as a user looks: timed views (the marquee) move on
    String name = activity.getClass().getSimpleName();
    System.out.println("== " + name + (activity.isFinishing() ? " (finishing)" : ""));
    System.out.print(Screens.text(activity));
    Dialog dialog = Screens.dialog();
    if (dialog != null && ownedBy(dialog, activity)) {
      System.out.println("-- dialog:");
      System.out.print(Screens.dialogText());
    }
    File png = Screens.writePng(activity.getWindow().getDecorView(), new File("target/screens/" + name + ".png"));
    System.out.println("-- " + png.getPath());
  }
}
