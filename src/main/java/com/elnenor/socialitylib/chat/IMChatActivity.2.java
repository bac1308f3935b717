package com.elnenor.socialitylib.chat;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.bean.chatmodel.UserGreetMsgModel;
import com.elnenor.socialitylib.bean.chatmodel.UserRelationModel;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.chat.emotiongifts.emotionkeyboardview.EmotionKeyboard;
import com.elnenor.socialitylib.chat.emotiongifts.fragment.OneKeySendFragment;
import com.elnenor.socialitylib.chat.playgift.GiftExistJudge;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.PayHelper;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class IMChatActivity extends BaseActivity implements IMChatContract.IMChatView, View.OnClickListener, WalletHallCallBack.OnWalletBudsCountChangeClickListener {
    private PopupWindow mChatClickPopupWindow;

    private EditText editChatMsg;
    private ImageButton ibBackChat;
    private ImageView imgAudio;
    private ImageView imgChatWEExplainIssues;
    private ImageView imgGiftReturn;
    private ImageView imgKeyboard;
    private ImageView imgLove;
    private ImageView imgMore;
    private View itemHotTopicView;
    private View itemMatchTypeView;
    private LinearLayout llFlowerDeposit;
    private RelativeLayout rlGiftCommon;
    private RelativeLayout rlOneKeySend;
    private RelativeLayout rlSendMedia;
    private RelativeLayout rlSendPicture;
    private RecyclerView rvMatchMsg;
    private TextView tvSend;

    private ChatAdapter mChatAdapter;
    public IMChatPresenter mIMChatPresenter;
    ArrayList<MQTTChatMsgVerS> mChatList = new ArrayList<>();
    /**
     * Number of messages requested per local history load.
     */
    private int mLoadHistoryMsgCount = 8;
    private int removeReportPosition = -1;
    private boolean mIsOpenGiftPage;
    private String mLoginId;
    private String mReceiveId;

    private TextView tvItemMatchType;
    private int mMySex;
    private int mSexOrientation;
    private int mReceiveSex, mReceiveSexOrientation;
    private long mSystemStartTime;
    private boolean mSenderValidate;
    private boolean mIsDestory;
    private boolean mIsAlreadyEngagement;
    private int mOfficial;// 区分是否是官方账号
    private int mIsNew;// 区分是匹配聊天还是待接合聊天  1:代表是待接合聊天
    private int mReadDestroyImgPosition;// 查看阅后即焚图存的位置
    private String mMatchType;
    private String mMatchFromSite;
    private boolean mIsItemHotTopic;

    private static Handler mHandler;

    private EmotionKeyboard mEmotionKeyboard;

    private String mUserIcon;
    private String mFriendIcon;

    static {
        // new Handler() binds to the Looper of the thread that runs this static initializer. All
        // posts below go to that thread.
        mHandler = new Handler();
    }

    /**
     * Wires every control and adapter callback. mChatAdapter and all views must already exist
     * before this is called.
     */
    private void initListener() {
        // Touch feedback factor shared by all tappable controls below.
        tvSend.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        imgLove.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        imgAudio.setOnTouchListener(Utils.getTouchBackListener(0.8f));// 录音
        imgKeyboard.setOnTouchListener(Utils.getTouchBackListener(0.8f));// 弹出键盘
        ibBackChat.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        imgMore.setOnTouchListener(Utils.getTouchBackListener(0.8f));

        rlGiftCommon.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        imgChatWEExplainIssues.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        rlSendPicture.setOnClickListener(this);
        rlSendPicture.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        imgLove.setOnClickListener(this);
        rlOneKeySend.setOnClickListener(this);
        rlOneKeySend.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        imgGiftReturn.setOnClickListener(this);
        imgGiftReturn.setOnTouchListener(Utils.getTouchBackListener(0.8f));

        llFlowerDeposit.setOnClickListener(this);

        imgAudio.setOnClickListener(this);
        imgKeyboard.setOnClickListener(this);
        rlSendMedia.setOnClickListener(this);
        rlSendMedia.setOnTouchListener(Utils.getTouchBackListener(0.8f));

        // 消息item的点击与长按
        mChatAdapter.setOnMsgLongClickListener(new ChatAdapter.OnMsgLongClickListener() {
            @Override
            public void onClick(View anchorView, int pos) {
                clickRepeatSend(anchorView, pos);
            }

            @Override
            public void onLongClick(View anchorView, int pos, int xOff, boolean isTextType) {
                longClickCopyDelete(anchorView, pos, xOff, isTextType);
            }
        });

        mChatAdapter.setOnItemViewClickListener(new ChatAdapter.OnItemViewClickListener() {
            @Override
            public void onClick(View anchorView) {
                if (!isInterceptBackPress()) {
                    Utils.hideInput(IMChatActivity.this);
                }
            }
        });

        mChatAdapter.setOnHeadIconClickListener(new ChatAdapter.OnHeadIconClickListener() {
            @Override
            public void onClick(View view, boolean isUser) {
                SocialityShenCeStat.onClickByRes(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_聊天页_点击头像查看资料);
                if (isUser) {
                    ActivityStartUtils.startActivity(IMChatActivity.this, ActivityTables.Acticity_Mine, null);
                } else {
                    // For official accounts, tapping the other party's head icon does nothing.
                    if (mOfficial != 1) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("user_id", mReceiveId);
                        ActivityStartUtils.startActivity(IMChatActivity.this, ActivityTables.Acticity_TaZone, map);
                    }
                }
            }
        });

        mChatAdapter.setOnReportAnonymousClickListener(new ChatAdapter.OnReportAnonymousClickListener() {
            @Override
            public void onClick(View view, int position, boolean isReport) {
                if (isReport) {
                    mIMChatPresenter.getReport();
                    // Kept so the report entry can be removed later. -1 means no report is
                    // pending.
                    removeReportPosition = position;
                } else {
                    mIMChatPresenter.cancelReport();
                    List<Integer> removeIndexs = new ArrayList<>();
                    for (int i = 0; i < mChatList.size(); i++) {
                        MQTTChatMsgVerS msgVerS = mChatList.get(i);
                        if (msgVerS.type.equals("custom") && msgVerS.custom_type.equals("dirty_send")) {
                            boolean isDeleteMsg = mIMChatPresenter.deleteMsg(msgVerS, false);
                            if (isDeleteMsg) {
                                removeIndexs.add(i);
                            }
                        }
                    }
                    // Walk the collected indices from last to first, so that each removal leaves
                    // the still-pending smaller indices pointing at the same messages.
                    for (int i = removeIndexs.size() - 1; i >= 0; i--) {
                        // The (int) cast selects List.remove(int index). Without it,
                        // remove(Object) would search for an Integer among the messages and remove
                        // nothing.
                        mChatList.remove((int) removeIndexs.get(i));
                    }
                    // The list is pruned even after destruction. Only the adapter refresh is
                    // skipped.
                    if (mIsDestory) {
                        return;
                    }
                    mChatAdapter.notifyDataSetChanged();
                }
            }
        });

        mChatAdapter.setOnGIftClickPlayListener(new ChatAdapter.OnGIftClickPlayListener() {
            @Override
            public void onClick(View v, String giftRes, String giftVersion, int position) {
                boolean giftFileExist = GiftExistJudge.isGiftFileExist(giftRes, giftVersion);
                if (giftFileExist) {
                    playFrameGift(giftRes, giftVersion);
                } else {
                    // Adapter positions include header views while position indexes mChatList. For
                    // example, with two headers, message 3 is adapter item 5.
                    mChatAdapter.notifyItemChanged(position + getHeadViewCount());
                }
            }
        });

        mChatAdapter.setOnAgainGiveGIftClickListener(new ChatAdapter.OnAgainGiveGIftClickListener() {
            @Override
            public void onClick(View view, boolean isUser) {
                if (isUser) {
                    // The gift page is not opened a second time while it is already open.
                    if (mIsOpenGiftPage) {
                        return;
                    }
                    rlGiftCommon.callOnClick();
                } else {
                    mEmotionKeyboard.setGiveGiftThanks();
                    Utils.showInput(editChatMsg);
                }
            }
        });

        mChatAdapter.setmOnLookIncomeClickListener(new ChatAdapter.OnLookIncomeClickListener() {
            @Override
            public void onClick() {
                PayHelper.openFlowerProfit(IMChatActivity.this, mLoginId);
            }
        });

        mChatAdapter.setOnPictureClickListener(new ChatAdapter.OnPictureClickListener() {
            @Override
            public void onClick(View view, int position, int currentItem, String imgs, String[] imgUrls, boolean isDestoryType, boolean showContentPictrue) {
                if (isDestoryType) {
                    // Remembered so the burn-after-read message can be updated once the viewer
                    // returns.
                    mReadDestroyImgPosition = position;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("img", imgs);
                    ActivityStartUtils.startActivity(IMChatActivity.this, ActivityTables.Acticity_ReadDestory, map);
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("imgs", imgUrls);
                    map.put("index", currentItem);
                    ActivityStartUtils.startActivity(IMChatActivity.this, ActivityTables.Acticity_ChatBrowser, map);
                }
            }
        });

        mChatAdapter.setOnVideoClickListener(new ChatAdapter.OnVideoClickListener() {
            @Override
            public void onClick(View v, int position, String duration, String url, boolean isBurn, boolean isSource) {
                // Nothing plays unless both duration and url are present. A burn video is marked
                // destroyed and saved as soon as the player is opened.
                if (!TextUtils.isEmpty(duration) && !TextUtils.isEmpty(url)) {
                    // 视频播放页面
                    Utils.openVideoPlay(IMChatActivity.this, url, duration);
                    if (isBurn) {
                        // position indexes mChatList directly. Only the adapter refresh below adds
                        // the header offset.
                        MQTTChatMsgVerS msgVerS = mChatList.get(position);
                        msgVerS.destroyed = true;
                        mIMChatPresenter.updateMsg(msgVerS);
                        mChatAdapter.notifyItemChanged(position + getHeadViewCount());
                    }
                }
            }
        });

        rvMatchMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInterceptBackPress()) {
                    Utils.hideInput(IMChatActivity.this);
                }
            }
        });

        rvMatchMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isInterceptBackPress()) {
                    Utils.hideInput(IMChatActivity.this);
                }
                // Returning false leaves the touch to RecyclerView, so scrolling and item clicks
                // keep working.
                return false;
            }
        });

        rvMatchMsg.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The popup is anchored to a message row, so it is dismissed as soon as the list
                // moves.
                if (mChatClickPopupWindow != null && mChatClickPopupWindow.isShowing()) {
                    mChatClickPopupWindow.dismiss();
                }
            }
        });

        editChatMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input leaves Send disabled and dimmed to half opacity.
                if (s.toString().trim().length() == 0) {
                    tvSend.setClickable(false);
                    tvSend.setEnabled(false);
                    tvSend.setAlpha(0.5f);
                } else {
                    tvSend.setEnabled(true);
                    tvSend.setClickable(true);
                    tvSend.setAlpha(1f);
                }
                // Runs on every text change to keep the latest message in view as the input area
                // resizes.
                chatListScroolDelay(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Creates and attaches the presenter. mReceiveId and mIsAlreadyEngagement must be set first,
     * because they pick the loading path.
     */
    private void initPresenter() {
        mIMChatPresenter = new IMChatPresenter(this);
        mIMChatPresenter.attachView(this);
        mIMChatPresenter.setReceiverId(mReceiveId);

        // When already engaged, history loads immediately. Otherwise it waits for
        // loadUserRelation, whose success or failure callback loads it.
        if (mIsAlreadyEngagement) {
            setHintSize("请输入内容");
            setCanClick(true, true, true);
            mIMChatPresenter.setAddOnSendMsgListener();
            mIMChatPresenter.getHistoryFromLocal(mReceiveId, System.currentTimeMillis(), mLoadHistoryMsgCount);
            mIMChatPresenter.setAllMsgsToReaded();
        } else {
            mIMChatPresenter.loadUserRelation(mReceiveId);
        }
    }

    @Override
    public void loadUserRelationSuccess(UserRelationModel userRelationModel) {
        setCanClick(true, true, true);
        if (mIsNew == 1) {
            mIMChatPresenter.setWaitEngagementRead(mReceiveId);
        }
        UserRelationModel.UserInfo userInfo = userRelationModel.user;
        UserRelationModel.FriendInfo friendInfo = userRelationModel.friend;
        UserRelationModel.ShipInfo ship = userRelationModel.ship;
//        整个IM的主流，用户 和 对方 的头像
        mFriendIcon = friendInfo.user_icon;
        mUserIcon = userInfo.user_icon;
        mMySex = userInfo.sex;   // 用户性别
        mSexOrientation = userInfo.sex_orientation;   // 用户的性取向
        mReceiveSex = friendInfo.sex;   // 对方的性别
        mReceiveSexOrientation = friendInfo.sex_orientation;   // 对方的性取向
//        用户isMatch
        int isMatch = ship.type;
        // Stored in seconds, not milliseconds.
        mSystemStartTime = System.currentTimeMillis() / 1000;
        if (isMatch == 0) {   // 不是匹配  待接合
            if (mMySex == 1 && mReceiveSex == 2) {
                // Input starts in the restricted state while validation is pending. If validation
                // fails, the gift hint replaces the normal hint.
                setCanClick(false, true, true);
                // senderValidate runs off the UI thread. Its result is posted back through
                // mHandler, and the views are touched only if the page has not been destroyed in
                // the meantime.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mSenderValidate = mIMChatPresenter.senderValidate(1);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!mIsDestory) {
                                    if (mSenderValidate) {
                                        setCanClick(false, true, true);
                                    } else {
                                        setHintSize("发个礼物可能会有效哦");
                                        setCanClick(false, true, false);
                                    }
                                }
                            }
                        });
                    }
                }).start();
            }
            waitEngagementState(friendInfo, ship);
        } else {
            setHintSize("请输入内容");
        }

        nikeNameLastLiveTime(friendInfo, ship);
        mChatAdapter.setNikeName(userInfo.nickname, friendInfo.nickname);
        mChatAdapter.setSex(friendInfo.sex);//对方的性别
