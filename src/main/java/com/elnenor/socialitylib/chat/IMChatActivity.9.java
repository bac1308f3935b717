package com.elnenor.socialitylib.chat;

import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.chat.audio.AudioButton;
import com.elnenor.socialitylib.chat.emotiongifts.emotionkeyboardview.NoHorizontalScrollerViewPager;
import com.elnenor.socialitylib.chat.emotiongifts.utils.GlobalOnItemClickManagerUtils;
import com.elnenor.socialitylib.chat.playgift.GiftFrameAnimation;
import com.elnenor.socialitylib.chat.playgift.MediaManager;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.matchlist.load.PullRefreshLayout;
import com.elnenor.socialitylib.mqttchat.SocialityMsgUtils;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.PayHelper;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.airbnb.lottie.LottieAnimationView;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;
import com.taltabex.mqtt.utils.Recorder;
import com.yueus.audio.SpeexPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

// Chat screen: audio recording, playback and its animations, input mode switching,
// and lifecycle handling.

public class IMChatActivity extends BaseActivity implements IMChatContract.IMChatView ,View.OnClickListener, WalletHallCallBack.OnWalletBudsCountChangeClickListener {



    public IMChatPresenter mIMChatPresenter;

    private TextView tvItemMatchType;
    private ImageView imgAudio;
    private ImageView imgKeyboard;
    private LinearLayout llChatMsg;
    private EditText editChatMsg;
    private AudioButton btnAudio;
    private ImageView imgEmoji;
    private LinearLayout llEmotion;
    private RecyclerView rvMatchMsg;
    private PullRefreshLayout prlPullSwipeRefreshLayout;

    private SpeexPlayer mSoundPlayer = new SpeexPlayer();

    private String mReceiveId;
    private String mLoginId;
    private String mRecordPath;
    private int mRecordTime;
    /**
     * Static, so one Handler is shared by every instance of this screen. The
     * removeCallbacksAndMessages(null) call in onDestroy therefore clears all pending posts on it,
     * whichever instance queued them.
     */
    private static Handler mHandler = new Handler();
    private int mMatchTime;
    private String mMatchType;
    private boolean mIsFirstLoadHistoryData = true;
    private boolean mWaitEngagement;
    private int mExpireTime;
    private long mSystemStartTime;
    private CountDownTimer mCountDownTimer;
    private SurfaceView mSurfaceView;
    private TextView tvResidual;
    private boolean mIsDestory;

    private NoHorizontalScrollerViewPager vpEmotion;

    private GlobalOnItemClickManagerUtils GlobalOnItemClickManager;
    private LottieAnimationView imgLoveBomp;
    private GiftFrameAnimation giftFrameAnimation;
    private boolean isTooShort = false;
    private boolean noPermission = false;

