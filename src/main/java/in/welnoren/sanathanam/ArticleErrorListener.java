package in.welnoren.sanathanam;

import android.view.View;

public class ArticleErrorListener implements g1.r_2.a_2 {
    public final AAA activity;

    public ArticleErrorListener(AAA ctx) {
        activity = ctx;
    }

    /**
     * Shows getMessage() rather than toString(), unlike LoadErrorListener and
     * ProfileErrorListener.
     */
    @Override
    public void a(g1.u_2 volleyError)
    {
        //Hiding the Progress Bar on Error
        activity.progressBar.setVisibility(View.GONE);

        //Informing the user that something went wrong
        AppUtils.showToast(activity.context, volleyError.getMessage());
    }
}
