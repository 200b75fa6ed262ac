/*
 * Start and stop handler for an item's audio. With no player, it shows the audio progress, hides
 * the stop button and asks the fragment to play the item at the stored position. With a player, it
 * stops and releases the player, clears the field and resets the stop button to the play icon.
 */
package app.articles;

import android.view.View;

import in.welnoren.sanathanam.R;

public class PlaybackToggleListener implements View.OnClickListener {
    public final ArticleListFragment fragment;
    public final int position;

    public PlaybackToggleListener(ArticleListFragment articleListFragment, int i) {
        this.fragment = articleListFragment;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The pause button is hidden on both paths.
        this.fragment.pauseButton.setVisibility(View.GONE);
        if (this.fragment.mediaPlayer == null) {
            this.fragment.audioProgress.setVisibility(View.VISIBLE);
            this.fragment.stopButton.setVisibility(View.GONE);
            this.fragment.playAudio(this.position);
            return;
        }
        this.fragment.mediaPlayer.stop();
        this.fragment.mediaPlayer.release();
        // A null field is what sends the next click down the start path.
        this.fragment.mediaPlayer = null;
        this.fragment.stopButton.setImageResource(R.drawable.ic_play);
    }
}
