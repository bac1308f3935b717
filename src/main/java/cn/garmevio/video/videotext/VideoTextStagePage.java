/*
 * Lets the user choose when a text overlay appears in the combined video: at the start, across the
 * whole video, at the end, or over a custom range set on a timeline view. SetData must run first,
 * because it stores the durations and the preset and then builds the views that the other methods
 * touch. Tapping a preset resets the current start and end times through resetCurTime.
 * setSelectMode then updates the button highlights and the timeline's visibility. Every time
 * change, whether from a preset or from dragging the timeline, goes through mTimeLineListener,
 * which stores the range, derives a stay time and reports both to the site.
 */
package cn.garmevio.video.videotext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.ImageUtil;
import cn.garmevio.utils.OnScaleClickListener;
import cn.garmevio.video.page.VideoModeWrapper;
import cn.garmevio.video.page.VideoPage;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.videotext.WatermarkTimeLineView.TimeLineMode;

import java.util.HashMap;
import java.util.List;

/**
 * 视频文字设置界面
 */
public class VideoTextStagePage extends VideoPage{
    /**
     * Supplies the action bar, the volume view and the clip list for the timeline; it is set once
     * in the constructor.
     */
    private final VideoModeWrapper mWrapper;
    private VideoTextStageSite mSite;
    //选中的类型
    private int mMode = -1;
    //视频片段信息
    private List<VideoInfo> mVideoInfos;
    /**
     * Total length of all clips. Every preset range is computed against it, and when it is shorter
     * than mTextTime, every preset collapses to 0..mVideosTime.
     */
    private long mVideosTime;
    //原文字起始时间
    private long mOriginalStartTime;
    //原停留时长
    private long mOriginalStayTime;
    //文字持续时长
    private long mTextTime;
    //设置的文字起始时间
    private long mCurStartTime;
    //设置的文字结束时间
    private long mCurEndTime;
    private int mBottomH;
    private LinearLayout mDispalyLL;
    private TextView mConfirm;
    private TextView start, whole, end, custom;
    private WatermarkTimeLineView mTimeLineView;
    public VideoTextStagePage(@NonNull Context context, VideoTextStageSite site, VideoModeWrapper wrapper) {
        super(context, null);
        mWrapper = wrapper;
        this.mSite = site;
    }

    /**
     * Done leaves the page. Each of the four preset buttons records a statistic and recomputes the
     * range only when it differs from the current mode, so tapping the highlighted button again
     * does not reset the range; setSelectMode runs in both cases.
     */
    private OnScaleClickListener mOnClickListener = new OnScaleClickListener() {
        @Override
        public void onAnimationClick(View v) {
            if (v == mConfirm) {
                onBack();
            } else if (v == start) {
                if (mMode != 0) {
                    MyBeautyStat.onClickByRes(R.string.选中视频水印_进场);
                    resetCurTime(0);
                }
                setSelectMode(0);
            } else if (v == whole) {
                if (mMode != 1) {
                    MyBeautyStat.onClickByRes(R.string.选中视频水印_全场);
                    resetCurTime(1);
                }
                setSelectMode(1);
            } else if (v == end) {
                if (mMode != 2) {
                    MyBeautyStat.onClickByRes(R.string.选中视频水印_出场);
                    resetCurTime(2);
                }
                setSelectMode(2);
            } else if (v == custom) {
                if (mMode != 3) {
                    MyBeautyStat.onClickByRes(R.string.选中视频水印_自定义);
                    resetCurTime(3);
                }
                setSelectMode(3);
            }
        }
    };

    /**
     * Shared by the timeline view and resetCurTime, so drag edits and preset changes both keep
     * mCurStartTime and mCurEndTime in step and both reach the site.
     */
    private WatermarkTimeLineView.WaterTimeLineListener mTimeLineListener = new WatermarkTimeLineView.WaterTimeLineListener() {
        @Override
        public void onWaterMarkTimeChange(long startTime, long endTime) {
            mCurStartTime = startTime;
            mCurEndTime = endTime;
            // Stay time is how far the range exceeds the text's own duration, floored at zero: a
            // range of 0..10000 with mTextTime 3000 gives 7000, and a range 2000 long gives 0.
            long t = endTime - startTime;
            long stayTime = t >= mTextTime ? t - mTextTime : 0;
            // The third argument passed here is the end time, not a duration.
            mSite.onTimeChang(startTime, stayTime, endTime);
        }

        @Override
        public void onBack() {
            VideoTextStagePage.this.onBack();
        }
    };
    @Override
    protected void initCommonViewInfo() {

    }
    @Override
    public void initActionBar() {
        mWrapper.mActionBar.reset();
        mWrapper.mActionBar.getActionBarTitleView().setText(R.string.video_text_setting);
        mWrapper.mActionBar.setLeftImageBtnVisibility(GONE);
        mWrapper.mActionBar.setRightImageBtnVisibility(GONE);
    }

