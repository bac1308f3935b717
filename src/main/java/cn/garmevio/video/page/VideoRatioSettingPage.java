/*
 * Page for picking the playback frame ratio of a shared video editor, shown as a row of five ratio
 * buttons at the bottom. Construction saves the wrapper's current ratio, switches the video view
 * into frame mode and builds the row. Every button click and the back action go through setRatio.
 * setRatio pushes a changed ratio to the wrapper and video view, then moves the progress bar, time
 * tip, text overlay, full-screen button and end-credits view onto the new surface rectangle.
 * Confirm passes each clip's frame info to copyFrameInfo and keeps the text play info, back
 * restores the saved ratio and calls setFrameInfo per clip, and onClose leaves frame mode.
 */
package cn.garmevio.video.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.util.LoginOtherUtil;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.site.VideoRatioSettingSite;
import cn.garmevio.video.view.ActionBar;

import java.util.HashMap;

public class VideoRatioSettingPage extends VideoPage {

    private TextView frame9_16;
    private TextView frame16_9;
    private TextView frame235_1; // 电影宽屏
    private TextView frame1_1;
    private TextView frame4_3;
    /**
     * Ratio code currently applied; setRatio maps codes 1 to 5 onto the five buttons.
     */
    private int mCurRatio; // 当前选中的比例
    /**
     * Kept so onBack can revert to it; it is assigned only in this constructor.
     */
    private int mOriginalRatio; // 进入设置页之前的比例
    private VideoRatioSettingSite mSite;
    protected VideoModeWrapper mWrapper;

    public VideoRatioSettingPage(Context context, BaseSite site, VideoModeWrapper wrapper){
        super(context, site);
        mSite = (VideoRatioSettingSite) site;
        mWrapper = wrapper;

        // Both fields start equal, so the setRatio call at the end of initUi only marks the
        // matching button and lays out views, without resending the ratio to the video view.
        mCurRatio = mWrapper.mPlayRatio;
        mOriginalRatio = mCurRatio;
        // Frame mode is entered here and left in onClose, so the two calls must stay paired.
        mWrapper.mVideoView.enterFrameMode();
        initUi();
    }

    @Override
    public void initActionBar(){
        mWrapper.mActionBar.reset();

        mWrapper.mActionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
        mWrapper.mActionBar.setUpRightImageBtn(R.drawable.framework_ok_btn);
        mWrapper.mActionBar.setUpActionbarTitle(getContext().getString(R.string.videoFrame), Color.WHITE, 16);

        mWrapper.mActionBar.setOnActionbarMenuItemClick(new ActionBar.onActionbarMenuItemClick(){
            @Override
            public void onItemClick(int index){
                switch(index){
                    case 0: // 返回
                        onBack();
                        break;
                    case 1: // 确定
                        // Confirm does not touch the ratio, because each setRatio call has already
                        // written the choice to the wrapper; only frame info and text info remain
                        // to be kept before leaving through the site.
                        for(int i = 0; i < mWrapper.mVideoInfos.size(); i++){
                            VideoInfo info = mWrapper.mVideoInfos.get(i);
                            mWrapper.mVideoView.copyFrameInfo(info.mFrameInfo, i);
                        }
                        // The text play info was refreshed from the resized overlay by each
                        // setRatio; copying it to the save info and setting isModify keeps those
                        // positions.
                        mWrapper.mTextSaveInfo = mWrapper.mTextPlayInfo;
                        mWrapper.isModify = true;
                        mSite.onBack(getContext());
                        break;
                }
            }
        });
    }

    @Override
    public void SetData(HashMap<String, Object> params){
    }

    @Override
    protected void initCommonViewInfo(){
    }

    private void initUi(){
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // The row spans the page width and sits 150 scaled pixels above the bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = ShareData.PxToDpi_xxhdpi(150);
        addView(layout, params);
        // The three arrays are parallel: index i gives the selected icon, default icon and label
        // of the i-th button, left to right square, 3v4, cinemascope, wide, vertical.
        int[] select = {R.drawable.video_setting_square_selected, R.drawable.video_setting_3v4_selected, R.drawable.video_setting_cinemascrope_selected,
                R.drawable.video_setting_wide_selected, R.drawable.video_setting_vertical_selected};
        int[] unSelect = {R.drawable.video_setting_square_default, R.drawable.video_setting_3v4_default, R.drawable.video_setting_cinemascrope_default,
                R.drawable.video_setting_wide_default, R.drawable.video_setting_vertical_default};
        int[] str = {R.string.video_ratio_frame_1_1, R.string.video_ratio_frame_3_4, R.string.video_ratio_frame_235_1,
                R.string.video_rotio_frame_16_9, R.string.video_ratio_frame_9_16};
        frame1_1 = addFrameItem(layout, select[0], unSelect[0], str[0]);
        frame4_3 = addFrameItem(layout, select[1], unSelect[1], str[1]);
        frame235_1 = addFrameItem(layout, select[2], unSelect[2], str[2]);
        frame16_9 = addFrameItem(layout, select[3], unSelect[3], str[3]);
        frame9_16 = addFrameItem(layout, select[4], unSelect[4], str[4]);

        // Marks the entry ratio's button and lays out the overlays for the current surface.
        setRatio(mCurRatio);
    }

