/*
 * Turns each incoming push message into one system notification. onMessageReceived reads the text,
 * an image address, a target-screen key and the notification tag from the message, downloads the
 * image, and passes everything to sendNotification. sendNotification maps the screen key to the
 * activity opened on tap and to a channel label. It picks a big-picture or plain layout from the
 * tag, registers the channel on Android O and later, and posts under a fixed id. getBitmapFromURL
 * is a blocking HTTP fetch that yields null on I/O failure.
 */
package com.crm.tigris.tigcrm_offline.Util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crm.tigris.tigcrm_offline.AppoinmentList;
import com.crm.tigris.tigcrm_offline.CustomerFeedBackActivity;
import com.crm.tigris.tigcrm_offline.CustomerList;
import com.crm.tigris.tigcrm_offline.OutstandingListAll;
import com.crm.tigris.tigcrm_offline.PaymentListAll;
import com.crm.tigris.tigcrm_offline.PurchaseListActivityMultiple;
import com.crm.tigris.tigcrm_offline.R;
import com.crm.tigris.tigcrm_offline.Salespad_navigation;
import com.crm.tigris.tigcrm_offline.WishListMultiple;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    Bitmap image;
    /**
     * Rebuilt for every message in sendNotification and posted at its end.
     */
    NotificationCompat.Builder notificationBuilder;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "FCM Data: " + remoteMessage.getData());

        // These empty defaults reach sendNotification when parsing throws early. That selects the
        // default screen and the plain layout.
        String navigate = "";
        String message = "";
        String Event = "";

        try {
            // A data payload without a message key gives null here, and null becomes the
            // notification's content text.
            message = remoteMessage.getData().get("message");
            try {
                String imgUrl = remoteMessage.getData().get("image");
                Event = remoteMessage.getData().get("activity");
                // Set to empty because switching on a null String throws a NullPointerException in
                // sendNotification, which runs outside any try.
                if (Event == null) {
                    Event = "";
                }
                // getNotification() is null for data-only messages. The exception this causes is
                // caught by the inner try, which also skips the download on the next line, so
                // navigate stays empty and the plain layout is used.
                navigate = remoteMessage.getNotification().getTag();
                // Runs the download on the thread that delivers the message. A null imgUrl makes
                // new URL throw MalformedURLException, an IOException, so getBitmapFromURL returns
                // null.
                image = getBitmapFromURL(imgUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendNotification(navigate, message, image, Event, "");
    }


    private void sendNotification(String navigate, String message, Bitmap image, String activity, String appoinment) {
        Intent intent;
        String channel_name = "";
        // Maps the activity key to the screen opened on tap and the channel name. visit and
        // appointment both open AppoinmentList, and wish shares its label with unknown keys.
        // Example: "payment" opens PaymentListAll under channel name Payment.
        switch (activity) {
            case "outstanding":
                intent = new Intent(getApplicationContext(), OutstandingListAll.class);
                channel_name = "Outstanding";
                break;
            case "sales":
                intent = new Intent(getApplicationContext(), PurchaseListActivityMultiple.class);
                channel_name = "Sales";
                break;
            case "feedback":
                intent = new Intent(getApplicationContext(), CustomerFeedBackActivity.class);
                channel_name = "Notes";
                break;
            case "visit":
                intent = new Intent(getApplicationContext(), AppoinmentList.class);
                channel_name = "Event";
                break;
            case "payment":
                intent = new Intent(getApplicationContext(), PaymentListAll.class);
                channel_name = "Payment";
                break;
            case "newcustomer":
                intent = new Intent(getApplicationContext(), CustomerList.class);
                channel_name = "Customer";
                break;
            case "wish":
                intent = new Intent(getApplicationContext(), WishListMultiple.class);
                channel_name = "TIGCRM";
                break;
            case "appointment":
                intent = new Intent(getApplicationContext(), AppoinmentList.class);
                channel_name = "Event";
                break;
            default:
                intent = new Intent(getApplicationContext(), Salespad_navigation.class);
                channel_name = "TIGCRM";
                break;
        }

        intent.putExtra("from", "FCM");
        Log.e("FCM", activity);
        // FLAG_ONE_SHOT makes this PendingIntent usable only once. Request code 0 is shared by
        // every notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri;

        // Builds a sound URI from a numeric resource id in this package. Uri.parse does not look
        // the resource up, so the fallback to the system notification sound runs only if building
        // the string or parsing throws.
        try {
            defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/2131558401");
        } catch (Exception e) {
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        // Only a tag equal to "image", in any letter case, gets the big-picture style. Because the
        // literal is the receiver, a null tag is handled and goes to the plain builder.
        if ("image".equalsIgnoreCase(navigate)) {
            notificationBuilder = new NotificationCompat.Builder(this, "tig_channel_1")
                    .setSmallIcon(R.mipmap.tiglogo1)  //a resource for your custom small icon
                    .setContentTitle("TIGCRM")
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(image))
                    .setAutoCancel(true)  //dismisses the notification on click
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this, "tig_channel_1")
                    .setSmallIcon(R.mipmap.tiglogo1)  //a resource for your custom small icon
                    .setContentTitle("TIGCRM")
                    .setContentText(message)
                    .setAutoCancel(true)  //dismisses the notification on click
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every message uses the single channel id tig_channel_1. Only the name passed with it
        // varies with the activity key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel("tig_channel_1", channel_name, importance);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }


        // The fixed id 0 means each new message replaces the notification currently shown instead
        // of adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Opens an HTTP connection, decodes the body straight into a Bitmap, and disconnects in
     * finally on every path. It returns null on I/O errors, and BitmapFactory also gives null when
     * the body is not a decodable image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
