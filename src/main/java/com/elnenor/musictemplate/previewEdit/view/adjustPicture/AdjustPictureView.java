/*
 * Picture-adjust sheet made of a title bar that starts hidden and a bottom panel that holds a
 * rotate button, a fill/shrink toggle, a horizontal picture list and a complete button. show and
 * hide fade the bar and slide the panel together, and they refuse to start while either that
 * animation or a rotate/fill animation is running; show refreshes the list at currentPosition once
 * it ends. Rotate and fill taps run a 0-to-1 ValueAnimator and report its start, progress and end
 * to BottomLayoutCallback as stages 0, 1 and 2, while the chosen scale type is written directly
 * onto the selected Image. The callback, data and position are read only when show ends or a tap
 * arrives, so set them before then.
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
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.SafeClickListener;

import com.elnenor.musictemplate.previewEdit.view.preview.BottomLayout;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.FrameScaleType;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import app.base.res.DrawableRes2;
import app.base.res.PreviewStrings;
import app.base.stat.StatUtils;
import app.base.ui.dimen.DimenUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AdjustPictureView extends FrameLayout {
    ///////////////////////////////////////////////////////////////////////////
    // 维度
    ///////////////////////////////////////////////////////////////////////////
    private int topBarHeight;
    /**
     * Also the slide distance: the panel rests translated down by its own height and animates
     * between that offset and 0.
     */
    private int bottomPanelHeight;

    ///////////////////////////////////////////////////////////////////////////
    // 回调与参数
    ///////////////////////////////////////////////////////////////////////////
    private boolean animating;
    /**
     * Set from the start to the end of a rotate or fill animator; while it is true, every button
     * tap, show and hide returns early.
     */
    private boolean rotating;
    /**
     * With rotateEnded, gates progress callbacks: an update is forwarded only after
     * onAnimationStart has set this and while rotateEnded is false.
     */
    private boolean rotateStarted;
    private boolean rotateEnded;
    /**
     * Index of the selected image in the adapter; the fill toggle, the list highlight and the
     * scroll target all read it.
     */
    private int currentPosition;
    /**
     * Last rotate or fill animator started, kept so cancelRotateAnimation can stop it before a new
     * one or before show/hide.
     */
    private ValueAnimator rotateAnimator;

    ///////////////////////////////////////////////////////////////////////////
    // 数据
    ///////////////////////////////////////////////////////////////////////////
    private MusicRhythmData templateData;
    private AdjustPictureAdapter adapter;

    ///////////////////////////////////////////////////////////////////////////
    // 布局和组件
    ///////////////////////////////////////////////////////////////////////////
    private FrameLayout topBar;
    private FrameLayout bottomPanel;
    private TextView rotateButton;
    private TextView fullRatioButton;
    private TextView completeButton;
    private RecyclerView recyclerView;
    /**
     * Outer listener; every call to it is null-checked, so the view still works when none is set.
     */
    private BottomLayout.BottomLayoutCallback bottomLayoutCallback;

    /**
     * Listeners must exist before buildLayout attaches them to the buttons and adapter, and the
     * dimensions before it sizes the bar and panel.
     */
    public AdjustPictureView(Context ctx) {
        super(ctx);
        createListeners();
        loadDimens();
        buildLayout();
    }

    private SafeClickListener clickListener;
    private AdjustPictureAdapter.OnItemClickListener itemClickListener;

    private void createListeners() {
        if (clickListener == null) {
            // One listener serves all three buttons and tells them apart by reference comparison.
            clickListener = new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    if (view == completeButton) {
                        // The event is tracked before the rotating check, so a tap ignored during
                        // an animation is still counted.
                        StatUtils.trackEvent(getContext(),PreviewStrings.照片视频调整_完成画幅);
                        if (rotating) {
                            return;
                        }

                        if (bottomLayoutCallback != null) {
                            bottomLayoutCallback.onAdjustBack();
                        }
                    } else if (view == rotateButton) {
                        StatUtils.trackEvent(getContext(),PreviewStrings.照片视频调整_旋转90);
                        if (rotating) {
                            return;
                        }

                        // Stops any earlier animator and clears its flags so the gate for the new
                        // animator starts from false.
                        cancelRotateAnimation();

                        // Rotating first switches the current image to full fill; if it is already
                        // full, nothing changes before the rotation.
                        if (!isCurrentFullScreen()) {
                            setFullRatioType(true);
                            setFullRatioBtn(true);
                        }

                        // Runs from 0 to 1 with the default duration; each update sends stage 1, a
                        // fixed -90 degree step and the current fraction.
                        final ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
                        rotateAnimator = a;
                        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (rotateStarted && !rotateEnded && bottomLayoutCallback != null) {
                                    bottomLayoutCallback.onAdjustDragged(
                                        1, -90f,
                                        (Float) (a.getAnimatedValue()));
                                }
                            }
                        });
                        a.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // Stage 0 with fraction 0 announces the start and sets the flags
                                // that open the progress gate.
                                rotateStarted = true;
                                rotating = true;
                                if (bottomLayoutCallback != null)
                                    bottomLayoutCallback.onAdjustDragged(
                                        0, -90f, 0f);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Stage 2 with fraction 1 ends the rotation; setting rotateEnded
                                // stops further progress calls from this animator.
                                rotateEnded = true;
                                rotating = false;
                                if (bottomLayoutCallback != null)
                                    bottomLayoutCallback.onAdjustDragged(
                                        2, -90f, 1f);
                            }
                        });
                        a.start();
                    } else if (view == fullRatioButton) {
                        StatUtils.trackEvent(getContext(),PreviewStrings.照片视频调整_铺满画幅);
                        if (rotating) {
                            return;
                        }

                        cancelRotateAnimation();

                        // Toggles the fill state: for example, an image at scale_not_full_in
                        // becomes scale_full_in, the button shows the shrink icon, and the
                        // callback receives fullScreen as true.
                        final boolean fullScreen = !isCurrentFullScreen();
                        setFullRatioType(fullScreen);
                        setFullRatioBtn(fullScreen);

                        final ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
                        rotateAnimator = a;
                        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                if (rotateStarted && !rotateEnded && bottomLayoutCallback != null) {
                                    bottomLayoutCallback.onAdjustAnimated(
                                        1, fullScreen,
                                        (Float) (a.getAnimatedValue()));
                                }
                            }
                        });
                        a.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                rotateStarted = true;
                                rotating = true;
                                if (bottomLayoutCallback != null)
                                    bottomLayoutCallback.onAdjustAnimated(
                                        0, fullScreen, 0f);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                rotateEnded = false;
                                rotating = false;
                                if (bottomLayoutCallback != null)
                                    bottomLayoutCallback.onAdjustAnimated(
                                        2, fullScreen, 1f);
                            }
                        });
                        a.start();
                    }
                }
            };
        }

        // A tap on the item that is already selected is ignored, so the outer callback only hears
        // about real index changes.
        if (itemClickListener == null) {
            itemClickListener = new AdjustPictureAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (position != currentPosition) {
                        currentPosition = position;
                        if (adapter != null) {
                            adapter.setSelectedPosition(position);
                        }

                        // 通知外层更改
                        if (bottomLayoutCallback != null) {
                            bottomLayoutCallback.onAdjustIndexChanged(position);
                        }

                        // 自己的按钮也要改变
                        setFullRatioBtn(isFullScreenAt(position));
                    }
                }
            };
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private
    ///////////////////////////////////////////////////////////////////////////

    private void loadDimens() {
        // The two heights come from different scaling helpers: DimenUtils for the bar and
        // ScreenUtils.getRealPixel for the panel.
        topBarHeight = DimenUtils.getSize(98);
        bottomPanelHeight = ScreenUtils.getRealPixel(536);
    }

    private void buildLayout() {
        // 上方控制栏
        {
            topBar = new FrameLayout(getContext());
            topBar.setBackgroundColor(0xff232323);
            // Starts GONE; createTopBarAnimator makes it visible when a show begins.
            topBar.setVisibility(View.GONE);
            {
                // 中间标题文字
                TextView title = new TextView(getContext());
                title.setTextColor(0xffffffff);
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                title.setText(getContext().getString(PreviewStrings.adjust_picture));
                FrameLayout.LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                topBar.addView(title, params);
            }

            LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, topBarHeight);
            params.gravity = Gravity.TOP;
            addView(topBar, params);
        }

        // 下方控制面板
        {
            bottomPanel = new FrameLayout(getContext());
            bottomPanel.setBackgroundColor(0xff232323);
            // Starts pushed down by its full height and GONE, which matches the start value that
            // the show animation slides from.
            bottomPanel.setTranslationY(bottomPanelHeight);
            bottomPanel.setVisibility(View.GONE);
            {
                // 提示文字
                TextView tips = new TextView(getContext());
                tips.setTextColor(0xff666666);
                tips.setText(getContext().getString(PreviewStrings.adjust_tips));
                tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                FrameLayout.LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                params.topMargin = ScreenUtils.getRealPixel(30);
                bottomPanel.addView(tips, params);
            }

            {
                // 旋转和铺满按钮
                FrameLayout operationContainer = new FrameLayout(getContext());
                LayoutParams opcParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                opcParams.gravity = Gravity.TOP;
                opcParams.topMargin = ScreenUtils.getRealPixel(120);
                bottomPanel.addView(operationContainer, opcParams);

                {
                    FrameLayout container = new FrameLayout(getContext());
                    // Each half-width container centres its button, which puts rotate in the left
                    // half and fill in the right half.
                    LayoutParams params = new LayoutParams(ScreenUtils.screenWidth / 2,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.START;
                    operationContainer.addView(container, params);

                    // 旋转按钮
                    rotateButton = new TextView(getContext());
                    rotateButton.setText(getContext().getString(PreviewStrings.adjust_rotate_90));
                    rotateButton.setTextColor(0xff666666);
                    rotateButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    {
                        Drawable icon = getResources().getDrawable(
                            DrawableRes2.ic_adjust_rotate_90);
                        icon.setBounds(0, 0,
                            icon.getMinimumWidth(), icon.getMinimumHeight());
                        rotateButton.setCompoundDrawables(null, icon, null, null);
                        rotateButton.setCompoundDrawablePadding(ScreenUtils.getRealPixel(10));
                    }
                    // The shared SafeClickListener is attached as a touch listener rather than a
                    // click listener.
                    rotateButton.setOnTouchListener(clickListener);

                    FrameLayout.LayoutParams btnParams = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    btnParams.gravity = Gravity.CENTER;
                    container.addView(rotateButton, btnParams);
                }

                {
                    FrameLayout container = new FrameLayout(getContext());
                    LayoutParams params = new LayoutParams(ScreenUtils.screenWidth / 2,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.END;
                    operationContainer.addView(container, params);

                    // 铺满按钮
                    fullRatioButton = new TextView(getContext());
                    fullRatioButton.setText(getContext().getString(PreviewStrings.adjust_full_ratio));
                    fullRatioButton.setTextColor(0xff666666);
                    fullRatioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    {
                        Drawable icon = getResources().getDrawable(
                            DrawableRes2.ic_adjust_full_screen);
                        icon.setBounds(0, 0,
                            icon.getMinimumWidth(), icon.getMinimumHeight());
                        fullRatioButton.setCompoundDrawables(null, icon, null, null);
                        fullRatioButton.setCompoundDrawablePadding(ScreenUtils.getRealPixel(10));
                    }
                    fullRatioButton.setOnTouchListener(clickListener);

                    FrameLayout.LayoutParams btnParams = new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    btnParams.gravity = Gravity.CENTER;
                    container.addView(fullRatioButton, btnParams);
                }
            }

            {
                // 滚动选择列表
                recyclerView = new RecyclerView(getContext());

                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                // The change animation is removed so that selection updates redraw the items
                // without animating.
                if (recyclerView.getItemAnimator() != null) {
                    recyclerView.getItemAnimator().setChangeDuration(0);
                }

                // 排列头尾的间隔
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);

                        int itemCount;
                        if (parent.getAdapter() != null) {
                            itemCount = parent.getAdapter().getItemCount();
                        } else {
                            itemCount = 0;
                        }

                        // Every item gets left spacing and only the last one also gets right
                        // spacing; with 5 items, position 4 gets space on both sides, so the row
                        // has equal margins at both ends.
                        final int space = ScreenUtils.getRealPixel(20);
                        outRect.set(
                            space, 0,
                            parent.getChildAdapterPosition(view) == itemCount - 1 ? space : 0, 0);
                    }
                });

                // 选择适配器
                adapter = new AdjustPictureAdapter(getContext());
                // itemClickListener already exists at this point because createListeners ran first
                // in the constructor.
                adapter.setOnItemClickListener(itemClickListener);
                recyclerView.setAdapter(adapter);

                FrameLayout.LayoutParams rvParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getRealPixel(140));
                rvParams.gravity = Gravity.BOTTOM;
                // getRealPixel(130) lifts the list just above the divider at 108 and the 108-tall
                // complete button below it.
                rvParams.bottomMargin = ScreenUtils.getRealPixel(130);
                bottomPanel.addView(recyclerView, rvParams);
            }

            {
                // 分隔线
                View division = new View(getContext());
                division.setBackgroundColor(0x19ffffff);

                FrameLayout.LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.gravity = Gravity.BOTTOM;
                // This bottom margin equals the complete button's height, so the one-pixel divider
                // sits right on top of that button.
                params.bottomMargin = ScreenUtils.getRealPixel(108);
                bottomPanel.addView(division, params);
            }

            {
                // 完成按钮
                completeButton = new TextView(getContext());
                completeButton.setGravity(Gravity.CENTER);
                completeButton.setTextColor(0xffdcb86e);
                completeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                completeButton.setText(getContext().getString(PreviewStrings.adjust_complete));
                completeButton.setOnTouchListener(clickListener);
                FrameLayout.LayoutParams btnParams =
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getRealPixel(108));
                btnParams.gravity = Gravity.BOTTOM;
                bottomPanel.addView(completeButton, btnParams);
            }

            LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bottomPanelHeight);
            params.gravity = Gravity.BOTTOM;
            addView(bottomPanel, params);
        }
    }

    /**
     * Acts only when both the template data and its image list are present; otherwise the list
     * keeps what it showed before.
     */
    private void refreshItems() {
        if (templateData != null) {
            ArrayList<Image> images = templateData.images;
            if (images != null) {
                adapter.setData(images);
                adapter.setSelectedPosition(currentPosition);
                // Scrolls to the selected item and syncs the fill button with that image's scale
                // type.
                recyclerView.smoothScrollToPosition(currentPosition);
                setFullRatioBtn(isFullScreenAt(currentPosition));
            }
        }
    }

    /**
     * True only when the adapter returns an image whose scale type is scale_full_in; no adapter or
     * a null item counts as not full.
     */
    private boolean isFullScreenAt(int index) {
        boolean b = false;
        if (adapter != null) {
            Image image = adapter.getItem(index);
            if (image != null && image.getScaleType() == FrameScaleType.scale_full_in) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Writes the scale type onto the Image returned by the adapter; no list refresh or button
     * change happens here.
     */
    private void setFrameScale(int index, boolean isFullRatio) {
        if (adapter != null) {
            Image image = adapter.getItem(index);
            if (image != null) {
                image.setScaleType(isFullRatio ? FrameScaleType.scale_full_in : FrameScaleType.scale_not_full_in);
            }
        }
    }

    private Animator createAlphaAnimator(View target, float from, float to, long d) {
        ObjectAnimator a = ObjectAnimator.ofFloat(target, "alpha", from, to);
        a.setDuration(d);
        return a;
    }

    private Animator createTranslationAnimator(View target, float from, float to, long d) {
        ObjectAnimator a = ObjectAnimator.ofFloat(target, "translationY", from, to);
        a.setDuration(d);
        return a;
    }

    /**
     * Fades 0→1 when showing and 1→0 when hiding, over 180 ms; the bar becomes VISIBLE at the
     * start of a show and GONE only at the end of a hide, so it is never hidden mid-fade.
     */
    private Animator createTopBarAnimator(final boolean visible) {
        float from = visible ? 0f : 1f;
        float to = visible ? 1f : 0f;
        Animator a = createAlphaAnimator(topBar, from, to, 180);
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (visible && topBar != null) {
                    topBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!visible && topBar != null) {
                    topBar.setVisibility(View.GONE);
                }
            }
        });
        return a;
    }

    /**
     * Slides over 360 ms: a show goes from bottomPanelHeight down to 0 (on screen), and a hide
     * goes from 0 back to bottomPanelHeight.
     */
    private Animator createBottomPanelAnimator(final boolean visible) {
        int a = visible ? bottomPanelHeight : 0;
        int b = !visible ? bottomPanelHeight : 0;
        Animator animator = createTranslationAnimator(bottomPanel, a, b, 360);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (visible && bottomPanel != null) {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!visible && bottomPanel != null) {
                    bottomPanel.setVisibility(View.GONE);
                }
            }
        });
        return animator;
    }

    /**
     * ValueAnimator.cancel on a running animator also calls its onAnimationEnd, so the callback
     * receives stage 2 before the flags below are reset.
     */
    private void cancelRotateAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotating = false;
            rotateEnded = false;
            rotateStarted = false;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public
    ///////////////////////////////////////////////////////////////////////////

    public boolean isCurrentFullScreen() {
        return isFullScreenAt(currentPosition);
    }

    /**
     * Does nothing and returns false while a show/hide or rotate/fill animation runs; otherwise it
     * starts the hide and returns true.
     */
    public boolean hide(Animator.AnimatorListener listener) {
        if (animating || rotating) {
            return false;
        }

        final Animator.AnimatorListener l = listener;
        cancelRotateAnimation();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (l != null) {
                    l.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                setVisibility(View.GONE);
            }
        });
        // Two separate play calls with no ordering, so the fade and the slide start together.
        animatorSet.play(createTopBarAnimator(false));
        animatorSet.play(createBottomPanelAnimator(false));
        animatorSet.start();
        return true;
    }

    public boolean show(Animator.AnimatorListener listener) {
        if (animating || rotating) {
            return false;
        }

        final Animator.AnimatorListener l = listener;
        cancelRotateAnimation();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                // The view becomes visible at the start so the slide can be seen; at the end,
                // refreshItems runs before the caller's end callback.
                setVisibility(View.VISIBLE);
                if (l != null) {
                    l.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                refreshItems();
                if (l != null) {
                    l.onAnimationEnd(animation);
                }
            }
        });
        animatorSet.play(createTopBarAnimator(true));
        animatorSet.play(createBottomPanelAnimator(true));
        animatorSet.start();
        return true;
    }

    public void setBottomLayoutCallBack(
        BottomLayout.BottomLayoutCallback callBack) {
        this.bottomLayoutCallback = callBack;
    }

    /**
     * Only stores the data; the list is filled at the end of the next show.
     */
    public void setData(MusicRhythmData data) {
        this.templateData = data;
    }

    /**
     * Only stores the index; the list highlight, scroll and button follow at the next refresh.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Changes the scale of the image at currentPosition without touching the button; the tap
     * handlers pair it with setFullRatioBtn.
     */
    public void setFullRatioType(boolean fullRatioType) {
        setFrameScale(currentPosition, fullRatioType);
    }

    /**
     * Only updates the button face: the full state shows the shrink icon and label, otherwise the
     * fill icon and label.
     */
    public void setFullRatioBtn(boolean isFullRatio) {
        if (isFullRatio) {
            Drawable icon = getResources().getDrawable(DrawableRes2.ic_adjust_frame_shrink);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            fullRatioButton.setCompoundDrawables(null, icon, null, null);
            fullRatioButton.setText(getContext().getString(PreviewStrings.adjust_small_ratio));
        } else {
            Drawable icon = getResources().getDrawable(DrawableRes2.ic_adjust_full_screen);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            fullRatioButton.setCompoundDrawables(null, icon, null, null);
            fullRatioButton.setText(getContext().getString(PreviewStrings.adjust_full_ratio));
        }
    }

    /**
     * 从map中读取"musicTemplate"对应的模板数据
     */
    public void setTemplateFromMap(HashMap<String, Object> map) {
        // A missing key or a value of any other type leaves the current template data unchanged.
        Object data = map.get("musicTemplate");
        if (data instanceof MusicRhythmData) {
            templateData = (MusicRhythmData) data;
        }
    }

    /**
     * Lets callers avoid starting their own work while a rotate or fill animation is running.
     */
    public boolean isRotating() {
        return rotating;
    }
}
