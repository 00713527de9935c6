package com.crm.tigris.tigcrm_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.crm.tigris.tigcrm_offline.Util.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Push notifications: a data message shows a notification whose tap opens the screen it names. Firebase Cloud
 * Messaging's part, handing the app's service a RemoteMessage, is done here as FCM does it: the message is built
 * from the Bundle that FCM receives (its data keys as extras, "gcm.n.*" keys for a notification part).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends StubServerTest {

    /** What FCM does with a message for this app: builds the RemoteMessage and hands it to the service. */
    static Notification deliver(String activity, String message, String tag) {
        Bundle fromFcm = new Bundle();
        fromFcm.putString("from", "/topics/demo-traders");
        fromFcm.putString("google.message_id", "0:" + System.nanoTime());
        if (activity != null) {
            fromFcm.putString("activity", activity);
        }
        fromFcm.putString("message", message);
        if (tag != null) {
            fromFcm.putString("gcm.n.e", "1");
            fromFcm.putString("gcm.n.tag", tag);
            fromFcm.putString("image", "http://" + System.getProperty("tigcrm.server") + "/images/offer.png");
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(fromFcm));
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(notifications).getNotification(0);
    }

    /** The screen that a tap on the notification opens. */
    static Activity tap(Notification shown) throws Exception {
        shown.contentIntent.send();
        return follow();
    }

    @Test
    public void fcmMessageAboutANoteOpensTheNotesList() throws Exception {
        signedIn();
        Notification shown = deliver("feedback", "New note for Lakshmi Stores", null);
        assertEquals("New note for Lakshmi Stores", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Notes", ((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("tig_channel_1").getName().toString());
        // The sound that the service names by number (android.resource://<package>/2131558401; before Android 8,
        // which takes the sound from the channel) is the app's own tone
        assertEquals("raw", context().getResources().getResourceTypeName(2131558401));
        byte[] riff = new byte[4];
        context().getResources().openRawResource(2131558401).read(riff);
        assertEquals("RIFF", new String(riff, "US-ASCII"));

        Activity notes = tap(shown);
        assertTrue(notes instanceof CustomerFeedBackActivity);
        await(() -> ((ListView) notes.findViewById(R.id.listview)).getAdapter() != null
                || "No notes found".equals(ShadowToast.getTextOfLatestToast()));
        notes.onBackPressed();
        assertTrue(follow() instanceof Salespad_navigation);
    }

    @Test
    public void eachActivityOpensItsScreen() throws Exception {
        signedIn();
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("outstanding", OutstandingListAll.class);
        screens.put("sales", PurchaseListActivityMultiple.class);
        screens.put("visit", AppoinmentList.class);
        screens.put("payment", PaymentListAll.class);
        screens.put("newcustomer", CustomerList.class);
        screens.put("wish", WishListMultiple.class);
        screens.put("appointment", AppoinmentList.class);
        screens.put("offer", Salespad_navigation.class);
        screens.put(null, Salespad_navigation.class); // a message that names no screen
        for (Map.Entry<String, Class<?>> e : screens.entrySet()) {
            Notification shown = deliver(e.getKey(), "Message", null);
            assertEquals("FCM", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("from"));
            assertEquals(e.getKey(), e.getValue(), tap(shown).getClass());
        }
        // A notification part tagged "image" shows the message's picture
        Notification picture = deliver("offer", "Diwali offer", "image");
        assertEquals("android.app.Notification$BigPictureStyle", picture.extras.getString(Notification.EXTRA_TEMPLATE));
        assertTrue(tap(picture) instanceof Salespad_navigation);
    }
}