    @Override
    public void onBack(){
        // Reverting goes through setRatio so the overlays are laid out again for the original
        // surface; setFrameInfo then hands each clip's stored frame info back to the video view by
        // index.
        setRatio(mOriginalRatio);
        for(int i = 0; i < mWrapper.mVideoInfos.size(); i++){
            VideoInfo info = mWrapper.mVideoInfos.get(i);
            mWrapper.mVideoView.setFrameInfo(info.mFrameInfo, i);
        }
        mSite.onBack(getContext());
    }

    @Override
    public void onPause(){
        super.onPause();

        // Pause and resume are forwarded to the wrapper so its players follow the page lifecycle.
        mWrapper.onPauseAll();
    }

    @Override
    public void onResume(){
        super.onResume();

        mWrapper.onResumeAll();
    }


    @Override
    public void onClose(){
        mWrapper.mVideoView.exitFrameMode();
    }

    private void setRatio(int ratio){
        // All five buttons are cleared first, so exactly one stays selected when ratio is 1 to 5
        // and none for any other value.
        frame9_16.setSelected(false);
        frame16_9.setSelected(false);
        frame235_1.setSelected(false);
        frame1_1.setSelected(false);
        frame4_3.setSelected(false);
        // Only a changed ratio is written to the wrapper and video view; the equal case (the first
        // call from initUi) just refreshes selection and layout. This step comes before the layout
        // code so any surface size the new ratio brings is what gets read below.
        if(mCurRatio != ratio){
            mCurRatio = ratio;
            mWrapper.mPlayRatio = mCurRatio;
            mWrapper.mVideoView.setPlayRatio(mCurRatio);
        }
        // 1 selects frame9_16, 2 frame16_9, 3 frame235_1, 4 frame1_1 and 5 frame4_3; the click
        // listener uses the same table in reverse.
        switch(ratio){
            case 1:
                frame9_16.setSelected(true);
                break;
            case 2:
                frame16_9.setSelected(true);
                break;
            case 5:
                frame4_3.setSelected(true);
                break;
            case 4:
                frame1_1.setSelected(true);
                break;
            case 3:
                frame235_1.setSelected(true);
                break;
        }

        // The progress bar is centred on the surface's bottom edge, shifted down by the action
        // bar: surface top 100, height 600, action bar 120 and bar height 40 give topMargin
        // 100+600+120-20 = 800. Its width is the surface width plus one bar height.
        FrameLayout.LayoutParams progressParams = (FrameLayout.LayoutParams) mWrapper.mProgressView.getLayoutParams();
        progressParams.width = mWrapper.mVideoView.getSurfaceWidth() + mWrapper.mProgressBarHeight;
        progressParams.topMargin = mWrapper.mVideoView.getSurfaceTop() + mWrapper.mVideoView.getSurfaceHeight() + mWrapper.mActionBarHeight - mWrapper.mProgressBarHeight / 2; // 播放器矩形
        mWrapper.mProgressView.setLayoutParams(progressParams);

        FrameLayout.LayoutParams progressTipParams = (FrameLayout.LayoutParams) mWrapper.mProgressTip.getLayoutParams();
        // The time tip sits 30 scaled pixels under the surface's bottom edge.
        progressTipParams.topMargin = mWrapper.mActionBarHeight + mWrapper.mVideoView.getSurfaceTop() + mWrapper.mVideoView.getSurfaceHeight() + ShareData.PxToDpi_xxhdpi(30); // 显示播放时间
        mWrapper.mProgressTip.setLayoutParams(progressTipParams);

        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) mWrapper.mTextView.getLayoutParams();
        textParams.width = mWrapper.mVideoView.getSurfaceWidth();
        textParams.height = mWrapper.mVideoView.getSurfaceHeight();
        // The text overlay takes the surface's size and position, offset by the action bar and
        // lifted 2 pixels, the same as the end-credits view below.
        textParams.topMargin = mWrapper.mVideoView.getSurfaceTop() + mWrapper.mActionBarHeight - 2; // 播放器矩形
        textParams.leftMargin = mWrapper.mVideoView.getSurfaceLeft();
        mWrapper.mTextView.setLayoutParams(textParams);
        mWrapper.mTextView.changeViewWH(textParams.width, textParams.height); // 播放器矩形
        // After the overlay is resized, the text's current position and horizontal scale are
        // copied into the play info; with no text the play info keeps its old values.
        if(mWrapper.mTextView.getVideoText() != null){
            mWrapper.mTextPlayInfo.mOffX = mWrapper.mTextView.getVideoText().m_x;
            mWrapper.mTextPlayInfo.mOffY = mWrapper.mTextView.getVideoText().m_y;
            mWrapper.mTextPlayInfo.mScale = mWrapper.mTextView.getVideoText().m_animScaleX;
        }

