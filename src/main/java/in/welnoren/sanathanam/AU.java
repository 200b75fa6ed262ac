/*
 * Shows the profile and items of the user_id passed in the launch intent. onCreate queues two
 * POSTs on the shared Volley queue. Profile data goes to ProfileResponseListener or
 * ProfileErrorListener, and the user's items go to ArticleLoadListener or ArticleErrorListener2.
 * Each listener gets this activity, so it shares the public view fields and userData. The edit and
 * delete row stays visible only when the stored user_id matches the one viewed. Delete asks for
 * confirmation, then queues a DeleteProfileRequest for that same user_id.
 */
package in.welnoren.sanathanam;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;

import java.util.ArrayList;

public class AU extends AppCompatActivity {

    public ProgressBar progressBar;
    public Context context;

    public ImageView profileImageView;
    public TextView userNameView;
    public TextView aboutView;
    public TextView totalArticlesView;
    public TextView overallRatingView;
    public RatingBar ratingBar;

    public ListView userDataList;
    public ArrayList<ArticleItem> userData;

    public TextView updateView, closeView, deleteView;
    public LinearLayout actionsLayout;

    @Override
    public void onBackPressed() {
        // Finishes this screen first, then calls AppExitHelper.onScreenExit() on each back press.
        finish();
        AppExitHelper.onScreenExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved language ("en" by default) is applied before the layout is inflated.
        MainActivity.setAppLocale(this, getSharedPreferences("SharedPrefFile", MODE_PRIVATE).getString("myLang", "en"));

        setContentView(R.layout.au);
        context = this;
        profileImageView = findViewById(R.id.imageViewDpOne);
        userNameView = findViewById(R.id.tv_user_name);
        aboutView = findViewById(R.id.tv_about_user);
        totalArticlesView = findViewById(R.id.tv_tot_articles);
        overallRatingView = findViewById(R.id.tv_overall_rating);
        ratingBar = findViewById(R.id.ratingBar);
        progressBar = findViewById(R.id.progressBar);
        userDataList = findViewById(R.id.lv_user_data);
        updateView = findViewById(R.id.tv_update);
        actionsLayout = findViewById(R.id.ll_profile_actions);
        closeView = findViewById(R.id.tv_close);
        deleteView = findViewById(R.id.tv_delete);

        // All loading and the owner check depend on extras. Without them nothing is requested and
        // the action row is never hidden.
        if (getIntent().getExtras() != null) {
            String userId = getIntent().getExtras().getString("user_id");
            // The bar is shown once before both requests are queued.
            progressBar.setVisibility(View.VISIBLE);

            String profileUrl = "https://backend.example/apps/sanathanam/api/user_profile.php";

            // 1 is the POST method
            UserDataRequest stringRequest = new UserDataRequest(this, 1,
                    profileUrl,
                    new ProfileResponseListener(this),
                    new ProfileErrorListener(this),
                    userId);
            // Uses a 10 s initial timeout, one retry and a backoff multiplier of 1.0. Volley adds
            // timeout × multiplier per retry, so the retry waits up to 20 s, about 30 s in the
            // worst case.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
            VolleySingleton.getInstance(context).getRequestQueue().add(stringRequest);

            // This reads the same extra as userId, so both requests target one user.
            String userIdForData = getIntent().getExtras().getString("user_id");
            progressBar.setVisibility(View.VISIBLE);
            // userData is created before its request is queued.
            userData = new ArrayList<>();

            String myUrl = "https://backend.example/apps/sanathanam/api/single_user_data.php";

            // No retry policy is set here, so this request keeps the request's default retry
            // policy.
            ArticleRequest2 stringRequest2 = new ArticleRequest2(this, 1,
                    myUrl,
                    new ArticleLoadListener(this),
                    new ArticleErrorListener2(this),
                    userIdForData);

            VolleySingleton.getInstance(context).getRequestQueue().add(stringRequest2);

            // Item clicks go to a listener that receives this activity.
            userDataList.setOnItemClickListener(new ArticleItemClickListener(this));

            // Only the owner of the profile sees the edit and delete actions
            if (!AppUtils.getPref(context, "user_id", "NA").equalsIgnoreCase(getIntent().getExtras().getString("user_id"))) {
                // The stored id defaults to "NA", so a user with no stored id still sees the
                // actions only if the extra is also "NA" (case ignored). A null extra makes
                // equalsIgnoreCase return false, which hides them.
                actionsLayout.setVisibility(View.GONE);
            }

        }

        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing before starting AMP means back from AMP does not return here.
                finish();

                Intent intent = new Intent(context, AMP.class);
                startActivity(intent);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without the exit-helper call made on back.
                finish();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is deleted until the positive button is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String message = getResources().getString(R.string.are_you_sure_to_del_profile);
                builder.setMessage(message);
                // Back or an outside tap dismisses the dialog without deleting.
                builder.setCancelable(true);
                DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The extras are checked again at click time. The delete request is queued
                        // only when they exist.
                        if (getIntent().getExtras() != null) {
                            String itemId = getIntent().getExtras().getString("user_id");

                            String deleteUrl = "https://backend.example/apps/sanathanam/api/delete_this_item.php";

                            progressBar.setVisibility(View.VISIBLE);

                            DeleteProfileRequest stringRequest = new DeleteProfileRequest(AU.this, 1,
                                    deleteUrl,
                                    new DeleteResponseListener(AU.this),
                                    new LoadErrorListener(AU.this),
                                    itemId);
                            // Same policy as the profile request: 10 s timeout, then one retry of
                            // up to 20 s.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));

                            VolleySingleton.getInstance(context).getRequestQueue().add(stringRequest);
                        }
                        // The dialog closes whether or not a request was queued.
                        dialog.cancel();
                    }
                };
                builder.setPositiveButton("Delete", deleteListener);
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                };
                builder.setNegativeButton("Cancel", cancelListener);

                builder.create().show();
            }
        });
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
