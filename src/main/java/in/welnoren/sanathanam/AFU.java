/*
 * Lets a user attach an image, an audio file or both to an existing article, then save it as
 * published or as a draft, or delete media the article already has. onCreate reads the article id,
 * title and any stored image or audio paths from the launching intent and shows them. Picks go
 * through the system picker to onActivityResult, which turns the choice into a local file path and
 * sets hasImage or hasAudio. The publish and draft buttons use those two flags to choose a
 * one-file upload, a two-file upload or a plain form POST that only changes the published state. A
 * delete posts to the server and, on a matching reply, drops the intent extra and recreates the
 * screen so onCreate redraws without that media.
 */
package in.welnoren.sanathanam;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;

public class AFU extends AppCompatActivity implements View.OnClickListener {

  /**
   * Local file path of the picked image, set by onActivityResult through pickedFilePath and read
   * by the uploads only when hasImage is true.
   */
  public String imagePath;
  public Context context;
  public Activity activity;
  public Button publishButton, draftButton, imageButton, audioButton;
  public ImageView previewImage;
  public TextView progressMessage, fileNameView, deleteImageView, deleteAudioView;
  public ProgressBar progressBar;
  public String articleId;
  public RelativeLayout progressLayout;
  public String title, audioPath;
  /**
   * Set to true only after a successful pick, together with the matching path. A recreate starts a
   * new instance, so both start again at false.
   */
  public boolean hasImage = false, hasAudio = false;

  /**
   * Clears the stored title, content and hashtag prefs to empty strings, then starts MainActivity
   * with NEW_TASK and CLEAR_TASK, so this screen and the back stack are discarded and Back cannot
   * return here. It takes the activity as a parameter so the anonymous request callbacks can pass
   * AFU.this.
   */
  public static void openMainScreen(AFU articleUploadActivity) {
    AppUtils.setPref(articleUploadActivity.context, "title", "");
    AppUtils.setPref(articleUploadActivity.context, "content", "");
    AppUtils.setPref(articleUploadActivity.context, "hashtag", "");
    Intent goHome = new Intent(articleUploadActivity, MainActivity.class);
    goHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    articleUploadActivity.startActivity(goHome);
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Sends the action-bar up arrow through the back dispatcher, so it behaves the same as the
    // Back key.
    getOnBackPressedDispatcher().onBackPressed();
    return super.onSupportNavigateUp();
  }

  @Override
  public void onBackPressed() {
    getOnBackPressedDispatcher().onBackPressed();
  }

  @Override
  public void onClick(View v) {
    Intent intent;

    String isPublished;
    switch (v.getId()) {
      case R.id.btn_publish:
        isPublished = "1";

        // The two flags pick one of four paths. For example, an image alone becomes
        // uploadMediaFile(imagePath, "1", "Image"), and both files go to uploadBothFiles. Only the
        // no-media path, updatePublishState, moves on to the main screen.
        if (hasImage && !hasAudio)
          uploadMediaFile(imagePath, isPublished, "Image");
        else if (!hasImage && hasAudio)
          uploadMediaFile(audioPath, isPublished, "Audio");
        else if (!hasImage && !hasAudio)
          updatePublishState("1");
        else
          uploadBothFiles(isPublished);

        break;

      case R.id.btn_draft:
        // Draft follows the same four-way choice as publish, with "0" as the published state.
        isPublished = "0";

        if (hasImage && !hasAudio)
          uploadMediaFile(imagePath, isPublished, "Image");
        else if (!hasImage && hasAudio)
          uploadMediaFile(audioPath, isPublished, "Audio");
        else if (!hasImage && !hasAudio)
          updatePublishState("0");
        else {
          uploadBothFiles(isPublished);
        }

        break;

      case R.id.btn_image:
        // When the permission is missing, hasStoragePermission asks for it and returns false, so
        // the first tap opens no picker and the user must tap again after granting. Request codes
        // 0 (image) and 1 (audio) must match the branches in onActivityResult.
        if (hasStoragePermission(context, activity)) {
          intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
          startActivityForResult(intent, 0);
        }
        break;

      case R.id.btn_audio:
        if (hasStoragePermission(context, activity)) {
          intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
          startActivityForResult(intent, 1);
        }
        break;

      case R.id.tv_del_image:
        // The delete_what value that deleteMedia sends, and whose reply text decides which extra
        // is dropped.
        String deleteImage = "delete_image";
        deleteMedia(deleteImage, articleId);
        break;

      case R.id.tv_del_audio:
        String deleteAudio = "delete_audio";
        deleteMedia(deleteAudio, articleId);
        break;
    }
  }

