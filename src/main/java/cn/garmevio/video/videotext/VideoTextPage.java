/*
 * Text-overlay editing page laid over the video editor. It clones the editor's text material into
 * its own TextMaterialManager, builds a caption button, a timeline track and a text panel, and
 * keeps the overlay view, track and panel in step as texts are added, retimed, edited or deleted.
 * Edits open child pages through attachPage into the single subPage field. While a child page is
 * open, back presses, pause, resume and activity results go to it, and closeSubPage detaches it.
 * Results return through the anonymous site callbacks and onPageResult, which dispatches on the
 * site id. SetData must run before other view work because it creates the views, and onClose hands
 * the overlay and video view back to the editor's normal mode.
 */
package cn.garmevio.video.videotext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.garmevio.beautify.BeautifyChecker;
import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.interphoto2.R;
import cn.garmevio.MaterialMgr2.MaterialDetailPage;
import cn.garmevio.MaterialMgr2.site.MaterialAltSite;
import cn.garmevio.MaterialMgr2.site.MaterialAlbumSite;
import cn.garmevio.MaterialMgr2.site.MaterialRecordSite;
import cn.garmevio.resource.database.DatabaseManager;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.PageStat;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.VideoDimens;
import cn.garmevio.video.bitmaploader.TaskExecutor;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.render2.view.GLVideoViewV2;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.site.ActionSite;
import cn.garmevio.video.videomaterial.TextMaterialManager;
import cn.garmevio.video.videomaterial.VideoTextHelper;
import cn.garmevio.video.videotext.model.CaptionInfo;
import cn.garmevio.video.videotext.site.ResultSite;
import cn.garmevio.video.videotext.site.TextEditSite;
import cn.garmevio.video.videotext.site.VideoTextSite;
import cn.garmevio.video.videotext.turncaption.TurnCaptionPage;
import cn.garmevio.video.view.ActionBar;
import cn.garmevio.video.view.TipDialog;

