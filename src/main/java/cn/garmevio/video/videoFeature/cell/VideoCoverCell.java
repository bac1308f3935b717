/*
 * Builds one cell of a horizontal clip strip as a FrameLayout. A bottom-aligned row holds, from
 * left to right, a beginning-transition button, the clip cover (with overlay text and a tip icon),
 * a transition button and an add button. A subtitle, a lock icon and two labels float above the
 * row. bindWithEndTitle, or bind, takes a FilmParams and a State, decides which buttons show and
 * which images and selected states they carry, and loads the cover image. onLayout then places the
 * floating views by hand relative to the row. setSubTitle re-derives the row's left shift, which
 * bind resets to 0, so it must be called after bind.
 */
package cn.garmevio.video.videoFeature.cell;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.CenterCropTransformation;
import cn.garmevio.utils.ImageLoader;
import cn.garmevio.video.sequenceMosaics.FilmParams;
import cn.garmevio.video.videoFeature.view.OutLineRoundImageView;

public class VideoCoverCell extends FrameLayout {

    private ImageView tipIcon;
    private FrameLayout coverContainer;
    private OutLineRoundImageView cover;
    private TextView contentText;
    private TextView subTitle;
    private ImageView lockIcon;
    private TextView titleView;
    private TextView endTitleView;
    private LinearLayout buttonRow;
    private OutLineRoundImageView beginningTransitionBtn;
    private OutLineRoundImageView transitionBtn;
    private ImageView addIcon;
    private Context context;
    /**
     * Size given to coverContainer inside the row; the width is also compared with the subtitle's
     * width to decide the row's left shift.
     */
    public int coverWidth;
    public int coverHeight;

    public VideoCoverCell(@NonNull Context context, int width, int height ) {
        super(context);
        this.context = context;
        this.coverWidth = width;
        this.coverHeight = height;
        initViews();
        setClickable(true);
    }

    public TextView getContentText() {
        return contentText;
    }

    public ImageView getCover() {
        return cover;
    }

    public ImageView getBeginningTransitionBtn() {
        return beginningTransitionBtn;
    }

    public ImageView getAddIcon() {
        return addIcon;
    }

    public ImageView getTransitionBtn() {
        return transitionBtn;
    }

    private Paint strokePaint;

    /**
     * coverWidth minus the subtitle's text width. A value of zero or less becomes the row's left
     * margin as its absolute value; otherwise the margin is 0. Example: cover 200 and text 260
     * give -60 and a margin of 60, while text 150 gives 50 and a margin of 0.
     */
    private int subTitleLeftOffset ;

    /**
     * Height of the tight glyph bounds of the current text, not the view's line height; it feeds
     * only the row's top margin.
     */
    private int measureSubTitleHeight() {
        Paint textPaint = subTitle.getPaint();
        Rect textBounds = new Rect();
        textPaint.getTextBounds(subTitle.getText().toString(), 0, subTitle.getText().toString().length(), textBounds);
        return textBounds.height();
    }

    /**
     * Empty text leaves the Rect at zero, so the width is 0 and the offset equals coverWidth.
     */
    private int measureSubTitleWidth() {
        Paint textPaint = subTitle.getPaint();
        Rect textBounds = new Rect();
        if (!TextUtils.isEmpty(subTitle.getText())) {
            textPaint.getTextBounds(subTitle.getText().toString(), 0, subTitle.getText().toString().length(), textBounds);
        }
        return textBounds.width();
    }

