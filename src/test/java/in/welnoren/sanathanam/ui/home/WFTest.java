/*
 * Checks that tapping the quotes card on the home screen opens the quote list. The list's module
 * argument must be the quote tag, the toolbar must show the quotes title and the quotes drawer
 * item must be checked.
 */
package in.welnoren.sanathanam.ui.home;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.welnoren.sanathanam.MainActivity;
import in.welnoren.sanathanam.R;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class WFTest
{
    @Before
    public void setUp()
    {
        TestSupport.server();
    }

    @Test
    public void aCardOpensItsList()
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // As MainActivityTest.launch does, waits for the update check's answer before interacting
        // with the screen.
        TestSupport.await(() -> activity.updateDialog != null);
        activity.findViewById(R.id.cv_quotes).performClick();
        // Idles the main looper once so the fragment transaction commits before the lookup by tag.
        TestSupport.await(() -> true);
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.tag_quote));
        assertEquals(activity.getString(R.string.tag_quote), list.getArguments().getString("module"));
        assertEquals(activity.getString(R.string.menu_quotes), activity.toolbar.getTitle().toString());
        assertEquals(R.id.nav_quotes, activity.navigationView.getCheckedItem().getItemId());
    }
}
