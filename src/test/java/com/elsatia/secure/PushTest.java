/*
 * Robolectric tests of MyFirebaseMessagingService. Each push starts the service with an intent
 * whose "body" extra holds the message, then the tests read the "com.example.mlapp" preferences
 * and the notifications posted. A fence alert status body is stored without a notification, and a
 * missing body changes nothing. A body with "Details=" fills one of two fence slots. An update
 * body opens the store, and any other body opens MainActivity.
 */
package com.elsatia.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Push messages keep fence alerts and fences, and raise notifications that open the store or the app. */
public class PushTest extends AppHarness {

    private void push(String body) {
        Intent message = new Intent().putExtra("from", "1234567890").putExtra("body", body);
        // The message travels as intent extras. The service is created and then given one start
        // command with start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        // All notifications posted so far are returned. Tests that push twice read the last one
        // through shown(), which requires exactly one to be present.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The one notification showing, with its text and the intent it opens. */
    private Notification shown() {
        assertEquals(1, notifications().size());
        return notifications().get(0);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** A fence slot ("POne" or "PTwo") as the details carry it: lat lon radius email nickname. */
    private String slot(String slot) {
        SharedPreferences prefs = app.getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
        // The five fields of a slot are joined with spaces. Missing keys read as empty strings, so
        // an unset slot gives four spaces.
        return String.join(" ", prefs.getString("Fence" + slot + "lat", ""), prefs.getString("Fence" + slot + "lot", ""),
                prefs.getString("Fence" + slot + "radius", ""), prefs.getString("Fence" + slot + "email", ""),
                prefs.getString("Fence" + slot + "cname", ""));
    }

    @Test
    public void fenceAlertStatusIsKeptWithDailyCountAndRaisesNoNotification() {
        // The text after the colon is split at "#": "sent" is stored as the status and 3 as the
        // daily count.
        push("Fence Alert send status: sent#3");
        SharedPreferences prefs = app.getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE);
        assertEquals("sent", prefs.getString("Fencealertsendstatus", null));
        assertEquals(3, prefs.getInt("Fencedailycount", 0));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void dataOnlyMessageIsIgnored() {
        // With a null body the service posts nothing and leaves the preference file empty.
        push(null);
        assertTrue(notifications().isEmpty());
        assertTrue(app.getSharedPreferences("com.example.mlapp", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void fenceDetailsFillSlotOneThenSlotTwoAndUpdateTheSlotWithTheSameEmail() {
        // The first details fill slot POne, and the notification text is the body up to
        // "Details=", trailing space included.
        push("Ravi is out of the 200 meters radius Details=12.9716 77.5946 200 asha@example.com Ravi");
        assertEquals("12.9716 77.5946 200 asha@example.com Ravi", slot("POne"));
        assertEquals("Ravi is out of the 200 meters radius ", text(shown()));
        assertEquals(MainActivity.class.getName(), opens(shown()).getComponent().getClassName());

        push("Mira is out of the 300 meters radius Details=13.0100 77.6100 300 dev@example.com Mira");
        assertEquals("12.9716 77.5946 200 asha@example.com Ravi", slot("POne"));
        assertEquals("13.0100 77.6100 300 dev@example.com Mira", slot("PTwo"));

        // The email matches slot one's only when case is ignored, yet slot one is rewritten with
        // the new values while slot two stays as it was.
        push("Ravi is out of the 400 meters radius Details=12.9000 77.5000 400 ASHA@example.com Ravi");
        assertEquals("12.9000 77.5000 400 ASHA@example.com Ravi", slot("POne"));
        assertEquals("13.0100 77.6100 300 dev@example.com Mira", slot("PTwo"));

        // Details without an email and nickname leave both slots as they were, but the
        // notification is still raised.
        push("Ravi is out of the 100 meters radius Details=12.8000 77.4000");
        assertEquals("12.9000 77.5000 400 ASHA@example.com Ravi", slot("POne"));
        assertEquals("Ravi is out of the 100 meters radius ", text(shown()));
    }

    @Test
    public void updateMessageOpensTheStoreAndAnyOtherOpensMainActivity() {
        push("A new update of Elsatia Secure is available");
        Intent store = opens(shown());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        assertEquals("details", store.getData().getHost());

        push("Ravi reached school");
        assertEquals("Ravi reached school", text(shown()));
        assertEquals(MainActivity.class.getName(), opens(shown()).getComponent().getClassName());
    }
}