//  整个IM的主流，用户 和 对方 的头像
        if (TextUtils.isEmpty(mUserIcon) || TextUtils.isEmpty(mFriendIcon)) {
            mChatAdapter.setmChatIcon(mUserIcon, mFriendIcon);
        }

        // When already engaged, history was loaded in initPresenter. Only the user's own messages
        // (owntype 1) are refreshed here, now that icons and nicknames are known.
        if (mIsAlreadyEngagement) {
            for (int i = 0; i < mChatList.size(); i++) {
                MQTTChatMsgVerS msgVerS = mChatList.get(i);
                if (msgVerS.owntype == 1) {
                    mChatAdapter.updateData(msgVerS, i);
                }
            }
        } else {
            // In the not-yet-engaged case, this is the first place history is loaded and messages
            // are marked read.
            mIMChatPresenter.setAddOnSendMsgListener();
            /*
             *  获取本地聊天记录
             *  参数： 聊天对象的loginId
             *           加载开始时间
             *           加载消息的条数
             */
            mIMChatPresenter.getHistoryFromLocal(mReceiveId, System.currentTimeMillis(), mLoadHistoryMsgCount);
            mIMChatPresenter.setAllMsgsToReaded();
        }
    }

    @Override
    public void loadUserRelationFailure(UserRelationModel userRelationModel, int errorCode, String message) {
        ToastUtils.showToast(this, message, 0, 0);
        // History still loads when the relation request fails. The already-engaged case skips this
        // because initPresenter already loaded it.
        if (!mIsAlreadyEngagement) {
            mIMChatPresenter.getHistoryFromLocal(mReceiveId, System.currentTimeMillis(), mLoadHistoryMsgCount);
        }
    }

    @Override
    public void getUserHotTopicSuccess(ArrayList<HotChatTopic> list) {
        // Official accounts and destroyed pages get neither the match-type header nor hot topics.
        if (mOfficial == 1 || mIsDestory) {//官方账号或者聊天页面销毁不添加话题和热门话题列表
            return;
        }
        // The match-type header is built only once. If mMatchType is empty, the view is dropped
        // and the method returns before any hot topic is handled, so a later call will try again.
        if (itemMatchTypeView == null) {
            itemMatchTypeView = LayoutInflater.from(this).inflate(R.layout.chat_item_match_type, null, false);
            tvItemMatchType = (TextView) itemMatchTypeView.findViewById(R.id.tv_itemMatchType);
            TextView tvItemFromSite = (TextView) itemMatchTypeView.findViewById(R.id.tv_itemFromSite);
            TextView tvItemSXACT = (TextView) itemMatchTypeView.findViewById(R.id.tv_joyfulEngagement);
            tvItemSXACT.setVisibility(View.GONE);
            tvItemMatchType.setText(mMatchType);
            tvItemFromSite.setText(mMatchFromSite);
            //匹配类型
            if (TextUtils.isEmpty(mMatchType)) {
                itemMatchTypeView = null;
                return;
            }
            mChatAdapter.addFirstHeaderView(itemMatchTypeView);
        }
        // A null list, as passed from getUserHotTopicFailure, only ensures the match-type header.
        // Once itemHotTopicView exists, topics are never added again in header mode.
        if (list != null && itemHotTopicView == null) {
            // Topics go either into the chat as a custom hot_topic message or into a second header
            // view.
            if (mIsItemHotTopic) {
                try {
                    JSONObject object = new JSONObject();
                    int index = 0;
                    for (int i = 0; i < list.size(); i++) {
                        String topicContent = list.get(i).topic_content;
                        // index always equals i, so only the first three topics are stored.
                        // "count" is the full list size, so five topics give count 5 with three
                        // keys filled.
                        if (index == 0) {
                            object.put("firstHotTopic", topicContent);
                        } else if (index == 1) {
                            object.put("secondHotTopic", topicContent);
                        } else if (index == 2) {
                            object.put("thirdHotTopic", topicContent);
                        }
                        index++;
                    }
                    if (index > 0) {
                        object.put("count", index);
                        MQTTChatMsgVerS msgVerS = new MQTTChatMsgVerS();
                        msgVerS.type = "custom";
                        msgVerS.custom_type = "hot_topic";
                        msgVerS.owntype = 2;
                        msgVerS.extra = object.toString();
                        mChatList.add(msgVerS);
                        mChatAdapter.notifyDataSetChanged();
                        // The scroll is delayed so that it runs after the new item has been laid
                        // out.
                        chatListScroolDelay(200);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                itemHotTopicView = LayoutInflater.from(this).inflate(R.layout.chat_item_hot_topic, null, false);
                TextView tvFirstHotTopic = (TextView) itemHotTopicView.findViewById(R.id.tv_firstHotTopic);
                TextView tvSecondHotTopic = (TextView) itemHotTopicView.findViewById(R.id.tv_secondHotTopic);
                TextView tvThirdHotTopic = (TextView) itemHotTopicView.findViewById(R.id.tv_thirdHotTopic);

                int index = 0;
                for (int i = 0; i < list.size(); i++) {
                    String topicContent = list.get(i).topic_content;
                    if (index == 0) {
                        tvFirstHotTopic.setVisibility(View.VISIBLE);
                        tvFirstHotTopic.setText(topicContent);
                    } else if (index == 1) {
                        tvSecondHotTopic.setVisibility(View.VISIBLE);
                        tvSecondHotTopic.setText(topicContent);
                    } else if (index == 2) {
                        tvThirdHotTopic.setVisibility(View.VISIBLE);
                        tvThirdHotTopic.setText(topicContent);
                    }
                    index++;
                }
                // The header is added only when at least one topic exists. Otherwise the field
                // stays null so a later call can build it.
                if (index > 0) {
                    mChatAdapter.addSecondHeaderView(itemHotTopicView);
                } else {
                    itemHotTopicView = null;
                }
            }
        }
    }

    @Override
    public void getUserHotTopicFailure(ArrayList<HotChatTopic> obj, int errorCode, String message) {
        // Failure reuses the success path with null, so the match-type header still appears
        // without topics.
        getUserHotTopicSuccess(null);
    }

    @Override
    public void getUserGreetMsgSuccess(UserGreetMsgModel model) {
        String content = model.greeting_content;
        if (!TextUtils.isEmpty(content)) {
            // The greeting is stored first. Each attached OneKeySendFragment then re-reads it
            // through getIntroduceText.
            Configure.setIntroduceText(this, content);
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof OneKeySendFragment) {
                    ((OneKeySendFragment) fragment).getIntroduceText();
                }
            }
        }
    }
}
