/*
 * Shows a horizontally paged row of recommended topic cards, each a cover image with a title and a
 * video icon that is shown only for some types. The holder creates OpusRecommendAdapter over its
 * own items list and installs the same card transformer settings as the article holder. bindData
 * refills that shared list, notifies the adapter and sets the header title. Each page is a
 * MyHolderV2 built afresh. Its click carries the page index through the view tag to the holder,
 * which opens that one item's uri through LinkOpener. The more text and arrow open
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.home.RecommendArticleData;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.listener.ItemClickListener;
import com.velrivex.common.morerecommend.MoreRecomActivity;
import com.velrivex.ctrls.viewpager.cardviewpager.CardPageTransformer;
import com.velrivex.ctrls.viewpager.cardviewpager.Maskable;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OpusRecommendTopicHolder extends BaseOpusHolder {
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
     * The constructor argument, passed to the base holder and to the adapter, where it becomes the
     * image-loading mode.
     */
    private int viewType3;

    public OpusRecommendTopicHolder(@NonNull View itemView, Context context, int viewType3) {
        super(itemView, viewType3);
        this.context = context;
        this.viewType3 = viewType3;
        initViews(itemView);
        setupFollowButton();
    }

    private void initViews(View itemView) {
        moreTextView = itemView.findViewById(ViewIds.recommend_more_text_view);
        titleView = itemView.findViewById(ViewIds.meet_page_recommend);
        moreImageView =itemView.findViewById(ViewIds.recommend_more_image_view);
        viewPager = itemView.findViewById(ViewIds.recommend_view_pager);

        // The holder and the adapter share this list object, so bindData refills it in place
        // instead of handing the adapter a new list.
        items = new ArrayList<>();
        adapter = new OpusRecommendAdapter(context, items, viewType3);
        viewPager.setAdapter(adapter);
        // Up to three pages on each side of the current one stay instantiated for the transformer
        // to position.
        viewPager.setOffscreenPageLimit(3);
        CardPageTransformer.Builder transformerBuilder = new CardPageTransformer.Builder();
        transformerBuilder.setViewType(3);
        transformerBuilder.addAnimationTypes(new int[]{97});
        transformerBuilder.setYOffset(CommonUtils.scaleByDensity(40));
        transformerBuilder.setOffset(80);
        // true reverses the drawing order, so a page with a lower index draws above the pages
        // after it.
        viewPager.setPageTransformer(true, transformerBuilder.build(viewPager));

        // The pager height matches the scaled cover side used in MyHolderV2; topic cards have no
        // content panel below the cover.
        viewPager.getLayoutParams().height = CommonUtils.scaleByScreenWidth(578);
    }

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
                // The index is checked against the current size at click time. With three items,
                // for example, an index of 3 or more opens nothing.
                if(data < items.size()){
                    String uri = items.get(data).uri;
                    // Only the clicked item's uri is opened, whereas the article row passes every
                    // uri together with an index.
                    LinkOpener.getInstance().openUrl(context, uri);
                }
            }
        });
    }

    @Override
    public void setViewType(int status) {
        this.status = status;
        // Status 201 only hides the more controls; any other status also disables them, so they
        // end up invisible either way.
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
     * Input of any other type is ignored. Unlike the article holder, a match here also applies the
     * bean's title, and an empty title falls back to the default.
     */
    public void bindData(BaseInfo baseInfo) {
        if(baseInfo instanceof RecommendArticleData){
            RecommendArticleData recommendArticleData = (RecommendArticleData) baseInfo;
            items.clear();
            items.addAll(recommendArticleData.list);
            // With getItemPosition returning POSITION_NONE, this rebuilds every page from the
            // refilled list.
            adapter.notifyDataSetChanged();
            setTitle(recommendArticleData.title);
        }
    }

    @Override
    public void onFollowStateChanged(String user_id, String follow_user_id, int status) {
        super.onFollowStateChanged(user_id, follow_user_id, status);
        EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, user_id, follow_user_id));
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }else {
            // Fixed default shown when the bean carries no title.
            titleView.setText("印象态度");
        }
    }

    @Override
    public void recycle() {
        super.recycle();
    }

    /**
     * Builds one fresh MyHolderV2 per page. All pages share a single click listener and report the
     * position stored in their tag.
     */
    public static class OpusRecommendAdapter extends PagerAdapter {
        private Context context;
        private List<RecommendArticleData.ListBean> items;
        private ItemClickListener<Integer> itemListener;
        private int mode;

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the page position set in instantiateItem. Without a listener, the
                // click is dropped.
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
            // Makes every notifyDataSetChanged re-instantiate all pages, so the tags always match
            // the current list order.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            MyHolderV2 myHolder = new MyHolderV2(context);
            myHolder.bind(items.get(position), mode);
            // This tag is the index that clickListener hands to the holder.
            myHolder.setTag(position);
            myHolder.setOnClickListener(clickListener);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(myHolder, layoutParams);
            return myHolder;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page view itself is the key returned by instantiateItem, so identity comparison
            // matches them.
            return view == object;
        }


        /**
         * A topic page card: cover image, title text, video icon and a blank overlay exposed
         * through Maskable. It sets no click handlers of its own.
         */
        private static class MyHolderV2 extends FrameLayout implements Maskable {

            private LayoutInflater inflater;
            private View maskView;
            private TextView titleView;
            private ImageView coverImage;
            private ImageView videoIcon;

            public MyHolderV2(@NonNull Context context) {
                this(context, null);
            }

            public MyHolderV2(@NonNull Context context, @Nullable AttributeSet attrs) {
                this(context, attrs, 0);
            }

            public MyHolderV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                initialize(context);
            }

            private void setupClickListeners() {

            }

            /**
             * inflateLayout must run first so that the fields exist before any listener setup.
             */
            private void initialize(Context context) {
                inflateLayout(context);
                setupClickListeners();
            }

            private void bind(RecommendArticleData.ListBean bean, int mode) {
                // A null bean leaves the card as inflated.
                if (bean!= null){
                    // Only type 2 shows the video icon; any other type hides it.
                    videoIcon.setVisibility(bean.type == 2? View.VISIBLE : View.GONE);
                    titleView.setText(bean.title);
                    coverImage.setBackgroundColor(0xFFF5F5F5);

                    ImageRequestBuilder imageRequestBuilder;
                    // A non-zero mode is passed to fromAny; zero uses this view's context.
                    if(mode != 0){
                        imageRequestBuilder = ImageRequestBuilder.fromAny(mode);
                    }else{
                        imageRequestBuilder = ImageRequestBuilder.fromAny(getContext());
                    }

                    imageRequestBuilder.load2(bean.cover_img_url);
                    imageRequestBuilder.asBitmap2();
                    imageRequestBuilder.into(new SimpleImageCallback<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource) {
                            // Removes the grey placeholder set above once the bitmap arrives.
                            // Unlike the article card, no palette colour is applied.
                            coverImage.setBackground(null);
                            coverImage.setImageBitmap(resource);
                        }
                    });
                }
            }

            private void inflateLayout(Context context) {
                inflater = LayoutInflater.from(context);
                // A null root drops the layout root's own params, so new wrap-content params with
                // a density-scaled left margin are supplied below.
                View itemView = inflater.inflate(LayoutRes.item_recommend_topic, null);

                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = CommonUtils.scaleByDensity(32);
                addView(itemView, layoutParams);
                maskView = itemView.findViewById(ViewIds.recommend_article_item_blank);
                titleView = itemView.findViewById(ViewIds.recommend_article_item_content_text);
                coverImage = itemView.findViewById(ViewIds.recommend_article_item_image);
                videoIcon = itemView.findViewById(ViewIds.item_recommend_topic_video_icon);

                ViewGroup.LayoutParams imageParam = coverImage.getLayoutParams();
                imageParam.width = CommonUtils.scaleByScreenWidth(578);
                imageParam.height = CommonUtils.scaleByScreenWidth(578);

                // The cast needs titleView's parent in the layout to be a FrameLayout. The title
                // is 470 scaled units wide, narrower than the 578-unit cover, and wraps its
                // height.
                LayoutParams contentParam = (LayoutParams) titleView.getLayoutParams();
                contentParam.width = CommonUtils.scaleByScreenWidth(470);
                contentParam.height = LayoutParams.WRAP_CONTENT;

                ViewGroup.LayoutParams blankParam = maskView.getLayoutParams();
                // The mask covers the card's width and its parent's full height.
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
