/*
 * Runs a full-screen voice-intro flow: the user holds the microphone to record a take, with a
 * timer shown against a 15 second limit. The take can then be mixed with a downloadable ambient
 * sound and uploaded. The screen moves through three modes held in m_mode: not recording,
 * recording and the mixing step. modeChange animates between them and sets m_animeRun, so taps,
 * clicks and back presses are ignored mid-transition. AudioRecordTools reports how each take ended
 * through a listener that keeps, cancels or rejects it. AudioPresenter supplies the ambient list,
 * downloads and the upload, and its callbacks copy the chosen file to a permanent folder and
 * return its path and id as the result; every working file lives at a fixed path and is deleted in
 * onDestroy.
 */
package com.elnenor.socialitylib.audiorecord;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.media.AVUtils;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.permission.PermissionsUtils;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.ui.widget.AudioWavePlayView;
import com.elnenor.socialitylib.ui.widget.SoundWaveView;
import com.elnenor.socialitylib.util.DataTransferHelper;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * 录制声音
 */
public class AudioRecordActivity extends BaseActivity implements AudioRecordContract.AudioRecordView {
    /**
     * Root container set as the content view; every screen element is added to it directly, it
     * carries the bitmap handed over through DataTransferHelper as its background, and its own
     * touches are read to close the screen when a press lands outside the rounded panel.
     */
    private FrameLayout m_mainFrame;
    /**
     * Rounded panel behind the controls; modeChange sets its height through
     * ShareData.PxToDpi_xxhdpi to 1000 when idle, 1183 while recording and 1285 in the mixing
     * step, and its height-change completion listener is where the next mode's views get revealed.
     */
    private RoundedRectBackground m_background;                                                     // 背景
    private ImageView m_back;                                                                       // 返回
    private TextView m_theme1;                                                                      // 首页标题
    private TextView m_text1;                                                                       // 首页文字介绍
    private ImageView m_audioRecord;                                                                // 麦克风
    private TextView m_longClickText;                                                               // 长按文字
    private TextView m_slideUpText;                                                                 // 上滑取消文字
    private TextView m_timerText;                                                                   // 录音时长记录
    private SoundWaveView m_soundWaveView;                                                          // 声波控件
    private TextView m_theme2;                                                                      // 制作标题
    private TextView m_text2;                                                                       // 制作介绍文字
    private HorizontalScrollView m_scroll;                                                          // 环境音滚动列表
    private LinearLayout m_ambientSoundsLayout;                                                     // 滚动列表容器
    private AudioWavePlayView m_playAudioButton;                                                    // 音频播放按钮
    private LinearLayout m_bottomLayout;                                                            // 底部布局
    private TextView m_rerecord;                                                                    // 重新录音按钮
    private ImageView m_uploading;                                                                  // 正在上传
    private TextView m_finish;                                                                      // 完成按钮
    private LinearLayout m_noneMix;                                                                 // 无环境音选项
    private AmbientSoundView m_noneMixView;                                                         // 无环境音图标
    private TextView m_noneMixText;                                                                 // 无环境音文字

    private AudioRecordTools m_audioRecordTools;                                                    // 音频录制工具
    /**
     * Besides a held press, the too-short and microphone-error callbacks also set this true until
     * their 800 ms reset runs, so root-frame taps, clicks and back presses stay blocked while a
     * warning is on screen.
     */
    private boolean m_recording;                                                                    // 是否正在录音
    /**
     * Armed by ACTION_MOVE once the finger slides far enough above the microphone and disarmed
     * when it slides back; the stopRecord and notEnoughTime callbacks read it to throw the take
     * away.
     */
    private boolean m_cancelRecord;                                                                 // 是否取消录音
    /**
     * Fixed path reused for every take, so a new recording overwrites the previous one; it is
     * deleted on cancel, on a too-short take, on a microphone error, on re-record and in
     * onDestroy.
     */
    private String m_orgAudioFile;                                                                  // 录音文件保存名
    /**
     * Exists only after a successful mix; whether the file exists decides which file is played,
     * uploaded and saved, so deleting it is how the choice of an ambient sound is undone.
     */
    private String m_mixAudioFile;                                                                  // 混音结束文件名保存路径
    /**
     * Intermediate files of the mixing pipeline in mixAudio; both are deleted on the UI thread
     * after every mix attempt, whatever its result.
     */
    private String m_clipAmbientSoundFile;                                                          // 裁剪过后的环境音文件路径
    private String m_effectAmbientSoundFile;                                                        // 调整音量过后的环境音文件路径
    /**
     * Cache folder for downloaded ambient sounds; each file is named by AudioPresenter.md5 of the
     * sound's id followed by its url, plus the m4a suffix, both when the list loads and when a
     * download is saved.
     */
    private String m_ambientSoundPath;                                                              // 环境音保存路径
    /**
     * Changed only inside modeChange and only once a transition has started, so it names the
     * layout that is shown or being animated in.
     */
    private int m_mode = MODE_NOT_RECORD;                                                           // 录音模式
    /**
     * The three mode constants are only compared for equality, so their values merely have to
     * differ.
     */
    private static final int MODE_NOT_RECORD = 200;                                                 // 未开始录音模式
    private static final int MODE_RECORDING = 201;                                                  // 录音中模式
    private static final int MODE_MIX_AUDIO = 202;                                                  // 混音模式

    /**
     * Created lazily by playAudioRecord and reused afterwards; released and nulled in onDestroy.
     */
    private MediaPlayer m_mediaPlayer;                                                              // 媒体播放器
    private boolean m_playAudio;                                                                    // 是否播放音频

    /**
     * Created in initPresenter with this activity attached; its results come back through the
     * AudioRecordView callbacks further down, and onDestroy detaches and nulls it.
     */
    private AudioPresenter m_presenter;
    private boolean m_appPause;

