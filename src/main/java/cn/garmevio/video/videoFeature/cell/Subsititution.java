/*
 * Draws one cell of a horizontal clip strip: a row holding an optional leading transition button,
 * a column with a subtitle above a cover image, a trailing transition button and an add icon.
 * setData picks which of these show for a State, loads the cover and sets button images from an
 * AdapterDataInfo. The cover's own onDraw reads that same AdapterDataInfo and the mIsSelected
 * flag, which setSelectedEffect sets, to draw a border and set the image alpha. onMeasure then
 * sets the buttons' bottom margins so that each is vertically centred on the cover.
 */
package cn.garmevio.video.videoFeature.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.GlideImageLoader;
import cn.garmevio.utils.MatchImageTransform;
import cn.garmevio.video.sequenceMosaics.AdapterDataInfo;

public class Subsititution extends FrameLayout {
    private Context mContext;
    private TextView mEndingSubTitle;
    private ImageView mAddIcon;
    private ImageView mBeginningTransition;
    private ImageView mCover;
    private ImageView mTransitionBtn;
    /**
     * Cover size in pixels; it sets the cover's layout size and the bounds of the selection border
     * rect.
     */
    public int mWidth;
    public int mHeight;
    private Paint mBorderPaint;
    /**
     * Written by setSelectedEffect and read in the cover's onDraw to choose the border colour.
     */
    private boolean mIsSelected;
    private LinearLayout mHorizontalContainer;
    private LinearLayout mVerticalContainer;
    /**
     * Set by setData; the cover's onDraw reads mEndcaptionOn from it whenever the cover holds a
     * drawable.
     */
    private AdapterDataInfo mAdapterDataInfo;

    /**
     * Which layout setData applies: a clip with a leading transition, a plain clip with a trailing
     * transition, or the closing ending cell with the add icon.
     */
    public enum State {
        BeginningTransition, NormalTransition, EndingTransition
    }

    /**
     * width and height must be stored before initView runs, because initView sizes the cover and
     * the subtitle margin from them.
     */
    public Subsititution(@NonNull Context context, int width, int height) {
        super(context);
        mContext = context;
        mWidth = width;
        mHeight = height;
        initView();
        setClickable(true);
    }

    private void initView() {
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.RED);
        mBorderPaint.setDither(true);
        // The stroke is centred on the rect edges, so only its inner half falls inside the cover's
        // bounds.
        mBorderPaint.setStrokeWidth(ShareData.PxToDpi_xxhdpi(9));

        // Bottom gravity lines all children up along their bottom edges; onMeasure then raises the
        // small buttons by bottom margins so they sit at the cover's centre.
        mHorizontalContainer = new LinearLayout(mContext);
        mHorizontalContainer.setOrientation(LinearLayout.HORIZONTAL);
        mHorizontalContainer.setGravity(Gravity.BOTTOM);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mHorizontalContainer.setLayoutParams(layoutParams);
        addView(mHorizontalContainer);

        mBeginningTransition = new ImageView(mContext);
        mBeginningTransition.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams beginningParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        beginningParams.rightMargin = ShareData.PxToDpi_xxhdpi(18);
        mBeginningTransition.setLayoutParams(beginningParams);
        mHorizontalContainer.addView(mBeginningTransition);
        // Hidden by default; only the BeginningTransition state in setData shows it.
        mBeginningTransition.setVisibility(GONE);

        int coverWidth = mWidth;
        mVerticalContainer = new LinearLayout(mContext);
        LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mVerticalContainer.setOrientation(LinearLayout.VERTICAL);
        mVerticalContainer.setGravity(Gravity.CENTER);
        mVerticalContainer.setLayoutParams(llayoutParams);
        mHorizontalContainer.addView(mVerticalContainer);

