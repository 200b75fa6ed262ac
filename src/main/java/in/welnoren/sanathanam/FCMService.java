/*
 * Turns each incoming FCM data message into a system notification. It reads id, title, message,
 * img_url and click_action from the data map, and builds a tap intent for the click_action action
 * that carries id. It then fetches the image through the shared Volley queue. On success it posts
 * the notification with the picture, and on failure without it. Both paths use notification ID 0,
 * so a newer message replaces one still showing.
 */
package in.welnoren.sanathanam;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        // A missing key yields null from the data map.
        final String s_id = message.getData().get("id");
        final String s_title = message.getData().get("title");
        final String s_message = message.getData().get("message");
        final String s_imageUrl = message.getData().get("img_url");
        String s_clickAction = message.getData().get("click_action");

        // The intent is implicit. The activity that opens is whichever one declares this action
        // string.
        Intent resIntent = new Intent(s_clickAction);
        resIntent.putExtra("id", s_id);
        // FLAG_ONE_SHOT lets the pending intent fire only once. FLAG_IMMUTABLE stops the receiver
        // from altering its extras.
        final PendingIntent resPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(s_title);
        builder.setContentText(s_message);
        builder.setAutoCancel(true);
        builder.setSound(ringtone);
        builder.setContentIntent(resPendingIntent);
        builder.setColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
        builder.setContentIntent(resPendingIntent);

        // The notification is posted once the image has been loaded, or without it when it cannot be loaded
        ImageRequest imageRequest = new ImageRequest(s_imageUrl, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Both max sizes are 0, so Volley decodes at full size in RGB_565 at two bytes per
                // pixel. A 1000×500 image takes about 1 MB.
                Bitmap bitmap = (Bitmap) response;
                NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
                pictureStyle.bigPicture(bitmap);
                builder.setStyle(pictureStyle);
                NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Volley delivers responses on the main thread, where the notification is posted.
                mgr.notify(0, builder.build());
            }
        }, 0, 0, null, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same builder is used without a style, so only the title and text show.
                NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mgr.notify(0, builder.build());
            }
        });

        // The method returns right after queuing. The notification appears only when the image
        // request completes or fails.
        VolleySingleton.getInstance(this).getRequestQueue().add(imageRequest);
    }
}
