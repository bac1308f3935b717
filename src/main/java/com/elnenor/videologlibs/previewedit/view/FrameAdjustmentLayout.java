/*
 * Shows a full-size overlay panel for choosing a frame aspect ratio, switching the adjust mode,
 * rotating, and picking which image to adjust, and it reports each action to a
 * FrameAdjustmentListener. setMusicRhythmData first snapshots every image's adjust params with
 * save(). Cancel or back then calls restore() on them and re-applies the committed ratio in
 * frameRatio, while OK commits the ratio held in previousRatio. A ratio tap is only tentative:
 * selectRatio with save false stores it in previousRatio, and only a later save-true call moves it
 * into frameRatio. The animating flag stays set while a slide animation runs, and during that time
 * clicks are ignored and back presses are swallowed.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.SafeClickListener;

import com.elnenor.videologlibs.config.AppConfig;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.adapter.VideoAdjustAdapter;
import com.elnenor.videologlibs.utils.ThemeColor;
import com.elnenor.videologlibs.utils.WHView;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import vlog.resource.ids.DrawableIds;
import vlog.resource.ids.StringRes2;

import java.util.ArrayList;

/**
 * The layout holds two children: adjustPanel, which holds all controls, and loadView, which is
 * added after it at full size and so is drawn on top of it.
 */
public class FrameAdjustmentLayout extends RelativeLayout{

    /**
     * onShow comes from onLoadFinished and onHide from the start of hiding. onRatioChanged fires
     * on every selectRatio call, including the re-apply done by cancel and OK. onClose follows
     * cancel, OK or back, and onAdjustToggled follows the status icon.
     */
    public interface FrameAdjustmentListener {
        void onShow();
        void onHide();
        void onRatioChanged(PictureRatio ratio);
        void onRotate();
        void onImageSelected(Image image);
        void onClose();
        void onAdjustToggled(boolean adjustOn);
    }

    /**
     * Returns true when the press was consumed. During an animation or while loadView reports
     * loading, it consumes the press and does nothing, so back cannot cut a slide short. When
     * visible, it runs the same steps as the cancel button. When hidden, it returns false so the
     * caller can handle back itself. It reads rhythmData.images, so setMusicRhythmData must
     * already have run.
     */
    public boolean handleBack() {

        if (animating)
        {
            return true;
        }
        if(loadView.isLoading())
        {
            return true;
        }

        if (getVisibility() == VISIBLE) {
            setVisibility(false, true);
            // Re-applies the committed ratio with save true, which clears any pending
            // previousRatio and fires onRatioChanged so the listener can revert its preview.
            // frameRatio must be non-null here, because a switch on a null enum throws.
            selectRatio(frameRatio, true);
            restoreImages(rhythmData.images);
            if (listener != null) listener.onClose();
            return true;
        }
        return false;
    }

    /**
     * Optional callback target; every call site checks it for null before use.
     */
    private FrameAdjustmentListener listener;

    public void setFrameAdjustmentListen(FrameAdjustmentListener listener) {
        this.listener = listener;
    }

    private RelativeLayout adjustPanel;
    private RecyclerView adjustRecyclerView;
    private VideoAdjustAdapter adjustAdapter;

    /**
     * This and linearLayoutParams are scratch objects that initViews reassigns for each child it
     * adds; they carry no state afterwards.
     */
    private RelativeLayout.LayoutParams relativeLayoutParams;
    private LinearLayout.LayoutParams linearLayoutParams;

    private TextView cancelText;
    private View dividerView;
    private TextView titleText;
    private TextView okText;

    private ImageView ratio11Icon;
    private ImageView ratio34Icon;
    private ImageView ratio916Icon;
    private ImageView ratio169Icon;
    private ImageView ratio219Icon;

    private ImageView adjustStatusIcon;
    private ImageView rotateIcon;

    private VLogLoadView loadView;

    /**
     * Set true when a slide animation starts and false in its end or repeat callbacks; the click
     * handler and handleBack both check it.
     */
    private volatile boolean animating = false;

    /**
     * The one ratio icon drawn at alpha 1; all others stay at 0.4. It is null until
     * setFrameOutSide or selectRatio first runs.
     */
    private ImageView selectedRatioIcon;
    /**
     * The committed ratio that cancel and back return to; it is set by setFrameOutSide or by
     * selectRatio with save true.
     */
    private PictureRatio frameRatio;
    /**
     * A ratio picked in the panel but not yet confirmed; null when nothing is pending, and OK
     * commits it only when it is non-null.
     */
    private PictureRatio previousRatio;

