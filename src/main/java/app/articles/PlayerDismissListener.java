/*
 * Closes the audio player dialog. If a media player exists, it first stops it, releases it and
 * clears the fragment's field, so other listeners see that no player exists. The dialog is
 * dismissed in either case.
 */
package app.articles;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;

public class PlayerDismissListener implements View.OnClickListener {
    public final Dialog dialog;
    public final ArticleListFragment fragment;

    public PlayerDismissListener(ArticleListFragment articleListFragment, Dialog dialog) {
        this.fragment = articleListFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        MediaPlayer mediaPlayer = this.fragment.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            this.fragment.mediaPlayer.release();
            this.fragment.mediaPlayer = null;
        }
        this.dialog.dismiss();
    }
}
