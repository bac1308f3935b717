/*
 * Loads the waiting and already-matched engagement lists and the drop reasons from the API, sends
 * a relieve request, builds the local chat list from the MQTT message store, deletes a user's chat
 * history and forwards incoming MQTT messages to the view. Each network call builds a JSON body
 * with the stored user id and access token. Each runs on the io scheduler and reports to the view
 * on the main thread through BaseObserver callbacks. The background receive listener is registered
 * in the constructor and the send-finish listener in startSendFinishListener. detachView removes
 * both before the base class detaches the view.
 */
package com.elnenor.socialitylib.matchlist;

import android.content.Context;
import android.util.Log;

import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementDropReasons;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.mqttchat.MessageManager;
import com.elnenor.socialitylib.mqttchat.SocialityMQTTChat;
import com.elnenor.socialitylib.util.Configure;
import com.taltabex.mqtt.BaseMQTTChatVerS;
import com.taltabex.mqtt.MQTTChatMsgDbVerS;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EngagementListPresenter extends EngagementListContract.ListPresenter {

    /**
     * Registering here means MQTT messages reach this presenter from construction onward, and the
     * singleton keeps the listener until detachView removes it.
     */
    public EngagementListPresenter(Context context) {
        super(context);
        SocialityMQTTChat.getInstance().addBackgroundMsgReceiveListener(mBackgroundOnReceiveListener);
    }

    /**
     * Only finish does work: it logs both ids and passes the message and its success flag to the
     * view, while both progress callbacks are ignored.
     */
    private MessageManager.SendMsgListener mSendMsgListener = new MessageManager.SendMsgListener() {
        @Override
        public void onWriteProgress(MQTTChatMsgVerS msg, int progress_, int progress) {

        }

        @Override
        public void onReadProgress(MQTTChatMsgVerS msg, int progress, int progressMax) {

        }

        @Override
        public void finish(MQTTChatMsgVerS msg, boolean isSuccess) {
            Log.v("sendMsg", "msg id--->" + msg.msg_id);
            Log.v("sendMsg", "msg id--->" + msg.id);
            getMvpView().sendMsgFinish(msg, isSuccess);
        }
    };

    /**
     * Must be called for sendMsgFinish to reach the view; detachView removes this listener whether
     * or not it was added.
     */
    public void startSendFinishListener() {
        MessageManager.addOnSendMsgListener(mSendMsgListener);
    }

    public void removeSendFinishListener() {
        MessageManager.removeOnSendMsgListener(mSendMsgListener);
    }

    /**
     * Each incoming message is classified by isChatMsg: code 0 goes to the view as a one-element
     * list, code 1 triggers a list refresh, and -1 is dropped.
     */
    private BaseMQTTChatVerS.OnReceiveListener mBackgroundOnReceiveListener = new BaseMQTTChatVerS.OnReceiveListener() {
        @Override
        public void onReceivedMsg(MQTTChatMsgVerS mqttChatMsg) {
            if (isChatMsg(mqttChatMsg) == 0) {
                ArrayList<MQTTChatMsgVerS> mqttChatMsgs = new ArrayList<>();
                mqttChatMsgs.add(mqttChatMsg);
                ((EngagementListContract.EngagementListView) getMvpView()).msgArrive(mqttChatMsgs);
            } else if (isChatMsg(mqttChatMsg) == 1) {
                getMvpView().refreshListData();
            }
        }

        @Override
        public void onReceivedHistoryMsg(MQTTChatMsgVerS[] mqttChatMsgs) {
            Log.d("cgfstag", "onReceivedHistoryMsg");
            // A null or empty batch does nothing; otherwise code-0 messages are collected and
            // passed on, even when none matched and the list is empty.
            if (mqttChatMsgs != null && mqttChatMsgs.length > 0) {
                ArrayList<MQTTChatMsgVerS> mqttChatMessageVoList = new ArrayList<>();

                for (int i = 0; i < mqttChatMsgs.length; i++) {
                    MQTTChatMsgVerS mqttChatMsg = mqttChatMsgs[i];
                    if (isChatMsg(mqttChatMsg) == 0) {
                        mqttChatMessageVoList.add(mqttChatMsg);
                    } else if (isChatMsg(mqttChatMsg) == 1) {

                    }
                }
                // The refresh runs once per batch, before msgArrive, whether or not the batch held
                // any code-1 message.
                getMvpView().refreshListData();
                ((EngagementListContract.EngagementListView) getMvpView()).msgArrive(mqttChatMessageVoList);
            }
        }

        @Override
        public void onForceOffline() {

        }
    };

    /**
     * 消息是否是显示在对话框里的
     *
     * @return -1 不处理 0 显示 1 刷新列表
     */
    private static int isChatMsg(MQTTChatMsgVerS mqttChatMsg) {
        // Code 0 needs both the "client" recipient and one of the listed types, e.g. a text to
        // "client" returns 0, while a text to anyone else falls through both checks and returns
        // -1.
        if (mqttChatMsg != null && "client".equals(mqttChatMsg.to) && (mqttChatMsg.type.equals("video") || mqttChatMsg.type.equals("video")
                || mqttChatMsg.type.equals("text") || mqttChatMsg.type.equals("image") || mqttChatMsg.type.equals("sound")
                || mqttChatMsg.type.equals("file") || mqttChatMsg.type.equals("heart")
                || mqttChatMsg.type.equals("gift") || mqttChatMsg.type.equals("sysmsg"))) {
            return 0;
        }

        // Here the recipient is not checked, so custom and tips messages return 1 whatever their
        // to field holds.
        if (mqttChatMsg != null && (mqttChatMsg.type.equals("custom") || mqttChatMsg.type.equals("tips"))) {
            return 1;
        }

        return -1;

    }

    /**
     * One observer instance serves every wait-list load: success passes the unwrapped list model
     * to the view, failure passes the code and message.
     */
    private BaseObserver<EngagementListModel> mWaitEngagementListObserver = new BaseObserver<EngagementListModel>() {

        @Override
        protected void onSuccess(BaseModel<EngagementListModel> baseModel) throws Exception {
            EngagementListModel engagementListModel = baseModel.getData();
            getMvpView().showWaitChatList(engagementListModel);
        }

        @Override
        protected void onFailure(EngagementListModel engagementListModel, int code, String errorMsg) {
            getMvpView().showWaitLoadError(code, errorMsg);
        }
    };

    /**
     * Counterpart of the wait-list observer, reporting to the already-list view methods so the two
     * lists load and fail independently.
     */
    private BaseObserver<EngagementListModel> mAlreadyEngagementListObserver = new BaseObserver<EngagementListModel>() {

        @Override
        protected void onSuccess(BaseModel<EngagementListModel> baseModel) throws Exception {
            EngagementListModel engagementListModel = baseModel.getData();
            getMvpView().showAlreadyChatList(engagementListModel);

        }

        @Override
        protected void onFailure(EngagementListModel engagementListModel, int code, String errorMsg) {
            getMvpView().showAlreadyLoadError(code, errorMsg);

        }
    };

    @Override
    public void loadWaitEngagementist(String sort) {
        // A JSONException is only printed, so the request is still sent with whatever fields were
        // added before it.
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", Configure.getUserId(context));
            params.put("access_token", Configure.getAccessToken(context));
            params.put("sort", sort);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on the io scheduler and the observer on the main thread, so the view is
        // updated on the UI thread.
        getApiService().postWaitEngagementList(ApiHelper.getPostParams(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mWaitEngagementListObserver);
    }

    @Override
    public void loadAlreadyEngagementList(String sort) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", Configure.getUserId(context));
            params.put("access_token", Configure.getAccessToken(context));
            params.put("sort", sort);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same parameters and threading as the wait list, sent to a different endpoint with its
        // own observer.
        getApiService().postAlreadyMatchList(ApiHelper.getPostParams(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mAlreadyEngagementListObserver);
    }

    @Override
    public void getDropReasons() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", Configure.getUserId(context));
            params.put("access_token", Configure.getAccessToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built with getGetParams rather than getPostParams and without a sort field; a new
        // observer is created on each call.
        getApiService().getDropReasons(ApiHelper.getGetParams(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<EngagementDropReasons>>() {

                    @Override
                    protected void onSuccess(BaseModel<ArrayList<EngagementDropReasons>> baseModel) throws Exception {
                        ArrayList<EngagementDropReasons> list = baseModel.getData();
                        ((EngagementListContract.EngagementListView) getMvpView()).getDropReasonsSuccess(list);
                    }

                    @Override
                    protected void onFailure(ArrayList<EngagementDropReasons> engagementDropReasons, int code, String errorMsg) {
                        ((EngagementListContract.EngagementListView) getMvpView()).getDropReasonsFailure(engagementDropReasons, code, errorMsg);
                    }
                });
    }

    @Override
    public void loadLacalChatList(boolean isInsert, boolean needPlayHongbaoAnim) {
        // The chat list is read from the local MQTT store synchronously on the caller's thread.
        String mUserId = Configure.getUserId(getContext());
        MQTTChatMsgDbVerS.ChatListInfo[] allListInfo = SocialityMQTTChat.getInstance().getChatListNoHello();


        ArrayList<MQTTChatMsgDbVerS.ChatListInfo> mChatInfolist = new ArrayList<>();
        for (MQTTChatMsgDbVerS.ChatListInfo chatListInfo : allListInfo) {
            // Keeps one-to-one chats only: entries whose last message went to "group" and the
            // entry for the current user's own id are skipped; isInsert and needPlayHongbaoAnim
            // pass through unchanged.
            if (!"group".equals(chatListInfo.lastMsg.to) && !chatListInfo.userId.equals(mUserId)) {
                mChatInfolist.add(chatListInfo);
            }
        }

        ((EngagementListContract.EngagementListView) getMvpView()).loadLacalChatListFinish(mChatInfolist, isInsert, needPlayHongbaoAnim);
    }

    @Override
    public void deleteHistroy(final String userId, final OnDeleteHistroyListener onDeleteHistroyListener) {
        // Deletion runs on a new plain thread, so deleteSuccess is called on that thread and not
        // on the main thread; a false result makes no callback at all.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = SocialityMQTTChat.getInstance().deleteAllMsgRecord(userId, "client");
                if (result) {
                    if (onDeleteHistroyListener != null) {
                        onDeleteHistroyListener.deleteSuccess();
                    }
                }
            }
        }).start();
    }

    @Override
    public void relieveEngagementist(String own_user_id, String drop_id, String drop_reason) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", Configure.getUserId(context));
            params.put("access_token", Configure.getAccessToken(context));
            // own_user_id is sent as uid, alongside the chosen drop reason id and its text.
            params.put("uid", own_user_id);
            params.put("drop_id", drop_id);
            params.put("drop_reason", drop_reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getApiService().postRelieveEngagement(ApiHelper.getPostParams(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(BaseModel<Object> baseModel) throws Exception {
                        // The response body is ignored and success always reports true.
                        getMvpView().relieveEngagementSuccess(true);
                    }

                    @Override
                    protected void onFailure(Object o, int code, String errorMsg) {
                        getMvpView().relieveEngagementFailure(code, errorMsg);
                    }
                });
    }

    @Override
    public void detachView() {
        // Both listeners are removed before super.detachView so that later message and send
        // callbacks stop reaching this presenter's view.
        SocialityMQTTChat.getInstance().removeBackgroundMsgReceiveListener(mBackgroundOnReceiveListener);
        removeSendFinishListener();
        super.detachView();
    }


}
