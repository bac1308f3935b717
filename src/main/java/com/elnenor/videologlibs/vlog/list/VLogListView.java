/*
 * Builds the whole list screen in code. A root layout, pushed below the top inset when needed,
 * holds a loading preview, the video list, a top bar with a back button that slides away while
 * scrolling down, an error view, and a bottom bar with two buttons. The constructor creates the
 * player helper first, then the listeners, then the views; initViews attaches those listeners, so
 * that order is required. List, fling and adapter events feed VLogListVideoHelper so it can manage
 * which row plays. Button taps, item selection and load-more events reach the host through a
 * VLogListCallback given after construction.
 */
package com.elnenor.videologlibs.vlog.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res3.AnimResources;
import app.res3.DrawableIds;
import app.res3.StringIds;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ScaleTouchListener;

import com.elnenor.communityplayer.myinterface.AbstractBaseViewHolder;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.view.LoadingView2;
import com.elnenor.videologlibs.vlog.adapter.VLogListAdapter;
import com.elnenor.videologlibs.vlog.view.vlogplayer.VLogListVideoHelper;
import com.elnenor.videologlibs.vlog.view.xrecyclerview.CyRecyclerView;
import com.elnenor.videologlibs.widget.BackImageView;
import com.elnenor.videologlibs.widget.LoadingDialog;

@SuppressLint("ViewConstructor")
public class VLogListView extends FrameLayout {
    private ScaleTouchListener buttonClickListener;
    private FrameLayout.LayoutParams rootParams;
    private RelativeLayout rootLayout;
    private RelativeLayout topBar;





    private IconTextButton takeVideoButton;
    private ToAlbumView importPicButton;
    private LoadingDialog popup;
    /**
     * True between starting a top bar animation and its end; toggleTopBar ignores requests while
     * it is set.
     */
    private boolean isAnimating;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Tracks the state the top bar is moving to, not the current frame of its animation.
     */
    private boolean isTopBarShown = true;
    private VLogListCallback callback;
    private Context context;
    /**
     * Clears the finished animation and unlocks toggleTopBar, so the next scroll event can change
     * the bar again.
     */
    private Animation.AnimationListener topBarAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            topBar.clearAnimation();
            isAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    /**
     * Shows the bar when isShow is true and hides it when false, doing nothing if it is already in
     * that state. Visibility changes at once, and the slide animation plays over the change.
     */
    private void toggleTopBar( boolean isShow){
     // A request that arrives during an animation is dropped, not queued. The next onScrolled call
     // asks again, so the bar catches up with the scroll direction.
     if(isAnimating)return;
     Animation animation;
        if(isShow&&!isTopBarShown){
            isAnimating = true;
            isTopBarShown = true;
            animation = AnimationUtils.loadAnimation(context, AnimResources.slide_in_top);
            animation.setAnimationListener(topBarAnimationListener);
            topBar.setVisibility(VISIBLE);
        }else if (!isShow&&isTopBarShown){
            isAnimating = true;
            isTopBarShown = false;
            animation = AnimationUtils.loadAnimation(context,AnimResources.slide_out_top);
            animation.setAnimationListener(topBarAnimationListener);
            topBar.setVisibility(GONE);
        }else{
            return;
        }
        topBar.startAnimation(animation);
    }

/**
 * Must run before initViews, because initViews attaches buttonClickListener, itemListener,
 * scrollListener and the adapter listener. Running it later would attach nulls.
 */
private void initListeners() {
    // 按钮点击，1秒内的重复点击忽略
    buttonClickListener = new ScaleTouchListener() {
        private long lastClickTime = 0;
        @Override
        public void onClick(View v) {
            // 防抖1秒
            long now = System.currentTimeMillis();
            // One listener instance, and so one timestamp, is shared by all three buttons. Tapping
            // back and then the video button within 1000 ms ignores the second tap. The check on
            // lastClickTime > 0 lets the very first tap through.
            if(lastClickTime > 0 && (now - lastClickTime) < 1000) return;
            lastClickTime = System.currentTimeMillis();
            // Buttons are told apart by identity, so only the three views given this listener
            // trigger callbacks.
            if (v == backButton) {
                if (callback != null) callback.onBackClick();
            } else if (v == takeVideoButton) {
                if (callback != null) callback.onTakeVideoClick();
            } else if (v == importPicButton) {
                if (callback != null) callback.onImportPicClick();
            }
        }
    };
    //播放、点击、出错回调
    itemListener=new VLogListAdapter.ItemActionListener() {

        @Override
        public void onItemPlay(AbstractBaseViewHolder mHolder) {
            // 视频播放
            VlogStatMgr.getInstance().onClick(getContext(), 82);
            if (playerHelper != null) {
                playerHelper.bindViewHolder(mHolder);
            }
        }

        @Override
        public void onItemClick(String template, int itemType) {
            if (callback != null) {
                callback.onVideoSelected(template, itemType);
            }
        }

        @Override
        public void onError() {
            Toast.makeText(getContext(), "网络异常，视频播放失败", Toast.LENGTH_SHORT).show();
        }


    };

    //列表滑动监听
    scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (playerHelper != null) {
                playerHelper.handleScrollState(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Scrolling up, or a zero dy, shows the bar; scrolling down hides it.
            toggleTopBar(dy <= 0);
            if (playerHelper != null) {
                playerHelper.checkPlayingVisibility(recyclerView);
            }
        }
    };
}


