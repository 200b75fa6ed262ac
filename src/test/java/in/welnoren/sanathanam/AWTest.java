package in.welnoren.sanathanam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;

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
public class AWTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp()
    {
        TestSupport.server();
        BackendServer.reset();
    }

    @Test
    public void acceptingOpensTheMainScreenNowAndOnLaterLaunches()
    {
        AW activity = Robolectric.setupActivity(AW.class);
        // The intro view is expected hidden on a first launch.
        assertEquals(View.GONE, activity.introView.getVisibility());
        activity.okayButton.performClick();
        // The "NA" default tells a stored acceptance apart from no value at all.
        assertEquals("Accepted", AppUtils.getPref(context, "terms_and_conditions", "NA"));
        assertEquals(MainActivity.class.getName(), MainActivityTest.next(activity));

        AW again = Robolectric.setupActivity(AW.class);
        // Advances the paused main looper's clock by one second so delayed posts run before the
        // next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), MainActivityTest.next(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void languageChoiceIsStoredAndApplied()
    {
        Robolectric.setupActivity(AW.class);
        // Item 2 of the language dialog is expected to store "ml".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TestSupport.await(() -> true);
        assertEquals("ml", AppUtils.getPref(context, "myLang", "en"));
        AW recreated = Robolectric.setupActivity(AW.class);
        // A recreated activity must carry the stored language in its configuration's first locale.
        assertEquals("ml", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void tokenIsStoredAndSentAsFcmId()
    {
        AppUtils.setPref(context, "is_lang_selected", "true");
        Robolectric.setupActivity(AW.class);
        TestSupport.await(() -> true);
        // The stored token must equal the one the messaging library reports.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), AppUtils.getPref(context, "fcmToken", "NA"));

        // The server knows the device again by the fcm_id it was sent.
        MainActivityTest.launch(null);
        String userId = AppUtils.getPref(context, "user_id", "NA");
        // Clearing the stored id to "NA" forces the next launch to get it from the server again;
        // it must come back the same.
        AppUtils.setPref(context, "user_id", "NA");
        MainActivityTest.launch(null);
        assertEquals(userId, AppUtils.getPref(context, "user_id", "NA"));
    }
}
