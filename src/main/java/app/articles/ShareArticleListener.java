/*
 * Shares one article through a chooser. The share text is built from the item's trimmed title, the
 * app name and store link from resources, the trimmed content and the author's name. If the image
 * view holds a drawable, its bitmap is saved with AppUtils.saveImageToMediaStore and sent as an
 * image stream together with the text; otherwise only plain text is sent. On API 23 and up, a
 * denied storage permission stops the share and requests the permission instead. Any exception
 * ends in a toast showing its message.
 */
package app.articles;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;

import in.welnoren.sanathanam.AppUtils;
import in.welnoren.sanathanam.R;

public class ShareArticleListener implements View.OnClickListener {
    public final NetworkImageView imageView;
    public final ArticleListFragment fragment;
    public final int position;

    public ShareArticleListener(ArticleListFragment articleListFragment, int i, NetworkImageView networkImageView) {
        this.fragment = articleListFragment;
        this.position = i;
        this.imageView = networkImageView;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        try {
            // Example shape: the title line, then "[<app name> app: <link>]", then the content, a
            // blank line and "<courtesy>: <author>". A null title, content or addedByName throws
            // here and lands in the catch.
            String shareText = this.fragment.items.get(this.position).title.trim() + "\n[" + this.fragment.context.getResources().getString(R.string.app_name) + " app: " + this.fragment.context.getResources().getString(R.string.playstore_app_link) + "]\n" + this.fragment.items.get(this.position).content.trim() + "\n\n" + this.fragment.context.getResources().getString(R.string.courtesy) + ": " + this.fragment.items.get(this.position).addedByName.trim();
            this.imageView.invalidate();
            // The cast expects a BitmapDrawable; any other drawable type throws
            // ClassCastException, which the catch below turns into a toast.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) this.imageView.getDrawable();
            if (bitmapDrawable != null) {
                // Both image branches build the same intent; the API 23 branch adds the permission
                // check and starts its own chooser, then returns.
                if (Build.VERSION.SDK_INT >= 23) {
                    // With getActivity() null the check is skipped and sharing goes ahead. A denied
                    // permission requests code 1000 and shares nothing on this tap.
                    if (this.fragment.getActivity() != null && this.fragment.getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
                        this.fragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);
                        return;
                    }
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("image/*");
                    shareIntent.putExtra("android.intent.extra.TEXT", shareText);
                    shareIntent.putExtra("android.intent.extra.STREAM", AppUtils.saveImageToMediaStore(this.fragment.context, bitmap));
                    ArticleListFragment articleListFragment = this.fragment;
                    articleListFragment.startActivity(Intent.createChooser(shareIntent, "Share: " + this.fragment.items.get(this.position).title));
                    return;
                }
                Bitmap bitmap = bitmapDrawable.getBitmap();
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.TEXT", shareText);
                shareIntent.putExtra("android.intent.extra.STREAM", AppUtils.saveImageToMediaStore(this.fragment.context, bitmap));
                intent = shareIntent;
            } else {
                // Without a drawable, the text alone is shared as text/plain.
                intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", shareText);
            }
            this.fragment.startActivity(Intent.createChooser(intent, "Share: " + this.fragment.items.get(this.position).title));
        } catch (Exception e) {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.fragment.context, e.getMessage(), 0).show();
        }
    }
}
