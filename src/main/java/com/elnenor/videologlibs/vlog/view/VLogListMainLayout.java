/*
 * Full-screen list page: a black frame holding a content RelativeLayout that stacks the loading
 * view, the padded recycler list, a top bar with a back button, an error panel, and a bottom bar
 * with video and edit buttons. The constructor creates the video helper and the listeners before
 * the views, because initViews wires those listeners into the children. Button clicks, item clicks
 * and load events go out through one VLogListUICallback set by the host. Scroll and fling events
 * feed both the top-bar slide and the video helper. The host drives the lifecycle through onPause,
 * onResume and onDestroy.
 */
package com.elnenor.videologlibs.vlog.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.SafeClickListener;

import com.elnenor.communityplayer.CommunityListVideoHelper;
import com.elnenor.communityplayer.myinterface.AbstractBaseViewHolder;
import com.elnenor.videologlibs.config.AppConfig;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.view.VLogLoadView;
import com.elnenor.videologlibs.vlog.adapter.VLogListAdapter;
import com.elnenor.videologlibs.vlog.view.vlogplayer.FabVisibilityAnimator;
import com.elnenor.videologlibs.vlog.view.xrecyclerview.CyRecyclerView;
import com.elnenor.videologlibs.widget.BackView;
import com.elnenor.videologlibs.widget.LoadingDialog;

import vlog.res.ids.AnimIds;
import vlog.res.ids.DrawableIds;
import vlog.res.ids.StringIds;

@SuppressLint("ViewConstructor")
public class VLogListMainLayout extends FrameLayout {

    private RelativeLayout contentLayout;
    private RelativeLayout topBar;
    private BackView backView;
    public CyRecyclerView recyclerView;
    public VLogListAdapter adapter;
    private VLogListHeader header;
    private VLogListFooter footer;
    private VLogLoadView loadView;
    private ErrorView errorView;
    private VLogIconGotoVideo gotoVideoView;
    private VLogIconGotoEdit gotoEditView;
    private LoadingDialog dialog;
    private SafeClickListener clickListener;
    private RecyclerView.OnScrollListener scrollListener;
    private RecyclerView.OnFlingListener flingListener;
    private FrameLayout.LayoutParams frameParams;
    private RelativeLayout.LayoutParams contentParams;
    private VLogListAdapter.ItemCallback adapterCallback;
    /**
     * Records the state the bar was last asked to take, not what is currently drawn. It starts
     * true because the bar is shown at creation.
     */
    private boolean topBarVisible = true;
    /**
     * Set while a slide runs. animateTopBar ignores requests until onAnimationEnd clears it, so a
     * request that arrives mid-slide is dropped, not queued.
     */
    private boolean animating;
    private Context context;
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the animation and the flag lets the next scroll event start a new slide.
            topBar.clearAnimation();
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private VLogListUICallback uiCallback;
    /**
     * onDestroy and onResume also hold this as a CommunityListVideoHelper, so
     * FabVisibilityAnimator is a subtype of it.
     */
    public FabVisibilityAnimator videoHelper;

    public VLogListMainLayout(@NonNull Context context) {
        super(context);
        this.context = context;
        videoHelper = new FabVisibilityAnimator(getContext());
        initListeners();
        initViews();
    }

    /**
     * Compares the requested state with the recorded one and animates only on a change, so steady
     * scrolling in one direction starts a single slide. Example: scrolling down gives dy 12, the
     * request is false, the bar was visible, so it slides out. Further positive dy values do
     * nothing until the direction reverses.
     */
    private void animateTopBar(boolean topBarVisible) {
        if (!animating) {
            if (topBarVisible && !this.topBarVisible) {
                this.animating = true;
                this.topBarVisible = true;
                Animation anim = AnimationUtils.loadAnimation(context, AnimIds.slide_in_top);
                anim.setAnimationListener(animationListener);
                topBar.setVisibility(View.VISIBLE);
                topBar.startAnimation(anim);
            } else if (!topBarVisible && this.topBarVisible) {
                this.animating = true;
                this.topBarVisible = false;
                Animation anim = AnimationUtils.loadAnimation(context, AnimIds.slide_out_top);
                anim.setAnimationListener(animationListener);
                topBar.setVisibility(View.GONE);
                topBar.startAnimation(anim);
            }
        }
    }

