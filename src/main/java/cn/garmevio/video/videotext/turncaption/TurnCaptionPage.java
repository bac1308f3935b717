/*
 * Lets the user pick a time window on a horizontal video track and turn the speech in that window
 * into captions. The window is capped at three minutes. A click on the recognize button first
 * checks a server-side usage allowance. It may then show a membership, purchase or confirmation
 * dialog, and finally runs startTurnCaption. That pipeline exports the video, transcribes the
 * selected span off the main thread, merges any overlapping existing texts and passes the sorted
 * captions to another site. selectRange bounds the touch seeking, the playback looping and the
 * transcription alike. requestDisposable is shared by the usage check and the pipeline, so the
 * cancel button, a new click or onClose can drop whichever one is running.
 */
package cn.garmevio.video.videotext.turncaption;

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

import app.util.UserSession;
import app.network.ApiClient;
import app.network.CaptionApi;
import app.vip.VipManager;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.network.bean.TurnCaptionUseBean;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.guide.SeekListener;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.videomaterial.AbsMaterialSelectBoxDecoration;
import cn.garmevio.video.videomaterial.DefaultTimeRange;
import cn.garmevio.video.videomaterial.ScrollRecyclerView;
import cn.garmevio.video.videomaterial.TextMaterialManager;
import cn.garmevio.video.videomaterial.TimeRange;
import cn.garmevio.video.videotext.RoundRectDrawable;
import cn.garmevio.video.videotext.TextInfoUtils;
import cn.garmevio.video.videotext.VideoTextInfo;
import cn.garmevio.video.videotext.VideoTrackAdapter2;
import cn.garmevio.video.videotext.model.CaptionInfo;
import cn.garmevio.video.videotext.site.ResultSite;
import cn.garmevio.video.videotext.turnCation.xunfei.XftjFileTrans;
import cn.garmevio.video.view.ActionBar;
import cn.garmevio.video.view.TipDialog;

import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.elnenor.videosupportlibs.player2.PlayerListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.io.FileExistsException;

import poco.cn.httpprotocol.BeautyHttpResponse;
import poco.cn.httpprotocol.callback.BeautyHttpObserver;
import poco.cn.httpprotocol.retrofit.BeautyProtocolException;

public class TurnCaptionPage extends AnimBaseView {
    /**
     * Pixel sizes converted from dp once in the constructor: thumbnail width, ruler height and
     * track row height.
     */
    private final int itemWidth;
    private final int rulerHeight;
    private final int trackHeight;
    private ResultSite site;
    private VideoEditController editor;
    private SeekListener seekListener;
    private LinearLayoutManager layoutManager;
    private ScrollRecyclerView timelineView;
    /**
     * Draws the ruler and the selection box, handles dragging of the selection handles and
     * converts between times and view x positions over the whole clip duration.
     */
    private TimeRulerDecoration selectBoxDecoration;
    private VideoTrackAdapter2 trackAdapter;
    /**
     * Selection in milliseconds of the combined clip duration; it starts at 0 and initViews sets
     * its end.
     */
    private TimeRange selectRange;
    /**
     * Longest span that may be sent for recognition: 3 * 60 * 1000 = 180000 ms. It sets the
     * default selection end and is checked again on each click.
     */
    private long maxCaptionDuration = 3 * 60 * 1000;
    /**
     * Read by the layout manager's canScrollHorizontally, so it stays true only until the first
     * layout pass has scrolled the track into its centered position.
     */
    private boolean timelineScrollable = true;
    /**
     * The hasNumber choice from the confirmation dialog, kept so that later page results can rerun
     * recognition or report the result with the same choice.
     */
    private boolean isAllowedTurn;
    private TextView recognizeButton;
    private TextView freeTipText;

    private TipDialog memberDialog;
    private WaitDialog loadingDialog;
    private VipDialog vipDialog;
    private AutoTurnCaptionDialog xunfeiDialog;

    /**
     * Handle of whichever request is running, either the usage check or the recognition pipeline,
     * so it can be cancelled from several places.
     */
    private Disposable requestDisposable;
    private final CaptionApi apiService;

