package in.welnoren.sanathanam;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testsupport.TestSupport;

/** Picking, uploading, publishing and deleting an article's files in AFU against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AFUTest
{
    @Before
    public void setUp()
    {
        // The base address returned by TestSupport.server() is what listed() and the audio fetch
        // build on; user 5 matches the user_id that listed() asks the server for.
        TestSupport.server();
        BackendServer.reset();
        AppUtils.setPref(RuntimeEnvironment.getApplication(), "user_id", "5");
        // Granted up front because the helpers below expect the button click to start the picker
        // at once, and they read it back as the next activity started for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Picks a new file with the image (request 0) or audio (request 1) button. */
    static void pick(AFU activity, int button, String name) throws Exception
    {
        // A fresh temp directory lets the file keep the exact name given, since the tests later
        // check that the server's path ends with it, e.g. "one.jpg".
        File file = new File(Files.createTempDirectory("pick").toFile(), name);
        if (name.endsWith(".jpg"))
        {
            // A real 4x4 JPEG is written so the picked image decodes; any other name gets its own
            // name as content, so "offline.mp3" becomes those 11 bytes.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", file);
        }
        else
        {
            Files.write(file.toPath(), name.getBytes(UTF_8));
        }
        activity.findViewById(button).performClick();
        // Fails here if the click started no activity for a result; receiveResult then answers
        // that very intent with RESULT_OK and the file Uri.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Picks with the button from the media store, which hands a content Uri (no file path). */
    static void pickFromMediaStore(AFU activity, int button, String content)
    {
        // A fixed content Uri with no file behind it, so the only bytes the resolver can return
        // are the string registered on the next line.
        Uri uri = Uri.parse("content://media/external/audio/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content.getBytes(UTF_8)));
        activity.findViewById(button).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Clicks, then waits until the latest toast text equals the expected message exactly, so a
     * different message shown last keeps it waiting.
     */
    static void tapAndAwaitToast(Activity activity, int button, String toast)
    {
        activity.findViewById(button).performClick();
        TestSupport.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The article as master_data.php lists it. */
    static JSONObject listed(String id) throws Exception
    {
        URL url = new URL(TestSupport.server() + "api/master_data.php?user_id=5&item_id=" + id);
        try (InputStream in = url.openStream())
        {
            // Takes the first entry of the master_data array; an empty array makes
            // getJSONObject(0) throw a JSONException.
            return new JSONObject(new String(in.readAllBytes(), UTF_8)).getJSONArray("master_data").getJSONObject(0);
        }
    }

    @Test
    public void publishOneFile() throws Exception
    {
        AFU activity = Robolectric.buildActivity(AFU.class, AAATest.addArticle("One")).setup().get();
        pick(activity, R.id.btn_image, "one.jpg");
        tapAndAwaitToast(activity, R.id.btn_publish, "Image uploaded successfully");
        // By the time the success toast shows, the progress overlay must already be hidden.
        assertEquals(View.GONE, activity.progressLayout.getVisibility());
        JSONObject article = listed(activity.articleId);
        assertTrue(article.getString("article_img").endsWith("one.jpg"));
        // Publishing marks the article "1"; the draft test expects "0" for the same field.
        assertEquals("1", article.getString("is_published"));
    }

    @Test
    public void publishBothFilesIsListedWithThem() throws Exception
    {
        AFU activity = Robolectric.buildActivity(AFU.class, AAATest.addArticle("Both")).setup().get();
        pick(activity, R.id.btn_image, "both.jpg");
        pickFromMediaStore(activity, R.id.btn_audio, "both.mp3");
        tapAndAwaitToast(activity, R.id.btn_publish, "Image and audio uploaded successfully");
        JSONObject article = listed(activity.articleId);
        // The served audio is fetched under apps/sanathanam plus the stored path, and its bytes
        // must equal the content registered in pickFromMediaStore.
        try (InputStream in = new URL(TestSupport.server() + "apps/sanathanam" + article.getString("article_audio")).openStream())
        {
            assertEquals("both.mp3", new String(in.readAllBytes(), UTF_8));
        }
        assertTrue(article.getString("article_img").endsWith("both.jpg"));
    }

    @Test
    public void anUploadThatCannotReachTheServerEndsItsProgressAndSaysWhy() throws Exception
    {
        AFU activity = Robolectric.buildActivity(AFU.class, AAATest.addArticle("Offline")).setup().get();
        // Port 1 on the loopback address is where the uploads fail to connect.
        System.setProperty("sanathanam.server", "http://127.0.0.1:1/");
        // A baseline count, so each failed upload must add exactly one toast: toasts + 1 after the
        // image, toasts + 2 after the audio.
        int toasts = ShadowToast.shownToastCount();
        pick(activity, R.id.btn_image, "offline.jpg");
        activity.findViewById(R.id.btn_publish).performClick();
        TestSupport.await(() -> activity.progressLayout.getVisibility() == View.GONE && ShadowToast.shownToastCount() == toasts + 1);
        pick(activity, R.id.btn_audio, "offline.mp3");
        activity.findViewById(R.id.btn_publish).performClick();
        TestSupport.await(() -> activity.progressLayout.getVisibility() == View.GONE && ShadowToast.shownToastCount() == toasts + 2);
        // The last failure's message must name the host it could not reach.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        TestSupport.server();
    }

    @Test
    public void draftWithoutFilesSavesStateAndOpensMainWithDraftCleared() throws Exception
    {
        AFU activity = Robolectric.buildActivity(AFU.class, AAATest.addArticle("Draft")).setup().get();
        // Starting the activity stores the article title in the "title" preference.
        assertEquals("Draft", AppUtils.getPref(activity, "title", ""));
        tapAndAwaitToast(activity, R.id.btn_draft, "Article saved as draft");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The default "x" tells a value set to empty apart from a removed key: only the empty
        // string passes.
        assertEquals("", AppUtils.getPref(activity, "title", "x"));
        assertEquals("0", listed(activity.articleId).getString("is_published"));
    }

    @Test
    public void storedImagePreviewsAndDeletes() throws Exception
    {
        Intent intent = AAATest.addArticle("Delete");
        AFU upload = Robolectric.buildActivity(AFU.class, intent).setup().get();
        pick(upload, R.id.btn_image, "gone.jpg");
        // Saving as draft with a picked image still uploads it and shows the image toast.
        tapAndAwaitToast(upload, R.id.btn_draft, "Image uploaded successfully");

        // The same intent is reused with the server's stored image path as the "image" extra, so
        // the second activity opens with a stored image.
        intent.putExtra("image", listed(upload.articleId).getString("article_img"));
        ActivityController<AFU> controller = Robolectric.buildActivity(AFU.class, intent).setup();
        AFU activity = controller.get();
        TestSupport.await(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.deleteImageView.getVisibility());
        // A TransitionDrawable means the preview cross-faded from the placeholder to the image
        // loaded from the server.
        assertTrue(activity.previewImage.getDrawable() instanceof TransitionDrawable);

        tapAndAwaitToast(activity, R.id.tv_del_image, "Image deleted");
        // Deleting removes the "image" extra from the activity's own intent.
        assertFalse(controller.get().getIntent().hasExtra("image"));
        assertEquals(View.GONE, controller.get().deleteImageView.getVisibility());
        // The server must now return article_img as JSON null.
        assertTrue(listed(upload.articleId).isNull("article_img"));
    }
}