        mEndingSubTitle = new TextView(mContext);
        mEndingSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ShareData.PxToDpi_xxhdpi(10));
        mEndingSubTitle.setTextColor(0xff666666);
        mEndingSubTitle.setSingleLine(true);
        mEndingSubTitle.setEllipsize(TextUtils.TruncateAt.END);
        mEndingSubTitle.setGravity(Gravity.CENTER);
        mEndingSubTitle.setText(R.string.endingSubtitle_on);
        // Measures the ending subtitle text in pixels, rounding to the nearest pixel, so the add
        // icon margin below can offset a column that the text makes wider than the cover.
        int width = (int) (mEndingSubTitle.getPaint().measureText(getResources().getString(R.string.endingSubtitle_on)) + 0.5f);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mEndingSubTitle.setLayoutParams(layoutParams1);
        // INVISIBLE rather than GONE, so the subtitle still takes its height and covers line up in
        // every state.
        mEndingSubTitle.setVisibility(INVISIBLE);
        mVerticalContainer.addView(mEndingSubTitle);

        mCover = new ImageView(mContext) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // unselected border colour has zero alpha, so only the selected state shows a border
                if (mIsSelected) {
                    mBorderPaint.setColor(0xffffc433);
                } else {
                    mBorderPaint.setColor(0x00ffc433);
                }
                // The rect spans the full mWidth by mHeight cover, matching the layout size given
                // to the cover below.
                Rect rect = new Rect();
                rect.left = 0;
                rect.top = 0;
                rect.right = rect.left + mWidth;
                rect.bottom = rect.top + mHeight;
                canvas.drawRect(rect, mBorderPaint);
                // Full opacity when mEndcaptionOn is true, otherwise 255 * 0.1 = 25.5, truncated
                // to 25.
                Drawable drawable = getDrawable();
                if (null != drawable) {
                    if (mAdapterDataInfo.mEndcaptionOn) {
                        drawable.setAlpha(255);
                    } else {
                        drawable.setAlpha((int) (255 * 0.1));
                    }
                }
            }
        };
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(mWidth, mHeight);
        layoutParams2.topMargin = ShareData.PxToDpi_xxhdpi(17);
        mCover.setLayoutParams(layoutParams2);
        // MATRIX scale type leaves the image unscaled by the view; setData switches to CENTER for
        // the ending logo.
        mCover.setScaleType(ImageView.ScaleType.MATRIX);
        mVerticalContainer.addView(mCover);

        mTransitionBtn = new ImageView(mContext);
        mTransitionBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = ShareData.PxToDpi_xxhdpi(18);
        linearParams.rightMargin = ShareData.PxToDpi_xxhdpi(18);
        mTransitionBtn.setLayoutParams(linearParams);
        mHorizontalContainer.addView(mTransitionBtn);

        mAddIcon = new ImageView(mContext);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // compensate for the subtitle text being wider than the cover
        int margin = 0;
        if (width - coverWidth > 0) {
            margin = (width - coverWidth) / 2;
        }
        // For example, text 300 px wide over a 200 px cover gives a margin of (300 - 200) / 2 =
        // 50, because the centred cover leaves 50 px of column on each side, so the icon's left
        // margin shrinks by 50 to keep its gap from the cover.
        layoutParams3.leftMargin = ShareData.PxToDpi_xxhdpi(45) - margin;
        layoutParams3.rightMargin = ShareData.PxToDpi_xxhdpi(45);
        mAddIcon.setLayoutParams(layoutParams3);
        mAddIcon.setImageResource(R.drawable.video_advance_add);
        mHorizontalContainer.addView(mAddIcon);
        mAddIcon.setVisibility(GONE);
    }

    /**
     * Views that are GONE or INVISIBLE keep their earlier margins. Each margin set here is written
     * after super.onMeasure has run, so it counts on the next measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int bottomMargin;
        if (mBeginningTransition.getVisibility() == View.VISIBLE) {
            // For example, a cover 300 px high and a button 100 px high give a bottom margin of
            // 100, so the button spans 100 to 200 above the bottom and its centre meets the
            // cover's centre at 150.
            bottomMargin = (mCover.getMeasuredHeight() - mBeginningTransition.getMeasuredHeight()) / 2;
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mBeginningTransition.getLayoutParams();
            linearParams.bottomMargin = bottomMargin;
        }
        if (mTransitionBtn.getVisibility() == View.VISIBLE) {
            bottomMargin = (mCover.getMeasuredHeight() - mTransitionBtn.getMeasuredHeight()) / 2;
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTransitionBtn.getLayoutParams();
            linearParams.bottomMargin = bottomMargin;
        }
        if (mAddIcon.getVisibility() == View.VISIBLE) {
            bottomMargin = (mCover.getMeasuredHeight() - mAddIcon.getMeasuredHeight()) / 2;
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mAddIcon.getLayoutParams();
            linearParams.bottomMargin = bottomMargin;
        }
    }

    /**
     * Must run before the cell is shown with a drawable in its cover, since the cover's onDraw
     * reads mAdapterDataInfo. Ends by applying adapterDataInfo.mSelected through
     * setSelectedEffect.
     */
    public void setData(AdapterDataInfo adapterDataInfo, State state) {
        mAdapterDataInfo = adapterDataInfo;
        if (state == State.NormalTransition) {
            mBeginningTransition.setVisibility(GONE);
            // The subtitle text set here is never visible, because the subtitle stays INVISIBLE in
            // this state.
            mEndingSubTitle.setText("123");
            mEndingSubTitle.setVisibility(INVISIBLE);
            mAddIcon.setVisibility(GONE);
            mTransitionBtn.setVisibility(VISIBLE);
            mCover.setBackgroundColor(Color.TRANSPARENT);
            mCover.setScaleType(ImageView.ScaleType.MATRIX);
            GlideImageLoader.LoadImg(mContext, mCover, adapterDataInfo.mVideoThumSavePath, false,new MatchImageTransform(mContext));
            // INVISIBLE keeps the button's space, unlike GONE, so hidden cells keep the same width
            // as shown ones.
            if(adapterDataInfo.mHideTransitionAndAdd) {
                mTransitionBtn.setVisibility(INVISIBLE);
            }
            if (adapterDataInfo.mTransitionSelected) {
                mTransitionBtn.setImageResource(adapterDataInfo.mTrans.mResSelected);
            } else {
                mTransitionBtn.setImageResource(adapterDataInfo.mTrans.mResDefault);
            }
        } else if (state == State.BeginningTransition) {
            // Both transition buttons show here; the later mTransitionSelected check wins over the
            // earlier one.
            mBeginningTransition.setVisibility(VISIBLE);
            mTransitionBtn.setVisibility(VISIBLE);
            mEndingSubTitle.setText("123");
            mEndingSubTitle.setVisibility(INVISIBLE);
            mAddIcon.setVisibility(GONE);
            mCover.setBackgroundColor(Color.TRANSPARENT);
            mCover.setScaleType(ImageView.ScaleType.MATRIX);
            GlideImageLoader.LoadImg(mContext, mCover, adapterDataInfo.mVideoThumSavePath, false, new MatchImageTransform(mContext));
            if(adapterDataInfo.mHideTransitionAndAdd) {
                mBeginningTransition.setVisibility(INVISIBLE);
                mTransitionBtn.setVisibility(INVISIBLE);
            }
            if (adapterDataInfo.mBeginningTransitionSelected) {
                mBeginningTransition.setImageResource(adapterDataInfo.mBeginningTrans.mResSelected);
                mTransitionBtn.setImageResource(adapterDataInfo.mTrans.mResDefault);
            } else {
                mBeginningTransition.setImageResource(adapterDataInfo.mBeginningTrans.mResDefault);
            }
            // When both selected flags are true, this block runs last, so the trailing button
            // shows its selected image and the leading one falls back to its default image.
            if (adapterDataInfo.mTransitionSelected) {
                mTransitionBtn.setImageResource(adapterDataInfo.mTrans.mResSelected);
                mBeginningTransition.setImageResource(adapterDataInfo.mBeginningTrans.mResDefault);
            } else {
                mTransitionBtn.setImageResource(adapterDataInfo.mTrans.mResDefault);
            }
        } else if (state == State.EndingTransition) {
            // The ending cell shows the add icon and subtitle instead of transition buttons; the
            // cover gets a dark background behind the logo.
            mBeginningTransition.setVisibility(GONE);
            mTransitionBtn.setVisibility(GONE);
            mAddIcon.setVisibility(VISIBLE);
            mEndingSubTitle.setText(R.string.endingSubtitle_on);
            mEndingSubTitle.setVisibility(VISIBLE);
            mCover.setBackgroundColor(0xff232323);
            if(adapterDataInfo.mHideTransitionAndAdd) {
                mAddIcon.setVisibility(INVISIBLE);
            }
            // The trailing button is GONE here, but its image is still set from the selection
            // flag.
            if (adapterDataInfo.mTransitionSelected) {
                mTransitionBtn.setImageResource(adapterDataInfo.mTrans.mResSelected);
            } else {
                mTransitionBtn.setImageResource(adapterDataInfo.mTrans.mResDefault);
            }
            // A non-empty mTitleText replaces the default endingSubtitle_on text; null or empty
            // keeps the default.
            if (!TextUtils.isEmpty(adapterDataInfo.mTitleText)) {
                mEndingSubTitle.setText(adapterDataInfo.mTitleText);
            }
            int maxSize = ShareData.PxToDpi_xxhdpi(252);
            int minSize = ShareData.PxToDpi_xxhdpi(27);
            // The logo keeps the ratio of 252 to 27, about 9.33, whichever maximum is used below.
            float aspectRadio = maxSize * 1.0f / minSize;
            // When the item is narrower than the full 252 size, the item height becomes the logo's
            // larger dimension instead.
            if (adapterDataInfo.mVideoItemWidth < maxSize) {
                maxSize = adapterDataInfo.mVideoItemHeight;
            } else {
                maxSize = ShareData.PxToDpi_xxhdpi(252);
            }
            // For example, an item height of 140 gives 140 / 9.33 + 0.5 = 15.5, truncated to a
            // smaller dimension of 15.
            minSize = (int) (maxSize * 1.0f / aspectRadio + 0.5f);
            // CENTER shows the logo at its loaded size in the middle of the cover, without scaling
            // it to fill the cover.
            mCover.setScaleType(ImageView.ScaleType.CENTER);
            GlideImageLoader.LoadImg(mCover, mContext, R.drawable.video_ending_logo, maxSize, minSize, false);
        }
        setSelectedEffect(adapterDataInfo.mSelected);
    }

    /**
     * These getters give callers the child views, for example to attach their own listeners; this
     * class sets no listeners on them.
     */
    public ImageView getCover() {
        return mCover;
    }

    public ImageView getTransitionBtn() {
        return mTransitionBtn;
    }

    public ImageView getBeginningTransitionBtn() {
        return mBeginningTransition;
    }


    public ImageView getAddIcon() {
        return mAddIcon;
    }

    /**
     * Only the cover is redrawn, since the border is drawn in the cover's onDraw and nowhere else.
     */
    public void setSelectedEffect(boolean state) {
        mIsSelected = state;
        mCover.invalidate();
    }
}
