/*
 * Toggles the fragment's shared media player. A playing player is paused and the button switches
 * to the play icon; otherwise the player is started and the button switches to the pause icon.
 * mediaPlayer must be non-null when the button is clicked.
 */
package app.articles;

import android.view.View;

import in.welnoren.sanathanam.R;

public class PlayPauseListener implements View.OnClickListener {
    public final ArticleListFragment fragment;

    public PlayPauseListener(ArticleListFragment articleListFragment) {
        this.fragment = articleListFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.mediaPlayer.isPlaying()) {
            this.fragment.pauseButton.setImageResource(R.drawable.ic_play);
            this.fragment.mediaPlayer.pause();
            return;
        }
        this.fragment.mediaPlayer.start();
        this.fragment.pauseButton.setImageResource(R.drawable.ic_pause);
    }
}
