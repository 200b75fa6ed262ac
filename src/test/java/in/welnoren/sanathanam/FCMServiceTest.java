/*
 * Checks that a push message handed to FCMService as an Intent becomes one posted notification.
 * The first test uploads a 40×20 PNG through the backend's upload_image.php and builds the picture
 * URL from the returned dp_path. It then starts the service with the message extras and polls the
 * NotificationManager shadow until a notification appears. Finally it checks the title, text and
 * big picture, and follows the tap intent into MainActivity to the article fragment. The second
 * test points img_url at a picture it never uploaded and expects the notification to appear
 * anyway.
 */
package in.welnoren.sanathanam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testsupport.TestSupport;

/**
 * Native graphics mode makes Bitmap.compress write real PNG bytes and gives decoded bitmaps real
 * sizes; both the upload and the big-picture width check rely on this.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FCMServiceTest
{
    @Test
    public void aMessageBecomesANotificationThatOpensItsArticle() throws Exception
    {
        // The message's picture is a file the server keeps.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The width of 40 is what the big-picture assertion checks, so a match shows the shown
        // picture is this upload.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // upload_image.php needs both a user id and a part named "file"; without either it answers
        // success false and gives no dp_path.
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("user_id", "9")
                .addFormDataPart("file", "p.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        String answer = new OkHttpClient().newCall(new Request.Builder().url(TestSupport.server() + "upload_image.php")
                .post(form).build()).execute().body().string();
        // dp_path comes back as a server path beginning with /uploads/, so it is appended straight
        // to the media base.
        String image = "https://media.example/apps/sanathanam" + new JSONObject(answer).getString("dp_path");

        // The extras use the key names the service reads from the message data: id, title,
        // message, img_url and click_action.
        Intent message = new Intent().putExtra("id", "12").putExtra("title", "New story").putExtra("message", "Read it now")
                .putExtra("img_url", image).putExtra("click_action", "in.welnoren.sanathanam.OPEN_ARTICLE");
        // startCommand delivers the Intent to the service; the notification may be posted only
        // after the picture is fetched, which is why the test polls.
        Robolectric.buildService(FCMService.class, message).create().startCommand(0, 1);
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.await(() -> shadowOf(manager).size() == 1);

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New story", shadowOf(notification).getContentTitle().toString());
        assertEquals("Read it now", shadowOf(notification).getContentText().toString());
        assertEquals(40, shadowOf(notification).getBigPicture().getWidth());
        // The saved intent is the one wrapped in the notification's PendingIntent, that is, what a
        // tap would send.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), context.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        // launch waits for the update dialog, and shown then looks up the fragment by the
        // notification tag; its article_id must be the message's id.
        Fragment article = MainActivityTest.shown(MainActivityTest.launch(tap), R.string.tag_notification);
        assertEquals("12", article.getArguments().getString("article_id"));
    }

    @Test
    public void aMessageWhosePictureCannotBeLoadedIsShownWithoutIt()
    {
        // Called only so the backend is running; the picture URL here is fixed and does not come
        // from an upload.
        TestSupport.server();
        Intent message = new Intent().putExtra("id", "13").putExtra("title", "No picture").putExtra("message", "Read it")
                .putExtra("img_url", "https://media.example/apps/sanathanam/missing.png").putExtra("click_action", "in.welnoren.sanathanam.OPEN_ARTICLE");
        Robolectric.buildService(FCMService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.await(() -> shadowOf(manager).size() == 1);
        assertEquals("No picture", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());
    }
}
