/*
 * RecyclerView adapter that binds each ArticleItem to one inflated row: author, view count, date,
 * rating, image, avatar, shortened title and content, hashtags and action icons. Each constructor
 * listener is cast during binding to a concrete type. Eight become callback holders whose
 * holder.fragment feeds the click handlers built here, and readMoreListener becomes an
 * ItemActionBinder that wires the read-more text. Holders are marked non-recyclable and each
 * position has its own view type, so views hidden or added for one row never carry into another.
 * Optional parts are set to GONE when their field is too short or not positive.
 */
package app.articles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.welnoren.sanathanam.AppUtils;
import in.welnoren.sanathanam.ImageCache;
import in.welnoren.sanathanam.R;
import in.welnoren.sanathanam.VolleySingleton;

import java.util.ArrayList;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {

    public Context context;
    /**
     * Backing list read directly by position in every bind and in getItemCount.
     */
    public ArrayList<ArticleItem> items;
    /**
     * Callback objects kept only to be cast in onBindViewHolder; an object of another class makes
     * that cast throw ClassCastException when its part is bound.
     */
    public HashTagListener hashTagListener;
    public RateListener rateListener;
    public ReadMoreListener readMoreListener;
    public OpenImageListener openImageListener;
    public PhotoListener photoListener;
    public OptionsListener optionsListener;
    public TitleListener titleListener;
    public ShareListener shareListener;
    public RatingListener ratingListener;

    //    Interface for hashTag
    public interface HashTagListener {
    }

    //    Interface for rating button
    public interface RateListener {
    }

    //    Interface for read more button
    public interface ReadMoreListener {
        /**
         * Only interface here that declares a method. The adapter calls it through the
         * ItemActionBinder cast whenever the title or content is cut, passing the position, both
         * TextViews and the full texts.
         */
        void bindClickListeners(int position, TextView titleView, TextView contentView, String title, String content);
    }

    //    Interface for open button
    public interface OpenImageListener {
    }

    //    Interface for Photo preview
    public interface PhotoListener {
    }

    //    Interface for options icon
    public interface OptionsListener {
    }

    //    Interface for the added-by name and avatar
    public interface TitleListener {
    }

    //    Interface for share button
    public interface ShareListener {
    }

    //    Interface for ratings layout
    public interface RatingListener {
    }

    public PostAdapter(ArrayList<ArticleItem> items, Context context, HashTagListener hashTagListener, RateListener rateListener,
                ReadMoreListener readMoreListener, OpenImageListener openImageListener, PhotoListener photoListener,
                OptionsListener optionsListener, TitleListener titleListener,
                ShareListener shareListener, RatingListener ratingListener) {
        this.items = items;
        this.context = context;
        this.hashTagListener = hashTagListener;
        this.rateListener = rateListener;
        this.readMoreListener = readMoreListener;
        this.openImageListener = openImageListener;
        this.photoListener = photoListener;
        this.optionsListener = optionsListener;
        this.titleListener = titleListener;
        this.shareListener = shareListener;
        this.ratingListener = ratingListener;
    }

    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every position inflates the same layout even though each has its
        // own type.
        View view = LayoutInflater.from(context).inflate(R.layout.mil, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PostViewHolder holder, final int position) {

        // A non-recyclable holder is kept out of the pool, so GONE visibilities and added hashtag
        // views stay with this row.
        holder.setIsRecyclable(false);
//       AddedBy
        holder.addedBy.setText(items.get(position).addedByName);

//        Seen
        String seenTxt = AppUtils.formatCount(Integer.parseInt(items.get(position).views)) + " views";
        holder.seen.setText(seenTxt);

//        Date
        holder.date.setText(items.get(position).publishedOn);

//      RatingBar
        if (items.get(position).rating > 0) {
            holder.ratingBar.setRating((float) items.get(position).rating);

//            set color to rating bar
            try {
                // SRC_ATOP tints the stars with the given colour; any failure is only logged, so
                // binding goes on.
                holder.ratingBar.getProgressDrawable().setColorFilter(Color.parseColor("#FFF000"), PorterDuff.Mode.SRC_ATOP);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

//            Show ratings
            String txtRating = items.get(position).rating + " (" + AppUtils.formatCount((int) items.get(position).ratingCount) + " votes)";
            holder.ratings.setText(txtRating);

//            Click listener for the ratings
            ItemUserCallbackHolder lr = (ItemUserCallbackHolder) ratingListener;
            holder.ratingLayout.setOnClickListener(new OpenArticleListener(lr.holder.fragment, position));

        } else {
            holder.ratingLayout.setVisibility(View.GONE);
        }

        // Only a positive myStarRating switches to the blue drawable; otherwise the layout's own
        // icon stays.
        if (items.get(position).myStarRating > 0) {
            holder.rateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_dislike_blue));
        }

//        Networkimage
        if (items.get(position).imagePath.length() > 4) {
            NetworkImageView imageView = holder.networkImage;
            String url = "https://media.example/apps/sanathanam/" + items.get(position).imagePath;
            ImageLoader ml = ImageCache.getInstance(context).getImageLoader();
            imageView.setImageUrl(url, ml);
//            Click to show the photo in the dialog
            ItemMenuCallbackHolder pl = (ItemMenuCallbackHolder) photoListener;
            // The preview dialog reuses this same NetworkImageView's drawable, so it shows
            // whatever has loaded by the time of the click.
            imageView.setOnClickListener(new PhotoPreviewListener(pl.holder.fragment, imageView));
        } else {
            holder.networkImage.setVisibility(View.GONE);
        }

//        Avatar
        if (items.get(position).avatarPath.length() > 4) {
            // Same length test and base path as the image. VolleySingleton.rewriteUrl is applied
            // first, the result is cropped to a circle, and ic_user shows until loading ends; a
            // short path leaves the layout's avatar in place.
            Glide.with(context).load(VolleySingleton.rewriteUrl("https://media.example/apps/sanathanam/" + items.get(position).avatarPath)).apply(RequestOptions.circleCropTransform())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_user)).into(holder.avatar);
        }

