/*
 * Robolectric tests of MainActivity against the in-memory backend. Before each test, setUp starts
 * the backend, clears its data and resets the static currentModule. Each test then calls launch,
 * which waits until the update check's answer has built the dialog. The tests drive the dialog,
 * drawer menu, floating button touches and back presses, and check stored preferences, the next
 * started activity and the fragment shown under a tag. FCMServiceTest reuses launch and shown.
 */
package in.welnoren.sanathanam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * The application context is the one the activity writes preferences to, so AppUtils reads
     * here see what the update check stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * currentModule is static and survives between tests, so it is cleared here. Clearing the
     * backend means the first user the update check creates gets id 1, which the update test
     * asserts.
     */
    @Before
    public void setUp()
    {
        TestSupport.server();
        BackendServer.reset();
        MainActivity.currentModule = null;
    }

    /** Starts the main screen and waits for the update check's answer (the server offers an update). */
    static MainActivity launch(Intent intent)
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestSupport.await(() -> activity.updateDialog != null);
        return activity;
    }

    /**
     * await with a condition that is already true idles the main looper once, so pending fragment
     * transactions commit before the lookup. The result is null when no fragment has that tag.
     */
    static Fragment shown(MainActivity activity, int tag)
    {
        TestSupport.await(() -> true);
        return activity.getSupportFragmentManager().findFragmentByTag(activity.getString(tag));
    }

    /**
     * Takes the next started activity off the shadow's queue; if nothing was started, the chained
     * getComponent call fails with a NullPointerException.
     */
    static String next(Activity activity)
    {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void updateCheckStoresTheAnswerAndShowsTheDialog()
    {
        MainActivity activity = launch(null);
        // The "NA" default tells a missing preference apart from a stored value.
        assertEquals("1", AppUtils.getPref(context, "user_id", "NA"));
        assertEquals("1.1", AppUtils.getPref(context, "new_app_ver", "NA"));
        assertEquals("Update available", ((TextView) activity.updateDialog.findViewById(R.id.title)).getText().toString());
        assertTrue(shadowOf(activity.updateDialog).isCancelable());
        // For the offered update, the positive button only dismisses the dialog.
        activity.updateDialog.findViewById(R.id.pBtn).performClick();
        assertFalse(activity.updateDialog.isShowing());

        // A second call replaces updateDialog. With these arguments the test expects no negative
        // button, and the positive button opening the given link as a view intent.
        activity.showUpdateDialog("New", "Important", "Update", "URL", "https://store.example/app", "Go", "Later");
        assertEquals(View.GONE, activity.updateDialog.findViewById(R.id.nBtn).getVisibility());
        activity.updateDialog.findViewById(R.id.pBtn).performClick();
        assertEquals("https://store.example/app", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storedItemsAreHiddenFromTheDrawer()
    {
        // Stored before launch because the drawer is set up during launch; the test expects ids 3
        // and 8 to hide the songs and WhatsApp items.
        AppUtils.setPref(context, "items_to_hide", "3,8");
        Menu menu = launch(null).navigationView.getMenu();
        assertFalse(menu.findItem(R.id.nav_songs).isVisible());
        assertFalse(menu.findItem(R.id.nav_whatsApp).isVisible());
    }

    @Test
    public void shareLinkOpensItsArticle()
    {
        // The hw query parameter of a shared link carries the article id, here 7.
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/a?hw=7")));
        assertEquals("7", shown(activity, R.string.tag_notification).getArguments().getString("article_id"));
    }

    @Test
    public void fabDragsAndATapRoutesTheUser()
    {
        MainActivity activity = launch(null);
        View fab = activity.findViewById(R.id.fab);
        float x = fab.getX();
        // Touch x is relative to the button: down at 100, then move and up at 60, should shift the
        // button 40 to the left and count as a drag, so no activity starts.
        touch(fab, 100, MotionEvent.ACTION_DOWN);
        touch(fab, 60, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertEquals(x - 40, fab.getX(), 0.1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Down and up at the same point count as a tap. Routing depends on the stored preferences:
        // APA with no phone number, AMP once a phone number is stored, and AAA once is_registered
        // is "Yes".
        touch(fab, 0, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(APA.class.getName(), next(activity));
        AppUtils.setPref(context, "phone_number", "+911234567890");
        touch(fab, 0, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(AMP.class.getName(), next(activity));
        AppUtils.setPref(context, "is_registered", "Yes");
        touch(fab, 0, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(AAA.class.getName(), next(activity));
    }

    /**
     * Sends every action at the same point (x, 10) with zero times, so one call is a tap and a
     * change of x between calls is a drag.
     */
    private static void touch(View view, float x, int... actions)
    {
        for (int action : actions)
        {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
        }
    }

    @Test
    public void backClosesTheDrawerReturnsHomeAndAsksBeforeExiting()
    {
        MainActivity activity = launch(null);
        // Opening the stories card sets currentModule to the story tag; the later back presses are
        // checked against it.
        activity.findViewById(R.id.cv_stories).performClick();
        shown(activity, R.string.tag_story);
        // The drawer is opened without animation, so it is fully open before the first back press.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Drawing drives the drawer's closing animation: one computeScroll once its time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll();
        TestSupport.await(() -> !activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer and leaves the current module unchanged.
        assertEquals(activity.getString(R.string.tag_story), MainActivity.currentModule);

        // The second back press returns from the story list to home and checks the home drawer
        // item.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.menu_home), MainActivity.currentModule);
        assertEquals(R.id.nav_home, activity.navigationView.getCheckedItem().getItemId());
        // The third back press, at home, only arms exitPressed; idling two seconds runs the
        // delayed reset that clears it.
        activity.onBackPressed();
        assertTrue(activity.exitPressed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.exitPressed);
        // Once the flag has cleared, a back press shows a snackbar, and its action button finishes
        // the activity.
        activity.onBackPressed();
        TestSupport.await(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerItemsOpenListsTheLinkAndTheAboutText()
    {
        MainActivity activity = launch(null);
        Menu menu = activity.navigationView.getMenu();
        // performIdentifierAction runs the drawer's selection handler as a tap on that item would.
        menu.performIdentifierAction(R.id.nav_songs, 0);
        assertEquals(activity.getString(R.string.tag_song), shown(activity, R.string.tag_song).getArguments().getString("module"));
        menu.performIdentifierAction(R.id.nav_whatsApp, 0);
        // The WhatsApp item opens the group link stored from the update check's whatsAppGp.
        assertEquals(AppUtils.getPref(context, "whatsAppGp", "NA"), shadowOf(activity).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.nav_about_this_app, 0);
        // The about item shows an alert dialog whose message is the about_haindavam_app text
        // stored from the update check.
        assertEquals(AppUtils.getPref(context, "about_haindavam_app", "NA"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
