package com.elnenor.socialitylib.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.bean.chatmodel.UserRelationModel;
import com.elnenor.socialitylib.chat.emotiongifts.adapter.EmotionGiftsFragmentAdapter;
import com.elnenor.socialitylib.chat.emotiongifts.emotionkeyboardview.EmotionKeyboard;
import com.elnenor.socialitylib.chat.emotiongifts.emotionkeyboardview.NoHorizontalScrollerViewPager;
import com.elnenor.socialitylib.chat.emotiongifts.fragment.EmotionFragment;
import com.elnenor.socialitylib.chat.emotiongifts.fragment.GiftsFragment;
import com.elnenor.socialitylib.chat.emotiongifts.fragment.OneKeySendFragment;
import com.elnenor.socialitylib.chat.emotiongifts.utils.GlobalOnItemClickManagerUtils;
import com.elnenor.socialitylib.matchlist.load.PullRefreshLayout;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.ui.widget.CircleImageView;
import com.elnenor.socialitylib.ui.widget.CircleProgressbar;
import com.elnenor.socialitylib.ui.widget.PopupWindowUtils;
import com.elnenor.socialitylib.ui.widget.swipemenurecyclerview.SwipeAnimationUtils;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat screen. It serves as the chat view for the presenter, handles clicks, and listens for
 * wallet balance changes. Header views sit above the messages in the list adapter, so list indices
 * and adapter positions differ by getHeadViewCount().
 */
public class IMChatActivity extends BaseActivity implements IMChatContract.IMChatView, View.OnClickListener, WalletHallCallBack.OnWalletBudsCountChangeClickListener {

    private PopupWindow mChatClickPopupWindow; //长按弹窗

    private GlobalOnItemClickManagerUtils GlobalOnItemClickManager;

    private TextView tvResidual;//剩余隐浇镣
    private View itemMatchTypeView; //匹配类型
    private View itemHotTopicView; //对话匹配成功打招呼
    private View promptDelayView; //等待回应提示、延时
    private TextView tvProlongTime;
    private TextView tvOnlineTime; //密友上次活跃时间
    private TextView tvSurplusTime; //等待回应剩余时间
    private TextView tvDescription; //等待回应底部描述
    private TextView tvWaitMatchPrompt; //等待回应底部描述
    private TextView tvProTimeDescription;//等待回应底部描述
    private LinearLayout llProlongTime;//延长按钮
    private RecyclerView rvMatchMsg; //对话成功展示消息列表
    private PullRefreshLayout prlPullSwipeRefreshLayout; //自定义下拉刷新

    private ImageView imgSexCountDown; //筛选男女的背景
    private CircleImageView imgMatchIcon; //好友头像
    private TextView tvNikeName;
    private TextView tvNikename;
    private TextView tvMatchEfficiency; //是否超级匹配成功
    private CircleProgressbar cpProgress; //进度
    private RelativeLayout rlSendMedia; //发送多媒体（拍摄，相册）
    private RelativeLayout rlSendPicture; //发送多媒体（拍摄，相册）
    private EditText editChatMsg;//发送信息编辑框
    private ImageView imgAudio;  //聊天窗语音
    private ImageView imgEmoji; //表情
    private RelativeLayout rlOneKeySend;//一键闪送
    private RelativeLayout rlGiftCommon;//送隐浇
    private ImageView imgLove; //点赞
    private LinearLayout llChatControl;//聊天控制按钮
    private LinearLayout llEmotion; //表情礼物容器
    private NoHorizontalScrollerViewPager vpEmotion; //表情礼物容器、
    private ImageView imgGiftReturn; //礼物返回上一页
    private EmotionKeyboard mEmotionKeyboard;//表情键盘

    public IMChatPresenter mIMChatPresenter;
    ArrayList<MQTTChatMsgVerS> mChatList = new ArrayList<>(); //消息列表
    private ChatAdapter mChatAdapter;

    private int mDelayTime; //0为未使用延长，非0为已使用
    private boolean mWaitEngagement; //是否处于匹配等待
    private boolean mIsDestory; //是否销毁页面
    private int mMatchTime; //匹配时间
    private String mMatchType; //匹配类型
    private String mMatchFromSite; //匹配来源
    private boolean isFirstLoadWaitData = true; //等待匹配第一次加载数据
    private String mFriendIcon; //好友头像
    private int mExpireTime; //左边的剩余时间
    private CountDownTimer mCountDownTimer;
    private boolean mLessDayTime;
    private int mReceiveSex; //好友性别，1为男

    private static Handler mHandler = new Handler();

