/*
 * Declares the chat screen's MVP contract. IMPresenter lists the actions a concrete presenter must
 * implement: sending, deleting, recalling and destroying messages, local history, read receipts,
 * reports, gifts and engagement handling. IMChatView lists the callbacks a screen must accept. The
 * presenter is bound to IMChatView through BasePresenter's type argument and is built from a
 * Context. Most actions are void and have a view callback matching by name, usually a Success and
 * Failure pair, while sendMsg pairs with sendMsgFinish.
 */
package com.elnenor.socialitylib.chat;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.chatmodel.GradualGiftModel;
import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.bean.chatmodel.ProlongTimeModel;
import com.elnenor.socialitylib.bean.chatmodel.UserGreetMsgModel;
import com.elnenor.socialitylib.bean.chatmodel.UserRelationModel;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementDropReasons;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.bean.mine.ReportData;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import java.util.ArrayList;

public interface IMChatContract {

    /**
     * As an abstract class it extends BasePresenter typed to IMChatView, and every subclass must
     * call this constructor with a Context and implement each abstract action below.
     */
    abstract class IMPresenter extends BasePresenter<IMChatView> {
        public IMPresenter(Context context) {
            super(context);
        }

        /**
         * The only action here that returns a value; the isReturnPoint flag also appears on
         * sendMsg and on the sendMsgFinish and recallMsgFinish callbacks.
         */
        public abstract boolean deleteMsg(MQTTChatMsgVerS msg, boolean isReturnPoint);
        //撤回
        public abstract void recallMsg(MQTTChatMsgVerS msg);
        //静默删除
        public abstract void setMsgDestory(MQTTChatMsgVerS msg);

        //删除更新数据库
        public abstract void updateMsg(MQTTChatMsgVerS msg);
        /**
         * Pairs by name with sendMsgFinish, which takes the message and an isReturnPoint flag.
         */
        public abstract void sendMsg(MQTTChatMsgVerS msg, boolean isReturnPoint);

        public abstract void loadUserRelation(String userId); //1 关注；2 取消关注
        public abstract void getUserGreetMsg();
        /**
         * Takes sender as a String id, time as a long and size as an int count;
         * loadHistoryFromLocalFinish takes the matching messages as a list.
         */
        public abstract void getHistoryFromLocal(String sender, long time, int size);

        public abstract void gradualGifts(String userID, String receiverID);

        public abstract void getReport();
        public abstract void postReport(ReportData reportData);

        //获取互相回复的次数
        public abstract void loadProlongTime(String receiverId);
        /**
         * Of the read-receipt actions here, only getReadedMsgId has a view callback,
         * getReadedMsgIdFinish, which takes the other user's id as a String.
         */
        public abstract void setAllMsgsToReaded();
        public abstract void sendReadedMsg(String sender);
        public abstract void getReadedMsgId();
        public abstract void setReceiverId(String receiverId);
        public abstract void loadChatGifts();
        public abstract void getDropReasons();
        public abstract void relieveEngagementist(String type,String other_id,String reason_text);//解除牵手
        public abstract void setWaitEngagementRead(String other_id);//接受或取消牵手请求
        public abstract void getUserHotTopic(String user_id);//获取聊天时 用户热聊主题
    }

    /**
     * Callbacks the chat screen implements. Each failure callback takes its success twin's payload
     * type or Object, plus an int code and a message. The exception is relieveEngagementFailure,
     * which takes only the code and message.
     */
    interface IMChatView extends BaseMvpView {
        /**
         * Takes a list of incoming messages; no presenter action in this contract matches it by
         * name.
         */
        void msgArrive(ArrayList<MQTTChatMsgVerS> data);
        void sendMsgFinish(MQTTChatMsgVerS msgVerS, boolean isReturnPoint);
        void recallMsgFinish(MQTTChatMsgVerS msgVerS, boolean isReturnPoint);
        void loadHistoryFromLocalFinish(ArrayList<MQTTChatMsgVerS> msgVerS);
        void loadUserRelationSuccess(UserRelationModel data);
        void loadUserRelationFailure(UserRelationModel data, int code, String message);
        void getUserGreetMsgSuccess(UserGreetMsgModel data);
        void getUserGreetFailure(UserGreetMsgModel data, int code, String message);
        void gradualGiftsSuccess(GradualGiftModel data);
        void gradualGiftsFailure(Object data, int code, String message);
        void getReportSuccess(ArrayList<ReportData> data);
        void getReportFailure(ArrayList<ReportData> data, int code, String message);
        void postReportSuccess(BaseModel model);
        void postReportFailure(Object data, int code, String message);
        void loadProTimeSuccess(ProlongTimeModel model);
        void loadProTimeFailure(ProlongTimeModel model, int code, String message);
        void getReadedMsgIdFinish(String otherId);
        void loadIMChatGiftsSuccess(ArrayList<IMChatGiftsModel> data);
        void loadIMChatGiftsFailure(ArrayList<IMChatGiftsModel> data, int code, String message);
        void getDropReasonsFailure(ArrayList<EngagementDropReasons> data, int code, String message);
        void getDropReasonsSuccess(ArrayList<EngagementDropReasons> data);
        /**
         * Receives a plain boolean rather than a model object.
         */
        void relieveEngagementSuccess(boolean data);
        void relieveEngagementFailure(int code, String message);

        /**
         * Receives the whole BaseModel wrapper with an Object payload instead of an unwrapped
         * value.
         */
        void setWaitEngagementReadSuccess(BaseModel<Object> baseModel);

        void setWaitEngagementReadFailure(Object data, int code, String message);

        /**
         * Pairs with getUserHotTopic and takes the topics as HotChatTopic entries, the same type
         * MineInfo keeps in its topic list.
         */
        void getUserHotTopicSuccess(ArrayList<HotChatTopic> data);

        void getUserHotTopicFailure(ArrayList<HotChatTopic> data, int code, String message);

    }

}