    /**
     * Takes over the shared editor: it hides the control panel, switches the text overlay's
     * control mode (onClose sets 8), listens to the player and rewinds to time zero so the preview
     * matches the default selection start. apiService is assigned last, after initViews; this
     * works because only click handlers that run after construction read it.
     */
    public TurnCaptionPage(@NonNull Context context, BaseSite site, VideoEditController editor) {
        super(context, site);
        this.site = (ResultSite) site;
        this.editor = editor;
        seekListener = editor.getTimelineListener();
        editor.controlPanel.setVisibility(GONE);
        editor.textOverlayView.setControlMode(2);
        itemWidth = ScreenUtils2.dpToPx(80);
        rulerHeight = ScreenUtils2.dpToPx(88);
        trackHeight = ScreenUtils2.dpToPx(130);
        editor.videoView.addPlayerListener(playerListener);
        editor.getTimelineListener().seekTo(0);
        editor.setPreviewState(false);
        initActionBar();
        initViews();
        apiService = ApiClient.getInstance().create(CaptionApi.class);
    }

    /**
     * Picks the member or the non-member tip string. It runs at the end of initViews and again on
     * every onPageResult, so the text follows a membership change made on another page.
     */
    private void updateFreeTip() {
        if (VipManager.getInstance(getContext()).isMember()) {
            freeTipText.setText(getResources().getString(R.string.video_text_turn_caption_vip_time, VideoTextState.getInstance().getStyle()));
        } else {
            freeTipText.setText(getResources().getString(R.string.video_text_turn_caption_free, VideoTextState.getInstance().getFontSize()));
        }
    }

    /**
     * Builds a vertical panel below the preview area. Its top margin is topBarHeight +
     * screenWidth. The panel holds the range tip, the locked timeline with its selection box, the
     * recognize button and the allowance tip, and this method also creates the four dialogs.
     */
    private void initViews() {
        LinearLayout container = new LinearLayout(getContext());
        // Being clickable makes the panel consume touches on its own background instead of letting
        // them fall through to views underneath.
        container.setClickable(true);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.topMargin = editor.topBarHeight + editor.screenWidth;
        container.setBackgroundColor(0xFF181818);
        addView(container, lp);

        TextView tipText = new TextView(getContext());
        tipText.setText(R.string.video_text_turn_caption_range);
        tipText.setTextColor(0x4DFFFFFF);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipText.setGravity(Gravity.CENTER);
        container.addView(tipText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.dpToPx(80)));