    /**
     * Tracks which adjust icon is shown. updateAdjustState derives it from an image's fit mode,
     * selectRatio forces it true, and the status icon flips it.
     */
    private boolean adjustOn = false;

    /**
     * Cleared by showLoading and set by an image pick; the click handler returns early whenever it
     * is true.
     */
    private boolean interactive = true;

    /**
     * Set by setMusicRhythmData; cancel, back and the ratio buttons all dereference its images
     * list.
     */
    private MusicRhythmData rhythmData;

    /**
     * initListeners must run before initViews, because initViews hands clickListener and
     * imageSelectListener to the views; in the other order every view would get null.
     */
    public FrameAdjustmentLayout(Context context) {
        super(context);
        initListeners();
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {

        adjustPanel = new RelativeLayout(getContext());
        adjustPanel.setBackgroundColor(0xff141414);
        adjustPanel.setVisibility(View.GONE);
        relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Pushes the panel down so that 456 + 87 scaled units of it remain above the bottom of the
        // height WHView reports. For example, if scaleSize returned its argument unchanged and the
        // height were 2000, the top margin would be 2000 − 456 − 87 = 1457.
        relativeLayoutParams.topMargin = (int) (WHView.getViewHeight(getContext()) - ScreenUtils.scaleSize(456) - ScreenUtils.scaleSize(87));
        addView(adjustPanel, relativeLayoutParams);

        RelativeLayout headerLayout = new RelativeLayout(getContext());
        // The header row is 88 scaled units tall; the divider below uses the same 88 as its top
        // margin so that it sits right under the header.
        relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scaleSize(88));
        adjustPanel.addView(headerLayout, relativeLayoutParams);
        cancelText = new TextView(getContext());
        cancelText.setText(StringRes2.vlog_preview_edit_frame_adjust_cancel);
        // The shared clickListener is attached as a touch listener, and its onClick tells buttons
        // apart by comparing view identity.
        cancelText.setOnTouchListener(clickListener);
        cancelText.setTextColor(0x99ffffff);
        cancelText.setPadding(ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16));
        cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayoutParams.leftMargin = ScreenUtils.scaleSize(20);
        headerLayout.addView(cancelText, relativeLayoutParams);

        titleText = new TextView(getContext());
        titleText.setText(StringRes2.vlog_preview_edit_frame_adjust_title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleText.setTextColor(0xcc646464);
        relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headerLayout.addView(titleText, relativeLayoutParams);

        okText = new TextView(getContext());
        okText.setText(StringRes2.vlog_preview_edit_frame_adjust_ok);
        okText.setPadding(ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16));
        okText.setOnTouchListener(clickListener);
        okText.setTextColor(ThemeColor.getMainColor());
        okText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.rightMargin = ScreenUtils.scaleSize(20);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headerLayout.addView(okText, relativeLayoutParams);