    private void initViews() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFFF0000);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(ScreenUtils2.scaleSize(9));
        subTitle = new TextView(context);
        // The scaleSize result is then used as a dip value. The subtitle starts GONE but holds a
        // default text, so its bounds can be measured before the first layout.
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils2.scaleSize(10));
        subTitle.setTextColor(0xFF666666);
        subTitle.setSingleLine(true);
        subTitle.setEllipsize(TextUtils.TruncateAt.END);
        subTitle.setGravity(Gravity.CENTER);
        subTitle.setText(R.string.endingSubtitle_on);
        subTitle.setVisibility(View.GONE);

        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.TOP);
        subTitle.setLayoutParams(params1);
        // Measured from the default text before the view is attached or laid out; setSubTitle
        // repeats this for later text.
        subTitleLeftOffset = coverWidth - measureSubTitleWidth();
        addView(subTitle);
        lockIcon = new ImageView(context);
        lockIcon.setImageResource(R.drawable.video_transition_lock);
        lockIcon.setVisibility(View.GONE);

        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Plain params only; onLayout sets the real position whenever the icon is VISIBLE. The
        // same holds for titleView and endTitleView below.
        lockIcon.setLayoutParams(params2);
        addView(lockIcon);
        titleView = new TextView(context);
        titleView.setVisibility(View.GONE);
        titleView.setText(R.string.video_transition_title);
        titleView.setTextColor(0xFF999999);
        // setTextSize without a unit uses sp, unlike the dip sizes used elsewhere in this cell.
        titleView.setTextSize(9);
        LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(params3);
        addView(titleView);
        endTitleView = new TextView(context);
        endTitleView.setVisibility(View.GONE);
        endTitleView.setText(R.string.video_transition_end);
        endTitleView.setTextColor(0xFF999999);
        endTitleView.setTextSize(9);
        LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        endTitleView.setLayoutParams(params4);

        addView(endTitleView);
        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The row sits at the bottom. Its top margin adds the subtitle's glyph height plus
        // scaleSize(17) to the space measured for the row, leaving room above it for the floating
        // views.
        params6.topMargin = measureSubTitleHeight() +  ScreenUtils2.scaleSize(17);
        params6.leftMargin = subTitleLeftOffset <= 0 ? Math.abs(subTitleLeftOffset) : 0;
        buttonRow.setLayoutParams(params6);
        addView(buttonRow);
        beginningTransitionBtn = new OutLineRoundImageView(context);
        beginningTransitionBtn.setRadius(ScreenUtils2.scaleSize(6));
        beginningTransitionBtn.setBackgroundResource(R.drawable.video_beauty_transition_btn_bg);
        beginningTransitionBtn.setScaleType(ImageView.ScaleType.CENTER);
        // The same 87 square, 31 side margins and background as transitionBtn. It starts GONE and
        // only the State branches show it.
        LinearLayout.LayoutParams paramsBeginning = new LinearLayout.LayoutParams(ScreenUtils2.scaleSize(87), ScreenUtils2.scaleSize(87));
        paramsBeginning.leftMargin = ScreenUtils2.scaleSize(31);
        paramsBeginning.rightMargin = ScreenUtils2.scaleSize(31);
        beginningTransitionBtn.setLayoutParams(paramsBeginning);
        buttonRow.addView(beginningTransitionBtn);
        beginningTransitionBtn.setVisibility(View.GONE);
        coverContainer = new FrameLayout(context);
        // Cover area sized by the constructor's width and height; the cover, the overlay text and
        // the tip icon are stacked inside it.
        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(coverWidth, coverHeight);
        coverContainer.setLayoutParams(params9);

        buttonRow.addView(coverContainer);
        cover = new OutLineRoundImageView(getContext());
        cover.setRadius(ScreenUtils2.scaleSize(6));
        cover.setBorderOverColor(ThemeColors.borderOverColor);
        cover.setBorderW(ScreenUtils2.scaleStroke(3));
        cover.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The bind methods pass a CenterCropTransformation to ImageLoader together with this
        // matrix scale type.
        cover.setScaleType(ImageView.ScaleType.MATRIX);
        coverContainer.addView(cover);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        contentText.setGravity(Gravity.CENTER);
        contentText.setTextColor(0xFFF8D88F);
        contentText.setSingleLine();
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams params7 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        contentText.setLayoutParams(params7);
        // Hidden until setContentText runs; bind hides it again in every State except
        // ShowBeginAndAddBtn.
        contentText.setVisibility(View.GONE);
        coverContainer.addView(contentText);
        tipIcon = new ImageView(context);
        tipIcon.setImageResource(R.drawable.video_title_tip);
        LayoutParams paramstip = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramstip.gravity = Gravity.END|Gravity.TOP;
        // Pinned to the cover's top end corner, and changed only through setTipVisible.
        coverContainer.addView(tipIcon,paramstip);
        tipIcon.setVisibility(View.GONE);
        transitionBtn = new OutLineRoundImageView(context);
        transitionBtn.setRadius(ScreenUtils2.scaleSize(6));
        transitionBtn.setBackgroundResource(R.drawable.video_beauty_transition_btn_bg);
        transitionBtn.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams paramsTransitionBtn = new LinearLayout.LayoutParams(ScreenUtils2.scaleSize(87), ScreenUtils2.scaleSize(87));
        paramsTransitionBtn.leftMargin = ScreenUtils2.scaleSize(31);
        paramsTransitionBtn.rightMargin = ScreenUtils2.scaleSize(31);
        transitionBtn.setLayoutParams(paramsTransitionBtn);
        buttonRow.addView(transitionBtn);
        addIcon = new ImageView(context);
        addIcon.setScaleType(ImageView.ScaleType.CENTER);
        addIcon.setBackgroundResource(R.drawable.video_beauty_transition_btn_bg);
        // The add button is larger, a 126 square, and it starts GONE.
        LinearLayout.LayoutParams paramsAddBtn = new LinearLayout.LayoutParams(ScreenUtils2.scaleSize(126), ScreenUtils2.scaleSize(126));
        paramsAddBtn.leftMargin = ScreenUtils2.scaleSize(31);
        paramsAddBtn.rightMargin = ScreenUtils2.scaleSize(31);
        addIcon.setLayoutParams(paramsAddBtn);
        addIcon.setImageResource(R.drawable.video_advance_add);
        buttonRow.addView(addIcon);
        addIcon.setVisibility(View.GONE);
    }

    public void setTipVisible(boolean show){
        if (tipIcon!=null){
            // Hiding uses GONE, so the icon takes no space when it is off.
            tipIcon.setVisibility(show?View.VISIBLE:View.GONE);
        }
    }

    public void bind(FilmParams params, State type) {
        // Same as bindWithEndTitle with the end label off; showEndTitle is read only in the
        // ShowTitle branch.
        bindWithEndTitle(params, type, false);
    }

    public void bindWithEndTitle(FilmParams data, State type, boolean showEndTitle) {
        ((LayoutParams) buttonRow.getLayoutParams()).leftMargin = 0;
        lockIcon.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        endTitleView.setVisibility(View.GONE);
        // ShowTitle shows both transition buttons and the title label; showEndTitle also adds the
        // end label and the add button. The cover gets a dark background behind the loaded image.
        if (type == State.ShowTitle) {
            beginningTransitionBtn.setVisibility(View.VISIBLE);
            transitionBtn.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            // The subtitle text is replaced while it stays GONE; ShowNone instead restores the
            // default resource string.
            subTitle.setText("123");
            subTitle.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            cover.setBackgroundColor(0xFF232323);
            if (showEndTitle) {
                endTitleView.setVisibility(View.VISIBLE);
                addIcon.setVisibility(View.VISIBLE);
            } else {
                addIcon.setVisibility(View.GONE);
            }
            ImageLoader.loadImage(context, cover, data.filePath, false, new CenterCropTransformation(context));
            // INVISIBLE rather than GONE keeps the button's space in the row, so the cover does
            // not move.
            if (data.selected) {
                transitionBtn.setVisibility(INVISIBLE);
            }
            // visible selects the beginning button. The transition button's state set here is
            // always overwritten by the locked block below, so locked alone decides it.
            if (data.visible) {
                beginningTransitionBtn.setSelected(true);
                transitionBtn.setSelected(false);
                beginningTransitionBtn.setImageResource(data.legacyTransitionInfo.mResSelected);
                transitionBtn.setImageResource(data.transitionInfo.mResDefault);
            } else {
                beginningTransitionBtn.setSelected(false);
                beginningTransitionBtn.setImageResource(data.legacyTransitionInfo.mResDefault);
            }
            if (data.locked) {
                transitionBtn.setSelected(true);
                transitionBtn.setImageResource(data.transitionInfo.mResSelected);
            } else {
                transitionBtn.setSelected(false);
                transitionBtn.setImageResource(data.transitionInfo.mResDefault);
            }
            // The lock icon shows only when finished is true; onLayout then centres it over
            // transitionBtn.
            if (!data.finished) {

                lockIcon.setVisibility(GONE);
            } else {
                lockIcon.setVisibility(VISIBLE);
            }
        } else if (type == State.ShowEndTransition) {
            // ShowEndTransition shows only the transition button, without the beginning button,
            // the add button or any label.
            beginningTransitionBtn.setVisibility(View.GONE);
            subTitle.setText("123");
            subTitle.setVisibility(GONE);
            addIcon.setVisibility(GONE);
            transitionBtn.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
            cover.setBackgroundColor(0);
            ImageLoader.loadImage(context, cover, data.filePath, false, new CenterCropTransformation(context));
            if (data.selected) {
                transitionBtn.setVisibility(INVISIBLE);
            }
            if (data.locked) {
                transitionBtn.setSelected(true);

                transitionBtn.setImageResource(data.transitionInfo.mResSelected);
            } else {
                transitionBtn.setSelected(false);

                transitionBtn.setImageResource(data.transitionInfo.mResDefault);
            }
            if (!data.finished) {
                lockIcon.setVisibility(GONE);
            } else {
                lockIcon.setVisibility(VISIBLE);
            }
        } else if (type == State.ShowAllTransition) {
            // Both buttons go INVISIBLE when selected, and the lock icon stays hidden in this
            // State.
            beginningTransitionBtn.setVisibility(View.VISIBLE);
            transitionBtn.setVisibility(View.VISIBLE);
            subTitle.setText("123");
            subTitle.setVisibility(View.GONE);
            addIcon.setVisibility(GONE);
            contentText.setVisibility(View.GONE);
            cover.setBackgroundColor(0);
            ImageLoader.loadImage(context, cover, data.filePath, false, new CenterCropTransformation(context));
            if (data.selected) {
                beginningTransitionBtn.setVisibility(View.INVISIBLE);
                transitionBtn.setVisibility(INVISIBLE);
            }
            if (data.visible) {
                beginningTransitionBtn.setSelected(true);
                transitionBtn.setSelected(false);
                beginningTransitionBtn.setImageResource(data.legacyTransitionInfo.mResSelected);
                transitionBtn.setImageResource(data.transitionInfo.mResDefault);
            } else {
                beginningTransitionBtn.setSelected(false);
                beginningTransitionBtn.setImageResource(data.legacyTransitionInfo.mResDefault);
            }
            // Unlike ShowTitle, locked here also forces the beginning button back to its default
            // image and unselected. Example: visible true and locked true leave the beginning
            // button default and unselected, and the transition button selected.
            if (data.locked) {
                transitionBtn.setImageResource(data.transitionInfo.mResSelected);
                beginningTransitionBtn.setImageResource(data.legacyTransitionInfo.mResDefault);
                beginningTransitionBtn.setSelected(false);
                transitionBtn.setSelected(true);
            } else {
                transitionBtn.setSelected(false);
                transitionBtn.setImageResource(data.transitionInfo.mResDefault);
            }
        } else if (type == State.ShowBeginAndAddBtn) {
            // Leaves beginningTransitionBtn, subTitle and contentText as an earlier bind or setter
            // left them; the add button goes INVISIBLE when selected.
            transitionBtn.setVisibility(View.VISIBLE);
            endTitleView.setVisibility(View.VISIBLE);
            addIcon.setVisibility(View.VISIBLE);
            if (data.selected)
                addIcon.setVisibility(INVISIBLE);
            cover.setBackgroundColor(0);
            ImageLoader.loadImage(context, cover, data.filePath, false, new CenterCropTransformation(context));
            if (data.locked) {
                transitionBtn.setSelected(true);
                transitionBtn.setImageResource(data.transitionInfo.mResSelected);
            } else {
                transitionBtn.setSelected(false);
                transitionBtn.setImageResource(data.transitionInfo.mResDefault);
            }
        } else if (type == State.ShowNone) {
            // Hides all three buttons and restores the default subtitle string; only the cover
            // image is loaded.
            beginningTransitionBtn.setVisibility(View.GONE);
            transitionBtn.setVisibility(View.GONE);
            addIcon.setVisibility(View.GONE);
            subTitle.setText(R.string.endingSubtitle_on);
            subTitle.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            cover.setBackgroundColor(0);
            ImageLoader.loadImage(context, cover, data.filePath, false, new CenterCropTransformation(context));
        } else if (type == State.ShowBeginTransition) {
            // transitionBtn is GONE here, but the visible branch still sets its image and state,
            // and these persist into later binds.
            beginningTransitionBtn.setVisibility(View.VISIBLE);
            transitionBtn.setVisibility(View.GONE);
            addIcon.setVisibility(View.GONE);
            subTitle.setText("123");
            subTitle.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            cover.setBackgroundColor(0);
            ImageLoader.loadImage(context, cover, data.filePath, false, new CenterCropTransformation(context));
            if (data.selected) {
                beginningTransitionBtn.setVisibility(View.INVISIBLE);
            }
            if (data.visible) {

                beginningTransitionBtn.setImageResource(data.legacyTransitionInfo.mResSelected);

                transitionBtn.setImageResource(data.transitionInfo.mResDefault);

                beginningTransitionBtn.setSelected(true);
                transitionBtn.setSelected(false);

            } else {
                beginningTransitionBtn.setSelected(false);
                beginningTransitionBtn.setImageResource(data.legacyTransitionInfo.mResDefault);

            }
        }
        // Runs for every State; enabled, not selected, drives the cover's selected look.
        setSelectedEffect(data.enabled);

    }

    public void setContentText(String content) {
        // Shows the overlay text and forces white over the initial colour. Call it after bind,
        // since most States hide the text.
        contentText.setText(content);
        contentText.setVisibility(View.VISIBLE);
        contentText.setTextColor(0xffffffff);
    }

    public void setSelectedEffect(boolean selected) {
        cover.setSelected(selected);
    }

    public void setSubTitle(String content) {
        subTitle.setText(content);
        subTitle.setVisibility(View.VISIBLE);
        LayoutParams  layoutParams = (LayoutParams)buttonRow.getLayoutParams();
        subTitleLeftOffset = coverWidth - measureSubTitleWidth();
        // Same rule as in initViews, applied to the params object already attached to the row;
        // bind resets it to 0.
        layoutParams.leftMargin = subTitleLeftOffset <= 0 ? Math.abs(subTitleLeftOffset) : 0;

    }

    // Centres the subtitle over the cover and places the lock icon and labels just above the button row.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places every child first; the sums below then rely on the final positions of
        // buttonRow and coverContainer.
        super.onLayout(changed, left, top, right, bottom);
        if (subTitle != null) {
            if (cover != null) {
                // Centres the subtitle over the cover at the top of the cell and clamps it at the
                // left edge. Example: cover 200, subtitle 260, container left 20 in an unshifted
                // row give raw -30, real -10, clamped to 0.
                int rawLeft = (cover.getWidth() - subTitle.getWidth()) / 2 ;
                int realLeft = rawLeft + buttonRow.getLeft() + coverContainer.getLeft();
                realLeft = realLeft < 0?0:realLeft;
                int top1 = 0;
                int right1 = realLeft + subTitle.getWidth();
                int bottom1 = top1 + this.subTitle.getHeight();
                this.subTitle.layout(realLeft, top1, right1, bottom1);
            }
            if (lockIcon.getVisibility() == VISIBLE) {
                // Centred over transitionBtn, whose left is taken from buttonRow coordinates,
                // with its bottom on the row's top. Example: button 87, icon 27 give raw 30.
                int rawLeft = (transitionBtn.getWidth() - lockIcon.getWidth()) / 2;
                int left1 = buttonRow.getLeft() + transitionBtn.getLeft() + rawLeft;
                int top1 = buttonRow.getTop() - lockIcon.getHeight();
                int right1 = left1 + lockIcon.getWidth();
                lockIcon.layout(left1, top1, right1, buttonRow.getTop());
            }
            if (titleView.getVisibility() == VISIBLE) {
                // rawTop holds the horizontal offset that centres the label over
                // beginningTransitionBtn. The label's bottom lands scaleStroke(5) below the row's
                // top, so it overlaps the row by that much. Example: button 87 and label 40 give
                // an offset of 23.
                int rawTop = (beginningTransitionBtn.getWidth() - titleView.getWidth()) / 2;
                int left2 = buttonRow.getLeft() + beginningTransitionBtn.getLeft() + rawTop;
                int top2 = buttonRow.getTop() + ScreenUtils2.scaleStroke(5) - titleView.getHeight();
                int right2 = left2 + titleView.getWidth();
                int bottom2 = top2 + titleView.getHeight();
                titleView.layout(left2, top2, right2, bottom2);
            }
            if (endTitleView.getVisibility() == VISIBLE) {
                // Same placement as the title label, but over transitionBtn.
                int rawTop = (transitionBtn.getWidth() - endTitleView.getWidth()) / 2;
                int left2 = buttonRow.getLeft() + transitionBtn.getLeft() + rawTop;
                int top2 = buttonRow.getTop() + ScreenUtils2.scaleStroke(5) - endTitleView.getHeight();
                int right2 = left2 + endTitleView.getWidth();
                int bottom2 = top2 + endTitleView.getHeight();
                endTitleView.layout(left2, top2, right2, bottom2);
            }
        }
    }

    public enum State {ShowTitle, ShowBeginTransition, ShowEndTransition, ShowAllTransition, ShowBeginAndAddBtn, ShowNone}

}
