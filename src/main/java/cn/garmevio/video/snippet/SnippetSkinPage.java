/*
 * Builds a bottom panel over the video page that toggles a beauty effect and adjusts one of two
 * levels, beauty or skin, with a stepped seek bar. initViews stacks the controls vertically and
 * then restores the switch and the seek bar from the SnippetState passed to the constructor. The
 * click listener chooses which level the bar edits and reloads the bar from that level. The seek
 * listener snaps progress to steps of 10, stores it in state as a fraction of max, pushes both
 * levels to state.beautyController and moves the value label over the thumb. setViewState writes
 * the enabled flag to state and the controller and greys out the controls, and both the finish
 * button and back navigate through pageSite.onBack.
 */
package cn.garmevio.video.snippet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.garmevio.beautify.MySeekBar2;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.SwitchBtn;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ColorUtils2;
import cn.garmevio.utils.ViewClickListener;
import cn.garmevio.video.site.SnippetSkinPageSite;
import cn.garmevio.video.page.VideoPage;

import java.util.HashMap;

public class SnippetSkinPage extends VideoPage {
    SnippetSkinPageSite pageSite;
    protected TextView finishBtn;
    protected SnippetSeekBar seekBar;

    private SwitchBtn switchBtn;
    private LinearLayout seekBarContainer;
    private TextView valueLabel;
    private SnippetCell beautyCell;
    private SnippetCell skinCell;

    //view
    private int sideMargin;
    /**
     * sideMargin and seekBarHeight are set in initViews, and setProgressLabel reads them to work
     * out how far the value label can travel.
     */
    private int seekBarHeight;

    /**
     * Holds the levels, the selected level, the enabled flag, the action bar, the video view and
     * the beauty controller; this page reads and writes its fields directly instead of keeping
     * copies.
     */
    private SnippetState state;


    public SnippetSkinPage(Context context, BaseSite site, SnippetState state) {
        super(context, site);
        // state must be assigned before initViews, because initViews reads the saved flag and
        // levels and calls the controller through setViewState.
        this.state = state;

        // The cast throws ClassCastException if the site is not a SnippetSkinPageSite.
        this.pageSite = (SnippetSkinPageSite) site;
        initViews();
    }


    /**
     * Ignores params; everything this page needs comes in through the constructor's state.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
    }

    @Override
    public void setUpActionBar() {
        // Reset first so nothing set by an earlier page remains, then hide both image buttons and
        // show only a white title.
        state.actionBar.reset();
        state.actionBar.setLeftImageBtnVisibility(View.GONE);
        state.actionBar.setRightImageBtnVisibility(View.GONE);

        state.actionBar.setUpActionbarTitle(getResources().getString(R.string.snippt_beautify_beauty), Color.WHITE, 16f);
    }

    /**
     * Places the label at a fraction of the track equal to progress/max, shifted by the same left
     * offset the label starts with. For example, with progress 60 and max 120 the label moves half
     * of offset past 8dp + sideMargin.
     */
    protected void setProgressLabel(int progress, int max) {
        int offset = ScreenUtils.screenWidth - sideMargin * 2 - seekBarHeight;
        int left = ScreenUtils.dpToPx(8) + sideMargin;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) valueLabel.getLayoutParams();
        params.leftMargin = (int) (left + offset * progress * 1f / max);
        valueLabel.setLayoutParams(params);

