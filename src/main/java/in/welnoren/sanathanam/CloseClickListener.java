package in.welnoren.sanathanam;

import android.view.View;

/** The YES of MainActivity's exit snackbar: closes the main screen. */
public class CloseClickListener implements View.OnClickListener
{
    public final MainActivity activity;

    public CloseClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
