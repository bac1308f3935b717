/*
 * Lets the user pick a time range on the video track and turns the speech in that range into
 * captions. The constructor takes over the editor's bottom bar, timeline bar and player, and
 * builds a horizontal track with one draggable selection box that drives seeking; onClose hands
 * those back. Tapping the recognize button checks the selection length and login, then asks the
 * caption service whether to proceed. Depending on the answer it starts recognition at once, shows
 * xunfeiDialog first, or shows a membership prompt. startRecognition transcribes the selected
 * audio on an io thread, builds sorted caption data and opens the result page. requestDisposable
 * is shared by the quota request and the recognition pipeline, so a new click, the cancel button
 * or onClose can stop whichever is running.
 */
package cn.garmevio.video.videotext.turnCation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.helper.LoginHelper;
import cn.garmevio.member.MemberManager;
import cn.garmevio.network.bean.TurnCaptionUseBean;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserInfo;
import cn.garmevio.system.EventStatHelper;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ViewClickListener;
import cn.garmevio.video.page.VideoEditor;
import cn.garmevio.video.page.VideoPage;
import cn.garmevio.video.page.VideoTimeline;
import cn.garmevio.video.utils.VideoFileUtils;
import cn.garmevio.video.videomaterial.AbsMaterialSelectBoxDecoration;
import cn.garmevio.video.videomaterial.MaterialSelection;
import cn.garmevio.video.videomaterial.MaterialSelectionImpl;
import cn.garmevio.video.videomaterial.MaterialTrack;
import cn.garmevio.video.videomaterial.ScrollRecyclerView;
import cn.garmevio.video.videotext.RoundRectDrawable;
import cn.garmevio.video.videotext.VideoTextAudioUtils;
import cn.garmevio.video.videotext.VideoTextInfo;
import cn.garmevio.video.videotext.VideoTrackAdapter2;
import cn.garmevio.video.videotext.capition.CaptionData;
import cn.garmevio.video.videotext.site.VideoTextSite;
import cn.garmevio.video.videotext.turnCation.xunfei.XftjFileTrans;
import cn.garmevio.video.view.ActionBar;
import cn.garmevio.video.view.ConfirmDialog;

import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.videosupportlibs.player2.PlaybackListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import network.caption.api.CaptionService;
import network.caption.api.RequestFactory;

import org.apache.commons.io.FileExistsException;

import poco.cn.httpprotocol.BeautyHttpResponse;
import poco.cn.httpprotocol.observer.BeautyHttpObserver;
import poco.cn.httpprotocol.retrofit.BeautyProtocolException;

public class VideoTurnCaptionPage extends VideoPage {

    private VideoTextSite captionSite;
    private VideoEditor editPage;
    private VideoTimeline playController;
    private VideoTrackAdapter2 trackAdapter;
    private ScrollRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Gates horizontal scrolling of the track through the layout manager. It starts true so the
     * one-time scroll after the first layout can run, and is then cleared so the user cannot swipe
     * the track.
     */
    private boolean scrollEnabled = true;
    /**
     * Longest selection, in milliseconds, that the recognize button accepts. The select box's own
     * maximum is this value or the video duration, whichever is smaller.
     */
    private long maxCaptionDuration = 180000;

    private CaptionSelectBoxDecoration selectBoxDecoration;
    private MaterialSelection captionSelectBox;
    private TextView recognizeButton;
    private TextView freeTipView;
    private ProgressDialog progressDialog;
    private ConfirmDialog memberDialog;
    private XunfeiDialog xunfeiDialog;
    private FabVisibilityAnimator vipDialog;
    /**
     * Answer reported by xunfeiDialog's onResult. It is later passed to startRecognition on page
     * result 59 and to applyCaptions on result 71. It stays false if recognition started without
     * that dialog.
     */
    private boolean lastVipState;
    /**
     * Only one subscription is tracked at a time; each new subscribe overwrites it.
     */
    private Disposable requestDisposable;

