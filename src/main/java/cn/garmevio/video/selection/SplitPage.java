/*
 * Lets the user cut the editor's current clip into several pieces and replaces it with the
 * resulting segments. A VideoSplitLayout below the video shows the clip. Its callback keeps the
 * action label, its enabled state and the video seek position in step, and tapping the label
 * either inserts a cut or deletes the selected one. Saving from the action bar collects the cut
 * times in startSplit and runs a SegmentTask on the TaskExecutor, and splitCallback turns the
 * produced files into one VideoInfo per segment for the editor and the site. A player listener and
 * an EventBus2 listener keep the layout's scroll in sync with playback, and onClose detaches them.
 */
package cn.garmevio.video.selection;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.check.SegmentTask;
import cn.garmevio.video.check.TaskListener;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.view.ActionBar;

import com.elnenor.videosupportlibs.ProcessMode;
import com.elnenor.videosupportlibs.TaskExecutor;
import com.elnenor.videosupportlibs.player2.PlayerListener;
import com.elnenor.videosupportlibs.videosplit.SplitTime;
import com.elnenor.videosupportlibs.videosplit.view.VideoSplitLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SplitPage extends AnimBaseView
{
    /**
     * Passed to site.setSelectedVideos; set to false once the page is paused and never set back in
     * this class.
     */
    private boolean returnToEdit = true;

    /**
     * Set on any player progress and consumed by event 18 to sync the layout's scroll once.
     */
    private boolean wasPlaying;
    private VideoEditController editor;
    private Context context;
    private VideoSelectSite site;
    private VideoSplitLayout splitView;
    private TextView actionText;
    private Drawable unableIcon;
    private Drawable partsIcon;
    private Drawable cancelIcon;

    private VideoInfo videoInfo;
    private LoadingDialog progressDialog;
    /**
     * Holds the sorted cut times inside the clip while a split runs. startSplit then brackets them
     * with 0 and the clip length, which splitCallback relies on. The list is cleared after finish
     * or error so the next save starts empty.
     */
    private List<Long> splitPoints = new ArrayList<>();
    private SegmentTask splitTask;

    private Dialog activeDialog;
    /**
     * One cache file per segment, so always one more entry than cut times; index i-1 holds the
     * i-th segment.
     */
    private String[] outputPaths;

    public SplitPage(Context context, BaseSite site, VideoEditController editController)
    {
        super(context, site);
        this.context = context;
        this.site = (VideoSelectSite) site;
        this.editor = editController;
        // Video taps stay off until the layout reports playback or a user selection; onClose turns
        // them back on.
        editController.videoView.setClickable(false);
        // initData must run before initSplitView, which reads videoInfo. loadIcons must also run
        // first, since the label's initial icon is unableIcon.
        initData();
        loadIcons();
        initSplitView();
        EventBus2.addListener(eventListener);
        MyBeautyStat.onEventById(getContext(), R.string.视频分割);
    }

    private void loadIcons()
    {
        partsIcon = context.getResources().getDrawable(R.drawable.video_clip_parts);
        unableIcon = context.getResources().getDrawable(R.drawable.video_unable_split);
        cancelIcon = context.getResources().getDrawable(R.drawable.video_cancel_split);
    }

    /**
     * Builds the split layout and the action label below it, wires the layout callback that drives
     * the label, and prepares the loading dialog shown during the split.
     */
    private void initSplitView()
    {
        splitView = new VideoSplitLayout(context, new SplitSettings(context));
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        flp.bottomMargin = ScreenUtils2.scaleMargin(269);
        splitView.setLayoutParams(flp);
        addView(splitView);

        List list = new ArrayList<>();
        list.add(videoInfo.transferToLibraryModel());
        splitView.setVideoInfoList(list);
        splitView.setSplitLayoutCallback(new VideoSplitLayout.SplitLayoutCallback()
        {
            @Override
            public void onScrollStateChanged2(boolean splittable, boolean selectable)
            {
                // The icon follows splittable and the text follows selectable: true shows the
                // split text, false the cancel text.
                Drawable drawable = splittable ? partsIcon : unableIcon;
                actionText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                actionText.setText(selectable ? context.getString(R.string.split_video_parts) : context.getString(R.string.cancel_split_videos));
            }

            @Override
            public void onScrollIdle()
            {

            }

            @Override
            public void onTimeChanged(long percent)
            {
                editor.seekTime(percent, true);
            }

            @Override
            public void onSelectionChanged(boolean hasSelection)
            {
                if (!hasSelection)
                {
                    // A cleared-selection event is ignored while the layout still reports a
                    // selection, so the label is not disabled under a live selection.
                    if (splitView.hasSelection())
                    {
                        return;
                    }
                    actionText.setCompoundDrawablesWithIntrinsicBounds(null, unableIcon, null, null);
                    actionText.setEnabled(false);
                }
                else
                {
                    actionText.setCompoundDrawablesWithIntrinsicBounds(null, partsIcon, null, null);
                    actionText.setEnabled(true);
                }
            }

            @Override
            public void onProgressUpdated(boolean user, boolean pause, long position, boolean seek)
            {
                // While paused the video is not clickable. A user drag pauses playback, clamps the
                // position into the clip, seeks there and limits the range to the rest of the
                // clip. For example, with a clip time of 10000, -200 seeks to 0 and 12000 seeks to
                // 10000. When seek is false the scroll is synced and playback resumes.
                if (pause)
                {
                    editor.videoView.setClickable(false);
                }
                else
                {
                    editor.videoView.setClickable(true);
                    if (user)
                    {
                        editor.videoView.pausePlayback();
                        long targetTime;
                        if (position < 0)
                        {
                            targetTime = 0;
                        }
                        else if (position > videoInfo.getClipTime())
                        {
                            targetTime = videoInfo.getClipTime();
                        }
                        else
                        {
                            targetTime = position;
                        }
                        editor.seekTo(targetTime);
                        editor.setRange(targetTime, videoInfo.getClipTime());
                        if (!seek)
                        {
                            splitView.syncScrollOffset();
                            editor.videoView.resumePlayback();
                        }
                    }
                }
            }

            @Override
            public void onCellsChanged(boolean hasCells)
            {
                // When cells exist, preview is turned off; when none are left, playback is paused
                // if running.
                if (hasCells)
                {
                    editor.setPreviewState(false);
                }
                else
                {
                    if (editor.isVideoPlaying())
                    {
                        editor.pausePlayback();
                    }
                }
            }

            @Override
            public void onUserSelection(boolean userSelected)
            {
                // A user selection offers cancelling it, with the cancel icon; the else branch
                // only resets the text and keeps the current icon.
                if (userSelected)
                {
                    actionText.setText(context.getString(R.string.cancel_split_videos));
                    actionText.setCompoundDrawablesWithIntrinsicBounds(null, cancelIcon, null, null);
                    actionText.setEnabled(true);
                    editor.videoView.setClickable(true);
                }
                else
                {
                    actionText.setText(context.getString(R.string.split_video_parts));
                    actionText.setEnabled(true);
                }
            }
        });
        actionText = new TextView(context);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        actionText.setGravity(Gravity.CENTER_HORIZONTAL);
        actionText.setTypeface(Typeface.DEFAULT_BOLD);
        actionText.setTextColor(0xFF666666);
        actionText.setText(context.getString(R.string.split_video_parts));
        actionText.setCompoundDrawablePadding(ScreenUtils2.scaleMargin(11));
        actionText.setCompoundDrawablesWithIntrinsicBounds(null, unableIcon, null, null);
        flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity
                .CENTER_HORIZONTAL);
        flp.bottomMargin = ScreenUtils2.scaleMargin(54);
        actionText.setLayoutParams(flp);
        addView(actionText);
        actionText.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Taps during the layout animation are ignored. With a selection, the tap deletes
                // it and the icon shows whether another cut is still possible. Otherwise it pauses
                // playback, inserts a cut cell and disables the label until a selection appears.
                if (splitView.isAnimating())
                {
                    return;
                }
                if (splitView.hasSelection())
                {
                    splitView.deleteSelected();
                    Drawable drawable = splitView.isSplittable() ? partsIcon : unableIcon;
                    actionText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
                else
                {
                    if (editor.isVideoPlaying())
                    {
                        editor.pausePlayback();
                    }
                    splitView.insertCell();
                    actionText.setCompoundDrawablesWithIntrinsicBounds(null, unableIcon, null, null);
                    actionText.setEnabled(false);
                    MyBeautyStat.startPageById(getContext(), R.string.视频分割_分割片段);
                }
            }
        });
        progressDialog = new LoadingDialog(context, R.style.waitDialog);
        progressDialog.setMessage(getResources().getString(R.string.processing));
        // Volume keys pressed while the loading dialog is up still move editor.volumeView;
        // returning true consumes them.
        progressDialog.setVolumeListener(new LoadingDialog.VolumeKeyListener()
        {
            @Override
            public boolean onVolumeChanged(float volume)
            {
                editor.volumeView.setVolumeProgress(volume);
                return true;
            }
        });
    }

    private TaskListener splitCallback = new TaskListener()
    {
        @Override
        public void onStart()
        {

        }

        // Builds one VideoInfo per adjacent pair in splitPoints, offset by the clip's start. For
        // example, start 2000, clip time 9000 and cuts at 3000 and 6000 give points [0, 3000,
        // 6000, 9000]. That yields segments 2000-5000, 5000-8000 and 8000-11000 on
        // outputPaths[0..2].
        @Override
        public void onFinish()
        {
            progressDialog.dismiss();
            List<VideoInfo> resultList = new ArrayList<>();
            long start = videoInfo.getClipStartTime();
            for (int i = 1; i < splitPoints.size(); i++)
            {
                boolean selected = i == 1;
                boolean tail = i == splitPoints.size() - 1;
                long begin = splitPoints.get(i - 1) + start;
                long end = splitPoints.get(i) + start;
                VideoInfo info = new VideoInfo();
                info.Copy(videoInfo, outputPaths[i - 1]);
                info.mIsSelected = selected;
                info.setSplitTime(begin, end);
                // The first segment is marked selected and gets -1 as its show start, the last
                // gets -1 as its show end, and middle ones keep both clip times. A single cut
                // makes segment 1 first and segment 2 last.
                long showStart, showEnd;
                if (selected)
                {
                    showStart = -1;
                    showEnd = info.getClipEndTime();
                }
                else if (tail)
                {
                    showStart = info.getClipStartTime();
                    showEnd = -1;
                }
                else
                {
                    showStart = info.getClipStartTime();
                    showEnd = info.getClipEndTime();
                }
                info.setClipShowTime(showStart, showEnd);
                resultList.add(info);
            }

            // The editor receives the new clips with their files, then the site gets the list and
            // returnToEdit.
            editor.insertMaterialClips(resultList, Arrays.asList(outputPaths));
            site.setSelectedVideos(resultList, returnToEdit);
            splitPoints.clear();
        }

        @Override
        public void onError(String msg)
        {
            progressDialog.dismiss();
            Toast.makeText(getContext(), R.string.video_modify_failed, Toast.LENGTH_SHORT).show();
            // Clearing keeps a failed attempt's points from mixing into the next save.
            splitPoints.clear();
        }
    };

    /**
     * Filters the layout's split times and stops if none remain; otherwise it starts the segment
     * task with one mark per cut and one output per piece. The 0 and clip-length brackets are
     * appended only after the task is queued, so marks holds cut times alone.
     */
    private void startSplit()
    {
        List<SplitTime> positions = splitView.getSplitTime();
        for (int i = 0; i < positions.size(); i++)
        {
            // Only a time equal to the one just before it, in the returned order, is skipped, and
            // only times strictly between 0 and the clip length are kept. For example, clip time
            // 9000 and times [0, 3000, 3000, 9000] leave [3000].
            if (i > 0 && positions.get(i).time == positions.get(i - 1).time)
            {
                continue;
            }
            if (positions.get(i).time > 0 && positions.get(i).time < videoInfo.getClipTime())
            {
                splitPoints.add(positions.get(i).time);
            }
        }
        // Nothing to cut: no dialog or task is started, and splitPoints is still empty.
        if (splitPoints.size() == 0)
        {
            return;
        }
        progressDialog.show();
        Collections.sort(splitPoints);
        outputPaths = new String[splitPoints.size() + 1];
        long[] marks = new long[splitPoints.size()];
        for (int i = 0; i <= splitPoints.size(); i++)
        {
            if (i < splitPoints.size())
            {
                marks[i] = splitPoints.get(i);
            }
            outputPaths[i] = VideoFileCache.createCacheFile(4, ".mp4");
        }
        splitTask = new SegmentTask(context, videoInfo.mClipPath, marks, outputPaths);
        splitTask.setListener(splitCallback);
        TaskExecutor.getInstance().execute(splitTask);
        // Recorded so onClose can dismiss the dialog if the page closes mid-split.
        activeDialog = progressDialog;
        splitPoints.add(0, 0L);
        splitPoints.add(videoInfo.getClipTime());
    }

    @Override
    public void initActionBar()
    {
        editor.actionBar.reset();
        editor.actionBar.setTitleText(context.getString(R.string.video_split), 0xFFFFFFFF, 16);
        editor.actionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
        editor.actionBar.setUpRightImageBtn(R.drawable.framework_ok_btn);
        editor.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarMenuListener()
        {
            @Override
            public void onItemClick(int cmd)
            {
                // cmd 0 runs onBack; cmd 1 saves.
                switch (cmd)
                {
                    case 0:
                        onBack();
                        break;
                    case 1:
                        // dirty is set before any check, so it stays true even when the save goes
                        // back without splitting or is refused by the limit.
                        editor.dirty = true;
                        MyBeautyStat.startPageById(getContext(), R.string.视频分割_保存视频分割);
                        editor.pausePlayback();
                        int splitPoints = splitView.getSplitTime().size();
                        if (splitPoints > 0)
                        {
                            // Uses the raw count of layout split times, before startSplit's
                            // filtering, plus the editor's clips. For example, 5 times with 176
                            // clips is 181 and is refused with a toast.
                            if (splitPoints + editor.getClips().size() > 180)
                            {
                                Toast.makeText(getContext(), R.string.video_split_limit, Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                startSplit();
                            }
                        }
                        else
                        {
                            onBack();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Registered here and removed in onClose.
        editor.videoView.addPlayerListener(playerListener);
    }

    @Override
    public void SetData(HashMap<String, Object> params)
    {
    }

    protected void initData()
    {
        videoInfo = editor.currentClip;
        editor.videoView.setLooping(false);
        editor.setPreviewState(true);
        editor.pausePlayback();
        // The range covers 0 to the clip's video time measured in SPLIT mode.
        editor.setRange(0, videoInfo.getVideoTime(ProcessMode.SPLIT), false);
    }

    @Override
    public void onBack()
    {
        // uiEnabled comes from the base view; while it is false, back presses are ignored.
        if (!uiEnabled)
        {
            return;
        }
        MyBeautyStat.startPageById(getContext(), R.string.视频分割_退出视频分割);
        MyBeautyStat.endPageById(getContext(), R.string.视频分割);
        site.clearSelection();
    }

    @Override
    public void onClose()
    {
        // Dismisses a running split's dialog, releases the layout and detaches the task's listener
        // so a late finish or error does not reach this page. It also undoes the listener
        // registrations from the constructor and initActionBar and restores video clicks.
        if (activeDialog != null)
        {
            activeDialog.dismiss();
        }
        if (splitView != null)
        {
            splitView.release();
        }
        splitCallback = null;
        if (splitTask != null)
        {
            splitTask.setListener(null);
        }
        splitCallback = null;
        unableIcon = null;
        partsIcon = null;
        editor.videoView.removePlayerListener(playerListener);
        editor.videoView.setClickable(true);
        EventBus2.removeListener(eventListener);
    }

    @Override
    public void onPause()
    {
        // Pausing the page stops results from returning to edit and calls editor.resume();
        // resuming the page calls editor.pauseVideo().
        returnToEdit = false;
        editor.resume();
    }

    @Override
    public void onResume()
    {
        editor.pauseVideo();
    }

    @Override
    public void onPageResult(int page_id, HashMap<String, Object> params)
    {
    }

    private PlayerListener playerListener = new PlayerListener()
    {
        @Override
        public void onProgress(int currentTime)
        {
            wasPlaying = true;
        }

        @Override
        public void onVideoSizeChanged(int index, int position)
        {
            List<VideoInfo> videos = editor.getPlaybackClips();
            // index is checked against the playback clips first; out-of-range values are ignored.
            if (index >= 0 && index < videos.size())
            {
                VideoInfo info = videos.get(index);
                long duration = info.getClipTime();
                // Maps a clip-relative position to a fraction of that playback clip, scrolls the
                // layout there and sets the range start from it, rounded by the +0.5f. For
                // example, position 2500 in a 10000 clip is 0.25, and a SPLIT time of 9000 starts
                // the range at 2250.
                float percent = (float) position / duration;
                splitView.scrollToProgress(percent);
                editor.setRange((long) (percent * videoInfo.getVideoTime(ProcessMode.SPLIT) + 0.5f), videoInfo.getVideoTime(ProcessMode.SPLIT));
            }
        }
    };

    private EventBus2.Listener eventListener = new EventBus2.Listener()
    {
        @Override
        public void onEvent(int eventCode, Object[] params)
        {
            switch (eventCode)
            {
                case 17:
                    break;
                case 18:
                    // Event 18 syncs the scroll only if progress was seen since the last such
                    // event, then clears the flag and marks scrolling as not user-driven; event 17
                    // does nothing.
                    if (wasPlaying)
                    {
                        splitView.syncScrollOffset();
                        wasPlaying = !wasPlaying;
                    }
                    splitView.setScrollByUser(false);
                    break;
                default:
                    break;
            }
        }
    };
}
