package com.velrivex.common.news.chat.presenter;

/**
 * What the private chat screen shows of its presenter's work.
 */
public interface ChatContract {

    interface View {
        void showToast(String content);

        void setFollowBarHidden(boolean hide);

        void setFollowed(boolean followed);

        void onFollowSuccess(String receiverId, String clientId);

        void onAddFollowSuccess();

        void onBlockSuccess();

        void onUnblockSuccess();

        void refreshData();
    }
}
