package in.welnoren.sanathanam;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FCMService extends FirebaseMessagingService {

    @Override
    public void c(final e6.v_2 message) {
        final String s_id = (String) message.m0().get("id");
        final String s_title = (String) message.m0().get("title");
        final String s_message = (String) message.m0().get("message");
        final String s_imageUrl = (String) message.m0().get("img_url");
        String s_clickAction = (String) message.m0().get("click_action");

        Intent resIntent = new Intent(s_clickAction);
        resIntent.putExtra("id", s_id);
        final PendingIntent resPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resIntent, 1073741824);
        Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final z.i_2.d_2 builder = new z.i_2.d_2(this, "");
        builder.s.icon = R.drawable.ic_notification;
        builder.e(s_title);
        builder.d(s_message);
        builder.c(true);
        builder.g(ringtone);
        builder.g = resPendingIntent;
        builder.o = getApplicationContext().getResources().getColor(R.color.colorPrimary);
        builder.g = resPendingIntent;

        // The notification is posted once the image has been loaded
        h1.j_2 imageRequest = new h1.j_2(s_imageUrl, new g1.r_2.b_2() {
            @Override
            public void a(Object response) {
                Bitmap bitmap = (Bitmap) response;
                z.i_2.b_2 pictureStyle = new z.i_2.b_2();
                pictureStyle.b = bitmap;
                builder.h(pictureStyle);
                NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mgr.notify(0, builder.a());
            }
        }, 0, 0, null, Bitmap.Config.RGB_565, new g1.r_2.a_2() {
            @Override
            public void a(g1.u_2 error) {

            }
        });

        VolleySingleton.getInstance(this).getRequestQueue().a(imageRequest);
    }
}