    /**
     * dialog is nulled in onDestroy, so after that this call and showDialog do nothing.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void hideLoading() {
        if (loadView != null) {
            loadView.hideLoading();
        }
    }

    private void initListeners() {
        // Registered through setOnTouchListener on the three buttons, and it routes each event by
        // comparing the view with the stored button references.
        clickListener = new SafeClickListener() {
            private long lastClickTime;

            @Override
            public void onViewClick(View view) {
                // Ignore clicks within one second of the previous one
                if (lastClickTime > 0L) {
                    if (System.currentTimeMillis() - lastClickTime < 1000L) {
                        return;
                    }
                }
                lastClickTime = System.currentTimeMillis();
                // Each branch does nothing when no UI callback has been set.
                if (view == backView) {
                    if (uiCallback != null) {
                        uiCallback.onBackClick();
                    }
                } else if (view == gotoVideoView) {
                    if (uiCallback != null) {
                        uiCallback.onTakeVideoClick();
                    }
                } else if (view == gotoEditView) {
                    if (uiCallback != null) {
                        uiCallback.onEditClick();
                    }
                }
            }
        };
        adapterCallback = new VLogListAdapter.ItemCallback() {
            @Override
            public void onVideoClick(AbstractBaseViewHolder baseViewHolder) {
                VlogStatMgr.getInstance().onClick(getContext(), 82);
                FabVisibilityAnimator helper = videoHelper;
                if (helper != null) {
                    helper.handleVideoClick(baseViewHolder);
                }
            }

            @Override
            public void onItemClick(String widgetId, int widgetType) {
                if (uiCallback != null) {
                    uiCallback.onVideoItemClick(widgetId, widgetType);
                }
            }

            @Override
            public void onError() {
                // Shows a fixed short toast when the adapter reports an error.
                Toast.makeText(getContext(), "\u7f51\u7edc\u5f02\u5e38\uff0c\u89c6\u9891\u64ad\u653e\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        };
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                FabVisibilityAnimator helper = videoHelper;
                if (helper != null) {
                    helper.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy <= 0 means no movement or scrolling toward the top, which asks for the bar.
                // dy > 0 asks to hide it.
                animateTopBar(dy <= 0);
                FabVisibilityAnimator helper = videoHelper;
                if (helper != null) {
                    helper.onScrolled(recyclerView);
                }
            }
        };
        flingListener = new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                FabVisibilityAnimator helper = videoHelper;
                if (helper != null) {
                    helper.onFling(velocityY);
                }
                // Returning false leaves normal fling handling to the RecyclerView, so the helper
                // only observes the vertical velocity.
                return false;
            }
        };
    }

    /**
     * Always false, so a back press is never reported as consumed here.
     */
    public boolean isBackHandled() {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        setBackgroundColor(Color.BLACK);
        contentLayout = new RelativeLayout(getContext());
        frameParams = new FrameLayout.LayoutParams(-1, -1);
        // With a translucent status bar, the content starts below it by the status bar height.
        if (ScreenUtils.hasTranslucentStatusBar) {
            frameParams.topMargin = ScreenUtils.getStatusBarHeight(getContext());
        }
        addView(contentLayout, frameParams);
        RelativeLayout backLayout = new RelativeLayout(getContext());
        backView = new BackView(getContext());
        backView.setOnTouchListener(clickListener);
        contentParams = new RelativeLayout.LayoutParams(-2, -2);
        contentParams.leftMargin = ScreenUtils.getRealPixel(30);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backLayout.addView(backView, contentParams);
        recyclerView = new CyRecyclerView(getContext());
        // The list starts hidden while the loading view shows. showError hides the loading view
        // but does not show the list.
        recyclerView.setVisibility(View.GONE);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnFlingListener(flingListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new VLogListAdapter();
        adapter.setItemCallback(adapterCallback);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        header = new VLogListHeader(getContext());
        recyclerView.setHeaderView(header, true);
        footer = new VLogListFooter(getContext());
        recyclerView.setFooterView(footer, true);
        loadView = new VLogLoadView(getContext(), AppConfig.getAppId());
        loadView.showLoading();
        contentParams = new RelativeLayout.LayoutParams(-1, -1);
        contentLayout.addView(loadView, contentParams);
        contentParams = new RelativeLayout.LayoutParams(-1, -1);
        // Top and bottom padding match the top bar height getRealPixel(88) and the bottom bar
        // height getRealPixel(162). With clipToPadding off, rows scroll under both bars, and the
        // first and last rows can still come fully into view.
        recyclerView.setPadding(0, ScreenUtils.getRealPixel(88), 0, ScreenUtils.getRealPixel(162));
        recyclerView.setClipToPadding(false);
        contentLayout.addView(recyclerView, contentParams);
        topBar = new RelativeLayout(getContext());
        contentParams = new RelativeLayout.LayoutParams(-1, ScreenUtils.getRealPixel(88));
        topBar.addView(backLayout, contentParams);
        contentParams = new RelativeLayout.LayoutParams(-1, -2);
        topBar.setBackgroundColor(Color.BLACK);
        // Added after the list so it draws above it. Its params wrap the height around the 88-unit
        // back row.
        contentLayout.addView(topBar, contentParams);
        errorView = new ErrorView(getContext());
        errorView.setVisibility(View.GONE);
        contentParams = new RelativeLayout.LayoutParams(-1, -1);
        // The error panel starts getRealPixel(208) below the top of the content area, clear of the
        // 88-unit top bar.
        contentParams.topMargin = ScreenUtils.getRealPixel(208);
        contentLayout.addView(errorView, contentParams);
        LinearLayout bottomBar = new LinearLayout(getContext());
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        // A mostly opaque black (alpha D6) lets list rows show faintly behind the bar.
        bottomBar.setBackgroundColor(0xD6000000);
        contentParams = new RelativeLayout.LayoutParams(-1, ScreenUtils.getRealPixel(162));
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(bottomBar, contentParams);
        gotoVideoView = new VLogIconGotoVideo(getContext(), DrawableIds.ic_vlog_list_take_videa, StringIds.vlog_list_to_video);
        gotoVideoView.setOnTouchListener(clickListener);
        // The video button is added before the edit button. Both are weighted children of this
        // horizontal bar, and the video button hides itself for one app id.
        bottomBar.addView(gotoVideoView);
        gotoEditView = new VLogIconGotoEdit(getContext(), DrawableIds.ic_vlog_list_import_pic);
        gotoEditView.setOnTouchListener(clickListener);
        bottomBar.addView(gotoEditView);
        // Created once here and reused by showDialog and dismissDialog until onDestroy drops the
        // reference.
        dialog = new LoadingDialog(getContext());
        dialog.setAppId(AppConfig.getAppId());
    }

    public void onPause() {
        FabVisibilityAnimator anim = videoHelper;
        if (anim != null) {
            anim.pause();
        }
    }

    /**
     * Detaches the loading and scroll listeners from the list and releases the video helper.
     * Nulling dialog turns later showDialog and dismissDialog calls into no-ops.
     */
    public void onDestroy() {
        if (recyclerView != null) {
            recyclerView.setLoadingListener(null);
            recyclerView.removeOnScrollListener(scrollListener);
        }
        CommunityListVideoHelper anim = videoHelper;
        if (anim != null) {
            anim.release();
        }
        scrollListener = null;
        dialog = null;
    }

    public void onResume() {
        CommunityListVideoHelper helper = videoHelper;
        if (helper != null) {
            helper.resume();
        }
    }

    public void showError() {
        // Because the work is posted, it runs on the UI thread even when showError is called from
        // a background thread.
        post(new Runnable() {
            @Override
            public void run() {
                loadView.hideLoading();
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The same object receives the button and item events and acts as the list's loading listener.
     * recyclerView exists from the constructor, so this can be called at any point after
     * construction.
     */
    public void setVLogListUICallback(final VLogListUICallback uiCallback) {
        this.uiCallback = uiCallback;
        recyclerView.setLoadingListener(uiCallback);
    }

    /**
     * Extends the list's loading listener so one host object receives both the load callbacks and
     * this page's button and item events.
     */
    public interface VLogListUICallback extends CyRecyclerView.LoadingListener {
        void onBackClick();

        void onTakeVideoClick();

        void onEditClick();

        void onVideoItemClick(String widgetId, int widgetType);
    }
}
