/*
 * Works as an entry screen: it applies the saved language, goes fullscreen, and either moves on or
 * asks for terms acceptance. If any terms_and_conditions value is stored, LaunchAndFinishRunnable
 * is posted to run after one second. Otherwise the intro is replaced by the disclaimer, links and
 * the OK and language buttons, and OK stores the acceptance, starts MainActivity and finishes. The
 * language dialog opens by itself until is_lang_selected becomes "true". A pick saves myLang and
 * recreates the activity, so onCreate runs again with the new locale.
 */
package in.welnoren.sanathanam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.UUID;

public class AW extends AppCompatActivity {
    public Context context;

    public TextView introView, disclaimerView, linkView;
    public Button okayButton, languageButton;
    public Intent mainIntent;
    /**
     * The order must match the indexes handled in showLanguageDialog: 0 is en, 1 is hi, 2 is ml.
     */
    public static final String[] languages = {"English (Default)", "हिंदी", "മലയാളം"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        MainActivity.setAppLocale(this, getSharedPreferences("SharedPrefFile", MODE_PRIVATE).getString("myLang", "en"));

        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.aw);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar.
        if (actionBar != null) {
            actionBar.hide();
        }

        introView = findViewById(R.id.app_intro);
        disclaimerView = findViewById(R.id.tv_disclaimer);
        okayButton = findViewById(R.id.btn_okay);
        languageButton = findViewById(R.id.btn_lang);
        linkView = findViewById(R.id.tv_link);
        mainIntent = new Intent(this, MainActivity.class);

        // The token fetch is asynchronous and starts on every creation. FcmTokenListener receives
        // the result together with this activity.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenListener(AW.this));

        // Any stored value other than "NA" counts as accepted. The OK button stores "Accepted".
        if (!AppUtils.getPref(context, "terms_and_conditions", "NA").equals("NA")) {
            // The no-argument Handler binds to this thread's looper, so the runnable runs on the
            // main thread 1000 ms later.
            new Handler().postDelayed(new LaunchAndFinishRunnable(AW.this), 1000);
        } else {
            okayButton.setVisibility(View.VISIBLE);
            languageButton.setVisibility(View.VISIBLE);
            disclaimerView.setVisibility(View.VISIBLE);
            linkView.setVisibility(View.VISIBLE);
            introView.setVisibility(View.GONE);
        }

        // The flag reads "false" when unset. It becomes "true" on the first pick, so the dialog
        // does not reopen after recreate.
        if (AppUtils.getPref(context, "is_lang_selected", "false").equals("false")) {
            showLanguageDialog();
        }

        String disclaimerText = getResources().getString(R.string.disclaimer);
        linkView.setClickable(true);
        // LinkMovementMethod makes the anchors parsed by fromHtml respond to taps.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        disclaimerView.setText(disclaimerText);
        String source = " <a href='https://backend.example/cp/privacy'>Privacy Policy</a> &nbsp;&nbsp; " +
                "<a href='https://backend.example/cp/terms'>Terms & Conditions</a>";
        linkView.setText(AppUtils.fromHtml(source));

        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.setPref(context, "terms_and_conditions", "Accepted");
                startActivity(mainIntent);
                finish();
            }
        });

        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });
    }

    public final void showLanguageDialog() {

        // Each time the dialog opens, a new random TEMP_UUID_ value overwrites the stored
        // tempFcmToken.
        AppUtils.setPref(context, "tempFcmToken", "TEMP_UUID_" + UUID.randomUUID().toString());

        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(R.string.action_choose_lang);
        // Back cannot close the dialog, so the user must pick a language.
        b.setCancelable(false);

        // -1 preselects no item.
        b.setSingleChoiceItems(languages, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                AppUtils.setPref(context, "is_lang_selected", "true");

                // setAppLocale gets the currently stored myLang, and the branch code is used only
                // when none is stored. Then the new code is saved, and recreate brings it in
                // through onCreate. Example: stored "en", item 1 picked, setAppLocale("en"),
                // myLang becomes "hi", and the recreated screen uses "hi".
                if (item == 0) {
                    MainActivity.setAppLocale(context,
                            AppUtils.getPref(context, "myLang", "en"));
                    AppUtils.setPref(context, "myLang", "en");
                    recreate();
                }
                if (item == 1) {
                    MainActivity.setAppLocale(context,
                            AppUtils.getPref(context, "myLang", "hi"));
                    AppUtils.setPref(context, "myLang", "hi");
                    recreate();
                }
                if (item == 2) {
                    MainActivity.setAppLocale(context,
                            AppUtils.getPref(context, "myLang", "ml"));
                    AppUtils.setPref(context, "myLang", "ml");
                    recreate();
                }
                // Dismiss runs after recreate has been requested.
                dialog.dismiss();
            }
        });

        AlertDialog d = b.create();
        d.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs only for configuration changes the activity handles itself. It reapplies the stored
        // language, "en" by default.
        MainActivity.setAppLocale(context,
                AppUtils.getPref(context, "myLang", "en"));
    }
}