//        title
        String title = items.get(position).title, content = items.get(position).content;

        // A title over 100 characters shows its first 100 characters, trimmed, plus the read_more
        // string. A 130-character title shows characters 0 to 99 and that suffix, while the full
        // texts go to bindClickListeners.
        if (title.length() > 100) {

            String readMore = title.substring(0, 100).trim() + context.getResources().getString(R.string.read_more);
            holder.title.setText(readMore);

//            Click to expand the text
            ItemActionBinder ex = (ItemActionBinder) this.readMoreListener;
            ex.bindClickListeners(position, holder.title, holder.content, items.get(position).title,
                    items.get(position).content);

        } else {
            holder.title.setText(title);
        }

        // Content follows the same scheme at 150 characters. When both texts are long,
        // bindClickListeners runs twice with identical arguments, once from each branch.
        if (content.length() > 150) {
            String readMore = content.substring(0, 150).trim() + context.getResources().getString(R.string.read_more);
            holder.content.setText(readMore);

            ItemActionBinder ex = (ItemActionBinder) this.readMoreListener;
            ex.bindClickListeners(position,
                    holder.title, holder.content, items.get(position).title,
                    items.get(position).content);


        } else {
            holder.content.setText(content);

        }

//        Open listener
        if (items.get(position).audioPath.length() > 4) {

//                click to open the media dialog
            ItemPlayCallbackHolder ol = (ItemPlayCallbackHolder) this.openImageListener;
            // The media icon only appears when audioPath is longer than four characters.
            holder.openIcon.setOnClickListener(new DownloadListener(ol.holder.fragment, position));

        } else {
            holder.openIcon.setVisibility(View.GONE);
        }

