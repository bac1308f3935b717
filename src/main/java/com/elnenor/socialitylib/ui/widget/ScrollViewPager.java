/*
 * Shows a horizontal, page-snapping carousel of MediaData items, with a row of indicator dots
 * drawn over its bottom edge. setImageUrl replaces the item list, rebuilds one dot per item and
 * rewinds to the first page, and the adapter builds an image page or a video page for each item
 * based on its type. mIndex holds the current page and lastPos the dot that is lit, and setDot
 * moves the lit dot from one to the other. A scroll listener updates mIndex when scrolling settles
 * and pauses the current page's video once less than half of it is visible, while the snap
 * helper's select callback refreshes the dots.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.imagecore.ImageProcessJni;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.model.RectWH;
import com.elnenor.socialitylib.ui.widget.cardgroupview.RecyclerViewChangeHelper;
import com.elnenor.socialitylib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;

public class ScrollViewPager extends RelativeLayout {
    ArrayList<MediaData> mDatas = new ArrayList<>();
    RecyclerView mScanView;
    ScrollSpeedLinearLayoutManger mManager;
    RecyclerAdapter mAdapter;
    RecyclerViewChangeHelper mSnapHelper;
    LayoutInflater mInflater;
    LinearLayout dotgroup;
    /**
     * Adapter position of the page treated as current; it is set when scrolling goes idle and by
     * scrollToPosition, and setImageUrl resets it to 0.
     */
    int mIndex = 0;
    /**
     * Index of the dot that currently shows checkedDrawable; setDot unchecks this dot before
     * checking the one at mIndex.
     */
    int lastPos = 0;
    boolean isScroll = false;
    OnPageClickListener mOnPageClickListener;
    boolean isVideoIconAni = false;

    /**
     * Dot size and spacing in pixels; addDotToGroup reads them only while building dots, so a
     * change applies from the next data set on.
     */
    int dotWith = Utils.getRealPixel(10),dotHeight =Utils.getRealPixel(10), doBottomMargin = Utils.getRealPixel(20), dotLeftMargin = Utils.getRealPixel(7);
    int checkedDrawable = R.drawable.meet_banner_dot_check;
    int uncheckDrawable = R.drawable.meet_banner_dot_uncheck;
    public ScrollViewPager(Context context) {
        super(context);
        init();
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        setBackgroundColor(0xfff0f0f0);
        mScanView = new RecyclerView(getContext());
        mManager = new ScrollSpeedLinearLayoutManger(getContext());
        // Slow mode is chosen before any scroll runs and gives 0.15 ms per pixel for
        // smoothScrollToPosition; see setSpeedSlow.
        mManager.setSpeedSlow();
        mManager.setOrientation(RecyclerView.HORIZONTAL);
        mScanView.setLayoutManager(mManager);
        mSnapHelper = new RecyclerViewChangeHelper();
        mSnapHelper.attachToRecyclerView(mScanView);
        mAdapter = new RecyclerAdapter();
        mScanView.setAdapter(mAdapter);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The pages are added before the dot row, so the dot row, added later, draws on top of
        // them.
        addView(mScanView, layoutParams);
        dotgroup = new LinearLayout(getContext());
        dotgroup.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // The row is centred at the bottom; its distance from the bottom edge comes from each
        // dot's bottomMargin, not from these params.
        layoutParams2.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams2.addRule(CENTER_HORIZONTAL);
        addView(dotgroup,layoutParams2);
        initListener();
    }

    private void initListener() {
        mScanView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The pages are full width and settled by the snap helper, so the first
                    // visible item is the page now showing.
                    mIndex = mManager.findFirstVisibleItemPosition();
                    isScroll = false;
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Rect bounds = new Rect();
                // mIndex changes only when scrolling stops, so during a swipe this checks the page
                // that was current when the swipe began. A page that is not laid out gives a null
                // holder, which the instanceof test skips. getLocalVisibleRect fills bounds with
                // the on-screen part of the video view, so its width shrinks as the page slides
                // out.
                RecyclerView.ViewHolder holder = mScanView.findViewHolderForAdapterPosition(mIndex);
                if(holder instanceof RecyclerAdapter.VideoViewHolder){
                    ((RecyclerAdapter.VideoViewHolder)holder).lvVideoView.getLocalVisibleRect(bounds);
                    if(bounds.width() < (((RecyclerAdapter.VideoViewHolder)holder).lvVideoView.getWidth() /2f)){//可见宽度小于一半时暂停
                        ((RecyclerAdapter.VideoViewHolder)holder).lvVideoView.Pause();
                    }
                }

            }
        });
        mSnapHelper.setOnSelectListener(new RecyclerViewChangeHelper.OnSelectListener() {
            @Override
            public void OnSmoothSelected() {
                isScroll = false;
                // setDot recolours the dot at lastPos and the dot at whatever mIndex holds at this
                // moment.
                setDot();
            }
        });
    }

    /**
     * The items are copied into mDatas, so later changes to the caller's list do not reach the
     * adapter until this method is called again.
     */
    public void setImageUrl(ArrayList<MediaData> list) {
        // Both indices go back to 0 before the dots are rebuilt, matching addDotToGroup, which
        // checks only dot 0.
        mIndex = 0;
        lastPos = 0;
        this.mDatas.clear();
        this.mDatas.addAll(list);
        addDotToGroup();
        mAdapter.notifyDataSetChanged();
        // Jumps without animation so that the new list starts on its first page, in line with the
        // reset mIndex.
        mScanView.scrollToPosition(0);

    }

    /**
     * addDotToGroup sets the row's visibility again for every data set, so a row hidden here
     * reappears after the next setImageUrl with two or more items.
     */
    public void setDotVisible(boolean isVisible) {
        if (isVisible) {
            dotgroup.setVisibility(View.VISIBLE);
        } else {
            dotgroup.setVisibility(View.GONE);
        }
    }

    /**
     * Dots become square, using dotWith for both sides, and -1 for either resource id keeps the
     * drawable already set. Only dots built by the next addDotToGroup use these values.
     */
    public void setDotProperty(int dotWith,int margin,int deviation,int resId,int resId2){
        this.dotWith = dotWith;
        this.dotHeight = dotWith;
        this.doBottomMargin = margin;
        this.dotLeftMargin = deviation;
        if(resId != -1){
            this.checkedDrawable = resId;
        }
        if(resId2 != -1){
            this.uncheckDrawable = resId2;
        }
    }

    public void setDotProperty2(int resId,int resId2,int margin,int deviation){
        if(resId != -1){
            this.checkedDrawable = resId;
        }
        if(resId2 != -1){
            this.uncheckDrawable = resId2;
        }
        // Dot size comes from the checked drawable's intrinsic size, read after any replacement
        // above, and the unchecked dot is laid out at that same size.
        Drawable dotDrawable = getContext().getResources().getDrawable(checkedDrawable);
        dotWith = dotDrawable.getIntrinsicWidth();
        dotHeight = dotDrawable.getIntrinsicHeight();
        dotLeftMargin = deviation;
        doBottomMargin = margin;
    }

    /**
     * Builds one dot per item, with dot 0 checked and the rest unchecked. The left margin is added
     * only after the first dot, so a row of n dots has n-1 gaps.
     */
    protected void addDotToGroup() {
        dotgroup.removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            LinearLayout.LayoutParams dotLayout = new LinearLayout.LayoutParams(dotWith, dotHeight);
            if (i > 0) {
                dotLayout.leftMargin = dotLeftMargin;
            }
            dotLayout.bottomMargin = doBottomMargin;
            View dotView = new View(getContext());
            if (i == 0) {
                dotView.setBackgroundResource(checkedDrawable);
            } else {
                dotView.setBackgroundResource(uncheckDrawable);
            }
            dotgroup.addView(dotView, dotLayout);
        }
        // With zero or one item there is nothing to page through, so the row is hidden; INVISIBLE,
        // unlike GONE, keeps its size in the layout.
        if (dotgroup.getChildCount() <= 1) {
            dotgroup.setVisibility(View.INVISIBLE);
        } else {
            dotgroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs a dot to exist at both lastPos and mIndex, so addDotToGroup must have run for a list
     * that covers both indices.
     */
    private void setDot() {
        View lastDot = dotgroup.getChildAt(lastPos);
        lastDot.setBackgroundResource(uncheckDrawable);
        View curDot = dotgroup.getChildAt(mIndex);
        curDot.setBackgroundResource(checkedDrawable);
        lastPos = this.mIndex;
    }

    public void scrollToPosition(int pos) {
        // Ignores out-of-range positions and lists with fewer than two items. The jump is not
        // animated, so mIndex and the dot are set directly here.
        if (pos < mDatas.size() && pos >= 0 && mDatas.size() > 1) {
            mScanView.scrollToPosition(pos);
            mIndex = pos;
            setDot();
        }
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
    }

    public void stopVideo() {
        // Pauses only when the current page is a video page that is laid out; an image page or a
        // null holder does nothing.
        RecyclerView.ViewHolder holder = mScanView.findViewHolderForAdapterPosition(mIndex);
        if(holder instanceof RecyclerAdapter.VideoViewHolder){
            ((RecyclerAdapter.VideoViewHolder)holder).lvVideoView.Pause();
        }
    }

    /**
     * Returns the last settled page, not a page partway through a swipe.
     */
    public int getCurPosition() {
        return mIndex;
    }

    public interface OnPageClickListener {
        void onClickItem(int pos);
    }

    /**
     * Only smoothScrollToPosition uses MILLISECONDS_PER_INCH; each call builds a new
     * LinearSmoothScroller that reads the speed at that moment.
     */
    class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
        private Context contxt;
        private float MILLISECONDS_PER_INCH = 0.03f;  //设置滑动速度

        public ScrollSpeedLinearLayoutManger(Context context) {
            super(context);
            this.contxt = context;
        }


        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            return ScrollSpeedLinearLayoutManger.this
                                    .computeScrollVectorForPosition(targetPosition);
                        }

                        //This returns the milliseconds it takes to scroll one pixel.
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // Dividing by density turns the field into ms per pixel. With
                            // setSpeedSlow on a density-3 screen the field is 0.45, which gives
                            // 0.15 ms per pixel, so a 1080 px page takes about 162 ms.
                            return MILLISECONDS_PER_INCH / displayMetrics.density;
                            //返回滑动一个pixel需要多少毫秒
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }

        public void setSpeedSlow() {
            // Scaling by density cancels the division in calculateSpeedPerPixel, so the speed is
            // 0.15 ms per pixel at any density when both read the same display metrics;
            // setSpeedFast gives 0.03.
            MILLISECONDS_PER_INCH = contxt.getResources().getDisplayMetrics().density * 0.15f;
        }

        public void setSpeedFast() {
            MILLISECONDS_PER_INCH = contxt.getResources().getDisplayMetrics().density * 0.03f;
        }
    }

    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type codes: getItemViewType maps MediaData.type 2 to VIDEO_ITEM and every other
         * type to IMAGE_ITEM.
         */
        final int IMAGE_ITEM = 1;
        final int VIDEO_ITEM = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == IMAGE_ITEM){
                ImageView imgView = new ImageView(getContext());
                imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new ImageViewHolder(imgView);
            }else{
                // Inflated without a parent, so the root's layout params from XML are dropped and
                // full-page params are set by hand.
                View v = mInflater.inflate(R.layout.mine_viewpager_item, null);
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new VideoViewHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final MediaData data = mDatas.get(position);
            if(holder.getItemViewType() == VIDEO_ITEM){//video
                final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // The view is tagged with the URL before the asynchronous load, which lets the
                // callback below drop a result that arrives after the holder was rebound to
                // another item.
                videoViewHolder.ivGSImg.setTag(data.photo_url);
                Glide.with(getContext())
                        .asBitmap()
                        .load(data.photo_url)
                        .transition(BitmapTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                if (!TextUtils.equals(data.photo_url, (String) videoViewHolder.ivGSImg.getTag())) {
                                    return;
                                }
                                // A mutable ARGB_8888 copy is passed to ImageProcessJni.fakeGlass
                                // instead of the bitmap Glide delivered.
                                Bitmap bitmap = ImageProcessJni.fakeGlass(resource.copy(Bitmap.Config.ARGB_8888,true),0);
                                videoViewHolder.ivGSImg.setImageBitmap(bitmap);
                            }
                        });
                // Sizes the video view from the item's own width and height; the cast requires
                // lvVideoView's parent in mine_viewpager_item to be a RelativeLayout.
                RectWH wh = calculateWH(data.width,data.height);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoViewHolder.lvVideoView.getLayoutParams();
                param.width = wh.width;
                param.height = wh.height;
                videoViewHolder.lvVideoView.setLayoutParams(param);
                // raw_photo_url supplies the first frame when it is not empty; otherwise photo_url
                // does.
                videoViewHolder.lvVideoView.setFirstFrame(TextUtils.isEmpty(data.raw_photo_url)?data.photo_url:data.raw_photo_url);
                videoViewHolder.lvVideoView.setPath(data.video_url);
                // Tapping a video page calls addTextureView and never notifies
                // mOnPageClickListener.
                videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoViewHolder.lvVideoView.addTextureView();
                    }
                });
            }else{//imageView
                final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                Glide.with(getContext())
                        .asBitmap()
                        .load(data.photo_url)
                        .transition(BitmapTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageViewHolder.imgView);
                imageViewHolder.imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//点击普通图的回调
                        if (mOnPageClickListener != null) {
                            // position is the value captured at bind time; setImageUrl rebinds
                            // every page through notifyDataSetChanged.
                            mOnPageClickListener.onClickItem(position);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
        @Override
        public int getItemViewType(int position) {
            if(mDatas.get(position).type == 2){
                return VIDEO_ITEM;
            }
            return IMAGE_ITEM;
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView imgView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imgView = (ImageView) itemView;
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            ImageView ivGSImg;
            ListVideoView lvVideoView;
            public VideoViewHolder(View itemView) {
                super(itemView);
                ivGSImg = (ImageView) itemView.findViewById(R.id.ivGSImg);
                lvVideoView = (ListVideoView) itemView.findViewById(R.id.lvVideoView);
            }
        }
    }

    /**
     * Portrait items (taller than wide) get a height of 4/3 of Utils.sScreenW plus 5, and a width
     * from the aspect ratio plus 5. All other items, square ones included, span Utils.sScreenW
     * with a height taken from the ratio. With sScreenW at 1080, a 720x1280 item gives 817 wide by
     * 1445 high, and a 1280x720 item gives 1080 by 607.
     */
    public RectWH calculateWH(int mWidth,int mHeight){
        RectWH wh = new RectWH();
        float p = mHeight * 1.0f / mWidth;
        if(mHeight > mWidth){//纵向
            wh.height = (int)(Utils.sScreenW * 4 / 3.0f) + 5;
            wh.width = (int) (wh.height / p) + 5;
        }else{
            wh.width = Utils.sScreenW;
            wh.height = (int) (wh.width * p);
        }
        return wh;
    }
}
