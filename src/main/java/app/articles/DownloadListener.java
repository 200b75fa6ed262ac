/*
 * Click handler for an article's media icon. When the fragment has an activity, it calls playAudio
 * for the row and then builds a non-cancelable dialog. It stores the dialog's title text, buttons
 * and progress bar in the fragment's shared fields. The stop and pause buttons start hidden while
 * the text shows the preparing message. The close, stop, pause and download buttons each get a
 * listener bound to the same fragment, and the dialog is shown only after all of this wiring.
 */
package app.articles;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.welnoren.sanathanam.R;

public class DownloadListener implements View.OnClickListener {
    public final ArticleListFragment fragment;
    public final int position;

    public DownloadListener(ArticleListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A fragment without an activity has nothing to host the dialog, so in that case the click
        // does nothing.
        if (fragment.getActivity() != null) {
            fragment.playAudio(position);

//                PlayerDialog
            final Dialog cmdOpenMedia = new Dialog(fragment.getActivity());
            cmdOpenMedia.setContentView(R.layout.mpd);
            cmdOpenMedia.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Back presses and outside touches cannot close the dialog; the close button's
            // PlayerDismissListener is set up for that below.
            cmdOpenMedia.setCancelable(false);

//            Textview
            fragment.nowPlayingText = cmdOpenMedia.findViewById(R.id.tv_item_title);
            // These fragment fields are overwritten on every click, so they point at the views of
            // the most recently opened dialog.
            fragment.nowPlayingText.setText(fragment.getResources().getString(R.string.preparing_please_wait));

//            ImageView
            fragment.playButton = cmdOpenMedia.findViewById(R.id.imageView_download);
            fragment.stopButton = cmdOpenMedia.findViewById(R.id.start_stop_imageView);
            fragment.stopButton.setVisibility(View.GONE);
            fragment.pauseButton = cmdOpenMedia.findViewById(R.id.play_pause_imageView);
            fragment.pauseButton.setVisibility(View.GONE);

//      PlayerDialog progressbar
            fragment.audioProgress = cmdOpenMedia.findViewById(R.id.audio_progressBar);

//            Close button
            Button coz = cmdOpenMedia.findViewById(R.id.btn_close_dialog);
            coz.setOnClickListener(new PlayerDismissListener(fragment, cmdOpenMedia));

//            Now playing button startStop
            fragment.stopButton.setOnClickListener(new PlaybackToggleListener(fragment, position));

//            PlayPause button
            fragment.pauseButton.setOnClickListener(new PlayPauseListener(fragment));

//            Download button
            fragment.playButton.setOnClickListener(new StoragePermissionListener(fragment, position));

            cmdOpenMedia.show();
        }
    }
}
