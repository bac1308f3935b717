/*
 * Splash page that plays a bundled video on a SurfaceView over a white background, with a logo
 * overlaid near the bottom. The logo is chosen by channel label. When the video completes, the
 * page fades out and asks CommunityLayout.main to close it. Playback is kept in step across
 * hiding: onPause records position and time, and a later surfaceCreated after a destroy resumes
 * and seeks forward by the time spent hidden. Back presses are ignored, and onClose releases the
 * player.
 */
package com.garnefen.circle;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.framework.BasePage;
import com.velrivex.utils.Utils;

public class WelcomePage extends BasePage {

    /**
     * Created in initMediaPlayer during initialization and released in onClose.
     */
    MediaPlayer mp;
    SurfaceView surfaceView;
    /**
     * Position in ms saved by onPause. With startHideTime and endHideTime, it is used to compute
     * the seek target when the surface comes back.
     */
    int mCurPosition = 0;
    /**
     * Once true it is never reset, so every later surface recreation resumes and seeks.
     */
    boolean isSurfaceViewDestory = false;
    long startHideTime = 0;
    long endHideTime = 0;
    Handler mHandler = new Handler();
    /**
     * Set by the first closePage call, so later calls do nothing.
     */
    boolean isFinish = false;
    FrameLayout.LayoutParams fl_lp;

    public WelcomePage(Context context) {
        super(context);
        initialize(context);
    }

    public WelcomePage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public WelcomePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    protected void initialize(Context context) {
        FrameLayout bk = new FrameLayout(context);
        bk.setBackgroundColor(0xFFFFFFFF);
        this.addView(bk, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Must run before fl_lp is built and used, because it creates the surfaceView added below.
        openSurFaceView();

        // Scales the 720x1280 video to the full screen width and subtracts the status bar. For
        // example, a width of 1080 gives 1080*1280/720 = 1920, and a 72 px status bar leaves 1848.
        fl_lp = new FrameLayout.LayoutParams(Utils.getScreenW(), (int) ((float) Utils.getScreenW() * 1280 / 720 - Utils.getStatusBarHeight(getContext())));
        fl_lp.gravity = Gravity.CENTER;
        bk.addView(surfaceView, fl_lp);
        // Added after bk, so the logo is drawn above the video.
        showStoreIcon();
        Log.i("STATE", "WelcomePage-initialize");
    }

    SurfaceHolder surfaceHolder;

    private void openSurFaceView() {
        initMediaPlayer();
        surfaceView = new SurfaceView(getContext());
        surfaceView.setBackgroundColor(0xffffffff);
        surfaceHolder = surfaceView.getHolder();
        // The player's display is attached only once the surface exists, in
        // mCallback.surfaceCreated.
        surfaceHolder.addCallback(mCallback);
    }

    private void initMediaPlayer() {
        mp = new MediaPlayer();
        try {
            AssetManager am = getContext().getAssets();
            // openFd works only for assets stored uncompressed in the package; failures are caught
            // and printed below.
            AssetFileDescriptor afd = am.openFd("welcome_video_720_1280.mp4");
            try {
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // MediaPlayer does not depend on the caller's descriptor after setDataSource
                // returns, so closing it here is allowed.
                afd.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mp.prepareAsync();

        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {


            @Override
            public void onPrepared(MediaPlayer arg0) {
                try {
                    // Starts as soon as preparation finishes, which may happen before the surface
                    // has a display attached.
                    arg0.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The opaque white background covers the video. The first info event of any kind
                // turns it transparent so frames show through.
                surfaceView.setBackgroundColor(0x00ffffff);
                return false;
            }
        });

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Covers the last frame in white again while the page fades out.
                surfaceView.setBackgroundColor(0xffffffff);
                closePage();
                Log.i("close", "setOnCompletionListener-close2");
            }
        });
    }

