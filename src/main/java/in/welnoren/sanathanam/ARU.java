/*
 * Loads a list for the article_id passed in the launch intent. onCreate shows the progress bar,
 * resets ratedUsers and queues one POST on the shared Volley queue. The response goes to
 * ReviewLoadListener and failures go to ReviewErrorListener. Both listeners are built with this
 * activity, so they can reach its public list, progress bar and list fields.
 */
package in.welnoren.sanathanam;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class ARU extends AppCompatActivity {
    public Context context;
    public ListView listView;
    public ProgressBar progressBar;
    public ArrayList<ReviewItem> ratedUsers;

    @Override
    public void onBackPressed() {
        // Finishing ends this screen before AppExitHelper.onScreenExit() runs, on every back
        // press.
        finish();
        AppExitHelper.onScreenExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved language ("en" when myLang is unset) is applied before setContentView, so the
        // layout is inflated after the locale is set.
        MainActivity.setAppLocale(this, getSharedPreferences("SharedPrefFile", MODE_PRIVATE).getString("myLang", "en"));

        setContentView(R.layout.aru);
        context = this;
        listView = findViewById(R.id.lv_user_rating);

        progressBar = findViewById(R.id.rating_pBar);

        // Without extras no request is made, and the progress bar keeps its layout visibility.
        if (getIntent().getExtras() != null) {
            String articleId = getIntent().getExtras().getString("article_id");

            progressBar.setVisibility(View.VISIBLE);
            // The list is reset to empty before the request is queued.
            ratedUsers = new ArrayList<>();

            String url = "https://backend.example/apps/sanathanam/api/rated_users_list.php";

            // 1 is the POST method
            ReviewRequest stringRequest = new ReviewRequest(this, 1,
                    url,
                    new ReviewLoadListener(this),
                    new ReviewErrorListener(this),
                    articleId);

            VolleySingleton.getInstance(context).getRequestQueue().add(stringRequest);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
