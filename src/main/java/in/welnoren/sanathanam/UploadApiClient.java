package in.welnoren.sanathanam;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client that AFU and AMP send their multipart uploads through. The base URL
 * follows the server setting the same way VolleySingleton's queue does. Answers come on the main
 * thread, as Retrofit hands them on a device, also where it does not detect Android (Robolectric).
 */
public class UploadApiClient
{
    public static final String BASE_URL = "https://app-server.example/apps/sanathanam/";

    public static Retrofit buildApiService()
    {
        return new Retrofit.Builder()
                .baseUrl(VolleySingleton.rewriteUrl(BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
