package in.welnoren.sanathanam;

import android.view.View;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadCallback implements Callback<UploadResponse> {
    public final AMP activity;

    /** The number is not needed once the photo is stored under the user's id. */
    public UploadCallback(AMP activity, String phoneNumber) {
        this.activity = activity;
    }

    /**
     * A stored photo's path is kept as dp_path, which AMP loads the photo from, and the screen
     * closes; without a body the screen stays.
     */
    @Override
    public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
        activity.progressLayout.setVisibility(View.GONE);
        if (response.body() != null) {
            AppUtils.showToast(activity.context, response.body().getMessage());
            AppUtils.setPref(activity.context, "dp_path", response.body().getDpPath());
            activity.finish();
        }
    }

    @Override
    public void onFailure(Call<UploadResponse> call, Throwable t) {
        activity.progressLayout.setVisibility(View.GONE);
        AppUtils.showToast(activity.context, t.toString());
    }
}