    /**
     * Builds a bottom-aligned vertical stack: the timeline (hidden until custom is chosen), a row
     * of four preset buttons, a one-pixel divider, then the Done button.
     */
    private void initUi() {
        mBottomH = ShareData.PxToDpi_xhdpi(100);
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.BOTTOM;
        addView(container, llp);

        mTimeLineView = new WatermarkTimeLineView(getContext());
        mTimeLineView.setVisibility(GONE);
        // The timeline takes its clip list from the wrapper, not from the mVideoInfos stored by
        // SetData.
        mTimeLineView.setVideoInfoList(mWrapper.getVideoInfosWithOutEnd());
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lllp.bottomMargin = ShareData.PxToDpi_xxhdpi(60);
        container.addView(mTimeLineView, lllp);
        mTimeLineView.setWatermarkTimeLineListener(mTimeLineListener);

        mDispalyLL = new LinearLayout(getContext());
        mDispalyLL.setOrientation(LinearLayout.HORIZONTAL);
        mDispalyLL.setGravity(Gravity.CENTER);
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lllp.bottomMargin = ShareData.PxToDpi_xxhdpi(58);
        container.addView(mDispalyLL, lllp);

        start = new ItemTextView(getContext(), R.string.text_start, R.drawable.video_text_start_current, R.drawable.video_text_start_default);
        start.setOnTouchListener(mOnClickListener);
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each of the four buttons gets weight 1, so the row is shared equally among them.
        lllp.weight = 1f;
        mDispalyLL.addView(start, lllp);

        whole = new ItemTextView(getContext(), R.string.text_whole, R.drawable.video_text_all_current, R.drawable.video_text_all_default);
        whole.setOnTouchListener(mOnClickListener);
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lllp.weight = 1f;
        mDispalyLL.addView(whole, lllp);

        end = new ItemTextView(getContext(), R.string.text_end, R.drawable.video_text_end_current, R.drawable.video_text_end_default);
        end.setOnTouchListener(mOnClickListener);
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lllp.weight = 1f;
        mDispalyLL.addView(end, lllp);

        custom = new ItemTextView(getContext(), R.string.text_custom, R.drawable.video_text_custom_current, R.drawable.video_text_custom_default);
        custom.setOnTouchListener(mOnClickListener);
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lllp.weight = 1f;
        mDispalyLL.addView(custom, lllp);
        // Must come after all four buttons and the timeline exist, since setSelectMode touches
        // each of them; because mMode already equals the argument, the site is not sent onShowType
        // here.
        setSelectMode(mMode);

        View line = new View(getContext());
        line.setBackgroundColor(ImageUtil.GetSkinColor(0xffffffff, 0.15F));
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        container.addView(line, lllp);

        mConfirm = new TextView(getContext());
        mConfirm.setMinHeight(ShareData.PxToDpi_xxhdpi(150));
        mConfirm.setGravity(Gravity.CENTER);
        mConfirm.setText(R.string.Done);
        mConfirm.setTextColor(0xffffffff);
        mConfirm.setOnTouchListener(mOnClickListener);
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(mConfirm, lllp);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            if (params.containsKey("videos")) {
                mVideoInfos = (List<VideoInfo>) params.get("videos");
            }
            if (params.containsKey("videosTime")) {
                mVideosTime = (long) params.get("videosTime");
            }
            if (params.containsKey("textTime")) {
                mTextTime = (long) params.get("textTime");
            }
            if (params.containsKey("startTime")) {
                mOriginalStartTime = (long) params.get("startTime");
            }
            if (params.containsKey("stayTime")) {
                mOriginalStayTime = (long) params.get("stayTime");
            }
            if (params.containsKey("type")) {
                mMode = (int) params.get("type");
            }
            mCurStartTime = mOriginalStartTime;
            // A video shorter than the text caps the range at the video's end; otherwise the end
            // is start plus text duration plus stay, e.g. start 1000, text 3000, stay 2000 gives
            // 6000.
            if (mVideosTime < mTextTime) {
                mCurEndTime = mVideosTime;
            } else {
                mCurEndTime = mOriginalStartTime + mTextTime + mOriginalStayTime;
            }
        }
        // Runs even when params is null, building the views with zero times and mode -1.
        initUi();
    }

    @Override
    public void onClose() {
        // The timeline exists only once SetData has built the views.
        if (mTimeLineView != null) {
            mTimeLineView.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBack() {
        // Both the Done button and the timeline's own back callback end here.
        mSite.onBack(null);
    }

    /**
     * Preset 0 covers the first mTextTime, 2 covers the last mTextTime, 1 and unknown types cover
     * the whole video, and 3 keeps the current range; with mVideosTime 10000 and mTextTime 3000
     * these are 0..3000, 7000..10000 and 0..10000.
     */
    private void resetCurTime(int type) {
        // A video shorter than the text ignores the preset and uses the full video.
        if (mVideosTime < mTextTime) {
            mCurStartTime = 0;
            mCurEndTime = mVideosTime;
        } else {
            switch (type) {
                case 0: {
                    mCurStartTime = 0;
                    mCurEndTime = mTextTime;
                }
                break;
                case 2: {
                    mCurStartTime = mVideosTime - mTextTime;
                    mCurEndTime = mVideosTime;
                }
                break;
                case 3:
                break;
                case 1:
                default:
                    mCurStartTime = 0;
                    mCurEndTime = mVideosTime;
                    break;
            }
        }
        // Routing through the listener reports even an unchanged custom range, so after any preset
        // change the site hears the current times and stay time.
        if (mTimeLineListener != null) {
            mTimeLineListener.onWaterMarkTimeChange(mCurStartTime, mCurEndTime);
        }
    }

    /**
     * Maps presets 0, 1 and 2 to BEGINNING, WHOLE and END (anything else to WHOLE) and passes the
     * current range and text duration to the timeline.
     */
    private void showTimeView(int type) {
        long videosDuration = mVideosTime;
        TimeLineMode mode;
        switch (type) {
            case 0: {
                mode = WatermarkTimeLineView.TimeLineMode.BEGINNING;
            }
            break;

            case 1: {
                mode = WatermarkTimeLineView.TimeLineMode.WHOLE;
            }
            break;

            case 2: {
                mode = WatermarkTimeLineView.TimeLineMode.END;
            }
            break;
            default:
                mode = WatermarkTimeLineView.TimeLineMode.WHOLE;
                break;
        }
        long start = mCurStartTime;
        long end = mCurEndTime;
        mTimeLineView.setTime(start, end, mTextTime, mode);
    }

    /**
     * Any type other than 0, 1 or 2 highlights the custom button, but the timeline is shown only
     * for exactly 3, so the initial -1 leaves custom highlighted with no timeline.
     */
    private void setSelectMode(int type) {
        switch (type) {
            case 0: {
                start.setSelected(true);
                whole.setSelected(false);
                end.setSelected(false);
                custom.setSelected(false);
            }
            break;

            case 1: {
                start.setSelected(false);
                whole.setSelected(true);
                end.setSelected(false);
                custom.setSelected(false);
            }
            break;

            case 2: {
                start.setSelected(false);
                whole.setSelected(false);
                end.setSelected(true);
                custom.setSelected(false);
            }
            break;
            default:
                start.setSelected(false);
                whole.setSelected(false);
                end.setSelected(false);
                custom.setSelected(true);
                break;
        }
        //logo show一般不可修改，仅仅在点过自定义时show
        if (type == 3) {
            // mMode still holds the previous preset here, so the timeline opens in that preset's
            // mode; when the previous mode was already 3, or unset, it falls back to WHOLE.
            switch (mMode) {
                case 2:
                    mTimeLineView.setTime(mCurStartTime, mCurEndTime, mTextTime, TimeLineMode.END);
                    break;
                case 0:
                    mTimeLineView.setTime(mCurStartTime, mCurEndTime, mTextTime, TimeLineMode.BEGINNING);
                    break;
                case 1:
                    mTimeLineView.setTime(mCurStartTime, mCurEndTime, mTextTime, TimeLineMode.WHOLE);
                    break;
                default:
                    mTimeLineView.setTime(mCurStartTime, mCurEndTime, mTextTime, TimeLineMode.WHOLE);
                    break;
            }
            mTimeLineView.setVisibility(VISIBLE);
        } else {
            mTimeLineView.setVisibility(GONE);
        }
        // Compared before mMode is overwritten, so the site hears only of real changes.
        if (mMode != type) {
            mSite.onShowType(type);
        }
        mMode = type;
    }
    @Override
    public boolean setVolumeProgress(float progress)
    {
        mWrapper.mVolumeProgressView.setVolumeProgress(progress);
        return true;
    }
    /**
     * A preset button whose top icon and text colour follow its selected state: the first drawable
     * id and a highlight colour when selected, the second id and grey otherwise.
     */
    class ItemTextView extends AppCompatTextView {
        private int selectedId;
        private int unSelectedId;

        public ItemTextView(Context context, int textId, int selectedId, int unSelectedId) {
            super(context);
            this.selectedId = selectedId;
            this.unSelectedId = unSelectedId;
            setCompoundDrawablePadding(ShareData.PxToDpi_xxhdpi(23));
            setText(textId);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            Drawable drawable;
            if (selected) {
                drawable = getResources().getDrawable(selectedId);
                setTextColor(0xffffc433);
            } else {
                drawable = getResources().getDrawable(unSelectedId);
                setTextColor(0xff666666);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so without this a freshly
            // loaded icon would have zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            setCompoundDrawables(null, drawable, null, null);
        }
    }
}
