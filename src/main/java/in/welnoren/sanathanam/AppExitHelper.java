package in.welnoren.sanathanam;

/**
 * Run when the user leaves a screen by back or up (AMP, APA, AU, ARU). Each screen finishes itself
 * where it means to; the app keeps nothing per screen that has to be let go on the way out.
 */
public final class AppExitHelper {
    private AppExitHelper() {
    }

    public static void onScreenExit() {
    }
}