        trackAdapter = new VideoTrackAdapter2(getContext(), itemWidth, false);
        // buildFixedFrames returns the total track width in pixels for all clips; the timeline and
        // the centering offset are sized from it.
        final int trackWidth = trackAdapter.buildFixedFrames(editor.getClips());
        // Offset that brings the track to its centered position. Example: with screenWidth 1080
        // and trackWidth 2000, 540 - (1080 - 2000) / 2 = 540 + 460 = 1000 px.
        final int centerOffset = ScreenUtils2.screenWidth / 2 - (ScreenUtils2.screenWidth - trackWidth) / 2;
        timelineView = new ScrollRecyclerView(getContext(), trackWidth);
        // The override lets horizontal scrolling be switched off later while leaving it on for the
        // first programmatic scrollBy, which needs it enabled.
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return timelineScrollable && super.canScrollHorizontally();
            }
        };
        timelineView.setLayoutManager(layoutManager);
        timelineView.setId(View.generateViewId());
        timelineView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        timelineView.setNestedScrollingEnabled(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, trackHeight);
        params.topMargin = ScreenUtils2.dpToPx(32);
        container.addView(timelineView, params);
        timelineView.setAdapter(trackAdapter);

        // Scroll the track once to its centered position, then lock user scrolling
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the centering scroll happens only on the
                // first layout pass.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                timelineView.scrollBy(centerOffset, 0);
                // Scrolling is locked on a later message-queue pass, after scrollBy has been
                // handled; from then on, moves come only from setScrollOffset.
                post(new Runnable() {
                    @Override
                    public void run() {
                        timelineScrollable = false;
                    }
                });
            }
        });

        // Built with the total clip duration, so that time-to-x mapping spans the whole track.
        selectBoxDecoration = new TimeRulerDecoration(timelineView, editor.getClipsDuration(), trackHeight);
        selectBoxDecoration.setListener(new AbsMaterialSelectBoxDecoration.SelectBoxListener() {
            @Override
            public void onDragStart(AbsMaterialSelectBoxDecoration.TouchMode mode) {
                editor.pausePlayback();
            }

            @Override
            public void onDragCancel(AbsMaterialSelectBoxDecoration.TouchMode mode) {

            }

            @Override
            public void onDragEnd(AbsMaterialSelectBoxDecoration.TouchMode mode) {
                // Multiplying by 1.0f avoids integer division. Example: a start of 30000 ms in a
                // 120000 ms video gives 0.25, which is used for both the player seek and the ruler
                // offset.
                float progress = selectRange.getStartTime() * 1.0f / editor.getClipsDuration();
                seekListener.setProgress(progress);
                selectBoxDecoration.setScrollOffset(progress);
                editor.setPreviewState(false);
            }

            @Override
            public void onSelectionChanged(TimeRange range, long touchStart, long touchEnd) {

            }
        });
        selectBoxDecoration.setRulerHeight(rulerHeight);
        timelineView.addItemDecoration(selectBoxDecoration);
        timelineView.addOnItemTouchListener(selectBoxDecoration.getTouchListener());

        // The default selection runs from 0 to the smaller of the cap and the video length. A 60 s
        // video gives 0..60000; a 10 min video gives 0..180000.
        selectRange = new DefaultTimeRange();
        selectRange.setEndTime(Math.min(maxCaptionDuration, editor.getClipsDuration()));
        selectBoxDecoration.setSelection(selectRange, 0, editor.getClipsDuration());

        // Second item touch listener. RecyclerView offers each gesture to its item touch listeners
        // in the order they were added, so the selection box's handle listener sees it first. This
        // one takes over horizontal drags that begin within the selection.
        timelineView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            private boolean pressed;
            private float startX;
            private float startY;
            private RectF rect = new RectF();

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressed = true;
                        startX = e.getX();
                        startY = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Movement within the system touch slop is treated as a tap and not
                        // claimed.
                        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                        float startRange = selectBoxDecoration.timeToViewX(selectRange.getStartTime());
                        float endRange = selectBoxDecoration.timeToViewX(selectRange.getEndTime());
                        // A horizontal drag inside the selection (away from its edges) seeks the preview
                        if (pressed && Math.abs(e.getX() - startX) > touchSlop) {
                            // The press must start no more than 60 dp left of the selection start
                            // and at least 60 dp left of its end. Example with 60 dp = 180 px,
                            // start at x = 200 and end at x = 800: a press at x = 20..620 is
                            // claimed.
                            if (startX + ScreenUtils2.dpToPx(60) >= startRange && startX <= endRange - ScreenUtils2.dpToPx(60)) {
                                pressed = false;
                                editor.pausePlayback();
                                // Clears any half-begun handle drag in the decoration, so the two
                                // listeners never both act on one gesture.
                                selectBoxDecoration.resetTouchState();
                                // Returning true routes the rest of the gesture to onTouchEvent
                                // below.
                                return true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        pressed = false;
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The finger's time is clamped into the selection before seeking. Example
                        // with a selection of 10000..40000: a finger at 45000 seeks to 40000, and
                        // one at 5000 seeks to 10000.
                        long currentTime = selectBoxDecoration.viewXToPosition(e.getX());
                        currentTime = (int) Math.max(currentTime, selectRange.getStartTime());
                        currentTime = (int) Math.min(currentTime, selectRange.getEndTime());
                        float progress = currentTime * 1.0f / editor.getClipsDuration();
                        seekListener.setProgress(progress);
                        selectBoxDecoration.setScrollOffset(progress);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        pressed = false;
                        // On release, the preview is put back into its non-playing state.
                        editor.setPreviewState(false);
                        break;
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        recognizeButton = new TextView(getContext());
        recognizeButton.setBackground(new RoundRectDrawable(ThemeColors.primaryColor, ScreenUtils2.dpToPx(55)));
        recognizeButton.setText(R.string.video_text_recoginze);
        // The same listener also serves the loading dialog's cancel button; onClick tells the two
        // apart by the view it receives.
        recognizeButton.setOnTouchListener(recognizeClickListener);
        recognizeButton.setTextColor(0xFF181818);
        recognizeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        recognizeButton.setGravity(Gravity.CENTER);
        recognizeButton.setMinWidth(ScreenUtils2.dpToPx(300));
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils2.dpToPx(110));
        buttonLp.topMargin = ScreenUtils2.dpToPx(42);
        container.addView(recognizeButton, buttonLp);

        freeTipText = new TextView(getContext());
        freeTipText.setText(getResources().getString(R.string.video_text_turn_caption_free, VideoTextState.getInstance().getFontSize()));
        freeTipText.setTextColor(0x4DFFFFFF);
        freeTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        freeTipText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams freeLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        freeLp.topMargin = ScreenUtils2.dpToPx(25);
        container.addView(freeTipText, freeLp);

        memberDialog = new TipDialog((Activity) getContext());
        memberDialog.showOnlyButton(View.VISIBLE);
        memberDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only button index 0 is handled: it closes the dialog and returns the preview to
                // its non-playing state.
                if (which == 0) {
                    memberDialog.dismiss();
                    editor.setPreviewState(false);
                }
            }
        });
        memberDialog.setContent(getResources().getString(R.string.video_text_member_tip, VideoTextState.getInstance().getStyle()));

        xunfeiDialog = new AutoTurnCaptionDialog((Activity) getContext());
        // Callback of the confirmation dialog that the usage check shows when text materials
        // already exist.
        xunfeiDialog.setListener(new AutoTurnCaptionDialog.CaptionCallback() {
            @Override
            public void onStart(boolean hasNumber, String phone) {
                // When a phone number is given, a flag is stored and the number is posted together
                // with the account id, token and name, with no callback passed. Long.parseLong
                // throws NumberFormatException if the user id is not numeric.
                if (phone != null) {
                    SettingsStorage.setFlag(getContext(), "turn_caption_tip_xunfei");
                    UserAccount account = SettingManager.getAccount(getContext());
                    String body = RequestParam.collectPhoneNumber(
                            Long.parseLong(account.getUserId(false)),
                            account.getAccessToken(false),
                            account.getAccountName(),
                            phone
                    );
                    HttpRequest.getInstance().postRequest(LoginConstant.COLLECT_PHONE_NUMBER, body, null, "");
                }
                // The choice is stored for later page results. loadingDialog is read here even
                // though it is created further down; the callback only runs after initViews has
                // finished.
                isAllowedTurn = hasNumber;
                loadingDialog.show();
                xunfeiDialog.dismissWithAnimation();
                startTurnCaption(isAllowedTurn);
            }

            @Override
            public void onCancel() {
                xunfeiDialog.dismissWithAnimation();
                editor.setPreviewState(false);
            }
        });

        loadingDialog = new WaitDialog((Activity) getContext());
        // Cancel taps go to recognizeClickListener, which dismisses the dialog and disposes the
        // running request.
        loadingDialog.getCancelButton().setOnTouchListener(recognizeClickListener);

        vipDialog = new VipDialog((Activity) getContext());
        vipDialog.setListener(new VipDialog.VipDialogListener() {
            @Override
            public void onBuy() {
                // Hands control to the site's onPause and closes the dialog.
                site.onPause(getContext());
                vipDialog.dismiss();
            }

            @Override
            public void onCancel() {
                vipDialog.dismiss();
                editor.setPreviewState(false);
            }
        });

        updateFreeTip();
    }

    /**
     * Click flow for the recognize button: a length check, the login check, then a usage check
     * whose answer chooses between starting recognition, the confirmation dialog, the member
     * dialog and the purchase dialog.
     */
    private LongPressTouchDefaultB recognizeClickListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            if (v == recognizeButton) {
                // Example: a selection of 0..200000 ms exceeds 180000 and only shows the range
                // toast.
                if (selectRange.getEndTime() - selectRange.getStartTime() > maxCaptionDuration) {
                    Toast.makeText(getContext(), R.string.video_text_turn_caption_range, Toast.LENGTH_SHORT).show();
                    return;
                }
                editor.pausePlayback();
                // If refreshToken returns false, nothing is requested and the site is sent to its
                // home page.
                if (UserSession.refreshToken(getContext(), null)) {
                    loadingDialog.show();
                    // requestDisposable holds the usage check or the recognition pipeline from
                    // startTurnCaption. Any still-running one is dropped before a new check starts.
                    if (null != requestDisposable && !requestDisposable.isDisposed()) {
                        requestDisposable.dispose();
                        requestDisposable = null;
                    }
                    // The request runs on the io scheduler and its result is delivered on the main
                    // thread, where the dialogs are touched.
                    apiService.checkUsage(ApiClient.buildCommonParams(getContext(), true, null))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BeautyHttpObserver<TurnCaptionUseBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    requestDisposable = d;
                                }

                                @Override
                                public void onUnknownHost(UnknownHostException e) {
                                    loadingDialog.showNetworkError();
                                }

                                @Override
                                public void onNext(BeautyHttpResponse<TurnCaptionUseBean> t) {
                                    // Code 0 with isUse 1 means the usage is allowed. With no text
                                    // materials, recognition starts at once with hasNumber false
                                    // and the loading dialog stays up. Otherwise the user chooses
                                    // in the confirmation dialog. If not allowed, members see the
                                    // member tip and everyone else sees the purchase dialog.
                                    if (t != null && t.getCode() == 0) {
                                        if (t.getData().getIsUse() == 1) {
                                            if (editor.getTextMaterial().count() == 0) {
                                                startTurnCaption(false);
                                            } else {
                                                loadingDialog.dismiss();
                                                xunfeiDialog.show();
                                            }
                                        } else {
                                            loadingDialog.dismiss();
                                            if (VipManager.getInstance(getContext()).isMember()) {
                                                memberDialog.show();
                                            } else {
                                                vipDialog.show();
                                            }
                                        }
                                    } else {
                                        // A null response or a non-zero code is shown as a network
                                        // error, the same as an unknown host or a protocol error.
                                        loadingDialog.showNetworkError();
                                    }
                                }

                                @Override
                                public void onProtocolError(BeautyProtocolException e) {
                                    loadingDialog.showNetworkError();
                                }
                            });
                } else {
                    site.startHome(getContext());
                }
            } else if (v == loadingDialog.getCancelButton()) {
                loadingDialog.dismiss();
                if (null != requestDisposable && !requestDisposable.isDisposed()) {
                    requestDisposable.dispose();
                    requestDisposable = null;
                }
            }
        }
    };

    /**
     * Recognition pipeline. The first stage exports the edited video to a path on the io
     * scheduler. The second checks the file and runs processCrop over the selected span, which
     * fills ts, te and text as parallel lists and returns a status. The third turns those lists
     * into CaptionInfo entries. concatMap runs the stages in order, so the lists are filled before
     * they are read.
     */
    private void startTurnCaption(final boolean hasNumber) {
        final ArrayList<Integer> ts = new ArrayList<>();
        final ArrayList<Integer> te = new ArrayList<>();
        final ArrayList<String> text = new ArrayList<>();

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String path = TextInfoUtils.exportCachedVideo(editor);
                emitter.onNext(path);
            }
        }).concatMap(new Function<String, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(String path) throws Exception {
                // A missing or empty export throws here and reaches onError as a non-network
                // failure, so showTurnFail is shown.
                if (!FileUtils2.isNonEmptyFile(path)) {
                    throw new FileExistsException("audio_path");
                }
                XftjFileTrans xftj = new XftjFileTrans();
                xftj.init(VideoTextState.getInstance().getText(), VideoTextState.getInstance().getFontPath());

                // selectRange is read at this moment on the io thread, so the transcribed span is
                // the selection as it stands when processing starts.
                return Observable.just(xftj.processCrop(
                        getContext(),
                        path,
                        selectRange.getStartTime(),
                        selectRange.getEndTime(),
                        ts,
                        te,
                        text
                ));
            }
        }).concatMap(new Function<Integer, ObservableSource<ArrayList<CaptionInfo>>>() {
            @Override
            public ObservableSource<ArrayList<CaptionInfo>> apply(Integer result) throws Exception {
                ArrayList<CaptionInfo> data;
                // Status 0 builds captions, -4 gives an empty list that onNext reports as no
                // caption, and any other status throws, which leads to showTurnFail.
                if (result == 0) {
                    final TextMaterialManager textMaterial = editor.getTextMaterial();
                    HashSet<CaptionInfo> result2 = new HashSet<>();
                    // Taking the shortest of the three lists keeps a size mismatch from causing an
                    // IndexOutOfBoundsException.
                    int length = Math.min(Math.min(ts.size(), te.size()), text.size());

                    for (int i = 0; i < length; i++) {
                        // Skip segments shorter than 300 ms
                        if (te.get(i) - ts.get(i) < 300) {
                            continue;
                        }
                        CaptionInfo info = new CaptionInfo();
                        info.setCaptionTurned(true);
                        // The stored start is one millisecond after the segment's start: a segment
                        // from 1000 ms starts at 1001.
                        info.setStartTime(ts.get(i) + 1);
                        info.setEndTime(te.get(i));
                        List<String> contents = new ArrayList<>(1);
                        contents.add(text.get(i));
                        info.setContents(contents);
                        result2.add(info);

                        // Also keep the existing texts that overlap this segment
                        if (!hasNumber) {
                            List<VideoTextInfo> list = textMaterial.getInRange(info.getStartTime(), info.getEndTime());
                            if (list.size() > 0) {
                                info.setConflict(true);
                                for (VideoTextInfo vtInfo : list) {
                                    CaptionInfo ci = new CaptionInfo();
                                    ci.setConflict(true);
                                    ci.setCaptionTurned(false);
                                    ci.setStartTime(vtInfo.getStartTime());
                                    ci.setEndTime(vtInfo.getEndTime());
                                    ci.setContents(vtInfo.getTextList(getContext()));
                                    ci.setState(vtInfo.getType());
                                    result2.add(ci);
                                }
                            }
                        }
                    }
                    // The HashSet has no order, so the entries are copied out and sorted by
                    // CaptionInfo's natural ordering.
                    data = new ArrayList<>();
                    for (CaptionInfo info : result2) {
                        data.add(info);
                    }
                    Collections.sort(data);
                } else if (result == -4) {
                    // -4 yields an empty result instead of an error
                    data = new ArrayList<>();
                } else {
                    throw new Exception("turn error");
                }
                return Observable.just(data);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<CaptionInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestDisposable = d;
                    }

                    @Override
                    public void onNext(ArrayList<CaptionInfo> captionInfoList) {
                        // An empty list covers both status -4 and the case where every segment was
                        // shorter than 300 ms.
                        if (captionInfoList == null || captionInfoList.size() == 0) {
                            loadingDialog.showNoCaption();
                        } else {
                            // Usage is counted only when captions exist. The call is
                            // fire-and-forget: its result and errors are ignored, and it is not
                            // held in requestDisposable, so cancelling does not stop it.
                            apiService.changeUseNum(ApiClient.buildCommonParams(getContext(), true, null))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(result -> { }, throwable -> { });

                            loadingDialog.dismiss();

                            HashMap<String, Object> params = new HashMap<>();
                            params.put("data", captionInfoList);
                            // The export is called again here on the main thread to get the audio
                            // path passed on with the captions.
                            params.put("audioPath", TextInfoUtils.exportCachedVideo(editor));
                            site.startVipSite(getContext(), params);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An unknown host is shown as a network error; every other failure,
                        // including the empty-file and bad-status exceptions, is shown as a
                        // recognition failure.
                        if (e instanceof UnknownHostException) {
                            loadingDialog.showNetworkError();
                        } else {
                            loadingDialog.showTurnFail();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void SetData(HashMap<String, Object> params) {

    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        editor.actionBar.reset();
        editor.actionBar.setUpLeftImageBtn(cn.garmevio.interphoto2.R.drawable.framework_back_btn);
        editor.actionBar.setRightImageBtnVisibility(View.GONE);
        editor.actionBar.setUpTitle(getContext().getString(R.string.video_text_turn_caption_title), -1, 16);
        editor.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int position) {
                ActionBar.ActionBarMenuListener.super.onItemClick(position);
                if (position == 0) {
                    onBack();
                }
            }
        });
    }

    @Override
    public void onBack() {
        if (memberDialog.isShowing()) {
            memberDialog.dismiss();
        }
        if (xunfeiDialog.isShowing()) {
            xunfeiDialog.dismiss();
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (vipDialog.isShowing()) {
            vipDialog.dismiss();
        }

        site.onExit(getContext());
    }

    @Override
    public void onClose() {
        super.onClose();
        editor.textOverlayView.setControlMode(8);
        editor.controlPanel.setVisibility(VISIBLE);
        editor.videoView.removePlayerListener(playerListener);
        if (null != requestDisposable && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }

    /**
     * Player callbacks that keep the preview looping inside the selection and keep the ruler
     * offset in step with playback.
     */
    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onProgress(int index) {
            super.onProgress(index);
            int size = editor.getPlaybackClips().size();
            // Reaching the closing clips jumps back to the start of the selection
            if (editor.getEndFilm().isFilmOn() && index == size - 2 || index == size - 1) {
                editor.pausePlayback();
                // The seek adds the title film's duration to the selection start, while the ruler
                // uses the bare start fraction. Example: start 5000 with a 2000 ms title gives a
                // seek to 7000.
                int time = (int) ((int) selectRange.getStartTime() + editor.getTitleFilm().getDuration());
                long dura = editor.getClipsDuration();
                editor.seekToTime(time, true, true);
                editor.setPreviewState(false);
                selectBoxDecoration.setScrollOffset(selectRange.getStartTime() * 1.0f / dura);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // The ratio from seekListener is used as the playback fraction. Example: 0.5 of 120000
            // ms is 60000, which at an end of 50000 jumps back to the selection start.
            float progress = seekListener.computeRatio(width, height);
            if ((long) (editor.getClipsDuration() * progress) >= selectRange.getEndTime()) {
                seekListener.seekTo(selectRange.getStartTime());
                editor.setPreviewState(false);
            } else {
                selectBoxDecoration.setScrollOffset(progress);
            }
        }
    };

    @Override
    public void onPageResult(int requestCode, HashMap<String, Object> params) {
        super.onPageResult(requestCode, params);
        updateFreeTip();
        if (UserSession.isAuthErrorCode(requestCode)) {
            if (UserSession.refreshToken(getContext(), null)) {
                recognizeClickListener.onClick(recognizeButton);
            } else {
                editor.setPreviewState(false);
            }
        } else if (requestCode == 59) {
            if (VipManager.getInstance(getContext()).isMember()) {
                startTurnCaption(isAllowedTurn);
            } else {
                editor.setPreviewState(false);
            }
        }
        // This is a separate if, not part of the chain above. Code 71 with parameters passes them
        // and the stored choice to site.setResult; without parameters the preview goes back to its
        // non-playing state.
        if (requestCode == 71) {
            if (params != null) {
                site.setResult(params, isAllowedTurn);
            } else {
                editor.setPreviewState(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        editor.resume();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (memberDialog.isShowing() || loadingDialog.isShowing() || vipDialog.isShowing() || xunfeiDialog.isShowing()) {
            editor.pauseVideo();
        } else {
            editor.setPreviewState(true);
        }
    }
}