        dividerView = new View(getContext());
        dividerView.setBackgroundColor(0x0dffffff);
        relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scaleSize(1));
        relativeLayoutParams.topMargin = ScreenUtils.scaleSize(88);
        adjustPanel.addView(dividerView, relativeLayoutParams);

        // The ratio row starts 110 scaled units down, below the header and its divider.
        LinearLayout ratioLayout = new LinearLayout(getContext());
        ratioLayout.setOrientation(LinearLayout.HORIZONTAL);
        relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayoutParams.topMargin = ScreenUtils.scaleSize(110);
        adjustPanel.addView(ratioLayout, relativeLayoutParams);

        // Six zero-width spacers of weight 1 surround the five icons and share the leftover width
        // equally, so the gaps between icons match the gaps at both edges.
        View space1 = new View(getContext());
        linearLayoutParams = new LinearLayout.LayoutParams(0, 1);
        linearLayoutParams.weight = 1;
        ratioLayout.addView(space1, linearLayoutParams);
        ratio11Icon = new ImageView(getContext());
        ratio11Icon.setPadding(ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16));
        ratio11Icon.setImageResource(DrawableIds.ic_camerasize_1_1);
        ratio11Icon.setOnTouchListener(clickListener);
        // Every ratio icon starts dimmed at 0.4; only the selected one is raised to 1 later.
        ratio11Icon.setAlpha(0.4f);
        ratio11Icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        ratioLayout.addView(ratio11Icon, linearLayoutParams);

        View space2 = new View(getContext());
        linearLayoutParams = new LinearLayout.LayoutParams(0, 1);
        linearLayoutParams.weight = 1;
        ratioLayout.addView(space2, linearLayoutParams);
        ratio34Icon = new ImageView(getContext());
        ratio34Icon.setPadding(ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16));
        ratio34Icon.setImageResource(DrawableIds.ic_camerasize_3_4);
        ratio34Icon.setAlpha(0.4f);
        ratio34Icon.setOnTouchListener(clickListener);
        ratio34Icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        ratioLayout.addView(ratio34Icon, linearLayoutParams);

        View space3 = new View(getContext());
        linearLayoutParams = new LinearLayout.LayoutParams(0, 1);
        linearLayoutParams.weight = 1;
        ratioLayout.addView(space3, linearLayoutParams);
        ratio916Icon = new ImageView(getContext());
        ratio916Icon.setPadding(ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16));
        ratio916Icon.setImageResource(DrawableIds.ic_camerasize_9_16);
        ratio916Icon.setAlpha(0.4f);
        ratio916Icon.setOnTouchListener(clickListener);
        ratio916Icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        ratioLayout.addView(ratio916Icon, linearLayoutParams);

        View space4 = new View(getContext());
        linearLayoutParams = new LinearLayout.LayoutParams(0, 1);
        linearLayoutParams.weight = 1;
        ratioLayout.addView(space4, linearLayoutParams);
        ratio169Icon = new ImageView(getContext());
        ratio169Icon.setPadding(ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16));
        ratio169Icon.setImageResource(DrawableIds.ic_camerasize_16_9);
        ratio169Icon.setAlpha(0.4f);
        ratio169Icon.setOnTouchListener(clickListener);
        ratio169Icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        ratioLayout.addView(ratio169Icon, linearLayoutParams);

        View space5 = new View(getContext());
        linearLayoutParams = new LinearLayout.LayoutParams(0, 1);
        linearLayoutParams.weight = 1;
        ratioLayout.addView(space5, linearLayoutParams);
        ratio219Icon = new ImageView(getContext());
        ratio219Icon.setPadding(ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16));
        ratio219Icon.setImageResource(DrawableIds.ic_camerasize_21_9);
        ratio219Icon.setAlpha(0.4f);
        ratio219Icon.setOnTouchListener(clickListener);
        ratio219Icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        ratioLayout.addView(ratio219Icon, linearLayoutParams);

        View space6 = new View(getContext());
        linearLayoutParams = new LinearLayout.LayoutParams(0, 1);
        linearLayoutParams.weight = 1;
        ratioLayout.addView(space6, linearLayoutParams);

        View bottomDividerView = new View(getContext());
        bottomDividerView.setBackgroundColor(0x0dffffff);
        // This divider is one raw pixel high, while the header divider uses a scaled height of 1.
        relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        relativeLayoutParams.topMargin = ScreenUtils.scaleSize(219);
        adjustPanel.addView(bottomDividerView, relativeLayoutParams);

        // The status icon and the rotate icon are both 92 scaled units square, with bottom margin
        // 216. A right margin of 212 here matches a left margin of 212 on rotateIcon, so the pair
        // sits mirrored about the center.
        adjustStatusIcon = new ImageView(getContext());
        adjustStatusIcon.setPadding(ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16));
        // The congested drawable matches the initial adjustOn value of false.
        adjustStatusIcon.setImageResource(DrawableIds.ic_preview_edit_congested);
        adjustStatusIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        adjustStatusIcon.setOnTouchListener(clickListener);
        relativeLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.scaleSize(92), ScreenUtils.scaleSize(92));
        relativeLayoutParams.bottomMargin = ScreenUtils.scaleSize(216);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.rightMargin = ScreenUtils.scaleSize(212);
        adjustPanel.addView(adjustStatusIcon, relativeLayoutParams);

        rotateIcon = new ImageView(getContext());
        rotateIcon.setPadding(ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16), ScreenUtils.scaleSize(16));
        rotateIcon.setImageResource(DrawableIds.ic_preview_edit_rotate);
        rotateIcon.setOnTouchListener(clickListener);
        rotateIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        relativeLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.scaleSize(92), ScreenUtils.scaleSize(92));
        relativeLayoutParams.bottomMargin = ScreenUtils.scaleSize(216);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutParams.leftMargin = ScreenUtils.scaleSize(212);
        adjustPanel.addView(rotateIcon, relativeLayoutParams);

        TextView text = new TextView(getContext());
        text.setText(StringRes2.vlog_preview_edit_frame_adjust_tip);
        text.setTextColor(0x66ffffff);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayoutParams.bottomMargin = ScreenUtils.scaleSize(156);
        adjustPanel.addView(text, relativeLayoutParams);

        adjustRecyclerView = new RecyclerView(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adjustRecyclerView.setLayoutManager(linearLayoutManager);
        relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayoutParams.bottomMargin = ScreenUtils.scaleSize(30);
        adjustAdapter = new VideoAdjustAdapter(getContext());
        adjustAdapter.setOnImageSelectListener(imageSelectListener);
        adjustRecyclerView.setAdapter(adjustAdapter);
        // Gives every item a right gap of 19 scaled units and the first item also a left gap of
        // 19. With three items the row reads: gap, item, gap, item, gap, item, gap, all equal.
        adjustRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = ScreenUtils.scaleSize(19);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ScreenUtils.scaleSize(19);
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        adjustPanel.addView(adjustRecyclerView, relativeLayoutParams);

        // Added to this layout, not to adjustPanel, and last, so it covers the panel across the
        // full area.
        loadView = new VLogLoadView(getContext(), AppConfig.getLoadViewType());
        relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(loadView, relativeLayoutParams);
    }

    public void onReset() {

    }

    private void initListeners() {
        clickListener = new SafeClickListener()
        {
            @Override
            public void onClick(View v) {
                // Each click is dropped during an animation and dropped while interactive is true.
                if(animating) return;

                if(interactive) return;

                // Cancel hides the panel, returns to frameRatio, and rolls every image back to the
                // snapshot taken in setMusicRhythmData.
                if (v == cancelText) {
                    VlogStatMgr.getInstance().onClick(getContext(), 115);
                    setVisibility(false, true);
                    selectRatio(frameRatio, true);
                    restoreImages(rhythmData.images);
                    if (listener != null) listener.onClose();
                } else if (v == okText) {
                    VlogStatMgr.getInstance().onClick(getContext(), 114);
                    setVisibility(false, true);
                    if (previousRatio != null) selectRatio(previousRatio, true);
                    if (listener != null) listener.onClose();
                } else if (v == ratio11Icon) {
                    // Tapping the ratio that is already highlighted returns early, so there is no
                    // stat event, no param reset and no onRatioChanged.
                    if(selectedRatioIcon == ratio11Icon)
                    {
                        return;
                    }
                    VlogStatMgr.getInstance().onClick(getContext(), 106);
                    // The reset runs before selectRatio, so the onRatioChanged listener already
                    // sees each image reset with fit mode 2 on both axes.
                    resetAdjustParams(rhythmData.images);
                    selectRatio(PictureRatio.RATIO_WH_1_1, false);
                } else if(v == ratio34Icon) {
                    if(selectedRatioIcon == ratio34Icon)
                    {
                        return;
                    }
                    VlogStatMgr.getInstance().onClick(getContext(), 107);
                    resetAdjustParams(rhythmData.images);
                    selectRatio(PictureRatio.RATIO_WH_3_4, false);
                } else if(v == ratio916Icon) {
                    if(selectedRatioIcon == ratio916Icon)
                    {
                        return;
                    }
                    VlogStatMgr.getInstance().onClick(getContext(), 108);
                    resetAdjustParams(rhythmData.images);
                    selectRatio(PictureRatio.RATIO_WH_9_16, false);
                } else if(v == ratio169Icon) {
                    if(selectedRatioIcon == ratio169Icon)
                    {
                        return;
                    }
                    VlogStatMgr.getInstance().onClick(getContext(), 109);
                    resetAdjustParams(rhythmData.images);
                    selectRatio(PictureRatio.RATIO_WH_16_9, false);
                } else if(v == ratio219Icon) {
                    if(selectedRatioIcon == ratio219Icon)
                    {
                        return;
                    }
                    VlogStatMgr.getInstance().onClick(getContext(), 110);
                    resetAdjustParams(rhythmData.images);
                    // The 21:9 icon maps to RATIO_WH_235_1.
                    selectRatio(PictureRatio.RATIO_WH_235_1, false);
                } else if(v == rotateIcon) {
                    VlogStatMgr.getInstance().onClick(getContext(), 111);
                    if(listener != null) listener.onRotate();
                } else if(v == adjustStatusIcon) {
                    VlogStatMgr.getInstance().onClick(getContext(), 112);
                    // Flips the flag, notifies the listener, then swaps the icon to match the new
                    // value.
                    adjustOn = !adjustOn;
                    if(listener != null) listener.onAdjustToggled(adjustOn);
                    setAdjustIconStatus(adjustOn);
                }
            }
        };

        // Called by the adapter when an image is picked. It sets interactive to true, syncs the
        // adjust icon to that image's fit mode, and forwards the image to the listener.
        imageSelectListener = new VideoAdjustAdapter.OnImageSelectListener() {
            @Override
            public void onImageSelected(final Image image) {
                VlogStatMgr.getInstance().onClick(getContext(), 113);
                interactive = true;
                updateAdjustState(image);
                if(listener != null)
                {
                    listener.onImageSelected(image);
                }
            }
        };
    }

    /**
     * Called at the start of a hide, both animated and immediate, so listeners hear of it before
     * the view turns GONE.
     */
    public void notifyAdjustHide() {
        if(listener != null)
        {
            listener.onHide();
        }
    }

    /**
     * images must be non-empty, because get(0) throws on an empty list. The snapshot is taken
     * first, so a later cancel or back rolls back to the state at this call. The icon then syncs
     * to image 0, and the adapter is told to select position 0 so its highlight matches.
     */
    public void setMusicRhythmData(MusicRhythmData rhythmData) {
        this.rhythmData = rhythmData;

        saveImages(rhythmData.images);

        onLoadFinished();
        updateAdjustState(rhythmData.images.get(0));

        if (adjustAdapter != null) {
            adjustAdapter.setData(rhythmData.images);
            adjustAdapter.setSelectedPosition(0);
        }
    }

    /**
     * Calls restore() on each image's adjust params, undoing changes made since the last
     * saveImages; a null list throws.
     */
    public void restoreImages(ArrayList<Image> images) {
        for(Image image : images)
        {
            image.getAdjustParams().restore();
        }
    }

    /**
     * Calls save() on each image's adjust params. restoreImages later returns each image to the
     * state captured here.
     */
    public void saveImages(ArrayList<Image> images) {
        for(Image image : images)
        {
            image.getAdjustParams().save();
        }
    }

    private SafeClickListener clickListener;
    private VideoAdjustAdapter.OnImageSelectListener imageSelectListener;

    /**
     * Clears interactive at once. The loadView call is posted, so it runs later on the view's
     * message queue rather than inside the caller.
     */
    public void showLoading()
    {
        interactive = false;

        post(new Runnable() {
            @Override
            public void run() {
                if(loadView != null)
                {
                    loadView.hide();
                }
            }
        });
    }

    /**
     * Posts a loadView.show() call to the view's message queue, so it runs after the current work
     * finishes.
     */
    public void hideLoading()
    {
        post(new Runnable() {
            @Override
            public void run() {
                if(loadView != null)
                {
                    loadView.show();
                }
            }
        });
    }

    /**
     * Reached from setMusicRhythmData and from a non-animated show, and fires onShow in both
     * cases.
     */
    public void onLoadFinished() {

        hideLoading();

        if (listener != null) listener.onShow();
    }

    /**
     * Resets each image's adjust params and then sets fit mode 2 on both the X and Y axes; ratio
     * changes call this before applying a new ratio.
     */
    public void resetAdjustParams(ArrayList<Image> currImgList) {
        for(Image image : currImgList)
        {
            image.getAdjustParams().reset();
            image.getAdjustParams().setFitModeX(2);
            image.getAdjustParams().setFitModeY(2);
        }
    }

    /**
     * For example, an image whose fit mode is 1 sets adjustOn to true and shows the show-all
     * drawable, while any other fit mode shows the congested one.
     */
    private void updateAdjustState(Image image) {
        adjustOn = image.getAdjustParams().getFitMode() == 1;
        setAdjustIconStatus(adjustOn);
    }

    /**
     * Sets the committed ratio from outside and clears any pending pick. Unlike selectRatio, it
     * only moves the highlight: it neither fires onRatioChanged nor changes adjustOn. A ratio
     * outside the five cases leaves the 1:1 icon highlighted, and a null ratio throws at the
     * switch.
     */
    public void setFrameOutSide(PictureRatio ratio) {
        ImageView icon = ratio11Icon;

        frameRatio = ratio;
        previousRatio = null;

        switch (ratio) {
            case RATIO_WH_1_1: {
                icon = ratio11Icon;
                break;
            }
            case RATIO_WH_3_4: {
                icon = ratio34Icon;
                break;
            }
            case RATIO_WH_9_16: {
                icon = ratio916Icon;
                break;
            }
            case RATIO_WH_16_9: {
                icon = ratio169Icon;
                break;
            }
            case RATIO_WH_235_1: {
                icon = ratio219Icon;
                break;
            }
        }
        if (this.selectedRatioIcon != null) this.selectedRatioIcon.setAlpha(0.4f);
        this.selectedRatioIcon = icon;
        this.selectedRatioIcon.setAlpha(1f);
    }

    /**
     * With save true the ratio is committed to frameRatio and any pending pick is dropped; with
     * save false it only becomes pending. For example, tapping 16:9 sets previousRatio to 16:9 and
     * leaves frameRatio alone. Pressing OK then calls this with save true, which makes frameRatio
     * 16:9 and previousRatio null.
     */
    private void selectRatio(PictureRatio ratio, boolean save) {
        ImageView icon = ratio11Icon;

        if (save) {
            frameRatio = ratio;
            previousRatio = null;
        } else {
            previousRatio = ratio;
        }

        switch (ratio) {
            case RATIO_WH_1_1: {
                icon = ratio11Icon;
                break;
            }
            case RATIO_WH_3_4: {
                icon = ratio34Icon;
                break;
            }
            case RATIO_WH_9_16: {
                icon = ratio916Icon;
                break;
            }
            case RATIO_WH_16_9: {
                icon = ratio169Icon;
                break;
            }
            case RATIO_WH_235_1: {
                icon = ratio219Icon;
                break;
            }
        }

        // Dims the old icon before switching, so only one icon is ever at full alpha.
        if (this.selectedRatioIcon != null) this.selectedRatioIcon.setAlpha(0.4f);

        this.selectedRatioIcon = icon;
        this.selectedRatioIcon.setAlpha(1f);

        // Every ratio selection, whether committed or pending, turns the adjust state on and
        // notifies the listener with the ratio it was given.
        adjustOn = true;
        setAdjustIconStatus(adjustOn);
        if (listener != null) listener.onRatioChanged(ratio);
    }

    public void checkVisibility() {
        getVisibility();
    }

    public void syncVisibility() {
        getVisibility();
    }

    /**
     * true shows the show-all drawable and false shows the congested one; the null checks cover
     * calls made before initViews has created the icon.
     */
    public void setAdjustIconStatus(boolean on) {

        if(on)
        {
            if(adjustStatusIcon != null) adjustStatusIcon.setImageResource(DrawableIds.ic_preview_edit_show_all);
        }
        else
        {
            if(adjustStatusIcon != null) adjustStatusIcon.setImageResource(DrawableIds.ic_preview_edit_congested);
        }

    }

    /**
     * A two-argument overload that sits alongside View.setVisibility(int) and calls it to toggle
     * this layout; the panel's own visibility is handled separately.
     */
    public void setVisibility(boolean visible, boolean animation) {
        if (visible) {
            setVisibility(VISIBLE);
            // Kept INVISIBLE until onAnimationStart makes it VISIBLE, so the panel is not drawn at
            // its final place before the slide begins.
            adjustPanel.setVisibility(View.INVISIBLE);
            if (animation) {
                animating = true;
                // Starts one full panel height below its place and moves to zero offset over 360
                // ms, so the panel slides up into view.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                translateAnimation.setDuration(360);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        adjustPanel.setVisibility(VISIBLE);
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
                adjustPanel.startAnimation(translateAnimation);
            } else {
                // Only the non-animated show calls onLoadFinished and so fires onShow; the
                // animated path does not.
                adjustPanel.setVisibility(View.VISIBLE);
                onLoadFinished();
            }
        } else {
            if (animation) {
                animating = true;
                // Moves from zero offset to one full panel height down, so the panel slides out of
                // view over 360 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                translateAnimation.setDuration(360);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        notifyAdjustHide();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // GONE is applied only when the slide ends, so the panel stays drawn for
                        // the whole animation; animating is cleared last.
                        FrameAdjustmentLayout.this.setVisibility(GONE);
                        adjustPanel.setVisibility(View.GONE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        animating = false;
                    }
                });
                adjustPanel.startAnimation(translateAnimation);
            } else {
                // Without animation, onHide fires first and then both views turn GONE at once.
                notifyAdjustHide();
                FrameAdjustmentLayout.this.setVisibility(GONE);
                adjustPanel.setVisibility(View.GONE);
            }
        }
    }

}
