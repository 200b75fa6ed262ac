/*
 * Lets a signed-in user edit their profile. onCreate fills the form from stored preferences and,
 * when a picture path is stored, loads that picture from the server into a circular view. Three
 * check boxes act as one gender choice by keeping the `gender` field in step with the last box
 * clicked. Tapping the picture opens either a "Gallery"/"Remove photo" dialog or the system
 * gallery, whose result comes back through onActivityResult into imagePath. Submit checks the name
 * and email, saves every field to preferences, then queues a POST through VolleySingleton with
 * listener objects that receive this activity.
 */
package in.welnoren.sanathanam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AMP extends AppCompatActivity implements View.OnClickListener{
    public RelativeLayout progressLayout;
    public EditText nameField, aboutField, ageField, mobileField, emailField;
    public ImageView profileImage;
    public TextView changeMobileText;
    public CheckBox maleCheckBox, femaleCheckBox, transgenderCheckBox;
    public Button submitButton;
    public ProgressBar imageProgressBar;
    /**
     * gender starts as "Male", so with no gender stored and no box clicked the form submits
     * "Male". imagePath is set only by onActivityResult from the picked image.
     */
    public String gender = "Male", imagePath;
    /**
     * Both are set to this activity in onCreate and are used by the later callbacks and listeners.
     */
    public Context context;
    public Activity activity;

    @Override
    public boolean onSupportNavigateUp() {
        // Runs the app's screen-exit step before the default up navigation.
        AppExitHelper.onScreenExit();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reapplies the language stored under "myLang" (default "en") so a configuration change
        // does not drop the chosen locale.
        MainActivity.setAppLocale(context, AppUtils.getPref(context, "myLang", "en"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request codes 222 and 333 are handled, and each only shows a toast. An empty
        // grantResults array counts as denied, and any other code is ignored.
        switch (requestCode) {
            case 222:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(context, "Write permission granted",
                            Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(context, "Write permission denied!",
                            Toast.LENGTH_LONG).show();

                }
                break;
            case 333:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(context, "Permission granted",
                            Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(context, "Permission denied!",
                            Toast.LENGTH_LONG).show();

                }
                break;
        }
    }

    @SuppressWarnings("ALL")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // When an Image is picked
            if (requestCode == 0 && resultCode == -1
                    && data != null) { // Get the Image from data
                Uri selectedImage = data.getData();

                String filePath = null;
                // The content resolver maps the picked URI to a file path through MediaStore's
                // DATA column. When it returns no cursor, the URI's own path is used instead.
                Cursor cursor = context.getContentResolver().query(selectedImage, null, null, null, null);
                if (cursor == null) {
                    filePath = selectedImage.getPath();

                } else {
                    // Any exception from reading the cursor reaches the outer catch and shows
                    // "Something went wrong".
                    cursor.moveToFirst();
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    try {
                        filePath = cursor.getString(idx);
                    } finally {
                        // The cursor is closed even when getString throws.
                        cursor.close();
                    }
                }
                imagePath = filePath;
                // The view shows the picked URI directly. The path is only kept in imagePath.
                profileImage.setImageURI(selectedImage);
            } else {
                Toast.makeText(context, "You haven't picked an Image",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "Something went wrong",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs first, then the same exit step used by up navigation.
        finish();
        AppExitHelper.onScreenExit();
    }

    @SuppressWarnings("ALL")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must be set before setContentView so the layout is inflated in the stored
        // language. The preferences file is read directly because the context field is not
        // assigned until further down.
        MainActivity.setAppLocale(this, getSharedPreferences("SharedPrefFile", Context.MODE_PRIVATE).getString("myLang", "en"));
        setContentView(R.layout.amp);
        setTitle(R.string.my_profile);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        activity = this;
        String u_id = AppUtils.getPref(this, "user_id", "0");
        progressLayout = findViewById(R.id.rl_progressBar);
        // Sets the overlay background alpha to 70 out of 255, so the form stays faintly visible
        // behind the progress overlay.
        progressLayout.getBackground().setAlpha(70);
        nameField = findViewById(R.id.name);
        nameField.requestFocus();
        aboutField = findViewById(R.id.et_about);
        ageField = findViewById(R.id.Age);
        emailField = findViewById(R.id.email);
        mobileField = findViewById(R.id.et_mob);
        maleCheckBox = findViewById(R.id.male);
        femaleCheckBox = findViewById(R.id.female);
        transgenderCheckBox = findViewById(R.id.tg);
        submitButton = findViewById(R.id.btn_reg);
        profileImage = findViewById(R.id.imageViewDp);
        imageProgressBar = findViewById(R.id.dpProgressBar);
        changeMobileText = findViewById(R.id.tv_change_def_mob);
        mobileField.setText(AppUtils.getPref(context, "phone_number", ""));
        // A stored literal "null" text counts as no value, so it never appears in the name, about
        // or age fields. The phone and email fields are not checked this way.
        if (!AppUtils.getPref(context, "user_name", "").equals("null")) {
            nameField.setText(AppUtils.getPref(context, "user_name", ""));
            EditText et = nameField;
            // Puts the cursor after the prefilled name.
            et.setSelection(et.getText().length());
        }
        if (!AppUtils.getPref(context, "about_user", "").equals("null"))
            aboutField.setText(AppUtils.getPref(context, "about_user", ""));
        if (!AppUtils.getPref(context, "user_age", "").equals("null"))
            ageField.setText(AppUtils.getPref(context, "user_age", ""));
        emailField.setText(AppUtils.getPref(context, "user_email", ""));
        // The button label comes from the "btn_text" preference and falls back to "Submit".
        submitButton.setText(AppUtils.getPref(context, "btn_text", "Submit"));
        // Only the three exact values "Male", "Female" and "Transgender" check a box; any other
        // stored text leaves the boxes as the layout set them. The gender field follows the checked
        // box, so an unchanged form sends the stored gender.
        if (!AppUtils.getPref(context, "gender", "").equals("")) {
            switch (AppUtils.getPref(context, "gender", "")) {
                // No assignment is needed here because gender already defaults to "Male".
                case "Male":
                    maleCheckBox.setChecked(true);
                    femaleCheckBox.setChecked(false);
                    transgenderCheckBox.setChecked(false);
                    break;
                case "Female":
                    gender = "Female";
                    femaleCheckBox.setChecked(true);
                    maleCheckBox.setChecked(false);
                    transgenderCheckBox.setChecked(false);
                    break;
                case "Transgender":
                    gender = "Transgender";
                    transgenderCheckBox.setChecked(true);
                    maleCheckBox.setChecked(false);
                    femaleCheckBox.setChecked(false);
                    break;
            }
        }
        // Loads the picture only when "dp_path" is neither "NA", which is also the default when
        // the key is absent, nor "null", compared case-insensitively.
        if ((!AppUtils.getPref(context, "dp_path", "NA").equalsIgnoreCase("NA"))&&(!AppUtils.getPref(context, "dp_path", "NA").equalsIgnoreCase("null"))) {
            // The progress bar is shown and the picture is disabled, so it cannot be tapped while
            // loading. DpLoadListener receives this activity.
            imageProgressBar.setVisibility(View.VISIBLE);
            profileImage.setEnabled(false);
            // substring(1) drops the stored path's first character before the path is appended to
            // the base address. For example, "/uploads/a.jpg" becomes "uploads/a.jpg". Memory and
            // disk caching are both off, so the picture is fetched again on every visit.
            Glide.with(this)
                    .load(VolleySingleton.rewriteUrl("https://api.example/app/" + (AppUtils.getPref(context, "dp_path", "").substring(1))))
                    .listener(new DpLoadListener(this))
                    .skipMemoryCache(true)
                    .apply(RequestOptions.circleCropTransform())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(profileImage);

        }

        // Each box's handler records its gender. Once checked, the box becomes unclickable so it
        // cannot be unchecked, and the other two are cleared and made clickable again. For
        // example, tapping Female while Male is checked sets gender to "Female", leaves only
        // Female checked, and locks Female.
        maleCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "Male";
                if (maleCheckBox.isChecked()) {
                    maleCheckBox.setClickable(false);
                    femaleCheckBox.setClickable(true);
                    transgenderCheckBox.setClickable(true);
                    femaleCheckBox.setChecked(false);
                    transgenderCheckBox.setChecked(false);
                }
            }
        });

        femaleCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "Female";
                if (femaleCheckBox.isChecked()) {
                    femaleCheckBox.setClickable(false);
                    maleCheckBox.setClickable(true);
                    transgenderCheckBox.setClickable(true);
                    maleCheckBox.setChecked(false);
                    transgenderCheckBox.setChecked(false);

                }
            }
        });

        transgenderCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "Transgender";
                if (transgenderCheckBox.isChecked()) {
                    transgenderCheckBox.setClickable(false);
                    maleCheckBox.setClickable(true);
                    femaleCheckBox.setClickable(true);
                    maleCheckBox.setChecked(false);
                    femaleCheckBox.setChecked(false);

                }
            }
        });

        // The submit button, the picture and the change-number text share the onClick below, which
        // tells them apart by view id.
        submitButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        changeMobileText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_def_mob:
                // This screen is finished before the phone verification screen opens, so going
                // back from there does not return here.
                finish();
                Intent i = new Intent(this, APA.class);
                startActivity(i);
                break;
            case R.id.imageViewDp:
                // Uses the same stored-picture test as onCreate. With a picture, a dialog is
                // shown. Without one, the gallery opens directly.
                if ((!AppUtils.getPref(context, "dp_path", "NA").equalsIgnoreCase("NA"))&&(!AppUtils.getPref(context, "dp_path", "NA").equalsIgnoreCase("null"))) {
                    final CharSequence[] items = {"Gallery", "Remove photo"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    ImagePickerDialogListener imagePickerDialogListener = new ImagePickerDialogListener(this);
                    // -1 means no item starts selected. The choice is handled by
                    // ImagePickerDialogListener, which receives this activity.
                    builder.setSingleChoiceItems(items, -1, imagePickerDialogListener);
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // The picker opens only when AFU.hasStoragePermission returns true. Otherwise
                    // nothing happens in this branch.
                    if (AFU.hasStoragePermission(context, activity)) {
                        @SuppressWarnings("deprecated") Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Request code 0 is the one onActivityResult checks for.
                        startActivityForResult(photoPickerIntent, 0);
                    }
                }
                break;
            case R.id.btn_reg:
                // Hides the keyboard before validation so error messages and the progress overlay
                // are not covered.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm!=null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                final String name = nameField.getText().toString().trim();
                final String about = aboutField.getText().toString().trim();
                final String age = ageField.getText().toString().trim();
                final String email = emailField.getText().toString().trim();

                // Only the first failing check is reported, in this order: a name of at least 3
                // characters after trimming, then the email.
                if (name.length() < 3) {
                    nameField.setError("Enter your name");
                    nameField.requestFocus();
                } else {
                    if (!email.contains(".") || !email.contains("@") || (email.length() < 6)) {
                        emailField.setError("Enter valid e-mail address");
                        emailField.requestFocus();
                    } else {

                        // The shortest value set in this class, "Male", has 4 characters, so this
                        // check passes for every value assigned here. The break leaves the switch.
                        if (gender.length() < 4) {
                            Toast.makeText(context, "Select your Gender", Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            // The values are written to preferences before the request is queued,
                            // so they are stored whatever the request's outcome.
                            AppUtils.setPref(context, "user_name", name);
                            AppUtils.setPref(context, "about_user", about);
                            AppUtils.setPref(context, "user_age", age);
                            AppUtils.setPref(context, "user_email", email);
                            AppUtils.setPref(context, "gender", gender);

                            final String gen = gender;
                            // The overlay is shown before the request is queued. The listener
                            // objects receive this activity.
                            progressLayout.setVisibility(View.VISIBLE);

                            // 1 is the POST request method
                            ProfileUpdateRequest registerRequest = new ProfileUpdateRequest(
                                    this,
                                    1,
                                    "https://api.example/app/api/registration.php",
                                    new RegistrationResponseListener(this),
                                    new RegistrationErrorListener(this),
                                    name,
                                    age,
                                    email,
                                    about,
                                    gen
                            );
                            // The request is queued on the shared Volley queue and runs
                            // asynchronously. onClick returns immediately.
                            VolleySingleton.getInstance(this).getRequestQueue().add(registerRequest);
                        }
                    }
                }
        }
    }

    public static void uploadProfileImage(final AMP p, String filePath,String u_id, String teacherMobile) {
        p.progressLayout.setVisibility(View.VISIBLE);
        File file = new File (filePath);
        RequestBody mFile = RequestBody.create(MediaType.parse("*/*"), file);
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), u_id);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), mFile);
        UploadApi uploadAPIs = UploadApiClient.buildApiService().create(UploadApi.class);
        uploadAPIs.uploadImage(body, userId).enqueue(new UploadCallback(p, teacherMobile));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
