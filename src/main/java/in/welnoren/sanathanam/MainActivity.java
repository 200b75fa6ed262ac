package in.welnoren.sanathanam;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

import app.articles.ArticleListFragment;
import in.welnoren.sanathanam.ui.home.WF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen. It hosts the drawer and fragment container, reads the update and config response on
 * launch, opens articles from links or notifications, and lets the FAB be dragged.
 */
public class MainActivity extends AppCompatActivity implements View.OnTouchListener
{

    public Toolbar toolbar;
    public DrawerLayout drawerLayout; //Defined here because it is used in this Activity
    public NavigationView navigationView; //Defined here because it is used in this Activity
    public ActionBarDrawerToggle drawerToggle; //Defined here because it is used in this Activity
    public Context context; //Defined here because it is used in this Activity
    public Dialog updateDialog; //Defined here to be used to close the dialog if needed
    /**
     * Being static, currentModule keeps its value across MainActivity instances in the same
     * process.
     */
    public static String currentModule; //Defined here to be used by other classes
    public boolean exitPressed = false; //Defined here to be used in onBackPressed() method



    /**
     * Performing operations related to app launching
     * Will be called 1st at the time of launching the app
     * */
    @Override
    @SuppressLint("ClickableViewAccessibility") //AndroidLint removal from setOnTouchListener()
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Setting the App's language as per the preference
        //Note: Must be called before the setContentView()
        MainActivity.setAppLocale(this, getSharedPreferences("SharedPrefFile", MODE_PRIVATE).getString("myLang", "en"));

        setContentView(R.layout.activity_main);
        // context is set right after setContentView; the request callbacks and params below read
        // it.
        context = this;