  /**
   * Shows the progress overlay and POSTs the kind of media and the article id. A reply containing
   * "image deleted" or "audio deleted" in any case, for example "Image deleted successfully",
   * removes that intent extra and calls recreate(), so onCreate no longer shows the old media. Any
   * other reply only shows a toast and leaves the screen as it is.
   */
  public final void deleteMedia(final String delete, final String articleId) {

    String URL = "https://app-server.example/apps/sanathanam/api/delete_this_item.php";

    progressMessage.setText(getResources().getString(R.string.please_wait));
    progressLayout.setVisibility(View.VISIBLE);

    // method 1 is POST
    StringRequest request = new StringRequest(1, URL, new Response.Listener<String>() {
      @Override
      public void onResponse(String o) {
        String response = (String) o;

        progressLayout.setVisibility(View.GONE);
        Toast.makeText(context, response.trim(), Toast.LENGTH_SHORT).show();

        String imgDeleted = "image deleted";
        String audioDeleted = "audio deleted";
        if (response.toLowerCase().contains(imgDeleted) && getIntent() != null) {
          getIntent().removeExtra("image");
          recreate();
        } else if (response.toLowerCase().contains(audioDeleted) && getIntent() != null) {
          getIntent().removeExtra("audio");
          recreate();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        progressLayout.setVisibility(View.GONE);
        AppUtils.showToast(context, error.toString());
      }
    }) {
      @Override
      public Map<String, String> getParams() {
        // Volley sends these pairs as a form-encoded POST body.
        HashMap<String, String> params = new HashMap<>();
        params.put("auth", "YOUR_AUTH_KEY");
        params.put("delete_what", delete);
        params.put("article_id", articleId);
        return params;
      }
    };

    VolleySingleton.getInstance(context).getRequestQueue().add(request);
  }

  /**
   * POSTs only the article id and the published flag, with no files. Unlike deleteMedia, it shows
   * no progress overlay. Any successful response leaves for the main screen, while an error shows
   * a toast and keeps the user here.
   */
  public final void updatePublishState(final String isPublished) {

    String URL = "https://app-server.example/apps/sanathanam/api/update_master_data_without_files.php";

    // method 1 is POST
    Request<String> request = new StringRequest(1, URL, new Response.Listener<String>() {
      @Override
      public void onResponse(String o) {
        String response = (String) o;
        Toast.makeText(context, response.trim(), Toast.LENGTH_SHORT).show();
        openMainScreen(AFU.this);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(context, error.toString());
      }
    }) {
      @Override
      public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("auth", "YOUR_AUTH_KEY");
        params.put("article_id", articleId);
        params.put("is_published", isPublished);
        return params;
      }
    };

    // A 10-second timeout with one retry and a backoff multiplier of 1.0, so the retry also waits
    // 10 seconds and the error listener can fire after about 20 seconds.
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10 * 1000, 1, 1.0F);
    request.setRetryPolicy(retryPolicy);

