/*
 * Full-screen player page. It reads a VideoPlayInfo from the "VIDEOINFO" intent extra and builds
 * an AutoPlayVideoView from it on the first onResume. It then forwards lifecycle and orientation
 * changes to that view. If no info is present it shows a toast and closes. Leaving through back or
 * closePage finishes the page with a fade transition.
 */
package com.elnenor.socialitylib.toolspage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.ui.widget.videoplay.AutoPlayVideoView;
import com.elnenor.socialitylib.ui.widget.videoplay.VideoPlayInfo;
import com.elnenor.socialitylib.util.ToastUtils;

public class AutoPlayActivity extends Activity {
    Context mContext;
    Handler mHandler = new Handler();
    RelativeLayout mBaseContainer;
    AutoPlayVideoView videoView;
    RelativeLayout.LayoutParams rlp;
    boolean isInit = true;

    Intent mIntent;
    VideoPlayInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        mContext = this;
        mBaseContainer = new RelativeLayout(mContext);
        mBaseContainer.setBackgroundColor(Color.BLACK);
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBaseContainer.setLayoutParams(rlp);
        setContentView(mBaseContainer);
        mIntent = getIntent();
        if (mIntent != null) {
            // If the intent or the extra is missing, mInfo stays null and the first onResume
            // closes the page.
            mInfo = (VideoPlayInfo) mIntent.getSerializableExtra("VIDEOINFO");
        }
    }

    public void closePage() {
        finish();
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    @Override
    protected void onResume() {
        // isInit ensures the view is built only once; later resumes just call super.
        if(isInit)
        {
            isInit = false;
            if(mInfo != null)
            {
                videoView = new AutoPlayVideoView(mContext);
                videoView.setFirstFrame(mInfo.firstFrame);
                videoView.setPath(mInfo.Path);
                videoView.setIsFixTime(mInfo.FixTime);
                videoView.setVoiceVisable(mInfo.VoiceVisable);
                rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mBaseContainer.addView(videoView,rlp);
            }
            else {
                ToastUtils.showToast(mContext, "无法播放该视频", Toast.LENGTH_SHORT);
                closePage();
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if(videoView != null)
        {
            videoView.onClose();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if(videoView != null)
        {
            videoView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        // On first launch onStart runs before onResume creates videoView, so this only forwards on
        // later restarts.
        if(videoView != null)
        {
            videoView.onStart();
        }
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so every back press goes through closePage and its
        // fade animations.
        closePage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;

        if(videoView != null)
        {
            videoView.updateLayout(orientation);
        }
    }
}