    /**
     * Returns the text between the last '/' and the last '.'. For example, "dir/voice/abc.spx"
     * gives "abc". If either character is absent, the input comes back unchanged.
     */
    private String getFileName(String pathandname) {

        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            return pathandname;
        }
    }


    private Recorder mRecorder;
    private boolean mTimeOut = false;
    private ChatAdapter mChatAdapter;
    /**
     * Switches to text input mode. This is the reverse of imgAudioClick.
     */
    private void imgKeyboardClick() {
        imgAudio.setVisibility(View.VISIBLE);
        imgKeyboard.setVisibility(View.GONE);
        llChatMsg.setVisibility(View.VISIBLE);
        btnAudio.setVisibility(View.GONE);
        Utils.showInput(editChatMsg);
        chatListScroolDelay(200);
    }

    /**
     * Switching to voice mode hides the soft keyboard and closes the emotion panel. Pages 1 and 2
     * are restored through imgGiftReturnClick, and page 0 only needs its emoji icon reset.
     */
    private void imgAudioClick() {
        imgAudio.setVisibility(View.GONE);
        imgKeyboard.setVisibility(View.VISIBLE);
        llChatMsg.setVisibility(View.GONE);
        btnAudio.setVisibility(View.VISIBLE);
        Utils.hideInput(IMChatActivity.this);

        if (llEmotion.getVisibility() == View.VISIBLE) {
            if (vpEmotion.getCurrentItem() == 1) {
                imgGiftReturnClick(true);
            }
            if (vpEmotion.getCurrentItem() == 2) {
                imgGiftReturnClick(false);
            }
            if (vpEmotion.getCurrentItem() == 0) {
                imgEmoji.setImageResource(R.drawable.chat_page_emoji);
            }
            llEmotion.setVisibility(View.GONE);
        }
    }

    /**
     * Forces text mode, but only when voice mode is showing. If a press is in progress,
     * mCancelRecord is set before cancelling, so a later onUp takes the cancel branch instead of
     * sending.
     */
    public void imgAudioKeyBoardVisible() {
        if (imgAudio.getVisibility() == View.GONE) {
            imgAudio.setVisibility(View.VISIBLE);
            imgKeyboard.setVisibility(View.GONE);
            llChatMsg.setVisibility(View.VISIBLE);
            btnAudio.setVisibility(View.GONE);
            if (mRecorder != null && isDown) {
                mCancelRecord = true;
                isDown = false;
                cancelRecord();
            }
        }

    }

    /**
     * isDown is true from onDown until onUp, onDelete or a forced cancel. mCancelRecord routes
     * onUp to cancel instead of send. lockOnClick ignores taps on voice bubbles while recording.
     */
    private boolean isDown = false;
    private boolean mCancelRecord;
    private boolean lockOnClick = false;
    private void initAudio() {
        mSoundPlayer.setPlayCompleteCallback(new Runnable() {
            @Override
            public void run() {
                clearOnShowAnimation();
            }
        });

        //语音点击
        mChatAdapter.setmOnAudioPlayClickListener(new ChatAdapter.OnAudioPlayClickListener() {
            @Override
            public void clickLeftAudio(View view, ImageView imgPlay, LottieAnimationView lavPlay, final MQTTChatMsgVerS mqttChatMsgVerS) {
                // Bubble taps are ignored while a recording press is active.
                if (lockOnClick)
                    return;
                // Tapping the bubble whose file is playing stops it. Any other tap stops the
                // current playback and resets the visible rows before starting the new file.
                if (mSoundPlayer.isPlaying() && mSoundPlayer.getSpxFile().equals(mqttChatMsgVerS.sound_path)) {
                    mSoundPlayer.stop();
                    stop(imgPlay,lavPlay);

                }else {
                    mSoundPlayer.stop();
                    clearOnShowAnimation();
                    // With no local file, the tap only stops whatever was playing.
                    if (TextUtils.isEmpty(mqttChatMsgVerS.sound_path))
                        return;
                    mSoundPlayer.setSpxFile(mqttChatMsgVerS.sound_path);
                    //动画
                    play(imgPlay, lavPlay);
                    int owntype = mqttChatMsgVerS.owntype;
                    mSoundPlayer.play();
                }
            }

            @Override
            public void setMqttChatMsgAudioLeft(ImageView imgPlay, LottieAnimationView lavPlay, MQTTChatMsgVerS mqttChatMsgVerS) {
                // Rows are recycled, so a bound row shows the playing state only if the player is
                // playing this message's file right now.
                if (mSoundPlayer != null && mSoundPlayer.getSpxFile() != null && mSoundPlayer.isPlaying()) {
                    if (mSoundPlayer.getSpxFile().equals(mqttChatMsgVerS.sound_path)) {
                        play(imgPlay, lavPlay);
                    } else {
                        stop(imgPlay, lavPlay);
                    }
                } else {
                    stop(imgPlay, lavPlay);
                }
            }

            @Override
            public void clickRightAudio(View view, ImageView imgPlay, LottieAnimationView lavPlay, final MQTTChatMsgVerS mqttChatMsgVerS) {
                if (lockOnClick)
                    return;
                //检查是否已经下载
                if(TextUtils.isEmpty(mqttChatMsgVerS.sound_path)) {
                    // An undownloaded message only starts its download on this tap.
                    downloadAudioMsg(mqttChatMsgVerS);
                    return;
                }

                if (mSoundPlayer.isPlaying() && mSoundPlayer.getSpxFile().equals(mqttChatMsgVerS.sound_path)) {

                    mSoundPlayer.stop();

                    stop(imgPlay, lavPlay);

                }else {
                    mSoundPlayer.stop();
                    clearOnShowAnimation();

                    if (TextUtils.isEmpty(mqttChatMsgVerS.sound_path))
                        return;
                    mSoundPlayer.setSpxFile(mqttChatMsgVerS.sound_path);
                    //动画
                    play(imgPlay, lavPlay);

                    mSoundPlayer.play();
                }

            }

            @Override
            public void setMqttChatMsgAudioRight(ImageView imgPlay, LottieAnimationView lavPlay, MQTTChatMsgVerS mqttChatMsgVerS) {
                if (mSoundPlayer != null && mSoundPlayer.getSpxFile() != null && mSoundPlayer.isPlaying()) {
                    if (mSoundPlayer.getSpxFile().equals(mqttChatMsgVerS.sound_path)) {
                        play(imgPlay, lavPlay);
                    } else {
                        stop(imgPlay, lavPlay);
                    }
                } else {
                    stop(imgPlay, lavPlay);
                }
            }
        });

        //发送语音
        btnAudio.setOnEventListener(new AudioButton.OnEventListener() {
            @Override
            public void onUp() {
                // Once mTimeOut is set, the release neither cancels nor stops the recorder. The
                // flags are always reset afterwards for the next press.
                if (mCancelRecord) {
                    if (!mTimeOut) {
                        cancelRecord();
                    }
                } else {
                    if (!mTimeOut) {
                        stopRecord();
                    }
                }
                isDown = false;
                mCancelRecord = false;
                lockOnClick = false;
            }

            @Override
            public void onDown() {
                // Per-press flags are reset before recordSound, so callbacks from the new recorder
                // read this press's state.
                SocialityShenCeStat.onClickByRes(IMChatActivity.this,R.string.社交模块_聊天_聊天窗口页_聊天页_输入语音);
                isTooShort = false;
                noPermission = false;
                mTimeOut = false;
                mCancelRecord = false;
                isDown = true;
                recordSound();
                lockOnClick = true;
                // Playback is stopped and row animations reset as recording starts.
                mSoundPlayer.stop();
                clearOnShowAnimation();
            }

            @Override
            public void onDelete() {
                mCancelRecord = true;
                isDown = false;
                if (!mTimeOut)
                    cancelRecord();
                lockOnClick = false;
            }
        });
    }

    /**
     * Only rows currently attached to the list are visited. Recycled rows are reset in the
     * setMqttChatMsgAudio callbacks. Nothing is reset while the player is still playing, so
     * callers stop it first. Rows missing any of the four audio views are skipped.
     */
    private void clearOnShowAnimation() {
        String currentPlaySpxFile = null;
        if (mSoundPlayer.isPlaying()){
            currentPlaySpxFile = mSoundPlayer.getSpxFile();
        }
        int childCount = rvMatchMsg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = rvMatchMsg.getChildAt(i);
            ImageView imgRightPlay = (ImageView) childAt.findViewById(R.id.img_rightAudioPlay);
            LottieAnimationView lavRightPlay = (LottieAnimationView) childAt.findViewById(R.id.lav_rightPlayAudio);

            ImageView imgLeftPlay = (ImageView) childAt.findViewById(R.id.img_leftAudioPlay);
            LottieAnimationView lavLeftPlay = (LottieAnimationView) childAt.findViewById(R.id.lav_leftPlayAudio);
            if (currentPlaySpxFile == null && imgRightPlay != null && lavRightPlay != null && imgLeftPlay != null && lavLeftPlay != null) {
                stop(imgRightPlay, lavRightPlay);
                stop(imgLeftPlay, lavLeftPlay);
            }
        }
    }

    /**
     * Resetting any row also stops the player if it is playing, whichever file it is on.
     */
    public void stop(ImageView imgPlay, LottieAnimationView lavPlay) {
        //恢复播放图标
        imgPlay.setImageResource(R.drawable.chat_audio_play);
        //取消动画
        lavPlay.cancelAnimation();
        //设置停在第一帧
        lavPlay.setFrame(0);
        if (mSoundPlayer.isPlaying())
            mSoundPlayer.stop();
    }

    public void play(ImageView imgPlay, LottieAnimationView lavPlay) {
        lavPlay.playAnimation();
        imgPlay.setImageResource(R.drawable.chat_audio_stop_play);
    }

    /**
     * A new Recorder is made for each press. record runs on its own thread so the touch handler
     * returns at once.
     */
    private void recordSound() {
        mRecorder = new Recorder();
        mRecorder.setOnRecordListener(mRecordListener);
        mRecordPath = getSoundFileName();

        mRecorder.setFailCallBack(new Recorder.FailCallBack() {
            @Override
            public void onNoPermission() {
                // The failure may arrive off the main thread, so UI work is posted. No toast is
                // shown if the press already ended as too short or cancelled, or if the screen is
                // destroyed.
                IMChatActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isTooShort || mCancelRecord) {
                            return;
                        }
                        if (mIsDestory) {
                            return;
                        }
                        noPermission = true;
                        ToastUtils.showToast(IMChatActivity.this, "请先前往设置，开启语音权限", 0, 0);
                        btnAudio.recordingEnd();
                    }
                });
            }
        });
        mRecordTime = mRecorder.getDuration();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mRecorder.record(mRecordPath);
            }
        }).start();
    }

    /**
     * The name is a timestamp to the second plus a random number from 0 to 99999, saved as .spx
     * under Constant.PATH_CHAT_VOICE. Two presses in the same second differ only by the random
     * part.
     */
    private String getSoundFileName() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String basePath = Constant.PATH_CHAT_VOICE;

        File baseFile = new File(basePath);
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }

        String name = sdf.format(new Date()) + "_" + (int) (Math.random() * 100000);

        name = name.replaceAll(" ", "_");
        name = name.replaceAll(":", "_");

        File file = new File(name);
        name = file.getName();

        return basePath + "/" + name + ".spx";
    }

    private void cancelRecord() {
        mRecorder.cancel();
    }

    /**
     * A recording of duration 1 or more is sent. A shorter one is cancelled and marked isTooShort,
     * which suppresses a late permission toast. The short-time hint shows for 800 ms unless a
     * permission failure already ended the button state.
     */
    private void stopRecord() {
        if (mRecorder != null) {
            mRecorder.stop();
        }
        if (!mRecorder.isCanceled() && mRecorder.getDuration() >= 1) {
            //发送语音
            sendAudioMsg();
            btnAudio.recordingEnd();
        } else if (mRecorder.getDuration() < 1) {
            mCancelRecord = true;
            cancelRecord();
            isTooShort = true;
            if (!noPermission) {
                btnAudio.timeShort();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnAudio.recordingEnd();
                    }
                }, 800);
            }
        }
    }

    private void sendAudioMsg() {
        SocialityShenCeStat.onClickByRes(IMChatActivity.this,R.string.社交模块_聊天_聊天窗口页_聊天页_发送语音);
        MQTTChatMsgVerS msgVerS = SocialityMsgUtils.createSoundMsg(mLoginId, mReceiveId, mRecordPath);
        msgVerS.soundLength = mRecordTime;
        sendMsg(msgVerS, false);
    }

    public void backChat(View v) {
        onBackPressed();
    }

    private String mRecoderReadId;
    private boolean mSendReadId = true;

    /**
     * mSendReadId is false only after onPause, so this block runs only when returning to the
     * screen. onPause sets mRecoderReadId to "0", so the receipt is sent only if something raises
     * it above zero in between.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!mSendReadId) {
            mSendReadId = true;
            if (Long.valueOf(mRecoderReadId) > 0) {
                mIMChatPresenter.sendReadedMsg(mRecoderReadId);
            }
        }
        if (!mIsFirstLoadHistoryData) {
            if (mWaitEngagement && mExpireTime > 0) {
                // Times are in seconds. For example, with mExpireTime 600 and 650 s elapsed,
                // remainTime is -50 and the screen closes. The timer is restarted only if one
                // already exists.
                int exTime = (int) (System.currentTimeMillis() / 1000 - mSystemStartTime);
                int remainTime = mExpireTime - exTime;
                if (remainTime <= 0) {
                    finish();
                } else {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                        countDownExpireTime(remainTime);
                    }
                }
            }
        }

        if (mSystemStartTime > 0 && tvItemMatchType != null) {
            // The elapsed time is added to mMatchTime. For example, 120 plus 30 s since start
            // passes 150 to getMatchTime.
            if (mMatchTime > 0) {
                long systemTime = System.currentTimeMillis() / 1000;
                long l = systemTime - mSystemStartTime;
                if (l > 0) {
                    mMatchType = "匹配于" + Utils.getMatchTime(l + mMatchTime) + " 来自";
                    tvItemMatchType.setText(mMatchType);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaManager.pause();

        // Leaving the screen cancels any recording in progress. When a recorder exists, the input
        // is switched back to text mode.
        if (btnAudio.getVisibility() == View.VISIBLE) {
            if (isDown) {
                mCancelRecord = true;
                isDown = false;
                if (!mTimeOut)
                    cancelRecord();
                lockOnClick = false;
            }
            if (mRecorder != null) {
                mCancelRecord = true;
                isDown = false;
                cancelRecord();
                imgAudio.setVisibility(View.VISIBLE);
                imgKeyboard.setVisibility(View.GONE);
                llChatMsg.setVisibility(View.VISIBLE);
                btnAudio.setVisibility(View.GONE);
                btnAudio.recordingEnd();
            }
        }
        mRecoderReadId = "0";
        mSendReadId = false;
        // FLAG_SECURE is cleared here and added in onResume, so the window is marked secure only
        // while in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first so posted permission callbacks skip their UI work.
        mIsDestory = true;
        mIMChatPresenter.setAllMsgsToReaded();
        mIMChatPresenter.detachView();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        giftFrameAnimation = null;
        MediaManager.release();
        if (mSoundPlayer != null && mSoundPlayer.isPlaying())
            mSoundPlayer.stop();
        EventBus.getDefault().unregister(this);
        prlPullSwipeRefreshLayout.setDestroyHandler();
        if (GlobalOnItemClickManager != null)
            GlobalOnItemClickManager.onDestrouGlobalOnItemClickManager();
        if (mSurfaceView.isShown() && giftFrameAnimation != null) {
            giftFrameAnimation.stop();
        }

        imgLoveBomp.cancelAnimation();

        // Removes pending posts such as the 800 ms recordingEnd, so they cannot touch views after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
        mChatAdapter.removeRunable();
    }

    @Override
    public void OnWalletBudsCountChangeClick() {
        PayHelper.getFlowerCount(Configure.getUserId(this), new PayHelper.OnGetDataListener() {
            @Override
            public void getFlowerCount(int flower) {
                tvResidual.setText(flower + "");
            }
        });
    }

    @Override
    public void setWaitEngagementReadSuccess(BaseModel<Object> data) {

    }
}
