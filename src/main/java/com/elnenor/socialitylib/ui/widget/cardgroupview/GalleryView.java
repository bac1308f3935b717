/*
 * Shows a vertical, snapping pager of media items (images, videos and voice clips) that fill the
 * view, with a column of indicator dots at the top right. setImageUrl loads the list into mDatas,
 * rebuilds the dots and sends mIndex, lastPos and the scroll back to the first item; the adapter
 * then picks a holder kind for each item. mIndex is the shared current position: the scroll
 * listener updates it when scrolling goes idle, and the snap callback, scrollToPostion, startVideo
 * and stopVideo all act on the holder at that index. Touch events from the inner list are relayed
 * to an outside OnBaseTouchListener, and page changes are reported through OnAvatarScrollListener.
 */
package com.elnenor.socialitylib.ui.widget.cardgroupview;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.chat.downloadgifts.DownloadUtil;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.ui.widget.MatchWavePlayView;
import com.elnenor.socialitylib.ui.widget.RoundedImageView;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

public class GalleryView extends RelativeLayout {
    /**
     * Outside receiver of the relayed touch callbacks; while it is null, relayed events are
     * dropped.
     */
    OnBaseTouchListener listener;
    MatchRecyclerView mScanView;
    RecyclerViewChangeHelper mSnapHelper;
    ArrayList<MediaData> mDatas = new ArrayList<>();
    LayoutInflater mInflater;
    /**
     * Adapter position of the current page; the dots, media start and stop, and listener callbacks
     * all read it.
     */
    int mIndex = 0;
    RecyclerAdapter mAdapter;

    LinearLayout dotgroup;
    ScrollSpeedLinearLayoutManger mManager;
    /**
     * Index of the dot currently drawn as checked, so updateDot can uncheck it before checking the
     * new one.
     */
    int lastPos = 0;
    /**
     * Target size handed to Glide and to the video view; it is computed in setImageUrl, so it
     * stays 0 until data is first set.
     */
    int parentWidth = 0;
    int parentHeight = 0;
    /**
     * True while the list moves vertically; it is cleared when scrolling goes idle or when the
     * snap callback fires.
     */
    boolean isScroll = false;
    /**
     * When true, the first video bound after setImageUrl is not given its texture automatically.
     */
    boolean isWait = false;
    /**
     * Set by the one-argument setImageUrl and consumed by the first video holder bound afterwards,
     * whatever its position, so only that one is prepared during binding.
     */
    boolean isFirstCreate = false;

    public GalleryView(Context context) {
        super(context);
        init();
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        mInflater = LayoutInflater.from(getContext());
        setBackgroundColor(0xfff0f0f0);
        mScanView = new MatchRecyclerView(getContext());
        mManager = new ScrollSpeedLinearLayoutManger(getContext());
        // The slow speed is set before the manager is used; see setSpeedSlow for the resulting
        // milliseconds per pixel.
        mManager.setSpeedSlow();
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        mScanView.setLayoutManager(mManager);
        // The snap helper is attached after the layout manager is set, and its select callback is
        // wired in initListener.
        mSnapHelper = new RecyclerViewChangeHelper();
        mSnapHelper.attachToRecyclerView(mScanView);
        mAdapter = new RecyclerAdapter();
        mScanView.setAdapter(mAdapter);

        LayoutParams parm = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mScanView, parm);

        // The dots sit at the top right over the list because they are added to the RelativeLayout
        // after it.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.topMargin = Utils.getRealPixel(20);
        params.rightMargin = Utils.getRealPixel(17);
        dotgroup = new LinearLayout(getContext());
        dotgroup.setOrientation(LinearLayout.VERTICAL);
        addView(dotgroup, params);


