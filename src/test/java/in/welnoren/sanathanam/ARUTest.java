package in.welnoren.sanathanam;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ARUTest
{
    @Test
    public void listsWhoRatedThePostWithStarsAndReview() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        BackendServer.reset();
        // The reviewer 512 must be registered so the row can show the name "Asha".
        AUTest.post("registration.php", "user_id", "512", "name", "Asha", "about_user", "", "age", "30", "email", "a@x.example", "gender", "Female");
        // The article belongs to another user, 511; its id is parsed from the add response.
        String id = new JSONObject(AUTest.post("add_master_data.php", "user_id", "511", "str_title", "Rated", "str_msg", "text", "str_module", "Song")).getString("article_id");
        AUTest.post("rate_this_item.php", "item_id", id, "rated_by", "512", "star_rating", "3.5", "user_review", "Lovely tune");

        ARU aru = Robolectric.buildActivity(ARU.class, new Intent(context, ARU.class).putExtra("article_id", id)).setup().get();
        TestSupport.await(() -> aru.listView.getAdapter() != null);
        assertEquals(View.GONE, aru.progressBar.getVisibility());
        assertEquals(1, aru.listView.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row for the first entry.
        View row = aru.listView.getAdapter().getView(0, null, aru.listView);
        assertEquals("Asha", ((TextView) row.findViewById(R.id.tv_review_name)).getText().toString());
        // 3.5 stars, compared within 0.01.
        assertEquals(3.5f, ((RatingBar) row.findViewById(R.id.rb_review_stars)).getRating(), 0.01f);
        assertEquals("Lovely tune", ((TextView) row.findViewById(R.id.tv_review_text)).getText().toString());
    }
}
