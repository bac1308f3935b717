/*
 * Presenter for a one-to-one chat screen that links the MQTT chat singleton, the per-peer
 * MessageManager and HTTP API calls to the MVP view. setReceiverId should run first: it registers
 * the receive listener under the peer id and stores the id that cancelReport, senderValidate, read
 * receipts and the read-state queries all use. Incoming live and history messages are filtered by
 * needToReceiceMsg and handed to the view as lists, while send results come back through a
 * MessageManager listener that setAddOnSendMsgListener registers. Each HTTP method builds a JSON
 * body, subscribes on the io scheduler, observes on the main thread and forwards success or
 * failure to a matching view method. detachView unregisters both listeners.
 */
package com.elnenor.socialitylib.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.chatmodel.GradualGiftModel;
import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.bean.chatmodel.ProlongTimeModel;
import com.elnenor.socialitylib.bean.chatmodel.UserGreetMsgModel;
import com.elnenor.socialitylib.bean.chatmodel.UserRelationModel;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementDropReasons;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.bean.mine.ReportData;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.mqttchat.MessageManager;
import com.elnenor.socialitylib.mqttchat.SocialityMQTTChat;
import com.elnenor.socialitylib.mqttchat.SocialityMsgUtils;
import com.elnenor.socialitylib.util.Configure;
import com.taltabex.mqtt.BaseMQTTChatVerS;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IMChatPresenter extends IMChatContract.IMPresenter {
    /**
     * Peer id stored by setReceiverId; it is null until that call, so methods that read it earlier
     * pass null on to the chat singleton.
     */
    String receiverId;

    public IMChatPresenter(Context context) {
        super(context);
    }

    /**
     * Needed for sendMsgFinish to reach the view after sendMsg; detachView removes this same
     * listener instance.
     */
    public void setAddOnSendMsgListener() {
        MessageManager.addOnSendMsgListener(mSendMsgListener);
    }

    @Override
    public void setReceiverId(String receiverId) {
        // Stored before the listener is registered so the receive filter and every later per-peer
        // call use the same id.
        this.receiverId = receiverId;

        //设置接收监听
        SocialityMQTTChat.getInstance().addReceiveListener(mOnReceiveListener, this.receiverId);

    }

    /**
     * Receives messages for the registered peer and passes on only the types that needToReceiceMsg
     * accepts.
     */
    private BaseMQTTChatVerS.OnReceiveListener mOnReceiveListener = new BaseMQTTChatVerS.OnReceiveListener() {
        @Override
        public void onReceivedMsg(MQTTChatMsgVerS msg) {
            // A single live message is wrapped in a one-element list so the view has one entry
            // point, msgArrive, for both live and history messages.
            if (needToReceiceMsg(msg)) {
                ArrayList<MQTTChatMsgVerS> msgs = new ArrayList<>();
                msgs.add(msg);
                getMvpView().msgArrive(msgs);
            }
        }

        @Override
        public void onReceivedHistoryMsg(MQTTChatMsgVerS[] historyMsgs) {
            Log.d("cgfstag", "onReceivedHistoryMsg");
            // Null or empty history batches return here without calling the view.
            if (historyMsgs == null || historyMsgs.length <= 0) {
                return;
            }

            ArrayList<MQTTChatMsgVerS> arrayList = new ArrayList<>();
            for (int i = 0; i < historyMsgs.length; i++) {
                if (needToReceiceMsg(historyMsgs[i])) {
                    arrayList.add(historyMsgs[i]);
                }
            }
            // The list can be empty when no entry passes the filter, and msgArrive is still called
            // with it.
            getMvpView().msgArrive(arrayList);
        }

        // Forced-offline notices get no handling in this presenter.
        @Override
        public void onForceOffline() {

        }
    };

    /**
     * Only finish is acted on: it forwards the message and its success flag to the view. Progress
     * callbacks are ignored.
     */
    private MessageManager.SendMsgListener mSendMsgListener = new MessageManager.SendMsgListener() {
        @Override
        public void onReadProgress(MQTTChatMsgVerS msg, int current, int total) {

        }

        @Override
        public void onWriteProgress(MQTTChatMsgVerS msg, int current, int total) {

        }

        @Override
        public void finish(MQTTChatMsgVerS msg, boolean sussces) {
            // Logs both the msg_id and id fields of the finished message before notifying the
            // view.
            Log.v("sendMsg", "msg id--->" + msg.msg_id);
            Log.v("sendMsg", "msg id--->" + msg.id);
            getMvpView().sendMsgFinish(msg, sussces);
        }

    };

    /**
     * Runs closeCheckSensitiveWord for the current peer on a new thread, so the caller returns at
     * once.
     */
    public void cancelReport() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocialityMQTTChat.getInstance().closeCheckSensitiveWord(receiverId);
            }
        }).start();
    }

    /**
     * Delegates to the chat singleton with the stored peer id, passing at through unchanged.
     */
    public boolean senderValidate(int at) {
        return SocialityMQTTChat.getInstance().senderValidate(receiverId, at);
    }

    /**
     * 是否需要接收此消息
     */
    public static boolean needToReceiceMsg(MQTTChatMsgVerS msg) {
        // A null message is rejected. Otherwise the type must equal one of the eleven strings
        // listed below, and any other type is filtered out of both live and history delivery.
        if (null != msg) {
            if (msg.type.equals("custom")
                    || msg.type.equals("video")
                    || msg.type.equals("tips")
                    || msg.type.equals("sysmsg")
                    || msg.type.equals("text")
                    || msg.type.equals("image")
                    || msg.type.equals("sound")
                    || msg.type.equals("file")
                    || msg.type.equals("heart")
                    || msg.type.equals("gift")
                    || "chat_state".equals(msg.type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 发送已读消息 队列
     */
    private ArrayList<String> msgIdQueen = new ArrayList<>();
    /**
     * True while a sender thread runs. startSendReadMsgId checks it before starting another
     * thread, and the runnable clears it when it exits.
     */
    private boolean isStarted = false;//线程已开启
    /**
     * Drains the read-id queue: each pass sends one read-state message for the last id queued,
     * then drops every queued id numerically at or below it, then sleeps.
     */
    private Runnable mSendRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends when the queue is empty, or earlier when context is null.
            while (msgIdQueen.size() > 0) {
                String msgId;
                synchronized (msgIdQueen) {
                    // The last id added is taken, so one read-state message can cover several
                    // earlier, smaller ids.
                    msgId = msgIdQueen.get(msgIdQueen.size() - 1);
                }
                // Without a context the user id can't be read, so the loop stops and leaves the
                // remaining ids in the queue.
                if (null != context) {
                    // The callback ignores progress, success and failure, so a failed read-state
                    // send is not retried and its id is still removed below.
                    SocialityMQTTChat.getInstance().sendMsg(SocialityMsgUtils.createReadStare(Configure.getUserId(context), receiverId, msgId), new BaseMQTTChatVerS.SendMsgCallback() {
                        @Override
                        public void onProgress(long total, long size) {

                        }

                        @Override
                        public void onSuccess(MQTTChatMsgVerS msg) {

                        }

                        @Override
                        public void onFailure(MQTTChatMsgVerS msg) {

                        }
                    });

                } else {
                    break;
                }
                synchronized (msgIdQueen) {
                    ArrayList<String> readedIds = new ArrayList<>();
                    for (String id : msgIdQueen) {
                        // Ids are compared as numbers, so each one must parse as a long. Example:
                        // queue [5, 9, 7] gives msgId 7, so 5 and 7 are removed and 9 stays for
                        // the next pass.
                        if (Long.valueOf(id) <= Long.valueOf(msgId)) {
                            readedIds.add(id);
                        }
                    }
                    msgIdQueen.removeAll(readedIds);
                }
                try {
                    // The 3-second wait means ids queued during it are gathered, and the next pass
                    // sends only one message for the last of them.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared when the loop ends so the next sendReadMsg starts a new thread.
            isStarted = false;
        }
    };
    /**
     * 获取IM聊天界面礼物列表
     */
    @Override
    public void loadChatGifts() {
        // user_id and access_token come from Configure. If a put throws, the stack trace is
        // printed and the request is still sent with whatever fields were added.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", Configure.getUserId(context));
            json.put("access_token", Configure.getAccessToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getApiService().postIMChatGifts(ApiHelper.getPostParams(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mIMChateGiftsObserver);
    }

    /**
     * One observer field is shared by every loadChatGifts call, rather than one per request.
     */
    private BaseObserver<ArrayList<IMChatGiftsModel>> mIMChateGiftsObserver = new BaseObserver<ArrayList<IMChatGiftsModel>>() {
        @Override
        protected void onSuccess(BaseModel<ArrayList<IMChatGiftsModel>> baseModel) throws Exception {
            // The data list is passed to the view as received, even if it is null or empty.
            ArrayList<IMChatGiftsModel> data = baseModel.getData();
            getMvpView().loadIMChatGiftsSuccess(data);
        }

        @Override
        protected void onFailure(ArrayList<IMChatGiftsModel> data, int code, String msg) {
            getMvpView().loadIMChatGiftsFailure(data, code, msg);
        }
    };

    /**
     * 推测两个用户的关系
     */
    @Override
    public void loadUserRelation(String friendId) {
        // Sends the user's id and token plus friend_id. The relation result or the failure code
        // and message go to the view.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", Configure.getUserId(context));
            json.put("access_token", Configure.getAccessToken(context));
            json.put("friend_id", friendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getApiService().postUserRelation(ApiHelper.getPostParams(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<UserRelationModel>() {
            @Override
            protected void onSuccess(BaseModel<UserRelationModel> baseModel) throws Exception {
                UserRelationModel data = baseModel.getData();
                getMvpView().loadUserRelationSuccess(data);
            }

            @Override
            protected void onFailure(UserRelationModel data, int code, String msg) {
                getMvpView().loadUserRelationFailure(data, code, msg);
            }
        });
    }

    @Override
    public void getUserHotTopic(String hisUserId) {
        // Only his_user_id is sent, as GET parameters, with no user id or access token.
        JSONObject json = new JSONObject();
        try {
            json.put("his_user_id", hisUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getApiService().getUserHotTopic(ApiHelper.getGetParams(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ArrayList<HotChatTopic>>() {
            @Override
            protected void onSuccess(BaseModel<ArrayList<HotChatTopic>> data) throws Exception {
                ArrayList<HotChatTopic> hotChatTopics = data.getData();
                getMvpView().getUserHotTopicSuccess(hotChatTopics);
            }

            @Override
            protected void onFailure(ArrayList<HotChatTopic> hotChatTopics, int code, String msg) {
                getMvpView().getUserHotTopicFailure(hotChatTopics, code, msg);
            }
        });
    }

    @Override
    public void getUserGreetMsg() {
        // Uses the signed-in user's id and token as GET parameters. The greet model from the
        // response goes to the view.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", Configure.getUserId(context));
            json.put("access_token", Configure.getAccessToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getApiService().getUserGreetMsg(ApiHelper.getGetParams(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<UserGreetMsgModel>() {
            @Override
            protected void onSuccess(BaseModel<UserGreetMsgModel> data) throws Exception {
                UserGreetMsgModel userGreetMsgModel = data.getData();
                getMvpView().getUserGreetMsgSuccess(userGreetMsgModel);
            }

            @Override
            protected void onFailure(UserGreetMsgModel userGreetMsgModel, int code, String msg) {
                getMvpView().getUserGreetFailure(userGreetMsgModel, code, msg);
            }
        });
    }

    @Override
    public void setWaitEngagementRead(String friendId) {
        // The request is built inside the try block, so if any put throws, no request is sent and
        // the view receives neither callback.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", Configure.getUserId(context));
            json.put("access_token", Configure.getAccessToken(context));
            json.put("friend_id", friendId);
            getApiService().postWaitEngagementRead(ApiHelper.getPostParams(json))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
                @Override
                protected void onSuccess(BaseModel<Object> data) throws Exception {
                    // The whole BaseModel is passed to the view, not just its data.
                    getMvpView().setWaitEngagementReadSuccess(data);
                }

                @Override
                protected void onFailure(Object data, int code, String msg) {
                    getMvpView().setWaitEngagementReadFailure(data, code, msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadProlongTime(String friendId) {
        // Sends user_id, friend_id and access_token. The result is delivered through the shared
        // mIMChatProlongTime observer.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", Configure.getUserId(context));
            json.put("friend_id", friendId);
            json.put("access_token", Configure.getAccessToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getApiService().postIMChatProlongTime(ApiHelper.getPostParams(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mIMChatProlongTime);
    }

    /**
     * Shared by every loadProlongTime call. It forwards the response data, or the failure code and
     * message, to the view.
     */
    private BaseObserver<ProlongTimeModel> mIMChatProlongTime = new BaseObserver<ProlongTimeModel>() {
        @Override
        protected void onSuccess(BaseModel<ProlongTimeModel> baseModel) throws Exception {
            getMvpView().loadProTimeSuccess(baseModel.getData());
        }

        @Override
        protected void onFailure(ProlongTimeModel prolongTimeModel, int code, String msg) {
            getMvpView().loadProTimeFailure(prolongTimeModel, code, msg);
        }
    };

    @Override
    public void gradualGifts(String peer, String giftId) {
        // Sends peer and gift_id together with the user's id and token.
        JSONObject json = new JSONObject();
        try {
            json.put("peer", peer);
            json.put("gift_id", giftId);
            json.put("user_id", Configure.getUserId(context));
            json.put("access_token", Configure.getAccessToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getApiService().postGradualGifts(ApiHelper.getPostParams(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GradualGiftModel>() {
                    @Override
                    protected void onSuccess(BaseModel<GradualGiftModel> baseModel) throws Exception {
                        GradualGiftModel data = baseModel.getData();
                        getMvpView().gradualGiftsSuccess(data);
                    }

                    @Override
                    protected void onFailure(GradualGiftModel gradualGiftModel, int code, String msg) {
                        getMvpView().gradualGiftsFailure(gradualGiftModel, code, msg);
                    }
                });

    }

    @Override
    public void getReport() {
        // The parameter object stays empty, so the report list is requested with no user id or
        // token.
        JSONObject json = new JSONObject();
        getApiService().getReport(ApiHelper.getGetParams(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<ReportData>>() {
                    @Override
                    protected void onSuccess(BaseModel<ArrayList<ReportData>> baseModel) throws Exception {
                        getMvpView().getReportSuccess(baseModel.getData());
                    }

                    @Override
                    protected void onFailure(ArrayList<ReportData> reportDatas, int code, String msg) {
                        getMvpView().getReportFailure(reportDatas, code, msg);
                    }
                });
    }

    @Override
    public void postReport(ReportData data) {
        JSONObject json = new JSONObject();
        try {
            // reportUserId and type are always sent. As in setWaitEngagementRead, a JSONException
            // skips the request entirely.
            json.put("reportUserId", data.reportUserId);
            json.put("type", data.type);
            json.put("user_id", Configure.getUserId(context));
            json.put("access_token", Configure.getAccessToken(context));
            // content is added only when it is non-null and non-empty.
            if (!TextUtils.isEmpty(data.content)) {
                json.put("content", data.content);
            }

            getApiService().postReport(ApiHelper.getPostParams(json))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
                @Override
                protected void onSuccess(BaseModel<Object> baseModel) throws Exception {
                    getMvpView().postReportSuccess(baseModel);
                }

                @Override
                protected void onFailure(Object data, int code, String msg) {
                    getMvpView().postReportFailure(data, code, msg);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getDropReasons() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", Configure.getUserId(context));
            json.put("access_token", Configure.getAccessToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getApiService().getDropReasons(ApiHelper.getGetParams(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<EngagementDropReasons>>() {
                    @Override
                    protected void onSuccess(BaseModel<ArrayList<EngagementDropReasons>> baseModel) throws Exception {
                        ArrayList<EngagementDropReasons> data = baseModel.getData();
                        getMvpView().getDropReasonsSuccess(data);
                    }

                    @Override
                    protected void onFailure(ArrayList<EngagementDropReasons> data, int code, String msg) {
                        getMvpView().getDropReasonsFailure(data, code, msg);
                    }
                });
    }

    @Override
    public void relieveEngagementist(String uid, String dropId, String reason) {
        // Sends the user's id and token with uid, drop_id and drop_reason.
        JSONObject json = new JSONObject();

        try {
            json.put("user_id", Configure.getUserId(context));
            json.put("access_token", Configure.getAccessToken(context));
            json.put("uid", uid);
            json.put("drop_id", dropId);
            json.put("drop_reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getApiService().postRelieveEngagement(ApiHelper.getPostParams(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(BaseModel<Object> baseModel) throws Exception {
                        // Success always reports true. The response payload is not read.
                        getMvpView().relieveEngagementSuccess(true);
                    }

                    @Override
                    protected void onFailure(Object data, int code, String msg) {
                        getMvpView().relieveEngagementFailure(code, msg);
                    }
                });
    }

    @Override
    public void getHistoryFromLocal(String receiverId, long offset, int length) {
        // Asks for twice the requested count, so length 20 loads up to 40 local records from
        // offset. The peer comes from the argument, not the stored receiverId, and the read runs
        // on the calling thread.
        ArrayList<MQTTChatMsgVerS> mqttChatMsgVerSes = SocialityMQTTChat.getInstance().getMsgRecord(receiverId, "client", offset, length * 2);
        getMvpView().loadHistoryFromLocalFinish(mqttChatMsgVerSes);
    }

    @Override
    public void sendMsg(MQTTChatMsgVerS msg, boolean isReSend) {
        // The send goes through the MessageManager for msg.peer, and its outcome arrives later
        // through mSendMsgListener.finish, not from this call.
        if (isReSend) {
            MessageManager.getInstance(msg.peer).reSend(msg);
        } else {
            MessageManager.getInstance(msg.peer).send(msg);
        }
    }

    @Override
    public void recallMsg(final MQTTChatMsgVerS msg) {
        // The recall message is built from the original and sent on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocialityMQTTChat.getInstance().sendMsg(SocialityMsgUtils.createRecallMsg(msg), new BaseMQTTChatVerS.SendMsgCallback() {
                    @Override
                    public void onProgress(long total, long size) {

                    }

                    @Override
                    public void onSuccess(final MQTTChatMsgVerS m) {
                        // The message is marked withdrawn and stored through setMsgToRecall before
                        // the view is told, so the view receives the updated flag.
                        m.withdrawed = true;
                        SocialityMQTTChat.getInstance().setMsgToRecall(m);
                        //撤回成功
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Results are posted to the main looper before the view is
                                // touched, because the send callback runs off the UI thread.
                                getMvpView().recallMsgFinish(m, true);
                            }
                        });

                    }

                    @Override
                    public void onFailure(final MQTTChatMsgVerS m) {
                        //撤回失败
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                getMvpView().recallMsgFinish(m, false);
                            }
                        });

                    }
                });
            }
        }).start();

    }

    @Override
    public void setMsgDestory(MQTTChatMsgVerS msg) {
        // The only effect is a call to setSoundMsgToReaded for this message.
        SocialityMQTTChat.getInstance().setSoundMsgToReaded(msg);
    }

    @Override
    public void setAllMsgsToReaded() {
        // Marks every stored message with the current peer as read, using the same "client"
        // argument that getHistoryFromLocal passes.
        SocialityMQTTChat.getInstance().setMsgsToReaded(receiverId, "client");
    }

    @Override
    public void getReadedMsgId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread and calls the view from that thread, not the main thread.
                // The null check skips the callback if the view is gone by then.
                String lastReadMsgId = SocialityMQTTChat.getInstance().getLastReadMsgId(receiverId);
                if (getMvpView() != null) {
                    getMvpView().getReadedMsgIdFinish(lastReadMsgId);
                }
            }
        }).start();
    }

    @Override
    public void sendReadedMsg(String lastMsgId) {
        // Queues the id for the background read-receipt sender instead of sending it directly.
        sendReadMsg(lastMsgId);
    }

    @Override
    public boolean deleteMsg(MQTTChatMsgVerS msg, boolean deleteFromServer) {
        if (deleteFromServer) {
            return SocialityMQTTChat.getInstance().deleteOneMsgRecord(msg);
        } else {
            return SocialityMQTTChat.getInstance().deleteOneMsgRecordFromLocal(msg);
        }
    }

    @Override
    public void updateMsg(MQTTChatMsgVerS msg) {
        SocialityMQTTChat.getInstance().updateMsg(msg);
    }

    /**
     * 异步发送已读通知，不用开线程
     */
    private void sendReadMsg(String lastMsgId) {
        // Null or empty ids are ignored, so they never reach the numeric comparison in
        // mSendRunnable.
        if (TextUtils.isEmpty(lastMsgId)) {
            return;
        }
        // Locks the same queue monitor that mSendRunnable uses for its reads and removals.
        synchronized (msgIdQueen) {
            msgIdQueen.add(lastMsgId);
        }
        startSendReadMsgId();
    }


    private void startSendReadMsgId() {
        // Starts a thread only when none is marked running. Otherwise the running loop picks up
        // the new id on its next pass.
        if (!isStarted) {
            new Thread(mSendRunnable).start();
            isStarted = true;
        }
    }

    @Override
    public void detachView() {
        // Both listeners are removed before the base detach, so no further receive or send
        // callbacks try to reach the view.
        SocialityMQTTChat.getInstance().removeReceiveListener(mOnReceiveListener);
        MessageManager.removeOnSendMsgListener(mSendMsgListener);
        super.detachView();
    }
}
