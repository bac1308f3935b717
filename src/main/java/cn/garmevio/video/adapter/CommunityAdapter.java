/*
 * RecyclerView adapter that shows each ArticleDetailInfo as a card built in code, with a cover
 * sized from the image's aspect ratio, a two-line linkified title, corner badges and an author
 * row. The constructor copies the given list and works out the card width once. onCreateViewHolder
 * builds an ArticleCardView, and onBindViewHolder has the holder fill it, then sends card taps and
 * author-row taps to the optional ItemClickListener. Cards are recycled, so bind first hides every
 * badge and replaces or clears the cover before it shows the new article.
 */
package cn.garmevio.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.ctrls.AvatarTransformation;
import com.velrivex.ctrls.linkify.TextLinkifier;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.ArticleViewHolder>
{

    /**
     * Filled only by the constructor, so the adapter's content is fixed once it is built.
     */
    private List<ArticleDetailInfo> items = new ArrayList<>();
    private int itemWidth;

    private ItemClickListener listener;

    public void setListener(ItemClickListener listener)
    {
        this.listener = listener;
    }

    public CommunityAdapter(List<ArticleDetailInfo> datas)
    {
        if (datas != null)
        {
            items.addAll(datas);
        }
        // Two cards share the screen width minus 72 dp of outer margins and gaps. For example,
        // with a 1080 px screen where those 72 dp come to 216 px, each card is (1080 - 216) / 2 =
        // 432 px wide.
        itemWidth = (ScreenUtils2.screenWidth - ScreenUtils2.dp(20 + 12 + 12 + 20 + 8)) / 2;
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder holder, int position)
    {
        holder.bind(items.get(position), itemWidth);
        // Both click handlers use the position captured at bind time, and the size check drops a
        // tap whose position is no longer inside the list.
        holder.cardView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!(position < items.size()))
                {
                    return;
                }
                if (listener != null)
                {
                    listener.onItemClick(v, position, items.get(position));
                }
            }
        });
        // This row gets its own listener, so a tap on the author row reaches onAuthorClick and the
        // card's listener does not receive it.
        holder.cardView.userLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!(position < items.size()))
                {
                    return;
                }
                if (listener != null)
                {
                    listener.onAuthorClick(v, position, items.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new ArticleViewHolder(new ArticleCardView(parent.getContext()));
    }

    /**
     * Receives card taps and author-row taps, each with the tapped view, the adapter position and
     * the article at that position.
     */
    public interface ItemClickListener
    {
        void onItemClick(View view, int position, ArticleDetailInfo info);

        void onAuthorClick(View view, int position, ArticleDetailInfo info);
    }


    static class ArticleViewHolder extends RecyclerView.ViewHolder
    {
        private ArticleCardView cardView;

        ArticleViewHolder(ArticleCardView cardView)
        {
            super(cardView);
            this.cardView = cardView;
        }

        /**
         * A null article returns at once and leaves the card as it was.
         */
        private void bind(ArticleDetailInfo info, int itemWidth)
        {
            if (info == null)
            {
                return;
            }
            // Runs first because a recycled card may still show the previous article's badges.
            cardView.hideBadges();
            //封面
            int imageHeight;
            boolean isHorizontalLongImage = false, isVerticalLongImage = false;
            // A cover exists only when the URL is non-empty and is not the literal text "null".
            // Otherwise the else branch collapses the image.
            if (!TextUtils.isEmpty(info.cover_img_url) && !"null" .equals(info.cover_img_url))
            {
                // Matches ".gif" anywhere in the URL, not only at its end.
                if (info.cover_img_url.contains(".gif"))
                {
                    cardView.gifBadge.setVisibility(View.VISIBLE);
                }
                int width = info.cover_img_width;
                int height = info.cover_img_height;
                float widthHeight = width * 1f / height;
                // Both the image ratio and the limits are cut to two decimals, so an exact 16:9 or
                // 9:16 image (1.77 or 0.56) counts as in range, not as a long image.
                float widthHeightTruncate = CommonUtils.truncateDecimals(widthHeight, 2);
                float minCropRatio = CommonUtils.truncateDecimals(9f / 16, 2);
                float maxCropRatio = CommonUtils.truncateDecimals(16f / 9, 2);
                // Scale factor that maps the source width onto the card width. The in-range branch
                // uses it to scale the height.
                float ratio = itemWidth * 1f / width;
                if (widthHeightTruncate > maxCropRatio)
                {   //长图，最佳高度是 itemWidth × (9/16)
                    // Wide example: a 3000x1000 image has ratio 3.0, which is above 1.77, so on a
                    // 432 px card the height is (int)(432 * 0.56) = 241.
                    imageHeight = (int) (itemWidth * minCropRatio);
                    isHorizontalLongImage = true;
                } else if (widthHeightTruncate < minCropRatio)
                {   //长图，最佳高度是 itemWidth ÷ (9/16)
                    // Tall example: a 1000x3000 image has ratio 0.33, which is below 0.56, so the
                    // height is (int)(432 / 0.56) = 771. CENTER_CROP then fills that box.
                    imageHeight = (int) (itemWidth / minCropRatio);
                    isVerticalLongImage = true;
                } else
                {
                    // In-range example: a 1000x1200 image scales by 432/1000, giving a height of
                    // (int)(1200 * 0.432) = 518.
                    imageHeight = (int) (height * ratio);
                }
                // The final height is set before loading, so the card takes its size before the
                // bitmap arrives.
                cardView.setImageHeight(imageHeight);
                // Clears the recycled card's old bitmap so it does not flash while the new cover
                // loads.
                cardView.coverImage.setImageBitmap(null);
                // Loads as a bitmap at exactly the card's box size. A half-size thumbnail shows
                // first, and both the source and the resized result go to the disk cache.
                Glide.with(cardView.context)
                        .asBitmap()
                        .load(info.cover_img_url)
                        .override(itemWidth, imageHeight)
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(cardView.coverImage);
            } else
            {
                // Cancels any pending load for this view, so a late result from the previous
                // article cannot fill a card that has no cover. WRAP_CONTENT with no bitmap
                // collapses the image area.
                Glide.with(cardView.context).clear(cardView.coverImage);
                cardView.coverImage.setImageBitmap(null);
                cardView.setImageHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            //标题
            if (TextUtils.isEmpty(info.content))
            {
                cardView.titleText.setVisibility(View.GONE);
            } else
            {
                cardView.titleText.setVisibility(View.VISIBLE);
                cardView.titleText.setText(info.content);
                TextLinkifier.create().linkify(cardView.titleText);
            }

            //文章类型
            if (info.type == 2)
            { //视频
                cardView.videoBadge.setVisibility(View.VISIBLE);
                // A video shows its own badge and never gets a long-image badge, even when its
                // cover's ratio is out of range.
                isHorizontalLongImage = isVerticalLongImage = false;
            }
            // Badge precedence: hot first, then the image count for more than one source image,
            // then the horizontal long badge, then the vertical one. At most one of these shows.
            if (info.is_choiceness)
            { //热
                cardView.hotBadge.setVisibility(View.VISIBLE);
            } else
            {
                if (info.source_img_url != null && info.source_img_url.size() > 1)
                { //图集
                    // For example, three source URLs show "3" next to the image icon.
                    cardView.imageCountText.setText(String.valueOf(info.source_img_url.size()));
                    cardView.imageCountLayout.setVisibility(View.VISIBLE);
                } else if (isHorizontalLongImage)
                { //长图
                    cardView.longImageBadge.setVisibility(View.VISIBLE);
                } else if (isVerticalLongImage)
                { //长图
                    cardView.verticalLongBadge.setVisibility(View.VISIBLE);
                }
            }
            //作者
            if (info.user_info != null)
            {
                // The author row is shown again here because an earlier article without user_info
                // may have hidden it on this recycled card.
                cardView.userLayout.setVisibility(View.VISIBLE);
                Glide.with(cardView.context).load(info.user_info.avatar)
                        .transform(new AvatarTransformation(cardView.context))
                        .into(cardView.avatarImage);
                cardView.nicknameText.setText(info.user_info.nickname);
            } else
            {
                cardView.userLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Card built without XML: a vertical LinearLayout holds the cover, title and author row, and
     * the badges plus the image-count box are added after it as direct CardView children at the
     * top-right. Being added later, they draw on top of the cover.
     */
    private static class ArticleCardView extends CardView
    {

        /**
         * Kept for creating child views and for the Glide calls in bind.
         */
        private Context context;

        public ImageView coverImage;
        public TextView titleText;

        public LinearLayout userLayout;
        public ImageView avatarImage;
        public TextView nicknameText;

        public ImageView longImageBadge;
        public ImageView verticalLongBadge;
        public ImageView hotBadge;
        public ImageView videoBadge;
        public ImageView gifBadge;
        public FrameLayout imageCountLayout;
        public TextView imageCountText;

        public ArticleCardView(@NonNull Context context)
        {
            super(context);
            this.context = context;
            initViews();
        }

        /**
         * Every badge uses the same top-end spot with 16 dp margins and starts hidden, so bind
         * decides which ones become visible.
         */
        private ImageView createBadge(@DrawableRes int drawableId)
        {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(drawableId);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END;
            params.topMargin = params.rightMargin = ScreenUtils2.dp(16);
            addView(imageView, params);
            imageView.setVisibility(GONE);
            return imageView;
        }

        private void initViews()
        {
            setClickable(true);
            setCardElevation(0);
            // Translucent white card with alpha 0x33, about 20% opacity, with no shadow and 12 dp
            // rounded corners.
            setCardBackgroundColor(0x33FFFFFF);
            setRadius(ScreenUtils2.dp(12));

            LinearLayout container = new LinearLayout(context);
            container.setPadding(0, 0, 0, ScreenUtils2.dp(20));
            container.setOrientation(LinearLayout.VERTICAL);
            addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            coverImage = new ImageView(context);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Width follows the card, and the WRAP_CONTENT height is replaced per article by
            // setImageHeight.
            LinearLayout.LayoutParams coverImageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(coverImage, coverImageParams);

            titleText = new TextView(context);
            titleText.setIncludeFontPadding(false);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            titleText.setTextColor(0xFFFFFFFF);
            titleText.setMaxLines(2);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            titleTextParams.leftMargin = titleTextParams.rightMargin = ScreenUtils2.dp(24);
            titleTextParams.topMargin = ScreenUtils2.dp(20);
            container.addView(titleText, titleTextParams);

            userLayout = new LinearLayout(context);
            userLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams userLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils2.dp(40));
            userLayoutParams.topMargin = ScreenUtils2.dp(24);
            userLayoutParams.leftMargin = userLayoutParams.rightMargin = ScreenUtils2.dp(24);
            container.addView(userLayout, userLayoutParams);
            avatarImage = new ImageView(context);
            avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams avatarImageParams = new LinearLayout.LayoutParams(
                    ScreenUtils2.dp(40), ScreenUtils2.dp(40));
            avatarImageParams.gravity = Gravity.CENTER_VERTICAL;
            userLayout.addView(avatarImage, avatarImageParams);
            nicknameText = new TextView(context);
            nicknameText.setTextColor(0x59FFFFFF);
            nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            nicknameText.setIncludeFontPadding(false);
            nicknameText.setSingleLine();
            nicknameText.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams nicknameTextParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nicknameTextParams.gravity = Gravity.CENTER_VERTICAL;
            nicknameTextParams.leftMargin = ScreenUtils2.dp(14);
            userLayout.addView(nicknameText, nicknameTextParams);

            longImageBadge = createBadge(R.drawable.save_horizontal_long_icon);
            verticalLongBadge = createBadge(R.drawable.save_vertical_long_icon);
            hotBadge = createBadge(R.drawable.save_hot_icon);
            videoBadge = createBadge(R.drawable.save_video_icon);
            gifBadge = createBadge(R.drawable.save_gif_icon);

            // Image-count badge: the image icon with the count text laid over its right end, 14 dp
            // in, in the same top-end spot as the other badges.
            imageCountLayout = new FrameLayout(context);
            FrameLayout.LayoutParams imageCountLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageCountLayoutParams.gravity = Gravity.END;
            imageCountLayoutParams.topMargin = imageCountLayoutParams.rightMargin = ScreenUtils2.dp(16);
            addView(imageCountLayout, imageCountLayoutParams);
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.save_image_icon);
            FrameLayout.LayoutParams imageViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageCountLayout.addView(imageView, imageViewParams);
            imageCountText = new TextView(context);
            imageCountText.setTextColor(0xFFFFFFFF);
            imageCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            imageCountText.setIncludeFontPadding(false);
            FrameLayout.LayoutParams imageCountTextParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageCountTextParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            imageCountTextParams.rightMargin = ScreenUtils2.dp(14);
            imageCountLayout.addView(imageCountText, imageCountTextParams);
            imageCountLayout.setVisibility(GONE);
        }

        private void hideBadges()
        {
            longImageBadge.setVisibility(View.GONE);
            verticalLongBadge.setVisibility(View.GONE);
            hotBadge.setVisibility(View.GONE);
            videoBadge.setVisibility(View.GONE);
            gifBadge.setVisibility(GONE);
            imageCountLayout.setVisibility(GONE);
        }

        private void setImageHeight(int height)
        {
            // The cast holds because coverImage was added to the LinearLayout container.
            // requestLayout is needed because changing the params in place does not trigger a new
            // layout by itself.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
            params.height = height;
            coverImage.requestLayout();
        }
    }

}
