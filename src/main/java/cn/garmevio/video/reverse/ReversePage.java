/*
 * Toggles reverse playback for the editor's current clip by making, caching and swapping in a
 * processed video file. The constructor gets the clip's VideoSpeedInfo, which is shared per parent
 * path through editController.speedInfos. It may ask for confirmation, then calls startReverse,
 * which runs a ReverseTask on the TaskExecutor. The task reverses, re-speeds and trims as needed
 * off the calling thread, then posts start, finish or error back through mainHandler. There the
 * listener updates videoInfo, swaps the clip path in the editor and refreshes the site, while
 * WaitDialog covers the screen and lets the user cancel.
 */
package cn.garmevio.video.reverse;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.BitmapRounder;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.check.TaskListener;
import cn.garmevio.video.check.TrimTask;
import cn.garmevio.video.check.VideoEncodeTask;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.media.VideoFileInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.videoFeature.data.VideoSpeedInfo;

import com.elnenor.videosupportlibs.TaskExecutor;
import com.velrivex.ctrls.CustomNoLevelDialog;

import java.util.HashMap;

public class ReversePage extends AnimBaseView
{
    /**
     * Handler() binds to the Looper of the thread that builds the page, so every notify* post made
     * from the executor thread runs its callback there.
     */
    private Handler mainHandler = new Handler();
    private VideoEditController editor;
    private ReverseSite site;
    private Context context;
    private WaitDialog waitDialog;
    private VideoInfo videoInfo;
    /**
     * Written by the task thread just before notifyFinish and read by onFinish as the path given
     * to replaceClipPath; it is the trimmed file when hasClipped is true.
     */
    private String outputPath;
    /**
     * Held so the wait dialog can cancel it and onError can read its cancelled flag.
     */
    private ReverseTask reverseTask;
    /**
     * Cache of processed files for this clip's parent path, keyed by direction and speed; the task
     * reads and fills it, and onClose deletes its cache files.
     */
    private VideoSpeedInfo speedInfo;
    /**
     * Captured once in the constructor; when true, run() trims the produced file to the clip's
     * start and end before finishing.
     */
    private final boolean hasClipped;

