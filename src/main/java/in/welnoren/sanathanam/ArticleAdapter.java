/*
 * Feeds a list view with article rows: for each position it inflates the sui layout, puts the
 * module and title together in one text view and the body text in another, and loads the item's
 * image with Glide as a circle-cropped, cross-faded picture. The image view is shown only after a
 * load succeeds. It is hidden when the image string is too short or the load fails, so rows
 * without a picture collapse.
 */
package in.welnoren.sanathanam;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

// Custom Adapter to display articles
public class ArticleAdapter extends BaseAdapter{

    public Context context;
    /**
     * Kept as a raw list and cast back to ArticleItem in getView. The constructor accepts only
     * ArticleItem lists and stores the caller's list object itself, which ArticleLoadListener
     * fills from the host's userData.
     */
    public ArrayList articles;

    public ArticleAdapter(Context context, ArrayList<ArticleItem> articles){
        this.context = context;
        this.articles = articles;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position){
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just the position, so a row's id changes if items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row view is inflated on every call, so no text or visibility carries over from a
        // previously shown row.
        convertView = View.inflate(context,R.layout.sui, null);

        TextView tvModule = convertView.findViewById(R.id.tv_module);
        TextView tvTitle = convertView.findViewById(R.id.tv_title);
        final ImageView imageView = convertView.findViewById(R.id.imageViewUD);

        ArticleItem articleDetails = (ArticleItem)this.articles.get(position);

        // Values of four characters or fewer, such as an empty string, count as no image and hide
        // the view. No request is made for them.
        if (articleDetails.image.length() > 4) {
            String imageUrl = "https://media-host.example/apps/content/" + articleDetails.image;
            Glide
                .with(context)
                .load(VolleySingleton.rewriteUrl(imageUrl))
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide still applies the loaded drawable or
                    // the error result to the target itself. They only toggle visibility.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        imageView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imageView.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .apply(RequestOptions.circleCropTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The top text reads "module: title", for example a module of "Story" and a title of
        // "Dharma" show as "Story: Dharma".
        tvModule.setText(articleDetails.module + ": " + articleDetails.title);
        tvTitle.setText(articleDetails.text);

        return convertView;
    }
}
