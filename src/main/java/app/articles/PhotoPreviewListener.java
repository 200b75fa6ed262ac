/*
 * Click handler that opens a full-screen dialog showing, in a PhotoView, the drawable already held
 * by a row's NetworkImageView, so no new image is fetched. A close button inside the dialog
 * dismisses it.
 */
package app.articles;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.github.chrisbanes.photoview.PhotoView;

import in.welnoren.sanathanam.R;

public class PhotoPreviewListener implements View.OnClickListener {
    public final ArticleListFragment fragment;
    public final NetworkImageView imageView;

    public PhotoPreviewListener(ArticleListFragment fragment, NetworkImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        // Does nothing when fragment.getActivity() returns null.
        if (fragment.getActivity() != null) {
            final Dialog cmd = new Dialog(fragment.getActivity());
            cmd.setContentView(R.layout.dlfpv);
            // Without a window the layout size cannot be set, so a short toast is shown; the
            // dialog is still filled and shown below.
            if (cmd.getWindow() != null) {
                cmd.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
            } else {
                Toast.makeText(fragment.context, fragment.getResources().getString(R.string.sorry_failed_to_load),
                        Toast.LENGTH_SHORT).show();
            }
            PhotoView photoView = cmd.findViewById(R.id.popUpPhotoView);
            // getDrawable hands over whatever the NetworkImageView displays at click time, which
            // is null if nothing has been set on it yet.
            photoView.setImageDrawable(imageView.getDrawable());
            cmd.show();

//                Close button
            Button closeBtn = cmd.findViewById(R.id.btn_close);
            // The close listener is attached after show(); the button already exists once
            // setContentView has run, so this order works.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cmd.dismiss();
                }
            });
        }
    }
}
