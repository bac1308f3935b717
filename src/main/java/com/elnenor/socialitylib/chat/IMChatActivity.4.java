package com.elnenor.socialitylib.chat;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.bean.engagemntmodel.RepeatSendMsgFinish;
import com.elnenor.socialitylib.chat.custom.CustomLinearLayoutManager;
import com.elnenor.socialitylib.chat.emotiongifts.utils.SpanStringUtils;
import com.elnenor.socialitylib.matchlist.load.PullRefreshLayout;
import com.elnenor.socialitylib.mqttchat.SocialityMQTTChat;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.Configure;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class IMChatActivity extends BaseActivity implements View.OnClickListener, IMChatContract.IMChatView, WalletHallCallBack.OnWalletBudsCountChangeClickListener {

    private PullRefreshLayout prlPullSwipeRefreshLayout;
    private RecyclerView rvMatchMsg;

    private CustomLinearLayoutManager mCustomLinearLayoutManager;
    ArrayList<MQTTChatMsgVerS> mChatList = new ArrayList<>();//聊天集合
    private ChatAdapter mChatAdapter;

    public IMChatPresenter mIMChatPresenter;
    private String mReceiveId;
    private ImageView imgChatWEExplainIssues;
    private boolean mIsDestory;
    private boolean mIsAlreadyEngagement;
    private boolean mWaitEngagement;
    private boolean mWaitSend;
    private boolean mWaitReceive;
    private int mOfficial;

    private static Handler mHandler = new Handler();
    private int mMySex;
    private int mReceiveSex;
    private boolean mShenceIsSendVideo;
    private boolean mShenceIsSendPicture;
    private boolean mShenceIsSendEmotion;
    private boolean mShenceIsSendText;
    private boolean mShenceIsSendGift;
    private boolean mShenceIsSendVoice;

    private boolean mIsWantLoadLocalData;
    private int mLoadHistoryMsgCount = 8;
    private boolean mIsFirstLoadHistoryData = true;
    /**
     * 本地历史消息的时间
     */
    private long mLoadHistoryDataTime = -1;

    /**
     * 是否需要跳转
     */
    private boolean mIsSkipChatPage;
    private List<MQTTChatMsgVerS> mSkipMQTTChatMsgVerS = new ArrayList<>();

    /**
     * 处理第一次获取历史数据
     *
     * @param historyMsgVerS
     * @param localVerS
     */
    private void disposeLocalServiceData(ArrayList<MQTTChatMsgVerS> historyMsgVerS, ArrayList<MQTTChatMsgVerS> localVerS) {
        // If either source is empty, the other list is used as is, possibly null;
        // disposeFirstLoadLocalMsg handles null.
        if (localVerS == null || localVerS.size() == 0) {
            disposeFirstLoadLocalMsg(historyMsgVerS);
            return;
        }
        if (historyMsgVerS == null || historyMsgVerS.size() == 0) {
            disposeFirstLoadLocalMsg(localVerS);
            return;
        }
        // Local messages whose non-empty msg_id already appears in the history list are dropped;
        // the rest are appended after the history entries.
        List<Integer> remove = new ArrayList<>();
        for (int i = 0; i < localVerS.size(); i++) {
            String msg_id = localVerS.get(i).msg_id;
            for (int j = 0; j < historyMsgVerS.size(); j++) {
                String s = historyMsgVerS.get(j).msg_id;
                if (!TextUtils.isEmpty(s) && s.equals(msg_id)) {
                    //重复的消息
                    remove.add(i);
                }
            }
        }
        // Walk the collected indices from the end so each removal leaves the lower, still-pending
        // indices in place; unboxing to int selects List.remove(int index), not remove(Object).
        for (int i = remove.size() - 1; i >= 0; i--) {
            int j = remove.get(i);
            localVerS.remove(j);
        }
        historyMsgVerS.addAll(localVerS);
        disposeFirstLoadLocalMsg(historyMsgVerS);
    }

    /**
     * 处理更多的本地消息
     */
    private void disposeLaterLoadLocalMsg(ArrayList<MQTTChatMsgVerS> localVerS) {
        if (mIsDestory) {
            return;
        }
        prlPullSwipeRefreshLayout.setRefreshing(false);
        if (localVerS != null) {
            int remoteSize = localVerS.size();
            // Older messages go in at the front, keeping mChatList ordered oldest first.
            mChatList.addAll(0, localVerS);
            mChatAdapter.notifyDataSetChanged();
            //获取最小时间
            if (remoteSize < mLoadHistoryMsgCount * 2) {
                //获取热聊
                if (mWaitEngagement && mMySex == 1 && mReceiveSex == 2) {
                    getUserHotTopicSuccess(null);
                } else {
                    mIMChatPresenter.getUserHotTopic(mReceiveId);
                }
                mLoadHistoryDataTime = -1;
                return;
            }
            // Next page cursor is the oldest message's time minus one, so that message is not
            // fetched again; e.g. an oldest time of 1000 makes the next query start at 999.
            mLoadHistoryDataTime = localVerS.get(0).time - 1;
            return;
        }
        if (mWaitEngagement && mMySex == 1 && mReceiveSex == 2) {
            getUserHotTopicSuccess(null);
        } else {
            mIMChatPresenter.getUserHotTopic(mReceiveId);
        }
        mLoadHistoryDataTime = -1;
    }

    /**
     * 处理第 一次获取本地数据
     *
     * @param remoteSize
     */
    private void disposeFirstLoadLocalMsg(ArrayList<MQTTChatMsgVerS> remoteSize) {
        // Clearing this stops MatchSendMsgFinish from buffering results into mSkipMQTTChatMsgVerS.
        mIsFirstLoadHistoryData = false;
        if (mIsAlreadyEngagement) {
            mIMChatPresenter.loadUserRelation(mReceiveId);
            // The history fetch runs off the main thread, and its result is merged back on the
            // main thread through mHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<MQTTChatMsgVerS> chatFromServiceHistory = SocialityMQTTChat.getInstance().getChatHistory((System.currentTimeMillis() / 1000), mReceiveId,
                            0, 20);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The activity may be destroyed before the background fetch returns,
                            // so skip touching views.
                            if (mIsDestory) {
                                return;
                            }
                            removeCompatibleData(chatFromServiceHistory);
                        }
                    });
                }
            }).start();

        }
        if (remoteSize != null) {
            //存在历史记录
            int remoteMsgSize = remoteSize.size();
            //去除提示的消息
            List<Integer> remove = new ArrayList<>();
            for (int i = 0; i < remoteMsgSize; i++) {
                MQTTChatMsgVerS mqttChatMsgVerS = remoteSize.get(i);
                String type = mqttChatMsgVerS.type;
                int owntype = mqttChatMsgVerS.owntype;
                // Tips and sysmsg entries with owntype 1, and every draft, are kept out of the
                // displayed list.
                if ((owntype == 1 && type.equals("tips"))
                        || (owntype == 1 && type.equals("sysmsg"))
                        || (type.equals("draft"))) {
                    remove.add(i);
                }
            }
            // Remove from the highest index down so earlier indices stay valid, and keep j an int
            // so the index overload of remove is used.
            for (int i = remove.size() - 1; i >= 0; i--) {
                int j = remove.get(i);
                remoteSize.remove(j);
            }
            remoteMsgSize = remoteSize.size();
            //判断双方是否发送过消息
            if (mWaitEngagement) {
                for (int i = 0; i < remoteMsgSize; i++) {
                    MQTTChatMsgVerS mqttChatMsgVerS = remoteSize.get(i);
                    if (mqttChatMsgVerS.owntype == 1) {
                        if (mqttChatMsgVerS.sendStatus == 1) {
                            mWaitSend = true;
                        }
                    } else {
                        String type = mqttChatMsgVerS.type;
                        if (!type.equals("tips") && !type.equals("custom") && !type.equals("sysmsg")) {
                            mWaitReceive = true;
                        }
                    }
                }
            }
            // With local paging on, the cursor is set from the first entry; otherwise hot topics
            // are requested immediately.
            if (!mIsWantLoadLocalData) {
                //获取热聊
                if (mMySex == 1 && mReceiveSex == 2 && mWaitEngagement) {
                    getUserHotTopicSuccess(null);
                } else {
                    mIMChatPresenter.getUserHotTopic(mReceiveId);
                }
            } else {
                mLoadHistoryDataTime = remoteSize.get(0).time - 1;
            }
            if (mIsDestory) {
                return;
            }
            mChatList.addAll(remoteSize);//将服务器下载，本地数据库数据加载到集合
            // The insert position is offset by the header views, because adapter positions include
            // them.
            mChatAdapter.notifyItemRangeInserted(mChatList.size() - remoteMsgSize + getHeadViewCount(), getHeadViewCount() + remoteMsgSize);
            rvMatchMsg.smoothScrollToPosition(mChatList.size() + getHeadViewCount());
            // The 50 ms delay lets the inserted items lay out before scrolling and revealing the
            // list.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsDestory) {
                        return;
                    }
                    chatListScroolDelay(200);
                    mCustomLinearLayoutManager.setWandSpeedRatio(false);
                    rvMatchMsg.setVisibility(View.VISIBLE);
                    mIMChatPresenter.getReadedMsgId();//获取他人已读的id
                    if (mIsAlreadyEngagement && mOfficial == 0 && mChatList.size() > 0) {
                        long serviceSecondTime = mChatList.get(mChatList.size() - 1).time;
                        long currentLongTime = System.currentTimeMillis() / 1000;
                        long diff = currentLongTime - serviceSecondTime;
                        // 24 * 60 * 60 = 86400 seconds; a last message older than a day triggers
                        // the tip.
                        if (diff > 24 * 60 * 60) {
                            loadLastedProtime();
                        }
                    }
                }
            }, 50);
            //获取草稿
            getDraftMsg();
            rvMatchMsg.post(new Runnable() {
                @Override
                public void run() {
                    EngagementSuccess();
                }
            });
            for (int i = 0; i < remoteMsgSize; i++) {
                MQTTChatMsgVerS mqttChatMsgVerS = remoteSize.get(i);
                String type = mqttChatMsgVerS.type;
                // Any message with sendStatus 2 keeps the page in skip mode, and resend results
                // buffered during loading are replayed below.
                if (mqttChatMsgVerS.sendStatus == 2) {
                    //需要跳转
                    mIsSkipChatPage = true;
                }
                String img_thumb_path = mqttChatMsgVerS.img_thumb_path;
                String sound_path = mqttChatMsgVerS.sound_path;

                if (type.equals("sound") && TextUtils.isEmpty(sound_path)) {
                    downloadAudioMsg(mqttChatMsgVerS);
                }
            }
            if (mIsSkipChatPage) {
                for (int i = 0; i < mSkipMQTTChatMsgVerS.size(); i++) {
                    final MQTTChatMsgVerS mqttChatMsgVerS = mSkipMQTTChatMsgVerS.get(i);
                    sendMsgFinish(mqttChatMsgVerS, true);
                }
                mSkipMQTTChatMsgVerS.clear();
            }

        } else {
            if (mIsDestory) {
                return;
            }
            //判断是否需要加载engagemnt聊天规矩
            waitEngagementChatRule();
            rvMatchMsg.setVisibility(View.VISIBLE);
            mCustomLinearLayoutManager.setWandSpeedRatio(false);
            //获取热聊
            if (mWaitEngagement && mMySex == 1 && mReceiveSex == 2) {
                getUserHotTopicSuccess(null);
            } else {
                mIMChatPresenter.getUserHotTopic(mReceiveId);
            }
            if (mWaitEngagement) {
                boolean isFlag = Configure.queryHelpFlag(this, "ChatExplainFlag");
                if (isFlag) {
                    //表示需要显示
                    imgChatWEExplainIssues.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsDestory) {
                                return;
                            }
                            // The flag is cleared only when the image is actually visible, so the
                            // explanation is not lost if it could not be shown.
                            if (imgChatWEExplainIssues.getVisibility() == View.VISIBLE) {
                                //可用显示
                                Configure.clearHelpFlag(IMChatActivity.this, "ChatExplainFlag");
                                displayChatExplain();
                            }
                        }
                    });
                }
            }
        }
    }

    private void loadLastedProtime() {
        // checkTipsMsg prevents adding the tip twice for the same peer.
        boolean b = SocialityMQTTChat.getInstance().checkTipsMsg(mReceiveId);
        if (b) {
            Log.v("tipsmsg", "tips exist");
        } else {
            Log.v("tipsmsg", "tips not exist");
            final MQTTChatMsgVerS mqttChatMsgVerS = new MQTTChatMsgVerS();
            mqttChatMsgVerS.time = System.currentTimeMillis() / 1000;
            mqttChatMsgVerS.sender = Configure.getUserId(this);
            mqttChatMsgVerS.to = "client";
            mqttChatMsgVerS.tips_content = "主动聊天的人，才会有故事哦";
            mqttChatMsgVerS.peer = mReceiveId;
            mqttChatMsgVerS.userId = mReceiveId;
            mqttChatMsgVerS.from = "client";
            mqttChatMsgVerS.owntype = 2;
            mqttChatMsgVerS.readStatus = 1;
            mqttChatMsgVerS.sendStatus = 2;
            mqttChatMsgVerS.type = "tips";
            // The tip is stored as well as shown, so the next checkTipsMsg call finds it.
            SocialityMQTTChat.getInstance().addMsg(mqttChatMsgVerS, mReceiveId);
            mChatList.add(mqttChatMsgVerS);
            mChatAdapter.notifyItemInserted(getHeadViewCount() + mChatList.size() - 1);
        }
    }

    /**
     * Server history is filtered like local history, then deduplicated by msg_id against
     * mChatList, then merged and re-sorted.
     */
    private void removeCompatibleData(ArrayList<MQTTChatMsgVerS> historyMsgVerS) {
        if (historyMsgVerS == null || historyMsgVerS.size() == 0) {
            return;
        }
        int remoteMsgSize = historyMsgVerS.size();
        //去除提示的消息
        List<Integer> remove = new ArrayList<>();
        for (int i = 0; i < remoteMsgSize; i++) {
            MQTTChatMsgVerS mqttChatMsgVerS = historyMsgVerS.get(i);
            String type = mqttChatMsgVerS.type;
            int owntype = mqttChatMsgVerS.owntype;
            if ((owntype == 1 && type.equals("tips"))
                    || (owntype == 1 && type.equals("sysmsg"))
                    || (type.equals("draft"))) {
                remove.add(i);
            }
        }
        // Remove from the end backwards so the indices gathered above still point at the right
        // entries.
        for (int i = remove.size() - 1; i >= 0; i--) {
            int j = remove.get(i);
            historyMsgVerS.remove(j);
        }
        if (historyMsgVerS.size() == 0) {
            return;
        }
        //去除相同的
        List<Integer> compatible = new ArrayList<>();
        for (int i = 0; i < historyMsgVerS.size(); i++) {
            MQTTChatMsgVerS mqttChatMsgVerS = historyMsgVerS.get(i);
            String msg_id = mqttChatMsgVerS.msg_id;
            for (int j = 0; j < mChatList.size(); j++) {
                MQTTChatMsgVerS msgVer = mChatList.get(j);
                String msg_id1 = msgVer.msg_id;
                if (!TextUtils.isEmpty(msg_id1) && msg_id1.equals(msg_id)) {
                    compatible.add(i);
                }
            }
        }
        // Same reverse-order index removal as above; j must stay an int to remove by position.
        for (int i = compatible.size() - 1; i >= 0; i--) {
            int j = compatible.get(i);
            historyMsgVerS.remove(j);
        }
        mChatList.addAll(historyMsgVerS);
        sortTime();
    }

    /**
     * Bubble sort by time, oldest first; swapping only on a strict greater-than keeps equal times
     * in their existing order.
     */
    public void sortTime() {
        for (int i = 0; i < mChatList.size(); i++) {
            for (int j = 0; j + 1 < mChatList.size(); j++) {
                long time = mChatList.get(j).time;
                if (time > mChatList.get(j + 1).time) {
                    Collections.swap(mChatList, j, j + 1);
                }
            }
        }
        // Sorting still happens after destroy; only the adapter and scroll calls are skipped.
        if (mIsDestory) {
            return;
        }
        mChatAdapter.notifyDataSetChanged();
        chatListScroolDelay(200);
    }

    /**
     * 接收重新发送完成的消息；首次加载历史数据未完成时先暂存
     *
     * @param chatMsg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MatchSendMsgFinish(RepeatSendMsgFinish chatMsg) {
        MQTTChatMsgVerS mqttChatMsgVerS = chatMsg.getMqttChatMsgVerS();
        //判断是否更新完成
        if (mIsFirstLoadHistoryData) {
            mSkipMQTTChatMsgVerS.add(mqttChatMsgVerS);
            return;
        }
        // After loading, results are applied only while some message still has sendStatus 2.
        if (mIsSkipChatPage) {
            sendMsgFinish(mqttChatMsgVerS, true);
        }
    }

    @Override
    public void sendMsgFinish(final MQTTChatMsgVerS info, final boolean isRetry) {
        // Posted to the main looper so list and adapter changes happen on the UI thread whatever
        // thread calls this.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsDestory) {
                    return;
                }
                if (info != null) {
                    //处理商业化埋点
                    shenceDisposeRecorde(info);
                    SocialityShenCeStat.onClickByRes(IMChatActivity.this,R.string.社交模块_聊天_聊天窗口页_聊天页_发送消息);
                    if (mWaitEngagement && info.sendStatus == 1) {
                        mWaitSend = true;
                        EngagementSuccess();
                    }
                    long id = info.id;
                    // The message is matched by its local id and replaced in place, so its
                    // position in the list is unchanged.
                    for (int i = 0; i < mChatList.size(); i++) {
                        long pos = mChatList.get(i).id;
                        if (id == pos) {
                            mChatList.remove(i);//根据id的删掉发送的消息
                            mChatList.add(i,info);//再将之前发送的消息放到这里
                            mChatAdapter.updateData(info, i + getHeadViewCount());
                            break;
                        }
                    }
                    // Skip mode ends once no message in the list has sendStatus 2.
                    if (mIsSkipChatPage) {
                        int show = 0;
                        for (int i = 0; i < mChatList.size(); i++) {
                            int sendStatus = mChatList.get(i).sendStatus;
                            if (sendStatus == 2) {
                                show = 1;
                            }
                        }
                        if (show == 0) {
                            mIsSkipChatPage = false;
                        }
                    }
                }
            }
        });
    }

    private void shenceDisposeRecorde(MQTTChatMsgVerS info) {
        // Only messages with sendStatus 1 set the statistics flags.
        if (info.sendStatus == 1) {
            String type = info.type;
            if (type.equals("text")) {
                //普通文本
                String txt_content = info.txt_content;
                if (SpanStringUtils.isTextContainerEmoji(1, txt_content)) {
                    //表情标识
                    mShenceIsSendEmotion = true;
                }
                mShenceIsSendText = true;
            } else if (type.equals("image")) {
                //图片
                mShenceIsSendPicture = true;
            } else if (type.equals("video")) {
                //视频
                mShenceIsSendVideo = true;
            } else if (type.equals("gift")) {
                //礼物
                mShenceIsSendGift = true;
                //需要上传统计
                String extra = info.extra;
                commitGiftShenceStatistic(extra);
            } else if (type.equals("sound")) {
                //音频
                mShenceIsSendVoice = true;
            }
        }
    }

    private void commitGiftShenceStatistic(String extra) {
        try {
            // A missing key throws JSONException, which is caught and logged. Empty id or price
            // strings are sent as 0.
            JSONObject jsonObject = new JSONObject(extra);
            String gift_id = jsonObject.getString("gift_id");
            String gift_price = jsonObject.getString("gift_price");
            String gift_scene = jsonObject.getString("gift_scene");
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("gift_id", TextUtils.isEmpty(gift_id) ? 0 : Integer.valueOf(gift_id));
            jsonObject1.put("gift_price", TextUtils.isEmpty(gift_price) ? 0 : Integer.valueOf(gift_price));
            jsonObject1.put("gifts_type", gift_scene);
            SocialityShenCeStat.gifts(jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
