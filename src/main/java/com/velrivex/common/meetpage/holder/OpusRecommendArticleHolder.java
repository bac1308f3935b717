/*
 * Shows a horizontally paged row of recommended-article cards inside a list item. The holder finds
 * its header views and ViewPager, creates OpusRecommendAdapter over its own items list, and
 * installs a CardPageTransformer. bindData later refills that same list and notifies the adapter,
 * which rebuilds every page as a MyHolder card. Clicks travel back through a view tag holding the
 * page index: the adapter's shared listener reads the tag and hands the index to the holder, which
 * opens IntimateActivity with every item's uri and that index. The more text and arrow open
 * MoreRecomActivity.
 */
package com.velrivex.common.meetpage.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.home.RecommendArticleData;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.listener.ItemClickListener;
import com.velrivex.common.intimate.IntimateActivity;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.morerecommend.MoreRecomActivity;
import com.velrivex.ctrls.viewpager.cardviewpager.CardPageTransformer;
import com.velrivex.ctrls.viewpager.cardviewpager.Maskable;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 热门推荐文章卡片
 */
public class OpusRecommendArticleHolder extends BaseOpusHolder {
    //UI
    private TextView moreTextView;
    private TextView titleView;
    private ImageView moreImageView;
    private ViewPager viewPager;
    private OpusRecommendAdapter adapter;

    //data
    private List<RecommendArticleData.ListBean> items;
    /**
     * Last value given to setViewType; it is forwarded to the adapter and not read anywhere else
     * in the holder.
     */
    private int status;
    /**
     * The constructor argument, passed both to the base holder and to the adapter, where it
     * becomes the image-loading mode.
     */
    private int viewType2;

    /**
     * context has to be assigned before initViews, because the adapter is built with it and the
     * click handlers read it later. setupFollowButton in turn needs the adapter and the more views
     * that initViews assigns.
     */
    public OpusRecommendArticleHolder(@NonNull View itemView, Context context, int viewType2) {
        super(itemView, viewType2);
        this.context = context;
        this.viewType2 = viewType2;
        initViews(itemView);
        setupFollowButton();
    }

    private void initViews(View itemView) {
        moreTextView = itemView.findViewById(ViewIds.recommend_more_text_view);
        titleView = itemView.findViewById(ViewIds.meet_page_recommend);
        moreImageView =itemView.findViewById(ViewIds.recommend_more_image_view);
        viewPager = itemView.findViewById(ViewIds.recommend_view_pager);

        // The holder and the adapter share this one list object. bindData can therefore clear and
        // refill it and then only notify the adapter; assigning a new list here would leave the
        // adapter reading the old one.
        items = new ArrayList<>();
        adapter = new OpusRecommendAdapter(context, items, viewType2);
        viewPager.setAdapter(adapter);
        // With a limit of 3, ViewPager keeps up to three pages on each side of the current one
        // instantiated, so neighbouring cards exist for the transformer to position.
        viewPager.setOffscreenPageLimit(3);

        CardPageTransformer.Builder transformerBuilder = new CardPageTransformer.Builder();
        transformerBuilder.setViewType(3);
        transformerBuilder.addAnimationTypes(new int[]{97});
        // The y offset is density-scaled, while the offset of 80 below is passed unscaled.
        transformerBuilder.setYOffset(CommonUtils.scaleByDensity(40));
        transformerBuilder.setOffset(80);
        // Passing true reverses the drawing order, so a page with a lower index is drawn above the
        // pages after it.
        viewPager.setPageTransformer(true, transformerBuilder.build(viewPager));
        // The existing layout params are edited before the first layout pass, so no
        // setLayoutParams call is needed.
        viewPager.getLayoutParams().height = CommonUtils.scaleByScreenWidth(775);
    }

