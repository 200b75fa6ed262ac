/*
 * Opens the article list as a user reaches it from MainActivity and checks what it shows and how
 * each row control behaves, against BackendServer, which is reset before every test. Data is
 * seeded over HTTP before the activity starts: post builds a multipart body by hand, add registers
 * user 5 and then creates and publishes a story, and attach and rate add media and ratings. open
 * waits until the list holds the expected count with its progress bar gone. row scrolls a position
 * into view before a test reads or taps a child view, and started takes the next activity intent
 * Robolectric recorded.
 */
package app.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.toolbox.NetworkImageView;
import com.github.chrisbanes.photoview.PhotoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;
import in.welnoren.sanathanam.AAA;
import in.welnoren.sanathanam.APA;
import in.welnoren.sanathanam.ARU;
import in.welnoren.sanathanam.AU;
import in.welnoren.sanathanam.AppUtils;
import in.welnoren.sanathanam.MainActivity;
import in.welnoren.sanathanam.R;
import in.welnoren.sanathanam.VolleySingleton;
import testsupport.TestSupport;

/** The article list as the home screen's "all" card opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListFragmentTest
{
    /**
     * The app's own Application, used for preferences, strings, and the shadows that record
     * started intents and popups.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private ArticleListFragment list;

    @Before
    public void setUp()
    {
        TestSupport.server();
        // Clearing earlier tests' data keeps the counts and ids exact; the tests expect the first
        // article added after the reset to get id 1.
        BackendServer.reset();
    }

    /** Posts to the stand-in; a field named like a file ("f.png") goes as the file. */
    private static String post(String api, String... form) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(VolleySingleton.rewriteUrl("https://api.example/" + api)).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=B");
        StringBuilder body = new StringBuilder();
        // form holds name and value pairs, so its length must be even.
        for (int i = 0; i < form.length; i += 2)
        {
            // A field name containing a dot becomes the file part: for "f.png" the header reads
            // name="file"; filename="f.png", and the value is sent as the file's content.
            String name = form[i].contains(".") ? "file\"; filename=\"" + form[i] : form[i];
            body.append("--B\r\nContent-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n").append(form[i + 1]).append("\r\n");
        }
        // ISO-8859-1 maps each char to exactly one byte, so the PNG bytes from png() arrive
        // unchanged; UTF-8 would expand every char above 127.
        connection.getOutputStream().write((body + "--B--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // Reading the response sends the request; the reply comes back as text for callers to
        // parse as JSON or ignore.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A published story by user 5, Ravi; returns its id. */
    private static String add(String title, String text, String tags) throws Exception
    {
        post("registration.php", "user_id", "5", "name", "Ravi", "email", "ravi@mail.example");
        // The new story's id is read from the reply's article_id, because the publish, attach and
        // rate calls all need it.
        String id = new JSONObject(post("add_master_data.php", "user_id", "5", "str_title", title, "str_msg", text,
                "str_module", "Story", "str_hashTag", tags)).getString("article_id");
        // Publishing is a separate request after creation; every test counts these stories in the
        // list.
        post("update_master_data_without_files.php", "article_id", id, "is_published", "1");
        return id;
    }

    private static void attach(String id, String type, String file, String content) throws Exception
    {
        // The file argument carries the dot that post turns into the file part; type is "Image" or
        // "Audio" in these tests.
        post("upload_file.php", "article_id", id, "file_type", type, "is_published", "1", file, content);
    }

    private static String png() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank 40 by 30 RGB image, a small but valid PNG for the row's image view to
        // decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        // Returned as ISO-8859-1 text, so post writes back exactly the same bytes.
        return out.toString(StandardCharsets.ISO_8859_1);
    }

    private static void rate(String id, String user, String stars) throws Exception
    {
        post("rate_this_item.php", "item_id", id, "rated_by", user, "star_rating", stars);
    }

    /** Opens the list from the home screen's "all" card and waits for its first answer. */
    private void open(int count)
    {
        // setup takes the activity through create, start and resume, so its start-up requests
        // begin here.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start's update check answers first, so its dialog is never taken for the list's.
        TestSupport.await(() -> !AppUtils.getPref(app, "whatsAppGp", "").isEmpty());
        activity.findViewById(R.id.cv_all).performClick();
        // The wait ends only once the fragment shown in fragment_container is the article list.
        TestSupport.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ArticleListFragment);
        list = (ArticleListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(count);
        // Drops intents recorded during start-up, so started() in a test sees only what that test
        // caused.
        shadowOf(app).clearNextStartedActivities();
    }

    private void waitFor(int count)
    {
        // Both conditions are needed: a test that expects 0 items would match the count alone
        // before the first page has even arrived.
        TestSupport.await(() -> list.items.size() == count && list.progressBar.getVisibility() == View.GONE);
        // Runs the paused main looper so layout and row binding finish before rows are read.
        idle(200);
    }

    private View row(int position, int id)
    {
        // Rows off screen have no view holder, so the position is scrolled into view and the
        // looper run before findViewHolderForAdapterPosition.
        list.recyclerView.scrollToPosition(position);
        idle(200);
        return list.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id)
    {
        return ((TextView) row(position, id)).getText().toString();
    }

    /** The next activity started, of the given class; with null, the intent its chooser offers. */
    private Intent started(Class<?> type)
    {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (type == null)
        {
            // Share and mail actions start a chooser, and the intent it offers sits in its
            // EXTRA_INTENT.
            return intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private NetworkImageView image()
    {
        // The picture loads asynchronously, so this waits until row 0's image view holds a
        // drawable.
        TestSupport.await(() -> ((NetworkImageView) row(0, R.id.networkImageView)).getDrawable() != null);
        return (NetworkImageView) row(0, R.id.networkImageView);
    }

    private static void idle(long millis)
    {
        // Robolectric's paused main looper runs only when idled; idleFor also moves the clock
        // forward by the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void user(String id)
    {
        // Stores a signed-in, registered user whose phone number is built from the id; id 6 gives
        // +9100000006.
        AppUtils.setPref(app, "user_id", id);
        AppUtils.setPref(app, "phone_number", "+910000000" + id);
        AppUtils.setPref(app, "is_registered", "Yes");
    }

    private void menuItem(int position, int title)
    {
        // The options icon opens a popup whose content view is a ListView of menu entries.
        row(position, R.id.imageViewOptions).performClick();
        idle(0);
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++)
        {
            // Entries are matched by their title text against the given string resource; a title
            // the menu lacks clicks nothing.
            if (menu.getItemAtPosition(i).toString().equals(app.getString(title)))
            {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        idle(0);
    }

    @Test
    public void firstPageShowsPosts() throws Exception
    {
        // Two hashtags, one image and one 4-star rating by user 6 should show as two tag views,
        // "4.0 (1 votes)" and a loaded picture.
        String id = add("Title one", "Text one", "#a #b");
        attach(id, "Image", "f.png", png());
        rate(id, "6", "4");
        open(1);
        assertEquals("Title one", text(0, R.id.tv_title));
        assertEquals("Text one", text(0, R.id.tv_content));
        assertEquals(2, ((LinearLayout) row(0, R.id.ll_hashTag)).getChildCount());
        assertEquals("0 views", text(0, R.id.tv_seen));
        assertFalse(text(0, R.id.tv_dt).isEmpty());
        assertEquals("4.0 (1 votes)", text(0, R.id.tv_ratings));
        assertEquals("Ravi", text(0, R.id.tv_added_by));
        // image() waits for the drawable, so returning at all shows the attached PNG loaded.
        image();
    }

    private void dragToTheEnd()
    {
        // One long upward drag, from y 400 to -20000, carries the list past its last row, where it
        // asks for the next page.
        list.recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        list.recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, -20000, 0));
        list.recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, -20000, 0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception
    {
        // Twelve posts against a first page of 10: the drag loads the other 2, and with newest
        // first, position 11 holds the oldest, "Post 0".
        for (int i = 0; i < 12; i++)
        {
            add("Post " + i, "Text", "null");
        }
        open(10);
        dragToTheEnd();
        waitFor(12);
        assertEquals("Post 0", list.items.get(11).title);

        // Past the last page the list stops asking; a refresh starts the pages again.
        dragToTheEnd();
        // hasMore turning false shows the list stopped requesting once past the last page.
        TestSupport.await(() -> !list.hasMore);
        // The refresh shows 10 again, and one more drag reaching 12 proves paging started over.
        list.onRefresh();
        waitFor(10);
        dragToTheEnd();
        waitFor(12);
    }

    @Test
    public void pullToRefreshShowsNewPosts() throws Exception
    {
        add("Old", "Text", "null");
        open(1);
        // Added after the list opened, so only the refresh can show it; being newest, it lands at
        // position 0.
        add("New", "Text", "null");
        list.onRefresh();
        waitFor(2);
        assertEquals("New", text(0, R.id.tv_title));
    }

    @Test
    public void searchFromHashTagAndToolbar() throws Exception
    {
        add("Rama", "Text", "#rama");
        add("Krishna", "Text", "#krishna");
        open(2);
        ((LinearLayout) row(1, R.id.ll_hashTag)).getChildAt(0).performClick();
        waitFor(1);
        assertEquals("Rama", list.items.get(0).title);
        // A submitted toolbar query replaces the hashtag search, and the hint names the query.
        list.searchView.setQuery("Krishna", true);
        waitFor(1);
        assertEquals("Krishna", list.items.get(0).title);
        assertEquals("Search results for: Krishna", list.searchHint.getText().toString());
    }

    @Test
    public void sortTogglesOldestFirst() throws Exception
    {
        add("First", "Text", "null");
        add("Second", "Text", "null");
        open(2);
        // The toggle reverses the order, so the older post comes first.
        shadowOf(activity).clickMenuItem(R.id.action_asc_desc);
        waitFor(2);
        assertEquals("First", text(0, R.id.tv_title));
    }

    @Test
    public void backKeyClearsTheSearchThenLeaves() throws Exception
    {
        add("Rama", "Text", "null");
        add("Krishna", "Text", "null");
        open(2);
        list.searchView.setQuery("Rama", true);
        waitFor(1);
        // The first back press only clears the search and brings both posts back; the second
        // removes the fragment.
        list.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(2);
        list.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertFalse(list.isAdded());
    }

    @Test
    public void readMoreAndShowLess() throws Exception
    {
        // Titles are cut to 100 characters and contents to 150 before the read-more label; 120 and
        // 200 characters exceed both. Tapping the title expands title and content together, and
        // tapping the content collapses it again.
        String title = "T".repeat(120);
        add(title, "C".repeat(200), "null");
        open(1);
        assertEquals("T".repeat(100) + app.getString(R.string.read_more), text(0, R.id.tv_title));
        row(0, R.id.tv_title).performClick();
        assertEquals(title, text(0, R.id.tv_title));
        assertEquals("C".repeat(200) + app.getString(R.string.show_less), text(0, R.id.tv_content));
        row(0, R.id.tv_content).performClick();
        assertEquals("C".repeat(150) + app.getString(R.string.read_more), text(0, R.id.tv_content));
    }

    @Test
    public void ratePost() throws Exception
    {
        add("Post", "Text", "null");
        // With the phone number "Not verified", the rate button sends the user to APA instead of
        // opening the dialog.
        AppUtils.setPref(app, "phone_number", "Not verified");
        open(1);
        row(0, R.id.img_rate_it).performClick();
        started(APA.class);
        user("6");
        row(0, R.id.img_rate_it).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with no star only shows a toast; after 4 stars are set, the row shows one
        // vote once the server answers.
        dialog.findViewById(R.id.rank_dialog_button).performClick();
        assertEquals("Please select a star", ShadowToast.getTextOfLatestToast());
        ((RatingBar) dialog.findViewById(R.id.dialog_ratingbar)).setRating(4);
        dialog.findViewById(R.id.rank_dialog_button).performClick();
        TestSupport.await(() -> text(0, R.id.tv_ratings).equals("4.0 (1 votes)"));
    }

    @Test
    public void ratingsOpenWhoRatedAndTheNameOpensTheAuthor() throws Exception
    {
        rate(add("Post", "Text", "null"), "6", "5");
        open(1);
        row(0, R.id.ll_rating).performClick();
        // The only post is article 1, written by user 5, so the two taps carry those ids.
        assertEquals("1", started(ARU.class).getStringExtra("article_id"));
        row(0, R.id.tv_added_by).performClick();
        assertEquals("5", started(AU.class).getStringExtra("user_id"));
    }

    @Test
    public void photoShowsFullScreen() throws Exception
    {
        attach(add("Post", "Text", "null"), "Image", "f.png", png());
        open(1);
        NetworkImageView image = image();
        image.performClick();
        PhotoView photo = ShadowDialog.getLatestDialog().findViewById(R.id.popUpPhotoView);
        // The full-screen photo is expected to reuse the drawable already shown in the row.
        assertEquals(image.getDrawable(), photo.getDrawable());
    }

    @Test
    public void audioPlaysPausesStopsAndDownloads() throws Exception
    {
        attach(add("Song", "Text", "null"), "Audio", "f.mp3", "ID3");
        open(1);
        String url = "https://api.example/apps/sanathanam/" + list.items.get(0).audioPath;
        // Registers a 1000 ms clip under the audio URL built from the item's audioPath, so
        // ShadowMediaPlayer can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        row(0, R.id.imageView_OpenFgmt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(0);
        // Opening the dialog starts playback; play-pause pauses it, and start-stop releases the
        // player, leaving the field null.
        assertTrue(list.mediaPlayer.isPlaying());
        assertEquals("Song", ((TextView) dialog.findViewById(R.id.tv_item_title)).getText().toString());
        dialog.findViewById(R.id.play_pause_imageView).performClick();
        assertFalse(list.mediaPlayer.isPlaying());
        dialog.findViewById(R.id.start_stop_imageView).performClick();
        assertNull(list.mediaPlayer);
        dialog.findViewById(R.id.imageView_download).performClick();
        // The first download tap only asks for storage permission; once it is granted, the second
        // tap queues a DownloadManager request for the same URL.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.imageView_download).performClick();
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        assertEquals(url, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // Leaving the screen while it plays frees the player.
        dialog.findViewById(R.id.start_stop_imageView).performClick();
        idle(0);
        // Kept in a local, because the field is not read back after the recreate; END is the state
        // of a released player.
        MediaPlayer player = list.mediaPlayer;
        assertTrue(player.isPlaying());
        activity.recreate();
        idle(0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void shareSendsTextOrTextWithImage() throws Exception
    {
        add("Plain", "Text", "null");
        attach(add("Pictured", "Text", "null"), "Image", "f.png", png());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(2);
        row(1, R.id.img_share).performClick();
        // Row 1 is the plain post, since newer posts come first; its share sends text ending with
        // the author credit.
        Intent share = started(null);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Courtesy: Ravi"));
        image();
        row(0, R.id.img_share).performClick();
        assertEquals("image/*", started(null).getType());
    }

    @Test
    public void authorMenuEditsAndDeletes() throws Exception
    {
        add("Mine", "Text", "#tag");
        // As user 5, the author, the options menu offers edit and delete.
        user("5");
        open(1);
        menuItem(0, R.string.edit);
        Intent edit = started(AAA.class);
        // Edit hands AAA the article id and its hashtag text.
        assertEquals("1", edit.getStringExtra("article_id"));
        assertEquals("#tag", edit.getStringExtra("hashtag"));
        menuItem(0, R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog deletes the only post, leaving the list empty.
        waitFor(0);
    }

    @Test
    public void twoDeletesBeforeTheFirstReplyRemoveTheirOwnPosts() throws Exception
    {
        add("A", "Text", "null");
        add("B", "Text", "null");
        add("C", "Text", "null");
        user("5");
        open(3);
        // Newest first gives C, B, A, so positions 0 and 1 are C and B; both deletes are sent
        // before either reply. Only A must remain, and the refresh reloads from the server to
        // confirm it.
        ArticleListFragment.deleteItem(list, 0);
        ArticleListFragment.deleteItem(list, 1);
        waitFor(1);
        assertEquals("A", list.items.get(0).title);
        list.onRefresh();
        waitFor(1);
        assertEquals("A", list.items.get(0).title);
    }

    @Test
    public void readerMenuContactsDropsRatingAndReports() throws Exception
    {
        rate(add("Other", "Text", "null"), "6", "3");
        // As user 6, a reader who rated the post, the menu offers contact, drop rating and report.
        user("6");
        open(1);
        menuItem(0, R.string.contact_author);
        // Contact opens a mail chooser addressed to the author's email.
        assertEquals("mailto:ravi@mail.example", started(null).getDataString());
        menuItem(0, R.string.delete_my_rating);
        // Dropping the rating should bring both the reader's stars and the vote count to 0.
        TestSupport.await(() -> list.items.get(0).myStarRating == 0 && list.items.get(0).ratingCount == 0);
        menuItem(0, R.string.report);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_report_reason)).setSelection(3);
        ((EditText) dialog.findViewById(R.id.et_report_details)).setText("Made up story");
        dialog.findViewById(R.id.btn_report_submit).performClick();
        // Submitting the report with a reason and details removes the post from the list.
        waitFor(0);
    }

    @Test
    public void nothingFoundOffersToAddAnArticle()
    {
        // With no posts, the list shows a snackbar whose action leads to APA.
        open(0);
        View action = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(app.getString(R.string.add_an_article), ((TextView) action).getText().toString());
        action.performClick();
        started(APA.class);
    }
}
