/*
 * Drives the AAA activity through Robolectric against BackendServer, which setUp resets before
 * storing user 5 in preferences. The static helpers start the activity and wait for its module
 * spinner, fill in and save a form, wait for the next started activity, and read the newest
 * snackbar. The tests chain them to check validation order, the hand-off to AFU, edit mode from
 * extras, a refused module load and the duplicate-title snackbar.
 */
package in.welnoren.sanathanam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testsupport.TestSupport;

/** Adding and editing an article in AAA against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AAATest
{
    @Before
    public void setUp()
    {
        TestSupport.server();
        BackendServer.reset();
        AppUtils.setPref(RuntimeEnvironment.getApplication(), "user_id", "5");
    }

    /** Starts AAA and waits for the modules from modules.php. */
    static AAA start(Intent intent)
    {
        AAA activity = Robolectric.buildActivity(AAA.class, intent).setup().get();
        // Waits until the spinner has an adapter, so later setSelection calls have entries to pick
        // from.
        TestSupport.await(() -> activity.moduleSpinner.getAdapter() != null);
        return activity;
    }

    /** Fills in an article in the first module and taps save. */
    static void save(AAA activity, String title)
    {
        // Position 1 is chosen because leaving the spinner at 0 is answered with the
        // what-do-you-want-to-add message.
        activity.moduleSpinner.setSelection(1);
        activity.titleInput.setText(title);
        activity.contentInput.setText("The content of " + title);
        shadowOf(activity).clickMenuItem(R.id.action_save);
    }

    /** What the app starts next, once it has started something. */
    static Intent next(AAA activity)
    {
        // Peeks first so the intent is taken only once it exists; an early getNextStartedActivity
        // would return null.
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Adds an article through AAA and returns the intent that opens AFU for it. */
    static Intent addArticle(String title)
    {
        AAA activity = start(new Intent());
        save(activity, title);
        return next(activity);
    }

    static ViewGroup lastSnackbar(AAA activity)
    {
        TestSupport.await(() -> true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The newest snackbar is taken to be the last child added to the content view.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    static String snackbarText(AAA activity)
    {
        TextView text = lastSnackbar(activity).findViewById(com.google.android.material.R.id.snackbar_text);
        // Null when that last child has no snackbar text, for example when no snackbar has been
        // shown.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void addValidatesThenKeepsDraftAndOpensUpload()
    {
        AAA activity = start(new Intent());
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.what_do_you_want_to_add), snackbarText(activity));

        activity.moduleSpinner.setSelection(1);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.please_add_title), snackbarText(activity));

        activity.titleInput.setText("Morning");
        // A valid title with the content "short" is refused as content, and focus moves to the
        // content field.
        activity.contentInput.setText("short");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.please_add_content), snackbarText(activity));
        assertTrue(activity.contentInput.hasFocus());
        // No activity starts while validation fails.
        assertNull(shadowOf(activity).getNextStartedActivity());

        save(activity, "Morning");
        Intent upload = next(activity);
        assertEquals(AFU.class.getName(), upload.getComponent().getClassName());
        assertEquals("1", upload.getStringExtra("article_id"));
        assertEquals("Morning", upload.getStringExtra("str_title"));
        // The title is also stored in preferences under "title".
        assertEquals("Morning", AppUtils.getPref(activity, "title", ""));
    }

    @Test
    public void modulesRefusedShowsMessageAndMainScreen()
    {
        // With user id 0, the module load is refused: a toast and a return to MainActivity are
        // expected in place of a filled spinner.
        AppUtils.setPref(RuntimeEnvironment.getApplication(), "user_id", "0");
        AAA activity = Robolectric.buildActivity(AAA.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("No user id yet, please restart the app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editStartsFromExtrasAndPassesStoredMedia()
    {
        String id = addArticle("Old title").getStringExtra("article_id");
        // Clearing the stored title first lets the last assertion show that saving in edit mode
        // does not store it again.
        AppUtils.setPref(RuntimeEnvironment.getApplication(), "title", "");
        Intent edit = new Intent().putExtra("article_id", id).putExtra("module", "Song")
                .putExtra("title", "Old title").putExtra("content", "Old content here")
                .putExtra("hashtag", "null").putExtra("image", "/uploads/1_a.jpg").putExtra("audio", "/uploads/2_b.mp3");
        AAA activity = start(edit);
        assertEquals("Song", activity.moduleSpinner.getSelectedItem());
        // A hashtag extra of "null" is expected to show as an empty field.
        assertEquals("", activity.hashTagInput.getText().toString());

        activity.titleInput.setText("New title");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        Intent upload = next(activity);
        assertEquals(id, upload.getStringExtra("article_id"));
        assertEquals("/uploads/1_a.jpg", upload.getStringExtra("image"));
        assertEquals("/uploads/2_b.mp3", upload.getStringExtra("audio"));
        assertEquals("", AppUtils.getPref(activity, "title", ""));
    }

    @Test
    public void alreadyExistsOffersUpdateWithItsId()
    {
        String id = addArticle("Twice").getStringExtra("article_id");
        AAA activity = start(new Intent());
        // The lowercase "twice" still counts as a duplicate of "Twice", so the title match ignores
        // case.
        save(activity, "twice");
        TestSupport.await(() -> activity.articleId != null);
        assertEquals("This article already exists", snackbarText(activity));

        // The snackbar's action goes on as an update of the existing article, so AFU gets the
        // first article's id with the new title.
        lastSnackbar(activity).findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent upload = next(activity);
        assertEquals(id, upload.getStringExtra("article_id"));
        assertEquals("twice", upload.getStringExtra("str_title"));
    }
}
