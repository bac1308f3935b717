/*
 * Builds, entirely in code, a bottom panel for adjusting how a list of images is framed. It has a
 * title bar with cancel and confirm, a row of five aspect-ratio icons, toggle and rotate buttons,
 * a hint line, and a horizontal thumbnail list fed by VideoAdjustAdapter. setMusicRhythmData saves
 * every image's frame state so that cancel or back can restore it. Tapping a ratio icon resets all
 * frames and stores a pending ratio, which confirm commits and cancel discards. The selected ratio
 * is tracked by which icon has alpha 1, the animating and ready flags gate taps, and user actions
 * are reported through FrameAdjustListener.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.adapter.VideoAdjustAdapter;
import com.elnenor.videologlibs.utils.ScreenSizeView;
import com.elnenor.videologlibs.utils.ThemeColors;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ScaleTouchListener;

import app.res3.DrawableIds;
import app.res3.StringIds;

import java.util.ArrayList;

public class FrameAdjustView extends RelativeLayout{
    /**
     * Set for the whole 360 ms slide in or out; while it is true, taps and back presses are
     * swallowed.
     */
    private volatile boolean animating = false;
    private VideoAdjustAdapter itemAdapter;
    private FrameAdjustListener listener;
    private RelativeLayout container;
    private ImageView ratio11Icon;
    private ImageView ratio34Icon;
    private ImageView ratio916Icon;
    private ImageView ratio169Icon;
    private ImageView ratio219Icon;
    /**
     * Icon currently drawn at full alpha, while every other ratio icon sits at 0.4; ratio clicks
     * compare against it so a tap on the already highlighted ratio is ignored.
     */
    private ImageView selectedRatioIcon;
    /**
     * Starts true, and while it is true the click listener ignores every tap; showTip clears it
     * and a thumbnail selection sets it again.
     */
    private boolean ready = true;
    private ImageView toggleIcon;
    /**
     * Mirrors the toggle's drawable: true shows ic_preview_edit_show_all, false shows
     * ic_preview_edit_congested.
     */
    private boolean adjustIconOn = false;
    private RecyclerView itemRecycler;

    private ScaleTouchListener clickListener;
    private VideoAdjustAdapter.OnImageSelectedListener itemListener;
    private ImageView rotateIcon;
    private View divider;
    private LinearLayout.LayoutParams linearParams;
    private RelativeLayout.LayoutParams rlParams;
    /**
     * Committed ratio that cancel and back return to; set by setFrameOutSide or by selectRatio
     * with manuallySelect.
     */
    private PictureRatio ratio;
    private TextView titleText;
    private TextView okText;
    private TextView cancelText;
    /**
     * Ratio picked by tapping an icon but not yet confirmed; null again once a ratio is committed.
     */
    private PictureRatio pendingRatio;
    private LoadingView2 tipView;
    /**
     * Holds the images whose frames are saved, reset and restored; it must be set before any
     * ratio, cancel or back action, because those paths read musicData.images.
     */
    private MusicRhythmData musicData;

    /**
     * Listeners must exist before buildLayout runs, because each view receives clickListener and
     * the adapter receives itemListener as they are created; swapping the two calls would attach
     * null.
     */
    public FrameAdjustView(Context context) {
        super(context);
        initListeners();
        buildLayout();
    }

    /**
     * The toggle is on exactly when the image's real scale type is 1; any other value, such as the
     * 2 written by resetFrames, turns it off.
     */
    private void applyFrameState(Image image) {
        adjustIconOn = image.getFrameBase().getRealScaleType() == 1;
        setAdjustIconStatus(adjustIconOn);
    }

    /**
     * With manuallySelect the ratio is committed and any pending one dropped; otherwise it only
     * becomes pending, so cancel can still return to this.ratio. Either way the matching icon is
     * highlighted, the toggle is forced on and onRatioChanged fires. ratio must be non-null, since
     * switching on a null enum throws NullPointerException.
     */
    private void selectRatio(PictureRatio ratio, boolean manuallySelect) {
        // Fallback icon used when the switch matches no case.
        ImageView nextRatioIcon = ratio11Icon;
        if(manuallySelect) {
            this.ratio = ratio;
            pendingRatio = null;
        } else {
            pendingRatio = ratio;
        }
        switch (ratio) {
            case RATIO_WH_1_1:
                nextRatioIcon = ratio11Icon;
                break;
            case RATIO_WH_9_16:
                nextRatioIcon = ratio916Icon;
                break;
            case RATIO_WH_3_4:
                nextRatioIcon = ratio34Icon;
                break;
            case RATIO_WH_16_9:
                nextRatioIcon = ratio169Icon;
                break;
            case RATIO_WH_235_1:
                nextRatioIcon = ratio219Icon;
                break;
        }
        // Dims the previous icon; it is null only before the first selection.
        if (selectedRatioIcon != null) {
            selectedRatioIcon.setAlpha(0.4f);
        }
        selectedRatioIcon = nextRatioIcon;
        selectedRatioIcon.setAlpha(1f);
        adjustIconOn = true;
        setAdjustIconStatus(true);
        if(listener != null) {
            listener.onRatioChanged(ratio);
        }
    }

    /**
     * Creates both listeners: one routes every tap on the panel's own views, the other handles
     * thumbnail picks from the adapter.
     */
    private void initListeners() {
        clickListener = new ScaleTouchListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped during a slide animation and while ready is true.
                if (animating || ready) {
                    return;
                }
                // Cancel slides the panel out and re-commits the last confirmed ratio, discarding
                // a pending one. It also restores the frame states saved in setMusicRhythmData.
                // Only cancel and confirm fall through to onClose; every other branch returns
                // early.
                if (v == cancelText) {
                    VlogStatMgr.getInstance().onClick(getContext(), 115);
                    setPanelVisible(false, true);
                    selectRatio(ratio, true);
                    restoreFrames(musicData.images);
                    // With no listener the method stops here, but the panel is already closing and
                    // the frames are already restored.
                    if (listener == null) return;
                } else if (v == okText) {
                    VlogStatMgr.getInstance().onClick(getContext(), 114);
                    setPanelVisible(false, true);
                    if (pendingRatio != null) {
                        selectRatio(pendingRatio, true);
                    }
                    if (listener == null) return;
                } else if (v == ratio11Icon) {
                    // A tap on the already highlighted icon changes nothing and records no
                    // statistic.
                    if (selectedRatioIcon == ratio11Icon) return;
                    VlogStatMgr.getInstance().onClick(getContext(), 106);
                    resetFrames(musicData.images);
                    selectRatio(PictureRatio.RATIO_WH_1_1, false);
                    return;
                } else if (v == ratio34Icon) {
                    if (selectedRatioIcon == ratio34Icon) return;
                    VlogStatMgr.getInstance().onClick(getContext(), 107);
                    resetFrames(musicData.images);
                    selectRatio(PictureRatio.RATIO_WH_3_4, false);
                    return;
                } else if (v == ratio916Icon) {
                    if (selectedRatioIcon == ratio916Icon) return;
                    VlogStatMgr.getInstance().onClick(getContext(), 108);
                    resetFrames(musicData.images);
                    selectRatio(PictureRatio.RATIO_WH_9_16, false);
                    return;
                } else if (v == ratio169Icon) {
                    if (selectedRatioIcon == ratio169Icon) return;
                    VlogStatMgr.getInstance().onClick(getContext(), 109);
                    resetFrames(musicData.images);
                    selectRatio(PictureRatio.RATIO_WH_16_9, false);
                    return;
                } else if (v == ratio219Icon) {
                    if(selectedRatioIcon == ratio219Icon) return;
                    VlogStatMgr.getInstance().onClick(getContext(), 110);
                    resetFrames(musicData.images);
                    selectRatio(PictureRatio.RATIO_WH_235_1, false);
                    return;
                } else if (v == rotateIcon) {
                    VlogStatMgr.getInstance().onClick(getContext(), 111);
                    if(listener != null) {
                        listener.onRotate();
                    }
                    return;
                } else if (v == toggleIcon) {
                    VlogStatMgr.getInstance().onClick(getContext(), 112);
                    adjustIconOn = !adjustIconOn;
                    if(listener != null) {
                        listener.onAdjustIconToggled(adjustIconOn);
                    }
                    setAdjustIconStatus(adjustIconOn);
                    return;
                } else {
                    return;
                }
                //取消、确定后通知关闭
                listener.onClose();
            }
        };
        // A thumbnail pick sets ready, syncs the toggle to that image's real scale type and
        // forwards the image to the listener.
        itemListener = new VideoAdjustAdapter.OnImageSelectedListener() {
            @Override
            public void onImageSelected(Image image) {
                VlogStatMgr.getInstance().onClick(getContext(), 113);
                ready = true;
                applyFrameState(image);
                if(listener != null) {
                    listener.onFrameSelected(image);
                }
            }
        };
    }

    /**
     * The panel's views all live in container, which starts GONE until setPanelVisible shows it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void buildLayout() {
        container = new RelativeLayout(getContext());
        container.setBackgroundColor(0xff141414);
        container.setVisibility(View.GONE);
        rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The panel's top edge is placed toScreenPx(456) + toScreenPx(87) above the bottom of
        // ScreenSizeView's height. The panel therefore fills only that bottom strip, and the rest
        // of this view stays empty.
        rlParams.topMargin = (int) (ScreenSizeView.getViewHeight(getContext()) - ScreenUtils2.toScreenPx(456) - ScreenUtils2.toScreenPx(87));
        addView(container, rlParams);

        //标题栏
        RelativeLayout title = new RelativeLayout(getContext());
        rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.toScreenPx(88));
        container.addView(title, rlParams);

        cancelText = new TextView(getContext());
        cancelText.setText(StringIds.vlog_preview_edit_frame_adjust_cancel);
        cancelText.setOnTouchListener(clickListener);
        cancelText.setTextColor(0x99ffffff);
        cancelText.setPadding(ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16));
        cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlParams.leftMargin = ScreenUtils2.toScreenPx(20);
        title.addView(cancelText, rlParams);

        titleText = new TextView(getContext());
        titleText.setText(StringIds.vlog_preview_edit_frame_adjust_title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleText.setTextColor(0xcc646464);
        rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.addView(titleText, rlParams);

        okText = new TextView(getContext());
        okText.setText(StringIds.vlog_preview_edit_frame_adjust_ok);
        okText.setPadding(ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16));
        okText.setOnTouchListener(clickListener);
        okText.setTextColor(ThemeColors.getAccentColor());
        okText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.rightMargin = ScreenUtils2.toScreenPx(20);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title.addView(okText, rlParams);

        //分割线
        divider = new View(getContext());
        divider.setBackgroundColor(0x0dffffff);
        rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.toScreenPx(1));
        // Places the divider directly under the 88-unit title bar.
        rlParams.topMargin = ScreenUtils2.toScreenPx(88);
        container.addView(divider, rlParams);

        //图片尺寸选择
        LinearLayout sizeContainer = new LinearLayout(getContext());
        sizeContainer.setOrientation(LinearLayout.HORIZONTAL);
        rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlParams.topMargin = ScreenUtils2.toScreenPx(110);
        container.addView(sizeContainer, rlParams);

        //等分留白
        View leftSize = new View(getContext());
        // Zero-width, weight-1 spacers sit before, between and after the five icons. The six
        // spacers split the leftover row width equally, so the icons are spaced evenly.
        linearParams = new LinearLayout.LayoutParams(0, 1);
        linearParams.weight = 1;
        sizeContainer.addView(leftSize, linearParams);

        ratio11Icon = new ImageView(getContext());
        ratio11Icon.setPadding(ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16));
        ratio11Icon.setImageResource(DrawableIds.ic_camerasize_1_1);
        ratio11Icon.setOnTouchListener(clickListener);
        // Every ratio icon starts at alpha 0.4, the unselected look; a selection raises exactly
        // one icon to 1.
        ratio11Icon.setAlpha(0.4f);
        ratio11Icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        sizeContainer.addView(ratio11Icon, linearParams);

        View space11 = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(0, 1);
        linearParams.weight = 1;
        sizeContainer.addView(space11, linearParams);

        ratio34Icon = new ImageView(getContext());
        ratio34Icon.setPadding(ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16));
        ratio34Icon.setImageResource(DrawableIds.ic_camerasize_3_4);
        ratio34Icon.setAlpha(0.4f);
        ratio34Icon.setOnTouchListener(clickListener);
        ratio34Icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        sizeContainer.addView(ratio34Icon, linearParams);

        View space34 = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(0, 1);
        linearParams.weight = 1;
        sizeContainer.addView(space34, linearParams);

        ratio916Icon = new ImageView(getContext());
        ratio916Icon.setPadding(ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16));
        ratio916Icon.setImageResource(DrawableIds.ic_camerasize_9_16);
        ratio916Icon.setAlpha(0.4f);
        ratio916Icon.setOnTouchListener(clickListener);
        ratio916Icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        sizeContainer.addView(ratio916Icon, linearParams);

        View space916 = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(0, 1);
        linearParams.weight = 1;
        sizeContainer.addView(space916, linearParams);

        ratio169Icon = new ImageView(getContext());
        ratio169Icon.setPadding(ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16));
        ratio169Icon.setImageResource(DrawableIds.ic_camerasize_16_9);
        ratio169Icon.setAlpha(0.4f);
        ratio169Icon.setOnTouchListener(clickListener);
        ratio169Icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        sizeContainer.addView(ratio169Icon, linearParams);

        View space169 = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(0, 1);
        linearParams.weight = 1;
        sizeContainer.addView(space169, linearParams);

        ratio219Icon = new ImageView(getContext());
        ratio219Icon.setPadding(ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16));
        ratio219Icon.setImageResource(DrawableIds.ic_camerasize_21_9);
        ratio219Icon.setAlpha(0.4f);
        ratio219Icon.setOnTouchListener(clickListener);
        ratio219Icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        sizeContainer.addView(ratio219Icon, linearParams);

        View space219 = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(0, 1);
        linearParams.weight = 1;
        sizeContainer.addView(space219, linearParams);

        View sizeBottomDivider = new View(getContext());
        sizeBottomDivider.setBackgroundColor(0x0dffffff);
        rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        // Line drawn just below the ratio row.
        rlParams.topMargin = ScreenUtils2.toScreenPx(219);
        container.addView(sizeBottomDivider, rlParams);

        toggleIcon = new ImageView(getContext());
        toggleIcon.setPadding(ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16));
        toggleIcon.setImageResource(DrawableIds.ic_preview_edit_congested);
        toggleIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        toggleIcon.setOnTouchListener(clickListener);
        // Toggle and rotate share the same size and bottom margin; one sits 212 units from the
        // right edge and the other 212 from the left, so they are placed symmetrically about the
        // centre.
        rlParams = new RelativeLayout.LayoutParams(ScreenUtils2.toScreenPx(92), ScreenUtils2.toScreenPx(92));
        rlParams.bottomMargin = ScreenUtils2.toScreenPx(216);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParams.rightMargin = ScreenUtils2.toScreenPx(212);
        container.addView(toggleIcon, rlParams);

        rotateIcon = new ImageView(getContext());
        rotateIcon.setPadding(ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16), ScreenUtils2.toScreenPx(16));
        rotateIcon.setImageResource(DrawableIds.ic_preview_edit_rotate);
        rotateIcon.setOnTouchListener(clickListener);
        rotateIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        rlParams = new RelativeLayout.LayoutParams(ScreenUtils2.toScreenPx(92), ScreenUtils2.toScreenPx(92));
        rlParams.bottomMargin = ScreenUtils2.toScreenPx(216);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlParams.leftMargin = ScreenUtils2.toScreenPx(212);
        container.addView(rotateIcon, rlParams);

        TextView tipText = new TextView(getContext());
        tipText.setText(StringIds.vlog_preview_edit_frame_adjust_tip);
        tipText.setTextColor(0x66ffffff);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlParams.bottomMargin = ScreenUtils2.toScreenPx(156);
        container.addView(tipText, rlParams);
        itemRecycler = new RecyclerView(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        itemRecycler.setLayoutManager(manager);
        rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlParams.bottomMargin = ScreenUtils2.toScreenPx(30);
        itemAdapter = new VideoAdjustAdapter(getContext());
        itemAdapter.setListener(itemListener);
        itemRecycler.setAdapter(itemAdapter);
        // Adds 19 units after every thumbnail and 19 before only the first, so both ends of the
        // strip get the same gap.
        itemRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = ScreenUtils2.toScreenPx(19);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ScreenUtils2.toScreenPx(19);
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        container.addView(itemRecycler, rlParams);

        // Added to this view after container and matching the whole view, so it is drawn over the
        // panel.
        tipView = new LoadingView2(getContext(), VlogConfigHolder.getAppName());
        rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(tipView, rlParams);
    }

    /**
     * Calls hideTip, which posts tipView.show(), and then asks the listener to rebuild its preview
     * through onReset.
     */
    public void reloadFrames() {
        hideTip();
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * Resets each frame and sets both its scale type and real scale type to 2; an empty list does
     * nothing.
     */
    public void resetFrames(ArrayList<Image> images) {
        for (Image image : images) {
            image.getFrameBase().reset();
            image.getFrameBase().setScaleType(2);
            image.getFrameBase().setRealScaleType(2);
        }
    }

    /**
     * When showing, this view becomes visible at once while container stays invisible. With ani
     * the panel slides up from one container height below over 360 ms; without it the panel
     * appears immediately and reloadFrames runs. When hiding, onDismiss is reported first, and
     * then this view and container are set GONE, either at once or after the 360 ms slide down.
     */
    public void setPanelVisible(boolean visible, boolean ani) {
        if (visible) {
            setVisibility(VISIBLE);
            container.setVisibility(INVISIBLE);
            if (!ani) {
                container.setVisibility(VISIBLE);
                reloadFrames();
                return;
            }
            // Blocks taps and back presses until the slide ends.
            animating = true;
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(360);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The container is revealed only when the slide begins, so it is not drawn at
                    // its final position before the animation starts.
                    container.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    animating = false;
                }
            });
            container.startAnimation(animation);
        } else {
            if (!ani) {
                notifyHidden();
                setVisibility(GONE);
                container.setVisibility(GONE);
                return;
            }
            animating = true;
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
            animation.setDuration(360);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Listeners hear of the dismissal when the slide starts, not when it ends.
                    notifyHidden();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view leaves the layout only after the slide has finished.
                    setVisibility(GONE);
                    container.setVisibility(GONE);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    animating = false;
                }
            });
            container.startAnimation(animation);
        }
    }

    /**
     * Clears ready, which lets the click listener act, and posts tipView.hide() to run on the UI
     * thread after the current work.
     */
    public void showTip() {
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (tipView != null) {
                    tipView.hide();
                }
            }
        });
    }
    /**
     * Returns each image's frame to the state last saved by saveFrames.
     */
    public void restoreFrames(ArrayList<Image> images) {
        for (Image image : images) {
            image.getFrameBase().restore();
        }
    }
    /**
     * Snapshots each frame so that restoreFrames can undo later edits; setMusicRhythmData calls it
     * whenever new data arrives.
     */
    public void saveFrames(ArrayList<Image> images) {
        for (Image image : images) {
            image.getFrameBase().save();
        }
    }
    /**
     * Returns true when the press is consumed. During a slide, or while tipView is loading, the
     * press is simply swallowed. While the panel is visible it behaves like cancel and then calls
     * onClose. A false result means the panel is hidden and the caller should handle back itself.
     */
    public boolean onBackPressed() {
        if(animating) {
            return true;
        }
        if(tipView.isLoading()) {
            return true;
        }
        if(getVisibility() == VISIBLE) {
            setPanelVisible(false, true);
            selectRatio(ratio, true);
            restoreFrames(musicData.images);
            if(listener != null) {
                listener.onClose();
            }
            return true;
        }
        return false;
    }

    public void onResume() {
        if(getVisibility() != VISIBLE) {
            return;
        }
    }
    public void onPause() {

    }

    public void onStop() {
        if(getVisibility() != VISIBLE) {
            return;
        }
    }

    public void notifyHidden() {
        if(listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Posts tipView.show() so that the change runs on the UI thread after the current work.
     */
    public void hideTip() {
        post(new Runnable() {
            @Override
            public void run() {
                if (tipView != null) {
                    tipView.show();
                }
            }
        });
    }

    /**
     * Does nothing when called before buildLayout has created toggleIcon.
     */
    public void setAdjustIconStatus(boolean adjustIconOn) {
        if (adjustIconOn) {
            if (toggleIcon == null) {
                return;
            }
            toggleIcon.setImageResource(DrawableIds.ic_preview_edit_show_all);
        } else {
            if (toggleIcon == null) {
                return;
            }
            toggleIcon.setImageResource(DrawableIds.ic_preview_edit_congested);
        }
    }

    public void setFrameAdjustmentListen(FrameAdjustListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the committed ratio and the highlighted icon from outside, the same way selectRatio
     * does with manuallySelect. Unlike selectRatio, it leaves the toggle unchanged and fires no
     * onRatioChanged callback. ratio must be non-null.
     */
    public void setFrameOutSide(PictureRatio ratio) {
        ImageView nextRatioIcon = ratio11Icon;
        this.ratio = ratio;
        pendingRatio = null;
        switch (ratio) {
            case RATIO_WH_1_1:
                nextRatioIcon = ratio11Icon;
                break;
            case RATIO_WH_9_16:
                nextRatioIcon = ratio916Icon;
                break;
            case RATIO_WH_3_4:
                nextRatioIcon = ratio34Icon;
                break;
            case RATIO_WH_16_9:
                nextRatioIcon = ratio169Icon;
                break;
            case RATIO_WH_235_1:
                nextRatioIcon = ratio219Icon;
                break;
        }
        if (selectedRatioIcon != null) {
            selectedRatioIcon.setAlpha(0.4f);
        }
        selectedRatioIcon = nextRatioIcon;
        selectedRatioIcon.setAlpha(1f);
    }

    /**
     * Saves every frame first, so cancel and back restore the state the images had on arrival. It
     * then reloads, syncs the toggle to the first image, and selects position 0 in the adapter to
     * match. images must be non-empty, since get(0) throws IndexOutOfBoundsException on an empty
     * list.
     */
    public void setMusicRhythmData(MusicRhythmData musicData) {
        this.musicData = musicData;
        saveFrames(musicData.images);
        reloadFrames();
        applyFrameState(musicData.images.get(0));
        if(itemAdapter != null) {
            itemAdapter.setImages(musicData.images);
            itemAdapter.setSelectedPosition(0);
        }
    }

    /**
     * onClose follows cancel, confirm or back; onDismiss fires when hiding starts; onReset comes
     * from reloadFrames; the other callbacks mirror thumbnail, ratio, toggle and rotate taps.
     */
    public interface FrameAdjustListener {
        void onClose();

        void onDismiss();

        void onReset();

        void onFrameSelected(Image image);

        void onRatioChanged(PictureRatio ratio);

        void onAdjustIconToggled(boolean on);

        void onRotate();
    }
}
