/*
 * A full-screen album picker with a top bar, a drop-down album list under it and a dark overlay
 * behind the list. The top bar holds a close button and a title with an arrow. One shared touch
 * listener handles taps on the bar: the close button reports onClose, and the title toggles the
 * folded state. Folding starts the collapse animator set and unfolding starts the expand set; each
 * runs 200 ms and moves the overlay alpha, the list slide and the arrow rotation together.
 * Animator listeners keep the animating flag, and taps are dropped while it is set. setAlbums
 * builds the list adapter, and picking a different album updates the title and the selection and
 * notifies the callback.
 */
package com.elnenor.videologlibs.album2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res3.DrawableIds;

import cn.garmevio.paging.model.Album;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ScaleTouchListener;

import com.elnenor.videologlibs.album2.view.adapter.AlbumAdapter;
import com.elnenor.videologlibs.widget.BackImageView;

import java.util.List;

/**
 * 专辑界面TopView，展示关闭按钮和当前选择的专辑;
 * 点击时弹出专辑列表
 */
public class AlbumTopView extends FrameLayout {
    //关闭及切换专辑时回调
    public interface  AlbumTopViewCallback{
        /**
         * Called when the close button is tapped; the touch listener calls it without a null
         * check, so a callback must be set before the close button can be tapped.
         */
        void onClose();
        /**
         * Called only when the picked album differs from the current one, with that album's
         * position in the list given to setAlbums.
         */
        void onAlbumSelected(Album album,int index);
    }

    private BackImageView closeButton;
    private ImageView arrowIcon;
    private LinearLayout titleBar;
    private TextView titleText;
    private RecyclerView albumList;
    private View overlay;

    private AlbumAdapter albumAdapter;
    private AlbumTopViewCallback callback;

    private AnimatorSet expandAnimator;
    private AnimatorSet collapseAnimator;
    private ScaleTouchListener touchListener;
    private FrameLayout footer;
    /**
     * Height of the top bar; the album list is placed just below it through its topMargin.
     */
    public int headerHeight = ScreenUtils2.getRealPixel(88);

    /**
     * The list fills the rest of the screen height, and the list slides by this same distance. It
     * is computed in the field initializer from headerHeight, so headerHeight must stay declared
     * above it.
     */
    private int listHeight = ScreenUtils2.screenHeight - headerHeight;

    /**
     * True while either animator set runs; taps are ignored then, so a second toggle cannot start
     * halfway through an animation.
     */
    private boolean animating = false;
    /**
     * Starts folded, which matches the overlay and the list being GONE at creation.
     */
    private boolean folded = true;
    private int selectedIndex = 0;

    public AlbumTopView(@NonNull Context context) {
        super(context);
        this.initTouchListener();
        this.initViews();
        // The animators target overlay, albumList and arrowIcon, so initViews must run before
        // initAnimators. The touch listener is created first because initViews attaches it.
        this.initAnimators();
    }

    private void initAnimators(){
        this.expandAnimator = new AnimatorSet();
        ObjectAnimator unfoldAnimAlpha = ObjectAnimator.ofFloat(this.overlay,"alpha",0,1);
        // Slides the list from -listHeight, a full list height above its resting place, down to 0.
        ObjectAnimator unfoldAnimList = ObjectAnimator.ofFloat(this.albumList,"translationY",-listHeight,0);
        ObjectAnimator unfoldAnimIcon = ObjectAnimator.ofFloat(this.arrowIcon,"rotation",0,180);

        this.expandAnimator.setDuration(200);
        this.expandAnimator.playTogether(unfoldAnimAlpha,unfoldAnimList,unfoldAnimIcon);
        this.expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The views are made visible when the animation starts so the slide-in can be
                // seen; collapse hides them only at its end.
                overlay.setVisibility(VISIBLE);
                albumList.setVisibility(VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });

        this.collapseAnimator = new AnimatorSet();
        ObjectAnimator foldAnimAlpha = ObjectAnimator.ofFloat(this.overlay,"alpha",1,0);
        ObjectAnimator foldAnimList = ObjectAnimator.ofFloat(this.albumList,"translationY",0,-listHeight);
        ObjectAnimator foldAnimIcon = ObjectAnimator.ofFloat(this.arrowIcon,"rotation",180,0);

