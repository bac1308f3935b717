/*
 * Video page of the slide feed. Binding hides the image-only views. checkMobileData and
 * applyTemplateColors both run the same network check. While SlideView.mobilePlayAllowed is false,
 * that check pauses the item, and the sInitialized guard keeps it to one confirmation dialog at a
 * time. Because the flag lives on SlideView as a static, the choice made in one dialog applies to
 * every video item.
 */
package com.velrivex.common.meetpage.slide;

import android.content.Context;
import android.util.AttributeSet;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.listener.DialogActionListener;
import com.velrivex.common.listener.ProgressListener;
import com.velrivex.common.listener.ShareCallback;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

public class SlideVideoItemView extends SlideItemView {
    public SlideVideoItemView(Context context) {
        super(context);
    }

    public SlideVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Pauses playback and asks once whether to keep playing over mobile data; returns true if paused.
    private boolean initLayout(Context mContext) {
        boolean bResult = false;
        // Only network type 2 starts the check; any other type leaves bResult false and playback
        // untouched.
        if (CommonUtils.getNetworkType(mContext) == 2) {
            if (!SlideView.mobilePlayAllowed) {
                setPlaying(false);
                bResult = true;
                // sInitialized stops a second dialog from opening while one is showing; each of
                // the three callbacks clears it, so a later check can prompt again.
                if (!sInitialized) {
                    sInitialized = true;
                    ToastDialogs.showNoLevelDialog(getContext(), "", "您正在使用流量播放视频\n是否继续播放", false, "暂停观看", "继续观看", new DialogActionListener() {
                        @Override
                        public void onConfirm() {
                            sInitialized = false;
                        }

                        @Override
                        public void onCancel() {
                            // Only the cancel path grants permission, and since mobilePlayAllowed
                            // is static, later checks on any item stop pausing once it is set.
                            SlideView.mobilePlayAllowed = true;
                            sInitialized = false;
                        }

                        @Override
                        public void onDismiss() {
                            sInitialized = false;
                        }
                    });
                }
            } else {
                bResult = false;
            }
        }
        return bResult;
    }

    private void setVideoData(ArticleDetailInfo data) {
        // Video items hide both the tag icon and the content image; the data argument is not read
        // here.
        this.imageTagIcon.setVisibility(GONE);
        this.contentImage.setVisibility(GONE);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    @Override
    protected void setVideoOrImageData(ArticleDetailInfo data) {
        setVideoData(data);
    }

    public void checkMobileData(long position) {
        initLayout(getContext());
    }

    @Override
    protected void attachItemListener(ShareCallback listener) {
        // Attaching a listener also puts the item into the not-playing state.
        setPlaying(false);
    }

    public void setPlaying(boolean playing) {

    }

    public void applyTemplateColors() {
        // Runs the same mobile-data check as checkMobileData and discards whether the item was
        // paused.
        initLayout(getContext());
    }

    public void setOnVideoPlayListener(ProgressListener listener) {

    }
}