        /* ---------------------------------------------------------------- */
        //Displaying the Primary Page (i.e. Page displayed on launching APP)
        /* ---------------------------------------------------------------- */
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /* ---------------------------------- */
        //Code related to creating a Navigation Drawer
        /* ---------------------------------- */
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);

        //Registering the toggle as a drawer listener
        drawerLayout.addDrawerListener(drawerToggle);

        //Syncing the toggle's indicator with the drawer state
        drawerToggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        View headerLayout = navigationView.getHeaderView(0);
        TextView v = headerLayout.findViewById(R.id.textView_version);
        // The subtitle string is followed directly by the version name, with no separator added
        // here.
        v.setText(getString(R.string.nav_header_subtitle) + AppUtils.getVersionName(context));
        FloatingActionButton floatingActionButton = findViewById(R.id.fab);
        // A touch listener rather than a click listener, so onTouch can tell a drag from a tap.
        floatingActionButton.setOnTouchListener(this);


        /* ---------------------------------- */
        //Opening the article when the user clicks in the share link
        /* ---------------------------------- */

        //When the passed link is normal link
        if (getIntent().getData() != null)
        {
            // Only the hw query parameter is read; a link without it opens nothing.
            if (getIntent().getData().getQueryParameter("hw") != null)
            {
                String id = getIntent().getData().getQueryParameter("hw");
                // Links carry no title, so the app name is used.
                String title = getResources().getString(R.string.app_name);
                openArticle(id, title);
            }
        }

        //When the passed link is FCM push notification link
        if (getIntent().getExtras() != null)
        {
            // If the intent has both an hw link and an id extra, both articles are opened and the
            // notification one is added last.
            if (getIntent().getExtras().getString("id") != null)
            {
                String id = getIntent().getExtras().getString("id");
                String title = getIntent().getExtras().getString("title");
                openArticle(id, title);
            }
        }


        /* ---------------------------------- */
        //Handle navigation view item clicks here.
        /* ---------------------------------- */
        navigationView.setNavigationItemSelectedListener(
            new NavigationView.OnNavigationItemSelectedListener()
            {

                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem)
                {
                    // Handle navigation view item clicks here.
                    int id = menuItem.getItemId();

                    //Removing all the fragments from the fragment-manager
                    popAllFragments(getSupportFragmentManager());

                    if (id == R.id.nav_home)
                    {
                        //Loading the home page fragment
                        menuItem.setChecked(true);
                        currentModule = getResources().getString(R.string.menu_home);
                        toolbar.setTitle(R.string.app_name);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction =
                                fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, new WF(), currentModule);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                    else if (id == R.id.nav_exit)
                    {
                        //Exits the App
                        finishAffinity();
                    }
                    else if (id == R.id.nav_whatsApp)
                    {
                        //Opens the WhatsApp group link stored by the update check
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AppUtils.getPref(context, "whatsAppGp", ""))));
                    }
                    else if (id == R.id.nav_about_this_app)
                    {
                        //Shows the about text stored by the update check
                        new AlertDialog.Builder(context).setTitle(menuItem.getTitle())
                                .setMessage(AppUtils.getPref(context, "about_haindavam_app", "")).show();
                    }

                    //A category item opens the same list as its card on the home page
                    int[] categoryItems = {R.id.nav_stories, R.id.nav_long_stories, R.id.nav_songs, R.id.nav_quotes,
                            R.id.nav_slokas, R.id.nav_articles, R.id.nav_question_answer};
                    int[] categoryCards = {R.id.cv_stories, R.id.cv_long_stories, R.id.cv_songs, R.id.cv_quotes,
                            R.id.cv_slokas, R.id.cv_articles, R.id.cv_question_answer};
                    for (int i = 0; i < categoryItems.length; i++)
                    {
                        if (id == categoryItems[i])
                        {
                            findViewById(categoryCards[i]).performClick();
                        }
                    }

                    // The drawer is closed for every item, including ids with no branch here.
                    drawerLayout.closeDrawer(GravityCompat.START);
                    return true;
                }
            }
        );

        //Check for updates
        checkForUpdates();

        //Hiding the selected Navigation Items
        hideNavItems(AppUtils.getPref(context, "items_to_hide", "100"));
    }


    /**
     * Getting the response of the App Update check from the PHP API
     * */
    public void checkForUpdates()
    {
        // Parts of the response are stored before the success flag is checked, so user_id, the
        // WhatsApp link, the about text and hidden items update even when no dialog is due.
        StringRequest stringRequest =
                new StringRequest(
                        1, //POST
                        "https://api.example/apps/sanathanam/api/app_updater.php",
                        response ->
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject((String) response);
                                // Every getString throws JSONException on a missing key, which
                                // skips all later steps; user_id is read first, so without it
                                // nothing is saved.
                                String user_id = jsonObject.getString("user_id");

                                //Saving the user_id
                                AppUtils.setPref(context, "user_id", user_id);

                                //Saving the WhatsApp Group link
                                AppUtils.setPref(context, "whatsAppGp",
                                        jsonObject.getString("whatsAppGp"));

                                //Saving the About Haindavam String
                                AppUtils.setPref(context, "about_haindavam_app",
                                        jsonObject.getString("about_haindavam_app"));

                                //Saving the Pref item values that needs to be hidden
                                AppUtils.setPref(context, "items_to_hide",
                                        jsonObject.getString("hide_these_items"));

                                //Hiding the selected Navigation Items
                                hideNavItems(jsonObject.getString("hide_these_items"));

                                //Checking for success status
                                String success_state = jsonObject.getString("success");
                                // Any value other than "true", in any case, ends here with no
                                // dialog.
                                if (success_state.equalsIgnoreCase("true")) {
                                    //Declaring the JSON array
                                    JSONArray jsonArray_data =
                                            new JSONArray(jsonObject.getString("data"));

                                    //Declaring the JSON object for
                                    // jsonArray_data starting index 0
                                    JSONObject jsonObject_data =
                                            new JSONObject(jsonArray_data.getString(0));

                                    String new_ver = jsonObject_data.getString("new_ver");
                                    // new_ver is saved before the dialog fields are read, so it
                                    // persists even if a later key is missing.
                                    AppUtils.setPref(context, "new_app_ver", new_ver);

                                    String title = jsonObject_data.getString("title");
                                    String dialog_type = jsonObject_data.getString("severity");
                                    String dialog_msg = jsonObject_data.getString("msg");
                                    String popup_action = jsonObject_data.getString("popup_action");
                                    String popup_link = jsonObject_data.getString("popup_link");
                                    String btn1_txt = jsonObject_data.getString("main_btn_text");
                                    String btn2_txt = jsonObject_data.getString("alt_btn_text");

                                    //Calling the method to display(generate) the Update dialog box
                                    showUpdateDialog(title,dialog_type,dialog_msg,popup_action,
                                            popup_link,btn1_txt,btn2_txt);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        },
                        error ->
                        {
                            error.printStackTrace();
                        })
                {
                    @Override
                    public Map<String, String> getParams()
                    {
                        // Built when the request is sent, from the preferences at that moment.
                        Map<String, String> params = new HashMap<>();
                        String versionCode = AppUtils.getVersionCode(context);
                        params.put("CurrentVersionCode", versionCode);
                        String currentFcmToken = AppUtils.getPref(context, "fcmToken", "NA");

                        // With no saved token a fetch is started; its callback writes fcmToken
                        // later, so the reads below can still see "NA".
                        if (currentFcmToken.equalsIgnoreCase("NA"))
                        {
                            //Getting the FCM/Mobile device's co-relation ID
                            FirebaseMessaging.getInstance().getToken()
                                    .addOnCompleteListener(new OnCompleteListener<String>()
                                    {
                                        @Override
                                        public void onComplete(Task<String> task) {
                                            if (!task.isSuccessful()) return;
                                            AppUtils.setPref(context, "fcmToken", task.getResult());
                                        }
                                    });
                        }

                        String temp_fcm_token = AppUtils.getPref(context, "tempFcmToken", "NA");
                        String new_fcm_token = AppUtils.getPref(context, "fcmToken", "NA");
                        // fcmToken is preferred; otherwise tempFcmToken is sent, which is "NA" if
                        // neither was saved.
                        if (!new_fcm_token.equalsIgnoreCase("NA"))
                        {
                            params.put("fcm_id", new_fcm_token);
                        }
                        else
                            {
                            params.put("fcm_id", temp_fcm_token);
                        }
                        // user_id is sent only after an earlier response stored one.
                        if (!AppUtils.getPref(context, "user_id", "NA").equalsIgnoreCase("NA"))
                        {
                            params.put("user_id", AppUtils.getPref(context, "user_id", "NA"));
                        }
                        params.put("user_language", AppUtils.getPref(context, "myLang", "en"));

                        return params;
                    }
                };

        VolleySingleton.getInstance(context).getRequestQueue().add(stringRequest);
    }


    /**
     * <p>
     * Creates and displays a dialog box.
     * Dialog box that gets or logs output to the user.
     * </P>
     * <P></P>
     *
     * @param _type_of_dialog  Gets the type of the dialog box from the calling function.
     *                          Its values may be either "URL" or "Info"
     * @param _msg  Holds the message to be displayed on the dialog box
     * @param _url  Holds the Button help URL.
     *              Required only if the _type_of_dialog == URL
     */
    public final void showUpdateDialog(String _title, String _urgency_lvl, String _msg, String _type_of_dialog,
                          String _url, String _p_btn_text, String _s_btn_text)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.cadl, null);
        final TextView title_txt = view.findViewById(R.id.title);
        final TextView dialog_msg_txt = view.findViewById(R.id.msg);
        final Button p_btn = view.findViewById(R.id.pBtn);
        final Button n_btn = view.findViewById(R.id.nBtn);
        builder.setView(view);

        //Checking for Cancellation
        boolean isCancellable = _urgency_lvl.equalsIgnoreCase("Normal");
        // Only "Normal", in any case, lets the user cancel the dialog.
        builder.setCancelable(isCancellable);

        title_txt.setText(_title);
        dialog_msg_txt.setText(_msg);
        p_btn.setText(_p_btn_text);

        // These listeners read updateDialog when clicked; builder.show() assigns it at the end, so
        // they dismiss the dialog built here.
        p_btn.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        //Just show an Information
                        if (_type_of_dialog.equalsIgnoreCase("Info")) {
                            updateDialog.dismiss();
                        }

                        //Redirects to the URL
                        //so need to update or something
                        if (_type_of_dialog.equalsIgnoreCase("URL"))
                        {
                            Intent intent =
                                    new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(_url));
                            startActivity(intent);
                            updateDialog.dismiss();
                        }
                    }
                });

        // This check is case-sensitive, unlike the Normal check above, so "important" still shows
        // the secondary button.
        if (_urgency_lvl.equals("Important"))
        {
            n_btn.setVisibility(View.GONE);
        }
        else
        {
            n_btn.setText(_s_btn_text);
            n_btn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDialog.dismiss();
                        }
                    });
        }

        //Creates the Dialog box based on the information passed
        updateDialog = builder.show();
    }


    /**
     * Numbers 1 to 14 each hide one menu entry; any other number matches no branch. Nothing here
     * makes an entry visible again.
     */
    public final void hideNavItem(int item)
    {
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        if(item==1)
        {
            menu.findItem(R.id.nav_home).setVisible(false);
        }
        if(item==2)
        {
            menu.findItem(R.id.nav_stories).setVisible(false);
        }
        if(item==3)
        {
            menu.findItem(R.id.nav_songs).setVisible(false);
        }
        if(item==4)
        {
            menu.findItem(R.id.nav_quotes).setVisible(false);
        }
        if(item==5)
        {
            menu.findItem(R.id.nav_slokas).setVisible(false);
        }
        if(item==6)
        {
            menu.findItem(R.id.nav_articles).setVisible(false);
        }
        if(item==7)
        {
            menu.findItem(R.id.nav_question_answer).setVisible(false);
        }
        if(item==8)
        {
            menu.findItem(R.id.nav_whatsApp).setVisible(false);
        }
        if(item==9)
        {
            menu.findItem(R.id.nav_profile).setVisible(false);
        }
        if(item==10)
        {
            menu.findItem(R.id.nav_language).setVisible(false);
        }
        if(item==11)
        {
            menu.findItem(R.id.nav_share_this_app).setVisible(false);
        }
        if(item==12)
        {
            menu.findItem(R.id.nav_contact_developer).setVisible(false);
        }
        if(item==13)
        {
            menu.findItem(R.id.nav_about_this_app).setVisible(false);
        }
        if(item==14)
        {
            menu.findItem(R.id.nav_exit).setVisible(false);
        }
    }

    public final void hideNavItems(String given_items)
    {
        // Comma-separated numbers, for example "3,8". Tokens are not trimmed, so in "3, 8" the "
        // 8" fails to parse and only 3 is hidden. Each bad token is logged and skipped without
        // stopping the rest.
        if(given_items.contains(",")==true)
        {
            for(String s : given_items.split(","))
            {
                try
                {
                    int item = Integer.parseInt(s);
                    hideNavItem(item);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // A single value, including an empty string, goes through parseInt; a failure is
            // logged and ignored.
            try
            {
                int item = Integer.parseInt(given_items);
                hideNavItem(item);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed()
    {
        //Closes the Navigation drawer if it is open
        if(drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else if(currentModule==null)
        {
            finish();
        }
        else if(!(currentModule.equalsIgnoreCase(getResources().getString(R.string.menu_home)))
            && getSupportFragmentManager().getBackStackEntryCount()>0)
        {
            toolbar.setTitle(R.string.app_name);
            currentModule=getResources().getString(R.string.menu_home);
            navigationView.setCheckedItem(R.id.nav_home);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction =
                    fragmentManager.beginTransaction();
            Fragment fragment = new WF();
            fragmentTransaction.replace(R.id.fragment_container, fragment, currentModule);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
        else if(currentModule.equalsIgnoreCase(getResources().getString(R.string.menu_home)))
        {
            // Double press: the first press shows the Snackbar, and a second press while
            // exitPressed is still true finishes.
            if(exitPressed)
            {
                finish();
            }
            else
            {
                exitPressed=true;

                //Exits the application when user presses the Back-button while on the Main Screen
                Snackbar snackbar1 = Snackbar.make(drawerLayout,
                        getResources().getString(R.string.do_you_want_to_exit), Snackbar.LENGTH_SHORT);
                snackbar1.setAction("YES", new CloseClickListener(MainActivity.this));
                snackbar1.show();

                // ResetFlagRunnable runs 2000 ms later on this thread's Handler.
                new Handler().postDelayed(new ResetFlagRunnable(this), 2000);
            }
        }
    }


    /**
     * Sets the App's locale to the given language code
     * */
    public static void setAppLocale(Context context, String localeCode) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // localeCode is a language code; callers pass "en" when nothing is saved.
        Locale locale = new Locale(localeCode);

        //Setting the default locale
        Locale.setDefault(locale);

        //Attempting changes inside configuration
        int ver = Build.VERSION.SDK_INT;
        // setLocale exists only from API 17; older versions skip it.
        if(ver>= Build.VERSION_CODES.JELLY_BEAN_MR1){
            configuration.setLocale(locale);
        }
        if(ver>=Build.VERSION_CODES.N) {
            context.createConfigurationContext(configuration);
        } else {
            resources.updateConfiguration(configuration, displayMetrics);
        }

        //Updating the configuration (language)
        context.getResources().updateConfiguration(configuration,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Routes the user to the OTP verification, the profile update or the add article page
     * @param context
     */
    public static void routeUser(Context context) {

        // Missing preferences fall back to the same sentinels DeleteResponseListener writes; "Not
        // verified", in any case, sends the user to APA.
        String phone_number = context.getSharedPreferences("SharedPrefFile",
                Context.MODE_PRIVATE).getString("phone_number","Not verified");
        if(phone_number.equalsIgnoreCase("Not verified")){
            Intent intentProfile1 = new Intent(context, APA.class);
            context.startActivity(intentProfile1);
        } else {
            /**
             * Redirects the unregistered user to update the profile
             * */
            String is_registered = context.getSharedPreferences("SharedPrefFile",
                    Context.MODE_PRIVATE).getString("is_registered","No");
            // A missing is_registered counts as "No", and the comparison ignores case.
            if(is_registered.equalsIgnoreCase("No")){
                Intent intentProfile1 = new Intent(context, AMP.class);
                context.startActivity(intentProfile1);
                Toast.makeText(context, context.getResources().getString(R.string.pls_update_profile), Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(context, AAA.class);
                context.startActivity(i);
            }
        }
    }


    /**
     * Opens the article when the user wants to see directly
     *
     * @param id Holds the required article id
     * @param title Holds the required article title
     *
     * */
    public final void openArticle(String id, String title)
    {
        Fragment fragment = new ArticleListFragment();
        Bundle bundle = new Bundle();
        // currentModule becomes the notification tag, so onBackPressed treats this as a non-home
        // module.
        currentModule = getString(R.string.tag_notification);

        //Changing the toolbar title
        toolbar.setTitle(title);
        bundle.putString("article_id", id);
        bundle.putString("module",currentModule);
        // The bundle carries article_id and module; title only sets the toolbar and is not passed.
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, currentModule);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        // Removing id stops a later read of this Intent's extras from finding it; the hw link
        // parameter is left in place.
        getIntent().removeExtra("id");
    }


    public static void popAllFragments(FragmentManager fm) {
        // Loops until the entry count is zero, so each pop has to lower it or the loop does not
        // end.
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }


    /**
     * Performed when the screen is paused by the operating system. It is called when any kind of an
     * interrupt comes while you are in your activity.
     * */
    @Override
    public void onPause()
    {
        //Calling super's onPause() method
        super.onPause();
    }


    /**
     * Since our App doesn't need it, it just calls the super's onResume() method;
     * */
    @Override
    public void onResume()
    {
        //Calling super's onResume() method
        super.onResume();
    }


    /**
     * Called just before the activity is destroyed.
     * */
    @Override
    public void onDestroy()
    {
        //Calling super's onDestroy() method
        super.onDestroy();
    }


    /**
     * Re-applies the saved App language when the configuration changes.
     * */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can bring back the device locale, so the saved language is
        // applied again after super.
        setAppLocale(context,AppUtils.getPref(context, "myLang", "en"));
    }

    //Offset between the FAB position and the touch point
    public float touchOffsetX, touchOffsetY;
    // a mode to know what the user is doing. 0 = pressed without moving, 2 = dragged
    public int touchMode;


    /**
     * Lets the FloatingActionButton be dragged around; a tap without dragging
     * routes the user to add an article.
     *
     * @param view  The FAB clickable View (i,e. The Button)
     * @param event The touch screen event being processed.
     * @return Return true if you have consumed the event, false if you haven't.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the grab point under the finger: view x 500 with raw x 520 gives an offset
                // of -20, and a move to raw x 600 puts the view at x 580.
                touchOffsetX = view.getX() - event.getRawX();
                touchOffsetY = view.getY() - event.getRawY();
                touchMode = 0;
                // Consuming ACTION_DOWN is needed to receive the MOVE and UP events that follow.
                return true;

            case MotionEvent.ACTION_UP:
                // Any MOVE, however small, sets touchMode to 2, so even slight finger movement
                // cancels the tap.
                if (touchMode == 0) {
                    //Redirect to the respective add activity
                    view.performClick();
                    routeUser(context);
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                view.setY(event.getRawY() + touchOffsetY);
                view.setX(event.getRawX() + touchOffsetX);
                touchMode = 2;
                return true;
        }
        // Other actions, such as ACTION_CANCEL, are not consumed and leave touchMode unchanged.
        return false;
    }
}
