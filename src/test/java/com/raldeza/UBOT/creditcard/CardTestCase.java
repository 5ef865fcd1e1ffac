package com.raldeza.UBOT.creditcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.raldeza.UBOT.AppTestCase;
import com.raldeza.UBOT.Screens;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The card screens' tests: taps, typing, what the top dialog says, and the screen the app started next. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class CardTestCase extends AppTestCase {

    static Intent screen(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Types the text into the field, and waits as a user does (the ID fields upper-case after 300 ms). */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The message of the alert on top, or null. */
    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : null;
    }

    /** Presses the top alert's button (DialogInterface.BUTTON_POSITIVE ...). */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Screens.settle();
    }

    /** The next screen the app started, checked to be of the given class. */
    static Intent started(Class<?> type) {
        Intent next = Screens.nextStarted();
        org.junit.Assert.assertNotNull("nothing started, expected " + type.getSimpleName() + "; dialog: " + message(), next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The screen's next request for a result with this code. */
    static ShadowActivity.IntentForResult forResult(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult request;
        do request = shadowOf(activity).getNextStartedActivityForResult();
        while (request != null && request.requestCode != requestCode);
        org.junit.Assert.assertNotNull("no request " + requestCode + "; dialog: " + message(), request);
        return request;
    }

    static final int OK = DialogInterface.BUTTON_POSITIVE;
}
