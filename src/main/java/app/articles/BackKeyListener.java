package app.articles;

import android.view.KeyEvent;
import android.view.View;

import in.welnoren.sanathanam.ui.home.WF;

public class BackKeyListener implements View.OnKeyListener {
    public final WF homeScreen;

    public BackKeyListener(WF homeScreen) {
        this.homeScreen = homeScreen;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of BACK acts, so one press fires once. Only BACK is consumed; other
        // keys go on to their normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (homeScreen.getActivity() != null) {
                homeScreen.getActivity().onBackPressed();
            } else {
                // When homeScreen.getActivity() is null, the whole process ends.
                System.exit(0);
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