    /**
     * Pixel sizes converted from dp once in the constructor; they size caption items, the select
     * box and the track row.
     */
    private final int captionItemHeight, selectBoxHeight, recyclerHeight;
    private final CaptionService httpApi;

    public VideoTurnCaptionPage(Context context, BaseSite site, VideoEditor page) {
        super(context, site);
        // The cast requires the site to be a VideoTextSite; any other site throws
        // ClassCastException here.
        captionSite = (VideoTextSite) site;
        editPage = page;
        playController = page.getTimeline();
        // Hides the editor's bottom bar and puts the timeline bar in state 2; onClose restores
        // VISIBLE and state 8.
        page.bottomBar.setVisibility(GONE);
        page.timelineBar.setState(2);
        captionItemHeight = ScreenUtils.dp(80);
        selectBoxHeight = ScreenUtils.dp(88);
        recyclerHeight = ScreenUtils.dp(130);
        // playerListener is a field initializer, which Java runs before this constructor body, so
        // a non-null listener is registered here; onClose removes it.
        editPage.playerHolder.addListener(playerListener);
        // Starts from position 0 with setPlaying(false); onResume later calls setPlaying(true)
        // only when no dialog is showing.
        editPage.getTimeline().setPosition(0);
        editPage.setPlaying(false);
        initActionBar();
        initViews();
        // Created last; it is only read inside click handlers, which run after construction has
        // finished.
        httpApi = RequestFactory.getInstance().create(CaptionService.class);
    }

    /**
     * Chooses the VIP or the free wording by current membership, each filled with its own count
     * from TurnCaptionConfig. It runs at the end of initViews and on every page result, so the tip
     * follows membership changes.
     */
    private void updateFreeTip() {
        if (MemberManager.getInstance(getContext()).isVip()) {
            freeTipView.setText(getResources().getString(R.string.video_text_turn_caption_vip_time, TurnCaptionConfig.getInstance().getVipCount()));
        } else {
            freeTipView.setText(getResources().getString(R.string.video_text_turn_caption_free, TurnCaptionConfig.getInstance().getFreeCount()));
        }
    }

    private void initViews() {
        final LinearLayout container = new LinearLayout(getContext());
        // Clickable so touches on empty parts of the panel are consumed here instead of reaching
        // the views beneath it.
        container.setClickable(true);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Places the panel below the editor's title bar and status bar.
        flp.topMargin = editPage.titleBarHeight + editPage.statusBarHeight;
        container.setBackgroundColor(0xFF181818);
        addView(container, flp);

        TextView timeHint = new TextView(getContext());
        timeHint.setText(R.string.video_text_turn_caption_range);
        timeHint.setTextColor(0x4dffffff);
        timeHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        timeHint.setGravity(Gravity.CENTER);
        container.addView(timeHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp(80)));