    /**
     * Setup order matters: initData runs ShareData.InitData and creates the handler before initUI
     * sizes views through ShareData and before the entrance runnables are posted, and
     * initPresenter must run before the ambient list is requested. The permission result only
     * flips m_givePermission; nothing here waits for it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_mainFrame = new FrameLayout(this);
        setContentView(m_mainFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        StatusBarUtil.transparencyBar(this);
        initData();
        initUI();
        initPresenter();
        // The ambient list is requested at once; its success or failure callback is what builds
        // the row of ambient sound options.
        if (m_presenter != null) {
            m_presenter.getAmbientSoundList();
        }

        // A Bitmap must already be stored in the DataTransferHelper singleton before this screen
        // starts, because the value is cast directly; the singleton is cleared in onDestroy.
        Bitmap bitmap = (Bitmap) DataTransferHelper.getInstance().getData();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        m_mainFrame.setBackground(bitmapDrawable);
        // The root frame and the microphone share one touch listener, which tells them apart by
        // comparing the view argument.
        m_mainFrame.setOnTouchListener(mOnTouchListener);

        // Only success changes state; on refusal m_givePermission stays false, and every later
        // touch on the microphone or root frame shows the no-permission toast and is rejected.
        PermissionsUtils.requestPermission(new String[]{Manifest.permission.RECORD_AUDIO}, this, new PermissionsUtils.OnGrantListener() {
            @Override
            public void onGrantedSuccess() {
                m_givePermission = true;
            }

            @Override
            public void onGrantedFailed() {

            }
        });

        // Entrance sequence: input is blocked from now, the hidden home views are shown after 350
        // ms and slide into place, and m_animeRun is cleared by a separate post 600 ms after this
        // point rather than when the slide ends.
        if (m_UIHander != null) {
            m_animeRun = true;
            m_UIHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The views start GONE in initUI and become visible only here, right before
                    // their slide. Each translateAnime2 call moves its view on the Y axis from
                    // 1100 converted pixels below its laid-out spot back to 0 over 400 ms, so the
                    // slide ends 750 ms after the post was made.
                    m_background.setVisibility(View.VISIBLE);
                    m_back.setVisibility(View.VISIBLE);
                    m_theme1.setVisibility(View.VISIBLE);
                    m_text1.setVisibility(View.VISIBLE);
                    m_audioRecord.setVisibility(View.VISIBLE);
                    m_longClickText.setVisibility(View.VISIBLE);

                    // 背景
                    translateAnime2(m_background, false, ShareData.PxToDpi_xxhdpi(1100), 0, 400, 0);
                    // 返回按钮
                    translateAnime2(m_back, false, ShareData.PxToDpi_xxhdpi(1100), 0, 400, 0);
                    // 首页标题
                    translateAnime2(m_theme1, false, ShareData.PxToDpi_xxhdpi(1100), 0, 400, 0);
                    // 首页文字介绍
                    translateAnime2(m_text1, false, ShareData.PxToDpi_xxhdpi(1100), 0, 400, 0);
                    // 麦克风
                    translateAnime2(m_audioRecord, false, ShareData.PxToDpi_xxhdpi(1100), 0, 400, 0);
                    // 长按提示
                    translateAnime2(m_longClickText, false, ShareData.PxToDpi_xxhdpi(1100), 0, 400, 0);
                }
            }, 350);

            m_UIHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_animeRun = false;
                }
            }, 600);
        }
    }

    /**
     * Prepares everything not tied to views: ShareData, the working folders and fixed file paths,
     * the UI handler and the recorder with its listener. The listener callbacks use views that
     * initUI creates, which runs right after this.
     */
    private void initData() {
        ShareData.InitData(this);
        File file = new File(Utils.getSdcardPath() + Constant.PATH_USERICON);
        if (!file.exists()) {
            file.mkdirs();
        }
        // All four working files share one folder under fixed names, so only one take, one mix and
        // one set of intermediate files can exist at a time.
        m_orgAudioFile = Utils.getSdcardPath() + Constant.PATH_USERICON + "/audioRecord" + M4A_SUFFIX;
        m_mixAudioFile = Utils.getSdcardPath() + Constant.PATH_USERICON + "/mixAudioRecord" + M4A_SUFFIX;
        m_clipAmbientSoundFile = Utils.getSdcardPath() + Constant.PATH_USERICON + "/clipAudio" + AAC_SUFFIX;
        m_effectAmbientSoundFile = Utils.getSdcardPath() + Constant.PATH_USERICON + "/effectAudio" + AAC_SUFFIX;
        m_ambientSoundPath = Utils.getSdcardPath() + Constant.PATH_AMBIENT_SOUND;
        // Created on the main thread so its delayed posts run there; onDestroy sets it to null,
        // which is why every post below checks it first.
        m_UIHander = new Handler();

        // 创建音频保存目录
        File ambientSoundFile = new File(m_ambientSoundPath);
        // Created up front so the cache lookup in getAmbientSoundListSuccess and the download save
        // path point into an existing folder.
        if (!ambientSoundFile.exists()) {
            ambientSoundFile.mkdirs();
        }

        m_audioRecordTools = new AudioRecordTools();
        // Every callback starts with an isDestroyed check, so a report arriving after teardown
        // does nothing instead of touching views that onDestroy removed.
        m_audioRecordTools.setAudioRecordListener(new AudioRecordTools.AudioRecordListener() {
            @Override
            public void notEnoughTime() {
                if (isDestroyed()) {
                    return;
                }

                // Set back to true so taps, clicks and back presses stay blocked until the delayed
                // reset below clears it.
                m_recording = true;
                if (m_audioRecord != null) {
                    m_audioRecord.setImageAlpha(255);
                }

                // A slide-up cancel wins over the too-short warning: the take is dropped and the
                // mode changes at once, with no 800 ms pause.
                if (m_cancelRecord) {
                    m_recording = false;
                    SocialityShenCeStat.onClickByRes(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音录制页_取消录制);
                    deleteAudioFile(m_orgAudioFile);
                    modeChange(MODE_NOT_RECORD);
                    return;
                }

                if (m_slideUpText != null) {
                    m_slideUpText.setText(R.string.audio_record_activity_less_3_seconds);
                    m_slideUpText.setTextColor(0xFFFF5161);
                }

                // The short take is deleted too, so a later mix or upload cannot pick up its file.
                deleteAudioFile(m_orgAudioFile);

                if (m_UIHander != null) {
                    m_UIHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) {
                                return;
                            }

                            m_recording = false;
                            modeChange(MODE_NOT_RECORD);
                        }
                    }, 800);
                }
            }

            @Override
            public void maximumTimeRecord() {
                if (isDestroyed()) {
                    return;
                }

                m_recording = false;
                m_audioRecord.setImageAlpha(255);
                if (m_playAudioButton != null) {
                    m_playAudioButton.setAudioPath(m_orgAudioFile);
                }
                modeChange(MODE_MIX_AUDIO);
            }

            @Override
            public void stopRecord() {
                if (isDestroyed()) {
                    return;
                }

                m_audioRecord.setImageAlpha(255);
                if (m_cancelRecord) {
                    SocialityShenCeStat.onClickByRes(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音录制页_取消录制);
                    deleteAudioFile(m_orgAudioFile);
                    modeChange(MODE_NOT_RECORD);
                    return;
                }
                if (m_playAudioButton != null) {
                    m_playAudioButton.setAudioPath(m_orgAudioFile);
                }
                modeChange(MODE_MIX_AUDIO);
            }

            @Override
            public void getVolume(int volume) {
                if (isDestroyed()) {
                    return;
                }
                if (m_soundWaveView != null) {
                    m_soundWaveView.addSoundDb(volume);
                }
            }

            @Override
            public void getTimer(int time) {
                if (isDestroyed()) {
                    return;
                }
                if (m_timerText == null) {
                    return;
                }
                if (time >= 10) {
                    m_timerText.setText(time + "s/15s");
                } else {
                    m_timerText.setText("0" + time + "s/15s");
                }
            }

            @Override
            public void microphoneCannotBeUsed() {
                if (isDestroyed()) {
                    return;
                }

                m_recording = true;
                if (m_audioRecord != null) {
                    m_audioRecord.setImageAlpha(255);
                }

                if (m_slideUpText != null) {
                    m_slideUpText.setText(R.string.audio_record_activity_error);
                    m_slideUpText.setTextColor(0xFFFF5161);
                }

                ToastUtils.showToast(AudioRecordActivity.this, getResources().getString(R.string.audio_record_activity_error), 1);

                deleteAudioFile(m_orgAudioFile);

                if (m_UIHander != null) {
                    m_UIHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) {
                                return;
                            }

                            m_recording = false;
                            modeChange(MODE_NOT_RECORD);
                        }
                    }, 800);
                }
            }
        });
    }

    /**
     * Builds every view in code and adds it to the root frame, placing each by gravity plus a
     * bottom margin from ShareData.PxToDpi_xxhdpi. FrameLayout draws later children on top, so the
     * panel added first stays behind the rest. Almost every view starts GONE and is revealed by
     * the entrance runnable or by modeChange.
     */
    private void initUI() {
        // 背景
        m_background = new RoundedRectBackground(this);
        // Starts at the idle height, the same value modeChange restores when returning to the
        // not-recording layout.
        m_background.setBackgroundHeight(ShareData.PxToDpi_xxhdpi(1000), 0, 0);
        FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        backgroundParams.gravity = Gravity.START | Gravity.TOP;
        m_mainFrame.addView(m_background, backgroundParams);
        m_background.setVisibility(View.GONE);

        // 顶部返回
        m_back = new ImageView(this);
        // The back arrow sits 928 converted pixels above the bottom; modeChange shifts it with
        // translationY, to -183 while recording and -285 in the mixing step, moving it up along
        // with the panel height.
        m_back.setImageResource(R.drawable.audio_record_back);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = ShareData.PxToDpi_xxhdpi(928);
        m_mainFrame.addView(m_back, params);
        m_back.setOnClickListener(mOnClickListener);
        m_back.setVisibility(View.GONE);

        // 首页标题
        m_theme1 = new TextView(this);
        m_theme1.setText(getResources().getString(R.string.audio_record_activity_theme1));
        m_theme1.setTextColor(0xFF222222);
        m_theme1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        m_theme1.getPaint().setFakeBoldText(true);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = ShareData.PxToDpi_xxhdpi(772);
        m_mainFrame.addView(m_theme1, params);
        m_theme1.setVisibility(View.GONE);

        // 首页文字介绍
        m_text1 = new TextView(this);
        m_text1.setText(getResources().getString(R.string.audio_record_activity_text1));
        m_text1.setTextColor(0xFF808080);
        m_text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        m_text1.setGravity(Gravity.CENTER);
        m_text1.setLineSpacing(ShareData.PxToDpi_xxhdpi(18), 1);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = ShareData.PxToDpi_xxhdpi(530);
        m_mainFrame.addView(m_text1, params);
        m_text1.setVisibility(View.GONE);

        // 麦克风
        m_audioRecord = new ImageView(this);
        m_audioRecord.setImageResource(R.drawable.audio_record_button);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = ShareData.PxToDpi_xxhdpi(120);
        m_mainFrame.addView(m_audioRecord, params);
        // A touch listener rather than a click listener because recording is press-and-hold: down
        // starts a take, moves arm or disarm the cancel, up or cancel stops it.
        m_audioRecord.setOnTouchListener(mOnTouchListener);
        m_audioRecord.setVisibility(View.GONE);

        // 长按录制
        m_longClickText = new TextView(this);
        m_longClickText.setText(getResources().getString(R.string.audio_record_activity_long_click_record));
        m_longClickText.setTextColor(0xFFA3A3A3);
        m_longClickText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = ShareData.PxToDpi_xxhdpi(53);
        m_mainFrame.addView(m_longClickText, params);
        m_longClickText.setVisibility(View.GONE);

        // 上滑取消
        m_slideUpText = new TextView(this);
        m_slideUpText.setText(getResources().getString(R.string.audio_record_activity_slide_up));
        m_slideUpText.setTextColor(0xFF222222);
        m_slideUpText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        m_slideUpText.getPaint().setFakeBoldText(true);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Shares its spot with the cancel hint and the too-short and microphone-error warnings,
        // which all rewrite this text and its colour.
        params.bottomMargin = ShareData.PxToDpi_xxhdpi(957);
        m_mainFrame.addView(m_slideUpText, params);
        m_slideUpText.setVisibility(View.GONE);

        // 计时器
        m_timerText = new TextView(this);
        // Reset to this text each time the recording layout is shown, before the recorder's
        // getTimer updates arrive.
        m_timerText.setText("00s/15s");
        m_timerText.setTextColor(0xFF7C9BFF);
        m_timerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        m_timerText.getPaint().setFakeBoldText(true);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = ShareData.PxToDpi_xxhdpi(877);
        m_mainFrame.addView(m_timerText, params);
        m_timerText.setVisibility(View.GONE);

        // 波纹
        m_soundWaveView = new SoundWaveView(this);
        // drawWave is called on each press and resetUI after the recording layout is left; the
        // sizes here are passed straight to SoundWaveView.
        m_soundWaveView.setWaveHeightRange(Utils.getRealPixel(6), Utils.getRealPixel(180));
        m_soundWaveView.setDdRange(10, 40);
        m_soundWaveView.setBorderColor(0xFFE8E8E8);
        m_soundWaveView.setInnerPadding(Utils.getRealPixel(16));
        m_soundWaveView.setMoveBarRes(R.drawable.mine_voice_move_bar);
        m_soundWaveView.setDbSpace(250);
        m_soundWaveView.setWaveWidth(Utils.getRealPixel(6));
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(321));
        params.gravity = Gravity.BOTTOM | Gravity.START;
        params.bottomMargin = ShareData.PxToDpi_xxhdpi(500);
        m_mainFrame.addView(m_soundWaveView, params);
        m_soundWaveView.setVisibility(View.GONE);

        // 制作标题
        m_theme2 = new TextView(this);
        m_theme2.setText(getResources().getString(R.string.audio_record_activity_theme2));
        m_theme2.setTextColor(0xFF222222);
        m_theme2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        m_theme2.getPaint().setFakeBoldText(true);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = ShareData.PxToDpi_xxhdpi(1060);
        m_mainFrame.addView(m_theme2, params);
        m_theme2.setVisibility(View.GONE);

        // 制作文字介绍
        m_text2 = new TextView(this);
        m_text2.setText(getResources().getString(R.string.audio_record_activity_text2));
        m_text2.setTextColor(0xFF808080);
        m_text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        m_text2.setGravity(Gravity.CENTER);
        m_text2.setLineSpacing(ShareData.PxToDpi_xxhdpi(18), 1);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = ShareData.PxToDpi_xxhdpi(886);
        m_mainFrame.addView(m_text2, params);
        m_text2.setVisibility(View.GONE);

        // 环境音滚动列表
        m_scroll = new HorizontalScrollView(this);
        // Scroll bar and overscroll glow are off; the scroll position is reset to the start each
        // time the mixing step appears.
        m_scroll.setHorizontalScrollBarEnabled(false);
        m_scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        params.bottomMargin = ShareData.PxToDpi_xxhdpi(543);
        m_mainFrame.addView(m_scroll, params);
        m_scroll.setVisibility(View.GONE);

        // 环境音滚动列表容器
        m_ambientSoundsLayout = new LinearLayout(this);
        m_ambientSoundsLayout.setOrientation(LinearLayout.HORIZONTAL);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        // Left empty here; addDownloadAmbientSounds fills it with the no-mix option and one column
        // per ambient sound once the list request has answered.
        m_scroll.addView(m_ambientSoundsLayout, params);

        // 音频播放按钮
        m_playAudioButton = new AudioWavePlayView(this);
        // Loaded with the original or mixed file through setAudioPath; stopped on pause, on
        // re-record and before a new mix, and disabled while mixing or uploading.
        m_playAudioButton.setBackgroundResource(R.drawable.mine_audio_wave_bgk);
        params = new FrameLayout.LayoutParams(ShareData.PxToDpi_xxhdpi(732), ShareData.PxToDpi_xxhdpi(147));
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = ShareData.PxToDpi_xxhdpi(268);
        m_mainFrame.addView(m_playAudioButton, params);
        m_playAudioButton.setVisibility(View.GONE);

        // 底部布局
        m_bottomLayout = new LinearLayout(this);
        // Bottom bar with re-record on the left and the finish action on the right, split by a
        // thin divider; shown only in the mixing step.
        m_bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(180));
        params.gravity = Gravity.BOTTOM | Gravity.START;
        m_mainFrame.addView(m_bottomLayout, params);
        m_bottomLayout.setVisibility(View.GONE);
        // 重新录音
        m_rerecord = new TextView(this);
        m_rerecord.setText(getResources().getString(R.string.audio_record_activity_rerecord));
        m_rerecord.setTextColor(0xFF808080);
        m_rerecord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        m_rerecord.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams b_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        b_params.gravity = Gravity.CENTER;
        b_params.weight = 1;
        // Re-record and the finish area both use weight 1 and the divider weight 0, so the two
        // share the row around the fixed-width divider.
        m_bottomLayout.addView(m_rerecord, b_params);
        m_rerecord.setOnClickListener(mOnClickListener);
        // 分割线
        ImageView line = new ImageView(this);
        line.setBackgroundColor(0xFFDEDEDE);
        b_params = new LinearLayout.LayoutParams(ShareData.PxToDpi_xxhdpi(3), ShareData.PxToDpi_xxhdpi(84));
        b_params.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        b_params.weight = 0;
        m_bottomLayout.addView(line, b_params);
        // 完成布局
        FrameLayout finishLayout = new FrameLayout(this);
        b_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        b_params.gravity = Gravity.TOP | Gravity.START;
        b_params.weight = 1;
        m_bottomLayout.addView(finishLayout, b_params);
        // 完成按钮容器
        LinearLayout finishContainer = new LinearLayout(this);
        finishContainer.setOrientation(LinearLayout.HORIZONTAL);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Wraps the spinner icon and the finish label so the pair stays centred in its half as the
        // label changes between finish, uploading and re-upload.
        finishLayout.addView(finishContainer, params);
        // 正在上传
        m_uploading = new ImageView(this);
        // Spinner shown only during an upload; uploadUIChange starts and clears its endless
        // rotation.
        m_uploading.setImageResource(R.drawable.audio_record_uploading);
        b_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        b_params.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        b_params.rightMargin = ShareData.PxToDpi_xxhdpi(14);
        finishContainer.addView(m_uploading, b_params);
        m_uploading.setVisibility(View.GONE);
        // 完成
        m_finish = new TextView(this);
        // The label is switched by uploadUIChange and put back to the finish text by modeChange
        // whenever the mixing step is entered.
        m_finish.setText(getResources().getString(R.string.completion_complete));
        m_finish.setTextColor(0xFF7C9BFF);
        m_finish.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        m_finish.setGravity(Gravity.CENTER);
        m_finish.getPaint().setFakeBoldText(true);
        b_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        b_params.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        finishContainer.addView(m_finish, b_params);
        m_finish.setOnClickListener(mOnClickListener);
    }

    /**
     * True during the entrance and each mode transition. modeChange refuses to run while it is
     * set, so a mode request made mid-transition is dropped rather than queued, and taps, clicks
     * and back presses are ignored too.
     */
    private boolean m_animeRun;

    /**
     * Moves a view along one axis between two absolute translation values, not offsets from its
     * current spot, at constant speed; used for the back arrow in modeChange.
     */
    private void translateAnime(final View view, boolean xDirection, int start, int end, int duration, int startTime) {
        if (view == null) {
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, xDirection ? "translationX" : "translationY", new float[]{start, end});
        animator.setStartDelay(startTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration).start();
    }

    /**
     * Same as translateAnime but with an accelerating curve; used only for the entrance slide in
     * onCreate.
     */
    private void translateAnime2(final View view, boolean xDirection, int start, int end, int duration, int startTime) {
        if (view == null) {
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, xDirection ? "translationX" : "translationY", new float[]{start, end});
        animator.setStartDelay(startTime);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration).start();
    }

    /**
     * Moves and fades a view in together, with one delay and one duration for both; used to slide
     * the ambient row in from the right.
     */
    private void appearAnime(final View view, boolean xDirection, int start, int end, int duration, int startTime) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, xDirection ? "translationX" : "translationY", new float[]{start, end});
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0, 1});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(alphaAnimator);
        animatorSet.setStartDelay(startTime);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * Reverse of appearAnime: moves and fades the view out, then sets it GONE when the set ends so
     * it no longer takes space or touches.
     */
    private void disappearAnime(final View view, boolean xDirection, int start, int end, int duration, int startTime) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, xDirection ? "translationX" : "translationY", new float[]{start, end});
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1, 0});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(alphaAnimator);
        animatorSet.setStartDelay(startTime);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Fades a view in or out. A fade-in leaves visibility alone, so callers must make a GONE view
     * VISIBLE first; a fade-out sets the view GONE when it ends. A startTime of zero or less means
     * no delay.
     */
    private void alphaAnime(final View view, boolean alpha, int duration, int startTime) {
        if (view == null) {
            return;
        }
        if (alpha) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0, 1});
            if (startTime > 0) {
                animator.setStartDelay(startTime);
            }
            animator.setDuration(duration).start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1, 0});
            if (startTime > 0) {
                animator.setStartDelay(startTime);
            }
            // Android calls onAnimationEnd after a cancel as well, so the view is hidden even if
            // the fade is cut short.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(duration).start();
        }
    }

    /**
     * Serves both the microphone and the root frame. The destroyed and permission checks come
     * first, so without the record permission even a press outside the panel only shows the toast
     * and does not close the screen.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isDestroyed()) {
                return false;
            }

            if (!m_givePermission) {
                ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.audio_record_activity_no_permission), 1);
                return false;
            }

            if (v == m_audioRecord) {
                switch (event.getAction()) {
                    // A press starts a take. The old mix is deleted first so a new take is never
                    // paired with a mix of the previous one, and the microphone dims to 179 of 255
                    // alpha, about 70%, while held.
                    case MotionEvent.ACTION_DOWN:
                        SocialityShenCeStat.onClickByRes(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音录制页_长按录音);
                        m_recording = true;
                        m_cancelRecord = false;
                        m_audioRecord.setImageAlpha(179);
                        deleteAudioFile(m_mixAudioFile);
                        m_soundWaveView.drawWave();
                        m_audioRecordTools.startRecord(m_orgAudioFile);
                        modeChange(MODE_RECORDING);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // getY is relative to the microphone's top edge, so negative values mean
                        // the finger is above it. With the 132 converted-pixel threshold, a finger
                        // at -200 arms the cancel and turns the hint red, and moving back to -50
                        // disarms it. The hint is rewritten only when the state flips, not on
                        // every move.
                        int y = (int) event.getY();
                        if (y < -ShareData.PxToDpi_xxhdpi(132)) { // 上滑超出范围，松开即取消录音
                            if (!m_cancelRecord) {
                                m_cancelRecord = true;
                                m_slideUpText.setText(R.string.audio_record_activity_slide_up_cancel);
                                m_slideUpText.setTextColor(0xFFFF5161);
                            }
                        } else {
                            if (m_cancelRecord) {
                                m_cancelRecord = false;
                                m_slideUpText.setText(R.string.audio_record_activity_slide_up);
                                m_slideUpText.setTextColor(0xFF222222);
                            }
                        }
                        break;
                    // Only the release or a cancelled gesture stops the recorder. The listener
                    // callbacks then decide whether the take is kept, cancelled or too short.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Cleared here; only the too-short and microphone-error callbacks set it
                        // again, to hold input during their warnings.
                        m_recording = false;
                        m_audioRecordTools.stopRecord();
                        break;
                }
                // Returning true keeps the microphone receiving the move and up events of the same
                // gesture.
                return true;
            } else if (v == m_mainFrame) {
                // While recording, mixing, uploading or animating, root-frame touches are consumed
                // with no effect.
                if (m_recording || m_mixing || m_animeRun) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Only a press outside the panel closes the screen; in the mixing step a
                    // recorded take exists, so a confirm dialog comes first and the exit is logged
                    // only once the user confirms.
                    if(m_background != null && m_background.clickOutsideBackground((int) event.getY())){
                        if(m_mode == MODE_MIX_AUDIO){
                            DialogUtils.showQuitRecordTipsDialog(AudioRecordActivity.this, v, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SocialityShenCeStat.onClickByRes(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音编辑首页_退出简介);
                                    finishActivity();
                                }
                            });
                        }else{
                            SocialityShenCeStat.onClickByRes(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音编辑首页_退出简介);
                            finishActivity();
                        }
                        return true;
                    }
                }
            }

            // Other root-frame events fall through unhandled.
            return false;
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // Shared by back, re-record, finish and the no-mix option. m_mixing doubles as the
        // uploading flag set by uploadUIChange, so these clicks are ignored during an upload as
        // well.
        @Override
        public void onClick(View v) {
            if (m_recording || m_mixing || m_animeRun || isDestroyed()) {
                return;
            }

            if (v == m_back) {
                // Same rule as the outside-press exit: confirmation only in the mixing step,
                // immediate exit otherwise.
                if (m_mode == MODE_MIX_AUDIO) {
                    DialogUtils.showQuitRecordTipsDialog(AudioRecordActivity.this, v, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SocialityShenCeStat.onClickByRes(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音编辑首页_退出简介);
                            finishActivity();
                        }
                    });
                } else {
                    SocialityShenCeStat.onClickByRes(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音编辑首页_退出简介);
                    finishActivity();
                }
            } else if (v == m_rerecord) {
                SocialityShenCeStat.onClickByRes(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音处理页_重新录制);
                // Re-record stops playback and deletes both the original and the mix, so the next
                // take starts with no leftover files.
                if (m_playAudioButton != null) {
                    m_playAudioButton.stop();
                }

                deleteAudioFile(m_orgAudioFile);
                deleteAudioFile(m_mixAudioFile);
                modeChange(MODE_NOT_RECORD);
            } else if (v == m_finish) {
                // 完成，上传录音
                if (m_presenter != null) {
                    // The mix is sent when it exists, otherwise the original;
                    // updataUserVoiceSuccess makes the same choice again, and the m_mixing lock
                    // set by uploadUIChange(false) keeps other clicks from changing the files in
                    // between.
                    SocialityShenCeStat.onClickByRes(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音处理页_确认声音编辑);
                    uploadUIChange(false);
                    m_presenter.aliyunUpload((isFileExists(m_mixAudioFile) ? m_mixAudioFile : m_orgAudioFile));
                }
            } else if (v == m_noneMix) {
                // Marks the no-mix option, then drops any mix file so playback and upload fall
                // back to the original take.
                selectNoneMix();
                dropMix();
            }
        }
    };

    /**
     * Reverts to the unmixed take by deleting the mix and pointing the play button at the
     * original; used by the no-mix option and after a failed mix.
     */
    private void dropMix() {
        deleteAudioFile(m_mixAudioFile);
        if (m_playAudioButton != null) {
            m_playAudioButton.setAudioPath(m_orgAudioFile);
        }
    }

    private void initPresenter() {
        m_presenter = new AudioPresenter(this);
        m_presenter.attachView(this);
    }

    /**
     * Returns early if addDownloadAmbientSounds has not yet built the no-mix option; otherwise
     * clears the current selection and marks the no-mix option selected (1002).
     */
    private void selectNoneMix() {
        if (m_noneMixView == null) {
            return;
        }
        resetAmbientSoundIconStatus();
        m_noneMixView.setStatus(1002); // 选中
        m_noneMixText.setTextColor(0xFF7C9BFF);
        m_noneMixText.getPaint().setFakeBoldText(true);
    }

    /**
     * Runs the animated change from the current mode to a new one; the same mode, a running
     * transition or a destroyed activity make it a no-op. Each branch sets m_animeRun, moves or
     * fades out the old views, registers a panel-height completion listener that reveals the new
     * views, starts the height change, posts a runnable that clears m_animeRun, then records the
     * new mode.
     */
    private void modeChange(int mode) {
        if (m_mode == mode || m_animeRun || isDestroyed()) {
            return;
        }
        switch (m_mode) {
            case MODE_NOT_RECORD:
                if (mode == MODE_RECORDING) {
                    // Idle to recording: the microphone stays in place while the home texts fade
                    // and the back arrow rises 183 converted pixels over 200 ms.
                    m_animeRun = true;
                    // 返回按钮
                    translateAnime(m_back, false, 0, -ShareData.PxToDpi_xxhdpi(183), 200, 0);
                    // 首页标题
                    alphaAnime(m_theme1, false, 200, 0);
                    // 首页文字介绍
                    alphaAnime(m_text1, false, 200, 0);
                    // 长按提示
                    alphaAnime(m_longClickText, false, 200, 0);
                    m_background.setHeightChangeCompleteListener(new RoundedRectBackground.HeightChangeCompleteListener() {
                        @Override
                        public void complete() {
                            if (isDestroyed()) {
                                return;
                            }
                            // Made VISIBLE before the fade-in because alphaAnime leaves visibility
                            // alone and an earlier fade-out left these views GONE.
                            if (m_slideUpText.getVisibility() == View.GONE) {
                                m_slideUpText.setVisibility(View.VISIBLE);
                            }
                            if (m_timerText.getVisibility() == View.GONE) {
                                m_timerText.setVisibility(View.VISIBLE);
                            }
                            if (m_soundWaveView.getVisibility() == View.GONE) {
                                m_soundWaveView.setVisibility(View.VISIBLE);
                            }
                            // Text and colour are reset because a cancel hint or a warning from
                            // the previous take may still be showing.
                            m_slideUpText.setText(R.string.audio_record_activity_slide_up);
                            m_slideUpText.setTextColor(0xFF222222);
                            m_timerText.setText("00s/15s");
                            alphaAnime(m_slideUpText, true, 200, 0);
                            alphaAnime(m_timerText, true, 200, 0);
                            alphaAnime(m_soundWaveView, true, 200, 0);
                        }
                    });
                    // 修改背景高度
                    m_background.setBackgroundHeight(ShareData.PxToDpi_xxhdpi(1183), 200, 0);
                    // Input unlocks 500 ms after the transition began, a fixed time not tied to
                    // the panel animation.
                    if (m_UIHander != null) {
                        m_UIHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                m_animeRun = false;
                            }
                        }, 500);
                    }
                    m_mode = mode;
                } else if (mode == MODE_MIX_AUDIO) {
                    // Idle straight to the mixing step: the microphone fades out too, since that
                    // layout has no record button, and the back arrow rises 285 converted pixels
                    // over 400 ms.
                    m_animeRun = true;
                    // 返回按钮
                    translateAnime(m_back, false, 0, -ShareData.PxToDpi_xxhdpi(285), 400, 0);
                    // 首页标题
                    alphaAnime(m_theme1, false, 200, 0);
                    // 首页文字介绍
                    alphaAnime(m_text1, false, 200, 0);
                    // 麦克风
                    alphaAnime(m_audioRecord, false, 200, 0);
                    // 长按提示
                    alphaAnime(m_longClickText, false, 200, 0);
                    m_background.setHeightChangeCompleteListener(new RoundedRectBackground.HeightChangeCompleteListener() {
                        @Override
                        public void complete() {
                            if (isDestroyed()) {
                                return;
                            }
                            // The step always opens scrolled to the start with no mix selected and
                            // the finish label restored, replacing any re-upload text that
                            // uploadUIChange left after an earlier failed upload.
                            m_scroll.scrollTo(0, 0);
                            selectNoneMix();
                            m_finish.setText(R.string.completion_complete);
                            if (m_theme2.getVisibility() == View.GONE) {
                                m_theme2.setVisibility(View.VISIBLE);
                            }
                            if (m_text2.getVisibility() == View.GONE) {
                                m_text2.setVisibility(View.VISIBLE);
                            }
                            if (m_scroll.getVisibility() == View.GONE) {
                                m_scroll.setVisibility(View.VISIBLE);
                            }
                            if (m_bottomLayout.getVisibility() == View.GONE) {
                                m_bottomLayout.setVisibility(View.VISIBLE);
                            }
                            if (m_playAudioButton.getVisibility() == View.GONE) {
                                m_playAudioButton.setVisibility(View.VISIBLE);
                            }
                            alphaAnime(m_theme2, true, 200, 0);
                            alphaAnime(m_text2, true, 200, 0);
                            // The ambient row slides in from a quarter of the screen width while
                            // fading in over 650 ms; with m_screenWidth at 1080 it starts at
                            // translationX 270.
                            appearAnime(m_scroll, true, ShareData.m_screenWidth / 4, 0, 650, 0);
                            alphaAnime(m_playAudioButton, true, 200, 0);
                            alphaAnime(m_bottomLayout, true, 200, 0);
                        }
                    });
                    // 修改背景高度
                    m_background.setBackgroundHeight(ShareData.PxToDpi_xxhdpi(1285), 400, 0);
                    if (m_UIHander != null) {
                        m_UIHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                m_animeRun = false;
                            }
                        }, 500);
                    }
                    m_mode = mode;
                }
                break;
            case MODE_RECORDING:
                if (mode == MODE_MIX_AUDIO) {
                    // Recording to the mixing step: the back arrow continues from -183 to -285,
                    // the recording views fade, and the panel grows to its tallest height.
                    m_animeRun = true;
                    // 返回按钮
                    translateAnime(m_back, false, -ShareData.PxToDpi_xxhdpi(183), -ShareData.PxToDpi_xxhdpi(285), 200, 0);
                    // 上滑取消文字
                    alphaAnime(m_slideUpText, false, 200, 0);
                    // 计时器
                    alphaAnime(m_timerText, false, 200, 0);
                    // 麦克风
                    alphaAnime(m_audioRecord, false, 200, 0);
                    // 声波
                    alphaAnime(m_soundWaveView, false, 200, 0);
                    m_background.setHeightChangeCompleteListener(new RoundedRectBackground.HeightChangeCompleteListener() {
                        @Override
                        public void complete() {
                            if (isDestroyed()) {
                                return;
                            }
                            m_scroll.scrollTo(0, 0);
                            selectNoneMix();
                            m_finish.setText(R.string.completion_complete);
                            if (m_theme2.getVisibility() == View.GONE) {
                                m_theme2.setVisibility(View.VISIBLE);
                            }
                            if (m_text2.getVisibility() == View.GONE) {
                                m_text2.setVisibility(View.VISIBLE);
                            }
                            if (m_scroll.getVisibility() == View.GONE) {
                                m_scroll.setVisibility(View.VISIBLE);
                            }
                            if (m_bottomLayout.getVisibility() == View.GONE) {
                                m_bottomLayout.setVisibility(View.VISIBLE);
                            }
                            if (m_playAudioButton.getVisibility() == View.GONE) {
                                m_playAudioButton.setVisibility(View.VISIBLE);
                            }
                            alphaAnime(m_theme2, true, 200, 0);
                            alphaAnime(m_text2, true, 200, 0);
                            appearAnime(m_scroll, true, ShareData.m_screenWidth / 4, 0, 650, 0);
                            alphaAnime(m_playAudioButton, true, 200, 0);
                            alphaAnime(m_bottomLayout, true, 200, 0);
                        }
                    });
                    // 修改背景高度
                    m_background.setBackgroundHeight(ShareData.PxToDpi_xxhdpi(1285), 200, 0);
                    if (m_UIHander != null) {
                        m_UIHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The wave view is reset only after its 200 ms fade-out has ended,
                                // so the fading waves stay drawn until then.
                                m_soundWaveView.resetUI();
                                m_animeRun = false;
                            }
                        }, 500);
                    }
                    m_mode = mode;
                } else if (mode == MODE_NOT_RECORD) {
                    // Recording back to idle, after a cancel, a too-short take or a microphone
                    // error. The home texts fade back in over 400 ms after a 200 ms delay; the
                    // microphone is left alone because it stayed visible.
                    m_animeRun = true;
                    // 返回按钮
                    translateAnime(m_back, false, -ShareData.PxToDpi_xxhdpi(183), 0, 200, 200);
                    // 上滑取消文字
                    alphaAnime(m_slideUpText, false, 200, 0);
                    // 计时器
                    alphaAnime(m_timerText, false, 200, 0);
                    // 声波
                    alphaAnime(m_soundWaveView, false, 200, 0);
                    if (m_theme1.getVisibility() == View.GONE) {
                        m_theme1.setVisibility(View.VISIBLE);
                    }
                    if (m_text1.getVisibility() == View.GONE) {
                        m_text1.setVisibility(View.VISIBLE);
                    }
                    if (m_longClickText.getVisibility() == View.GONE) {
                        m_longClickText.setVisibility(View.VISIBLE);
                    }
                    alphaAnime(m_theme1, true, 400, 200);
                    alphaAnime(m_text1, true, 400, 200);
                    alphaAnime(m_longClickText, true, 400, 200);
                    // Cleared so the recording-layout listener registered earlier does not run
                    // when this height change completes.
                    m_background.setHeightChangeCompleteListener(null);
                    // 修改背景高度
                    m_background.setBackgroundHeight(ShareData.PxToDpi_xxhdpi(1000), 200, 200);
                    if (m_UIHander != null) {
                        m_UIHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                m_soundWaveView.resetUI();
                                m_animeRun = false;
                            }
                        }, 500);
                    }
                    m_mode = mode;
                }
                break;
            case MODE_MIX_AUDIO:
                if (mode == MODE_NOT_RECORD) {
                    // Mixing step back to idle after re-record: the mixing views fade out over 600
                    // ms while the home views fade in at the same time. The back arrow and panel
                    // wait 500 ms and move over 300 ms, ending at 800 ms, and input unlocks at 900
                    // ms.
                    m_animeRun = true;
                    // 返回按钮
                    translateAnime(m_back, false, -ShareData.PxToDpi_xxhdpi(285), 0, 300, 500);
                    // 制作标题
                    alphaAnime(m_theme2, false, 600, 0);
                    // 制作文字介绍
                    alphaAnime(m_text2, false, 600, 0);
                    // 环境音列表、底部布局、播放按钮
                    alphaAnime(m_scroll, false, 600, 0);
                    alphaAnime(m_bottomLayout, false, 600, 0);
                    alphaAnime(m_playAudioButton, false, 600, 0);
                    if (m_theme1.getVisibility() == View.GONE) {
                        m_theme1.setVisibility(View.VISIBLE);
                    }
                    if (m_text1.getVisibility() == View.GONE) {
                        m_text1.setVisibility(View.VISIBLE);
                    }
                    if (m_longClickText.getVisibility() == View.GONE) {
                        m_longClickText.setVisibility(View.VISIBLE);
                    }
                    if(m_audioRecord.getVisibility() == View.GONE){
                        m_audioRecord.setVisibility(View.VISIBLE);
                    }
                    alphaAnime(m_theme1, true, 600, 0);
                    alphaAnime(m_text1, true, 600, 0);
                    alphaAnime(m_audioRecord, true, 600, 0);
                    alphaAnime(m_longClickText, true, 600, 0);
                    m_background.setHeightChangeCompleteListener(null);
                    // 修改背景高度
                    m_background.setBackgroundHeight(ShareData.PxToDpi_xxhdpi(1000), 300, 500);
                    if (m_UIHander != null) {
                        m_UIHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                m_animeRun = false;
                            }
                        }, 900);
                    }
                    m_mode = mode;
                } else if (mode == MODE_RECORDING) {
                    // Mixing step to recording: the back arrow drops from -285 to -183 and the
                    // microphone returns with the recording views once the panel reaches the
                    // recording height.
                    m_animeRun = true;
                    // 返回按钮
                    translateAnime(m_back, false, -ShareData.PxToDpi_xxhdpi(285), -ShareData.PxToDpi_xxhdpi(183), 200, 0);
                    // 制作标题
                    alphaAnime(m_theme2, false, 200, 0);
                    // 制作文字介绍
                    alphaAnime(m_text2, false, 200, 0);
                    // 环境音列表、底部布局、播放按钮
                    alphaAnime(m_scroll, false, 200, 0);
                    alphaAnime(m_bottomLayout, false, 200, 0);
                    alphaAnime(m_playAudioButton, false, 200, 0);
                    m_background.setHeightChangeCompleteListener(new RoundedRectBackground.HeightChangeCompleteListener() {
                        @Override
                        public void complete() {
                            if (isDestroyed()) {
                                return;
                            }
                            if (m_slideUpText.getVisibility() == View.GONE) {
                                m_slideUpText.setVisibility(View.VISIBLE);
                            }
                            if (m_timerText.getVisibility() == View.GONE) {
                                m_timerText.setVisibility(View.VISIBLE);
                            }
                            if (m_audioRecord.getVisibility() == View.GONE) {
                                m_audioRecord.setVisibility(View.VISIBLE);
                            }
                            if (m_soundWaveView.getVisibility() == View.GONE) {
                                m_soundWaveView.setVisibility(View.VISIBLE);
                            }
                            m_slideUpText.setText(R.string.audio_record_activity_slide_up);
                            m_slideUpText.setTextColor(0xFF222222);
                            m_timerText.setText("00s/15s");
                            alphaAnime(m_slideUpText, true, 200, 0);
                            alphaAnime(m_timerText, true, 200, 0);
                            alphaAnime(m_audioRecord, true, 200, 0);
                            alphaAnime(m_soundWaveView, true, 200, 0);
                        }
                    });
                    // 修改背景高度
                    m_background.setBackgroundHeight(ShareData.PxToDpi_xxhdpi(1183), 200, 0);
                    if (m_UIHander != null) {
                        m_UIHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                m_animeRun = false;
                            }
                        }, 500);
                    }
                    m_mode = mode;
                }
                break;
        }
    }

    private static final String AAC_SUFFIX = ".aac";                                                // AAC文件后缀名
    private static final String M4A_SUFFIX = ".m4a";                                                // M4A文件后缀名
    private Handler m_UIHander;                                                                     // UI线程Handler
    /**
     * False until the permission callback in onCreate reports success; checked at the start of
     * every touch.
     */
    private boolean m_givePermission;                                                               // 是否给予了录制权限

    /**
     * 开始播放录音文件
     */
    private void playAudioRecord() {
        // Plays the mix if it exists, otherwise the original. One player is created lazily and
        // reused; each call stops and resets it, so it can be called mid-playback, and start() is
        // issued from the prepared listener. A missing file only shows a toast.
        if (m_mediaPlayer == null) {
            m_mediaPlayer = new MediaPlayer();
            m_mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (m_mediaPlayer == null) {
                        return;
                    }
                    m_mediaPlayer.start();
                }
            });
            m_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the player is stopped and reset to idle so the next call can
                    // set a new data source.
                    if (m_mediaPlayer == null) {
                        return;
                    }
                    m_playAudio = false;
                    m_mediaPlayer.stop();
                    m_mediaPlayer.reset();
                }
            });
        }

        if (m_mediaPlayer.isPlaying()) {
            m_mediaPlayer.stop();
        }
        m_mediaPlayer.reset();
        try {
            String audioFile;
            if (isFileExists(m_mixAudioFile)) { // 混音文件
                audioFile = m_mixAudioFile;
            } else {                            // 原始文件
                audioFile = m_orgAudioFile;
            }
            if (isFileExists(audioFile)) {
                m_mediaPlayer.setDataSource(audioFile);
                m_mediaPlayer.prepare();
            } else {
                Toast.makeText(this, "录音文件不存在", Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Busy flag for both a mix and an upload, since uploadUIChange sets it too; every input
     * handler and ambient option tap checks it.
     */
    private boolean m_mixing;                                                                       // 是否正在混音
    /**
     * Built on a worker thread in getAmbientSoundListSuccess and then trimmed on the UI thread,
     * where entries whose id does not parse to a non-negative number are removed.
     */
    private ArrayList<AmbientSoundListItem> m_ambientSoundLists;                                    // 环境音列表

    /**
     * Completion callback for a mix and also for an ambient sound download; the argument reports
     * success.
     */
    public interface MixingCallback {
        void complete(boolean result);
    }

    /**
     * Mixes the take with the ambient sound whose numeric id matches. If the original is missing,
     * the callback gets false at once on the calling thread. Otherwise the work runs on a new
     * thread in three steps, each only if the previous reported success and left its file: clip
     * the ambient sound, adjust its volume, mix it with the take. Cleanup and the callback are
     * posted to the UI thread.
     */
    public void mixAudio(final int id, final MixingCallback callback) {
        if (!isFileExists(m_orgAudioFile)) {
            Toast.makeText(this, getResources().getString(R.string.audio_record_activity_audio_not_exist), Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.complete(false);
            }
            return;
        }

        // Set before the thread starts so taps are blocked from this point; it is cleared in the
        // UI-thread runnable once a matching item has been processed.
        m_mixing = true;
        Thread mixThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (m_ambientSoundLists == null || m_ambientSoundLists.size() <= 0) {
                    return;
                }
                for (AmbientSoundListItem item : m_ambientSoundLists) {
                    // Only the first item with this id is used; its file is clipped from 0 to the
                    // length the recorder reports through getRecordTime.
                    if (transformIntegerId(item.ambient_sound.ambient_sound_id) == id) {
                        // 裁剪
                        boolean result = AVUtils.avClip(item.sound_path, 0L, m_audioRecordTools.getRecordTime(), m_clipAmbientSoundFile);

                        // 音量调整
                        if (result && isFileExists(m_clipAmbientSoundFile)) {
                            result = AVUtils.avAudioVolume(m_clipAmbientSoundFile, 1, true, 1000, true, 1000, m_effectAmbientSoundFile);
                        }

                        // 混音
                        if (result && isFileExists(m_effectAmbientSoundFile)) {
                            result = AVUtils.avAudioMix(m_orgAudioFile, m_effectAmbientSoundFile, 1, 0.8F, false, false, 0, false, 0, m_mixAudioFile);
                        }

                        // Copied into a final local so the UI-thread runnable can read it.
                        final boolean mixDLAmbientSound = result;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                m_mixing = false;
                                deleteAudioFile(m_clipAmbientSoundFile);
                                deleteAudioFile(m_effectAmbientSoundFile);
                                // Success needs both the mix step's result and the mix file on
                                // disk; the clip and volume files are deleted just before, either
                                // way.
                                if (mixDLAmbientSound && isFileExists(m_mixAudioFile)) {
                                    m_playAudio = false;
                                    if (callback != null) {
                                        callback.complete(true);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.complete(false);
                                    }
                                }
                            }
                        });
                        break;
                    }
                }
            }
        });
        mixThread.start();
    }

    /**
     * Null and empty paths count as missing, so unset fields can be passed straight in.
     */
    private boolean isFileExists(String file) {
        return file != null && file.length() > 0 && new File(file).exists();
    }

    /**
     * Nothing happens while recording, mixing, uploading or animating; otherwise it follows the
     * back arrow's rule. super is never called, so every exit goes through finishActivity.
     */
    @Override
    public void onBackPressed() {
        if (m_recording || m_mixing || m_animeRun) {
            return;
        }
        if (m_mode == MODE_MIX_AUDIO) {
            DialogUtils.showQuitRecordTipsDialog(AudioRecordActivity.this, m_mainFrame, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialityShenCeStat.onClickByRes(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音编辑首页_退出简介);
                    finishActivity();
                }
            });
        } else {
            SocialityShenCeStat.onClickByRes(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音编辑首页_退出简介);
            finishActivity();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (m_mode == MODE_RECORDING) { // 中断当前录音功能
            if (m_recording && m_audioRecordTools != null) {
                m_recording = false;
                m_audioRecordTools.stopRecord();
            }
        }
        if (m_playAudioButton != null) {
            m_playAudioButton.stop();
        }

        if (m_progressDialog != null && m_progressDialog.isShowing() && !isDestroyed()) {
            m_progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reshows a dialog that onPause dismissed; a null field means none is pending.
        if (m_progressDialog != null && !m_progressDialog.isShowing() && !isDestroyed()) {
            m_progressDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        m_mainFrame.removeAllViews();

        if (m_audioRecord != null) {
            m_audioRecord.setOnTouchListener(null);
        }

        if (m_audioRecordTools != null) {
            m_audioRecordTools.clean();
            m_audioRecordTools = null;
        }

        if (m_mediaPlayer != null) {
            if (m_mediaPlayer.isPlaying()) {
                m_mediaPlayer.stop();
            }
            m_mediaPlayer.release();
            m_mediaPlayer = null;
        }

        DataTransferHelper.getInstance().clearData();

        deleteAudioFile(m_orgAudioFile);
        deleteAudioFile(m_mixAudioFile);
        deleteAudioFile(m_clipAmbientSoundFile);
        deleteAudioFile(m_effectAmbientSoundFile);

        if (m_presenter != null) {
            m_presenter.detachView();
            m_presenter = null;
        }
        if (m_ambientSoundLists != null) {
            m_ambientSoundLists.clear();
            m_ambientSoundLists = null;
        }
        if (m_progressDialog != null) {
            if (m_progressDialog.isShowing()) {
                m_progressDialog.dismiss();
            }
            m_progressDialog = null;
        }
        if (m_soundWaveView != null) {
            m_soundWaveView.recycle();
            m_soundWaveView = null;
        }
        if (m_playAudioButton != null) {
            m_playAudioButton.recycle();
            m_playAudioButton = null;
        }
        if (m_uploading != null) {
            m_uploading.clearAnimation();
        }
        // Every post checks this field first, so nulling it stops later code from posting new
        // runnables.
        m_UIHander = null;

        System.gc();
    }

    /**
     * Static helper that ignores null or empty paths and missing files; the result of delete is
     * not checked.
     */
    public static void deleteAudioFile(String path) {
        if (path == null || path.length() <= 0) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Part of the view contract; this screen takes no action on voice deletion results.
     */
    @Override
    public void deleteUserVoiceFail(int errcode, String errmsg) {

    }

    @Override
    public void deleteUserVoiceSuccess() {

    }

    @Override
    public void updataUserVoiceSuccess(String url, int result_id) {
        String user_voice = saveUserVoice(isFileExists(m_mixAudioFile) ? m_mixAudioFile : m_orgAudioFile, url);
        if (user_voice != null) {
            Intent intent = new Intent();
            intent.putExtra("VOICE_PATH", user_voice);
            intent.putExtra("VOICE_ID", result_id);
            setResult(RESULT_OK, intent);
            finishActivity();
        } else {
            uploadUIChange(true);
            ToastUtils.showToast(getApplicationContext(), "提交语音失败", 0);
        }
    }

    @Override
    public void updataUserVoiceFail(int errcode, String errmsg) {
        ToastUtils.showToast(getApplicationContext(), "提交语音失败", 0);
        uploadUIChange(true);
    }

    @Override
    public void getAmbientSoundListSuccess(final ArrayList<AmbientSoundList> lists) {
        if (lists != null && lists.size() > 0) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (m_ambientSoundLists == null) {
                        m_ambientSoundLists = new ArrayList<>();
                    }
                    m_ambientSoundLists.clear();
                    for (AmbientSoundList list : lists) {
                        if (list.ambient_sound_id == null || list.ambient_sound_url == null) {
                            continue;
                        }
                        AmbientSoundListItem item = new AmbientSoundListItem();
                        item.ambient_sound = list;

                        // The cache key is AudioPresenter.md5 of the id followed by the url, the
                        // same formula the download uses for its save path, so a file downloaded
                        // earlier is found here.
                        String md5 = AudioPresenter.md5(list.ambient_sound_id + list.ambient_sound_url);
                        File file = new File(m_ambientSoundPath + "/" + md5 + M4A_SUFFIX);
                        if (file.exists()) {
                            item.sound_path = m_ambientSoundPath + "/" + md5 + M4A_SUFFIX;
                        }
                        m_ambientSoundLists.add(item);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addDownloadAmbientSounds();
                        }
                    });
                }
            });
            thread.start();
        } else {
            Toast.makeText(this, "获取环境音列表为空", Toast.LENGTH_LONG).show();
            addDownloadAmbientSounds();
        }
    }

    @Override
    public void getAmbientSoundListFail(int i, String s) {
        addDownloadAmbientSounds();
    }

    @Override
    public void aliyunUploadSuccess(String url) {
        ToastUtils.showToast(this, "上传成功", 0);
        if (!TextUtils.isEmpty(url)) {
            m_presenter.updataUserVoice(url);
        } else {
            ToastUtils.showToast(getApplicationContext(), "上传失败", 0);
            uploadUIChange(true);
        }
    }

    @Override
    public void aliyunUploadSFail() {
        ToastUtils.showToast(getApplicationContext(), "上传失败", 0);
        uploadUIChange(true);
    }

    /**
     * One ambient sound option: the server entry, its local cache path (null until downloaded),
     * the icon and name views made in addDownloadAmbientSounds, and a flag that blocks taps while
     * its download runs.
     */
    public class AmbientSoundListItem {
        public AmbientSoundList ambient_sound;
        public String sound_path;
        public AmbientSoundView view;
        public TextView text;
        public boolean downloading;

        /**
         * Drops every reference the item holds.
         */
        public void clean() {
            ambient_sound = null;
            sound_path = null;
            view = null;
            text = null;
            System.gc();
        }
    }

    /**
     * Shown by showProgressDialog; onPause hides it and onResume shows it again while the field is
     * set, and dismissProgressDialog clears the field so it stays hidden.
     */
    private ProgressDialog m_progressDialog;

    private void showProgressDialog(String str) {
        // The first call creates it with the given message, or "Loading..." for null; later calls
        // ignore str, dismiss the dialog if it is showing and show it again.
        if (m_progressDialog == null) {
            m_progressDialog = ProgressDialog.show(this, "", str == null ? "Loading..." : str);
            m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        } else {
            if (m_progressDialog.isShowing()) {
                m_progressDialog.dismiss();
            }
        }
        m_progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (m_progressDialog != null) {
            if (m_progressDialog.isShowing()) {
                m_progressDialog.dismiss();
            }
            m_progressDialog = null;
        }
    }

    /**
     * Builds the ambient option row: the no-mix option first, already selected, then one column
     * per valid list entry with its icon, name and tap handler. The status bitmaps are decoded
     * once per call and shared by every icon view.
     */
    private void addDownloadAmbientSounds() {
        // 添加环境音选项列表
        Bitmap defaultBitmap = MakeBmpV2.DecodeImage(this, R.drawable.audio_record_mix_icon_default, 0, -1, -1, -1, Bitmap.Config.ARGB_8888);
        Bitmap downloadBitmap = MakeBmpV2.DecodeImage(this, R.drawable.audio_record_mix_download, 0, -1, -1, -1, Bitmap.Config.ARGB_8888);
        Bitmap loadingBitmap = MakeBmpV2.DecodeImage(this, R.drawable.audio_record_mix_loading, 0, -1, -1, -1, Bitmap.Config.ARGB_8888);
        Bitmap failBitmap = MakeBmpV2.DecodeImage(this, R.drawable.audio_record_mix_fail, 0, -1, -1, -1, Bitmap.Config.ARGB_8888);
        Bitmap downloadAgainBitmap = MakeBmpV2.DecodeImage(this, R.drawable.audio_record_mix_download_again, 0, -1, -1, -1, Bitmap.Config.ARGB_8888);

        m_noneMix = new LinearLayout(this);
        m_noneMix.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.leftMargin = ShareData.PxToDpi_xxhdpi(42);
        m_ambientSoundsLayout.addView(m_noneMix, params);
        m_noneMix.setOnClickListener(mOnClickListener);
        // 选项图标
        m_noneMixView = new AmbientSoundView(this);
        m_noneMixView.init(downloadBitmap, loadingBitmap, failBitmap, downloadAgainBitmap);
        m_noneMixView.setIcon(MakeBmpV2.DecodeImage(this, R.drawable.audio_record_mix_icon_none, 0, -1, -1, -1, Bitmap.Config.ARGB_8888));
        m_noneMixView.setStatus(1002); // 选中
        params = new LinearLayout.LayoutParams(ShareData.PxToDpi_xxhdpi(222), ShareData.PxToDpi_xxhdpi(222));
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        m_noneMix.addView(m_noneMixView, params);
        // 选项名称
        m_noneMixText = new TextView(this);
        m_noneMixText.setText(getResources().getString(R.string.audio_record_activity_mix_none));
        m_noneMixText.setTextColor(0xFF7C9BFF);
        m_noneMixText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        m_noneMixText.getPaint().setFakeBoldText(true);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = ShareData.PxToDpi_xxhdpi(30);
        m_noneMix.addView(m_noneMixText, params);

        // Walks by index because entries are removed in place: with ids "3", "x", "5", the "x" at
        // index 1 maps to -1 and is removed, and i-- makes the next pass look at index 1 again,
        // which now holds "5".
        if (m_ambientSoundLists != null && m_ambientSoundLists.size() > 0) {
            for (int i = 0; i < m_ambientSoundLists.size(); i++) {
                final int id = transformIntegerId(m_ambientSoundLists.get(i).ambient_sound.ambient_sound_id);
                if (id < 0) {
                    m_ambientSoundLists.remove(i);
                    i--;
                    continue;
                }

                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP | Gravity.START;
                params.leftMargin = ShareData.PxToDpi_xxhdpi(27);
                // Only the last column gets a right margin, matching the no-mix option's 42 left
                // margin at the other end.
                if (i == (m_ambientSoundLists.size() - 1)) {
                    params.rightMargin = ShareData.PxToDpi_xxhdpi(42);
                }
                m_ambientSoundsLayout.addView(layout, params);
                // 选项图标
                AmbientSoundView iconView = new AmbientSoundView(this);
                iconView.init(downloadBitmap, loadingBitmap, failBitmap, downloadAgainBitmap);
                iconView.setIcon(defaultBitmap);
                // A cached file found while the list loaded shows as downloaded (1000); otherwise
                // the icon shows not downloaded (1001).
                if (m_ambientSoundLists.get(i).sound_path != null) {
                    iconView.setStatus(1000); // 已下载
                } else {
                    iconView.setStatus(1001); // 未下载
                }
                params = new LinearLayout.LayoutParams(ShareData.PxToDpi_xxhdpi(222), ShareData.PxToDpi_xxhdpi(222));
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layout.addView(iconView, params);
                // 网络获取图片
                AudioPresenter.downloadImage(this, m_ambientSoundLists.get(i).ambient_sound.cover_img, id, new AudioPresenter.GlideDownloadBitmapCallback() {
                    @Override
                    public void downloadSuccess(int identify, Bitmap bmp) {
                        if (bmp == null || bmp.isRecycled()) {
                            return;
                        }
                        AmbientSoundListItem item = findAmbientSoundListItemById(identify);
                        if (item != null) {
                            item.view.setIcon(bmp);
                        }
                    }

                    @Override
                    public void downloadFail() {

                    }
                });
                m_ambientSoundLists.get(i).view = iconView;
                // 选项名称
                TextView text = new TextView(this);
                text.setText(m_ambientSoundLists.get(i).ambient_sound.name);
                text.setTextColor(0xFF808080);
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                params.topMargin = ShareData.PxToDpi_xxhdpi(30);
                layout.addView(text, params);
                m_ambientSoundLists.get(i).text = text;

                // Captured for the tap handler so it does not depend on the list index.
                final AmbientSoundListItem item = m_ambientSoundLists.get(i);
                layout.setOnClickListener(new View.OnClickListener() {
                    // Tap handler: ignored while mixing, uploading, animating or while this item's
                    // download runs. A downloaded item is mixed and an item not yet downloaded is
                    // downloaded; tapping the option that is already selected does nothing.
                    @Override
                    public void onClick(View v) {
                        if (isDestroyed()) {
                            return;
                        }

                        if (m_mixing || m_animeRun) {
                            return;
                        }
                        if (item == null || item.downloading) {
                            return;
                        }
                        if (item.sound_path != null) {          // 混音
                            if (item.view.getStatus() == 1002) {
                                return;
                            }
                            SocialityShenCeStat.onClickByRes(AudioRecordActivity.this, R.string.社交模块_个人中心_声音简介_声音处理页_选择环境音);
                            if (m_playAudioButton != null) {
                                m_playAudioButton.stop();
                                // Only the play button is truly disabled; re-record and finish are
                                // just dimmed, their clicks being blocked by m_mixing in
                                // mOnClickListener.
                                m_playAudioButton.setEnabled(false);
                                m_playAudioButton.setAlpha(0.5f);
                            }
                            m_rerecord.setAlpha(0.5f);
                            m_finish.setAlpha(0.5f);
                            resetAmbientSoundIconStatus();
                            item.view.setStatus(1005); // 混音中
                            item.text.setTextColor(0xFF7C9BFF);
                            item.text.getPaint().setFakeBoldText(true);
                            mixAudio(id, new MixingCallback() {
                                @Override
                                public void complete(boolean result) {
                                    m_playAudioButton.setEnabled(true);
                                    m_playAudioButton.setAlpha(1);
                                    m_rerecord.setAlpha(1);
                                    m_finish.setAlpha(1);
                                    if (result) {
                                        item.view.setStatus(1002); // 选中
                                        if (m_playAudioButton != null) {
                                            m_playAudioButton.setAudioPath(m_mixAudioFile);
                                            m_playAudioButton.play();
                                        }
                                    } else {
                                        item.view.setStatus(1006); // 混音失败
                                        dropMix();
                                    }
                                }
                            });
                        } else {                                // 下载
                            // Marks the item busy and shows downloading (1003). The save path uses
                            // the same md5 name as the cache lookup, so a finished download is
                            // found again the next time the list loads.
                            item.downloading = true;
                            item.view.setStatus(1003); // 下载中
                            final String md5 = AudioPresenter.md5(item.ambient_sound.ambient_sound_id + item.ambient_sound.ambient_sound_url);
                            final String save_path = m_ambientSoundPath + "/" + md5 + M4A_SUFFIX;
                            AudioPresenter.downloadFile(item.ambient_sound.ambient_sound_url, save_path, new MixingCallback() {
                                @Override
                                public void complete(boolean result) {
                                    // Success stores the path and shows downloaded (1000) so the
                                    // next tap mixes; failure shows failed (1004) and leaves
                                    // sound_path null, so a later tap downloads again.
                                    item.downloading = false;
                                    if (result) {
                                        item.sound_path = save_path;
                                        item.view.setStatus(1000); // 已下载
                                    } else {
                                        item.view.setStatus(1004); // 下载失败
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Linear search by numeric id that returns the first match, or null when the list is null,
     * empty or has no such id.
     */
    private AmbientSoundListItem findAmbientSoundListItemById(int id) {
        if (m_ambientSoundLists == null || m_ambientSoundLists.size() <= 0) {
            return null;
        }

        for (AmbientSoundListItem item : m_ambientSoundLists) {
            if (transformIntegerId(item.ambient_sound.ambient_sound_id) == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Puts the no-mix option, and the first option in the selected (1002) or mix-failed (1006)
     * state, back to normal. It stops at that first match; each selection path calls this reset
     * before marking a new option. An option that is downloading or mixing keeps its status.
     */
    private void resetAmbientSoundIconStatus() {
        m_noneMixView.setStatus(1000);
        m_noneMixText.setTextColor(0xFF808080);
        m_noneMixText.getPaint().setFakeBoldText(false);
        if (m_ambientSoundLists != null && m_ambientSoundLists.size() > 0) {
            for (AmbientSoundListItem item : m_ambientSoundLists) {
                // 选中或混音失败的选项恢复为普通状态
                if (item.view.getStatus() == 1002 || item.view.getStatus() == 1006) {
                    item.view.setStatus(1000);
                    item.text.setTextColor(0xFF808080);
                    item.text.getPaint().setFakeBoldText(false);
                    break;
                }
            }
        }
    }

    /**
     * Locks (false) or unlocks (true) the screen around an upload. Locking sets m_mixing, which
     * every input handler checks, starts the spinner and dims the mixing views; unlocking reverses
     * that and sets the finish label to re-upload. The finish label itself stays at full opacity
     * in both states.
     */
    private void uploadUIChange(boolean finish) {
        if (finish) {
            m_mixing = false;
            m_uploading.clearAnimation();
            m_uploading.setVisibility(View.GONE);
            m_finish.setText(R.string.audio_record_activity_reupload);
            m_theme2.setAlpha(1f);
            m_text2.setAlpha(1f);
            m_scroll.setAlpha(1f);
            m_playAudioButton.setAlpha(1f);
            m_rerecord.setAlpha(1f);

            m_scroll.setEnabled(true);
            m_playAudioButton.setEnabled(true);
            m_bottomLayout.setEnabled(true);
        } else {
            m_mixing = true;
            m_uploading.setVisibility(View.VISIBLE);
            // Spins the icon around its own centre once per second with no end, until
            // clearAnimation is called on unlock or in onDestroy.
            RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            m_uploading.startAnimation(animation);
            m_finish.setText(R.string.audio_record_activity_uploading);
            m_theme2.setAlpha(0.5f);
            m_text2.setAlpha(0.5f);
            m_scroll.setAlpha(0.5f);
            m_playAudioButton.setAlpha(0.5f);
            m_rerecord.setAlpha(0.5f);
            m_scroll.setEnabled(false);
            m_playAudioButton.setEnabled(false);
            m_bottomLayout.setEnabled(false);
        }
    }

    /**
     * Parses an ambient sound id, returning -1 for null, empty or non-numeric text: "12" gives 12
     * and "abc" gives -1. Callers treat any negative result as invalid.
     */
    private int transformIntegerId(String strId) {
        int id = -1;
        if (strId == null || strId.length() <= 0) {
            return id;
        }
        try {
            id = Integer.parseInt(strId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 将录音文件保存到指定位置
     *
     * @param source 录音文件
     * @param url    语音地址，用于生成文件名
     */
    private String saveUserVoice(String source, String url) {
        // Null or empty arguments and a missing source give null. The copy goes into the
        // PATH_USER_RECORD folder, created if needed, under a name from Utils.createFileNameByUrl
        // plus .m4a; commons-io copyFile overwrites an existing file of that name. Any exception
        // during the copy also returns null.
        if (source == null || source.length() <= 0 || url == null || url.length() <= 0) {
            return null;
        }

        File sourceFile = new File(source);
        if (!sourceFile.exists()) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        String voice = Utils.getSdcardPath() + Constant.PATH_USER_RECORD;
        File file = new File(voice);
        if (!file.exists()) {
            file.mkdirs();
        }
        buffer.append(voice);
        buffer.append(File.separator + Utils.createFileNameByUrl(url) + M4A_SUFFIX);
        try {
            FileUtils.copyFile(sourceFile, new File(buffer.toString()));
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every exit from the screen goes through here, so each one uses the same fade transition.
     */
    private void finishActivity(){
        finish();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
}