    /**
     * Shows a copy/delete popup above the long-pressed bubble. Nothing is shown when the bubble's
     * top is within 45dp plus the status bar height of the screen top. Text messages get copy and
     * delete; other types get a single delete.
     */
    private void longClickCopyDelete(View v, final int position, final int chatHead, final boolean isTextType) {

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        int height = Utils.Dp2Px(this, 45);
        int statusBarHeight = Utils.getStatusBarHeight(this);

        if (location[1] < height + statusBarHeight) {
            return;
        }

        mChatClickPopupWindow = PopupWindowUtils.getNormalPopupWindow(this, R.layout.chat_long_click_dialog, true, android.R.style.Animation_Dialog, new PopupWindowUtils.PopupWindowCallBack() {
            @Override
            public void disposePopView(View popupButoomParent) {
                LinearLayout llCopyAndDelete = (LinearLayout) popupButoomParent.findViewById(R.id.ll_copyAndDelete);
                final TextView tvCopy = (TextView) popupButoomParent.findViewById(R.id.tv_copy);
                TextView tvDelete = (TextView) popupButoomParent.findViewById(R.id.tv_delete);
                TextView tvSingleDelete = (TextView) popupButoomParent.findViewById(R.id.tv_singleDelete);

                if (isTextType) {
                    llCopyAndDelete.setVisibility(View.VISIBLE);
                    tvSingleDelete.setVisibility(View.GONE);
                } else {
                    llCopyAndDelete.setVisibility(View.GONE);
                    tvSingleDelete.setVisibility(View.VISIBLE);
                }

                tvCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mChatClickPopupWindow.dismiss();

                        ToastUtils.showToast(IMChatActivity.this, "复制成功", Toast.LENGTH_SHORT, 1);
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                        // Copies the text of the message at the index captured when the popup was
                        // built.
                        cmb.setText(mChatList.get(position).txt_content);
                    }
                });

                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeItem(position);
                    }
                });

                tvSingleDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeItem(position);
                    }
                });
            }

            @Override
            public void onDismiss() {

            }
        });

        // Measures with UNSPECIFIED so the popup's measured size is known before it is shown; the
        // offsets below need it.
        mChatClickPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);

        int viewWidth = v.getWidth();
        int viewHeight = v.getHeight();
        int popWidth = mChatClickPopupWindow.getContentView().getMeasuredWidth();
        int popHeight = mChatClickPopupWindow.getContentView().getMeasuredHeight();

        // Centres the popup over the bubble and lifts it above it. Example: bubble 300x80, popup
        // 200x120 gives xOff 50 and yOff -200.
        int xOff = (viewWidth - popWidth) / 2;
        int yOff = -viewHeight - popHeight;

        PopupWindowUtils.showAsDropDown(this, mChatClickPopupWindow, v, 1, xOff, yOff);

    }

    /**
     * Sent messages (sendStatus 1) of the listed types are deleted on a worker thread with
     * deleteMsg(..., true). Every other message is deleted synchronously with false and removed at
     * the given index.
     */
    private void removeItem(final int position) {
        mChatClickPopupWindow.dismiss();

        MQTTChatMsgVerS mqttChatMsgVerS = mChatList.get(position);
        String type = mqttChatMsgVerS.type;

        /**
         * 删除文字
         * 图片
         * 视频
         * 语音
         * 得有效特效
         * 得有效礼物
         */
        if (mqttChatMsgVerS.sendStatus == 1 && (type.equals("text") || type.equals("image") || type.equals("video") || type.equals("sound") || type.equals("heart") || type.equals("gift"))) {

            //删除数据
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The message is captured before the call so the UI step can find it by
                    // msg_id, not by an index that may have shifted.
                    final MQTTChatMsgVerS tempMsg = mChatList.get(position);
                    final boolean mqttChatMsgVerS = mIMChatPresenter.deleteMsg(mChatList.get(position), true);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted back to the main thread; skipped once the screen is
                            // destroyed.
                            if (mIsDestory) {
                                return;
                            }
                            if (mqttChatMsgVerS) {
                                // Matches on msg_id so the right row is removed even if the list
                                // changed while deleting.
                                for (int i = 0; i < mChatList.size(); i++) {
                                    if (mChatList.get(i).msg_id == tempMsg.msg_id) {
                                        mChatList.remove(i);
                                        // Adapter positions are list indices plus the header
                                        // count.
                                        mChatAdapter.notifyItemRemoved(i + getHeadViewCount());
                                        mChatAdapter.notifyItemRangeChanged(i + getHeadViewCount(), mChatList.size() - i + getHeadViewCount());
                                        break;
                                    }
                                }
                            }
                        }
                    });
                }
            }).start();

        } else {
            //删除数据
            boolean deleted = mIMChatPresenter.deleteMsg(mChatList.get(position), false);
            if (deleted) {
                mChatList.remove(position);
                mChatAdapter.notifyItemRemoved(position + getHeadViewCount());
                mChatAdapter.notifyItemRangeChanged(position + getHeadViewCount(), mChatList.size() - position + getHeadViewCount());
            }
        }
    }

    /**
     * 滑动到最后of
     *
     * @param delay
     */
    public void chatListScroolDelay(int delay) {
        // Scrolls on the main handler after delay ms; does nothing if the screen is destroyed by
        // then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsDestory) {
                    return;
                }
                rvMatchMsg.smoothScrollToPosition(mChatList.size() + getHeadViewCount());
            }
        }, delay);
    }

    /**
     * Each non-null header field counts as one adapter row. With all three present, message 0 is
     * at adapter position 3. A header field must be nulled when its view leaves the adapter.
     */
    public int getHeadViewCount() {
        int headCount = 0;
        if (itemMatchTypeView != null) {
            headCount++;
        }
        if (itemHotTopicView != null) {
            headCount++;
        }
        if (promptDelayView != null) {
            headCount++;
        }
        return headCount;
    }

    /**
     * 移除热词
     */
    private void removeHotTopic() {
        if (itemHotTopicView != null) {
            // Fades over 800 ms. The header is removed and the field nulled only when the fade
            // ends, so the header count stays in step with the adapter; the scroll follows after
            // that.
            SwipeAnimationUtils.setAlpha(itemHotTopicView, 1, 0f, 800).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mChatAdapter.removeSecondHeadView();
                    itemHotTopicView = null;
                    chatListScroolDelay(200);
                }
            });

        }
    }

    private void nikeNameLastLiveTime(UserRelationModel.FriendInfo friend, UserRelationModel.ShipInfo relationShip) {
        //匹配时间
        int match = relationShip.match_from; //1约会
        mMatchTime = relationShip.match_time;
        String matchTime = Utils.getMatchTime(mMatchTime);
        mMatchType = "匹配于" + matchTime + " " + "来自";

        // match_from 1 maps to 约会; any other value maps to 朋友.
        mMatchFromSite = match == 1 ? "约会" : "朋友";

        tvNikeName.setText(friend.nickname);
        String changeCommentTime = Utils.getActiveTime("" + friend.offline_time);
        tvOnlineTime.setText(changeCommentTime);
    }

    /**
     * Enters the waiting state and adds the countdown prompt as a header view. Its widgets are
     * bound from that header, so this must run before any countdown code touches them.
     */
    private void waitEngagementState(UserRelationModel.FriendInfo friend, UserRelationModel.ShipInfo relationShip) {
        //处于匹配等待状态
        mWaitEngagement = true;
        promptDelayView = LayoutInflater.from(this).inflate(R.layout.chat_prompt_delay_layout, null, true);
        mChatAdapter.addPromptDelayView(promptDelayView);

        cpProgress = promptDelayView.findViewById(R.id.cp_progress);
        imgMatchIcon = promptDelayView.findViewById(R.id.img_EngagementIcon);
        imgSexCountDown = promptDelayView.findViewById(R.id.img_sexCountDown);
        tvSurplusTime = promptDelayView.findViewById(R.id.tv_surplusTime);
        tvMatchEfficiency = promptDelayView.findViewById(R.id.tv_matchEfficiency);
        tvNikename = promptDelayView.findViewById(R.id.tv_matchEfficiency);
        tvDescription = promptDelayView.findViewById(R.id.tv_warnDescription);
        tvProTimeDescription = promptDelayView.findViewById(R.id.tv_ProTimeDescription);
        llProlongTime = promptDelayView.findViewById(R.id.ll_prolongTime);
        tvProlongTime = promptDelayView.findViewById(R.id.tv_prolongTime);
        llProlongTime.setOnClickListener(this);
        imgMatchIcon.setOnTouchListener(Utils.getAlphaTouchListener());
        imgMatchIcon.setOnClickListener(this);

        /**
         * 延长时间已使用
         */
        mDelayTime = relationShip.delay_time;
        // A non-zero delay_time means the extension was already used, so the extend button is
        // dimmed and disabled.
        if (mDelayTime != 0) {
            llProlongTime.setAlpha(0.5f);
            llProlongTime.setEnabled(false);
            tvDescription.setVisibility(View.INVISIBLE);
            tvProTimeDescription.setVisibility(View.VISIBLE);
            tvMatchEfficiency.setText("继续加油！");
            tvProlongTime.setText("已使用“延长24小时”");
        }
        //设置男女性别头像
        if (mReceiveSex == 1) {
            imgSexCountDown.setImageResource(R.drawable.engagement_boy_count_down);
        } else {
            imgSexCountDown.setImageResource(R.drawable.engagement_girl_count_down);
        }

        if (!TextUtils.isEmpty(mFriendIcon)) {
            //设置好友头像
            Glide.with(this)
                    .load(mFriendIcon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .into(imgMatchIcon);
        }

        mExpireTime = relationShip.expire_time;
        // A remaining time of zero or less closes the screen with result data.
        if (mExpireTime <= 0) {
            setIntentResultData();
            finish();
        }

        // Progress is measured in seconds over one day, 86400.
        cpProgress.setMaxProgress(24 * 60 * 60);//设置最大进度
        countDownExpireTime(mExpireTime);

    }

    /**
     * The progress shows the elapsed share of 24 hours. With expireTime 7200, progress is 79200.
     * From 86400 upward, progress stays 0 and the timeout label is shown.
     */
    private void countDownExpireTime(int expireTime) {
        if (expireTime >= 24 * 3600) {
            /**
             * 进入直接倒计时######要改
             */
            imgSexCountDown.setImageResource(R.drawable.countdown_timeout_label);
            cpProgress.setProgress(0);
        } else {
            cpProgress.setProgress(24 * 3600 - expireTime);
        }
        String remainderTime = Utils.remainderTime(expireTime);
        setRemainderTiem(remainderTime);

        String change = Utils.change(expireTime);
        tvSurplusTime.setText(change);
        String s = tvSurplusTime.getText().toString();
        // The timer length is read back from the displayed text. Ticks also decrement that text
        // rather than using millisUntilFinished.
        long second = Utils.formatTurnSecond(s);
        long time = second * 1000;

        mLessDayTime = true;

        // The timer runs 50 ms past the shown time with 1 s ticks. For example, 3600 s gives
        // 3600050 ms.
        mCountDownTimer = new CountDownTimer(time + 50, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // CountDownTimer calls onTick right at start. The first tick the activity ever
                // sees is skipped so the freshly set text is not decremented early. The flag is
                // never reset, so only that one tick is skipped.
                if (!isFirstLoadWaitData) {
                    String oldTime = tvSurplusTime.getText().toString();
                    long second = Utils.formatTurnSecond(oldTime) - 1;
                    String newTime = Utils.change((int) second);
                    tvSurplusTime.setText(newTime);

                    setSurplusTime(second, oldTime, newTime);

                    if (second >= 24 * 3600) {
                        cpProgress.setProgress(0);
                    } else {
                        cpProgress.setProgress(24 * 3600 - second);
                        // mLessDayTime is set on each start. The first tick under a day swaps the
                        // timeout label back to the sex-specific image, once.
                        if (mLessDayTime) {
                            mLessDayTime = false;
                            if (mReceiveSex == 1) {
                                imgSexCountDown.setImageResource(R.drawable.engagement_boy_count_down);
                            } else {
                                imgSexCountDown.setImageResource(R.drawable.engagement_girl_count_down);
                            }
                        }
                    }
                } else {
                    isFirstLoadWaitData = false;
                }
            }

            @Override
            public void onFinish() {
                setIntentResultData();
                finish();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Both times must be "H:M:S" with three numeric fields; parseInt throws otherwise. The hint
     * text is refreshed only when the display crosses a boundary.
     */
    private void setSurplusTime(long second, String oldTime, String newTime) {
        String[] split = oldTime.split(":");

        int oldHour = Integer.parseInt(split[0]);
        int oldMinute = Integer.parseInt(split[1]);
        int oldSecond = Integer.parseInt(split[2]);

        String[] split2 = newTime.split(":");
        int newHour = Integer.parseInt(split2[0]);
        int newMinute = Integer.parseInt(split2[1]);
        int newSecond = Integer.parseInt(split2[2]);

        // Refreshes when the hour changes. In the last hour it refreshes when the minute changes,
        // and every second while the minute is 0. Example: 01:00:00 to 00:59:59 refreshes, and
        // 00:10:05 to 00:10:04 does not.
        boolean isOneMinute = (newHour != oldHour || (newHour == 0 && (newMinute != oldMinute || newMinute == 0)));

        if (isOneMinute) {
            String remainderTime = Utils.remainderTime((int) second);
            setRemainderTiem(remainderTime);
        }
    }

    /**
     * 设置提示资料在多少时间内和约会成功
     * @param remainderTime
     */
    private void setRemainderTiem(String remainderTime) {
        // The span starts at 2, the length of "请在", and covers the time text exactly.
        SpannableStringBuilder builder = new SpannableStringBuilder("请在" + remainderTime + "内彼此互动（点赞也算），否则配对就会解除。");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#2ed352"));
        builder.setSpan(colorSpan, 2, 2 + remainderTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDescription.setText(builder);

        SpannableStringBuilder builder2 = new SpannableStringBuilder("你还剩" + remainderTime + "可以回复对方！");
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#2ed352"));
        // Here the span starts at 3, the length of "你还剩".
        builder2.setSpan(colorSpan2, 3, 3 + remainderTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvWaitMatchPrompt.setText(builder2);
    }


    /**
     * 设置控件是否可用
     * <p>
     * ture可以点击，
     * fales 不可以被点击
     */
    private void setCanClick(boolean chatCanControl, boolean giftsCanControl, boolean heartCanControl) {
        editChatMsg.setEnabled(chatCanControl);
        editChatMsg.setAlpha(chatCanControl ? 1 : 0.5f);

        imgAudio.setEnabled(chatCanControl);
        imgAudio.setAlpha(chatCanControl ? 1 : 0.5f);

        imgEmoji.setEnabled(chatCanControl);
        imgEmoji.setAlpha(chatCanControl ? 1 : 0.5f);

        imgLove.setEnabled(heartCanControl);
        imgLove.setAlpha(heartCanControl ? 1 : 0.5f);

        rlOneKeySend.setEnabled(chatCanControl);
        rlOneKeySend.setAlpha(chatCanControl ? 1 : 0.5f);

        rlGiftCommon.setEnabled(giftsCanControl);
        rlGiftCommon.setAlpha(giftsCanControl ? 1 : 0.5f);

        rlSendPicture.setEnabled(chatCanControl);
        rlSendPicture.setAlpha(chatCanControl ? 1 : 0.5f);

        rlSendMedia.setEnabled(chatCanControl);
        rlSendMedia.setAlpha(chatCanControl ? 1 : 0.5f);
    }

    private void setTotalFlower(int totalFlower) {
        String s = tvResidual.getText().toString();
        // tvResidual must hold an integer or parseInt throws. A negative totalFlower lowers the
        // count.
        int fl = Integer.parseInt(s) + totalFlower;
        tvResidual.setText(fl + "");
    }

    /**
     * 表情礼物工具类
     */
    List<Fragment> emotionFragments = new ArrayList<>();

    /**
     * prlPullSwipeRefreshLayout, editChatMsg and the bound buttons must already be found before
     * build(). Pages are emotions, gifts and one-key send, in that order.
     */
    private void initKEG() {
        llEmotion = (LinearLayout) findViewById(R.id.ll_emotionGifts);
        vpEmotion = findViewById(R.id.vp_emotionGifts);

        mEmotionKeyboard = EmotionKeyboard.with(this)
                .setEmotionView(llEmotion)
                .setEmotionGiftsView(vpEmotion)
                .bindToContent(prlPullSwipeRefreshLayout)
                .bindToEditText(editChatMsg)
                .bindToEmotionButton(imgEmoji)
                .bindToGiftsButton(rlGiftCommon)
                .bindToOneKeySendButton(rlOneKeySend)
                .bindToGiftsReturnButton(imgGiftReturn)
                .bindToChatControl(llChatControl)
                .bindKeyboardListener()
                .build();

        GlobalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(this);
        GlobalOnItemClickManager.attachToEditText(editChatMsg);

        emotionFragments.add(new EmotionFragment());
        emotionFragments.add(new GiftsFragment());
        emotionFragments.add(new OneKeySendFragment());

        vpEmotion.setAdapter(new EmotionGiftsFragmentAdapter(getSupportFragmentManager(), emotionFragments));
        // A limit of size-1 (2 here) keeps all three pages alive when switching.
        vpEmotion.setOffscreenPageLimit(emotionFragments.size() - 1);

    }

    /**
     * 表情礼物工具类
     *
     * @return
     */
    public boolean isInterceptBackPress() {
        return mEmotionKeyboard.interceptBackPress();
    }

    @Override
    public void onBackPressed() {
        // Only when the keyboard panel does not consume back: record the exit, set the result
        // data, then finish.
        if (!isInterceptBackPress()) {
            SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_聊天页_退出聊天页);
            setIntentResultData();
            super.onBackPressed();
        }
    }
}