    public ReversePage(Context context, BaseSite site, VideoEditController editController)
    {
        super(context, site);
        this.context = context;
        this.site = (ReverseSite) site;
        this.editor = editController;
        initData();
        editController.videoView.pausePlayback();
        this.videoInfo = editController.currentClip;
        String parentPath = videoInfo.mParentPath;
        hasClipped = videoInfo.isHasClipped();
        // Reusing the per-parent-path entry lets files already made for this source be found
        // again. Otherwise a new entry is seeded whose forward, speed 1.0 path is the parent file
        // itself, which is the source every later conversion starts from.
        if (editController.speedInfos.containsKey(parentPath))
        {
            speedInfo = editController.speedInfos.get(parentPath);
        } else
        {
            speedInfo = new VideoSpeedInfo();
            speedInfo.putVideoPath(false, 1.0f, parentPath);
            editController.speedInfos.put(parentPath, speedInfo);
        }
        waitDialog = new WaitDialog(getContext(), R.style.waitDialog);
        // long videos not yet reversed ask for confirmation first
        boolean doReverse = videoInfo.mIsReverse ? !videoInfo.mIsReverse : videoInfo.getOriginalDuration() >= 60000;
        if (doReverse)
        {
            CustomNoLevelDialog dialog = new CustomNoLevelDialog(getContext());
            dialog.setNegativeButton(getResources().getString(R.string.no), new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                }
            });
            dialog.setMessage(getResources().getString(R.string.video_upend_tip));
            dialog.setPositiveButton(getResources().getString(R.string.yes), ThemeColors.accentColor, new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    // The dialog only appears when mIsReverse is false, so confirming always
                    // requests reverse=true.
                    startReverse(!videoInfo.mIsReverse);
                }
            });
            dialog.show();
        }
        else
        {
            startReverse(!videoInfo.mIsReverse);
        }
    }

    /**
     * reverse is the target state, the opposite of the current flag. The listener's methods are
     * only invoked from mainHandler posts made by the task, and onStart pauses playback and shows
     * the wait dialog.
     */
    private void startReverse(final boolean reverse)
    {
        reverseTask = new ReverseTask(reverse, new TaskListener()
        {
            @Override
            public void onError(String msg)
            {
                waitDialog.dismiss();
                // A user cancel also ends in onError, so the failure toast is suppressed in that
                // case, while the preview and page are still restored.
                if (!reverseTask.cancelled)
                {
                    Toast.makeText(getContext(), R.string.video_modify_failed, Toast.LENGTH_SHORT).show();
                }
                editor.setPreviewState(true);
                site.refreshPage(getContext());
            }

            @Override
            public void onFinish()
            {
                waitDialog.dismiss();
                // The flag is flipped only on success, so a failed or cancelled run leaves the
                // clip in its old direction.
                videoInfo.mIsReverse = !videoInfo.mIsReverse;
                // mPath points at the untrimmed cached file for the new direction and current
                // speed, which run() has just stored in speedInfo. outputPath, which may be
                // trimmed, becomes the editor's clip path, and rotation is re-read from mPath.
                videoInfo.mPath = speedInfo.getVideoPath(videoInfo.mIsReverse, videoInfo.mCurSpeed);
                VideoFileInfo info = VideoFileInfo.fromPath(videoInfo.mPath);
                videoInfo.mRotation = info.rotation;
                editor.replaceClipPath(videoInfo, outputPath);
                // Only switching reverse on marks the editor dirty; switching it off keeps the
                // previous value.
                editor.dirty = reverse ? true : editor.dirty;
                // onClose asks speedInfo to delete its cache files, handing it the editor's
                // current clips.
                onClose();
                if (videoInfo.mIsReverse)
                {
                    MyBeautyStat.startPageById(getContext(), R.string.视频速率页_开启倒放);
                }
                editor.setPreviewState(true);
                site.refreshPage(getContext());
            }

            @Override
            public void onStart()
            {
                editor.pausePlayback();
                waitDialog.show();
            }
        });
        // Runs off the calling thread; all UI work returns through mainHandler.
        TaskExecutor.getInstance().execute(reverseTask);
    }

    @Override
    public void SetData(HashMap<String, Object> params)
    {
    }

    protected void initData()
    {
    }

    @Override
    public void onBack()
    {
    }

    @Override
    public void onClose()
    {
        speedInfo.deleteCacheFile(editor.getClips());
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {
    }

    /**
     * Full-screen, non-cancelable overlay with a centered rounded box holding a spinner and a
     * cancel label. Tapping the box relabels it and cancels reverseTask, and volume keys stay
     * usable while it is shown.
     */
    public class WaitDialog extends Dialog
    {
        private String cancelText;
        private TextView cancelView;

        public WaitDialog(Context context, int themeResId)
        {
            super(context, themeResId);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Translucent, untitled and full screen so only the centered box shows;
            // requestWindowFeature must come before setContentView, as Android requires.
            this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup vg = new FrameLayout(getContext());
            vg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(vg);
            LinearLayout ll = new LinearLayout(getContext());
            ll.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The label changes at once, but the dialog stays up until the task's onError
                    // dismisses it, since steps other than the reverse transcoder run to their
                    // end.
                    WaitDialog.this.cancelView.setText(R.string.video_upend_cancel);
                    reverseTask.cancel();
                }
            });
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER);

            Bitmap bmp = BitmapRounder.createRoundedBitmap(0xB3000000, ScreenUtils2.scaleSize(208), ScreenUtils2.scaleSize(208), 10f);
            ll.setBackgroundDrawable(new BitmapDrawable(bmp));
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ScreenUtils2.scaleSize(208), ScreenUtils2.scaleSize(208));
            flp.gravity = Gravity.CENTER;
            ll.setLayoutParams(flp);
            vg.addView(ll);

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenUtils2.scaleSize(40), ScreenUtils2.scaleSize(40));
            llp.gravity = Gravity.CENTER;
            ProgressBar progress = new ProgressBar(getContext());
            progress.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.photofactory_progress));
            progress.setLayoutParams(llp);
            ll.addView(progress);

            cancelView = new TextView(getContext());
            if (cancelText == null)
            {
                cancelView.setText(R.string.Cancel);
            }
            else
            {
                cancelView.setText(cancelText);
            }
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            cancelView.setTextColor(0xFFFFFFFF);
            llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.topMargin = ScreenUtils2.scaleMargin(50);
            cancelView.setLayoutParams(llp);
            ll.addView(cancelView);

            // The back key cannot dismiss it; in this code only the task's finish or error
            // callbacks call dismiss.
            this.setCancelable(false);
        }

        /**
         * Handles volume up and down itself, adjusting the music stream with a sound. It then
         * reports the new level as a fraction to editor.volumeView, e.g. 6 of 15 gives 0.4, and
         * consumes the key; other keys get the default handling.
         */
        @Override
        public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
        {
            AudioManager audioMgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                    break;
                default:
                    return super.onKeyDown(keyCode, event);
            }
            float maxVol = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float curVol = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            editor.volumeView.setVolumeProgress(curVol / maxVol);
            return true;
        }
    }

    /**
     * Runnable executed on the TaskExecutor; it shares speedInfo, videoInfo, hasClipped and
     * outputPath with the page. cancelled is volatile so the checks in run() see a cancel made
     * from the dialog's thread.
     */
    class ReverseTask implements Runnable
    {
        private cn.garmevio.video.check.ReverseTask transcoder;
        private TaskListener callback;
        private volatile boolean cancelled;
        private boolean reverse;

        public ReverseTask(boolean reverse, TaskListener callback)
        {
            this.reverse = reverse;
            this.callback = callback;
        }

        private void notifyError()
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onError(null);
                }
            });
        }

        private void notifyFinish()
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onFinish();
                }
            });
        }

        private void notifyStart()
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onStart();
                }
            });
        }

        /**
         * Sets the flag first, then stops the reverse transcoder if one exists. Speed and trim
         * steps are not interrupted; their results are dropped by the cancelled checks in run().
         */
        public synchronized void cancel()
        {
            cancelled = true;
            if (transcoder != null)
            {
                transcoder.cancel();
            }
        }

        @Override
        public void run()
        {
            notifyStart();
            // Cache hit: if a non-empty file already exists for this direction and speed, every
            // conversion is skipped and only the trim, if any, runs.
            String output = speedInfo.getVideoPath(reverse, videoInfo.mCurSpeed);
            if (!FileUtils2.isNonEmptyFile(output))
            {
                if (reverse)
                {
                    // Reversal always starts from the forward file at speed 1.0 and writes to a
                    // fresh cache file in category 4, the category every cache call here uses.
                    String src = speedInfo.getVideoPath(!reverse, 1.0f);
                    output = VideoFileCache.createCacheFile(4, ".mp4");
                    transcoder = new cn.garmevio.video.check.ReverseTask(src, output);
                    transcoder.run();
                    // On cancel or an empty result the partial file is removed and the listener
                    // gets onError; the same pattern guards every step below.
                    if (cancelled || !FileUtils2.isNonEmptyFile(output))
                    {
                        VideoFileCache.removeCachedFile(4, output);
                        notifyError();
                        return;
                    }

                    // The speed 1.0 reversed file is stored before any speed change, so later
                    // toggles at other speeds can reuse it.
                    speedInfo.putVideoPath(reverse, 1.0f, output);

                    // For a non-1.0 speed the reversed file is re-encoded at mCurSpeed, e.g.
                    // reversed at 1.0, then encoded at 2.0 and stored under (true, 2.0); the 1.0
                    // reversed file stays cached.
                    if (videoInfo.mCurSpeed != 1.0f)
                    {
                        String speedOutput = VideoFileCache.createCacheFile(4, ".mp4");
                        new VideoEncodeTask(context, output, videoInfo.mCurSpeed, speedOutput).run();
                        output = speedOutput;
                        if (cancelled || !FileUtils2.isNonEmptyFile(output))
                        {
                            VideoFileCache.removeCachedFile(4, output);
                            notifyError();
                            return;
                        }
                        speedInfo.putVideoPath(reverse, videoInfo.mCurSpeed, output);
                    }
                }
                else
                {
                    // Turning reverse off rebuilds the forward file at the current speed from the
                    // forward 1.0 file; this branch runs only when nothing non-empty is cached for
                    // (false, mCurSpeed).
                    String src = speedInfo.getVideoPath(reverse, 1.0f);
                    output = VideoFileCache.createCacheFile(4, ".mp4");
                    new VideoEncodeTask(context, src, videoInfo.mCurSpeed, output).run();
                    if (cancelled || !FileUtils2.isNonEmptyFile(output))
                    {
                        VideoFileCache.removeCachedFile(4, output);
                        notifyError();
                        return;
                    }
                    speedInfo.putVideoPath(reverse, videoInfo.mCurSpeed, output);
                }
            }
            // Unclipped clips use the cached file directly as outputPath.
            if (!hasClipped)
            {
                outputPath = output;
                notifyFinish();
                return;
            }
            VideoInfo clipInfo = new VideoInfo();
            // A copy carries the target direction, leaving videoInfo's flag untouched until
            // onFinish; its clip start and end times bound the trim.
            clipInfo.Copy(videoInfo);
            clipInfo.mIsReverse = reverse;
            // The trim writes a new cache file each time, so the cached direction and speed file
            // itself stays whole.
            String trimOutput = VideoFileCache.createCacheFile(4, ".mp4");
            new TrimTask(getContext(), output, trimOutput, clipInfo.getClipStartTime(), clipInfo.getClipEndTime()).run();
            if (cancelled || !FileUtils2.isNonEmptyFile(trimOutput))
            {
                VideoFileCache.removeCachedFile(4, trimOutput);
                notifyError();
            }
            else
            {
                outputPath = trimOutput;
                notifyFinish();
            }
        }
    }
}
