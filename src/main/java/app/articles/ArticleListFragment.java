/*
 * Shows a paged, searchable, sortable list of articles fetched by POST from a server, and hosts
 * the per-row actions the list triggers: rating, read-more toggling, deletion, download and audio
 * playback. loadArticles is the only fetch path; it sends the current search, sort order, module
 * and offset, appends parsed ArticleItem rows to items and either installs a PostAdapter or
 * notifies the existing one. Search submit, the sort menu item and pull-to-refresh each clear the
 * list and fetch again from offset "0". The static helpers take the fragment as a parameter so
 * outside listeners can reach its list, views and context, and they find rows by adapter position.
 */
package app.articles;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import in.welnoren.sanathanam.AppUtils;
import in.welnoren.sanathanam.R;
import in.welnoren.sanathanam.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView recyclerView;
    public Context context;
    public int lastPosition;
    public PostAdapter adapter;
    public Boolean isLoading = false;
    public Boolean adapterReady = false;
    /**
     * Rows shown by the list. They are handed to PostAdapter and looked up by adapter position in
     * the rating, read-more, download and play helpers, so after each clear or append the adapter
     * has to be notified before the list redraws.
     */
    public ArrayList<ArticleItem> items = new ArrayList<>();
    public ProgressBar progressBar, audioProgress;
    public LinearLayoutManager layoutManager;
    /**
     * Cleared when the server answers with the message "No more data!". Each reset (search submit,
     * refresh, sort change) sets it back to true.
     */
    public boolean hasMore = true;
    /**
     * Offset sent as the "limit" parameter. It starts at "0", and each parsed server response
     * replaces it with that response's own "limit" value.
     */
    public String pageLimit = "0";
    public String targetModule = "";
    public String searchString = "";
    /**
     * Empty for the full list. When the "article_id" argument sets it, it is sent as item_id and
     * the options menu is turned off.
     */
    public String articleId = "";
    /**
     * Holds "ASC" or "DESC". It is sent as asc_desc and flipped by the sort menu item.
     */
    public String sortOrder = "DESC";
    public TextView searchHint;
    public SearchView searchView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Index 0 is a prompt line; the other sixteen entries are the reasons.
     */
    public static final String[] reportReasons = {
            "Please select a problem:",
            "Conflict of interest",
            "False news",
            "Fraud",
            "Harassment",
            "Hate speech",
            "Illegal content",
            "Nudity",
            "Public shaming",
            "Rude or vulgar",
            "Spam",
            "Terrorism",
            "Unauthorised content",
            "Uncivil or offensive",
            "Violation of privacy policy",
            "Violence",
            "Something else"
    };
    /**Audio*/
    public TextView nowPlayingText;
    /**
     * playAudio's prepared callback reads audioProgress, pauseButton, stopButton and
     * nowPlayingText, so they must be assigned before any player finishes preparing.
     */
    public ImageView pauseButton, stopButton, playButton;
    /**
     * Null whenever no player exists. releasePlayer sets it back to null, so at most one player is
     * alive.
     */
    public MediaPlayer mediaPlayer;
    public int pageSize;
    public int pageCount;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fh, container, false);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            targetModule = bundle.getString("module");
            // A non-null "article_id" argument switches to a single-item view. The id is sent as
            // item_id on every fetch, and the menu enabled just above is withdrawn again.
            if (bundle.getString("article_id") != null) {
                articleId = bundle.getString("article_id");
                setHasOptionsMenu(false);
            }
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Uses the application context while attached. It outlives the activity, and the request
        // callbacks keep reading this field.
        context = (getActivity() != null) ? getActivity().getApplicationContext() : getContext();
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.scheduleLayoutAnimation();
        progressBar = view.findViewById(R.id.progress);
        searchHint = view.findViewById(R.id.tv_search_hint);
        layoutManager = new LinearLayoutManager(context, 1, false);
        // The first fetch starts before the rest of the view is wired. The response callback reads
        // swipeRefresh, which is assigned only further down, so that field must be set before any
        // response is delivered.
        loadArticles(pageLimit);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new ScrollListener(this));

        // The root view takes focus so that SearchBackKeyListener receives key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new SearchBackKeyListener(this));
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(android.graphics.Color.BLUE, android.graphics.Color.MAGENTA, android.graphics.Color.RED);
    }

    /**
     * Sends one POST for the page at offset limit and, on success, appends every returned row to
     * items. The progress bar is shown here and hidden again by both callbacks. getParams and the
     * empty-result check both capture the same limit string, so a retry sends the same offset.
     */
    public final void loadArticles(String limit) {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/apps/sanathanam/api/master_data.php",
            response -> {
                // Stops the pull-to-refresh spinner, whichever action started this fetch.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's limit replaces pageLimit before the success check, so a failed
                    // or empty page still sets the offset for the next request.
                    pageLimit = jsonObject.getString("limit");
                    String message = jsonObject.getString("message");
                    // The end marker is matched ignoring case, and it clears hasMore whether or
                    // not success is "true".
                    if (message.equalsIgnoreCase("No more data!")) {
                        hasMore = false;
                    }
                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {

                        // Shows the hint with the query, or hides it when searchString is empty.
                        updateSearchHint(this, context.getResources().getString(R.string.search_results_for));

                        // master_data arrives as a JSON array string and each element as an object
                        // string, so both are parsed again. A missing key throws JSONException and
                        // skips the adapter step below, but rows added earlier in the loop stay in
                        // items.
                        JSONArray master_data = new JSONArray(jsonObject.getString("master_data"));
                        for (int i = 0; i < master_data.length(); i++) {
                            JSONObject object = new JSONObject(master_data.getString(i));
                            String itemId = object.getString("item_id");
                            String targetModule = object.getString("target_module");
                            String articlTitle = object.getString("article_title");
                            String articleTxt = object.getString("article_txt");
                            String hashTags = object.getString("hash_tags");
                            // replaceFirst with "^." drops the first character of each of the
                            // three media paths, whatever that character is. An empty path stays
                            // empty.
                            String articleImg = object.getString("article_img").replaceFirst("^.", "");
                            String articleAudio = object.getString("article_audio").replaceFirst("^.", "");
                            String eventDt = object.getString("event_dt");
                            String articleLang = object.getString("article_lang");
                            String addedBy = object.getString("added_by");
                            String addedOn = object.getString("added_on");
                            String isPublished = object.getString("is_published");
                            String publishedOn = object.getString("published_on");
                            String seenBy = object.getString("seen_by");
                            String isDeleted = object.getString("is_deleted");
                            String isActive = object.getString("is_active");
                            double noOfRatings = object.getDouble("no_of_ratings");
                            double totRating = object.getDouble("tot_rating");
                            // Average star value from the total and the count, rounded to one
                            // decimal by computeRating.
                            double rating = computeRating(this, noOfRatings, totRating);
                            double myStarRating = object.getDouble("my_star_rating");
                            String addedByName = object.getString("added_by_name");
                            String authorEmailId = object.getString("author_email_id");
                            String userImage = object.getString("user_img").replaceFirst("^.", "");
                            String userReview = object.getString("user_review");

                            ArticleItem item = new ArticleItem(itemId, targetModule, articlTitle,
                                    articleTxt, hashTags, articleImg, articleAudio, eventDt,
                                    articleLang, addedBy, addedOn, isPublished, publishedOn,
                                    seenBy, isDeleted, isActive, noOfRatings, rating, totRating,
                                    myStarRating, addedByName, userImage, authorEmailId, userReview);
                            items.add(item);
                        }

                        // While adapterReady is false, a new PostAdapter is built over items and
                        // installed; otherwise the existing adapter is only notified. Each
                        // callback holder gets its own ArticleAdapter wrapping this fragment.
                        if (!adapterReady) {
                            adapter = new PostAdapter(items,
                                    context,
                                    new ItemBindCallbackHolder(new ArticleAdapter(this)),
                                    new ItemClickCallbackHolder(new ArticleAdapter(this)),
                                    new ItemActionBinder(new ArticleAdapter(this)),
                                    new ItemPlayCallbackHolder(new ArticleAdapter(this)),
                                    new ItemMenuCallbackHolder(new ArticleAdapter(this)),
                                    new ItemShareCallbackHolder(new ArticleAdapter(this)),
                                    new ItemLongClickCallbackHolder(new ArticleAdapter(this)),
                                    new ItemDeleteCallbackHolder(new ArticleAdapter(this)),
                                    new ItemUserCallbackHolder(new ArticleAdapter(this)));
                                    recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    } else {

                        // getResources needs an attached fragment, so the activity is checked
                        // first. The hint then switches to the "nothing found" prefix.
                        if (getActivity()!=null) {
                            updateSearchHint(this, getResources().getString(R.string.nothing_found_for));
                        }

                        // Only an empty first page (offset "0") shows the snackbar, whose
                        // add-article action is handled by OpenMainListener. An empty later page
                        // ends without a message.
                        if (Integer.parseInt(limit) == 0) {
                            Snackbar snackbar = Snackbar.make(recyclerView, context.getResources().getString(R.string.nothing_found) + " \uD83D\uDE41", Snackbar.LENGTH_LONG);
                            snackbar.setAction(getResources().getString(R.string.add_an_article), new OpenMainListener(new ArticleAdapter(this)));
                            snackbar.show();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged. The progress bar is already hidden, and the
                    // list keeps the rows it had.
                    e.printStackTrace();
                }
            },
            error -> {
                // On a network or server failure, shows the Volley error text and clears both
                // loading indicators.
                AppUtils.showToast(context, error.toString());
                progressBar.setVisibility(View.GONE);
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }){
            @Override
            public Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                params.put("limit", limit);
                params.put("target_module", targetModule);
                params.put("ex_module", context.getResources().getString(R.string.tag_long_stories));
                params.put("search_string", searchString);
                params.put("item_id", articleId);
                params.put("myLang", AppUtils.getPref(context, "myLang", "en"));
                params.put("auth", "YOUR_AUTH_KEY");
                params.put("asc_desc", sortOrder);
                params.put("user_id", AppUtils.getPref(context, "user_id", "0"));
                return params;
            }
        };
        // Add the request to the RequestQueue.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // With the 10-second timeout and one retry set above, Volley doubles the timeout to 20
        // seconds for the retry (multiplier 1). A dead connection can therefore take about 30
        // seconds to reach the error callback.
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clears existing items first, so creating the menu again does not stack a second search
        // item.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) menuItem.getActionView();
        searchView.setSubmitButtonEnabled(true);
        searchView.setIconifiedByDefault(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query restarts paging: offset "0", hasMore back on, rows cleared,
                // then the first page is fetched with the new searchString.
                searchString = query;
                pageLimit = "0";
                hasMore = true;
                items.clear();
                adapterReady = false;
                loadArticles(pageLimit);
                updateSearchHint(ArticleListFragment.this, context.getResources().getString(R.string.search_results_for));
                // Returning false lets SearchView carry out its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets SearchView clear and collapse as usual. searchString is
                // kept, so the filtered list stays until a refresh or another search.
                return false;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the sort item is handled here; any other item returns false so other handlers can
        // take it.
        if (item.getItemId() != R.id.action_asc_desc) {
            return false;
        }
        // Any value other than "ASC" flips to "ASC", so the first tap after the "DESC" default
        // switches to ascending order.
        if (sortOrder.equals("ASC")) {
            sortOrder = "DESC";
        } else {
            sortOrder = "ASC";
        }
        refreshList();
        return true;
    }

    /**
     * Empties the list and notifies the adapter before fetching, so old rows are not shown while
     * the request runs. The fetch always starts from offset "0".
     */
    public final void refreshList() {
        hasMore = true;
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadArticles("0");
    }

    /*Average rating rounded to one decimal place*/
    public static double computeRating(ArticleListFragment fragment, double qty, double tot) {
        int decimalPlace = 1;
        double scale = (int) Math.pow(10, decimalPlace);
        // tot/(qty*5)*5 reduces to tot/qty, and scaling by 10 before Math.round keeps one decimal.
        // Example: tot 17 and qty 4 give 4.25, then 42.5, which rounds to 43 and is returned as
        // 4.3. When qty and tot are both 0, the division is NaN and Math.round gives 0, so the
        // result is 0.0.
        double r = Math.round(tot/(qty*5)*5*scale);
        return r / scale;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh also drops the search filter, so the reload returns the unfiltered list.
        searchString = "";
        refreshList();
    }

    public static void updateSearchHint(ArticleListFragment fragment, String s) {
        // The hint reads s followed directly by the query, with no separator added. An empty
        // searchString hides it.
        if (!fragment.searchString.equals("")) {
            String temp = s+fragment.searchString;
            fragment.searchHint.setText(temp);
            fragment.searchHint.setVisibility(View.VISIBLE);
        } else {
            fragment.searchHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        // Only request code 1000 is handled. An empty result array, as for an interrupted request,
        // counts as denied.
        switch (requestCode){
            case 1000: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public static void rateItem(ArticleListFragment fragment, int position, float rating, String review) {
        // Posts a star rating and review for the row at position. The position, rating and review
        // go both to the request, which reads the item id when sent, and to the success listener,
        // which updates that row in place.
        fragment.progressBar.setVisibility(View.VISIBLE);
        Request<String> request = new RateItemRequest(fragment, Request.Method.POST, "https://api.example/apps/sanathanam/api/rate_this_item.php",
                new RatingResponseListener(fragment, position, rating, review),
                new RatingErrorListener(fragment),
                rating, review, position);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        VolleySingleton.getInstance(fragment.context).getRequestQueue().add(request);
    }

     /*ReadMore Click Implemented*/
    public static void toggleReadMore(@NonNull ArticleListFragment fragment, int position, String title, String content, TextView titleView, TextView contentView) {
        // The expanded flag is stored on the item at position and flips on each call. Expanding
        // shows the full title, plus the full content with the show_less suffix.
        if (!fragment.items.get(position).expanded) {
            fragment.items.get(position).expanded = true;
            contentView.setText(content + fragment.getResources().getString(R.string.show_less));
            titleView.setText(title);
        } else {
            fragment.items.get(position).expanded = false;
            // Collapsing cuts the title at 100 and the content at 150 characters, trims them and
            // appends read_more; shorter text is left as it is shown. Example: content of 400
            // characters becomes its first 150, trimmed, plus the suffix.
            if (title.length() > 100) {
                titleView.setText(title.substring(0, 100).trim() + fragment.getResources().getString(R.string.read_more));
            }
            if (content.length() > 150) {
                contentView.setText(content.substring(0, 150).trim() + fragment.getResources().getString(R.string.read_more));
            }
            // Scrolls back to the row, because the collapsed text is shorter and the row may have
            // moved out of view.
            if (fragment.recyclerView.getLayoutManager() != null) {
                fragment.recyclerView.getLayoutManager().scrollToPosition(position);
            }
        }

    }

    public static void deleteItem(ArticleListFragment fragment, int position) {
        // No retry policy is set on this request, so its default policy applies.
        // DeleteResponseListener and ErrorResponseHandler receive the fragment and the position.
        fragment.progressBar.setVisibility(View.VISIBLE);
        ItemDetailRequest request = new ItemDetailRequest(fragment, Request.Method.POST, "https://api.example/apps/sanathanam/api/delete_this_item.php",
                new DeleteResponseListener(fragment, position),
                new ErrorResponseHandler(fragment),
                position);
        VolleySingleton.getInstance(fragment.context).getRequestQueue().add(request);
    }

    public final void downloadItem(int position) {
        // The download address is the base URL plus the row's trimmed audio path.
        String fileUrl = "https://api.example/apps/sanathanam/" + items.get(position).audioPath.trim();
        Toast.makeText(context, "Downloading...", Toast.LENGTH_LONG).show();
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
        String branding = "_" + getResources().getString(R.string.app_name) + "_app";
        // The file name is title, "_", app name, "_app." and the URL's extension. For example,
        // title "Evening Hymn", app name "A" and a path ending ".mp3" give "Evening
        // Hymn_A_app.mp3", saved in the public Downloads folder.
        String fileName = items.get(position).title.trim() + branding + "." + extension;
        Uri uri = Uri.parse(fileUrl);
        DownloadManager.Request downloadManagerRequest = new DownloadManager.Request(uri);
        downloadManagerRequest.setDescription("Courtesy: " + items.get(position).addedByName);
        // Allowed on both Wi-Fi and mobile data, and the notification stays after completion.
        downloadManagerRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        downloadManagerRequest.setTitle(fileName);
        downloadManagerRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManagerRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        //set download path to Downloads folder
        try {
            ((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(downloadManagerRequest);
        } catch (Exception e) {
            // Any exception from the enqueue shows this toast, including the null activity of a
            // detached fragment.
            Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public final void playAudio(int position) {
        // Any earlier player is released first, so starting a row stops the one already playing.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource("https://api.example/apps/sanathanam/" + items.get(position).audioPath);
            // prepareAsync returns at once and buffering runs in the background. Playback starts
            // only in the prepared listener below.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // If the source cannot be set, the toast shows and the new, unprepared player stays in
            // mediaPlayer until the next releasePlayer.
            Toast.makeText(context, "Sorry, MP3 Not Found!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // Once prepared, the track starts, the loading indicator gives way to the pause and stop
        // controls, and the label shows the row's title.
        mediaPlayer.setOnPreparedListener(mediaPlayer1 -> {
            mediaPlayer1.start();
            audioProgress.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            pauseButton.setImageResource(R.drawable.ic_pause);
            stopButton.setImageResource(R.drawable.ic_stop);
            stopButton.setVisibility(View.VISIBLE);
            nowPlayingText.setText(items.get(position).title);
        });

    }

    /** Stops and frees the player, if one is playing or prepared. */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Frees the player so audio does not continue after the fragment is destroyed.
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Hands the list's listeners and holders the fragment they act on.
     */
    public static class ArticleAdapter {
        public final ArticleListFragment fragment;

        public ArticleAdapter(ArticleListFragment fragment) {
            this.fragment = fragment;
        }
    }

}