    public void closePage() {
        if (isFinish) return;
        isFinish = true;
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(100);// 设置动画显示时间
        // Keeps the page at alpha 0 after the 100 ms fade until CommunityLayout.main removes it.
        animation.setFillAfter(true);
        startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CommunityLayout.main.closePopupPage(WelcomePage.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Covers the video with white again.
     */
    public void setSurfaceBgk() {
        if (surfaceView != null) surfaceView.setBackgroundColor(0xffffffff);
    }

    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder arg0) {
            Log.i("wwee", "surfaceDestroyed");
            // Marks that the next surfaceCreated is a return from hiding rather than the first
            // display.
            isSurfaceViewDestory = true;
        }

        @Override
        public void surfaceCreated(SurfaceHolder arg0) {
            Log.i("wwee", "surfaceCreated");
            try {
                if (!isSurfaceViewDestory) {
                    // On first creation the display is only attached; playback was already started
                    // by onPrepared.
                    mp.setDisplay(arg0);
                } else {
                    mp.setDisplay(arg0);
                    mp.start();
                    endHideTime = System.currentTimeMillis();
                    // Continues as if the video had kept running while hidden. For example, paused
                    // at 1500 ms and hidden for 2000 ms gives seekTo(3500).
                    mp.seekTo(mCurPosition + (int) (endHideTime - startHideTime));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        }
    };

    private void showStoreIcon() {
        String lable = ConfigIni.getMiniVer();
        int publish_logo = R.drawable.main_welcome_logo;
        // The default logo is kept unless showChannelLogo is on and the label matches one of the
        // listed values, compared without regard to case.
        if (lable != null && ConfigIni.showChannelLogo) {
            if (lable.equalsIgnoreCase("_r34")) {
                publish_logo = R.drawable.main_welcome_logo_r34;
            } else if (lable.equalsIgnoreCase("_r33")) {
                publish_logo = R.drawable.main_welcome_logo_r33;
            } else if (lable.equalsIgnoreCase("_r31")) {
                publish_logo = R.drawable.main_welcome_logo_r31;
            } else if (lable.equalsIgnoreCase("_r20")) {
                publish_logo = R.drawable.main_welcome_logo_r20;
            } else if (lable.equalsIgnoreCase("_r19")) {
                publish_logo = R.drawable.main_welcome_logo_r19;
            } else if (lable.equalsIgnoreCase("_r18")) {
                publish_logo = R.drawable.main_welcome_logo_r18;
            } else if (lable.equalsIgnoreCase("_r12")) {
                publish_logo = R.drawable.main_welcome_logo_r12;
            } else if (lable.equalsIgnoreCase("_r10")) {
                publish_logo = R.drawable.main_welcome_logo_r10;
            } else if (lable.equalsIgnoreCase("_r3")) {
                publish_logo = R.drawable.main_welcome_logo_r3;
            } else if (lable.equalsIgnoreCase("_r35")) {
                publish_logo = R.drawable.main_welcome_logo_r35;
            } else if (lable.equalsIgnoreCase("_r40")) {
                publish_logo = R.drawable.main_welcome_logo_r40;
            } else if (lable.equalsIgnoreCase("_r39")) {
                publish_logo = R.drawable.main_welcome_logo_r39;
            }
        }
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        ImageView iv = new ImageView(getContext());
        iv.setImageResource(publish_logo);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp2.setMargins(0, 0, 0, Utils.getRealPixel(80));
        rl.addView(iv, lp2);
        // Added to the page itself after bk, so it overlays the video layer.
        this.addView(rl);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Position and time are recorded together; surfaceCreated uses both to compute the
            // resume offset.
            mCurPosition = mp.getCurrentPosition();
            startHideTime = System.currentTimeMillis();
            mp.pause();
            Log.i("wwee", "onPause-mCurPosition:" + mCurPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        Log.i("STATE", "WelcomePage-onResume");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
        super.onResume();
    }

    @Override
    public void onClose() {
        super.onClose();
        try {
            // Errors from a player in an unexpected state are printed and ignored, so onClose
            // still completes.
            mp.pause();
            mp.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBack() {
        // Returns true without acting, so back does nothing here; the page closes only through
        // closePage.
        return true;
    }

    private class TopAlignImageView extends View {

        /**
         * Smooths the scaled bitmap with anti-aliasing and bitmap filtering.
         */
        private PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private Rect mSrc = new Rect();
        private Rect mDst = new Rect();
        private Bitmap mBitmap;

        public TopAlignImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public TopAlignImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TopAlignImageView(Context context) {
            super(context);
        }

        public void setImageBitmap(Bitmap bmp) {
            mBitmap = bmp;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mBitmap != null) {
                canvas.setDrawFilter(mDrawFilter);
                int w = mBitmap.getWidth();
                int h = mBitmap.getHeight();
                // Scales the bitmap to screen width with its aspect kept and aligns it to the top;
                // a taller result is cut off at the bottom. For example, a 720x1280 bitmap on a
                // 1080-wide screen maps to 1080x1920.
                mDst.set(0, 0, Utils.getScreenW(), Utils.getScreenW() * h / w);
                mSrc.set(0, 0, w, h);
                canvas.drawBitmap(mBitmap, mSrc, mDst, null);
            }
        }
    }
}
