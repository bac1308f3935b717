/*
 * Binds a chat conversation, held as a list of MQTTChatMsgVerS messages, into a RecyclerView where
 * up to four optional extra rows (a prompt row, two header rows and a footer) share the position
 * space with the messages. Each message row is one inflated layout holding text, gift, picture,
 * video, audio, heart, hint, report and topic views for both sides. onBindViewHolder picks the
 * side from owntype and the kind from type, then hides the rest through the ChatHolder visibility
 * helpers. Images, video covers and gift resources load on worker threads, through Glide and
 * through DownloadUtil, and results return via a Handler; a tag on the target view and a null
 * check on mContext decide whether a result is still wanted. Taps go to optional listener
 * interfaces, setRvMatchMsg must precede updateData, and the context must be an IMChatActivity
 * wherever downloads or retries reach back into it.
 */
package com.elnenor.socialitylib.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.imagecore.ImageProcessJni;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.aliyun.AliyunUploadManager;
import com.elnenor.socialitylib.chat.downloadgifts.DownloadUtil;
import com.elnenor.socialitylib.chat.playgift.GiftExistJudge;
import com.elnenor.socialitylib.chat.playgift.OnLongClickDownLoadGift;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.ui.widget.CircleImageView;
import com.elnenor.socialitylib.ui.widget.linktextview.ClickSpanBuilder;
import com.elnenor.socialitylib.ui.widget.linktextview.OnSomethingClickListener;
import com.elnenor.socialitylib.util.DateTime;
import com.elnenor.socialitylib.util.LinkUtils;
import com.elnenor.socialitylib.util.Utils;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.taltabex.mqtt.JSONQuery;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter positions follow a fixed order: the prompt row at 0 when present, then the first header,
 * then the second header, then one row per message, then the footer last. With all four extras and
 * 10 messages, getItemCount is 14: prompt 0, first header 1, second header 2, messages 3 to 12 and
 * footer 13. Message rows are found by subtracting the number of extras present above them.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {
    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * The caller's list object itself, not a copy. Indexes into it are the data positions that
     * most listeners receive. Neighbour checks such as the time gap and the tips test read index
     * minus one, so list order must be display order.
     */
    private ArrayList<MQTTChatMsgVerS> mChatList;
    /**
     * Read marker compared numerically against message ids. It is parsed with Long.valueOf on
     * every own-side bind in the normal send state and in updateData, so a value that does not
     * parse as a decimal long throws NumberFormatException there.
     */
    private String mReadedMsgId;
    /**
     * Avatar sources handed to Glide for the right-hand (own) and left-hand rows. An empty value
     * skips the load and leaves the avatar view as it was.
     */
    private String mUserIcon;
    private String mFriendIcon;
    /**
     * Receives both long presses on message content and taps on the send-failure icons. Every call
     * site checks it for null first, so it may stay unset.
     */
    private OnMsgLongClickListener mOnMsgLongClickListener;
    private OnHeadIconClickListener mOnHeadIconClickListener;
    private OnItemViewClickListener mOnItemViewClickListener;
    private OnReportAnonymousClickListener mOnReportAnonymousClickListener;
    private OnAgainGiveGIftClickListener mOnAgainGiveGIftClickListener;
    private OnLookIncomeClickListener mOnLookIncomeClickListener;
    private OnGIftClickPlayListener mOnGIftClickPlayListener;
    private OnPictureClickListener mOnPictureClickListener;
    private OnVideoClickListener mOnVideoClickListener;
    private OnAudioPlayClickListener mOnAudioPlayClickListener;
    //聊天系统消息顶部布局
    public View mFirstHeaderView;
    //聊天过程中系统消息顶部布局
    public View mSecondHeaderView;
    //聊天材料提示
    public View mPromptDelayView;
    //聊天记录底部布局
    public View mViewFooter;
    /**
     * Passed into disposeGiftMsg for gifts received from the other side.
     */
    private String mUserNikeName;
    /**
     * When this is empty, own messages never show the read or sent label.
     */
    private String mNikeName;
    private int mFriendSex;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the adapter. Worker-thread and download results come back through it, and removeRunable
     * clears whatever it still has queued.
     */
    private Handler mHandler = new Handler();
    /**
     * A row shows its time stamp when its time differs from the previous message's time by more
     * than 240, in the units of MQTTChatMsgVerS.time. For example, times 1000 and 1300 differ by
     * 300 and show a stamp, while 1000 and 1200 do not.
     */
    private long intervalTime = 4 * 60;//时间间隔
    /**
     * Set by setRvMatchMsg. updateData looks up on-screen holders in it, so it must be set before
     * updateData is called.
     */
    private RecyclerView rvMatchMsg;

    /**
     * Only stores references. Nothing is bound or loaded until RecyclerView asks. The same context
     * later serves Glide, and is cast to IMChatActivity when downloads finish or a retry is
     * tapped.
     */
    public ChatAdapter(Context context, ArrayList<MQTTChatMsgVerS> data, String lastReadedMsgId, String userIcon, String friendIcon) {
        mContext = context;
        mChatList = data;
        mReadedMsgId = lastReadedMsgId;
        mUserIcon = userIcon;
        mFriendIcon = friendIcon;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder. Any value not
     * matched there yields a message row, so TYPE_NORMAL only has to differ from the other four.
     */
    private int TYPE_NORMAL = 1000;
    private int TYPE_HEADER_FIRST = 1001;
    private int TYPE_HEADER_SECOND  = 1002;
    private int TYPE_FOOTER = 1003;
    private int TYPE_PROMPT_DELAY = 2000;

    /**
     * Extra rows reuse the single View stored for each of them instead of inflating one, so each
     * such view can belong to only one holder at a time. ChatHolder's constructor recognises these
     * views by identity and skips the child lookups. Every other type inflates chat_item_layout
     * with attachToRoot false, which leaves attaching to RecyclerView.
     */
    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new ChatHolder(mViewFooter);
        } else if (viewType == TYPE_HEADER_FIRST) {
            return new ChatHolder(mFirstHeaderView);
        } else if (viewType == TYPE_HEADER_SECOND) {
            return new ChatHolder(mSecondHeaderView);
        } else if (viewType == TYPE_PROMPT_DELAY) {
            return new ChatHolder(mPromptDelayView);
        }
        View view = mInflater.inflate(R.layout.chat_item_layout, parent, false);
        return new ChatHolder(view);
    }

    /**
     * 刷新item数据
     * @param msg
     * @param position
     */
    public void updateData(MQTTChatMsgVerS msg, int position) {
        // Refreshes only the send and read indicators of one row, without a full rebind. The
        // position is an adapter position, header rows included. When the row is not laid out,
        // findViewHolderForAdapterPosition returns null and a normal notifyItemChanged is used, so
        // the next bind applies the same rules. The state rules mirror the own-side branch of
        // onBindViewHolder and must stay in step with it.
        ChatHolder itemHolder = (ChatHolder)rvMatchMsg.findViewHolderForAdapterPosition(position);
        if (itemHolder == null) {
            notifyItemChanged(position);
        } else {
            int sendStatus = msg.sendStatus;
            String msg_id = msg.msg_id;
            // An empty id becomes 0, which the read test below never counts as read. A non-numeric
            // id throws NumberFormatException.
            long msgIdLong = Long.parseLong(TextUtils.isEmpty(msg_id) ? "0" : msg_id);
            String type = msg.type;
            //消息发送失败
            if (sendStatus == 0) {
                itemHolder.setSendStatusVisible(true, false, true);
                itemHolder.tvMsgRead.setText("发送失败");
                itemHolder.tvMsgRead.setTextColor(Color.parseColor("#fa2626"));
            }
            //显示发送进度
            else if (sendStatus == 2) {
                itemHolder.setSendStatusVisible(false, true, false);
            }
            //正常
            else {
                //赠送的礼物或未设置昵称时不显示消息已读未读状态
                if (type.equals("gift") || TextUtils.isEmpty(mNikeName)) {
                    itemHolder.setSendStatusVisible(false, false, false);
                } else {
                    itemHolder.setSendStatusVisible(false, false, true);
                }
                // The label colour is reset here because a row that showed a failure earlier would
                // otherwise keep the failure colour.
                itemHolder.tvMsgRead.setTextColor(Color.parseColor("#a3a3a3"));
                //查看最后读的条数内是否含有此条数
                if (msgIdLong <= Long.valueOf(mReadedMsgId) && msgIdLong != 0) {
                    itemHolder.tvMsgRead.setText("已读");
                } else {
                    itemHolder.tvMsgRead.setText("已发送");
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(ChatHolder holder, int position) {
        // Extra rows carry no per-position data, so binding them does nothing.
        if(isFirstHeaderView(position) || isSecondHeaderView(position) || isFooterView(position) || isPromptDelayView(position)){
            return;
        }
        // Converts the adapter position to an index in mChatList by subtracting each extra row
        // that sits above the messages. The footer sits below them and needs no adjustment. With
        // only the prompt and the first header present, position 2 becomes index 0.
        int realPosition = position;
        if(haveFirstHeaderView()){
            realPosition --;
        }
        if(haveSecondHeaderView()){
            realPosition --;
        }
        if(havePromptDelayView()){
            realPosition --;
        }
        // Stops any position that would map before the first message.
        if(realPosition < 0){
            return;
        }
        MQTTChatMsgVerS mqttChatMsg = mChatList.get(realPosition);
        //消息的所有者（1为右边,其他为左边）
        int owntype = mqttChatMsg.owntype;
        //消息类型
        String type = mqttChatMsg.type;
        //消息发送状态（0 发送失败, 2 显示发送进度）
        int sendStatus = mqttChatMsg.sendStatus;
        //消息读状态
        int readStatus = mqttChatMsg.readStatus;
        //消息ID
        String msg_id = mqttChatMsg.msg_id;
        // Same rule as in updateData: an empty id becomes 0 and a non-numeric id throws.
        long msgIdLong = Long.parseLong(TextUtils.isEmpty(msg_id) ? "0" : msg_id);
        //是否已被销毁
        boolean destroyed = mqttChatMsg.destroyed;
        //文本消息
        String txt_content = mqttChatMsg.txt_content;
        //系统提示信息
        String tips_content = mqttChatMsg.tips_content;
        //消息产生时间
        long time = mqttChatMsg.time;
        //自定义类型时的内容
        String extra = mqttChatMsg.extra;
        // After removeRunable has cleared mContext, binding stops here, before any Glide load or
        // listener is set up. The row keeps whatever it showed before.
        if (mContext == null) {
            return;
        }
        // The stamp is hidden first so a recycled row never keeps the stamp of its previous
        // message. The branches below switch it back on only when needed.
        holder.tvTime.setVisibility(View.GONE);
        // Tips, custom and system rows never get a time stamp. Among the other rows, the first
        // message shows one whenever DateTime.getTimePoint returns text. Later messages show one
        // only when the gap to the message directly above exceeds intervalTime, whatever type that
        // message has.
        if (!type.equals("tips") && !type.equals("custom") && !type.equals("sysmsg")) {
            //展示消息时间
            if (realPosition == 0) {
                String timePoint = DateTime.getTimePoint(time);
                if (!TextUtils.isEmpty(timePoint)) {
                    holder.tvTime.setVisibility(View.VISIBLE);
                    holder.tvTime.setText(timePoint);
                }
            } else {
                MQTTChatMsgVerS mqttChatMsg_above = mChatList.get(realPosition - 1);//上一条消息
                long time_above = mqttChatMsg_above.time;//上一条消息产生时间
                if (Math.abs(time - time_above) > intervalTime) {
                    String timePoint = DateTime.getTimePoint(time);
                    if (!TextUtils.isEmpty(timePoint)) {
                        holder.tvTime.setVisibility(View.VISIBLE);
                        holder.tvTime.setText(timePoint);
                    }
                }
            }
        } else {
            holder.tvTime.setVisibility(View.GONE);
        }
        //1为右边，显示自己的消息
        if (owntype == 1) {
            // DiskCacheStrategy.DATA keeps the original fetched bytes in Glide's disk cache rather
            // than the transformed result.
            if (!TextUtils.isEmpty(mUserIcon)) {
                Glide.with(mContext)
                        .load(mUserIcon)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .fitCenter()
                        .into(holder.civRightUserIcon);
            }
            //设置消息读取状态
            //消息发送失败
            if (sendStatus == 0) {
                holder.setSendStatusVisible(true, false, true);
                holder.tvMsgRead.setText("发送失败");
                holder.tvMsgRead.setTextColor(Color.parseColor("#fa2626"));
            }
            //显示发送进度
            else if (sendStatus == 2) {
                holder.setSendStatusVisible(false, true, false);
            }
            //正常
            else {
                //赠送的礼物或未设置昵称时不显示消息已读未读状态
                if (type.equals("gift") || TextUtils.isEmpty(mNikeName)) {
                    holder.setSendStatusVisible(false, false, false);
                } else {
                    holder.setSendStatusVisible(false, false, true);
                }
                holder.tvMsgRead.setTextColor(Color.parseColor("#a3a3a3"));
                //查看最后读的条数内是否含有此条数
                if (msgIdLong <= Long.valueOf(mReadedMsgId) && msgIdLong != 0) {
                    holder.tvMsgRead.setText("已读");
                } else {
                    holder.tvMsgRead.setText("已发送");
                }
            }
            if (type.equals("text")) {
                //文本信息
                holder.tvRightMsg.setText(txt_content);
                // ClickSpanBuilder is set up with emoji handling and attached to the text view.
                // Its callback expects at least one value in obs. A non-empty obs[0] is treated as
                // a URL and opened through LinkUtils with the adapter's context.
                ClickSpanBuilder.getInstance().setIsEmoji(true).build(holder.tvRightMsg).setonClickListener(new OnSomethingClickListener() {
                    @Override
                    public void onClick(View view, Object... obs) {
                        if (obs != null && obs[0] != null && obs[0].toString().length() > 0) {
                            String url = obs[0].toString();
                            LinkUtils.getInstance().openLink(mContext, url);
                        }
                    }
                });
                // LinkMovementMethod lets taps on the spans reach their click handlers. Without it
                // the links would render but not respond.
                holder.tvRightMsg.setMovementMethod(LinkMovementMethod.getInstance());
                holder.setRightViewVisible(true,false, false, false,false, false, false);
            } else if (type.equals("image")) {
                //图片
                //图片已被销毁
                if (destroyed) {
                    //设置右边图片已被销毁界面可见，其他不可见
                    holder.setRightViewVisible(false, false, false, false, true, false, false);
                    holder.tvRightDestroyContentType.setText("图片已被销毁");
                    // Clears any image left in this view from an earlier bind of the recycled
                    // holder.
                    holder.imgRightPicture.setImageDrawable(null);
                } else {
                    // disposePictureMsg sizes the image view and starts its loads before the
                    // picture section is made visible.
                    disposePictureMsg(holder.rlRightPicture, holder.llRightReadAfterDestroy, holder.imgRightPicture,
                            holder.llRightLoadPicture, holder.imgRightLoadPictureSuccess, holder.imgRightLoadPictureFailure,
                            holder.tvRightLoadPicText, realPosition, mqttChatMsg);
                    holder.setRightViewVisible(false, false, true, false, false, false, false);
                }
            } else if (type.equals("video")) {
                //视频
                //视频已被销毁
                if (destroyed) {
                    //设置右边视频已被销毁界面可见，其他不可见
                    holder.setRightViewVisible(false, false, false, false, true, false, false);
                    holder.tvRightDestroyContentType.setText("视频已被销毁");
                    holder.imgRightVideoPicture.setImageDrawable(null);
                } else {
                    holder.setRightViewVisible(false, false, false, true, false, false, false);
                    disposeVideoMsg(holder.rlRightVideo, holder.imgRightVideoPicture, holder.imgRightVideoPlay,
                            holder.llRightLoadVideo, holder.imgRightLoadVideoSuccess, holder.imgRightLoadVideoFailure,
                            holder.tvRightLoadVideoText, realPosition, mqttChatMsg);
                }
            } else if (type.equals("sound")) {
                //声音
                holder.setRightViewVisible(false, false, false, false, false, true, false);
                // The same disposeAudioMsg serves both sides; only the views passed in differ.
                disposeAudioMsg(holder.llRightAudioTime, holder.tvRightAudioTime, holder.imgRightAudioPlay,
                        holder.flRightPlayAudio, holder.lavRightPlayAudio, mqttChatMsg, realPosition);
            } else if (type.equals("withdraw")) {
                //撤回的消息
                if (realPosition > 0) {
                    //前一条消息是异常状态或者异常状态标识
                    MQTTChatMsgVerS mqttChatMsg_above = mChatList.get(realPosition - 1);
                    if (mqttChatMsg_above.type.equals("tips")) {
                        holder.tvChatHintSendGift.setText("你已撤回一条消息");
                        holder.setPromptMsgVisible(false, true);
                    } else {
                        holder.tvChatWarmHint.setText("你已撤回一条消息");
                        holder.setPromptMsgVisible(true, false);
                    }
                } else {
                    holder.tvChatWarmHint.setText("你已撤回一条消息");
                    holder.setPromptMsgVisible(true, false);
                }
            } else if (type.equals("heart")) {
                //赠送心形
                holder.setRightViewVisible(false, false, false, false, false, false, true);

            } else if (type.equals("gift")) {
                //礼物
                holder.setRightViewVisible(false, true, false, false, false, false, false);
                // Own gifts pass mNikeName and isMySelf true. That selects the wording that
                // credits the recipient and keeps reply tips hidden.
                disposeGiftMsg(holder.rlRightGiftContent, holder.tvRightGiftWish, holder.tvRightGiftTitle,
                        holder.tvRightGiftIntroduce, holder.imgRightGiftIcon, holder.pbRightWaitLoadGift,
                        holder.tvRightAgainGiveGift, holder.llRightGiftTip, holder.tvRightGiftIntimacyTips,
                        holder.tvRightGiftReplyTips, holder.tvLeftLookIncome, realPosition, mqttChatMsg, mNikeName, true);
                //赠送礼物发送失败
                if (sendStatus == 0) {
                    holder.imgSendFailure.setVisibility(View.GONE);
                    holder.imgRightGiftSendFailure.setVisibility(View.VISIBLE);
                    holder.llRightGiftTip.setVisibility(View.GONE);
                    setSendFailureClickListener(holder.imgRightGiftSendFailure, realPosition);
                } else {
                    holder.imgRightGiftSendFailure.setVisibility(View.GONE);
                }
            } else {
                // Unrecognised own-side types hide both sides, the report view and the hint area.
                holder.rlLeft.setVisibility(View.GONE);
                holder.rlRight.setVisibility(View.GONE);
                holder.viewReportAnonymous.setVisibility(View.GONE);
                holder.llHint.setVisibility(View.GONE);
            }
        }
        //左边,显示对方的消息
        else {
            if (!TextUtils.isEmpty(mFriendIcon)) {
                Glide.with(mContext)
                        .load(mFriendIcon)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .fitCenter()
                        .into(holder.civLeftUserIcon);
            }
            if (type.equals("text")) {
                //文本信息
                holder.tvLeftMsg.setText(txt_content);
                ClickSpanBuilder.getInstance().setIsEmoji(true).build(holder.tvLeftMsg).setonClickListener(new OnSomethingClickListener() {
                    @Override
                    public void onClick(View view, Object... obs) {
                        if (obs != null && obs[0] != null && obs[0].toString().length() > 0) {
                            String url = obs[0].toString();
                            LinkUtils.getInstance().openLink(mContext, url);
                        }
                    }
                });
                holder.tvLeftMsg.setMovementMethod(LinkMovementMethod.getInstance());
                holder.setLeftViewVisible(true, false, false, false, false, false, false);
            } else if (type.equals("image")) {
                //图片
                //图片已被销毁
                if (destroyed) {
                    //设置左边图片已被销毁界面可见，其他不可见
                    holder.setLeftViewVisible(false, false, false, false, true, false, false);
                    holder.tvLeftDestroyContentType.setText("图片已被销毁");
                    holder.imgLeftPicture.setImageDrawable(null);
                } else {
                    disposePictureMsg(holder.rlLeftPicture, holder.llLeftReadAfterDestroy, holder.imgLeftPicture,
                            holder.llLeftLoadPicture, holder.imgLeftLoadPictureSuccess, holder.imgLeftLoadPictureFailure,
                            holder.tvLeftLoadPicText, realPosition, mqttChatMsg);
                    holder.setLeftViewVisible(false, false, true, false, false, false, false);
                }
            } else if (type.equals("video")) {
                //视频
                //视频已被销毁
                if (destroyed) {
                    //设置左边视频已被销毁界面可见，其他不可见
                    holder.setLeftViewVisible(false, false, false, false, true, false, false);
                    holder.tvLeftDestroyContentType.setText("视频已被销毁");
                    holder.imgLeftVideoPicture.setImageDrawable(null);
                } else {
                    holder.setLeftViewVisible(false, false, false, true, false, false, false);
                    disposeVideoMsg(holder.rlLeftVideo, holder.imgLeftVideoPicture, holder.imgLeftVideoPlay,
                            holder.llLeftLoadVideo, holder.imgLeftLoadVideoSuccess, holder.imgLeftLoadVideoFailure,
                            holder.tvLeftLoadVideoText, realPosition, mqttChatMsg);
                }
            } else if (type.equals("sound")) {
                //声音
                holder.setLeftViewVisible(false, false, false, false, false, true, false);
                disposeAudioMsg(holder.llLeftAudioTime, holder.tvLeftAudioTime, holder.imgLeftAudioPlay,
                        holder.flLeftPlayAudio, holder.lavLeftPlayAudio, mqttChatMsg, realPosition);
            } else if (type.equals("tips")) {
                //异常信息或者异常标识
                disposeTipAndSysmsg(holder, realPosition, tips_content);
            } else if (type.equals("sysmsg")) {
                //系统信息
                disposeTipAndSysmsg(holder, realPosition, mqttChatMsg.sys_content);
            } else if (type.equals("custom")) {
                //自定义类型
                String custom_type = mqttChatMsg.custom_type;
                //举报匿名敏感数据tips
                if (custom_type.equals("dirty_send")) {
                    // location is the data index, not the adapter position, and the report
                    // listener receives it. isReport is true for the report button and false for
                    // the cancel button.
                    final int location = realPosition;
                    //设置举报tips可见
                    holder.setReportAnonymousVisible();
                    holder.tvAnonymousReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnReportAnonymousClickListener != null) {
                                mOnReportAnonymousClickListener.onClick(v, location, true);
                            }
                        }
                    });
                    holder.tvCancleReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnReportAnonymousClickListener != null) {
                                mOnReportAnonymousClickListener.onClick(v, location, false);
                            }
                        }
                    });
                }
                //热门话题
                else if (custom_type.equals("hot_topic")) {
                    // extra must be a JSON object with an integer count, plus firstHotTopic,
                    // secondHotTopic and thirdHotTopic strings for as many entries as count says.
                    // With count 2 only the first two lines are filled. A count above 3 still
                    // fills three lines, and 0 or less fills none. Malformed JSON or a missing key
                    // jumps to the catch and keeps the lines filled so far.
                    try {
                        //设置热门话题界面可见
                        holder.setHotTopicVisible();
                        JSONObject jsonObject = new JSONObject(extra);
                        int count = jsonObject.getInt("count");
                        for (int i = 1; i <= count; i++) {
                            //第一条热门话题
                            if (i == 1) {
                                String topic = jsonObject.getString("firstHotTopic");
                                holder.tvFirstHotTopic.setVisibility(View.VISIBLE);
                                holder.tvFirstHotTopic.setText(topic);
                            }
                            //第二条热门话题
                            else if (i == 2) {
                                String topic = jsonObject.getString("secondHotTopic");
                                holder.tvSecondHotTopic.setVisibility(View.VISIBLE);
                                holder.tvSecondHotTopic.setText(topic);
                            }
                            //第三条热门话题
                            else if (i == 3) {
                                String topic = jsonObject.getString("thirdHotTopic");
                                holder.tvThirdHotTopic.setVisibility(View.VISIBLE);
                                holder.tvThirdHotTopic.setText(topic);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Unknown custom types hide the whole row.
                    holder.setAllGone();
                }
            } else if (type.equals("heart")) {
                //赠送心形
                holder.setLeftViewVisible(false, false, false, false, false, false, true);

            } else if (type.equals("gift")) {
                // Received gifts pass mUserNikeName and isMySelf false. That selects the wording
                // addressed to the viewer and allows the reply tip.
                holder.setLeftViewVisible(false, true, false, false, false, false, false);
                disposeGiftMsg(holder.rlLeftGiftContent, holder.tvLeftGiftWish, holder.tvLeftGiftTitle,
                        holder.tvLeftGiftIntroduce, holder.imgLeftGiftIcon, holder.pbLeftWaitLoadGift,
                        holder.tvLeftAgainGiveGift, holder.llLeftGiftTip, holder.tvLeftGiftIntimacyTips,
                        holder.tvLeftGiftReplyTips, holder.tvLeftLookIncome, realPosition, mqttChatMsg, mUserNikeName, false);
            } else {
                holder.setAllGone();
            }
        }
        //item长按事件监听
        setViewLongClickListener(holder.imgSendFailure, holder.tvRightMsg, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.tvLeftMsg, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.llRightAudioTime, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.llLeftAudioTime, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.rlRightGiftContent, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.rlLeftGiftContent, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.rlRightPicture, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.rlLeftPicture, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.imgRightPicture, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.imgLeftPicture, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.viewRightPictureAlreadyDestroy, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.viewLeftPictureAlreadyDestroy, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.imgRightVideoPicture, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.imgLeftVideoPicture, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.rlRightVideo, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.rlLeftVideo, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.llRightLoadVideo, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.llLeftLoadVideo, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.imgRightLove, realPosition, owntype, type);
        setViewLongClickListener(holder.imgSendFailure, holder.imgLeftLove, realPosition, owntype, type);
        setUserIconClick(holder.itemRootView, holder.civRightUserIcon, holder.civLeftUserIcon);
    }

    /**
     * 设置条目及头像点击事件
     *
     * @param itemRootView
     * @param rightIconView
     * @param leftIconView
     */
    private void setUserIconClick(View itemRootView, View rightIconView, View leftIconView) {
        //点击条目
        itemRootView.setOnClickListener(new View.OnClickListener() {
            // Wires three taps. The whole row passes its root view to OnItemViewClickListener. The
            // right avatar reports isRight true and the left avatar false to
            // OnHeadIconClickListener. Listener fields are read when the tap happens, so setting
            // them after binding still takes effect.
            @Override
            public void onClick(View v) {
                if (mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onClick(itemRootView);
                }
            }
        });
        //点击自己的头像
        rightIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnHeadIconClickListener != null) {
                    mOnHeadIconClickListener.onClick(v, true);
                }
            }
        });
        //点击对方的头像
        leftIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnHeadIconClickListener != null) {
                    mOnHeadIconClickListener.onClick(v, false);
                }
            }
        });
    }

    /**
     * 设置发送失败点击事件
     *
     * @param sendFailureView
     * @param position
     */
    private void setSendFailureClickListener(View sendFailureView, int position) {
        // Retry tap for a failed gift. It reaches OnMsgLongClickListener.onClick with the data
        // index, which the host uses to resend.
        sendFailureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMsgLongClickListener != null) {
                    mOnMsgLongClickListener.onClick(v, position);
                }
            }
        });
    }

    /**
     * 设置点击事件
     *
     * @param sendFailureView
     * @param contentView
     * @param position
     * @param owntype
     * @param type
     */
    private void setViewLongClickListener(View sendFailureView, View contentView, int position, int owntype, String type) {
        //失败消息重新发送
        sendFailureView.setOnClickListener(new View.OnClickListener() {
            // Sets the failure icon's tap to the retry callback, and the content view's long press
            // to onLongClick with the data index, owntype and whether the message is text.
            // Returning false leaves the long press unconsumed, so the framework can still deliver
            // a normal click when the finger lifts.
            @Override
            public void onClick(View v) {
                if (mOnMsgLongClickListener != null) {
                    mOnMsgLongClickListener.onClick(v, position);
                }
            }
        });
        //item长按事件
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnMsgLongClickListener != null) {
                    mOnMsgLongClickListener.onLongClick(v, position, owntype, type.equals("text"));
                }
                return false;
            }
        });
    }

    /**
     * Listener setters. Tap handlers read these fields when the tap happens, so a listener can be
     * set before or after binding, and passing null turns that action off.
     */
    public void setOnMsgLongClickListener(OnMsgLongClickListener mOnMsgLongClickListener) {
        this.mOnMsgLongClickListener = mOnMsgLongClickListener;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener mOnItemViewClickListener) {
        this.mOnItemViewClickListener = mOnItemViewClickListener;
    }

    public void setOnHeadIconClickListener(OnHeadIconClickListener mOnHeadIconClickListener) {
        this.mOnHeadIconClickListener = mOnHeadIconClickListener;
    }

    public void setOnReportAnonymousClickListener(OnReportAnonymousClickListener mOnReportAnonymousClickListener) {
        this.mOnReportAnonymousClickListener = mOnReportAnonymousClickListener;
    }

    public void setOnAgainGiveGIftClickListener(OnAgainGiveGIftClickListener mOnAgainGiveGIftClickListener) {
        this.mOnAgainGiveGIftClickListener = mOnAgainGiveGIftClickListener;
    }

    public void setmOnLookIncomeClickListener(OnLookIncomeClickListener mOnLookIncomeClickListener) {
        this.mOnLookIncomeClickListener = mOnLookIncomeClickListener;
    }

    public void setOnGIftClickPlayListener(OnGIftClickPlayListener mOnGIftClickPlayListener) {
        this.mOnGIftClickPlayListener = mOnGIftClickPlayListener;
    }

    public void setOnPictureClickListener(OnPictureClickListener mOnPictureClickListener) {
        this.mOnPictureClickListener = mOnPictureClickListener;
    }

    public void setOnVideoClickListener(OnVideoClickListener mOnVideoClickListener) {
        this.mOnVideoClickListener = mOnVideoClickListener;
    }

    /**
     * Besides taps, the audio listener is also called while a row binds. A listener set after rows
     * are already bound only sees the bind-time call for rows bound later.
     */
    public void setmOnAudioPlayClickListener(OnAudioPlayClickListener mOnAudioPlayClickListener) {
        this.mOnAudioPlayClickListener = mOnAudioPlayClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero messages, and each non-null extra view adds one row. For
        // example, 10 messages with a prompt, a first header and a footer give 13. Because the
        // extra-view fields are public, assigning one directly also changes the count, but without
        // the insert notification that the add methods send.
        int begin = 0;
        if (mChatList == null) {
            begin = 0;
        } else {
            begin = mChatList.size();
        }
        if (mViewFooter != null) {
            begin++;
        }

        if (mFirstHeaderView != null) {
            begin++;
        }
        if (mSecondHeaderView != null) {
            begin++;
        }
        //材料提示
        if (mPromptDelayView != null) {
            begin++;
        }
        return begin;
    }

    //根据位置返回条目类型
    @Override
    public int getItemViewType(int position) {
        // Checks run in a fixed order, and each relies on the prompt occupying position 0 when
        // present. A position that matches none of them is a message row.
        if(isFirstHeaderView(position)){
            return TYPE_HEADER_FIRST;
        }
        if(isSecondHeaderView(position)){
            return TYPE_HEADER_SECOND;
        }
        if(isFooterView(position)){
            return TYPE_FOOTER;
        }
        if(isPromptDelayView(position)){
            return TYPE_PROMPT_DELAY;
        }
        return TYPE_NORMAL;
    }

    /**
     * 添加第一个HeaderView
     *
     * @param view
     */
    public void addFirstHeaderView(View view) {
        // Only one first header may exist; a second call throws IllegalStateException. The view's
        // layout params are replaced with match-parent width and wrap-content height before it is
        // stored. Its insertion is then announced at 0, or at 1 when the prompt occupies 0.
        if (haveFirstHeaderView()) {
            throw new IllegalStateException("first hearview has already exists!");
        } else {
            //避免出现宽度自适应
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mFirstHeaderView = view;
            if (mPromptDelayView == null) {
                notifyItemInserted(0);
            } else {
                notifyItemInserted(1);
            }
        }
    }

    /**
     * 添加线上材料提示语
     * @param view
     */
    public void addPromptDelayView(View view) {
        // The prompt always takes position 0, so every existing row moves down by one. The single
        // insert notification at 0 is what lets RecyclerView shift the others. Adding a prompt
        // twice throws IllegalStateException.
        if (havePromptDelayView()) {
            throw new IllegalStateException("first hearview has already exists!");
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mPromptDelayView = view;
            notifyItemInserted(0);
        }
    }

    /**
     * 添加第二个HeaderView
     */
    public void addSecondHeaderView(View view) {
        // A second call throws IllegalStateException.
        if (haveSecondHeaderView()) {
            throw new IllegalStateException("second hearview has already exists!");
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mSecondHeaderView = view;
            // The second header sits at position 2 when the prompt is present, otherwise at 1.
            if (mPromptDelayView != null) {
                notifyItemInserted(2);
            } else {
                notifyItemInserted(1);
            }
        }
    }

    /**
     * 添加底部FooterView
     *
     * @param view
     */
    public void addFooterView(View view) {
        // The field is set before notifying, so getItemCount already includes the footer and
        // getItemCount() - 1 is the footer's own position. A second call throws
        // IllegalStateException.
        if (haveFooterView()) {
            throw new IllegalStateException("footerView has already exists!");
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mViewFooter = view;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * 删除第一个 HeaderView
     */
    public void removeFirstHeadView() {
        // Does nothing when there is no first header. The field is cleared first, then removal is
        // announced at the header's former position: 1 behind a prompt, otherwise 0. A full
        // notifyDataSetChanged follows and rebinds every row.
        if (haveFirstHeaderView()) {
            mFirstHeaderView = null;
            if (mPromptDelayView == null) {
                notifyItemRemoved(0);
            } else {
                notifyItemRemoved(1);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 删除线上材料提示语
     */
    public void removePromptDelayView() {
        // The prompt is always at 0, so removing it shifts every other row up by one.
        if (havePromptDelayView()) {
            mPromptDelayView = null;
            notifyItemRemoved(0);
        }
    }

    /**
     * 删除第二个 HeaderView
     */
    public void removeSecondHeadView() {
        // Removal is announced at 2 behind a prompt, otherwise at 1, before the field is cleared.
        // The position is worked out from the prompt alone.
        if (haveSecondHeaderView()) {
            if (mPromptDelayView == null) {
                notifyItemRemoved(1);
            } else {
                notifyItemRemoved(2);
            }
            mSecondHeaderView = null;
        }
    }

    private boolean haveFirstHeaderView(){
        return mFirstHeaderView != null;
    }

    private boolean havePromptDelayView(){
        return mPromptDelayView != null;
    }

    private boolean haveSecondHeaderView(){
        return mSecondHeaderView != null;
    }

    /**
     * Public so callers can check first and avoid the exception addFooterView throws for a second
     * footer.
     */
    public boolean haveFooterView(){
        return mViewFooter != null;
    }

    /**
     * Fixed slots follow the order prompt, first header, second header. The first header is at 1
     * behind a prompt and at 0 otherwise. The second header's slot of 2 or 1 assumes the first
     * header sits ahead of it.
     */
    private boolean isFirstHeaderView(int position){
        if(mPromptDelayView != null){
            return haveFirstHeaderView() && position == 1;
        }
        return haveFirstHeaderView() && position == 0;
    }

    private boolean isPromptDelayView(int position) {
        return havePromptDelayView() && position == 0;
    }

    private boolean isSecondHeaderView(int position){
        if(mPromptDelayView != null){
            return haveSecondHeaderView() && position == 2;
        }
        return haveSecondHeaderView() && position == 1;
    }

    /**
     * When a footer exists, it is always the last row.
     */
    private boolean isFooterView(int position){
        return haveFooterView() && position == getItemCount() - 1;
    }

    /**
     * Affects only later binds and updateData calls; rows already on screen keep their label until
     * rebound. The value must stay parseable by Long.valueOf.
     */
    public void setmReadedMsgId(String mReadedMsgId) {
        this.mReadedMsgId = mReadedMsgId;
    }

    /**
     * New avatar sources take effect at the next bind of each row.
     */
    public void setmChatIcon(String userIcon, String friendIcon) {
        this.mUserIcon = userIcon;
        this.mFriendIcon = friendIcon;
    }

    /**
     * 更新语音长度
     *
     * @param second
     * @param view
     * @param tvAudioTime
     */
    private void updateSoundLength(int second, FrameLayout view, TextView tvAudioTime) {
        // Shows the length as two digits followed by a double quote, so 7 becomes 07". The width
        // passed to Utils.Dp2Px starts at 17 and adds 5 for each started 3-second block after the
        // first. So 2 s gives 17, 6 s gives multiple 2 with no remainder and 5*1+17 = 22, and 7 s
        // gives multiple 2 with remainder 1 and 5*2+17 = 27. Zero or negative lengths fall into
        // the base case. The existing LayoutParams object is edited and set back so the layout
        // applies the change.
        tvAudioTime.setText(String.format("%02d", second) + "\"");
        int multiple = second / 3;
        int over = second % 3;
        if (multiple > 0) {
            if (over == 0) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = Utils.Dp2Px(mContext, 5 * (multiple - 1) + 17);
                view.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = Utils.Dp2Px(mContext, 5 * multiple + 17);
                view.setLayoutParams(layoutParams);
            }
        } else {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = Utils.Dp2Px(mContext, 17);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 根据语音时间获取语音布局长度
     *
     * @param seconds 语音时间（以秒为单位）
     * @return
     */
    private int getSoundW(int seconds) {
        // Scales linearly between the widths Utils.Dp2Px gives for 89 and 142. Under 2 seconds the
        // width stays at the minimum. From 2 to 60 seconds it adds seconds/60 of the difference,
        // and above 60 it is clamped to the maximum. With a conversion factor of 1, 30 seconds
        // gives 89 + 53*30/60 = 89 + 26 = 115, because integer division drops the half.
        int width = Utils.Dp2Px(mContext, 89);
        int width_max = Utils.Dp2Px(mContext, 142);
        if (seconds >= 2) {
            if (seconds >= 2 && seconds <= 60) {
                width += (width_max - width) * seconds / 60;
            } else {
                width = width_max;
            }
        }

        return width;
    }

    /**
     * 根据extra中的宽高计算缩略图显示尺寸
     * @param size
     * @param extra
     */
    private void getThumbSize(int[] size, String extra) {
        // Fits the image's longer side to 152 (after Utils.Dp2Px) and scales the other side in
        // proportion. If that other side would fall below 76, it stays at 152 instead. size is
        // left untouched for a wrong-length array, an empty extra, or a width or height that is
        // not positive, so callers see zeros and use their 90 by 120 fallback. With a conversion
        // factor of 1: 304x200 gives 152x100, 600x100 gives 152x152, 200x304 gives 100x152, and a
        // square such as 304x304 takes the portrait branch and gives 152x152.
        if(size == null || size.length != 2 || TextUtils.isEmpty(extra)){
            return;
        }
        JSONQuery jq = new JSONQuery(extra);
        int w = jq.getInt("width");
        int h = jq.getInt("height");
        int maxWidth = Utils.Dp2Px(mContext, 152f);
        int minWidth = Utils.Dp2Px(mContext, 76f);
        int maxHeight = Utils.Dp2Px(mContext, 152f);
        int minHeight = Utils.Dp2Px(mContext, 76f);
        if (w > 0  && h > 0) {
            if (w > h) {
                float c = maxWidth * 1.0f / w;
                int h_1 = (int) (h * c);
                //计算出的高度过小时保持最大高度
                if (h_1 >= minHeight) {
                    maxHeight = h_1;
                }
            } else {
                float c = maxHeight * 1.0f / h;
                int w_1 = (int) (w * c);
                //计算出的宽度过小时保持最大宽度
                if (w_1 >= minWidth) {
                    maxWidth = w_1;
                }
            }
            size[0] = maxWidth;
            size[1] = maxHeight;
        }
    }

    /**
     * 设置昵称
     */
    public void setNikeName(String mUserNikeName, String mNikeName) {
        // Note the argument order: own nickname first, friend's nickname second. An empty friend
        // nickname hides the read label on own messages, and both values are passed into
        // disposeGiftMsg.
        this.mNikeName = mNikeName;
        this.mUserNikeName = mUserNikeName;
    }

    /**
     * 设置好友性别
     * @param mFriendSex
     */
    public void setSex(int mFriendSex) {
        this.mFriendSex = mFriendSex;
    }



    /**
     * 设置聊天记录RecyclerView
     * @param recyclerView
     */
    public void setRvMatchMsg(RecyclerView recyclerView) {
        // With a view cache size of 0, rows that scroll off go straight to the recycled pool.
        // Coming back into view therefore always rebinds them, which reruns the loads and listener
        // wiring.
        this.rvMatchMsg = recyclerView;
        this.rvMatchMsg.setItemViewCacheSize(0);
    }

    /**
     * 释放handler
     */
    public void removeRunable() {
        // Clearing mContext makes every later bind, and every posted callback that checks it,
        // return early. removeCallbacksAndMessages(null) drops everything still queued on
        // mHandler. Worker threads already running are not stopped; whatever they post afterwards
        // meets the null check and is discarded.
        mContext = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 处理提示及系统消息
     * @param holder
     * @param position
     * @param content
     */
    private void disposeTipAndSysmsg(ChatHolder holder, int position, String content) {
        // Uses tvChatHintSendGift when the message above is also a tips or system row, and
        // tvChatWarmHint otherwise. For example, in text, tips, sysmsg, the tips row uses
        // tvChatWarmHint and the sysmsg row uses tvChatHintSendGift. position is the data index.
        if (position > 0) {
            //前一条消息是异常状态或者异常状态标识
            MQTTChatMsgVerS mqttChatMsg_above = mChatList.get(position - 1);
            if (mqttChatMsg_above.type.equals("tips") || mqttChatMsg_above.type.equals("sysmsg")) {
                holder.tvChatHintSendGift.setText(content);
                holder.setPromptMsgVisible(false, true);
            } else {
                holder.tvChatWarmHint.setText(content);
                holder.setPromptMsgVisible(true, false);
            }
        } else {
            holder.tvChatWarmHint.setText(content);
            holder.setPromptMsgVisible(true, false);
        }
    }

    /**
     * 处理礼物消息
     *
     * @param giftContent
     * @param wishView
     * @param titleView
     * @param introduceView
     * @param iconView
     * @param pbWaitLoadGift   等待加载礼物json文件
     * @param againGiveView    再送一次
     * @param tipLayout
     * @param intimacyView     亲密值
     * @param replyView        可回复语
     * @param lookIncomeView   查看收益
     * @param position
     * @param mqttChatMsg_self
     * @param nickName         备注名
     * @param isMySelf         我给别人送礼物
     */
    private void disposeGiftMsg(RelativeLayout giftContent, TextView wishView, TextView titleView, TextView introduceView,
                                ImageView iconView, final ProgressBar pbWaitLoadGift, TextView againGiveView, LinearLayout tipLayout,
                                TextView intimacyView, TextView replyView, TextView lookIncomeView, int position,
                                MQTTChatMsgVerS mqttChatMsg_self, String nickName, boolean isMySelf) {
        // Fills a gift card from the JSON in extra. gift_id, gift_title, gift_price,
        // gift_thumb_url, gift_resource_url and gift_theme are required: if one is missing, the
        // JSONException skips everything after it and the card keeps what it showed before.
        // incr_intimacy_tips, gift_reply_tips and gift_desc are optional. Taps on the card, the
        // send-again text and the income text go to their listeners.
        try {
            String extra = mqttChatMsg_self.extra;
            JSONObject jsonObject = new JSONObject(extra);
            final String gift_id = jsonObject.getString("gift_id");
            String gift_title = jsonObject.getString("gift_title");
            String gift_price = jsonObject.getString("gift_price");
            String gift_thumb_url = jsonObject.getString("gift_thumb_url");
            String gift_resource_url = jsonObject.getString("gift_resource_url");
            String gift_theme = jsonObject.getString("gift_theme");
            String incr_intimacy_tips = jsonObject.has("incr_intimacy_tips") ? jsonObject.getString("incr_intimacy_tips") : null;
            String gift_reply_tips = jsonObject.has("gift_reply_tips") ? jsonObject.getString("gift_reply_tips") : null;
            String gift_desc = jsonObject.has("gift_desc") ? jsonObject.getString("gift_desc") : null;
            //无论礼物json文件是否存在都要显示进度条，在后台处理线程中调用下载该礼物资源
            pbWaitLoadGift.setVisibility(View.VISIBLE);
            // When GiftExistJudge.isGoughlyGiftFileExist reports the resource absent,
            // GiftExistJudge downloads it. Either download outcome hides the bar through mHandler,
            // whatever thread the callback arrives on, and does nothing once removeRunable has
            // cleared mContext.
            if (!GiftExistJudge.isGoughlyGiftFileExist(gift_id)) {
                GiftExistJudge.downloadNotExistGift(gift_id, gift_resource_url, 0, new OnLongClickDownLoadGift() {
                    @Override
                    public void downLoadGiftSuccess(int position) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext == null) {
                                    return;
                                }
                                pbWaitLoadGift.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void downLoadGiftFailure(Exception e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext == null) {
                                    return;
                                }
                                pbWaitLoadGift.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            } else {
                pbWaitLoadGift.setVisibility(View.GONE);
            }
            // gift_theme is prefixed with # and parsed by Color.parseColor, so it must be 6 or 8
            // hex digits, such as ff8800. A bad value throws IllegalArgumentException, which the
            // JSONException catch does not handle. mutate() gives this card's background its own
            // state, so recolouring it does not recolour other views that use the same drawable
            // resource.
            if (!TextUtils.isEmpty(gift_theme)) {
                GradientDrawable gradientDrawable = (GradientDrawable) giftContent.getBackground().mutate();
                gradientDrawable.setColor(Color.parseColor("#" + gift_theme));
            }
            // The title prefixes the gift title. The wish line differs by direction: own gifts
            // credit the recipient, received gifts credit the viewer, and both include gift_price.
            titleView.setText("送了" + gift_title);
            introduceView.setText(gift_desc);
            if (isMySelf) {
                wishView.setText("为收礼人+" + gift_price + "花蕾");
            } else {
                wishView.setText("为你+" + gift_price + "花蕾");
            }
            if (!TextUtils.isEmpty(gift_thumb_url)) {
                Glide.with(mContext)
                        .load(gift_thumb_url)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .fitCenter()
                        .into(iconView);
            }
            //优先显示亲密值，表示该礼物是直接增加亲密度的
            if (!TextUtils.isEmpty(incr_intimacy_tips)) {
                tipLayout.setVisibility(View.VISIBLE);
                intimacyView.setVisibility(View.VISIBLE);
                replyView.setVisibility(View.GONE);
                intimacyView.setText(incr_intimacy_tips);
                if (!TextUtils.isEmpty(gift_reply_tips) && !isMySelf) {
                    replyView.setVisibility(View.VISIBLE);
                    replyView.setText(gift_reply_tips);
                }
            } else {
                if (!TextUtils.isEmpty(gift_reply_tips) && !isMySelf) {
                    tipLayout.setVisibility(View.VISIBLE);
                    intimacyView.setVisibility(View.VISIBLE);
                    replyView.setVisibility(View.GONE);
                    intimacyView.setText(gift_reply_tips);
                } else {
                    tipLayout.setVisibility(View.GONE);
                }
            }
            // position here is the data index; the listener also receives the gift id and resource
            // URL read from extra.
            giftContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnGIftClickPlayListener != null) {
                        mOnGIftClickPlayListener.onClick(v, gift_id, gift_resource_url, position);
                    }
                }
            });
            // The send-again tap always reports isMine true, whichever side the card is on.
            againGiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAgainGiveGIftClickListener != null) {
                        mOnAgainGiveGIftClickListener.onClick(v, true);
                    }
                }
            });
            lookIncomeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnLookIncomeClickListener != null) {
                        mOnLookIncomeClickListener.onClick();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理图片消息
     *
     * @param picLayout
     * @param llReadAfterDestroy
     * @param imgPicture
     * @param llLoadPicture
     * @param imgLoadPictureSuccess
     * @param imgLoadPictureFailure
     * @param tvLoadPicText
     * @param position
     * @param mqttChatMsgVerS
     */
    private void disposePictureMsg(RelativeLayout picLayout, LinearLayout llReadAfterDestroy, final ImageView imgPicture, final LinearLayout llLoadPicture,
                                   final ImageView imgLoadPictureSuccess, final ImageView imgLoadPictureFailure, final TextView tvLoadPicText,
                                   final int position, final MQTTChatMsgVerS mqttChatMsgVerS) {
        //是否读后删除
        final boolean readDestroy = mqttChatMsgVerS.readDestroy;
        //是否已删除
        final boolean msgDestroyed = mqttChatMsgVerS.destroyed;
        //缩略图手机本地路径地址
        final String img_thumb_path = mqttChatMsgVerS.img_thumb_path;
        //图片原图手机本地路径地址
        String img_path = mqttChatMsgVerS.img_path;
        //缩略图服务器地址
        final String img_thumb = mqttChatMsgVerS.img_thumb;
        //图片原图服务器地址
        final String imgUrlMsg = mqttChatMsgVerS.img_url;
        //图片的宽度和高度
        String extra = mqttChatMsgVerS.extra;
        // Sizes and loads an image message's thumbnail and, separately, makes sure the full image
        // is cached on disk. The thumbnail is read from img_thumb_path when that file exists.
        // Otherwise it is downloaded from a signed img_thumb URL into Constant.PATH_CHATREC, and
        // the new path is written back to the message and saved through the activity's presenter.
        // The image view's tag holds the path or URL being loaded, and every asynchronous step
        // compares against it, so results for a message the holder no longer shows are dropped.
        int[] thumbSize = new int[2];
        getThumbSize(thumbSize, extra);
        // Uses the fitted size when getThumbSize produced one, otherwise a 90 by 120 box through
        // Utils.Dp2Px. The LayoutParams are edited and reassigned so the layout picks up the
        // change.
        if (thumbSize[0] > 0 && thumbSize[1] > 0) {
            ViewGroup.LayoutParams layoutParams = imgPicture.getLayoutParams();
            layoutParams.width = thumbSize[0];
            layoutParams.height = thumbSize[1];
            imgPicture.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = imgPicture.getLayoutParams();
            layoutParams.width = Utils.Dp2Px(mContext, 90);
            layoutParams.height = Utils.Dp2Px(mContext, 120);
            imgPicture.setLayoutParams(layoutParams);
        }
        // The row starts in the loading state: image cleared and INVISIBLE, overlay hidden,
        // loading indicator showing 加载中. A recycled row therefore never shows the previous image,
        // and INVISIBLE rather than GONE keeps the sized space. The retry handlers below recognise
        // failure by this INVISIBLE image together with the failure text.
        imgPicture.setImageDrawable(null);
        imgPicture.setVisibility(View.INVISIBLE);
        llReadAfterDestroy.setVisibility(View.GONE);
        llLoadPicture.setVisibility(View.VISIBLE);
        imgLoadPictureSuccess.setVisibility(View.VISIBLE);
        imgLoadPictureFailure.setVisibility(View.GONE);
        tvLoadPicText.setText("加载中");
        // Glide decodes the local thumbnail and calls back on the main thread. Read-and-destroy
        // processing then runs on a new thread, and the result is posted back through mHandler.
        if (!TextUtils.isEmpty(img_thumb_path) && new File(img_thumb_path).exists()) {
            if (mContext == null) {
                return;
            }
            // The tag is set before the load starts. If the holder is rebound meanwhile, the tag
            // changes and both callbacks below return without touching the views.
            imgPicture.setTag(img_thumb_path);
            Glide.with(mContext)
                    .asBitmap()
                    .load(new File(img_thumb_path))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // A one-element array lets the worker thread hand its bitmap
                                    // to the posted Runnable, which can only capture effectively
                                    // final variables.
                                    final Bitmap[] copyBitmap = new Bitmap[1];
                                    if (readDestroy) {
                                        // fakeGlass works on a mutable ARGB_8888 copy, so Glide's
                                        // own bitmap is left unchanged. For other messages Glide's
                                        // bitmap is shown as it is.
                                        copyBitmap[0] = resource.copy(Bitmap.Config.ARGB_8888, true);
                                        copyBitmap[0] = ImageProcessJni.fakeGlass(copyBitmap[0], 0);
                                    } else {
                                        copyBitmap[0] = resource;
                                    }
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mContext == null) {
                                                return;
                                            }
                                            if (!img_thumb_path.equals(imgPicture.getTag())) {
                                                return;
                                            } else {
                                                if (readDestroy) {
                                                    llReadAfterDestroy.setVisibility(View.VISIBLE);
                                                } else {
                                                    llReadAfterDestroy.setVisibility(View.GONE);
                                                }
                                                imgPicture.setVisibility(View.VISIBLE);
                                                llLoadPicture.setVisibility(View.GONE);
                                                imgPicture.setImageBitmap(copyBitmap[0]);
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // The same tag check keeps a late failure from marking a row that now
                            // shows another message.
                            if (!img_thumb_path.equals(imgPicture.getTag())) {
                                return;
                            } else {
                                imgLoadPictureFailure.setVisibility(View.VISIBLE);
                                imgLoadPictureSuccess.setVisibility(View.GONE);
                                tvLoadPicText.setText("加载失败");
                            }
                            super.onLoadFailed(errorDrawable);
                        }
                    });
        }
        //本地不存在该文件，则需根据服务器地址下载缩略图,并命名缩略图
        else {
            // The downloaded thumbnail is named from the current time to the second, an underscore
            // and a random number below 100000, and ends in .thumb. The replaceAll calls remove
            // any spaces or colons, and File.getName keeps only the last path segment. Each bind
            // that finds no local file picks a fresh name and starts a new download.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String timeStamp = format.format(new Date());
            timeStamp += "_" + (int) (Math.random() * 100000);
            timeStamp = timeStamp.replaceAll(" ", "_");
            timeStamp = timeStamp.replaceAll(":", "_");
            final String imgFileName = new File(timeStamp).getName() + ".thumb";
            // The view is tagged with the remote key until the download lands; the success step
            // re-tags it with the local path before loading.
            imgPicture.setTag(img_thumb);
            Runnable runnable_thumb = new Runnable() {
                @Override
                public void run() {
                    // Signing the URL and downloading both run on this worker thread, off the main
                    // thread.
                    String imgThumbNet = AliyunUploadManager.getAliyunImUrlWithSignature(mContext, img_thumb);
                    DownloadUtil.get().download(imgThumbNet, Constant.PATH_CHATREC, imgFileName, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(String path) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mContext == null) {
                                        return;
                                    }
                                    String imgThumbTag = (String) imgPicture.getTag();
                                    // Only a holder still tagged with this remote key takes the
                                    // result. Otherwise the file stays on disk but the message is
                                    // not updated.
                                    if (!img_thumb.equals(imgThumbTag)) {
                                        return;
                                    } else {
                                        final String imgFileLocation = Constant.PATH_CHATREC + "/" + imgFileName;
                                        // Writing the local path to the message and saving it
                                        // through the presenter makes later binds take the local
                                        // branch instead of downloading again. mContext must be an
                                        // IMChatActivity here; any other context fails the cast.
                                        mqttChatMsgVerS.img_thumb_path = imgFileLocation;
                                        long id = mqttChatMsgVerS.id;
                                        ((IMChatActivity) mContext).mIMChatPresenter.updateMsg(mqttChatMsgVerS);
                                        imgPicture.setTag(imgFileLocation);
                                        Glide.with(mContext)
                                                .asBitmap()
                                                .load(new File(imgFileLocation))
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                final Bitmap[] copyBitmap = new Bitmap[1];
                                                                if (readDestroy) {
                                                                    copyBitmap[0] = resource.copy(Bitmap.Config.ARGB_8888, true);
                                                                    copyBitmap[0] = ImageProcessJni.fakeGlass(copyBitmap[0], 0);
                                                                } else {
                                                                    copyBitmap[0] = resource;
                                                                }
                                                                mHandler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (mContext == null) {
                                                                            return;
                                                                        }
                                                                        String imgFileTagTag = (String) imgPicture.getTag();
                                                                        if (!imgFileLocation.equals(imgFileTagTag)) {
                                                                            return;
                                                                        } else {
                                                                            if (readDestroy) {
                                                                                llReadAfterDestroy.setVisibility(View.VISIBLE);
                                                                            } else {
                                                                                llReadAfterDestroy.setVisibility(View.GONE);
                                                                            }
                                                                            imgPicture.setVisibility(View.VISIBLE);
                                                                            llLoadPicture.setVisibility(View.GONE);
                                                                            imgPicture.setImageBitmap(copyBitmap[0]);
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }).start();
                                                    }

                                                    @Override
                                                    public void onLoadFailed(Drawable errorDrawable) {
                                                        String imgFileTagTag = (String) imgPicture.getTag();
                                                        if (!imgFileLocation.equals(imgFileTagTag)) {
                                                            return;
                                                        } else {
                                                            imgLoadPictureFailure.setVisibility(View.VISIBLE);
                                                            imgLoadPictureSuccess.setVisibility(View.GONE);
                                                            tvLoadPicText.setText("加载失败");
                                                        }
                                                        super.onLoadFailed(errorDrawable);
                                                    }
                                                });
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mContext == null) {
                                        return;
                                    }
                                    // The failed state set here is what the retry handlers below
                                    // look for.
                                    imgLoadPictureFailure.setVisibility(View.VISIBLE);
                                    imgLoadPictureSuccess.setVisibility(View.GONE);
                                    tvLoadPicText.setText("加载失败");
                                }
                            });
                        }
                    });
                }
            };
            new Thread(runnable_thumb).start();
        }
        // Separately from the thumbnail, the full image is downloaded into
        // Constant.PATH_IMAGE_CACHE whenever img_path is empty or its file is missing. The name
        // ends in .gif when Utils.isGif says the URL is a GIF, and .img otherwise. On success the
        // path is stored on the message and saved, and nothing on screen changes. A failed
        // download does nothing.
        if (TextUtils.isEmpty(img_path) || !new File(img_path).exists()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String timeStamp = format.format(new Date());
            timeStamp += "_" + (int) (Math.random() * 100000);
            timeStamp = timeStamp.replaceAll(" ", "_");
            timeStamp = timeStamp.replaceAll(":", "_");
            final String imgFileName = new File(timeStamp).getName() + (Utils.isGif(imgUrlMsg) ? ".gif" : ".img");
            Runnable runnable_img = new Runnable() {
                @Override
                public void run() {
                    String imgUrlMsgNet = AliyunUploadManager.getAliyunImUrlWithSignature(mContext, imgUrlMsg);
                    DownloadUtil.get().download(imgUrlMsgNet, Constant.PATH_IMAGE_CACHE, imgFileName, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(String path) {
                            // This callback is not posted through mHandler. It checks mContext
                            // directly and calls the presenter on whatever thread DownloadUtil
                            // delivers it.
                            if (mContext == null) {
                                return;
                            }
                            final String imgFileLocation = Constant.PATH_IMAGE_CACHE + "/" + imgFileName;
                            mqttChatMsgVerS.img_path = imgFileLocation;
                            ((IMChatActivity) mContext).mIMChatPresenter.updateMsg(mqttChatMsgVerS);
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                        }
                    });
                }
            };
            new Thread(runnable_img).start();
        }
        // Only the two flags are fixed at bind time. The click handler reads the paths from the
        // message when tapped, so it can use a full image whose download finished after binding.
        final boolean destroyFlagCopy = readDestroy;
        final boolean destroyed = msgDestroyed;
        imgPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mOnPictureClickListener != null) {
                    // A read-and-destroy image opens alone, with imgCurrent 0 and no list. It uses
                    // the local full image when that file exists; otherwise a signed URL is made
                    // on a worker thread and delivered on the main thread.
                    if (destroyFlagCopy) {
                        final String img_path = mqttChatMsgVerS.img_path;
                        final String imgUrl = mqttChatMsgVerS.img_url;
                        if (TextUtils.isEmpty(img_path) || !new File(img_path).exists()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final String imgUrlNet = AliyunUploadManager.getAliyunImUrlWithSignature(mContext, imgUrl);
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mContext == null) {
                                                return;
                                            }
                                            mOnPictureClickListener.onClick(v, position, 0, imgUrlNet, null, destroyFlagCopy, destroyed);
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            mOnPictureClickListener.onClick(v, position, 0, img_path, null, destroyFlagCopy, destroyed);
                        }
                    } else {
                        // Other images open in a gallery of the conversation's non-destroy image
                        // messages, built on a worker thread. Each entry gets its local path if
                        // the file exists, otherwise a signed img_url. Messages with neither are
                        // skipped and take no index. For [image A, text, tapped image B, image C],
                        // the gallery is [A, B, C] with current index 1.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<String> imgPathList = new ArrayList<>();
                                Map<Integer, String> map = new HashMap<>();
                                int currentLocation = 0;
                                int picLocation = 0;
                                //找出所有非阅后即焚的图片，本地不存在时使用网络地址
                                for (int i = 0; i < mChatList.size(); i++) {
                                    MQTTChatMsgVerS mqttChatMsgVerS1 = mChatList.get(i);
                                    // Matching on the id field before the type filter captures the
                                    // index the tapped message is about to receive.
                                    if (mqttChatMsgVerS.id == mqttChatMsgVerS1.id) {
                                        currentLocation = picLocation;
                                    }
                                    if (mqttChatMsgVerS1.type.equals("image") && !mqttChatMsgVerS1.readDestroy) {
                                        String img_path = mqttChatMsgVerS1.img_path;
                                        if (TextUtils.isEmpty(img_path) || !new File(img_path).exists()) {
                                            img_path = mqttChatMsgVerS1.img_url;
                                            if (!TextUtils.isEmpty(img_path)) {
                                                String imgUrlNet = AliyunUploadManager.getAliyunImUrlWithSignature(mContext, img_path);
                                                map.put(picLocation, imgUrlNet);
                                                picLocation++;
                                            }
                                        } else {
                                            map.put(picLocation, img_path);
                                            picLocation++;
                                        }
                                    }
                                }
                                // Map keys run from 0 to n-1 without gaps, so copying by key gives
                                // the array in chat order.
                                final String[] imgPath = new String[map.size()];
                                for (int j = 0; j < map.size(); j++) {
                                    String s = map.get(j);
                                    imgPath[j] = map.get(j);
                                }
                                int finalCurrentLocation = currentLocation;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mContext == null) {
                                            return;
                                        }
                                        mOnPictureClickListener.onClick(v, position, finalCurrentLocation, null, imgPath, destroyFlagCopy, destroyed);
                                    }
                                });

                            }
                        }).start();
                    }
                }
            }
        });

        // Tapping the loading area or the picture section rebinds the row only in the failed
        // state, meaning the image is still INVISIBLE and the text reads 加载失败. The rebind restarts
        // both loads. position is a data index, so the activity's header count is added to get the
        // adapter position, and mContext must be an IMChatActivity.
        llLoadPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgPicture.getVisibility() == View.INVISIBLE && tvLoadPicText.getText().toString().equals("加载失败")) {
                    notifyItemChanged(position + ((IMChatActivity) mContext).getHeadViewCount());
                }
            }
        });
        picLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgPicture.getVisibility() == View.INVISIBLE && tvLoadPicText.getText().toString().equals("加载失败")) {
                    notifyItemChanged(position + ((IMChatActivity) mContext).getHeadViewCount());
                }
            }
        });
    }

    /**
     * 处理视频消息
     *
     * @param videoLayout
     * @param imgVideoPicture
     * @param imgVideoPlay
     * @param llLoadVideo
     * @param imgLoadVideoSuccess
     * @param imgLoadVideoFailure
     * @param tvLoadVideoText
     * @param position
     */
    private void disposeVideoMsg(RelativeLayout videoLayout, final ImageView imgVideoPicture, ImageView imgVideoPlay,
                                 final LinearLayout llLoadVideo, final ImageView imgLoadVideoSuccess,
                                 final ImageView imgLoadVideoFailure, final TextView tvLoadVideoText, final int position,
                                 final MQTTChatMsgVerS mqttChatMsgVerS) {
        //是否读后删除
        final boolean readDestroy = mqttChatMsgVerS.readDestroy;
        //是否已删除
        final boolean msgDestroyed = mqttChatMsgVerS.destroyed;
        //缩略图手机本地路径地址
        final String video_shortcut_path = mqttChatMsgVerS.video_shortcut_path;
        //缩略图服务器地址
        final String video_shortcut = mqttChatMsgVerS.video_shortcut;
        //视频手机本地路径地址
        final String video_path = mqttChatMsgVerS.video_path;
        //原视频手机本地地址
        final String original_video_path = mqttChatMsgVerS.original_video_path;
        //视频服务器地址
        final String video_url = mqttChatMsgVerS.video_url;
        //图片的宽度和高度
        String extra = mqttChatMsgVerS.extra;
        // Shows a video message's cover the same way disposePictureMsg shows a thumbnail. It is
        // sized by getThumbSize and read from video_shortcut_path when that file exists. Otherwise
        // it is downloaded from a signed video_shortcut URL into Constant.PATH_CHATREC and saved
        // on the message, with the view tag guarding every asynchronous step. The play icon
        // appears only once the cover is shown. The video file itself is not fetched here; the tap
        // handler chooses a local or remote source.
        int[] thumbSize = new int[2];
        getThumbSize(thumbSize, extra);
        if (thumbSize[0] > 0 && thumbSize[1] > 0) {
            ViewGroup.LayoutParams layoutParams = imgVideoPicture.getLayoutParams();
            layoutParams.width = thumbSize[0];
            layoutParams.height = thumbSize[1];
            imgVideoPicture.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = imgVideoPicture.getLayoutParams();
            layoutParams.width = Utils.Dp2Px(mContext, 90);
            layoutParams.height = Utils.Dp2Px(mContext, 120);
            imgVideoPicture.setLayoutParams(layoutParams);
        }
        // Loading state: cover INVISIBLE, play icon hidden, loading indicator shown. The retry
        // handlers recognise failure by the INVISIBLE cover together with the 加载失败 text.
        imgVideoPicture.setVisibility(View.INVISIBLE);
        imgVideoPlay.setVisibility(View.GONE);
        llLoadVideo.setVisibility(View.VISIBLE);
        imgLoadVideoFailure.setVisibility(View.GONE);
        imgLoadVideoSuccess.setVisibility(View.VISIBLE);
        tvLoadVideoText.setText("加载中");
        if (!TextUtils.isEmpty(video_shortcut_path) && new File(video_shortcut_path).exists()) {
            if (mContext == null) {
                return;
            }
            imgVideoPicture.setTag(video_shortcut_path);
            Glide.with(mContext)
                    .asBitmap()
                    .load(new File(video_shortcut_path))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final Bitmap[] copyBitmap = new Bitmap[1];
                                    if (readDestroy) {
                                        // Read-and-destroy covers get the same fakeGlass treatment
                                        // on a copied bitmap, but video rows show no
                                        // read-after-destroy overlay.
                                        copyBitmap[0] = resource.copy(Bitmap.Config.ARGB_8888, true);
                                        copyBitmap[0] = ImageProcessJni.fakeGlass(copyBitmap[0], 0);
                                    } else {
                                        copyBitmap[0] = resource;
                                    }
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mContext == null) {
                                                return;
                                            }
                                            if (!video_shortcut_path.equals(imgVideoPicture.getTag())) {
                                                return;
                                            } else {
                                                llLoadVideo.setVisibility(View.GONE);
                                                imgVideoPlay.setVisibility(View.VISIBLE);
                                                imgVideoPicture.setVisibility(View.VISIBLE);
                                                imgVideoPicture.setImageBitmap(copyBitmap[0]);
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (!video_shortcut_path.equals(imgVideoPicture.getTag())) {
                                return;
                            } else {
                                imgLoadVideoFailure.setVisibility(View.VISIBLE);
                                imgLoadVideoSuccess.setVisibility(View.GONE);
                                tvLoadVideoText.setText("加载失败");
                            }
                            super.onLoadFailed(errorDrawable);
                        }
                    });
        }
        //本地不存在该文件，则需根据服务器地址下载缩略图
        else {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String timeStamp = format.format(new Date());
            timeStamp += "_" + (int) (Math.random() * 100000);
            timeStamp = timeStamp.replaceAll(" ", "_");
            timeStamp = timeStamp.replaceAll(":", "_");
            // Same naming scheme as for picture thumbnails: time to the second, a random suffix
            // and .thumb.
            final String imgFileName = new File(timeStamp).getName() + ".thumb";
            imgVideoPicture.setTag(video_shortcut);
            Runnable runnable_video_shortcut = new Runnable() {
                @Override
                public void run() {
                    String imgThumbNet = AliyunUploadManager.getAliyunImUrlWithSignature(mContext, video_shortcut);
                    DownloadUtil.get().download(imgThumbNet, Constant.PATH_CHATREC, imgFileName, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(String path) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mContext == null) {
                                        return;
                                    }
                                    String imgThumbTag = (String) imgVideoPicture.getTag();
                                    if (!video_shortcut.equals(imgThumbTag)) {
                                        return;
                                    } else {
                                        final String imgFileLocation = Constant.PATH_CHATREC + "/" + imgFileName;
                                        // Saving the cover path on the message lets later binds
                                        // load it from disk.
                                        mqttChatMsgVerS.video_shortcut_path = imgFileLocation;
                                        ((IMChatActivity) mContext).mIMChatPresenter.updateMsg(mqttChatMsgVerS);
                                        imgVideoPicture.setTag(imgFileLocation);
                                        Glide.with(mContext)
                                                .asBitmap()
                                                .load(new File(imgFileLocation))
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                final Bitmap[] copyBitmap = new Bitmap[1];
                                                                if (readDestroy) {
                                                                    copyBitmap[0] = resource.copy(Bitmap.Config.ARGB_8888, true);
                                                                    copyBitmap[0] = ImageProcessJni.fakeGlass(copyBitmap[0], 0);
                                                                } else {
                                                                    copyBitmap[0] = resource;
                                                                }
                                                                mHandler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (mContext == null) {
                                                                            return;
                                                                        }
                                                                        String imgFileTagTag = (String) imgVideoPicture.getTag();
                                                                        if (!imgFileLocation.equals(imgFileTagTag)) {
                                                                            return;
                                                                        } else {
                                                                            llLoadVideo.setVisibility(View.GONE);
                                                                            imgVideoPlay.setVisibility(View.VISIBLE);
                                                                            imgVideoPicture.setVisibility(View.VISIBLE);
                                                                            imgVideoPicture.setImageBitmap(copyBitmap[0]);
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }).start();
                                                    }

                                                    @Override
                                                    public void onLoadFailed(Drawable errorDrawable) {
                                                        String imgFileTagTag = (String) imgVideoPicture.getTag();
                                                        if (!imgFileLocation.equals(imgFileTagTag)) {
                                                            return;
                                                        } else {
                                                            imgLoadVideoFailure.setVisibility(View.VISIBLE);
                                                            imgLoadVideoSuccess.setVisibility(View.GONE);
                                                            tvLoadVideoText.setText("加载失败");
                                                        }
                                                        super.onLoadFailed(errorDrawable);
                                                    }
                                                });
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mContext == null) {
                                        return;
                                    }
                                    imgLoadVideoFailure.setVisibility(View.VISIBLE);
                                    imgLoadVideoSuccess.setVisibility(View.GONE);
                                    tvLoadVideoText.setText("加载失败");
                                }
                            });
                        }
                    });
                }
            };
            new Thread(runnable_video_shortcut).start();
        }
        final boolean destroyFlagCopy = readDestroy;
        final boolean destroyed = msgDestroyed;
        imgVideoPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mOnVideoClickListener != null) {
                    //本地无视频时使用带签名的网络地址
                    if (TextUtils.isEmpty(video_path) && TextUtils.isEmpty(original_video_path)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final String shortcuturl = AliyunUploadManager.getAliyunImUrlWithSignature(mContext, video_shortcut);
                                    final String videourl = AliyunUploadManager.getAliyunImUrlWithSignature(mContext, video_url);
                                    if (TextUtils.isEmpty(shortcuturl) || TextUtils.isEmpty(videourl)) {
                                        return;
                                    }
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mOnVideoClickListener.onClick(v, position, shortcuturl, videourl, destroyFlagCopy, destroyed);
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            }
                        }).start();
                    } else {
                        // A local video_path wins over original_video_path, and the cover goes to
                        // the listener as its stored local path.
                        final String videoPath = TextUtils.isEmpty(video_path) ? original_video_path : video_path;
                        mOnVideoClickListener.onClick(v, position, video_shortcut_path, videoPath, destroyFlagCopy, destroyed);
                    }
                }
            }
        });
        // Same retry rule as for pictures: the row is rebound only in the failed state.
        llLoadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgVideoPicture.getVisibility() == View.INVISIBLE && tvLoadVideoText.getText().toString().equals("加载失败")) {
                    notifyItemChanged(position + ((IMChatActivity) mContext).getHeadViewCount());
                }
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgVideoPicture.getVisibility() == View.INVISIBLE && tvLoadVideoText.getText().toString().equals("加载失败")) {
                    notifyItemChanged(position + ((IMChatActivity) mContext).getHeadViewCount());
                }
            }
        });
    }


    /**
     * 处理语音消息
     *
     * @param llAudioTime
     * @param tvAudioTime
     * @param imgAudioPlay
     * @param flPlayAudio
     * @param mqttChatMsgVerS
     */
    private void disposeAudioMsg(LinearLayout llAudioTime, TextView tvAudioTime, ImageView imgAudioPlay, FrameLayout flPlayAudio,
                                 LottieAnimationView lavPlayAudio, final MQTTChatMsgVerS mqttChatMsgVerS, final int position) {
        // Sizes the audio bubble from soundLength through updateSoundLength, then hands playback
        // to the audio listener. A tap on the duration area calls clickRightAudio, and every bind
        // passes the play icon, the Lottie view and the message to setMqttChatMsgAudioRight. Both
        // sides go through these two methods.
        updateSoundLength(mqttChatMsgVerS.soundLength, flPlayAudio, tvAudioTime);
        llAudioTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAudioPlayClickListener != null) {
                    mOnAudioPlayClickListener.clickRightAudio(v, imgAudioPlay, lavPlayAudio, mqttChatMsgVerS);
                }
            }
        });
        if (mOnAudioPlayClickListener != null) {
            mOnAudioPlayClickListener.setMqttChatMsgAudioRight(imgAudioPlay, lavPlayAudio, mqttChatMsgVerS);
        }
    }

    /**
     * onLongClick handles a long press on content and receives the data index, owntype and whether
     * the message is text. onClick handles taps on either send-failure icon and receives the data
     * index.
     */
    public interface OnMsgLongClickListener {
        public void onLongClick(View v, int position, int owntype, boolean isTxtMsg);

        public void onClick(View v, int position);
    }

    public interface OnItemViewClickListener {
        public void onClick(View v);
    }

    /**
     * isReport is true from the report button and false from the cancel button; position is the
     * data index.
     */
    public interface OnReportAnonymousClickListener {
        public void onClick(View v, int position, boolean isReport);
    }

    public interface OnHeadIconClickListener {
        //左边为假，右边为真
        public void onClick(View v, boolean isRight);
    }

    /**
     * Every caller in this class passes isMine as true.
     */
    public interface OnAgainGiveGIftClickListener {
        public void onClick(View v, boolean isMine);
    }

    public interface OnLookIncomeClickListener {
        public void onClick();
    }

    /**
     * Receives the tapped card's gift id and resource URL from the message's extra, plus the data
     * index.
     */
    public interface OnGIftClickPlayListener {
        public void onClick(View v, String gift_id, String gift_resource_url, int position);
    }

    /**
     * Called in two forms. For read-and-destroy messages it gets a single image: img_path set,
     * imgCurrent 0 and imgPathList null. Otherwise it gets a gallery: img_path null, imgPathList
     * holding the chat's non-destroy images, and imgCurrent the tapped image's index. readDestroy
     * and destroyed come from the message.
     */
    public interface OnPictureClickListener {
        public void onClick(View v, int position, int imgCurrent, String img_path, String[] imgPathList, boolean readDestroy, boolean destroyed);
    }

    /**
     * Both strings are local paths when a local video path exists, and signed URLs otherwise.
     */
    public interface OnVideoClickListener {
        public void onClick(View v, int position, String video_shortcut, String video_path, boolean readDestroy, boolean destroyed);
    }

    public interface OnAudioPlayClickListener {
        public void clickLeftAudio(View v, ImageView imgAudioPlay, LottieAnimationView lavPlayAudio, MQTTChatMsgVerS mqttChatMsgVerS);

        public void clickRightAudio(View v, ImageView imgAudioPlay, LottieAnimationView lavPlayAudio, MQTTChatMsgVerS mqttChatMsgVerS);

        public void setMqttChatMsgAudioLeft(ImageView imgAudioPlay, LottieAnimationView lavPlayAudio, MQTTChatMsgVerS mqttChatMsgVerS);

        public void setMqttChatMsgAudioRight(ImageView imgAudioPlay, LottieAnimationView lavPlayAudio, MQTTChatMsgVerS mqttChatMsgVerS);
    }

    /**
     * Holds references into one chat_item_layout. For extra rows every field, itemRootView
     * included, stays null, which is why binding returns before touching them.
     */
    public class ChatHolder extends RecyclerView.ViewHolder {
        View itemRootView;
        //时间
        TextView tvTime;
        //右边布局
        RelativeLayout rlRight;
        LinearLayout llRightUser;
        CircleImageView civRightUserIcon;
        TextView tvMsgRead;
        LinearLayout llRightMsg;
        RelativeLayout rlRightMsg;
        ProgressBar pbWaitSend;
        ImageView imgSendFailure;
        //文本消息
        TextView tvRightMsg;
        //赠送礼物消息
        View viewRightSendGift;
        RelativeLayout rlRightGiftContent;
        ImageView imgRightGiftIcon;
        TextView tvRightGiftTitle;
        TextView tvRightGiftIntroduce;
        TextView tvRightGiftWish;
        ProgressBar pbRightWaitLoadGift;
        ImageView imgRightGiftSendFailure;
        //再送一次
        TextView tvRightAgainGiveGift;
        LinearLayout llRightGiftTip;
        TextView tvRightGiftIntimacyTips;
        TextView tvRightGiftReplyTips;
        //图片消息
        View viewRightReadAfterDestroy;
        RelativeLayout rlRightPicture;
        ImageView imgRightPicture;
        LinearLayout llRightReadAfterDestroy;
        LinearLayout llRightLoadPicture;
        ImageView imgRightLoadPictureSuccess;
        ImageView imgRightLoadPictureFailure;
        TextView tvRightLoadPicText;
        //视频消息
        View viewRightVideoReadAfterDestroy;
        RelativeLayout rlRightVideo;
        ImageView imgRightVideoPicture;
        ImageView imgRightVideoPlay;
        LinearLayout llRightLoadVideo;
        ImageView imgRightLoadVideoSuccess;
        ImageView imgRightLoadVideoFailure;
        TextView tvRightLoadVideoText;
        //图片视频已经被销毁
        View viewRightPictureAlreadyDestroy;
        TextView tvRightDestroyContentType;

        //语音消息
        View viewRightPlayAudio;
        TextView tvRightAudioTime;
        LinearLayout llRightAudioTime;
        FrameLayout flRightPlayAudio;
        LottieAnimationView lavRightPlayAudio;
        ImageView imgRightAudioPlay;

        ImageView imgRightLove;

        //左边布局
        RelativeLayout rlLeft;
        RelativeLayout rlLeftMsg;
        CircleImageView civLeftUserIcon;
        //文本消息
        TextView tvLeftMsg;
        //赠送礼物消息
        View viewLeftSendGift;
        RelativeLayout rlLeftGiftContent;
        ImageView imgLeftGiftIcon;
        TextView tvLeftGiftTitle;
        TextView tvLeftGiftIntroduce;
        TextView tvLeftGiftWish;
        ProgressBar pbLeftWaitLoadGift;
        //再送一次
        TextView tvLeftAgainGiveGift;
        LinearLayout llLeftGiftTip;
        TextView tvLeftGiftIntimacyTips;
        TextView tvLeftGiftReplyTips;

        TextView tvLeftLookIncome;
        //图片消息
        View viewLeftReadAfterDestroy;
        RelativeLayout rlLeftPicture;
        ImageView imgLeftPicture;
        LinearLayout llLeftReadAfterDestroy;
        LinearLayout llLeftLoadPicture;
        ImageView imgLeftLoadPictureSuccess;
        ImageView imgLeftLoadPictureFailure;
        TextView tvLeftLoadPicText;
        //视频消息
        View viewLeftVideoReadAfterDestroy;
        RelativeLayout rlLeftVideo;
        ImageView imgLeftVideoPicture;
        ImageView imgLeftVideoPlay;
        LinearLayout llLeftLoadVideo;
        ImageView imgLeftLoadVideoSuccess;
        ImageView imgLeftLoadVideoFailure;
        TextView tvLeftLoadVideoText;
        //图片视频已经被销毁
        View viewLeftPictureAlreadyDestroy;
        TextView tvLeftDestroyContentType;

        //语音消息
        View viewLeftPlayAudio;
        LinearLayout llLeftAudioTime;
        TextView tvLeftAudioTime;
        FrameLayout flLeftPlayAudio;
        LottieAnimationView lavLeftPlayAudio;
        ImageView imgLeftAudioPlay;

        ImageView imgLeftLove;
        //异常提示
        LinearLayout llHint;
        TextView tvChatWarmHint;
        TextView tvChatHintSendGift;
        //匿名敏感数据提示
        View viewReportAnonymous;
        TextView tvAnonymousReport;
        TextView tvCancleReport;
        //热门话题
        View viewHotTopic;
        TextView tvFirstHotTopic;
        TextView tvSecondHotTopic;
        TextView tvThirdHotTopic;

        public ChatHolder(View view) {
            super(view);
            //头部、底部及提示布局不需要查找子控件
            if (view == mFirstHeaderView || view == mSecondHeaderView || view == mViewFooter || view == mPromptDelayView) {
                return;
            }
            itemRootView = view;
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            rlRight = (RelativeLayout) view.findViewById(R.id.rl_right);
            llRightUser = (LinearLayout) view.findViewById(R.id.ll_rightUser);
            civRightUserIcon = (CircleImageView) view.findViewById(R.id.civ_rightUserIcon);
            tvMsgRead = (TextView) view.findViewById(R.id.tv_msgRead);
            llRightMsg = (LinearLayout) view.findViewById(R.id.ll_rightMsg);
            rlRightMsg = (RelativeLayout) view.findViewById(R.id.rl_rightMsg);
            pbWaitSend = (ProgressBar) view.findViewById(R.id.pb_waitSend);
            imgSendFailure = (ImageView) view.findViewById(R.id.img_sendFailure);
            tvRightMsg = (TextView) view.findViewById(R.id.tv_rightMsg);
            viewRightSendGift = view.findViewById(R.id.view_rightSendGift);
            // Gift, picture, video, audio, report and topic children are looked up inside their
            // section roots because the right and left copies reuse the same ids, such as
            // rl_giftContent and img_picture. A lookup on the whole row would return only the
            // first match.
            rlRightGiftContent = (RelativeLayout) viewRightSendGift.findViewById(R.id.rl_giftContent);
            imgRightGiftIcon = (ImageView) viewRightSendGift.findViewById(R.id.img_giftIcon);
            tvRightGiftTitle = (TextView) viewRightSendGift.findViewById(R.id.tv_giftTitle);
            tvRightGiftIntroduce = (TextView) viewRightSendGift.findViewById(R.id.tv_giftIntroduce);
            tvRightGiftWish = (TextView) viewRightSendGift.findViewById(R.id.tv_giftWish);
            pbRightWaitLoadGift = (ProgressBar) viewRightSendGift.findViewById(R.id.pb_waitLoad);
            imgRightGiftSendFailure = (ImageView) viewRightSendGift.findViewById(R.id.img_giftSendFailure);

            tvRightAgainGiveGift = (TextView) viewRightSendGift.findViewById(R.id.tv_againGiveGift);
            llRightGiftTip = (LinearLayout) viewRightSendGift.findViewById(R.id.ll_giftTip);
            tvRightGiftIntimacyTips = (TextView) viewRightSendGift.findViewById(R.id.tv_giftIntimacyTips);
            tvRightGiftReplyTips = (TextView) viewRightSendGift.findViewById(R.id.tv_giftReplyTips);

            viewRightReadAfterDestroy = view.findViewById(R.id.view_rightReadAfterDestroy);
            rlRightPicture = (RelativeLayout) viewRightReadAfterDestroy.findViewById(R.id.rl_picture);
            imgRightPicture = (ImageView) viewRightReadAfterDestroy.findViewById(R.id.img_picture);
            llRightReadAfterDestroy = (LinearLayout) viewRightReadAfterDestroy.findViewById(R.id.ll_readAfterDestroy);
            llRightLoadPicture = (LinearLayout) viewRightReadAfterDestroy.findViewById(R.id.ll_loadPicture);
            imgRightLoadPictureSuccess = (ImageView) viewRightReadAfterDestroy.findViewById(R.id.img_loadPictureSuccess);
            imgRightLoadPictureFailure = (ImageView) viewRightReadAfterDestroy.findViewById(R.id.img_loadPictureFailure);
            tvRightLoadPicText = (TextView) viewRightReadAfterDestroy.findViewById(R.id.tv_loadPicText);
            viewRightVideoReadAfterDestroy = view.findViewById(R.id.view_rightVideoReadAfterDestroy);
            rlRightVideo = (RelativeLayout) viewRightVideoReadAfterDestroy.findViewById(R.id.rl_video);
            imgRightVideoPicture = (ImageView) viewRightVideoReadAfterDestroy.findViewById(R.id.img_VideoPicture);
            imgRightVideoPlay = (ImageView) viewRightVideoReadAfterDestroy.findViewById(R.id.img_videoPlay);
            llRightLoadVideo = (LinearLayout) viewRightVideoReadAfterDestroy.findViewById(R.id.ll_loadVideo);
            imgRightLoadVideoSuccess = (ImageView) viewRightVideoReadAfterDestroy.findViewById(R.id.img_loadVideoSuccess);
            imgRightLoadVideoFailure = (ImageView) viewRightVideoReadAfterDestroy.findViewById(R.id.img_loadVideoFailure);
            tvRightLoadVideoText = (TextView) viewRightVideoReadAfterDestroy.findViewById(R.id.tv_loadVideoText);
            viewRightPictureAlreadyDestroy = view.findViewById(R.id.view_rightPictureAlreadyDestroy);
            tvRightDestroyContentType = (TextView) viewRightPictureAlreadyDestroy.findViewById(R.id.tv_destroyContentType);

            viewRightPlayAudio = view.findViewById(R.id.view_rightPlayAudio);
            tvRightAudioTime = (TextView) viewRightPlayAudio.findViewById(R.id.tv_rightAudioTime);
            llRightAudioTime = (LinearLayout) viewRightPlayAudio.findViewById(R.id.ll_rightAudioTime);
            flRightPlayAudio = (FrameLayout) viewRightPlayAudio.findViewById(R.id.fl_rightPlayAudio);
            lavRightPlayAudio = (LottieAnimationView) viewRightPlayAudio.findViewById(R.id.lav_rightPlayAudio);
            imgRightAudioPlay = (ImageView) viewRightPlayAudio.findViewById(R.id.img_rightAudioPlay);
            imgRightLove = (ImageView) view.findViewById(R.id.img_rightLove);


            rlLeft = (RelativeLayout) view.findViewById(R.id.rl_left);
            rlLeftMsg = (RelativeLayout) view.findViewById(R.id.rl_leftMsg);
            civLeftUserIcon = (CircleImageView) view.findViewById(R.id.civ_leftUserIcon);
            tvLeftMsg = (TextView) view.findViewById(R.id.tv_leftMsg);
            viewLeftSendGift = view.findViewById(R.id.view_leftSendGift);
            rlLeftGiftContent = (RelativeLayout) viewLeftSendGift.findViewById(R.id.rl_giftContent);
            imgLeftGiftIcon = (ImageView) viewLeftSendGift.findViewById(R.id.img_giftIcon);
            tvLeftGiftTitle = (TextView) viewLeftSendGift.findViewById(R.id.tv_giftTitle);
            tvLeftGiftIntroduce = (TextView) viewLeftSendGift.findViewById(R.id.tv_giftIntroduce);
            tvLeftGiftWish = (TextView) viewLeftSendGift.findViewById(R.id.tv_giftWish);
            pbLeftWaitLoadGift = (ProgressBar) viewLeftSendGift.findViewById(R.id.pb_waitLoad);
            tvLeftAgainGiveGift =   (TextView) viewLeftSendGift.findViewById(R.id.tv_againGiveGift);
            llLeftGiftTip = (LinearLayout) viewLeftSendGift.findViewById(R.id.ll_giftTip);
            tvLeftGiftIntimacyTips = (TextView) viewLeftSendGift.findViewById(R.id.tv_giftIntimacyTips);
            tvLeftGiftReplyTips = (TextView) viewLeftSendGift.findViewById(R.id.tv_giftReplyTips);
            tvLeftLookIncome = (TextView) viewLeftSendGift.findViewById(R.id.tv_lookIncome);
            viewLeftReadAfterDestroy = view.findViewById(R.id.view_leftReadAfterDestroy);
            rlLeftPicture = (RelativeLayout) viewLeftReadAfterDestroy.findViewById(R.id.rl_picture);
            imgLeftPicture = (ImageView) viewLeftReadAfterDestroy.findViewById(R.id.img_picture);
            llLeftReadAfterDestroy = (LinearLayout) viewLeftReadAfterDestroy.findViewById(R.id.ll_readAfterDestroy);
            llLeftLoadPicture = (LinearLayout) viewLeftReadAfterDestroy.findViewById(R.id.ll_loadPicture);
            imgLeftLoadPictureSuccess = (ImageView) viewLeftReadAfterDestroy.findViewById(R.id.img_loadPictureSuccess);
            imgLeftLoadPictureFailure = (ImageView) viewLeftReadAfterDestroy.findViewById(R.id.img_loadPictureFailure);
            tvLeftLoadPicText = (TextView) viewLeftReadAfterDestroy.findViewById(R.id.tv_loadPicText);
            viewLeftVideoReadAfterDestroy = view.findViewById(R.id.view_leftVideoReadAfterDestroy);
            rlLeftVideo = (RelativeLayout) viewLeftVideoReadAfterDestroy.findViewById(R.id.rl_video);
            imgLeftVideoPicture = (ImageView) viewLeftVideoReadAfterDestroy.findViewById(R.id.img_VideoPicture);
            imgLeftVideoPlay = (ImageView) viewLeftVideoReadAfterDestroy.findViewById(R.id.img_videoPlay);
            llLeftLoadVideo = (LinearLayout) viewLeftVideoReadAfterDestroy.findViewById(R.id.ll_loadVideo);
            imgLeftLoadVideoSuccess = (ImageView) viewLeftVideoReadAfterDestroy.findViewById(R.id.img_loadVideoSuccess);
            imgLeftLoadVideoFailure = (ImageView) viewLeftVideoReadAfterDestroy.findViewById(R.id.img_loadVideoFailure);
            tvLeftLoadVideoText = (TextView) viewLeftVideoReadAfterDestroy.findViewById(R.id.tv_loadVideoText);
            viewLeftPictureAlreadyDestroy = view.findViewById(R.id.view_leftPictureAlreadyDestroy);
            tvLeftDestroyContentType = (TextView) viewLeftPictureAlreadyDestroy.findViewById(R.id.tv_destroyContentType);

            viewLeftPlayAudio = view.findViewById(R.id.view_leftPlayAudio);
            llLeftAudioTime = (LinearLayout) viewLeftPlayAudio.findViewById(R.id.ll_leftAudioTime);
            tvLeftAudioTime = (TextView) viewLeftPlayAudio.findViewById(R.id.tv_leftAudioTime);
            flLeftPlayAudio = (FrameLayout) viewLeftPlayAudio.findViewById(R.id.fl_leftPlayAudio);
            lavLeftPlayAudio = (LottieAnimationView) viewLeftPlayAudio.findViewById(R.id.lav_leftPlayAudio);
            imgLeftAudioPlay = (ImageView) viewLeftPlayAudio.findViewById(R.id.img_leftAudioPlay);
            imgLeftLove = (ImageView) view.findViewById(R.id.img_leftLove);

            llHint = (LinearLayout) view.findViewById(R.id.ll_hint);
            tvChatWarmHint = (TextView) view.findViewById(R.id.tv_chatWarmHint);
            tvChatHintSendGift = (TextView) view.findViewById(R.id.tv_chatHintSendGift);
            viewReportAnonymous = view.findViewById(R.id.view_reportAnoymous);
            tvAnonymousReport = (TextView) viewReportAnonymous.findViewById(R.id.tv_anonymousReport);
            tvCancleReport = (TextView) viewReportAnonymous.findViewById(R.id.tv_cancleReport);
            viewHotTopic = view.findViewById(R.id.view_hotTopic);
            tvFirstHotTopic = (TextView) viewHotTopic.findViewById(R.id.tv_firstHotTopic);
            tvSecondHotTopic = (TextView) viewHotTopic.findViewById(R.id.tv_secondHotTopic);
            tvThirdHotTopic = (TextView) viewHotTopic.findViewById(R.id.tv_thirdHotTopic);
        }

        /**
         * 设置右边视图可见状态
         *
         * @param isShowRightMsg
         * @param isShowRightSendGift
         * @param isShowRightReadAfterDestroy
         * @param isShowRightVideoReadAfterDestroy
         * @param isShowRightPictureAlreadyDestroy
         * @param isShowRightPlayAudio
         * @param isShowRightImgLove
         */
        public void setRightViewVisible(boolean isShowRightMsg, boolean isShowRightSendGift, boolean isShowRightReadAfterDestroy,
                                        boolean isShowRightVideoReadAfterDestroy, boolean isShowRightPictureAlreadyDestroy,
                                        boolean isShowRightPlayAudio, boolean isShowRightImgLove) {
            // Own-message layout: shows the right container, hides the left one and the full-width
            // sections, then shows only the subviews flagged true. Each call in this class passes
            // exactly one true flag.
            rlRight.setVisibility(View.VISIBLE);
            rlLeft.setVisibility(View.GONE);
            llHint.setVisibility(View.GONE);
            viewReportAnonymous.setVisibility(View.GONE);
            viewHotTopic.setVisibility(View.GONE);
            tvRightMsg.setVisibility(isShowRightMsg ? View.VISIBLE : View.GONE);
            viewRightSendGift.setVisibility(isShowRightSendGift ? View.VISIBLE : View.GONE);
            viewRightReadAfterDestroy.setVisibility(isShowRightReadAfterDestroy ? View.VISIBLE : View.GONE);
            viewRightVideoReadAfterDestroy.setVisibility(isShowRightVideoReadAfterDestroy ? View.VISIBLE : View.GONE);
            viewRightPictureAlreadyDestroy.setVisibility(isShowRightPictureAlreadyDestroy ? View.VISIBLE : View.GONE);
            viewRightPlayAudio.setVisibility(isShowRightPlayAudio ? View.VISIBLE : View.GONE);
            imgRightLove.setVisibility(isShowRightImgLove ? View.VISIBLE : View.GONE);
        }

        /**
         * 设置左边视图可见状态
         *
         * @param isShowLeftMsg
         * @param isShowLeftSendGift
         * @param isShowLeftReadAfterDestroy
         * @param isShowLeftVideoReadAfterDestroy
         * @param isShowLeftPictureAlreadyDestroy
         * @param isShowLeftPlayAudio
         * @param isShowLeftImgLove
         */
        public void setLeftViewVisible(boolean isShowLeftMsg, boolean isShowLeftSendGift, boolean isShowLeftReadAfterDestroy, boolean isShowLeftVideoReadAfterDestroy,
                                       boolean isShowLeftPictureAlreadyDestroy, boolean isShowLeftPlayAudio, boolean isShowLeftImgLove) {
            // Other-side layout: the mirror of setRightViewVisible, again with exactly one true
            // flag in each call here.
            rlLeft.setVisibility(View.VISIBLE);
            rlRight.setVisibility(View.GONE);
            llHint.setVisibility(View.GONE);
            viewReportAnonymous.setVisibility(View.GONE);
            viewHotTopic.setVisibility(View.GONE);
            tvLeftMsg.setVisibility(isShowLeftMsg ? View.VISIBLE : View.GONE);
            viewLeftSendGift.setVisibility(isShowLeftSendGift ? View.VISIBLE : View.GONE);
            viewLeftReadAfterDestroy.setVisibility(isShowLeftReadAfterDestroy ? View.VISIBLE : View.GONE);
            viewLeftVideoReadAfterDestroy.setVisibility(isShowLeftVideoReadAfterDestroy ? View.VISIBLE : View.GONE);
            viewLeftPictureAlreadyDestroy.setVisibility(isShowLeftPictureAlreadyDestroy ? View.VISIBLE : View.GONE);
            viewLeftPlayAudio.setVisibility(isShowLeftPlayAudio ? View.VISIBLE : View.GONE);
            imgLeftLove.setVisibility(isShowLeftImgLove ? View.VISIBLE : View.GONE);
        }

        /**
         * 设置发送失败、转圈圈、已读状态可见状态
         *
         * @param isShowSendFailure
         * @param isShowSending
         * @param isShowRead
         */
        public void setSendStatusVisible(boolean isShowSendFailure, boolean isShowSending, boolean isShowRead) {
            // Status views beside own messages. Callers pass (true, false, true) for a failure and
            // (false, true, false) while sending. Otherwise they pass the read label alone,
            // visible or hidden.
            imgSendFailure.setVisibility(isShowSendFailure ? View.VISIBLE : View.GONE);
            pbWaitSend.setVisibility(isShowSending ? View.VISIBLE : View.GONE);
            tvMsgRead.setVisibility(isShowRead ? View.VISIBLE : View.GONE);
        }

        /**
         * 设置后台提示
         *
         * @param isShowWarm
         * @param isShowHint
         */
        public void setPromptMsgVisible(boolean isShowWarm, boolean isShowHint) {
            // Turns the row into a hint row by hiding both sides and the report and topic
            // sections. The two hint texts are switched independently, and callers pass exactly
            // one true.
            rlLeft.setVisibility(View.GONE);
            rlRight.setVisibility(View.GONE);
            viewReportAnonymous.setVisibility(View.GONE);
            viewHotTopic.setVisibility(View.GONE);
            llHint.setVisibility(View.VISIBLE);
            tvChatWarmHint.setVisibility(isShowWarm ? View.VISIBLE : View.GONE);
            tvChatHintSendGift.setVisibility(isShowHint ? View.VISIBLE : View.GONE);
        }

        /** A row of no known kind shows nothing: both sides, the hints, the report and the topic views are hidden. */
        public void setAllGone() {
            rlLeft.setVisibility(View.GONE);
            rlRight.setVisibility(View.GONE);
            viewReportAnonymous.setVisibility(View.GONE);
            llHint.setVisibility(View.GONE);
            viewHotTopic.setVisibility(View.GONE);
        }

        /**
         * 设置举报匿名敏感内容
         */
        public void setReportAnonymousVisible() {
            // Report row: only the anonymous-report section remains visible.
            viewReportAnonymous.setVisibility(View.VISIBLE);
            rlLeft.setVisibility(View.GONE);
            rlRight.setVisibility(View.GONE);
            llHint.setVisibility(View.GONE);
            viewHotTopic.setVisibility(View.GONE);
        }

        /**
         * 设置热门话题可见状态
         */
        public void setHotTopicVisible() {
            // Topic row: only the topic section remains visible. The caller makes each topic line
            // visible as it fills it.
            viewHotTopic.setVisibility(View.VISIBLE);
            rlLeft.setVisibility(View.GONE);
            rlRight.setVisibility(View.GONE);
            llHint.setVisibility(View.GONE);
            viewReportAnonymous.setVisibility(View.GONE);
        }
    }
}
