/*
 * Defines the MVP contract for the engagement list screen. The view side receives list data, load
 * errors, unmatch results, incoming and sent messages, locally stored chat lists and drop reasons.
 * The presenter side starts remote list loads, unmatch requests, local chat list reads,
 * drop-reason lookups and history deletion. Several requests have a matching view callback, such
 * as loadLacalChatList and loadLacalChatListFinish, which share the wait/already flag and
 * isRefresh.
 */
package com.elnenor.socialitylib.matchlist;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementDropReasons;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;
import com.taltabex.mqtt.MQTTChatMsgDbVerS;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import java.util.ArrayList;

public interface EngagementListContract {
    /**
     * Implemented by EngagementListActivity, which forwards most of these callbacks to its two
     * page fragments and leaves refreshListData and both drop-reason callbacks empty.
     */
    interface EngagementListView extends BaseMvpView {

        /**
         * 刷新列表数据
         */
        void refreshListData();

        /**
         * 显示待解除匹配列表聊天列表
         *
         * @param waitEngagementListModel 待解除匹配列表
         */
        void showWaitChatList(EngagementListModel waitEngagementListModel);
        /**
         * 显示待解除匹配列表加载错误
         * @param state 错误状态
         * @param hintText 出错原因描述
         */
        void showWaitLoadError(int state, String hintText);

        /**
         * 显示已破冰聊天列表
         *
         * @param alreadyEngagementListModel 已破冰列表
         */
        void showAlreadyChatList(EngagementListModel alreadyEngagementListModel);

        /**
         * 显示已解除匹配列表加载错误
         * @param state 错误状态
         * @param hintText 出错原因描述
         */
        void showAlreadyLoadError(int state, String hintText);

        /**
         * 解除匹配成功
         */
        void relieveEngagementSuccess(boolean isWaitEngagementList);

        /**
         * 解除匹配失败，提示错误信息
         */
        void relieveEngagementFailure(int state, String hintText);

        /**
         * 消息到达
         *
         * @param msgList 消息内容（单条或多条）
         */
        void msgArrive(ArrayList<MQTTChatMsgVerS> msgList);

        /**
         * 读取本地数据库聊天列表完成
         *
         * @param chatListInfos 本地数据库聊天列表
         * @param isWaitChat     true 待沟通列表； false 已沟通列表
         */
        void loadLacalChatListFinish(ArrayList<MQTTChatMsgDbVerS.ChatListInfo> chatListInfos
            , boolean isWaitChat, boolean isRefresh);

        /**
         * 解除匹配的原因列表回调 成功
         *
         * @param drpReasons 解除匹配的原因列表
         */
        void getDropReasonsSuccess(ArrayList<EngagementDropReasons> drpReasons);
        /**
         * 解除匹配的原因列表回调 失败
         *
         * @param drpReasons 解除匹配的原因列表
         */
        void getDropReasonsFailure(ArrayList<EngagementDropReasons> drpReasons,int state, String hintText);

        /**
         * 发送消息完成
         *
         */
        public void sendMsgFinish(MQTTChatMsgVerS mqttChatMsgVerS,boolean isSucess);
    }

    /**
     * Abstract presenter typed to EngagementListView through BasePresenter; its constructor passes
     * the Context straight to BasePresenter. Both list loads take a nextPageKey string, and
     * relieveEngagementist carries the request body, the other party's eid and a callBackCid.
     */
    abstract class ListPresenter extends BasePresenter<EngagementListView> {
        public ListPresenter(Context context) {
            super(context);
        }

        /**
         * 加载待解除匹配列表数据
         */
        public abstract void loadWaitEngagementist(final String nextPageKey);

        /**
         * 加载已解除匹配列表数据
         */
        public abstract void loadAlreadyEngagementList(final String nextPageKey);

        /**
         * 解除匹配：发起解除匹配请求
         *
         * @param playLoadStr 通知服务器解除匹配，请求体数据
         * @param targetEid   软破冰对方eid
         */
        public abstract void relieveEngagementist(final String playLoadStr, final String targetEid, final String callBackCid);

        /**
         * 读取本地数据库聊天列表
         */
        public abstract void loadLacalChatList(final boolean isWaitList, boolean isRefresh);
        /**
         * 获取解除匹配原因列表
         */
        public abstract void getDropReasons();

        /**
         * 删除聊天记录
         */
        public abstract void deleteHistroy(String targetEid, OnDeleteHistroyListener onDeleteHistroyListener);

    }
}