//                    hashTag Listener
        ItemBindCallbackHolder hl = (ItemBindCallbackHolder) this.hashTagListener;
        // hashTagListener must be an ItemBindCallbackHolder; its fragment supplies the context,
        // the colour and the search handler for every tag view.
        ArticleListFragment hashTagFragment = hl.holder.fragment;
        String hashTags = items.get(position).hashTags;
        // Any space triggers a split on runs of whitespace, giving one bold-italic view per token,
        // each with a trailing space. For "#a  #b" the views are "#a " and "#b ". A leading space
        // yields an empty first token, which becomes a view holding just a space.
        if (hashTags.contains(" ")) {
            String[] hashTagArray = hashTags.split("\\s+");
            for (int p = 0; p < hashTagArray.length; p++) {
                TextView tag = new TextView(hashTagFragment.context);
                tag.setTextColor(hashTagFragment.getResources().getColor(R.color.facebook));
                tag.setText(hashTagArray[p] + " ");
                tag.setTypeface(null, Typeface.BOLD_ITALIC);
                tag.setOnClickListener(new SearchTextListener(hashTagFragment, tag));
                // Inserting at index p keeps the tags in string order.
                holder.hashTags.addView(tag, p);
            }
        } else if (!hashTags.equalsIgnoreCase("null")) {
            // A lone tag becomes one italic view with no trailing space, unless the text is "null"
            // in any letter case; then nothing is added.
            TextView tag = new TextView(hashTagFragment.context);
            tag.setTextColor(hashTagFragment.getResources().getColor(R.color.facebook));
            tag.setTypeface(null, Typeface.ITALIC);
            tag.setText(hashTags);
            tag.setOnClickListener(new SearchTextListener(hashTagFragment, tag));
            holder.hashTags.addView(tag);
        }

//      Rating listener
        ItemClickCallbackHolder rl = (ItemClickCallbackHolder) this.rateListener;
        // The remaining icons are wired for every row, each casting its listener to a fixed holder
        // type and passing that holder's fragment with the position.
        holder.rateIcon.setOnClickListener(new RateButtonListener(rl.holder.fragment, position));

//        Options listener
        ItemShareCallbackHolder ol = (ItemShareCallbackHolder) this.optionsListener;
        holder.optionsIcon.setOnClickListener(new PopupMenuListener(ol.holder.fragment, holder.optionsIcon, position));

//        Title listener
        ItemLongClickCallbackHolder tl = (ItemLongClickCallbackHolder) this.titleListener;
        // The name and the avatar each get their own OpenUserListener built from the same fragment
        // and position.
        holder.addedBy.setOnClickListener(new OpenUserListener(tl.holder.fragment, position));
        holder.avatar.setOnClickListener(new OpenUserListener(tl.holder.fragment, position));

//      Share listener
        ItemDeleteCallbackHolder sl = (ItemDeleteCallbackHolder) this.shareListener;
        // The share handler also receives the row's NetworkImageView, which is GONE when the image
        // path was too short.
        holder.shareIcon.setOnClickListener(new ShareArticleListener(sl.holder.fragment, position, holder.networkImage));

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row a distinct view type, so the pool never passes a
        // holder from one position to another.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the index rather than staying with an item.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each of the row's views by id once, when the holder is created.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public NetworkImageView networkImage;
        public TextView addedBy, date, ratings, seen, title, content;
        public LinearLayout hashTags, ratingLayout;
        public RatingBar ratingBar;
        public ImageView rateIcon, shareIcon, optionsIcon, openIcon, avatar;

        public PostViewHolder(@NonNull View itemView) {
            super(itemView);
//        TextView
            addedBy = itemView.findViewById(R.id.tv_added_by);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            date = itemView.findViewById(R.id.tv_dt);
            ratings = itemView.findViewById(R.id.tv_ratings);
            seen = itemView.findViewById(R.id.tv_seen);

//        LinearLayout
            hashTags = itemView.findViewById(R.id.ll_hashTag);

//        RatingBar
            ratingBar = itemView.findViewById(R.id.ratingBar);

//        ImageView
            rateIcon = itemView.findViewById(R.id.img_rate_it);
            openIcon = itemView.findViewById(R.id.imageView_OpenFgmt);
            networkImage = itemView.findViewById(R.id.networkImageView);
            optionsIcon = itemView.findViewById(R.id.imageViewOptions);
            avatar = itemView.findViewById(R.id.imageViewDp);

//        RatingLayout
            ratingLayout = itemView.findViewById(R.id.ll_rating);

//        Share icon
            shareIcon = itemView.findViewById(R.id.img_share);
        }
    }
}
