/*
 * Hosts a video feed. It inflates a layout holding a blurred backdrop, an AlivcVideoListView, a
 * deleted-item view and a back button. Paging, lifecycle and load-state calls pass straight
 * through to the list view. Data lists are copied before the list view sees them, and on every
 * refresh the first item's cover image becomes the backdrop. Refresh and load-more events from the
 * list view reach whoever set the outer listener, and the back button finishes the hosting
 * Activity.
 */
package com.velrivex.common.vidstream.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.Analytics;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.vidstream.video.videolist.AlivcVideoListView;
import com.velrivex.common.vidstream.video.videolist.VideoListAdapter;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ShareCardRenderer;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlivcVideoPlayView extends FrameLayout {
    private static final String TAG = "AlivcVideoPlayView";

    private Context mContext;
    private VideoListAdapter mVideoAdapter;
    private AlivcVideoListView mVideoListView;
    private AlivcVideoListView.OnRefreshDataListener onRefreshDataListener;
    private ImageView mBlurImageView;
    private View mDeletedView;
    private ImageView mBackImageView;


    // constructor
    public AlivcVideoPlayView(@NonNull Context context) {
        this(context, null);
    }

    public AlivcVideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlivcVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // With attachToRoot true, inflate returns this FrameLayout itself, so the lookups below
        // find the inflated children.
        View view = LayoutInflater.from(mContext).inflate(LayoutRes.view_video_play, this, true);
        mBlurImageView = view.findViewById(ViewIds.blur_image_view);

        mVideoListView = view.findViewById(ViewIds.video_list_view);
        mVideoAdapter = new VideoListAdapter(mContext);
        mVideoListView.setAdapter(mVideoAdapter);
        mVideoListView.setPlayerCount(2);
        // This inner listener is registered once and reads the onRefreshDataListener field at
        // event time. So setOnRefreshDataListener may be called before or after init, and events
        // are dropped while that field is null.
        mVideoListView.setOnRefreshDataListener(new AlivcVideoListView.OnRefreshDataListener() {
            @Override
            public void onLoadMore() {
                if (onRefreshDataListener != null) {
                    onRefreshDataListener.onLoadMore();
                }

            }

            @Override
            public void onRefresh() {
                if (onRefreshDataListener != null) {
                    onRefreshDataListener.onRefresh();
                }
            }
        });
        mDeletedView = view.findViewById(ViewIds.deleted_view);
        mBackImageView = view.findViewById(ViewIds.back_image_view);
        // The status bar height is used as the top margin, placing the back button just below the
        // status bar. FrameLayout.LayoutParams without a gravity put it at the top-start corner.
        int statusHeight = StatusBarUtils.getStatusBarHeight(mContext);
        LayoutParams layoutParams = new LayoutParams(CommonUtils.scaleByDensity(86),
                CommonUtils.scaleByDensity(88));
        layoutParams.topMargin = statusHeight;
        mBackImageView.setLayoutParams(layoutParams);
        mBackImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished, and the analytics event is sent only
                // then. After onDestroy clears mContext this check fails and the click does
                // nothing.
                if (mContext instanceof Activity) {
                    Analytics.startPageById(getContext(), StringRes2.视频信息流_视频信息流页面_点击返回);
                    Activity videoListActivity = (Activity) mContext;
                    videoListActivity.finish();
                }
            }
        });

    }


    /**
     * The list view gets a new list of its own, so later changes to the caller's list, such as
     * clearing it, don't reach it.
     */
    public void addMoreData(List<ArticleDetailInfo> videoInfoList) {
        List<ArticleDetailInfo> list = new ArrayList<>();
        list.addAll(videoInfoList);
        mVideoListView.addMoreData(list);
    }

    public Map<String, Integer> getVisitCountMap() {
        return mVideoListView.getVisitCountMap();
    }


    public void loadFailure() {
        mVideoListView.loadFailure();
    }

    /**
     * Only the context reference is dropped here; the list view is left as it is.
     */
    public void onDestroy() {
        mContext = null;
    }

    /**
     * onPause and onResume toggle the list view's background flag, so the host must forward its
     * own lifecycle to them.
     */
    public void onPause() {
        mVideoListView.setOnBackground(true);
    }

    public void onResume() {
        mVideoListView.setOnBackground(false);
    }

    public void onStart() {

    }

    /**
     * Delegates unchanged to refreshVideoList.
     */
    public void refreshVideoCache(List<ArticleDetailInfo> infoList) {
        refreshVideoList(infoList);
    }

    /**
     * The first element's cover drives the backdrop, so infoList must hold at least one item. The
     * backdrop is set in the load callback, while the list data below is replaced without waiting
     * for that load.
     */
    public void refreshVideoList(List<ArticleDetailInfo> infoList) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.with(mContext);
        requestBuilder.load2(infoList.get(0).cover_img_url);
        requestBuilder.asBitmap2();
        requestBuilder.into(new SimpleImageCallback<Bitmap>() {
            @Override
            public void onResourceReady(@androidx.annotation.NonNull Bitmap resource) {
                // The loaded bitmap goes through applyFakeGlass with the arguments shown, and the
                // result becomes the backdrop's background drawable.
                mBlurImageView.setBackground(new BitmapDrawable(getResources(), ShareCardRenderer.applyFakeGlass(resource, 10, 0xbf000000)));
            }
        });
        List<ArticleDetailInfo> list = new ArrayList<>();
        list.addAll(infoList);
        mVideoListView.refreshData(list);
    }

    public void setContinuePostion(boolean isContinuePlay) {
        mVideoListView.setContinuePostion(isContinuePlay);
    }

    public void setHasMore(boolean hasMore) {
        mVideoListView.setHasMore(hasMore);
    }

    public void setLoadResult(String loadResult) {
        mVideoListView.setLoadResult(loadResult);
    }

    public void setOnRefreshDataListener(AlivcVideoListView.OnRefreshDataListener refreshDataListener) {
        onRefreshDataListener = refreshDataListener;
    }

    /**
     * GONE rather than INVISIBLE takes the list out of layout entirely, leaving the deleted view,
     * the back button and the backdrop.
     */
    public void showErrorView() {
        mDeletedView.setVisibility(View.VISIBLE);
        mBackImageView.setVisibility(View.VISIBLE);
        mVideoListView.setVisibility(View.GONE);
    }


}