        FrameLayout.LayoutParams fullScreenParams = (FrameLayout.LayoutParams) mWrapper.mFullScreenEntry.getLayoutParams();
        fullScreenParams.topMargin = mWrapper.mActionBarHeight + mWrapper.mVideoView.getSurfaceTop(); // 播放器矩形
        fullScreenParams.rightMargin = mWrapper.mVideoView.getSurfaceLeft();
        mWrapper.mFullScreenEntry.setLayoutParams(fullScreenParams);

        FrameLayout.LayoutParams endCreditsParams = (FrameLayout.LayoutParams) mWrapper.mEndCreditsView.getLayoutParams();
        endCreditsParams.width = mWrapper.mVideoView.getSurfaceWidth();
        endCreditsParams.height = mWrapper.mVideoView.getSurfaceHeight();
        endCreditsParams.topMargin = mWrapper.mVideoView.getSurfaceTop() + mWrapper.mActionBarHeight - 2; // 播放器矩形
        endCreditsParams.leftMargin = mWrapper.mVideoView.getSurfaceLeft();
        mWrapper.mEndCreditsView.setLayoutParams(endCreditsParams);
        // The end credits get the ratio code and then the new pixel size matching their layout
        // params.
        mWrapper.mEndCreditsView.setRatios(mCurRatio);
        mWrapper.mEndCreditsView.updateSize(endCreditsParams.width, endCreditsParams.height);
    }

    /**
     * Each item gets weight 1 in the horizontal row, so the five buttons share its width equally,
     * and all use the same click listener.
     */
    public TextView addFrameItem(LinearLayout layout, int selectId, int unSelectId, int namId){
        FrameTextView textView = new FrameTextView(getContext(), selectId, unSelectId, namId);
        textView.setOnClickListener(mOnClickListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        textView.setLayoutParams(params);
        layout.addView(textView);
        return textView;
    }

    /**
     * Maps a clicked button back to its ratio code, the inverse of the switch in setRatio.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            if(v == frame1_1){
                setRatio(4);
            }else if(v == frame235_1){
                setRatio(3);
            }else if(v == frame16_9){
                setRatio(2);
            }else if(v == frame9_16){
                setRatio(1);
            }else if(v == frame4_3){
                setRatio(5);
            }
        }
    };

    /**
     * Label with an icon above it that swaps icon and text colour in setSelected; the page uses
     * selection only as a visual mark.
     */
    class FrameTextView extends TextView {
        private Drawable selectedDrawable;
        private Drawable unSelectedDrawable;
        private int selectedColor = 0xffffc433;
        private int unSelectedColor = 0xff666666;

        public FrameTextView(Context context, int selectDrawable, int unSelectDrawable, int namId){
            super(context);
            // The label size is 12 dp for Chinese and 11 dp otherwise.
            if(LoginOtherUtil.isChineseLanguage(getContext())){
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }else{
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            }
            setText(namId);
            setGravity(Gravity.CENTER);
            setTextColor(unSelectedColor);
            setCompoundDrawablePadding(ShareData.PxToDpi_xxhdpi(23));

            selectedDrawable = getResDrawable(selectDrawable);
            unSelectedDrawable = getResDrawable(unSelectDrawable);
            // Applies the default icon and colour, since no compound drawable is set before this
            // call.
            setSelected(false);
        }

        public Drawable getResDrawable(int id){
            Drawable drawable = getResources().getDrawable(id);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to
            // its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            return drawable;
        }

        @Override
        public void setSelected(boolean selected){
            if(selected){
                setCompoundDrawables(null, selectedDrawable, null, null);
                setTextColor(selectedColor);
            }else{
                setCompoundDrawables(null, unSelectedDrawable, null, null);
                setTextColor(unSelectedColor);
            }
        }

    }

    @Override
    public boolean setVolumeProgress(float progress){
        mWrapper.mVolumeProgressView.setVolumeProgress(progress);
        return true;
    }

}