    /**
     * Wires both more controls and the page click listener, so it relies on initViews having
     * assigned moreTextView, moreImageView and adapter.
     */
    private void setupFollowButton() {

        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRecomActivity.start(context);
            }
        });

        moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreRecomActivity.start(context);
            }
        });

        adapter.setItemListener(new ItemClickListener<Integer>() {
            @Override
            public void onItemClick(View view, Integer data) {
                // The uri list is built from the current items at click time and in page order, so
                // data stays a valid index into it. For example, with three items and a click on
                // page 1, IntimateActivity receives the uris of items 0, 1 and 2 together with
                // index 1.
                List<String>uris = new ArrayList<>();
                for(RecommendArticleData.ListBean listBean: items){
                    uris.add(listBean.uri);
                }
                IntimateActivity.start(context, uris, data);
            }
        });
    }

    @Override
    public void setViewType(int status) {
        this.status = status;
        // Status 201 only hides the more controls; any other status hides them and also disables
        // them, so they are invisible in both cases.
        if(status == 201){
            moreImageView.setVisibility(View.GONE);
            moreTextView.setVisibility(View.GONE);
        }else{
            moreImageView.setVisibility(View.GONE);
            moreTextView.setVisibility(View.GONE);
            moreImageView.setEnabled(false);
            moreTextView.setEnabled(false);
        }
        if(adapter != null){
            adapter.setStatus(this.status);
        }
    }

    /**
     * Input of any other type is ignored and the current pages stay as they are. This method does
     * not set the title, so setTitle is called on its own.
     */
    public void bindData(BaseInfo baseInfo) {
        if(baseInfo instanceof RecommendArticleData){
            RecommendArticleData recommendArticleData = (RecommendArticleData) baseInfo;
            items.clear();
            items.addAll(recommendArticleData.list);
            // Because getItemPosition returns POSITION_NONE, this notification destroys every old
            // page and rebuilds the pages from the refilled list.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFollowStateChanged(String user_id, String follow_user_id, int status) {
        super.onFollowStateChanged(user_id, follow_user_id, status);
        // After the base handling, the change is also posted on the default EventBus as a
        // CHANGE_FOLLOW message carrying both user ids.
        EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, user_id, follow_user_id));
    }

    public void setTitle(String title) {
        // A null or empty title falls back to a fixed default string, so both branches always
        // overwrite the previous header text.
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }else {
            titleView.setText("热门推荐");
        }
    }

    @Override
    public void recycle() {
        super.recycle();
    }

    /**
     * Builds each page as a fresh MyHolder view. All pages share one click listener and identify
     * themselves by the position stored in their tag.
     */
    public static class OpusRecommendAdapter extends PagerAdapter {
        private Context context;
        private List<RecommendArticleData.ListBean> items;
        private ItemClickListener<Integer> itemListener;
        /**
         * Image-loading mode taken from the holder. Zero makes each card load its images through
         * its own context instead.
         */
        private int mode;

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // instantiateItem sets the tag to the page position, so the cast unboxes that
                // Integer. With no listener set, the click is dropped.
                int data = (int) v.getTag();
                if (itemListener != null) {
                    itemListener.onItemClick(v, data);
                }
            }
        };

        public OpusRecommendAdapter(Context context, List<RecommendArticleData.ListBean> items, int mode) {
            this.context = context;
            this.mode = mode;
            this.items = items;
        }


        /**
         * Receives the holder's status but keeps nothing from it.
         */
        public void setStatus(int status) {

        }

        public void setItemListener(ItemClickListener<Integer> listener) {
            this.itemListener = listener;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells ViewPager that no existing page keeps its place. Every
            // notifyDataSetChanged then re-instantiates all pages, which keeps the position tags
            // in step with the list.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new card is built for every page. The tag set two lines below is the index that
            // clickListener later reports.
            MyHolder myHolder = new MyHolder(context);
            myHolder.bind(items.get(position), mode);
            myHolder.setTag(position);
            myHolder.setOnClickListener(clickListener);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The page fills the pager, while the card inside it keeps its own wrap-content size
            // and left margin.
            container.addView(myHolder, layoutParams);
            return myHolder;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so comparing identity is
            // enough to match a view with its object.
            return view == object;
        }


        /**
         * The annotated fields are assigned from outside by the matching _ViewBinding class, which
         * requires every one of these ids to be present in the bound view.
         */
        static class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(ViewIds.item_recommend_article_avatar)
            ImageView mAvatarImageView;
            @BindView(ViewIds.item_card_view)
            CardView mItemCardView;
            @BindView(ViewIds.item_recommend_article_kol)
            ImageView mKolIcon;
            @BindView(ViewIds.item_recommend_article_opus_image)
            ImageView mContentImage;
            @BindView(ViewIds.item_recommend_article_title)
            TextView mTitleTextView;
            @BindView(ViewIds.item_recommend_article_content)
            TextView mContentText;
            @BindView(ViewIds.item_recommend_article_tag)
            TextView mTagView;
            @BindView(ViewIds.item_recommend_article_video_icon)
            ImageView mVideoIcon;
            @BindView(ViewIds.item_recommend_article_avatar_layout)
            RelativeLayout mAvatarLayout;
            @BindView(ViewIds.item_recommend_article_blank)
            View mBlank;
            protected MyViewHolder() {
                super(null);
            }
        }


        /**
         * One page card. It inflates the article item layout, sizes its parts from the screen
         * width, fills them from a ListBean, and exposes its blank overlay through Maskable.
         */
        private static class MyHolder extends FrameLayout implements Maskable {

            private LayoutInflater inflater;
            private View maskView;
            /**
             * Kept from the last completed bind so the avatar click can open the author's zone. It
             * stays null if bind skipped its bean.
             */
            private RecommendArticleData.ListBean bean;
            private ImageView avatarImage;
            private ImageView kolIcon;
            private TextView nicknameView;
            private ImageView vipIcon;
            private LinearLayout contentLayout;
            private TextView contentView;
            private ImageView coverImage;
            private RelativeLayout avatarLayout;

            public MyHolder(@NonNull Context context) {
                this(context, null);
            }

            public MyHolder(@NonNull Context context, @Nullable AttributeSet attrs) {
                this(context, attrs, 0);
            }

            /**
             * The shorter constructors all end here, so inflation and listener setup happen
             * exactly once however the view is created.
             */
            public MyHolder(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                initialize(context);
            }

            private void setupClickListeners() {
                avatarLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bean!= null && bean.user_info != null){
                            TaZoneActivity.launch(getContext(), bean.user_info);
                        }
                    }
                });
            }

            /**
             * Inflation has to come first: avatarLayout is assigned there, and setting a listener
             * on it while it is still null would throw.
             */
            private void initialize(Context context) {
                inflateLayout(context);
                setupClickListeners();
            }

            private void applyPaletteBackground(Bitmap bitmap) {
                if (bitmap != null){
                    // Palette works on the bitmap asynchronously and calls back later, so the
                    // panel colour changes after the cover appears. A null bitmap or a null
                    // palette leaves the colour unchanged.
                    Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(@Nullable Palette palette) {
                            if (palette != null){
                                int dominantColor = CommonUtils.getDominantColor(palette);
                                // A dominant colour of 0 is treated as none found and replaced by
                                // a fixed fallback colour.
                                if (dominantColor != 0){
                                    contentLayout.setBackgroundColor(dominantColor);
                                }else{
                                    contentLayout.setBackgroundColor(0xFFDCB86E);
                                }
                            }
                        }
                    });
                }
            }


            private void bind(RecommendArticleData.ListBean bean, int mode) {
                // A null bean, or one without user_info, leaves the card unfilled and the stored
                // bean unchanged.
                if (bean!= null && bean.user_info!= null){
                    this.bean = bean;

                    contentView.setText(bean.content);
                    nicknameView.setText(bean.user_info.nickname);
                    int kol = bean.user_info.user_idents.kol;
                    // Only a value of exactly 1 shows the icon and any other number hides it;
                    // is_vip below follows the same rule.
                    kolIcon.setVisibility(kol == 1? View.VISIBLE:View.GONE);

                    int isVip = bean.user_info.is_vip;
                    vipIcon.setVisibility(isVip == 1? View.VISIBLE:View.GONE);

                    coverImage.setBackgroundColor(0xFFF5F5F5);

                    ImageRequestBuilder avatarBuilder;
                    // A non-zero mode is passed as-is to fromAny; zero passes this view's context
                    // instead.
                    if(mode != 0){
                        avatarBuilder = ImageRequestBuilder.fromAny(mode);
                    }else{
                        avatarBuilder = ImageRequestBuilder.fromAny(getContext());
                    }
                    // The avatar request targets its view directly. The cover below goes through a
                    // callback so the same bitmap can also feed the palette.
                    avatarBuilder.load2(bean.user_info.avatar);
                    avatarBuilder.asBitmap2();
                    avatarBuilder.into(avatarImage);

                    ImageRequestBuilder contentBuilder;
                    if(mode != 0){
                        contentBuilder = ImageRequestBuilder.fromAny(mode);
                    }else{
                        contentBuilder = ImageRequestBuilder.fromAny(getContext());
                    }
                    contentBuilder.load2(bean.cover_img_url);
                    contentBuilder.asBitmap2();
                    contentBuilder.into(new SimpleImageCallback<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource) {
                            // Clearing the grey placeholder background set before loading means it
                            // no longer shows behind the bitmap.
                            coverImage.setBackground(null);
                            coverImage.setImageBitmap(resource);
                            applyPaletteBackground(resource);
                        }
                    });
                }
            }

            private void inflateLayout(Context context) {
                inflater = LayoutInflater.from(context);
                // Inflating with a null root drops any layout params on the layout's root. Fresh
                // wrap-content params with a density-scaled left margin are therefore given when
                // it is added below.
                View itemView = inflater.inflate(LayoutRes.item_recommend_article, null);

                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = CommonUtils.scaleByDensity(32);
                addView(itemView, layoutParams);
                maskView = itemView.findViewById(ViewIds.recommend_article_item_blank);
                avatarImage = itemView.findViewById(ViewIds.recommend_article_item_avatar);
                kolIcon = itemView.findViewById(ViewIds.recommend_article_item_kol);
                nicknameView = itemView.findViewById(ViewIds.recommend_article_item_nickname);
                vipIcon = itemView.findViewById(ViewIds.recommend_article_item_vip_icon);
                contentLayout = itemView.findViewById(ViewIds.recommend_article_item_content_layout);
                contentView = itemView.findViewById(ViewIds.recommend_article_item_content_text);
                coverImage = itemView.findViewById(ViewIds.recommend_article_item_image);
                avatarLayout = itemView.findViewById(ViewIds.avatarLayout);

                ViewGroup.LayoutParams imageParam = coverImage.getLayoutParams();
                // The cover is square, 578 screen-width-scaled units on each side.
                imageParam.width = CommonUtils.scaleByScreenWidth(578);
                imageParam.height = CommonUtils.scaleByScreenWidth(578);

                // The cast requires contentLayout's parent in the layout to be a FrameLayout,
                // otherwise a ClassCastException is thrown. Its top margin equals the cover side,
                // so the panel starts directly below the cover and has the same width.
                LayoutParams contentParam = (LayoutParams) contentLayout.getLayoutParams();
                contentParam.topMargin = CommonUtils.scaleByScreenWidth(578);
                contentParam.width = CommonUtils.scaleByScreenWidth(578);
                contentParam.height = LayoutParams.MATCH_PARENT;

                ViewGroup.LayoutParams blankParam = maskView.getLayoutParams();
                // The mask spans the card's width and the full height of its parent.
                blankParam.width = CommonUtils.scaleByScreenWidth(578);
                blankParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            @Override
            public View getMask() {
                return maskView;
            }

        }
    }
}
