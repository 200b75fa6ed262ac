package in.welnoren.sanathanam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.BackendServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AUTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    /** Posts a form to the backend stand-in the way the app's requests do; returns the answer. */
    static String post(String php, String... pairs) throws Exception
    {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2)
        {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        return send(php, "application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String send(String php, String type, byte[] body) throws Exception
    {
        // Every call goes to apps/sanathanam/api/ under the base address from
        // TestSupport.server().
        HttpURLConnection connection = (HttpURLConnection) new URL(TestSupport.server() + "apps/sanathanam/api/" + php).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(body);
        }
        // The "\\A" delimiter makes the whole response one token; an empty body makes next() throw
        // NoSuchElementException.
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** An author with two articles rated 4, 5 and 4, seen by user 502. */
    @Before
    public void setUp() throws Exception
    {
        BackendServer.reset();
        post("registration.php", "user_id", "501", "name", "Ravi", "about_user", "Writes stories", "age", "40", "email", "r@x.example", "gender", "Male");
        for (String title : new String[] {"First", "Second"})
        {
            String id = new JSONObject(post("add_master_data.php", "user_id", "501", "str_title", title, "str_msg", title + " text", "str_module", "Story")).getString("article_id");
            post("update_master_data_without_files.php", "article_id", id, "is_published", "1");
            post("rate_this_item.php", "item_id", id, "rated_by", "502", "star_rating", "4", "user_review", "ok");
        }
        // Item "1" is one of the two articles just added, so its ratings total three: 4, 4 and 5.
        post("rate_this_item.php", "item_id", "1", "rated_by", "503", "star_rating", "5", "user_review", "good");
        // Viewer 502 is not the author, which is why the actions stay hidden in the first test.
        AppUtils.setPref(context, "user_id", "502");
    }

    private AU start()
    {
        Intent intent = new Intent(context, AU.class).putExtra("user_id", "501");
        AU au = Robolectric.buildActivity(AU.class, intent).setup().get();
        // Waits for both the list adapter and the author's name, so the checks that follow see a
        // filled screen.
        TestSupport.await(() -> au.userDataList.getAdapter() != null && au.userNameView.getText().length() > 0);
        return au;
    }

    @Test
    public void showsTheAuthorAndTheirArticlesAndATapOpensOne() throws Exception
    {
        ByteArrayOutputStream upload = new ByteArrayOutputStream();
        // A hand-built multipart body with boundary "b": a user_id part, then a file part named
        // dp.png, with CRLF line ends as the format requires.
        upload.write(("--b\r\nContent-Disposition: form-data; name=\"user_id\"\r\n\r\n501\r\n--b\r\nContent-Disposition: form-data; "
                + "name=\"file\"; filename=\"dp.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        // Real PNG bytes from a 40x40 bitmap, so the image can load and replace the placeholder.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, upload);
        upload.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
        send("upload_image.php", "multipart/form-data; boundary=b", upload.toByteArray());
        AU au = start();
        // The photo came from the server once Glide cross-fades from the placeholder to it
        TestSupport.await(() -> au.profileImageView.getDrawable() instanceof TransitionDrawable);
        assertEquals("Ravi", au.userNameView.getText().toString());
        assertEquals("Writes stories", au.aboutView.getText().toString());
        assertEquals("2", au.totalArticlesView.getText().toString());
        // (4 + 4 + 5) / 3 = 4.33, shown as one decimal with the count of ratings: "4.3(3)".
        assertEquals("4.3(3)", au.overallRatingView.getText().toString());
        assertEquals(4.3f, au.ratingBar.getRating(), 0.05f);
        assertEquals(View.GONE, au.progressBar.getVisibility());
        assertEquals(View.GONE, au.actionsLayout.getVisibility());
        assertEquals(2, au.userDataList.getAdapter().getCount());

        // Position 1, the second row, is the article with id "1".
        au.userDataList.performItemClick(null, 1, 1);
        Intent opened = shadowOf(au).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("id"));
    }

    @Test
    public void theOwnerSeesTheActionsAndUpdateOpensTheProfileEditor()
    {
        // Making the viewer the author, 501, is what shows the actions.
        AppUtils.setPref(context, "user_id", "501");
        AU au = start();
        assertEquals(View.VISIBLE, au.actionsLayout.getVisibility());
        au.updateView.performClick();
        assertEquals(AMP.class.getName(), shadowOf(au).getNextStartedActivity().getComponent().getClassName());
        assertTrue(au.isFinishing());
    }

    @Test
    public void deleteAsksThenDeletesTheProfileResetsTheStoredStateAndCloses() throws Exception
    {
        AppUtils.setPref(context, "user_id", "501");
        AppUtils.setPref(context, "is_registered", "Yes");
        AppUtils.setPref(context, "phone_number", "+919800000501");
        AU au = start();
        au.deleteView.performClick();
        // The delete asks first; the positive button confirms it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(au::isFinishing);
        assertEquals("No", AppUtils.getPref(context, "is_registered", ""));
        assertEquals("Not verified", AppUtils.getPref(context, "phone_number", ""));
        // optString gives "null" for a null name, which is what the deleted profile holds.
        assertEquals("null", new JSONObject(post("user_profile.php", "user_id", "501")).getJSONArray("user_data").getJSONObject(0).optString("name"));
    }

    @Test
    public void aServerErrorShowsItsTextAndHidesTheProgress() throws Exception
    {
        int port;
        // Port 0 picks a free port, and the socket closes at the end of the try, so nothing
        // listens there.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        System.setProperty("sanathanam.server", "http://127.0.0.1:" + port + "/");
        AU au = Robolectric.buildActivity(AU.class, new Intent(context, AU.class).putExtra("user_id", "501")).setup().get();
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast must carry the Volley error class name of the failed request.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NoConnectionError"));
        assertEquals(View.GONE, au.progressBar.getVisibility());
    }
}