    private VLogListAdapter.ItemActionListener itemListener;
    //快速滑动时通知播放器
    private RecyclerView.OnFlingListener flingListener=new RecyclerView.OnFlingListener() {
    @Override
    public boolean onFling(int velocityX, int velocityY) {
        if (playerHelper != null) {
        playerHelper.onFling(velocityY);
    }
        return false;
    }
};
    private RelativeLayout.LayoutParams topBarParams;
    private BackImageView backButton;
    /**
     * Created in the constructor before the listeners that use it; the null checks cover its use
     * after release.
     */
    public VLogListVideoHelper playerHelper;
    public CyRecyclerView recyclerView;
    public VLogListAdapter adapter;
    private LoadMoreFooter footerDecoration;
    private ProgressHeader headerDecoration;

    private LoadingView2 editPreview;
    private NetErrorView loadingView;

    /**
     * The Context field is set before anything else, because toggleTopBar loads animations from
     * it.
     */
    public VLogListView(@NonNull Context context) {
        super(context);
        this.context = context;
        playerHelper = new VLogListVideoHelper(getContext());
        initListeners();

        initViews();
    }
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // 设置根布局
        setBackgroundColor(Color.BLACK);
        rootLayout = new RelativeLayout(getContext());
        rootParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        if (ScreenUtils2.needTopInset) {
            // Pushes the whole screen down by the top inset when ScreenUtils2 reports one is
            // needed.
            rootParams.topMargin=ScreenUtils2.getTopInset(getContext());
        }
        addView(rootLayout,rootParams);

        // 顶部导航栏
        RelativeLayout layout = new RelativeLayout(getContext());
        // 返回按钮
        backButton = new BackImageView(getContext());
        topBarParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        backButton.setOnTouchListener(buttonClickListener);
        topBarParams.leftMargin = ScreenUtils2.scalePx(30);
        topBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(backButton, topBarParams);

// 以下是RecyclerView的初始化
        recyclerView=new CyRecyclerView(getContext());
        // The list starts hidden while the loading preview is shown; nothing here makes it visible
        // again.
        recyclerView.setVisibility(GONE);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnFlingListener(flingListener);

        LinearLayoutManager manager=new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);

        adapter=new VLogListAdapter();
        adapter.setItemListener(itemListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);

        headerDecoration = new ProgressHeader(getContext());

        // Adds the progress header and load-more footer through CyRecyclerView's extra-view
        // mechanism.
        recyclerView.addExtraView(headerDecoration,true);
        footerDecoration = new LoadMoreFooter(getContext());

        recyclerView.addExtraView(footerDecoration,true);

