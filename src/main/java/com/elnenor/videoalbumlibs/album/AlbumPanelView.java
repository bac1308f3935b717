/*
 * Overlay panel with a top bar (close button plus a tappable album title and arrow), a dimming
 * mask, and an album list that slides down from under the bar. Tapping the title toggles the list;
 * tapping the mask or choosing an album hides it. Two prebuilt AnimatorSets slide the list, fade
 * the mask and turn the arrow, and the animating flag blocks new toggles until the running one
 * ends. Album choices and close taps leave through PanelListener, and subclasses supply only the
 * close icon.
 */
package com.elnenor.videoalbumlibs.album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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

import app.resource.ids.DrawableIds;
import cn.garmevio.paging.model.Album;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.List;

abstract class AlbumPanelView extends FrameLayout {

    private AnimatorSet collapseAnimator;
    private AnimatorSet expandAnimator;
    private View mask;
    private RecyclerView list;
    private FrameLayout topBar;
    private ImageView closeButton;
    private TextView title;
    private ImageView arrow;
    private LinearLayout titleBar;
    private PanelListener panelListener;
    private boolean animating = false;
    /**
     * Starts true while the list is hidden. The first title tap calls animateExpand(false), which
     * plays collapseAnimator and shows the list.
     */
    private boolean expanded = true;
    /**
     * Overwritten in initViews with the screen height minus topOffset.
     */
    private int listHeight = ScreenUtils2.toPxByHeight(795);
    /**
     * Replaced by the constructor argument before initViews runs.
     */
    private int topOffset = ScreenUtils2.toPxByHeight(60);
    //当前选中的相册索引
    private int selectedIndex = 0;
    private AlbumAdapter2 adapter;
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The title bar toggles the list. The mask only ever hides it.
            if (v == titleBar) {
                animateExpand(!expanded);
            } else if (v == mask) {
                animateExpand(true);
            }
        }
    };

    /**
     * topOffset must be set before initViews, because it sizes the top bar and places the list
     * below it.
     */
    public AlbumPanelView(@NonNull Context context, int topOffset) {
        super(context);
        this.topOffset = topOffset;
        initViews();
    }

    /**
     * Called from initViews inside this constructor, so a subclass override runs before the
     * subclass's own fields are initialised.
     */
    public abstract int getCloseIconRes();


    private void animateExpand(boolean gotoExpand) {
        // A call made while an animation runs is ignored entirely, including the update to
        // expanded.
        if (!animating) {
            expanded = gotoExpand;
            AnimatorSet animatorSet;
            if (gotoExpand) {
                // The scroll happens as the list is being hidden, so the selected album is in view
                // the next time the list is shown.
                list.scrollToPosition(selectedIndex);
                animatorSet = expandAnimator;
            } else {
                animatorSet = collapseAnimator;
            }
            animatorSet.start();
        }
    }

    private void initViews() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mask = new View(getContext());
        mask.setOnClickListener(clickListener);
        mask.setVisibility(GONE);

        //蒙版
        mask.setBackgroundColor(0xFF000000);
        // 0x99 of 255 sets the translucency of the background drawable; the animators fade the
        // whole view's alpha on top of that.
        mask.getBackground().setAlpha(0x99);
        addView(mask, params);

        // For example, a 1920px screen with topOffset 180 gives listHeight 1740, so the list ends
        // at the screen's bottom edge.
        listHeight = ScreenUtils2.screenHeight - topOffset;
        params = new LayoutParams(LayoutParams.MATCH_PARENT, listHeight);
        params.topMargin = topOffset;
        //相册列表，位于顶部栏下方
        list = new RecyclerView(getContext());
        list.setBackgroundColor(0xFF111111);
        list.setPadding(0, ScreenUtils2.toPx(20), 0, ScreenUtils2.toPx(20));
        list.setHasFixedSize(true);
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list starts hidden and only becomes visible when collapseAnimator starts.
        list.setVisibility(INVISIBLE);

        // The list is added after the mask and before topBar, so the bar draws over the list while
        // it slides in from behind it.
        addView(list, params);
        //顶部栏
        topBar = new FrameLayout(getContext());
        topBar.setBackgroundColor(0xFF000000);
        if (ScreenUtils2.immersiveStatusBar) {
            // The status bar height is taken inside topOffset as padding, keeping the bar's
            // content below the status bar.
            topBar.setPadding(0, ScreenUtils2.statusBarHeight, 0, 0);
        }
        params = new LayoutParams(LayoutParams.MATCH_PARENT, topOffset);
        addView(topBar, params);

        //关闭图标
        closeButton = new ImageView(getContext());
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelListener != null) {
                    panelListener.onClose();
                }
            }
        });
        closeButton.setImageResource(getCloseIconRes());
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_VERTICAL;
        topBar.addView(closeButton, params1);

        //相册名称点击后展开
        params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params1.gravity = Gravity.CENTER;
        //title bar
        titleBar = new LinearLayout(getContext());
        titleBar.setGravity(Gravity.CENTER);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setOnClickListener(clickListener);
        topBar.addView(titleBar, params1);


        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTextColor(0xFFFFFFFF);
        titleBar.addView(title);

        arrow = new ImageView(getContext());
        arrow.setImageResource(DrawableIds.album_arrow);
        params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        params2.leftMargin = ScreenUtils2.toPx(14);
        titleBar.addView(arrow, params2);


        // Shows the list. Over 200 ms it slides the list from -listHeight to 0, fades the mask in,
        // and turns the arrow to 180 degrees.
        collapseAnimator = new AnimatorSet();
        ObjectAnimator maskAnimator = ObjectAnimator.ofFloat(mask, "alpha", 0f, 1f);
        ObjectAnimator listAnimator = ObjectAnimator.ofFloat(list, View.TRANSLATION_Y, -listHeight, 0);
        ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrow, View.ROTATION, 0, 180);
        collapseAnimator.setDuration(200);
        collapseAnimator.playTogether(maskAnimator, listAnimator, arrowAnimator);
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The mask and list must become visible at the start, or the slide-in would not be
                // seen.
                mask.setVisibility(VISIBLE);
                list.setVisibility(VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });

        // Reverses collapseAnimator to hide the list. The mask and list are set GONE only at the
        // end, so the slide-out stays visible.
        expandAnimator = new AnimatorSet();
        ObjectAnimator maskAnimator1 = ObjectAnimator.ofFloat(mask, "alpha", 1f, 0);
        ObjectAnimator listAnimator1 = ObjectAnimator.ofFloat(list, View.TRANSLATION_Y, 0, -listHeight);
        ObjectAnimator arrowAnimator1 = ObjectAnimator.ofFloat(arrow, View.ROTATION, 180, 0);
        expandAnimator.setDuration(200);
        expandAnimator.playTogether(maskAnimator1, listAnimator1, arrowAnimator1);
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mask.setVisibility(GONE);
                list.setVisibility(GONE);
                animating = false;
            }
        });
    }

    public void setTitleBarVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    public void setPanelListener(PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    public void setAlbums(List<Album> albums, int selectIndex) {
        this.selectedIndex = selectIndex;
        // albums must be non-empty and selectIndex in range, since the title is read by direct
        // index.
        title.setText(albums.get(selectIndex).displayName);
        // A new adapter is built on each call, replacing the previous one and its listener.
        adapter = new AlbumAdapter2(this.selectedIndex);
        adapter.setAlbums(albums, selectIndex);
        adapter.setOnAlbumClickListener(new AlbumAdapter2.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(@NonNull View view, int index, @NonNull Album album) {
                //先收起面板
                animateExpand(true);
                // Tapping the album that is already current only hides the list; no callback
                // fires.
                if (selectedIndex != index) {
                    selectedIndex = index;
                    adapter.setSelectedIndex(index);
                    title.setText(album.displayName);
                    if (panelListener != null) {
                        panelListener.onAlbumSelected(album, index);
                    }
                }
            }
        });
        list.setAdapter(adapter);

    }

    public interface PanelListener {
        void onClose();

        void onAlbumSelected(Album album, int index);
    }
}
