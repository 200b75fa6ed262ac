/*
 * Screen for adding or editing an article. onCreate applies the saved language, binds the inputs
 * and starts loadModules. It then fills the fields from intent extras when an article_id extra is
 * present, or otherwise from stored preferences. loadModules posts to the modules endpoint and
 * fills the spinner with a prompt entry followed by the returned module names. The save menu item
 * runs submitArticle, which validates the input and posts an ArticleRequest, or reloads the
 * modules if the spinner has nothing selected.
 */
package in.welnoren.sanathanam;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.StringRequest;

public class AAA extends AppCompatActivity {

    /**
     * submitArticle fills the input snapshots. module, articleId, image and audio come from intent
     * extras in edit mode, and module drives the spinner preselection in loadModules.
     */
    public String moduleName, hashTag, image, audio, articleId, title, content, module;

    public EditText titleInput, contentInput, hashTagInput;
    public Spinner moduleSpinner;

    public RelativeLayout progressBar;

    public Context context;
    public ArrayAdapter<String> moduleAdapter;

    /**
     * Spinner position of the prompt entry that loadModules inserts first; submitArticle refuses
     * to submit while it is selected.
     */
    public static final int DEFAULT_INDEX = 0;


    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through the back dispatcher so registered callbacks run; the superclass result
        // is still returned.
        getOnBackPressedDispatcher().onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void loadModules() {
        progressBar.setVisibility(View.VISIBLE);

        // Method 1 is Volley's POST, so the map from getParams below is sent as the form body.
        Request<String> request = new StringRequest(
                1,
                "https://app.example/api/modules.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);

                        List<String> modulesList = new ArrayList<>();



                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // getString turns a boolean true into "true", so a JSON boolean true
                            // and the string "true" in any letter case both pass.
                            if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                                // data is read as text and parsed again, which works whether the
                                // server sends an array or a string containing one.
                                JSONArray dataArray = new JSONArray(jsonObject.getString("data"));
                                // Index 0 holds the localized prompt, matching DEFAULT_INDEX.
                                modulesList.add(getResources().getString(R.string.what_do_you_want_to_add));

                                for (int i = 0; i < dataArray.length(); i++) {

                                    // Every row needs a module key; one missing key throws
                                    // JSONException and the adapter is never set. For data
                                    // [{"module":"A"},{"module":"B"}] the list becomes [prompt, A,
                                    // B].
                                    JSONObject row = new JSONObject(dataArray.getString(i));
                                    modulesList.add(
                                            row.getString("module")
                                    );

                                }

                                // Creating adapter for spinner
                                moduleAdapter = new ArrayAdapter<>(context, R.layout.si, modulesList);

                                moduleAdapter.setDropDownViewResource(R.layout.cstv);

                                moduleSpinner.setAdapter(moduleAdapter);

                                // In edit mode the module from the intent is selected by name; for
                                // a new article the dropdown opens so the user picks one at once.
                                if (module != null) {
                                    moduleSpinner.setSelection(moduleAdapter.getPosition(module));
                                } else {
                                    moduleSpinner.performClick();
                                }
                            } else {
                                // When success is anything other than true, the server message is
                                // shown and MainActivity is started on top; this activity is not
                                // finished here.
                                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                startActivity(new Intent(context, MainActivity.class));

                            }


                        } catch (final JSONException e) {
                            // Malformed JSON is only logged; the progress view is already hidden
                            // and the spinner keeps whatever adapter it had.
                            e.printStackTrace();


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Snackbar snackbar = Snackbar
                                .make(moduleSpinner, "Check internet and try again", Snackbar.LENGTH_LONG);
                        // Retry reruns the whole load, which shows the progress view again.
                        snackbar.setAction("TRY AGAIN", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadModules();
                            }
                        });

                        snackbar.show();
                    }
                }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("auth", "YOUR_AUTH_KEY");
                params.put("myLang", AppUtils.getPref(context, "myLang", "EN"));
                params.put("user_id", AppUtils.getPref(context, "user_id", "0"));
                return params;
            }
        };

        // Adding request to request queue
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0F));
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }

    public final void submitArticle() {
        // All three inputs are trimmed, so text made only of whitespace counts as empty in the
        // checks below.
        title = titleInput.getText().toString().trim();
        content = contentInput.getText().toString().trim();
        hashTag = hashTagInput.getText().toString().trim();

        // No selection means the module list is not in place because the first load failed or is
        // still pending, so a reload runs instead of a submit.
        if (moduleSpinner != null && moduleSpinner.getSelectedItem() != null) {
            moduleName = moduleSpinner.getSelectedItem().toString().trim();

            // Checks stop at the first failure: the module first, then a title of at least 1
            // character, then content of at least 10.
            if (moduleSpinner.getSelectedItemPosition() == DEFAULT_INDEX) {
                AppUtils.showSnackbar(context, moduleSpinner, getResources().getString(R.string.what_do_you_want_to_add), Snackbar.LENGTH_LONG);
                moduleSpinner.performClick();
                return;

            } else if (title.length() < 1) {
                AppUtils.showSnackbar(context, titleInput, getResources().getString(R.string.please_add_title), Snackbar.LENGTH_LONG);
                titleInput.requestFocus();
                return;

            } else if (content.length() < 10) {
                AppUtils.showSnackbar(context, contentInput, getResources().getString(R.string.please_add_content), Snackbar.LENGTH_LONG);
                contentInput.requestFocus();

            } else {
                // Final locals hold the validated values passed to the listeners and the request.
                final String titleText = title;
                final String contentText = content;
                final String hashTagText = hashTag;
                final String moduleAdded = moduleName;

                progressBar.setVisibility(View.VISIBLE);

                // Creating volley request obj
                Request<String> request = new ArticleRequest(
                        AAA.this,
                        1,
                        "https://app.example/api/add_master_data.php",
                        new ArticleResponseListener(this, titleText, contentText, hashTagText),
                        new ArticleErrorListener(this),
                        titleText,
                        contentText,
                        moduleAdded,
                        hashTagText
                );
                request.setRetryPolicy(new DefaultRetryPolicy(
                        10000,
                        1,
                        1.0F));
                VolleySingleton.getInstance(context).getRequestQueue().add(request);
            }
        } else {
            loadModules();
        }

    }

    @Override
    public void onBackPressed() {
        // Delegates to the dispatcher so registered back callbacks are honoured.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language is applied before setContentView so the inflated layout and titles use it;
        // the default here is lowercase en.
        SharedPreferences prefs = getSharedPreferences("SharedPrefFile",
                Context.MODE_PRIVATE);
        String myLang = prefs.getString("myLang", "en");
        MainActivity.setAppLocale(AAA.this, myLang);

        setContentView(R.layout.aaa);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.add_new));

        context = this;
        moduleSpinner = (Spinner) findViewById(R.id.spinnerModules);
        hashTagInput = (EditText) findViewById(R.id.et_hashTag);
        titleInput = (EditText) findViewById(R.id.et_title);
        contentInput = (EditText) findViewById(R.id.et_content);
        progressBar = (RelativeLayout) findViewById(R.id.rl_progressBar);
        // Alpha 70 out of 255 makes the progress overlay background mostly transparent; it changes
        // the drawable returned by getBackground.
        progressBar.getBackground().setAlpha(70);

        // Started before the extras are read; Volley delivers the response later on the main
        // thread, after onCreate has set module.
        loadModules();

        // An article_id extra switches to edit mode; the other extras are read only in this
        // branch.
        if (getIntent().getStringExtra("article_id") != null) {
            setTitle(getString(R.string.edit));

            module = getIntent().getStringExtra("module");
            articleId = getIntent().getStringExtra("article_id");
            String titleExtra = getIntent().getStringExtra("title");
            String contentExtra = getIntent().getStringExtra("content");
            String hashTagExtra = getIntent().getStringExtra("hashtag");
            image = getIntent().getStringExtra("image");
            audio = getIntent().getStringExtra("audio");

            titleInput.setText(titleExtra);
            contentInput.setText(contentExtra);
            // A hashtag equal to the text null, in any letter case, is treated as absent and
            // leaves the field empty.
            if (hashTagExtra != null && !hashTagExtra.equalsIgnoreCase("null")) {
                hashTagInput.setText(hashTagExtra);
            }
        } else {
            // For a new article the fields start from values stored under title, content and
            // hashtag, or empty.
            titleInput.setText(AppUtils.getPref(context, "title", ""));
            contentInput.setText(AppUtils.getPref(context, "content", ""));
            hashTagInput.setText(AppUtils.getPref(context, "hashtag", ""));
        }

        // Places the cursor at the end of whatever title was filled in.
        titleInput.setSelection(titleInput.getText().length());


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored language after a configuration change.
        MainActivity.setAppLocale(context, AppUtils.getPref(context, "myLang", "en"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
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



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The save action is the only item handled here and runs submitArticle.
            case R.id.action_save:
                submitArticle();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