        // The label shows a tenth of the progress, rounded, so 0..120 reads 0..12 (for example 44
        // shows 4 and 55 shows 6); positive values get a plus sign and zero gets a leading space.
        progress = Math.round(progress / 10f);
        String str = progress > 0 ? ("+" + progress) : (progress < 0 ? ("" + progress) : (" " + progress));
        valueLabel.setText(str);
    }

    @Override
    public boolean onVolumeProgress(float scroll) {
        state.videoView.setVolumeProgress(scroll);
        return true;
    }

    /**
     * Children are added to dialogBody top to bottom: the title row with the switch, a split line,
     * the label and seek bar, the two cells, a second split line and the finish button; state is
     * restored only after every view exists.
     */
    protected void initViews() {
        LinearLayout dialogBody = new LinearLayout(getContext());
        dialogBody.setBackgroundColor(0xff0e0e0e);
        dialogBody.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Bottom gravity keeps the panel at the foot of the page, whatever its height.
        params.gravity = Gravity.BOTTOM;
        addView(dialogBody, params);

        // title
        sideMargin = ScreenUtils.scaledPx(46);
        FrameLayout titleLayout = new FrameLayout(getContext());
        titleLayout.setPadding(sideMargin, 0, sideMargin, 0);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = ScreenUtils.scaledPx(50);
        dialogBody.addView(titleLayout, titleParams);

        TextView effect = new TextView(getContext());
        effect.setText(R.string.snippt_beautify_effect);
        titleLayout.addView(effect, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        switchBtn = new SwitchBtn(getContext());
        switchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the switch, then reads the status back so setViewState gets the new value.
                switchBtn.setSwitchStatus(!switchBtn.getSwitchStatus(), true);
                setViewState(switchBtn.getSwitchStatus());
            }
        });
        titleLayout.addView(switchBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));

        int itemHeight = ScreenUtils.scaledPx(150);

        //split line
        View splitLine = new View(getContext());
        splitLine.setBackgroundColor(0x1affffff);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scaledPx(2));
        lineParams.bottomMargin = ScreenUtils.scaledPx(33);
        dialogBody.addView(splitLine, lineParams);

        // seekbar
        seekBarContainer = new LinearLayout(getContext());
        seekBarContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams seekBarContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        seekBarContainerParams.bottomMargin = ScreenUtils.scaledPx(64);
        dialogBody.addView(seekBarContainer, seekBarContainerParams);

        valueLabel = new TextView(getContext());
        valueLabel.setMaxLines(1);
        valueLabel.setText("0");
        valueLabel.setTextColor(0xFFFFFFFF);
        valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.LEFT;
        labelParams.leftMargin = ScreenUtils.dpToPx(8) + sideMargin;
        labelParams.bottomMargin = ScreenUtils.scaledPx(15);
        valueLabel.setLayoutParams(labelParams);
        seekBarContainer.addView(valueLabel);

        //seek bar
        seekBarHeight = ScreenUtils.scaledPx(63);
        seekBar = new SnippetSeekBar(getContext());
        seekBar.setMinimumHeight(seekBarHeight);
        // With max 120 and snapping to steps of 10, the bar has 13 stops (0, 10, ..., 120), which
        // matches the dot count.
        seekBar.setMax(120);
        seekBar.setDotCount(13);
        // The listener is attached before the progress is restored at the end of initViews, so
        // that restore runs onProgressChanged, writes the snapped level back to state and places
        // the label.
        seekBar.setOnSeekBarChangeListener(seekListener);
        seekBar.setProgress(0);

        LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sParams.setMargins(sideMargin, ScreenUtils.dpToPx(10), sideMargin, 0);
        seekBar.setLayoutParams(sParams);
        seekBarContainer.addView(seekBar);


        // The beauty cell is offset from the left and the skin cell from the right by the same
        // margin.
        FrameLayout cellDialog = new FrameLayout(getContext());
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cellParams.bottomMargin = ScreenUtils.scaledPx(33);
        dialogBody.addView(cellDialog, cellParams);

        //美化类型
        int cellPadding = ScreenUtils.scaledPx(40);

        beautyCell = new SnippetCell(getContext());
        beautyCell.setPadding(cellPadding, 0, cellPadding, 0);
        // One shared listener handles both cells and the finish button, telling them apart by view
        // identity.
        beautyCell.setOnTouchListener(clickListener);
        beautyCell.setFeatureName(getResources().getString(R.string.snippt_beautify_beauty));
        beautyCell.setIconRes(R.drawable.snippet_beauty_normal, R.drawable.snippet_beauty_selected);
        beautyCell.setTextColor(0xFF666666, ThemeColors.highlightColor);
        LayoutParams beautyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        beautyParams.leftMargin = ScreenUtils.scaledPx(235);
        cellDialog.addView(beautyCell, beautyParams);

        skinCell = new SnippetCell(getContext());
        skinCell.setPadding(cellPadding, 0, cellPadding, 0);
        skinCell.setFeatureName(getResources().getString(R.string.snippt_beautify_skin));
        skinCell.setOnTouchListener(clickListener);
        skinCell.setIconRes(R.drawable.snippet_skin_normal, R.drawable.snippet_skin_selected);
        skinCell.setTextColor(0xFF666666, ThemeColors.highlightColor);

        LayoutParams skinParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        skinParams.gravity = Gravity.RIGHT;
        skinParams.rightMargin = ScreenUtils.scaledPx(235);
        cellDialog.addView(skinCell, skinParams);

        //split line
        View splitLine2 = new View(getContext());
        splitLine2.setBackgroundColor(0x1affffff);
        dialogBody.addView(splitLine2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scaledPx(2)));

        //finish
        finishBtn = new TextView(getContext());
        finishBtn.setGravity(Gravity.CENTER);
        finishBtn.setText(R.string.finish);
        finishBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        finishBtn.setTextColor(0xFFFFFFFF);
        LinearLayout.LayoutParams finishParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        dialogBody.addView(finishBtn, finishParams);
        finishBtn.setOnTouchListener(clickListener);

        // Restores the saved switch position first, then applies it to state, the controller and
        // the controls.
        switchBtn.setSwitchStatus(state.beautyEnabled, false);
        setViewState(state.beautyEnabled);

        // Restoring the selected level fires onProgressChanged, which snaps it: a beautyLevel of
        // 0.37 gives progress 44, which snaps to 40, so 40/120 ≈ 0.333 is written back to state.
        if (state.isBeautySelected) {
            seekBar.setProgress((int) (state.beautyLevel * seekBar.getMax()));
        } else {
            seekBar.setProgress((int) (state.skinLevel * seekBar.getMax()));
        }

    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v == finishBtn) {
                pageSite.onBack(getContext());
            } else if (v == beautyCell) {
                // Tapping the cell that is already selected does nothing.
                if (!state.isBeautySelected) {
                    // The flag must change before setProgress, because the onProgressChanged it
                    // triggers stores the value into whichever level the flag names; reversing the
                    // order would copy the beauty value into the skin level.
                    state.isBeautySelected = true;
                    beautyCell.setSelectState(true);
                    skinCell.setSelectState(false);
                    seekBar.setProgress((int) (state.beautyLevel * seekBar.getMax()));
                }
            } else if (v == skinCell) {
                if (state.isBeautySelected) {
                    state.isBeautySelected = false;
                    beautyCell.setSelectState(false);
                    skinCell.setSelectState(true);
                    seekBar.setProgress((int) (state.skinLevel * seekBar.getMax()));
                }
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        // Stores a fraction from 0 to 1 in the selected level, then sends both levels, so the
        // controller always gets the pair.
        private void applyProgress(float progress) {
            if (state.isBeautySelected) {
                state.beautyLevel = progress;
            } else {
                state.skinLevel = progress;
            }
            state.beautyController.setBeautyLevels(state.beautyLevel, state.skinLevel);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // snap to the nearest step of 10
            int targetValue = Math.round(seekBar.getProgress() / 10f) * 10;
            // For example, a release at 47 rounds to 50, giving a level of 50/120 ≈ 0.417.
            applyProgress(targetValue * 1.0F / seekBar.getMax());
            //更新显示效果
            seekBar.setProgress(targetValue);
            setProgressLabel(targetValue, seekBar.getMax());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int calcProgress, boolean isTouch) {

            int targetValue = Math.round(seekBar.getProgress() / 10f) * 10;
            // While dragging, the label follows the raw progress so it stays with the thumb, but
            // the level applied is always the snapped one; at raw 44 the label sits at 44 and
            // shows 4, and the level becomes 40/120.
            if (isTouch) {
                setProgressLabel(calcProgress, seekBar.getMax());
            } else {
                setProgressLabel(targetValue, seekBar.getMax());
            }

            applyProgress(targetValue * 1.0F / seekBar.getMax());
        }
    };


    @Override
    public void onBack() {
        // Ignores back while the page is inactive.
        if (!isActive) {
            return;
        }
        pageSite.onBack(getContext());
    }


    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The state's pause runs after the page's own pause; onResume calls its resume in the same
        // order.
        state.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        state.resume();
    }

    /**
     * Disabling grays the icons, names and label with 0xff333333 but leaves each cell's selection
     * as it is; enabling clears the tint and restores the text colors and the selection from
     * state.isBeautySelected.
     */
    public void setViewState(boolean enabled) {
        state.beautyEnabled = enabled;
        state.beautyController.setBeautyEnabled(enabled);

        seekBar.setEnabled(enabled);
        beautyCell.setEnabled(enabled);
        skinCell.setEnabled(enabled);

        if (enabled) {
            beautyCell.getIcon().setColorFilter(null);
            skinCell.getIcon().setColorFilter(null);

            beautyCell.setTextColor(0xFF666666, ThemeColors.highlightColor);
            skinCell.setTextColor(0xFF666666, ThemeColors.highlightColor);

            beautyCell.setSelectState(state.isBeautySelected && enabled);
            skinCell.setSelectState(!state.isBeautySelected && enabled);

            valueLabel.setTextColor(0xffffffff);
        } else {
            valueLabel.setTextColor(0xff333333);

            beautyCell.getIcon().setColorFilter(0xff333333, PorterDuff.Mode.SRC_IN);
            skinCell.getIcon().setColorFilter(0xff333333, PorterDuff.Mode.SRC_IN);

            beautyCell.getNameView().setTextColor(0xff333333);
            skinCell.getNameView().setTextColor(0xff333333);
        }


    }


    /**
     * Changes the thumb and dot look whenever it is enabled or disabled, so setViewState only
     * needs to call setEnabled.
     */
    class SnippetSeekBar extends MySeekBar2 {

        public SnippetSeekBar(Context context) {
            super(context);
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);

            // A new thumb drawable is loaded on each call, and the tint is set before setThumb
            // installs it.
            Drawable thumb = getResources().getDrawable(R.drawable.beauty_seekbar_thumb_out);
            if (enabled) {
                thumb.setColorFilter(null);
                dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.beauty_seekbar_bk_dot);
                setThumb(thumb);
            } else {
                thumb.setColorFilter(0xff333333, PorterDuff.Mode.SRC_IN);
                setThumb(thumb);
                // grey dot for the disabled state
                dotBitmap = Bitmap.createBitmap(ScreenUtils.scaledPx(21), ScreenUtils.scaledPx(21), Bitmap.Config.ARGB_8888);
                dotBitmap.eraseColor(0xff333333);
                dotBitmap = ColorUtils2.transformBitmap(dotBitmap,0,0);
            }

            // Redraws so the changed dotBitmap shows without waiting for another layout pass.
            invalidate();
        }
    }

}
