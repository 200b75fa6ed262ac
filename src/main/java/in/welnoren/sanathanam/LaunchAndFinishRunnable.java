package in.welnoren.sanathanam;

/** Opens the main screen and closes AW once the terms were accepted. */
public class LaunchAndFinishRunnable implements Runnable
{
    public final AW activity;

    public LaunchAndFinishRunnable(AW activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.startActivity(activity.mainIntent);
        activity.finish();
    }
}
