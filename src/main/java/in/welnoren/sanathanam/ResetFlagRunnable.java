package in.welnoren.sanathanam;

/** Ends MainActivity's double-back window: the next back press asks again. */
public class ResetFlagRunnable implements Runnable
{
    public final MainActivity activity;

    public ResetFlagRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.exitPressed = false;
    }
}