import app.util.UserSession;
import app.cache.ProjectData;
import app.cache.TextOverlayItem;
import app.cache.TextOverlayView;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoTextPage extends AnimBaseView implements TextEditListener, PlayerCallback {
    /**
     * Number of texts in the clone when the page opened. onBack skips the discard prompt only when
     * this and the current count are both zero.
     */
    private final int initialTextCount;
    private ActionSite site;
    private EventBus2.Listener activityResultCallback;
    /**
     * Working copy cloned from the editor in the constructor. Every add, remove and retime on this
     * page goes through it, and TextPageCallback reaches it directly through package access.
     */
    TextMaterialManager textManager;
    VideoTextTrackLayout timelineView;
    private TextOverlayView controlView;
    private GLVideoViewV2 videoView;
    /**
     * Child page currently shown over this page, or null. attachPage sets it and closeSubPage
     * clears it.
     */
    private KeyHandlingPage subPage;
    private VideoEditController editorHost;
    /**
     * Set by the right action-bar button. exitPage passes it to setTextEnabled, and onBack then
     * exits without the discard prompt.
     */
    private boolean saveOnExit = false;
    private TextView captionButton;
    /**
     * Loops over the selected text's span, shifted by the title film, and pushes each value to the
     * overlay's current time. It is cancelled whenever the selection is cleared or the page
     * pauses.
     */
    private final ValueAnimator timeAnimator;
    private VideoTextPanel textListView;
    /**
     * Cached path of the masked frame grab. It stays null if capture or saving fails, so
     * getScreenshotPath tries again on the next call.
     */
    private String screenshotPath;
    protected boolean fromWatermark = false;
    private final LoadingDialog waitDialog;
    /**
     * Text type this page adds. setPlayState changes it, and addTextInfo compares it with the text
     * at the playhead to decide whether a cover prompt is needed.
     */
    private int resType = 3;
    /**
     * Used by the caption export worker to post its result back to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());//主UI称手动刷新UI

    /**
     * Installed on the caption button only while at least one text exists (see
     * refreshCaptionButton). A click pauses playback and shows the non-cancelable wait dialog. It
     * then exports the cached video on the executor and, back on the UI thread, opens the caption
     * page with one CaptionInfo per current text.
     */
    private LongPressTouchDefaultB captionClickListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            if (v == captionButton) {
                editorHost.pausePlayback();
                waitDialog.show();
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final String audioPath = TextInfoUtils.exportCachedVideo(editorHost);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                waitDialog.dismiss();
                                HashMap<String, Object> params = new HashMap<>();
                                ArrayList<CaptionInfo> list = new ArrayList<>();
                                for (VideoTextInfo info : textManager.copyList()
                                ) {
                                    CaptionInfo dto = new CaptionInfo();
                                    // Existing texts go out with the turned flag off. On return,
                                    // setResult deletes only entries with this flag off and adds
                                    // as new texts only entries with it on.
                                    dto.setCaptionTurned(false);
                                    dto.setStartTime(info.getStartTime());
                                    dto.setEndTime(info.getEndTime());
                                    dto.setContents(info.getTextList(getContext()));
                                    dto.setState(info.getType());
                                    list.add(dto);
                                }
                                // The caption page receives this map through site.openVideoText.
                                // Its results come back through textCallback.
                                params.put("data", list);
                                params.put("audioPath", audioPath);
                                params.put("fromText", true);
                                site.openVideoText(getContext(), params);
                            }
                        });
                    }
                });
            }
        }
    };
    /**
     * 添加水印，修改水印等页面返回
     */
    private VideoTextSite renderCallback = new TextPageCallback(this);
    /**
     * Receives the caption page's outcome. With positive set, every text is replaced: the manager,
     * track and panel are emptied first and then the returned list is applied. Otherwise only the
     * entries in deleteData whose turned flag is off are removed, matched by time span, before the
     * list is applied.
     */
    private ResultSite textCallback = new ResultSite() {
        @Override
        public void setResult(HashMap<String, Object> params, boolean positive) {
            VideoTextInfo lastInfo = null;
            if (positive) {
                textManager.removeAll();
                timelineView.resetTrack();
                textListView.clearInfo(null);
            } else {
                //先删除
                Object deleteData = params.get("deleteData");
                if (deleteData != null) {
                    for (CaptionInfo i : (ArrayList<CaptionInfo>) deleteData) {
                        if (!i.isCaptionTurned()) {
                            // removeAt matches by start and end time. A null return means no text
                            // had that span, so the track and panel are left alone.
                            VideoTextInfo info = (VideoTextInfo) textManager.removeAt(i.getStartTime(), i.getEndTime());
                            if (info != null) {
                                timelineView.updateTextInfo(info);
                                textListView.refreshIfSelected(info);
                            }
                        }
                    }
                }
            }

            Object data = params.get("data");
            if (data != null) {
                ArrayList<CaptionInfo> list = (ArrayList<CaptionInfo>) data;
                CaptionInfo pre = null;
                for (CaptionInfo dto : list) {
                    // A turned caption that starts less than DURATION_LIMIT after the previous
                    // entry's end is moved to start exactly DURATION_LIMIT after it. Example with
                    // limit L: the previous entry ends at 2000 and this one starts at 2000 + L/2,
                    // so it moves to 2000 + L. Only the start moves, so the span shrinks. pre
                    // advances on every entry, turned or not.
                    if (pre != null && dto.isCaptionTurned() && dto.getStartTime() - pre.getEndTime() < VideoDimens.DURATION_LIMIT) {
                        dto.setStartTime(pre.getEndTime() + VideoDimens.DURATION_LIMIT);
                    }
                    pre = dto;
                }
                // Opens the database before getDefaultTextUri and addText run. The matching close
                // comes after the loop, inside the same branch.
                DatabaseManager.getInstance(getContext()).getDatabase();
                // One default text id is used for every caption added in this pass.
                int id = textManager.getDefaultTextUri(getContext());
                for (CaptionInfo dto : list) {
                    if (dto.isCaptionTurned()) {
                        //新增水印
                        VideoTextInfo info = textManager.addText(id, dto.getStartTime(), dto.getEndTime(), dto.getContents().get(0));
                        timelineView.addTextInfo(info);
                        // Remembers the first added text so that it can be selected after the
                        // loop.
                        if (lastInfo == null) {
                            lastInfo = info;
                        }
                    } else if (dto.isUpdateText()) {
                        //更新
                        VideoTextInfo info = (VideoTextInfo) textManager.findByTime(dto.getStartTime());
                        if (info != null && dto.getContents() != null) {
                            info.mTextList.clear();
                            info.mTextList.addAll(dto.getContents());
                            textManager.addToView(info);
                        }
                    }
                }
                DatabaseManager.getInstance(getContext()).close();
                if (lastInfo != null) {
                    // Selects the first added text on the track and panel. If nothing was added,
                    // no selection is made here.
                    timelineView.selectTextInfo(lastInfo);
                    textListView.setCurrentInfo(lastInfo);
                }
                timelineView.invalidateTrack();
                controlView.refreshItems();
            }
            // Runs for every result, with or without data. It rebuilds the action bar, closes the
            // caption page and then refreshes the caption button for the new text count.
            onExit(getContext());
            refreshCaptionButton();
        }

        @Override
        public void onExit(Context context) {
            initActionBar();
            closeSubPage();
        }
    };
    /**
     * Given to LocationSearchView. Its result is handled as site 57, which onPageResult turns into
     * a type-4 text through addTextInfo.
     */
    private TextEditSite materialCallback = new TextEditSite() {
        @Override
        public void startEditor(Context context, HashMap<String, Object> params) {
            closeSubPage();
            onPageResult(57, params);
        }
    };
    /**
     * Given to MaterialDetailPage. Both entry points route the result to onPageResult as site 23,
     * which schedules a preview refresh and passes the result to the panel's onResEvent.
     */
    private MaterialAlbumSite watermarkCallback = new MaterialAlbumSite() {
        @Override
        public void open(HashMap<String, Object> params, Context context) {
            closeSubPage();
            onPageResult(23, params);
        }

        @Override
        public void openMaterialPage(HashMap<String, Object> params, Context context) {
            closeSubPage();
            onPageResult(23, params);
        }
    };

    /**
     * Wires the page to the editor: it pauses playback, takes the editor's overlay and video
     * views, clones the text material, installs the overlay callbacks and the bus listener, and
     * prepares the sweep animator and wait dialog. The views themselves are built later, in
     * SetData.
     */
    public VideoTextPage(@NonNull Context context, BaseSite site, VideoEditController editor) {
        super(context, site);
        new MaterialRecordSite() {
            @Override
            public void open(HashMap<String, Object> params, Context context) {
                closeSubPage();
                onPageResult(24, params);
            }
        };
        new MaterialAltSite() {
            @Override
            public void open(HashMap<String, Object> params, Context context) {
                closeSubPage();
                onPageResult(22, params);
            }
        };
        // The cast requires an ActionSite. Any other BaseSite throws ClassCastException here.
        this.site = (ActionSite) site;
        PageStat.onPageStart(getContext(), "视频水印");
        MyBeautyStat.onPageStartByRes(context, R.string.视频文字);
        //正常是播放状态
        this.editorHost = editor;
        editorHost.pausePlayback();
        controlView = editor.textOverlayView;
        videoView = editor.videoView;
        // Edits go to this clone, and initialTextCount records its size before anything changes.
        textManager = editor.cloneTextMaterial();
        initialTextCount = textManager.count();

        // While this page is open, clicks go to the text overlay instead of the video view.
        // onClose reverses both flags and puts the overlay back in mode 2.
        videoView.setClickable(false);
        controlView.setClickable(true);
        controlView.setControlMode(8);
        // Selecting an item pauses playback and shows its text on the track and panel. Deselecting
        // clears them. The end of a touch copies the selected item's current state back into the
        // manager.
        editor.textOverlayView.setControlCallBack(new EmptyImageLoadListener() {
            // The overlay reports selection and the end of a touch; edit and delete have no
            // report of their own there.
            @Override
            public void onSelected(int i) {
                onItemSelected(true);
            }

            @Override
            public void onDeselected(int i) {
                onItemSelected(false);
            }

            @Override
            public void onFinish() {
                onItemChanged();
            }

            // Routes an edit request to the page's onFinish, which opens the editor for the
            // selected item.
            public void onItemEdit() {
                VideoTextPage.this.onFinish();
            }

            // An item with no matching text in the manager is just dropped from the overlay.
            // Otherwise removal goes through the confirmation dialog in onPositionChanged.
            public void onItemDelete(int finalPosition) {
                TextOverlayItem item = controlView.getItem(finalPosition);
                if (item != null) {
                    VideoTextInfo info = (VideoTextInfo) textManager.findByTime(item.getStartTime());
                    if (info != null) {
                        onPositionChanged(info);
                    } else {
                        controlView.removeItem(finalPosition);
                    }
                }
            }

            public void onItemSelected(boolean selected) {
                if (selected) {
                    editorHost.pausePlayback();
                    refreshSelectedText();
                } else {
                    resetSelection(null);
                }
            }

            public void onItemChanged() {
                // Does nothing when getItem returns no item for the selected index.
                TextOverlayItem item = controlView.getItem(controlView.getSelectedIndex());
                if (item != null) {
                    textManager.updateFromItem(item);
                }
            }
        });

        // Bus message 18 clears the current selection through editSelectedText. onClose removes
        // this listener.
        activityResultCallback = new EventBus2.Listener() {
            @Override
            public void onEvent(int msg, Object[] params) {
                if (msg == 18) {
                    editSelectedText();
                }
            }
        };
        EventBus2.addListener(activityResultCallback);

        timeAnimator = new ValueAnimator();
        timeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The values come from applyTextEdit, which has already added the title film's
                // duration.
                int value = (int) animation.getAnimatedValue();
                editorHost.textOverlayView.setCurTime(value);
            }
        });
        // A repeat count of -1 loops without end, so only cancel stops the sweep.
        timeAnimator.setRepeatCount(-1);
        timeAnimator.setRepeatMode(ValueAnimator.RESTART);

        waitDialog = new LoadingDialog(context, R.style.waitDialog);
        // The dialog cannot be cancelled while the caption export runs. The posted export result
        // dismisses it.
        waitDialog.setCancelable(false);
        waitDialog.setMessage(context.getString(R.string.video_text_loading));
    }

    /**
     * Makes page the current sub-page, gives it params and adds it full size on top of this page's
     * other children. Returns the same page so callers can chain view calls.
     */
    private KeyHandlingPage attachPage(final KeyHandlingPage page, HashMap<String, Object> params) {
        subPage = page;
        subPage.SetData(params);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(subPage, layoutParams);
        return subPage;
    }

    /**
     * Builds a text from loaded ProjectData and puts it in the manager and on the track. start
     * goes both to removeTextsByUri, which runs when type is 3, and to toTextInfo. Type 4 marks
     * the result as having updated text. With update, the new item takes over update's start and
     * end and is selected directly. Without it, the item fills the free range at the playhead and
     * is selected through onFontChanged. Finally the animator loops over the item's span.
     */
    private void applyTextEdit(int start, int type, ProjectData data, VideoTextInfo update) {
        // Opened here and closed on both exit paths below, including the early return when
        // toTextInfo yields null.
        DatabaseManager.getInstance(getContext()).getDatabase();
        if (type == 3) {
            textManager.removeTextsByUri(start);
        }

        boolean isHashTagUpdated = type == 4;
        // Free range around the playhead. Index 0 is used as the start and index 1 as the end of a
        // brand-new item.
        long[] timeRange = textManager.getInsertableRange(timelineView.getCurTime());
        //先组装新的数据
        TextOverlayItem item;
        if (update != null) {
            // Copies update's own text lines into data only when both the request and update are
            // type 3 and update carries edited text. In that case the result is also marked as
            // updated.
            if (type == 3 && type == update.getType() && update.isHasUpdateText()) {
                VideoTextHelper.syncTexts(data, update.mTextList);
                isHashTagUpdated = true;
            }
            item = VideoTextHelper.createFromLoaded(data, timeRange[0], timeRange[1], controlView);
            //恢复时间
            item.setStartTime(update.getStartTime());
            item.setEndTime(update.getEndTime());
        } else {
            item = VideoTextHelper.createFromLoaded(data, timeRange[0], timeRange[1], controlView);
        }
        VideoTextInfo info = VideoTextHelper.toTextInfo(start, item);
        // A null result adds nothing. The database is closed, and the track, caption button and
        // animator are left untouched.
        if (info == null) {
            DatabaseManager.getInstance(getContext()).close();
            return;
        }
        info.setHasUpdateText(isHashTagUpdated);
        textManager.addTextInfo(info);
        timelineView.addTextInfo(info);

        refreshCaptionButton();

        // An item that replaces update is selected by looking up its start time in the overlay.
        // The sweep is cancelled here and restarted below.
        if (update != null) {
            int finalPosition = editorHost.textOverlayView.indexOfTime(info.mStartTime);
            editorHost.textOverlayView.setSelectedIndex(finalPosition);
            textListView.setCurrentInfo(info);
            timelineView.selectTextInfo(info);
            timeAnimator.cancel();
        } else {
            onFontChanged(info);
        }
        // Overlay time includes the title film that comes before the clips, so the item's span is
        // shifted by the film's duration. Example: a 2000 ms title and an item spanning 500 to
        // 1500 give animated values from 2500 to 3500 over 1000 ms.
        long offsetMillis = editorHost.getTitleFilm().getDuration();
        int startTime = (int) (item.getStartTime() + offsetMillis);
        int endTime = (int) (item.getEndTime() + offsetMillis);
        timeAnimator.cancel();
        timeAnimator.setIntValues(startTime, endTime);
        // The duration equals the span length, so one pass of the sweep takes as long as the text
        // is shown.
        timeAnimator.setDuration(item.getEndTime() - item.getStartTime());
        timeAnimator.start();
        DatabaseManager.getInstance(getContext()).close();
    }

    /**
     * Enables the caption button only while the manager holds at least one text. With none, it
     * shows the inactive icon, removes the touch listener and uses a faint white. Otherwise it
     * installs captionClickListener with a brighter white. Call it after any change to the text
     * count. initViews must have created the button.
     */
    private void refreshCaptionButton() {
        BitmapDrawable drawable;
        TextView view = captionButton;
        int color = 0;
        if (textManager.count() == 0) {
            drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_caption_none));
            captionButton.setOnTouchListener(null);
            color = 0x24ffffff;
        } else {
            drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_caption));
            captionButton.setOnTouchListener(captionClickListener);
            color = 0x80ffffff;
        }
        view.setTextColor(color);
        captionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * Stops the animator and drops its listeners, tells the editor through saveOnExit whether to
     * keep the texts, and logs which button ended the page. It then removes the caption button
     * from the editor's control panel and navigates back through the site.
     */
    private void exitPage() {
        timeAnimator.removeAllListeners();
        timeAnimator.removeAllUpdateListeners();
        timeAnimator.cancel();
        editorHost.setTextEnabled(saveOnExit);
        MyBeautyStat.onClickByRes(getContext(), saveOnExit ? R.string.视频文字_保存文字 : R.string.视频文字_退出视频文字);
        editorHost.controlPanel.removeView(captionButton);
        site.skipBack(getContext());
    }

    /**
     * Shows info in the panel and selects it on the track. On full-screen ratios the panel is
     * folded. The sweep animator is stopped.
     */
    private void refreshEditedText(VideoTextInfo info) {
        textListView.setCurrentInfo(info);
        timelineView.selectTextInfo(info);
        if (TextInfoUtils.isFullScreenRatio()) {
            textListView.setFolded(true, true);
        }
        timeAnimator.cancel();
    }

    /**
     * Creates the three views this page needs. The caption button goes into the editor's control
     * panel, and exitPage removes it. The track is offset by the top bar, a preview area as tall
     * as the screen is wide, and the bottom bar. The text panel fills the page.
     */
    private void initViews() {
        captionButton = new TextView(getContext());
        captionButton.setCompoundDrawablePadding(ScreenUtils2.getRealPixel(5));
        captionButton.setGravity(Gravity.CENTER);
        captionButton.setTextColor(0xff999999);
        captionButton.setText(R.string.video_text_caption_list);
        captionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.rightMargin = ScreenUtils2.getRealPixel(18);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        editorHost.controlPanel.addView(captionButton, params);

        timelineView = new VideoTextTrackLayout(getContext(), editorHost, this);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = editorHost.topBarHeight + editorHost.screenWidth + editorHost.bottomBarHeight;
        addView(timelineView, params);

        textListView = new VideoTextPanel(getContext(), this, editorHost.getAvailableHeight());
        textListView.setResType(resType);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(textListView, params);

        if (TextInfoUtils.isFullScreenRatio()) {
            textListView.setFolded(false, false);
        }
        editorHost.getTimelineListener().seekTo(10L);
        refreshCaptionButton();
    }

    /**
     * Clears the selection on the track and panel and stops the sweep. info may be null, as it is
     * when the overlay reports a deselection.
     */
    private void resetSelection(VideoTextInfo info) {
        timelineView.deselectTextInfo(info);
        textListView.clearInfo(info);
        timeAnimator.cancel();
    }

    /**
     * Removes the sub-page from this view only while it is still attached here, then always calls
     * its onClose and clears the field. Returns true when a sub-page was open and false otherwise,
     * so a second call does nothing.
     */
    final boolean closeSubPage() {
        if (subPage != null) {
            if (subPage.getParent() == this) {
                removeView(subPage);
            }
            subPage.onClose();
            subPage = null;
            return true;
        }
        return false;
    }

    /**
     * Maps the overlay's selected item to the manager's text by start time and shows it as the
     * edited text.
     */
    private void refreshSelectedText() {
        TextOverlayItem item = (TextOverlayItem) editorHost.textOverlayView.getSelectedItem();
        if (item != null) {
            VideoTextInfo entity = (VideoTextInfo) textManager.findByTime(item.getStartTime());
            refreshEditedText(entity);
        }
    }

    /**
     * Same lookup as refreshSelectedText, but it ends in onColorChanged, which clears the overlay
     * selection along with the track and panel.
     */
    private void editSelectedText() {
        TextOverlayItem item = (TextOverlayItem) editorHost.textOverlayView.getSelectedItem();
        if (item != null) {
            VideoTextInfo entity = (VideoTextInfo) textManager.findByTime(item.getStartTime());
            onColorChanged(entity);
        }
    }

    /**
     * Opens an editor for the selected overlay item. Texts of type 2, and items with no matching
     * text, are ignored. Items whose project data holds location text open the location search
     * page, with the clip's coordinates when a clip exists at that time. Every other item opens
     * VideoTextEditor with a masked screenshot and slides it up from the bottom.
     */
    @Override
    public void onFinish() {
        editorHost.pausePlayback();
        TextOverlayItem info = (TextOverlayItem) controlView.getSelectedItem();
        if (info != null) {
            VideoTextInfo videoTextInfo = (VideoTextInfo) textManager.findByTime(info.getStartTime());
            if (videoTextInfo == null || videoTextInfo.getType() == 2) {
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            boolean isLocationStyle = TextInfoUtils.hasLocationText(info.getProjectData());
            if (isLocationStyle) {
                VideoInfo videoInfo = editorHost.getClipAtTime(info.getStartTime());
                params.put("waterMarkInfo", info.getProjectData());
                params.put("uri", videoTextInfo.getUri());
                if (videoInfo != null) {
                    params.put("latLonPoint", new LatLonPoint(videoInfo.mLatitude, videoInfo.mLongitude));
                }
                // saveParams attaches LocationSearchView, whose result comes back as site 57.
                saveParams(params);
            } else {
                Statistics.onEvent(getContext(), R.integer.修改);
                // Controls are hidden before the screenshot is requested. getScreenshotPath reuses
                // its first successful capture on later calls.
                controlView.hideControls();
                String imgPath = getScreenshotPath();
                params.put("img", imgPath);
                params.put("videoText", textManager.findByTime(info.getStartTime()));
                editorHost.pausePlayback();
                attachPage(new VideoTextEditor(getContext(), renderCallback), params).setClickable(true);
                // The editor starts one full screen height below and slides up over 250 ms. While
                // it moves, uiEnabled is false, which makes onBack return early.
                subPage.setTranslationY(ScreenUtils2.sScreenRealH);
                subPage.animate().translationY(0).setDuration(250L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        uiEnabled = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        uiEnabled = true;
                    }
                }).start();
            }
        }
    }

    /**
     * Returns whether a text can be placed at the playhead. It is true when a free range exists
     * there or a text already sits there. Otherwise it shows a one-button tip that there is no
     * space and returns false. The cast requires the context to be an Activity.
     */
    @Override
    public boolean isPlaying() {
        boolean isPlaying = isTextVisible(timelineView.getCurTime());
        if (!isPlaying) {
            isPlaying = textManager.findByTime(timelineView.getCurTime()) != null;
            if (!isPlaying) {
                TipDialog dialog = new TipDialog((Activity) getContext());
                dialog.showOnlyButton(0);
                dialog.setButtonTextColors(0xffe72e33, 0xff999999);
                dialog.setContentResId(R.string.video_text_no_space);
                dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        if (which == 0 || which == 1) {
                            dialog.closeDialog();
                        }
                    }
                });
                dialog.show();
            }
        }
        return isPlaying;
    }

    /**
     * Rebuilds the editor's action bar for this page. Left (0) and right (1) both lead to onBack.
     * Right first sets saveOnExit so onBack exits at once, while left may show the discard prompt.
     * Other ids return without action. Tapping the title pauses playback and calls the site's
     * noopWithParams.
     */
    @Override
    public void initActionBar() {
        editorHost.actionBar.reset();
        editorHost.actionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
        editorHost.actionBar.setUpRightImageBtn(R.drawable.framework_ok_btn);
        editorHost.actionBar.setUpTitle(getContext().getString(R.string.videoText), Color.WHITE, 16);
        editorHost.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int type) {
                ActionBar.ActionBarMenuListener.super.onItemClick(type);
                switch (type) {
                    case 0:
                        //左边点击
                        break;
                    case 1:
                        saveOnExit = true;
                        //右边点击
                        break;
                    default:
                        return;
                }
                onBack();
            }
        });
        editorHost.actionBar.setActionbarTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editorHost.pausePlayback();
                site.noopWithParams(getContext(), null);
            }
        });

    }

    /**
     * A watermark_id entry marks the page as opened from the watermark module. After the views are
     * built, that text is looked up by id, added to the track and selected. If the lookup fails, a
     * toast reports it. initViews runs in every case.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        int watermarkId = -1;
        if (params != null) {
            if (params.containsKey("watermark_type")) {
                int watermarkType = (int) params.get("watermark_type");
            }

            if (params.containsKey("watermark_id")) {
                fromWatermark = true;
                watermarkId = (int) params.get("watermark_id");
            }
        }
        initViews();
        if (fromWatermark) {
            //来自于水印模块的跳转
            initActionBar();
            VideoTextInfo update = textManager.findById(watermarkId);
            if (update != null) {
                timelineView.addTextInfo(update);
                onFontChanged(update);
                refreshCaptionButton();
            } else {
                Toast.makeText(getContext(), R.string.video_text_add_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPreview() {
        textListView.show2();
    }

    /**
     * Clears the current selection, pauses playback and opens TurnCaptionPage with textCallback as
     * its result site. While that page is open, onPageResult forwards every result to it.
     */
    @Override
    public void onConfirm() {
        editSelectedText();
        editorHost.pausePlayback();
        attachPage(new TurnCaptionPage(getContext(), textCallback, editorHost), null);
    }

    /**
     * Adds a text at the playhead. Any text already there is replaced. If its type differs from
     * resType, the user must confirm with button 0 first; otherwise it is removed at once. The
     * removed text is passed to applyTextEdit as update, so the new text takes over its time span.
     */
    @Override
    public void addTextInfo(int start, int type, ProjectData data) {
        //先判断是否能添加
        editorHost.pausePlayback();
        final VideoTextInfo selected = (VideoTextInfo) textManager.findByTime(timelineView.getCurTime());
        if (selected != null && selected.getType() != resType) {
            TipDialog dialog = new TipDialog((Activity) getContext());
            dialog.setButtonTextColors(0xffe72e33, 0xff999999);
            dialog.setContentResId(R.string.video_text_cover_tip);
            dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    if (which == 0) {
                        dialog.closeDialog();
                        textManager.remove2(selected);
                        timelineView.updateTextInfo(selected);
                        applyTextEdit(start, type, data, selected);
                    } else if (which == 1) {
                        dialog.closeDialog();
                    }
                }
            });
            dialog.show();
            return;
        }
        if (selected != null) {
            textManager.remove2(selected);
            timelineView.updateTextInfo(selected);
        }
        applyTextEdit(start, type, data, selected);
    }

    @Override
    public void onTimeChanged(final VideoTextInfo item, long newStart, long newEnd) {
        textManager.setTime(item, newStart, newEnd);
    }

    @Override
    public void applyParams(HashMap<String, Object> params) {
        editorHost.pausePlayback();
        site.openMaterialList(getContext(), params);
    }

    /**
     * Volume steps reach the editor's volume view only while no sub-page is open. With a sub-page
     * open, false is returned.
     */
    @Override
    public boolean onVolumeStep(float value) {
        if (subPage != null) {
            return false;
        }
        editorHost.volumeView.setVolumeProgress(value);
        return true;
    }

    /**
     * True when the manager reports a valid free range at time, meaning a new text could start
     * there.
     */
    @Override
    public boolean isTextVisible(long time) {
        long[] timeRange = textManager.getInsertableRange(time);
        return textManager.isValidRange(timeRange);
    }

    @Override
    public long[] getTimeRange(VideoTextInfo exception) {
        return textManager.getBoundsOf(exception);
    }

    @Override
    public void onCancel() {
        textListView.setFolded(false, true);
    }

    @Override
    public void onStyleChanged(VideoTextInfo info) {
        onFinish();
        timeAnimator.cancel();
    }

    @Override
    public void onDelete() {
        if (TextInfoUtils.isFullScreenRatio()) {
            textListView.setFolded(true, true);
        }
        timeAnimator.cancel();
    }

    /**
     * Clears the overlay selection with index -1, then clears info from the track and panel and
     * stops the sweep.
     */
    @Override
    public void onColorChanged(VideoTextInfo info) {
        editorHost.textOverlayView.setSelectedIndex(-1);
        resetSelection(info);
    }

    @Override
    public void saveParams(HashMap<String, Object> params) {
        editorHost.pausePlayback();
        attachPage(new LocationSearchView(getContext(), materialCallback), params);
    }


    @Override
    public void updateParams(HashMap<String, Object> params) {
        editorHost.pausePlayback();
        site.openMaterialPage(getContext(), params);
    }

    @Override
    public void onFontChanged(VideoTextInfo textInfo) {
        int finalPosition = editorHost.textOverlayView.indexOfTime(textInfo.mStartTime);
        editorHost.textOverlayView.setSelectedIndex(finalPosition);
        refreshEditedText(textInfo);
    }

    /**
     * MaterialDetailPage reports back through watermarkCallback as site 23.
     */
    @Override
    public void restoreParams(HashMap<String, Object> params) {
        editorHost.pausePlayback();
        attachPage(new MaterialDetailPage(getContext(), watermarkCallback), params);
    }


    /**
     * Captures the current video frame once, masks it at screen size with the two overlay colours
     * and saves it to a temporary file for the activity. The path is cached only after a
     * successful save. On failure it returns null, and the next call tries again.
     */
    protected String getScreenshotPath() {
        if (screenshotPath == null) {
            Bitmap videoCover = editorHost.videoView.captureFrame((Bitmap) null);
            Bitmap bitmap = BeautifyChecker.makeMaskBitmap(videoCover, ScreenUtils2.sScreenW, ScreenUtils2.sScreenH, 0x90000000, 0x28000000);
            if (bitmap != null) {
                String path = TempFileManager.nameForActivity(getContext());
                if (BitmapUtils2.saveBitmap(bitmap, path)) {
                    screenshotPath = path;
                }
            }
        }
        return screenshotPath;
    }


    /**
     * Copies info into the free range at the playhead, adds the copy to the track and selects it.
     */
    @Override
    public void onSizeChanged(VideoTextInfo info) {
        TextMaterialManager manager = textManager;
        VideoTextInfo update = manager.copyTextInfo(info, manager.getInsertableRange(timelineView.getCurTime()));
        timelineView.addTextInfo(update);
        onFontChanged(update);
    }

    /**
     * Asks for confirmation. Button 0 removes info from the manager and refreshes the track, panel
     * and caption button. Button 1 only closes the dialog.
     */
    @Override
    public void onPositionChanged(final VideoTextInfo info) {
        TipDialog dialog = new TipDialog((Activity) getContext());
        dialog.setContentResId(R.string.whetherDelete);
        dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                if (which == 0) {
                    di.dismiss();
                    textManager.remove2(info);
                    timelineView.updateTextInfo(info);
                    textListView.refreshIfSelected(info);
                    refreshCaptionButton();
                    dialog.dismiss();
                } else if (which == 1) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Removes the texts that removeTextsByUri returns for mCurtime, takes them off the track and
     * refreshes the caption button.
     */
    @Override
    public void seekTo(int mCurtime) {
        List<VideoTextInfo> infos = textManager.removeTextsByUri(mCurtime);
        timelineView.removeTextInfos(infos, mCurtime);
        refreshCaptionButton();
    }

    @Override
    public int getBottomPartHeight() {
        return ScreenUtils2.getRealPixel(300);
    }

    @Override
    public VideoInfo getCurVideoInfo() {
        return editorHost.getClipAtTime(timelineView.getCurTime());
    }

    /**
     * Activity results go only to an open sub-page. With none open, false reports the result as
     * unhandled.
     */
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        if (subPage != null) {
            return subPage.onActivityResult_2(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * Ignored while an animation has disabled the UI, and passed to an open sub-page when there is
     * one. After the right button has set saveOnExit, the page exits at once. It also exits at
     * once when it started with no texts and still has none. In every other case it asks whether
     * to discard, and exits on button 0.
     */
    @Override
    public void onBack() {
        if (!uiEnabled) return;
        if (subPage != null) {
            subPage.onBack();
            return;
        }
        if (saveOnExit) {
            exitPage();
        } else {
            if (initialTextCount == textManager.count() && textManager.count() == 0) {
                exitPage();
                return;
            }
            editorHost.pausePlayback();
            TipDialog dialog = new TipDialog((Activity) getContext());
            dialog.setContentResId(R.string.video_text_exit_tip);
            dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dg, int which) {
                    if (which == 0) {
                        exitPage();
                    } else if (which != 1) {
                        return;
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Undoes the constructor's setup. It unregisters the bus listener, clears the TextInfoUtils
     * cache and releases the track and panel. The overlay gets an empty callback, mode 2, no
     * clicks and no selection, the video view becomes clickable, and the editor's progress
     * listener is restored.
     */
    @Override
    public void onClose() {
        EventBus2.removeListener(activityResultCallback);
        TextInfoUtils.clearCache();
        timelineView.release();
        textListView.release();
        controlView.setControlCallBack(new EmptyImageLoadListener());
        controlView.setControlMode(2);
        controlView.setClickable(false);
        controlView.setSelectedIndex(-1);
        videoView.setClickable(true);
        editorHost.progressView.setOnSeekBarChangeListener(editorHost.progressListener);
        PageStat.onPageEnd(getContext(), "视频水印");
        MyBeautyStat.onPageEndByRes(getContext(), R.string.视频文字);
    }

    /**
     * Certain site ids first schedule a preview refresh at the current progress on the view's
     * queue. Then exactly one branch handles the result. An open TurnCaptionPage takes everything.
     * 71 merges a caption result. 39 redraws the track and syncs the overlay time. 57 adds a
     * type-4 text from waterMarkInfo and uri. 23, 24 and 22 go to the panel. Anything else goes to
     * an open sub-page unless that page is a VideoTextEditor.
     */
    @Override
    public void onPageResult(final int siteID, HashMap<String, Object> params) {
        if (siteID == 24 || siteID == 48 || UserSession.isAuthErrorCode(siteID) || siteID == 23 || siteID == 24 || siteID == 59) {
            //刷新预览画面
            post(new Runnable() {
                @Override
                public void run() {
                    editorHost.seekToFraction(editorHost.getProgress(), true, true);
                }
            });
        }
        if (subPage instanceof TurnCaptionPage) {
            subPage.onPageResult(siteID, params);
        } else if (siteID == 71) {
            if (params != null) {
                // false selects the merge path of setResult: deletions and updates rather than
                // replacing every text.
                textCallback.setResult(params, false);
            }
        } else if (siteID == 39) {
            timelineView.invalidateTrack();
            controlView.setCurTime(timelineView.getCurTime());
        } else if (siteID == 57) {
            if (params != null) {
                Object items = params.get("waterMarkInfo");
                if (items != null) {
                    ProjectData data = (ProjectData) items;
                    Object uri = params.get("uri");
                    if (uri != null) {
                        // uri must be an Integer. It becomes applyTextEdit's start argument, with
                        // type 4.
                        addTextInfo(((Integer) uri).intValue(), 4, data);
                    }
                }
            }
        } else if (siteID == 23 || siteID == 24 || siteID == 22) {
            textListView.onResEvent(siteID, params);
        } else {
            if (subPage != null && !(subPage instanceof VideoTextEditor)) {
                subPage.onPageResult(siteID, params);
            }
        }
    }

    /**
     * An open sub-page receives the pause instead of this page's statistics and playback pause.
     * The animator is cancelled in both cases.
     */
    @Override
    public void onPause() {
        if (subPage != null) {
            subPage.onPause();
        } else {
            PageStat.onPagePause(getContext(), "视频水印");
            editorHost.pausePlayback();
        }
        timeAnimator.cancel();
    }

    /**
     * The editor returns to preview state only when no sub-page is open.
     */
    @Override
    public void onResume() {
        if (subPage != null) {
            subPage.onResume();
        } else {
            PageStat.onPageResume(getContext(), "视频水印");
            editorHost.setPreviewState(true);
        }
    }

    /**
     * The panel received resType once, in initViews. A later value only changes the comparison in
     * addTextInfo.
     */
    @Override
    public void setPlayState(int status) {
        resType = status;
    }
}