        this.collapseAnimator.setDuration(200);
        this.collapseAnimator.playTogether(foldAnimAlpha,foldAnimList,foldAnimIcon);
        this.collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden after the fold animation ends, so the fade and the slide out stay visible
                // until finished.
                overlay.setVisibility(GONE);
                albumList.setVisibility(GONE);
                animating = false;
            }
        });
    }

    private void initTouchListener(){
        this.touchListener = new ScaleTouchListener(){
            @Override
            public void onClick(View v) {
                // Also blocks the close button while an animation runs.
                if(animating) return;
                if(v == closeButton){
                    callback.onClose();
                }else if(v == titleBar){
                    setFoldState(!folded);
                }
            }
        };
        this.touchListener.setDuration2(80);
        this.touchListener.setPressScale(0.9f);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(){
        LayoutParams lp;
        //设置透明区域
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        {
            this.overlay = new View(this.getContext());
            this.overlay.setVisibility(GONE);
            this.overlay.setBackgroundColor(0xFF000000);
            // 153 of 255 makes the black overlay about 60% opaque.
            this.overlay.getBackground().setAlpha(153);
        }
        this.addView(this.overlay, lp);
        //设置展开卡片
        {
            this.albumList = new RecyclerView(this.getContext());
            this.albumList.setBackgroundColor(0xFF111111);
            this.albumList.setPadding(0, ScreenUtils2.getRealPixel(20),0,ScreenUtils2.getRealPixel(20));
            this.albumList.setHasFixedSize(true);
            this.albumList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            this.albumList.setVisibility(GONE);
            this.albumList.setLayoutManager(new LinearLayoutManager(this.getContext()));
        }
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, listHeight);
        lp.topMargin = headerHeight;
        this.addView(this.albumList, lp);

        this.footer = new FrameLayout(this.getContext());
        this.footer.setBackgroundColor(0xFF000000);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // Added after the list so it draws above it. With no gravity it sits at the top-left,
        // covering the list as it slides in from above.
        this.addView(this.footer, lp);

        this.closeButton = new BackImageView(this.getContext());
        this.closeButton.setOnTouchListener(this.touchListener);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = ScreenUtils2.getScaledPixel(30);
        this.footer.addView(this.closeButton, lp);

        this.titleBar = new LinearLayout(this.getContext());
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centres the title group horizontally within the bar.
        lp.gravity = Gravity.CENTER;
        this.titleBar.setGravity(Gravity.CENTER);
        this.titleBar.setOrientation(LinearLayout.HORIZONTAL);
        this.titleBar.setOnTouchListener(this.touchListener);
        this.footer.addView(this.titleBar, lp);
        {
            this.titleText = new TextView(this.getContext());
            this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            this.titleText.setTextColor(0xFFFFFFFF);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER_VERTICAL;
            this.titleBar.addView(this.titleText,lp2);

            this.arrowIcon = new ImageView(this.getContext());
            this.arrowIcon.setImageResource(DrawableIds.album_arrow);
            lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER_VERTICAL;
            lp2.leftMargin = ScreenUtils2.getRealPixel(14);
            this.titleBar.addView(this.arrowIcon,lp2);
        }
    }

    private void setFoldState(boolean fold){
        this.folded = fold;
        // fold true picks the collapse set; false picks the expand set.
        AnimatorSet run = fold ? this.collapseAnimator : this.expandAnimator;
        // Before collapsing, scrolls the list back to the selected album so the next expand shows
        // it.
        if(fold) this.albumList.scrollToPosition(this.selectedIndex);
        run.start();
    }

    /**
     * index must be a valid position in albums, or get throws. Each call replaces the adapter and
     * its item click handler.
     */
    public void setAlbums(List<Album> albums,int index){
        this.selectedIndex = index;
        this.titleText.setText(albums.get(index).displayName);
        this.albumAdapter = new AlbumAdapter(this.selectedIndex);
        this.albumAdapter.setAlbums(albums, index);
        this.albumAdapter.setOnItemClickListener((view, position, album) -> {
            // Any item tap folds the list, even a tap on the album already selected.
            AlbumTopView.this.setFoldState(true);
            // Tapping the current album again changes nothing and fires no callback.
            if(AlbumTopView.this.selectedIndex != position) {
                AlbumTopView.this.selectedIndex = position;
                AlbumTopView.this.albumAdapter.setSelectedPosition(position);
                AlbumTopView.this.titleText.setText(album.displayName);
                if (AlbumTopView.this.callback != null) {
                    AlbumTopView.this.callback.onAlbumSelected(album, position);
                }
            }
        });
        this.albumList.setAdapter(this.albumAdapter);
    }

    public void setAlbumTopViewCallBack(AlbumTopViewCallback callback) {
        this.callback = callback;
    }

    public void setTitleVisibility(int visibility){
        this.titleBar.setVisibility(visibility);
    }
}
