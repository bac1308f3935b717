package com.velrivex.common.news.stranger.presenter;

import com.velrivex.common.bean.news.StrangerItemBean;
import com.taltabex.core.model.ImMessage;

import java.util.List;

/**
 * The stranger inbox: chats opened by users' greetings ("sayHello" messages).
 */
public interface StrangerContract {

    interface StrangerView {
        void showStrangers(List<StrangerItemBean> items);

        void showToast(String text);

        void onMessagesReceived(List<ImMessage> message);

        void stopRefresh();

        void showEmpty();
    }
}
