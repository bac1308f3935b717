/*
 * Builds, entirely in code, an overlay with a fading top title bar and a sliding bottom panel that
 * holds rotate and full-frame buttons, a horizontal strip of the template's images and a complete
 * button. show and hide run both panel animations together, and they return false while a panel
 * animation or a button animation is running; the animating and rotating flags track this. Each
 * button tap first resets the previous button animator, changes the selected image's frame scale
 * type through the adapter, and then runs a 0-to-1 ValueAnimator whose start, progress and end are
 * reported to the BottomLayoutCallback. Tapping a strip item moves currentPosition, and every
 * scale-type read and write uses that index. Music data must be supplied through bindParams or
 * setData before show, because the strip is only filled when the show animation ends.
 */
package com.elnenor.musictemplate.previewEdit.view.adjustPicture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.res.Drawables;
import app.core.res.Strings;
import app.analytics2.AnalyticsReporter;
import app.layout.ScaleUtils;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ScaleTouchListener;

import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.FrameScaleType;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import com.elnenor.musictemplate.previewEdit.view.preview.PreviewEditLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class AdjustPictureLayout extends FrameLayout {
    /**
     * Pixel heights are set once by initSizes. bottomPanelHeight is also the translationY that
     * pushes the bottom-anchored panel down by its full height when it is hidden.
     */
    private int topPanelHeight;
    private int bottomPanelHeight;
    /**
     * One touch listener is shared by the three buttons, and onClick tells them apart by view
     * identity.
     */
    private ScaleTouchListener touchListener;
    private AdjustPictureAdapter.OnItemClickListener itemClickListener;
    private FrameLayout topPanel;
    private FrameLayout bottomPanel;
    private TextView rotateBtn;
    private TextView fullRatioBtn;
    private TextView completeBtn;
    private RecyclerView recyclerView;
    private AdjustPictureAdapter adapter;
    /**
     * True while a show or hide AnimatorSet runs, so a second show or hide call returns false
     * instead of overlapping.
     */
    private boolean animating;
    /**
     * True from the start to the end of the rotate or full-frame animator. It blocks all three
     * buttons, show and hide until the animation ends or cancelRotateAnimation clears it.
     */
    private boolean rotating;
    /**
     * Holds a single button animator at a time; each tap replaces it after cancelRotateAnimation
     * has stopped the previous one.
     */
    private ValueAnimator rotateAnimator;
    private MusicRhythmData musicData;
    //当前选中图片的position
    private int currentPosition;
    private PreviewEditLayout.BottomLayoutCallback callback;
    /**
     * rotateStarted and rotateEnded gate the progress callbacks, so updates only go out after
     * onAnimationStart has run. cancelRotateAnimation resets both flags to false.
     */
    private boolean rotateStarted;
    private boolean rotateEnded;

    /**
     * Order matters here. initListeners must run before initViews, which attaches touchListener
     * and itemClickListener to the views. initSizes must also run before initViews, which sizes
     * both panels from the two heights.
     */
    public AdjustPictureLayout(@NonNull Context context) {
        super(context);
        initListeners();
        initSizes();
        initViews();
    }

    private void initSizes() {
        topPanelHeight = ScaleUtils.scaleToWidth720(98);
        bottomPanelHeight = ScreenUtils2.toRealPixel(536);
    }

    private void initListeners() {
        // The null checks keep the existing listener objects if this method is called again.
        if (touchListener == null) {
            touchListener = new ScaleTouchListener() {
                @Override
                public void onClick(View v) {
                    // Analytics is reported before the rotating check, so a tap during an
                    // animation is still recorded but has no other effect.
                    if (v == completeBtn) {
                        AnalyticsReporter.openScreen(getContext(), Strings.照片视频调整_完成画幅);
                        if (rotating) return;
                        if (callback != null) {
                            callback.onAdjustBack();
                        }
                    } else if (v == rotateBtn) {
                        AnalyticsReporter.openScreen(getContext(), Strings.照片视频调整_旋转90);
                        if(rotating)return;
                        // Clears rotateStarted and rotateEnded left over from the previous run.
                        // Without this, rotateEnded would still be true from the last rotation and
                        // the new animation's progress updates would be dropped.
                        cancelRotateAnimation();
                        if (!isCurrentFullRatio()){
                            //旋转前强制为满幅画幅
                            setFullRatioType(true);
                            setFullRatioBtn(true);
                        }
                        // Animates 0 to 1 over ValueAnimator's default duration. The layout
                        // changes no view during it; only the callback receives -90 together with
                        // the current fraction.
                        rotateAnimator = ValueAnimator.ofFloat(0,1);
                        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (rotateStarted && !rotateEnded){
                                    if (callback != null) {
                                        //状态 0:开始 1:进行中 2:结束
                                        callback.onAdjustAnimating(1,-90,(float) animation.getAnimatedValue());
                                    }
                                }
                            }
                        });
                        rotateAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                rotateStarted = true;
                                rotating = true;
                                if (callback != null) {
                                    callback.onAdjustAnimating(0,-90,0);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                rotateEnded = true;
                                rotating = false;
                                if (callback != null) {
                                    callback.onAdjustAnimating(2,-90,1);
                                }
                            }
                        });
                        rotateAnimator.start();
                    } else if (v == fullRatioBtn) {
                        AnalyticsReporter.openScreen(getContext(), Strings.照片视频调整_铺满画幅);
                        if(rotating)return;
                        cancelRotateAnimation();
                        // Inverts the current image's state, so a full-frame image becomes not
                        // full and the reverse. The model and the button are updated immediately,
                        // before the animation starts; fullRatio is final so the listeners below
                        // can capture it.
                        final boolean fullRatio = !isCurrentFullRatio();
                        setFullRatioType(fullRatio);
                        setFullRatioBtn(fullRatio);
                        // Same 0-to-1 animator as rotation, but it reports through
                        // onAdjustAnimStart and passes the new fullRatio value instead of an
                        // angle.
                        rotateAnimator = ValueAnimator.ofFloat(0,1);
                        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (rotateStarted && !rotateEnded){
                                    if (callback != null) {
                                        callback.onAdjustAnimStart(1,fullRatio,(float) animation.getAnimatedValue());
                                    }
                                }
                            }
                        });
                        rotateAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                rotateStarted = true;
                                rotating = true;
                                if (callback != null) {
                                    callback.onAdjustAnimStart(0,fullRatio,0);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                rotateEnded = false;
                                rotating = false;
                                if (callback != null) {
                                    callback.onAdjustAnimStart(2,fullRatio,1);
                                }
                            }
                        });
                        rotateAnimator.start();
                    }
                }
            };
        }
        if (itemClickListener == null) {
            itemClickListener = new AdjustPictureAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping the item that is already selected does nothing. Otherwise the
                    // adapter selection, the callback and the button label follow the new
                    // position, in that order.
                    if (position != currentPosition) {
                        currentPosition = position;
                        if (adapter != null) {
                            adapter.setSelectedPosition(position);
                        }
                        if (callback != null) {
                            callback.onItemChanged(position);
                        }
                        // A full-frame item switches the button to the shrink icon and the
                        // adjust_small_ratio text; any other item shows the full-screen icon.
                        setFullRatioBtn(isItemFullRatio(position));
                    }
                }
            };
        }
    }

    /**
     * 根据参数的不同，创建并返回对应的alpha动画，因为只是对顶部才有效果，所以显示就是alpha变化显现，隐藏就是alpha变化隐藏
     */
    private Animator createAlphaAnimator(View view, float startAlpha, float endAlpha, long time) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha);
        animator.setDuration(time);
        return animator;
    }

    /**
     * 根据参数的不同，创建并返回对应的translationY动画，用于底部面板的显示和隐藏
     */
    private Animator createTranslationAnimator(View view, float startY, float endY, long time) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        animator.setDuration(time);
        return animator;
    }

    /**
     * 创建并返回对应的顶部面板的动画
     * 1.顶部面板是通过alpha变化隐现
     */
    private Animator createTopPanelAnimator(final boolean show) {
        // Showing fades from 0 to 1 and hiding from 1 to 0, over 180 ms. Visibility becomes
        // VISIBLE at the start of a show and GONE only at the end of a hide, so the panel stays
        // drawn while it fades in either direction.
        float startAlpha = show ? 0 : 1;
        float endAlpha = show ? 1 : 0;
        Animator animator = createAlphaAnimator(topPanel, startAlpha, endAlpha, 180);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (show && topPanel != null) {
                    topPanel.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show && topPanel != null) {
                    topPanel.setVisibility(GONE);
                }
            }
        });
        return animator;
    }

    /**
     * 创建并返回对应的底部面板的动画
     * 1.底部面板是通过translation变化偏移
     */
    private Animator createBottomPanelAnimator(final boolean show) {
        // The bottom panel slides over 360 ms, twice the top panel's duration, between
        // translationY bottomPanelHeight and 0. For example, if bottomPanelHeight came out as 600
        // px, show moves translationY from 600 to 0 and hide moves it from 0 to 600.
        float startY = show ? bottomPanelHeight : 0;
        float endY = show ? 0 : bottomPanelHeight;
        Animator animator = createTranslationAnimator(bottomPanel, startY, endY, 360);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (show && bottomPanel != null) {
                    bottomPanel.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show && bottomPanel != null) {
                    bottomPanel.setVisibility(GONE);
                }
            }
        });
        return animator;
    }

    private void initViews() {
        //top
        topPanel = new FrameLayout(getContext());
        topPanel.setBackgroundColor(0xFF232323);
        topPanel.setVisibility(View.GONE);
        LayoutParams topParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topPanelHeight);
        topParams.gravity = Gravity.TOP;
        addView(topPanel, topParams);
        TextView topTitle = new TextView(getContext());
        topTitle.setTextColor(0xFFFFFFFF);
        topTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        topTitle.setText(getContext().getString(Strings.adjust_picture));
        LayoutParams topTitleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topTitleParams.gravity = Gravity.CENTER;
        topPanel.addView(topTitle, topTitleParams);
        //bottom
        bottomPanel = new FrameLayout(getContext());
        bottomPanel.setBackgroundColor(0xFF232323);
        // Both panels start GONE, and the bottom one is already shifted down by its height. This
        // matches the start values of the show animations, so show begins from the hidden position
        // without a jump.
        bottomPanel.setTranslationY(bottomPanelHeight);
        bottomPanel.setVisibility(View.GONE);
        LayoutParams bottomParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomPanelHeight);
        bottomParams.gravity = Gravity.BOTTOM;
        addView(bottomPanel, bottomParams);
        TextView tipsText = new TextView(getContext());
        tipsText.setTextColor(0xFF666666);
        tipsText.setText(getContext().getString(Strings.adjust_tips));
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        LayoutParams tipsParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        tipsParams.topMargin = ScreenUtils2.toRealPixel(30);
        bottomPanel.addView(tipsText, tipsParams);
        FrameLayout bottomCenterContainer = new FrameLayout(getContext());
        LayoutParams bottomCenterParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomCenterParams.gravity = Gravity.TOP;
        bottomCenterParams.topMargin = ScreenUtils2.toRealPixel(120);
        bottomPanel.addView(bottomCenterContainer, bottomCenterParams);
        FrameLayout leftContainer = new FrameLayout(getContext());
        // Each half container is half the screen width, which centers one button in the left half
        // of the row and the other in the right half.
        LayoutParams leftParams = new LayoutParams(ScreenUtils2.screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.gravity = Gravity.START;
        bottomCenterContainer.addView(leftContainer, leftParams);
        rotateBtn = new TextView(getContext());
        rotateBtn.setText(getContext().getString(Strings.adjust_rotate_90));
        rotateBtn.setTextColor(0xFF666666);
        rotateBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        Drawable drawable = getResources().getDrawable(Drawables.ic_adjust_rotate_90);
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rotateBtn.setCompoundDrawables(null, drawable, null, null);
        rotateBtn.setCompoundDrawablePadding(ScreenUtils2.toRealPixel(10));
        rotateBtn.setOnTouchListener(touchListener);
        LayoutParams rotateBtnParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rotateBtnParams.gravity = Gravity.CENTER;
        leftContainer.addView(rotateBtn, rotateBtnParams);
        FrameLayout rightContainer = new FrameLayout(getContext());
        LayoutParams rightParams = new LayoutParams(ScreenUtils2.screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.gravity = Gravity.END;
        bottomCenterContainer.addView(rightContainer, rightParams);
        fullRatioBtn = new TextView(getContext());
        fullRatioBtn.setText(getContext().getString(Strings.adjust_full_ratio));
        fullRatioBtn.setTextColor(0xFF666666);
        fullRatioBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        Drawable drawable2 = getResources().getDrawable(Drawables.ic_adjust_full_screen);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        fullRatioBtn.setCompoundDrawables(null, drawable2, null, null);
        fullRatioBtn.setCompoundDrawablePadding(ScreenUtils2.toRealPixel(10));
        fullRatioBtn.setOnTouchListener(touchListener);
        LayoutParams fullRatioParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fullRatioParams.gravity = Gravity.CENTER;
        rightContainer.addView(fullRatioBtn, fullRatioParams);
        recyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        if (recyclerView.getItemAnimator() != null) {
            // A zero change duration makes item-change updates take effect without RecyclerView's
            // default change animation. The null check covers a RecyclerView whose item animator
            // has been removed.
            recyclerView.getItemAnimator().setChangeDuration(0);
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets a left gap of 20, and the last item also gets 20 on the right,
                // so the strip ends with the same margin it starts with. For example, with 5
                // images, position 4 gets 20 on both sides and positions 0 to 3 get 20 on the left
                // only.
                int count = 0;
                if (parent.getAdapter() != null) {
                    count = parent.getAdapter().getItemCount();
                }
                if (parent.getChildAdapterPosition(view) == count-1){
                    outRect.set(ScreenUtils2.toRealPixel(20),0,ScreenUtils2.toRealPixel(20),0);
                }else {
                    outRect.set(ScreenUtils2.toRealPixel(20),0,0,0);
                }
            }
        });
        adapter = new AdjustPictureAdapter(getContext());
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        // The strip is 140 tall and sits 130 above the panel bottom. Below it are the 1-pixel
        // divider, placed 108 above the bottom, and the 108-tall complete button that fills the
        // last 108.
        LayoutParams recyclerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.toRealPixel(140));
        recyclerParams.gravity = Gravity.BOTTOM;
        recyclerParams.bottomMargin = ScreenUtils2.toRealPixel(130);
        bottomPanel.addView(recyclerView, recyclerParams);
        View dividerView = new View(getContext());
        dividerView.setBackgroundColor(0x19FFFFFF);
        LayoutParams dividerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerParams.gravity = Gravity.BOTTOM;
        dividerParams.bottomMargin = ScreenUtils2.toRealPixel(108);
        bottomPanel.addView(dividerView, dividerParams);
        completeBtn = new TextView(getContext());
        completeBtn.setGravity(Gravity.CENTER);
        completeBtn.setTextColor(0xFFDCB86E);
        completeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        completeBtn.setText(getContext().getString(Strings.adjust_complete));
        completeBtn.setOnTouchListener(touchListener);
        LayoutParams completeParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.toRealPixel(108));
        completeParams.gravity = Gravity.BOTTOM;
        bottomPanel.addView(completeBtn, completeParams);
    }

    private void refreshAdapter() {
        // Does nothing until musicData with a non-null image list has been set. The button sync
        // must come after setImages, because isItemFullRatio reads the image from the adapter.
        if (musicData != null && musicData.images != null) {
            ArrayList<Image> list = musicData.images;
            adapter.setImages(list);
            adapter.setSelectedPosition(currentPosition);
            recyclerView.smoothScrollToPosition(currentPosition);
            setFullRatioBtn(isItemFullRatio(currentPosition));
        }
    }

    /**
     * Only a MusicRhythmData stored under the musicTemplate key replaces musicData. A missing key
     * or a value of another type leaves the earlier data in place.
     */
    public void bindParams(HashMap<String, Object> map) {
        Object data = map.get("musicTemplate");
        if (data instanceof MusicRhythmData) {
            musicData = (MusicRhythmData) data;
        }
    }

    public boolean isCurrentFullRatio(){
        return  isItemFullRatio(currentPosition);
    }

    public boolean hide(final Animator.AnimatorListener animatorListener) {
        // Returns false and does nothing while a panel or button animation is running, so the
        // caller can tell whether the hide started. The caller's listener receives only
        // onAnimationStart; at the end, this layout sets itself GONE and does not forward
        // onAnimationEnd.
        if (animating || rotating) return false;
        cancelRotateAnimation();
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (animatorListener != null) {
                    animatorListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                setVisibility(GONE);
            }
        });
        // The two play calls have no ordering between them, so the top fade and the bottom slide
        // run together. The set ends when the longer 360 ms slide ends.
        set.play(createTopPanelAnimator(false));
        set.play(createBottomPanelAnimator(false));
        set.start();
        return true;
    }

    public boolean isRotating() {
        return rotating;
    }

    /**
     * The whole layout becomes VISIBLE at the start. The strip is refreshed only at the end, after
     * the slide-in, and the caller's onAnimationEnd runs after that refresh.
     */
    public boolean show(final Animator.AnimatorListener animatorListener) {
        if (animating || rotating) return false;
        cancelRotateAnimation();
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                refreshAdapter();
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                setVisibility(VISIBLE);
                if (animatorListener != null) {
                    animatorListener.onAnimationStart(animation);
                }
            }
        });
        set.play(createTopPanelAnimator(true));
        set.play(createBottomPanelAnimator(true));
        set.start();
        return true;
    }

    public void setBottomLayoutCallBack(PreviewEditLayout.BottomLayoutCallback callBack) {
        callback = callBack;
    }

    /**
     * Only stores the index. The adapter selection and the button state are updated by the next
     * refreshAdapter, which runs when show ends.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setData(MusicRhythmData data) {
        musicData = data;
    }

    private void cancelRotateAnimation(){
        // Cancelling a running animator also fires its onAnimationEnd, which still sends status 2
        // to the callback and sets rotateEnded to true. The assignments that follow then set all
        // three flags back to false.
        if (rotateAnimator != null){
            rotateAnimator.cancel();
            rotating = false;
            rotateEnded = false;
            rotateStarted = false;
        }
    }

    public void setFullRatioBtn(boolean isFullRatio) {
        // Switches the icon and the text together, so the button never shows one state's icon with
        // the other state's label.
        if (isFullRatio) {
            Drawable drawable2 = getResources().getDrawable(Drawables.ic_adjust_frame_shrink);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            fullRatioBtn.setCompoundDrawables(null, drawable2, null, null);
            fullRatioBtn.setText(getContext().getString(Strings.adjust_small_ratio));
        } else {
            Drawable drawable2 = getResources().getDrawable(Drawables.ic_adjust_full_screen);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            fullRatioBtn.setCompoundDrawables(null, drawable2, null, null);
            fullRatioBtn.setText(getContext().getString(Strings.adjust_full_ratio));
        }
    }

    /**
     * Only scale_full_in counts as full-frame. Any other scale type, or no image returned by the
     * adapter for the index, reads as not full.
     */
    private boolean isItemFullRatio(int currentPosition) {
        boolean isFullRatio = false;
        if (adapter != null) {
            Image image = adapter.getItem(currentPosition);
            if (image != null) {
                isFullRatio = image.getFrameScaleType() == FrameScaleType.scale_full_in;
            }
        }
        return isFullRatio;
    }

    /**
     * Stores scale_full_in or scale_not_full_in on the Image returned by the adapter. If no image
     * is returned, nothing changes.
     */
    private void setItemScaleType(int position, boolean isFullRatio) {
        if (adapter != null) {
            Image image = adapter.getItem(position);
            if (image != null) {
                image.setFrameScaleType(isFullRatio ? FrameScaleType.scale_full_in : FrameScaleType.scale_not_full_in);
            }
        }
    }

    /**
     * Always targets currentPosition, so a caller that has just changed the selection must set
     * currentPosition first.
     */
    public void setFullRatioType(boolean isFullRatio) {
        setItemScaleType(currentPosition, isFullRatio);
    }
}