    VolleySingleton.getInstance(context).getRequestQueue().add(request);
  }

  /**
   * Sends one file as the multipart part "file" under its own name, together with parts for the
   * file name, article id, published state and addOns ("Image" or "Audio"). When the response body
   * is null, only the overlay is hidden. This path shows the server message but stays on the
   * screen.
   */
  public final void uploadMediaFile(String fileUri, String isPublished, final String addOns) {
    progressMessage.setText(getResources().getString(R.string.uploading_file_please_wait));
    progressLayout.setVisibility(View.VISIBLE);

    File file = new File(fileUri);
    MediaType fileBody = MediaType.parse("*/*");
    RequestBody counterBody = RequestBody.create(fileBody, file);

    MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), counterBody);
    RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), file.getName());
    RequestBody id = RequestBody.create(MediaType.parse("multipart/form-data"), articleId);
    RequestBody status = RequestBody.create(MediaType.parse("multipart/form-data"), isPublished);
    RequestBody filePath = RequestBody.create(MediaType.parse("multipart/form-data"), addOns);

    Call<UploadResponse> call = UploadApiClient.buildApiService()
            .create(UploadApi.class)
            .uploadSingleFile(fileToUpload, filename, id, status, filePath);
    call.enqueue(new Callback<UploadResponse>() {
      @Override
      public void onResponse(Call<UploadResponse> call, retrofit2.Response<UploadResponse> response) {

        if (response.body() != null) {
          String success = response.body().getMessage();
          Toast.makeText(getApplicationContext(), success, Toast.LENGTH_LONG).show();
        }
        progressLayout.setVisibility(View.GONE);
      }

      @Override
      public void onFailure(Call<UploadResponse> call, Throwable t) {
        progressLayout.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * Reads both imagePath and audioPath, which onClick only allows after both picks succeeded. The
   * image goes as part "file1" and the audio as "file2". Unlike uploadMediaFile, there is no
   * file-name or addOns part.
   */
  public final void uploadBothFiles(String isPublished) {
    progressLayout.setVisibility(View.VISIBLE);
    progressMessage.setText(getResources().getString(R.string.uploading_files_please_wait));
    File file1 = new File(imagePath);
    File file2 = new File(audioPath);

    MediaType fileName1 = MediaType.parse("*/*");
    RequestBody fileBody1 = RequestBody.create(fileName1, file1);

    MediaType fileName2 = MediaType.parse("*/*");
    RequestBody fileBody2 = RequestBody.create(fileName2, file2);

    RequestBody articleId1 = RequestBody.create(MediaType.parse("multipart/form-data"), articleId);
    RequestBody published = RequestBody.create(MediaType.parse("multipart/form-data"), isPublished);

    MultipartBody.Part toUpload1 = MultipartBody.Part.createFormData("file1", file1.getName(), fileBody1);
    MultipartBody.Part toUpload2 = MultipartBody.Part.createFormData("file2", file2.getName(), fileBody2);

    Call<UploadResponse> call = UploadApiClient.buildApiService()
            .create(UploadApi.class)
            .uploadMultipleFiles(toUpload1, toUpload2, articleId1, published);
    call.enqueue(new Callback<UploadResponse>() {
      @Override
      public void onResponse(Call<UploadResponse> call, retrofit2.Response<UploadResponse> response) {
        if (response.body() != null) {
          String success = response.body().getMessage();
          Toast.makeText(getApplicationContext(), success, Toast.LENGTH_LONG).show();
        }
        progressLayout.setVisibility(View.GONE);
      }

      @Override
      public void onFailure(Call<UploadResponse> call, Throwable t) {
        progressLayout.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The saved language, "en" when none is stored, is applied before setContentView so the layout
    // inflates with strings in that locale.
    MainActivity.setAppLocale(this, getSharedPreferences("SharedPrefFile", MODE_PRIVATE).getString("myLang", "en"));
    setContentView(R.layout.afu);
    if (getSupportActionBar() != null)
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    context = this;
    activity = this;
    progressLayout = findViewById(R.id.rl_progressBar);
    // An alpha of 0 makes the overlay's background fully transparent, so only its spinner and
    // message show.
    progressLayout.getBackground().setAlpha(0);

    publishButton = findViewById(R.id.btn_publish);
    draftButton = findViewById(R.id.btn_draft);
    imageButton = findViewById(R.id.btn_image);
    audioButton = findViewById(R.id.btn_audio);
    previewImage = findViewById(R.id.preview);
    fileNameView = findViewById(R.id.filename2);
    progressBar = findViewById(R.id.progressBar);
    progressMessage = findViewById(R.id.pb_msg);
    deleteImageView = findViewById(R.id.tv_del_image);
    deleteAudioView = findViewById(R.id.tv_del_audio);

    publishButton.setOnClickListener(this);
    draftButton.setOnClickListener(this);
    imageButton.setOnClickListener(this);
    audioButton.setOnClickListener(this);
    deleteImageView.setOnClickListener(this);
    deleteAudioView.setOnClickListener(this);

    // Without extras, articleId stays null, and the uploads and deletes then send null for it.
    if (getIntent().getExtras() != null) {
      title = getIntent().getExtras().getString("str_title");
      articleId = getIntent().getExtras().getString("article_id");
      setTitle(title);

      // A stored image value must be longer than four characters to count. The delete link appears
      // whenever it does, even if no preview is loaded.
      if (getIntent().getExtras().getString("image") != null && getIntent().getExtras().getString("image").length() > 4) {
        String imageUrl = getIntent().getExtras().getString("image");

        // hasImage is still false during onCreate, so this guard passes whenever the value is not
        // the text "null".
        if (!hasImage && !imageUrl.equalsIgnoreCase("null")) {
          progressBar.setVisibility(View.VISIBLE);
          // Loads the server path through VolleySingleton.rewriteUrl into the preview, with a
          // placeholder and GlideImageListener attached. Skipping both the memory and disk caches
          // means each visit fetches the image again instead of showing a cached copy.
          RequestBuilder urlLoad = (RequestBuilder)
                  Glide.with(this).load(VolleySingleton.rewriteUrl("https://app-server.example/apps/sanathanam/" + imageUrl)).placeholder(R.drawable.ic_upload_image);
          urlLoad.listener(new GlideImageListener(this));
          RequestBuilder urlCrossFade = (RequestBuilder) urlLoad.skipMemoryCache(true);
          RequestBuilder urlNoDiskCache = (RequestBuilder) urlCrossFade.diskCacheStrategy(DiskCacheStrategy.NONE);
          urlNoDiskCache.transition(DrawableTransitionOptions.withCrossFade());
          urlNoDiskCache.into(previewImage);
        }

        deleteImageView.setVisibility(View.VISIBLE);
      }

      if (getIntent().getExtras().getString("audio") != null && getIntent().getExtras().getString("audio").length() > 4) {
        String audioUrl = getIntent().getExtras().getString("audio");
        // Builds the label from an ellipsis, the title and the last path segment. For example, the
        // title "T" with "uploads/x/b.mp3" gives "…Tb.mp3".
        String htmlText = "<b><font color='blue'>Uploaded audio: </font><u><i>" + "&#8230;" + title
                + audioUrl.substring(audioUrl.lastIndexOf('/') + 1) + "<i></u></b>";
        fileNameView.setText(AppUtils.fromHtml(htmlText));
        fileNameView.setBackgroundColor(getResources().getColor(R.color.veryLightGreen));
        deleteAudioView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * On API 23 and above, checks the runtime permission. If it is missing, this requests it with
   * code 333 and returns false at once, and the user's answer arrives later in
   * onRequestPermissionsResult.
   */
  public static boolean hasStoragePermission(Context context, Activity activity) {
    if (Build.VERSION.SDK_INT >= 23) {
      if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        return true;
      else {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 333);
        return false;
      }
    } else //permission is automatically granted on SDKs < 23 upon installation
      return true;
  }

  /**
   * Asks the system crop activity for a square 1:1 crop at 256×256, with the bitmap returned in
   * the result data. The result comes back under request code 0. If no activity handles the crop
   * action, the exception is swallowed and nothing happens.
   */
  public final void cropImage(Uri uri) {
    try {
      Intent cropIntent = new Intent("com.android.camera.action.CROP");
      cropIntent.setDataAndType(uri, "image/*");
      cropIntent.putExtra("crop", "true");
      cropIntent.putExtra("aspectX", 1);
      cropIntent.putExtra("aspectY", 1);
      cropIntent.putExtra("outputX", 256);
      cropIntent.putExtra("outputY", 256);
      cropIntent.putExtra("return-data", true);

      //start activity
      startActivityForResult(cropIntent, 0);

    } catch (android.content.ActivityNotFoundException ex) {
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    try {
      // Request code 2 hands the picked Uri to cropImage.
      if (requestCode == 2 && resultCode == RESULT_OK) {
        cropImage(data.getData());

      } else if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
        // The preview is set straight from the Uri, while imagePath holds the local copy for
        // uploading. hasImage is set last, so a failed copy leaves the flag unchanged.
        Uri returnUri = data.getData();
        imagePath = pickedFilePath(returnUri);

        previewImage.setImageURI(returnUri);
        hasImage = true;

      } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
        // Same as the image branch, except the label shows the full local path of the copy rather
        // than the file name.
        audioPath = pickedFilePath(data.getData());

        String htmlText = "<b><font color='blue'>Audio selected: </font><u><i>" + audioPath + "<i></u></b>";
        fileNameView.setText(AppUtils.fromHtml(htmlText));
        fileNameView.setBackgroundColor(getResources().getColor(R.color.veryLightGreen));
        hasAudio = true;

      } else
        Toast.makeText(this, "You haven't picked any file!", Toast.LENGTH_LONG).show();
    } catch (Exception e) {
      // Any failure, such as an IOException from copying the file, becomes a toast with the
      // exception message.
      Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
    }
  }

  /** The file behind a picked Uri: its own path, or for a content Uri a copy in the cache under its shown name. */
  public final String pickedFilePath(Uri uri) throws IOException {
    if (!"content".equals(uri.getScheme()))
      return uri.getPath();
    // The last path segment is the fallback name, replaced by the provider's display name when the
    // query returns one.
    String name = uri.getLastPathSegment();
    try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
      if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
        name = cursor.getString(0);
    }
    // getName() strips any directory part, so the copy always lands directly in the cache
    // directory; for example, "x/y.mp3" becomes "y.mp3". A later pick with the same name
    // overwrites the earlier copy.
    File copy = new File(getCacheDir(), new File(name).getName());
    try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
      byte[] buffer = new byte[8192];
      // Copies 8 KiB at a time until read returns -1 at the end of the stream.
      for (int n; (n = in.read(buffer)) > 0; )
        out.write(buffer, 0, n);
    }
    return copy.getPath();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Code 333 matches the request in hasStoragePermission. A grant only shows a toast, so the
    // user must tap the pick button again.
    switch (requestCode) {
      case 222:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
          Toast.makeText(context, "Write permission granted", Toast.LENGTH_LONG).show();
        else
          Toast.makeText(context, "Write permission denied!", Toast.LENGTH_LONG).show();

        break;

      case 333:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Toast.makeText(context, "Permission granted", Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(context, "Permission denied!", Toast.LENGTH_LONG).show();
        }
        break;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Reapplies the saved language after a configuration change, which could otherwise reset the
    // locale.
    String language = AppUtils.getPref(context, "myLang", "en");
    MainActivity.setAppLocale(context, language);
  }
}