// editPreview显示
        editPreview = new LoadingView2(getContext(), VlogConfigHolder.getAppName());
        editPreview.show();
        topBarParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );




        rootLayout.addView(editPreview, topBarParams);

// RecyclerView布局参数设置
        topBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // The 88 px top and 162 px bottom padding match the heights of the top and bottom bars.
        // The first and last rows can therefore rest clear of them, while clipToPadding(false)
        // lets rows scroll underneath.
        recyclerView.setPadding(0, ScreenUtils2.scalePx(88), 0, ScreenUtils2.scalePx(162));
        recyclerView.setClipToPadding(false);



        rootLayout.addView(recyclerView, topBarParams);

// 顶部导航栏的背景设置
        topBar = new RelativeLayout(getContext());
        topBarParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils2.scalePx(88)
        );
        topBar.addView(layout, topBarParams);
        topBarParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        topBar.setBackgroundColor(Color.BLACK);

        rootLayout.addView(topBar, topBarParams);


        loadingView = new NetErrorView(getContext());
        loadingView.setVisibility(GONE);
        topBarParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The error view starts 208 px down, leaving the top bar and part of the list area visible
        // above it.
        topBarParams.topMargin = ScreenUtils2.scalePx(208);
        rootLayout.addView(loadingView, topBarParams);

// 底部按钮栏布局设置
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Semi-transparent black, so rows scrolling under the bottom bar stay faintly visible.
        linearLayout.setBackgroundColor(0xD6000000);
        topBarParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils2.scalePx(162)
        );
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(linearLayout, topBarParams);

// Take Video按钮布局设置
        takeVideoButton = new IconTextButton(getContext(), DrawableIds.ic_vlog_list_take_videa, StringIds.vlog_list_to_video);
        takeVideoButton.setOnTouchListener(buttonClickListener);

        linearLayout.addView(takeVideoButton);

// Import Pic按钮布局设置
        importPicButton = new ToAlbumView(getContext(), DrawableIds.ic_vlog_list_import_pic);
        importPicButton.setOnTouchListener(buttonClickListener);

        linearLayout.addView(importPicButton);





        // 初始化弹窗
        popup = new LoadingDialog(getContext());
        // The dialog is created up front and only shown or hidden later through showPopup and
        // dismissPopup.
        popup.applyBrandStyle(VlogConfigHolder.getAppName());
    }

    public void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void resetPreview() {
        if (editPreview != null) {
            editPreview.hide();
        }
    }

    public boolean hasPendingVideo() {
        // Always false.
        return false;
    }

    public void pausePlayback() {
        if (playerHelper != null) {
            playerHelper.pause();
        }
    }

    /**
     * Detaches the list and player helper, then drops the dialog. After this, showPopup and
     * dismissPopup do nothing because popup is null.
     */
    public void releaseResources() {
        if (recyclerView != null) {
            recyclerView.setLoadingListener(null);
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (playerHelper != null) {
            playerHelper.release();
        }
        scrollListener = null;
        dismissPopup();
        popup = null;
    }

    /**
     * 恢复播放
     */
    public void resumePlayback() {
        if (playerHelper != null) {
            playerHelper.resume();
        }
    }

    public void showLoadingView() {
        // Queued with post so the view changes run on the view's UI thread. The preview is swapped
        // for the error view.
        post(new Runnable() {
            @Override
            public void run() {
                editPreview.hide();
                loadingView.setVisibility(VISIBLE);
            }
        });
    }



    public void showPopup() {
        if (popup != null) {
            popup.show();
        }
    }

    /**
     * The host's callback also serves as the list's loading listener, so a single object receives
     * both button events and load-more events.
     */
    public interface VLogListCallback extends CyRecyclerView.LoadingListener {
        void onBackClick();
        void onTakeVideoClick();
        void onImportPicClick();
        void onVideoSelected(String videoPath, int videoType);
    }
    /**
     * Must be called after construction, since it uses recyclerView. Passing null clears both the
     * button callbacks and the loading listener.
     */
    public void setVLogListUICallback(VLogListCallback callback){
        this.callback=callback;
        recyclerView.setLoadingListener(callback);
    }
}