        initListener();
    }

    private void initListener() {
        mScanView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once motion stops, the first visible item becomes the current page.
                    mIndex = mManager.findFirstVisibleItemPosition();
                    isScroll = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy != 0) {
                    isScroll = true;
                }
                // The item checked here is the one at the old mIndex, which only changes when
                // scrolling goes idle, so this measures the page being scrolled away from.
                Rect rect = new Rect();

                RecyclerView.ViewHolder viewHolder = mScanView.findViewHolderForAdapterPosition(mIndex);
                if (viewHolder instanceof RecyclerAdapter.VideoViewHolder) {
                    MatchVideoView videoView = ((RecyclerAdapter.VideoViewHolder) viewHolder).videoView;
                    videoView.getLocalVisibleRect(rect);
                    // Video pauses once less than a third of it is visible: for a 900 px tall
                    // view, a visible height of 299 px pauses it and 300 does not.
                    if (rect.height() < videoView.getHeight() / 3f) {
                        videoView.Pause();
                    }
                }else if (viewHolder instanceof RecyclerAdapter.VoiceViewHolder) {
                    MatchWavePlayView mwPlayView = ((RecyclerAdapter.VoiceViewHolder) viewHolder).mwPlayView;
                    mwPlayView.getLocalVisibleRect(rect);
                    // Voice uses a stricter limit of two thirds: for a 900 px view, anything under
                    // 600 px visible stops it.
                    if (rect.height() < mwPlayView.getHeight()*2 / 3f) {
                        mwPlayView.stop();
                    }
                }

            }
        });

        mSnapHelper.setOnSelectListener(new RecyclerViewChangeHelper.OnSelectListener() {
            @Override
            public void OnSmoothSelected() {
                // Runs when the snap helper reports a selection: it marks scrolling done, moves
                // the checked dot to mIndex and notifies the outside listener; for a video page it
                // also attaches the texture and lays it out at the page size.
                isScroll = false;
                updateDot();

                if (scrollListener != null) {
                    scrollListener.OnScroll(mIndex);
                }
                RecyclerView.ViewHolder viewHolder = mScanView.findViewHolderForAdapterPosition(mIndex);
                if (viewHolder instanceof RecyclerAdapter.VideoViewHolder) {
                    MatchVideoView videoView = ((RecyclerAdapter.VideoViewHolder) viewHolder).videoView;
                    videoView.addTextureView();
                    videoView.resetTextureLayout(mDatas.get(mIndex), parentWidth, parentHeight);
                }
            }
        });

        // Each callback reads listener at call time, so the outside listener can be set or
        // replaced after init.
        mScanView.setOnBaseTouchListener(new OnBaseTouchListener() {
            @Override
            public void onDown(MotionEvent event) {
                if (listener != null) {
                    listener.onDown(event);
                }
            }

            @Override
            public void onMove(float x) {
                if (listener != null) {
                    listener.onMove(x);
                }
            }

            @Override
            public void onUp(MotionEvent event, boolean isclick) {
                if (listener != null) {
                    listener.onUp(event, isclick);
                }
            }
        });
    }

    public boolean getIsScroll() {
        return isScroll;
    }

    /**
     * isFirstCreate is set after the reload; binding runs on a later layout pass, so the first
     * video bound still sees the flag.
     */
    public void setImageUrl(ArrayList<MediaData> arrayList) {
        setImageUrl(arrayList, false);
        isFirstCreate = true;
    }

    /**
     * The data counts as already loaded when the sizes match and the first items share a
     * photo_url. In that case only mIndex is reset to 0 and isWait cleared; the list, dots and
     * scroll position are not rebuilt. An empty mDatas always gives false.
     */
    public boolean isDataPrepare(ArrayList<MediaData> arrayList) {
        if (mDatas != null && mDatas.size() > 0 && arrayList != null && arrayList.size() == mDatas.size() && mDatas.get(0).photo_url.equals(arrayList.get(0).photo_url)) {
            mIndex = 0;
            isWait = false;
            return true;
        } else {
            return false;
        }
    }

    public void setImageUrl(ArrayList<MediaData> arrayList, boolean isWait) {
        // Page size is the screen width less 24 scaled px on each side, and the screen height less
        // the status bar and two fixed scaled margins of 96 and 26.
        parentWidth = Utils.sScreenW - Utils.getRealPixel(24) * 2;
        parentHeight = Utils.sScreenH - StatusBarUtil.getStatusBarHeight(getContext())
                - Utils.getRealPixel(96) - Utils.getRealPixel(26);
        this.isWait = isWait;
        // mIndex and lastPos both return to 0 to match the dots rebuilt below, where dot 0 starts
        // checked.
        mIndex = 0;
        lastPos = 0;
        mDatas.clear();
        mDatas.addAll(arrayList);
        addDotToGroup();
        mAdapter.notifyDataSetChanged();
        // Jumps back to the first page without animation.
        mScanView.scrollToPosition(0);
    }

    public void setDotVisible(boolean isshow) {
        if (isshow) {
            dotgroup.setVisibility(VISIBLE);
        } else {
            dotgroup.setVisibility(GONE);
        }
    }

    /**
     * Builds one dot per item with the first one checked. With zero or one item the column becomes
     * invisible, otherwise visible, which replaces any earlier setDotVisible choice.
     */
    private void addDotToGroup() {
        dotgroup.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dotgroup.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.meet_banner_dot_check);
            } else {
                imageView.setBackgroundResource(R.drawable.meet_banner_dot_uncheck);
            }
            dotgroup.addView(imageView, params);
        }

        if (dotgroup.getChildCount() <= 1) {
            dotgroup.setVisibility(INVISIBLE);
        } else {
            dotgroup.setVisibility(VISIBLE);
        }
    }

    public void setOnBaseTouchListener(OnBaseTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Unchecks the dot at lastPos and checks the one at mIndex; both must be below the dot count,
     * which equals mDatas.size() after setImageUrl.
     */
    private void updateDot() {
        if (dotgroup != null && dotgroup.getChildCount() > 0) {
            dotgroup.getChildAt(lastPos).setBackgroundResource(R.drawable.meet_banner_dot_uncheck);
            dotgroup.getChildAt(mIndex).setBackgroundResource(R.drawable.meet_banner_dot_check);
            lastPos = mIndex;
        }
    }

    /**
     * Jumps to index without animation, reports it to the avatar listener and moves the checked
     * dot; index must be a valid item position for updateDot.
     */
    public void scrollToPostion(int index) {
        mIndex = index;
        if (scrollListener != null) {
            scrollListener.OnScroll(mIndex);
        }
        updateDot();
        mScanView.scrollToPosition(mIndex);
    }

    /**
     * Acts only if the holder for mIndex is currently laid out; otherwise the lookup finds no
     * holder and nothing happens. A video is paused and a voice clip is stopped.
     */
    public void stopVideo() {
        RecyclerView.ViewHolder viewHolder = mScanView.findViewHolderForAdapterPosition(mIndex);
        if (viewHolder instanceof RecyclerAdapter.VideoViewHolder) {
            ((RecyclerAdapter.VideoViewHolder) viewHolder).videoView.Pause();
        }else if (viewHolder instanceof RecyclerAdapter.VoiceViewHolder) {
            ((RecyclerAdapter.VoiceViewHolder) viewHolder).mwPlayView.stop();
        }
    }

    /**
     * Reattaches the texture of a video page at mIndex and lays it out at the page size; voice and
     * image pages are left unchanged.
     */
    public void startVideo() {
        RecyclerView.ViewHolder viewHolder = mScanView.findViewHolderForAdapterPosition(mIndex);
        if (viewHolder instanceof RecyclerAdapter.VideoViewHolder) {
            MatchVideoView videoView = ((RecyclerAdapter.VideoViewHolder) viewHolder).videoView;
            videoView.addTextureView();
            videoView.resetTextureLayout(mDatas.get(mIndex), parentWidth, parentHeight);
        }
    }

    /**
     * Maps each MediaData to one of three holder kinds and binds it; the view-type ints are local
     * to this adapter.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final int IMAGE_ITEM = 1;
        final int VIDEO_ITEM = 2;
        final int VOICE_ITEM = 3;

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView imgView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                imgView = (ImageView) itemView;
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            MatchVideoView videoView;

            public VideoViewHolder(View itemView) {
                super(itemView);
                videoView = (MatchVideoView) itemView;
            }
        }
        public class VoiceViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView riv_avatar;
            MatchWavePlayView mwPlayView;

            public VoiceViewHolder(View itemView) {
                super(itemView);
                riv_avatar = (RoundedImageView) itemView.findViewById(R.id.riv_avatar);
                mwPlayView = (MatchWavePlayView) itemView.findViewById(R.id.mwPlayView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == IMAGE_ITEM) {
                ImageView view = new ImageView(getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new ImageViewHolder(view);
            } else if (viewType == VIDEO_ITEM) {
                MatchVideoView view = new MatchVideoView(getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new VideoViewHolder(view);
            } else {
                // Voice items inflate a layout expected to contain riv_avatar and mwPlayView, with
                // a RelativeLayout at its root.
                RelativeLayout itemView = (RelativeLayout) mInflater.inflate(R.layout.voice_item, null);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new VoiceViewHolder(itemView);
            }


        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MediaData data = mDatas.get(position);
            if (holder.getItemViewType() == VIDEO_ITEM) {
                VideoViewHolder viewHolder = (VideoViewHolder) holder;
                viewHolder.videoView.setVisibility(VISIBLE);
                viewHolder.videoView.setData(data, parentWidth, parentHeight);
                // During binding, only the first video bound after a one-argument setImageUrl gets
                // its texture, and only when isWait is false; later video pages wait for the snap
                // callback or startVideo.
                if (isFirstCreate && !isWait) {
                    isFirstCreate = false;
                    viewHolder.videoView.addTextureView();
                    viewHolder.videoView.resetTextureLayout(data, parentWidth, parentHeight);
                }
            } else if (holder.getItemViewType() == IMAGE_ITEM) {
                ImageViewHolder viewHolder = (ImageViewHolder) holder;
                // Clears the recycled view's old picture so it does not show while Glide loads the
                // new one.
                viewHolder.imgView.setImageBitmap(null);
                Glide.with(getContext()).load(data.photo_url).transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .override(parentWidth, parentHeight)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.imgView);
            }else if (holder.getItemViewType() == VOICE_ITEM) {
            final VoiceViewHolder viewHolder = (VoiceViewHolder) holder;
                // The avatar always comes from the first item's photo_url, loaded at 110 scaled px
                // square, not from the bound item.
                Glide.with(getContext())
                        .asBitmap()
                        .load(mDatas.get(0).photo_url)
                        .centerCrop()
                        .override(Utils.getRealPixel(110), Utils.getRealPixel(110))
                        .transition(BitmapTransitionOptions.withCrossFade())
                        .into(viewHolder.riv_avatar);
                // Downloads the clip as m4a into Constant.PATH_USER_RECORD; the result can arrive
                // after the holder has been recycled.
                DownloadUtil.get().downloadFile(data.video_url, Constant.PATH_USER_RECORD, "m4a",
                        new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(String path) {
                                File file = new File(path);
                                int pos = viewHolder.getAdapterPosition();
                                // The audio is set only if the file exists and the holder still
                                // shows this same MediaData object; if the holder was rebound to
                                // another item meanwhile, the path is dropped.
                                if (file.exists() && pos != RecyclerView.NO_POSITION
                                        && pos < mDatas.size() && mDatas.get(pos) == data) {
                                    viewHolder.mwPlayView.setAudioPath(path);
                                }
                            }

                            @Override
                            public void onDownloadFailed(Exception e) {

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
            // type 2 is video, type 3 is voice, and every other value is shown as an image.
            if (mDatas.get(position).type == 2) {
                return VIDEO_ITEM;
            } else if (mDatas.get(position).type == 3) {
                return VOICE_ITEM;
            }
            return IMAGE_ITEM;
        }
    }

    /**
     * Receives the page index after a snap or scrollToPostion; may be null.
     */
    OnAvatarScrollListener scrollListener;

    public void setOnAvatarScrollListener(OnAvatarScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface OnAvatarScrollListener {
        void OnScroll(int index);
    }

    /**
     * Layout manager whose smoothScrollToPosition runs at a fixed per-pixel speed set by the two
     * speed methods.
     */
    class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

        private float MILLISECONDS_PER_INCH = 0.03f;
        private Context contxt;

        public ScrollSpeedLinearLayoutManger(Context context) {
            super(context);
            contxt = context;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           final int position) {

            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            return ScrollSpeedLinearLayoutManger.this
                                    .computeScrollVectorForPosition(targetPosition);
                        }

                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // MILLISECONDS_PER_INCH holds density times a factor, so dividing by
                            // density leaves the factor: after setSpeedSlow at density 3, 0.45 / 3
                            // gives 0.15 ms per pixel, so 1000 px take about 150 ms. Before either
                            // setter runs, the result is 0.03 divided by density.
                            return MILLISECONDS_PER_INCH / displayMetrics.density;
                            //返回滑动一个pixel需要多少毫秒
                        }


                    };

            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);

        }

        /**
         * Five times slower than setSpeedFast once density cancels out: 0.15 against 0.03 ms per
         * pixel.
         */
        public void setSpeedSlow() {
            //用density去乘
            MILLISECONDS_PER_INCH = contxt.getResources().getDisplayMetrics().density * 0.15f;
        }

        public void setSpeedFast(){
            MILLISECONDS_PER_INCH = contxt.getResources().getDisplayMetrics().density * 0.03f;
        }
    }

}