        trackAdapter = new VideoTrackAdapter2(getContext(), captionItemHeight, false);
        int trackWidth = trackAdapter.getTrackWidth(editPage.getVideoTrack());
        // Example: on a 1080 px screen with an 800 px track, offset is 540 - 140 = 400 px. This is
        // the distance the track is scrolled once after the first layout.
        final int offset = ScreenUtils.width / 2 - (ScreenUtils.width - trackWidth) / 2;
        recyclerView = new ScrollRecyclerView(getContext(), trackWidth);
        // Horizontal scrolling is allowed only while scrollEnabled is true, on top of the default
        // check.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return scrollEnabled && super.canScrollHorizontally();
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setId(FrameLayout.generateViewId());
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayout.LayoutParams recylerLlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, recyclerHeight);
        recylerLlp.topMargin = ScreenUtils.dp(32);
        container.addView(recyclerView, recylerLlp);
        recyclerView.setAdapter(trackAdapter);
        // Runs once, because the listener removes itself first. scrollEnabled is cleared in a
        // posted runnable, after scrollBy has been issued, so the initial scroll is not blocked
        // and the track stays fixed from then on.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                recyclerView.scrollBy(offset, 0);
                VideoTurnCaptionPage.this.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollEnabled = false;
                    }
                });
            }
        });
        // The decoration draws and handles the selection box over the track, mapping times to x
        // positions across the edit's total duration.
        selectBoxDecoration = new CaptionSelectBoxDecoration(recyclerView, editPage.getDuration(), recyclerHeight);
        selectBoxDecoration.setListener(new AbsMaterialSelectBoxDecoration.Listener() {
            @Override
            public void onSelectBoxChanged(MaterialSelection material, long startTime, long endTime) {
            }

            @Override
            public void onDragStart(AbsMaterialSelectBoxDecoration.TouchMode mode) {
                editPage.pausePlayback();
            }

            @Override
            public void onDragEnd(AbsMaterialSelectBoxDecoration.TouchMode mode) {
                // Example: a box starting at 30000 ms in a 120000 ms video gives progress 0.25.
                // When a drag ends, both the timeline and the seek marker move to the box start.
                float progress = captionSelectBox.getStartTime() * 1.0f / editPage.getDuration();
                playController.setProgress(progress);
                selectBoxDecoration.setSeekPosition(progress);
                editPage.setPlaying(false);
            }

            @Override
            public void onSelectBoxPressed(AbsMaterialSelectBoxDecoration.TouchMode mode) {

            }
        });
        selectBoxDecoration.setHeight(selectBoxHeight);
        recyclerView.addItemDecoration(selectBoxDecoration);
        recyclerView.addOnItemTouchListener(selectBoxDecoration.getTouchListener());
        captionSelectBox = new MaterialSelectionImpl();
        // The box can never exceed 180000 ms or the whole video, whichever is shorter. It is added
        // with 0 and the full duration as its bounds.
        captionSelectBox.setMaxDuration(Math.min(maxCaptionDuration, editPage.getDuration()));
        selectBoxDecoration.addSelectBox(captionSelectBox, 0, editPage.getDuration());
        // Registered after the decoration's own touch listener. It decides whether a horizontal
        // move should drag the whole box. Once it returns true, the rest of the gesture goes to
        // onTouchEvent, which scrubs playback within the box.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // True from ACTION_DOWN until the gesture ends or interception starts, so startDrag
            // runs at most once per gesture.
            private boolean dragging;
            private float downX;
            private RectF tempRect = new RectF();

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragging = true;
                        downX = e.getX();
                        float downY = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Movement within the system touch slop counts as a tap and is not
                        // intercepted.
                        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                        float startX = selectBoxDecoration.getPositionX(captionSelectBox.getStartTime());
                        float endX = selectBoxDecoration.getPositionX(captionSelectBox.getEndTime());
                        // a horizontal drag that starts inside the selection moves the whole box
                        if (dragging
                                && Math.abs(e.getX() - downX) > touchSlop
                                && downX + ScreenUtils.dp(60) >= startX
                                && downX <= endX - ScreenUtils.dp(60)) {
                            // Cleared before returning true so later MOVE events in the same
                            // gesture cannot start a second drag.
                            dragging = false;
                            editPage.pausePlayback();
                            selectBoxDecoration.startDrag();
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dragging = false;
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Maps the finger's x to a time and clamps it to the selection. Example:
                        // with a box of 10000–40000 ms and a finger at 50000 ms, position becomes
                        // 40000; in a 120000 ms video, progress is about 0.333.
                        long position = (long) selectBoxDecoration.getTimeAtX(e.getX());
                        position = Math.max(position, captionSelectBox.getStartTime());
                        position = Math.min(position, captionSelectBox.getEndTime());
                        float progress = position * 1.0f / editPage.getDuration();
                        playController.setProgress(progress);
                        selectBoxDecoration.setSeekPosition(progress);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dragging = false;
                        // Lifting or cancelling ends the scrub, and setPlaying(false) is called on
                        // the editor.
                        editPage.setPlaying(false);
                        break;
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        recognizeButton = new TextView(getContext());
        recognizeButton.setBackground(new RoundRectDrawable(ThemeColors.mainColor, ScreenUtils.dp(55)));
        recognizeButton.setText(R.string.video_text_recoginze);
        // The same listener also serves the progress dialog's cancel button; onClick tells the two
        // apart by comparing the view.
        recognizeButton.setOnTouchListener(buttonTouchListener);
        recognizeButton.setTextColor(0xFF181818);
        recognizeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        recognizeButton.setGravity(Gravity.CENTER);
        recognizeButton.setMinWidth(ScreenUtils.dp(300));
        LinearLayout.LayoutParams buttonLlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.dp(110));
        buttonLlp.topMargin = ScreenUtils.dp(42);
        container.addView(recognizeButton, buttonLlp);

        freeTipView = new TextView(getContext());
        // Initial free wording; updateFreeTip at the end of this method swaps in the VIP wording
        // for members.
        freeTipView.setText(getResources().getString(R.string.video_text_turn_caption_free, TurnCaptionConfig.getInstance().getFreeCount()));
        freeTipView.setTextColor(0x4dffffff);
        freeTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        freeTipView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams freeLlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        freeLlp.topMargin = ScreenUtils.dp(25);
        container.addView(freeTipView, freeLlp);

        // Each dialog casts the context to Activity, so the page must be created with an Activity
        // context or construction throws ClassCastException.
        memberDialog = new ConfirmDialog((Activity) getContext());
        memberDialog.setStyle(0);
        memberDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the button reported as 0 is handled; it closes the dialog and calls
                // setPlaying(false).
                if (which == 0) {
                    memberDialog.dismiss();
                    editPage.setPlaying(false);
                }
            }
        });
        memberDialog.setMessage(getResources().getString(R.string.video_text_member_tip, TurnCaptionConfig.getInstance().getVipCount()));

        xunfeiDialog = new XunfeiDialog((Activity) getContext());
        xunfeiDialog.setListener(new XunfeiDialog.Listener() {
            @Override
            public void onResult(boolean result, String phone) {
                // A non-null phone means a number was entered. The event is logged, and the number
                // is posted together with the signed-in user's id, token and account phone.
                // Long.parseLong throws NumberFormatException if the stored user id is not
                // numeric.
                if (phone != null) {
                    EventStatHelper.onEvent(getContext(), "turn_caption_tip_xunfei");
                    final UserInfo userInfo = SettingManager.getUserInfo(getContext());
                    final String body = RequestParam.collectPhoneNumber(Long.parseLong(userInfo.getUserId(false)), userInfo.getToken(false), userInfo.getPhone(), phone);
                    HttpRequest.getInstance().postRequest(LoginConstant.COLLECT_PHONE_NUMBER, body, null, "");
                }
                // The progress dialog is shown before xunfeiDialog closes, so it covers the
                // recognition that starts right after with the stored answer.
                lastVipState = result;
                progressDialog.show();
                xunfeiDialog.close();
                startRecognition(lastVipState);
            }

            @Override
            public void onCancel() {
                xunfeiDialog.close();
                editPage.setPlaying(false);
            }
        });

        progressDialog = new ProgressDialog((Activity) getContext());
        // The cancel button shares buttonTouchListener, which dismisses the dialog and disposes
        // whatever requestDisposable holds.
        progressDialog.getCancelButton().setOnTouchListener(buttonTouchListener);

        vipDialog = new FabVisibilityAnimator((Activity) getContext());
        vipDialog.setListener(new FabVisibilityAnimator.Listener() {
            @Override
            public void onConfirm() {
                captionSite.openVip(getContext());
                vipDialog.dismiss();
            }

            @Override
            public void onCancel() {
                vipDialog.dismiss();
                editPage.setPlaying(false);
            }
        });
        // Overrides the free text set above when the user is already a member.
        updateFreeTip();
    }

    private ViewClickListener buttonTouchListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            if (v == recognizeButton) {
                // Rejects an over-long selection before any login check, dialog or request. For
                // example, 0–200000 ms is refused with the range toast.
                if (captionSelectBox.getEndTime() - captionSelectBox.getStartTime() > maxCaptionDuration) {
                    Toast.makeText(getContext(), R.string.video_text_turn_caption_range, Toast.LENGTH_SHORT).show();
                    return;
                }
                editPage.pausePlayback();
                // Without login, the login page opens and the click stops here. onPageResult calls
                // onClick again with this button once login succeeds.
                if (!LoginHelper.checkLogin(getContext(), null)) {
                    captionSite.openLogin(getContext());
                    return;
                }
                progressDialog.show();
                // requestDisposable holds the quota request's or the recognition pipeline's
                // subscription, so this cancels any request or recognition still running.
                if (requestDisposable != null && !requestDisposable.isDisposed()) {
                    requestDisposable.dispose();
                    requestDisposable = null;
                }
                // Asks the caption service whether to proceed; the response is handled on the main
                // thread.
                httpApi.request(RequestFactory.buildRequest(getContext(), true, null))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable d) {
                                requestDisposable = d;
                            }
                        })
                        .subscribe(new BeautyHttpObserver<TurnCaptionUseBean>() {
                            @Override
                            public void onNetworkError(UnknownHostException error) {
                                progressDialog.showNetworkError();
                            }

                            @Override
                            public void onProtocolError(BeautyProtocolException error) {
                                progressDialog.showNetworkError();
                            }

                            @Override
                            public void onNext(BeautyHttpResponse<TurnCaptionUseBean> response) {
                                // Code 0 with status 1 proceeds. With an empty material track,
                                // recognition starts at once with isVip false and the progress
                                // dialog stays up. Otherwise xunfeiDialog is shown, and its
                                // onResult starts recognition. Any other status shows memberDialog
                                // to VIP users and vipDialog to others. A null response or a
                                // nonzero code shows the network error.
                                if (response != null && response.getCode() == 0) {
                                    if (response.getData().getStatus() == 1) {
                                        if (editPage.getMaterialTrack().size() == 0) {
                                            startRecognition(false);
                                        } else {
                                            progressDialog.dismiss();
                                            xunfeiDialog.show();
                                        }
                                    } else {
                                        progressDialog.dismiss();
                                        if (MemberManager.getInstance(getContext()).isVip()) {
                                            memberDialog.show();
                                        } else {
                                            vipDialog.show();
                                        }
                                    }
                                } else {
                                    progressDialog.showNetworkError();
                                }
                            }
                        });
            } else if (v == progressDialog.getCancelButton()) {
                // Closes the progress dialog and disposes whichever subscription is current,
                // either the quota request or the recognition pipeline.
                progressDialog.dismiss();
                if (requestDisposable != null && !requestDisposable.isDisposed()) {
                    requestDisposable.dispose();
                    requestDisposable = null;
                }
            }
        }
    };

    private PlaybackListener playerListener = new PlaybackListener() {
        @Override
        public void onPlayProgress(int position, int duration) {
            // Converts the player position to a fraction of the whole edit and then to a time.
            // Example: progress 0.5 of a 120000 ms edit gives pts 60000. Reaching or passing the
            // box end jumps back to the box start, which keeps playback inside the selection;
            // otherwise only the seek marker follows.
            float progress = playController.getProgressAt(position, duration);
            long pts = (long) (editPage.getDuration() * progress);
            if (pts >= captionSelectBox.getEndTime()) {
                playController.setPosition(captionSelectBox.getStartTime());
                editPage.setPlaying(false);
            } else {
                selectBoxDecoration.setSeekPosition(progress);
            }
        }

        @Override
        public void onPlayEnd(int index) {
            super.onPlayEnd(index);
            // Acts only when the item that ended is the last one, or the second to last while the
            // current track is selected. It then seeks back to the selection start and moves the
            // seek marker.
            int trackSize = editPage.getTrackItems().size();
            if (((editPage.getCurrentTrack().isSelected() && index == trackSize - 2) ||
                    index == trackSize - 1)) {
                editPage.pausePlayback();
                // The start time is cast to int before the time-info offset is added. For example,
                // start 20000 with offset 1000 gives seekTime 21000.
                long seekTime = (int) ((int) captionSelectBox.getStartTime() + editPage.getTimeInfo().getOffset());
                long totalDuration = editPage.getDuration();
                long offset = -editPage.getTimeInfo().getOffset() + editPage.getItemStart(index);
                editPage.seekTo(seekTime, true, true);
                editPage.setPlaying(false);
                selectBoxDecoration.setSeekPosition((offset + seekTime) * 1.0f / totalDuration);
            }
        }
    };

    /**
     * Runs the transcription pipeline on an io thread and delivers results on the main thread. The
     * three lists are filled by processCrop as a side effect and read in the following concatMap;
     * index i of each belongs to one segment. With isVip false, existing text materials that
     * overlap each segment are also copied in as sub captions.
     */
    private void startRecognition(boolean isVip) {
        final ArrayList<Integer> starts = new ArrayList<>();
        final ArrayList<Integer> ends = new ArrayList<>();
        final ArrayList<String> texts = new ArrayList<>();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Emits the editor's audio path once and never calls onComplete, so the observer
                // only ever receives onNext or onError.
                emitter.onNext(VideoTextAudioUtils.getAudioPath(editPage));
            }
        }).concatMap(new Function<String, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(String path) throws Exception {
                // A missing audio file throws FileExistsException, which ends in onError and the
                // generic error.
                if (!VideoFileUtils.exists(path)) {
                    throw new FileExistsException("audio_path");
                }
                XftjFileTrans trans = new XftjFileTrans();
                trans.init(TurnCaptionConfig.getInstance().getAppId(), TurnCaptionConfig.getInstance().getAppSecret());
                // Transcribes only the selected range and fills starts, ends and texts; the
                // returned code chooses the branch below.
                int code = trans.processCrop(path, captionSelectBox.getStartTime(), captionSelectBox.getEndTime(), starts, ends, texts);
                return Observable.just(code);
            }
        }).concatMap(new Function<Integer, ObservableSource<ArrayList<CaptionData>>>() {
            @Override
            public ObservableSource<ArrayList<CaptionData>> apply(Integer code) throws Exception {
                // Code 0 builds captions; -4 yields an empty list, which onNext shows as empty;
                // any other code throws, which shows the generic error.
                if (code == 0) {
                    MaterialTrack materialTrack = editPage.getMaterialTrack();
                    // A HashSet keeps entries that CaptionData's equals treats as the same only
                    // once. Afterwards they are copied to a list and sorted by CaptionData's own
                    // ordering.
                    Set<CaptionData> data = new HashSet<>();
                    // Uses the shortest of the three lists, so differing sizes never cause an
                    // index past the end of any of them.
                    int length = Math.min(starts.size(), ends.size());
                    length = Math.min(length, texts.size());
                    for (int i = 0; i < length; i++) {
                        // segments shorter than 300 ms are dropped
                        if (ends.get(i) - starts.get(i) >= 300) {
                            // Example: starts 0 and 1200 with ends 250 and 2600 drop the first
                            // segment (250 ms) and keep the second as 1201–2600.
                            CaptionData captionData = new CaptionData();
                            captionData.setEditable(true);
                            captionData.setStartTime(starts.get(i) + 1);
                            captionData.setEndTime(ends.get(i));
                            List<String> textList = new ArrayList<>(1);
                            textList.add(texts.get(i));
                            captionData.setTextList(textList);
                            data.add(captionData);
                            // Each text already on the material track within the segment's range
                            // is added as a non-editable sub caption carrying its own times, texts
                            // and label. The segment itself is flagged as having sub captions.
                            if (!isVip) {
                                List<VideoTextInfo> videoTexts = materialTrack.getInfosInRange(captionData.getStartTime(), captionData.getEndTime());
                                if (videoTexts.size() > 0) {
                                    captionData.setHasSubCaptions(true);
                                    for (VideoTextInfo textInfo : videoTexts) {
                                        final CaptionData subCaption = new CaptionData();
                                        subCaption.setHasSubCaptions(true);
                                        subCaption.setEditable(false);
                                        subCaption.setStartTime(textInfo.getStartTime());
                                        subCaption.setEndTime(textInfo.getEndTime());
                                        subCaption.setTextList(textInfo.getTexts(getContext()));
                                        subCaption.setLabel(textInfo.getLabel());
                                        data.add(subCaption);
                                    }
                                }
                            }
                        }
                    }
                    final ArrayList<CaptionData> dataList = new ArrayList<>();
                    for (CaptionData item : data) {
                        dataList.add(item);
                    }
                    Collections.sort(dataList);
                    return Observable.just(dataList);
                } else if (code == -4) {
                    return Observable.just(new ArrayList<CaptionData>());
                }
                throw new Exception("turn error");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<CaptionData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so a new click, the cancel button or onClose can dispose the
                        // pipeline.
                        requestDisposable = d;
                    }

                    @Override
                    public void onNext(ArrayList<CaptionData> dataList) {
                        if (dataList == null || dataList.size() == 0) {
                            progressDialog.showEmpty();
                        } else {
                            // When there are results, a separate silent call to the caption
                            // service is made with its result and errors ignored. The result page
                            // then opens with the caption list and the audio path.
                            httpApi.requestSilently(RequestFactory.buildRequest(getContext(), true, null))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(result -> { }, throwable -> { });
                            progressDialog.dismiss();
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("data", dataList);
                            params.put("audioPath", VideoTextAudioUtils.getAudioPath(editPage));
                            captionSite.openResult(getContext(), params);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // UnknownHostException shows the network error. Every other failure shows
                        // the generic error, including a missing audio file and unexpected codes.
                        if (e instanceof UnknownHostException) {
                            progressDialog.showNetworkError();
                        } else {
                            progressDialog.showError();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        editPage.actionBar.reset();
        editPage.actionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
        editPage.actionBar.setRightImageBtnVisibility(GONE);
        editPage.actionBar.setUpActionbarTitle(getContext().getString(R.string.video_text_turn_caption_title), 0xFFFFFFFF, 16);
        editPage.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarItemListener() {
            @Override
            public void onItemClick(int btn) {
                super.onItemClick(btn);
                if (btn == 0) {
                    VideoTurnCaptionPage.this.onBack();
                }
            }
        });
    }

    @Override
    public void SetData(HashMap<String, Object> params) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Playing resumes only when no dialog of this page is open. With a dialog up, only the
        // editor itself is resumed, so playback does not run behind the dialog.
        if (!progressDialog.isShowing() && !memberDialog.isShowing()
                && !vipDialog.isShowing() && !xunfeiDialog.isShowing()) {
            editPage.setPlaying(true);
        } else {
            editPage.onResumeEditor();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the editor whenever the page pauses; onResume decides how it comes back.
        editPage.onPauseEditor();
    }

    @Override
    public void onBack() {
        if (memberDialog.isShowing()) {
            memberDialog.dismiss();
        }
        if (xunfeiDialog.isShowing()) {
            xunfeiDialog.close();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (vipDialog.isShowing()) {
            vipDialog.dismiss();
        }
        captionSite.goBack(getContext());
    }

    @Override
    public void onClose() {
        // Undoes the constructor's changes to the editor (timeline bar state, bottom bar and
        // player listener) and stops any pending request or recognition.
        super.onClose();
        editPage.timelineBar.setState(8);
        editPage.bottomBar.setVisibility(VISIBLE);
        editPage.playerHolder.removeListener(playerListener);
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }

    @Override
    public void onPageResult(int type, HashMap<String, Object> params) {
        super.onPageResult(type, params);
        updateFreeTip();
        if (LoginHelper.isLoginRequest(type)) {
            if (LoginHelper.checkLogin(getContext(), null)) {
                buttonTouchListener.onClick(recognizeButton);
            } else {
                editPage.setPlaying(false);
            }
        } else if (type == 59) {
            if (MemberManager.getInstance(getContext()).isVip()) {
                startRecognition(lastVipState);
            } else {
                editPage.setPlaying(false);
            }
        }
        if (type == 71) {
            if (params != null) {
                captionSite.applyCaptions(params, lastVipState);
            } else {
                editPage.setPlaying(false);
            }
        }
    }
}
