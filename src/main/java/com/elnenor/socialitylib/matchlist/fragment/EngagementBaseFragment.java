package com.elnenor.socialitylib.matchlist.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;
import com.elnenor.socialitylib.matchlist.EngagementListActivity;
import com.elnenor.socialitylib.matchlist.EngagementListPresenter;
import com.elnenor.socialitylib.matchlist.adapter.WaitEngagementAdapter;
import com.elnenor.socialitylib.util.SharePreferenceUtils;
import com.taltabex.mqtt.MQTTChatMsgDbVerS;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import java.util.ArrayList;

/**
 * One page of EngagementListActivity: the chats of one list. The local chats are read first, then
 * the list is asked from the server; unread counts and last messages of the local chats are put on
 * the rows, which are sorted by the stored order.
 */
abstract class EngagementBaseFragment extends Fragment {
    protected final ArrayList<EngagementListModel.UserInfo> mDataList = new ArrayList<>();
    protected WaitEngagementAdapter mAdapter;
    private ArrayList<MQTTChatMsgDbVerS.ChatListInfo> mListInfos;

    /** true: the list waiting for the first message; false: the engaged list. */
    abstract boolean isWaitEngagement();

    /** Asks the server for this list. */
    abstract void loadList(EngagementListPresenter presenter);

    /** Sorts mDataList by the stored order. */
    abstract void sortList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new WaitEngagementAdapter(getActivity(), mDataList, isWaitEngagement());
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EngagementListPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.loadLacalChatList(isWaitEngagement(), false);
        }
    }

    protected EngagementListPresenter getPresenter() {
        return getActivity() instanceof EngagementListActivity
                ? ((EngagementListActivity) getActivity()).mEngagementListPresenter : null;
    }

    protected String getSortType(String key, String def) {
        return (String) SharePreferenceUtils.get(getActivity(), key, def);
    }

    public void loadLacalChatListFinish(ArrayList<MQTTChatMsgDbVerS.ChatListInfo> chatListInfos) {
        mListInfos = chatListInfos;
        EngagementListPresenter presenter = getPresenter();
        if (presenter != null) {
            loadList(presenter);
        }
    }

    protected void showList(EngagementListModel listModel) {
        mDataList.clear();
        if (listModel != null && listModel.models != null) {
            mDataList.addAll(listModel.models);
        }
        if (mListInfos != null) {
            for (MQTTChatMsgDbVerS.ChatListInfo chatListInfo : mListInfos) {
                EngagementListModel.UserInfo userInfo = findUser(chatListInfo.userId);
                if (userInfo != null) {
                    userInfo.unreadCount = chatListInfo.unreadMsgCount;
                    userInfo.mqttChatMsgVerS = chatListInfo.lastMsg;
                    if (chatListInfo.lastMqttMsgs != null) {
                        userInfo.lastMqttMsgs = chatListInfo.lastMqttMsgs;
                    }
                }
            }
        }
        sortAndShow();
    }

    protected void sortAndShow() {
        sortList();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected EngagementListModel.UserInfo findUser(String userId) {
        for (EngagementListModel.UserInfo userInfo : mDataList) {
            if (userInfo.user_id != null && userInfo.user_id.equals(userId)) {
                return userInfo;
            }
        }
        return null;
    }

    protected boolean hasUnreadMsg() {
        for (EngagementListModel.UserInfo userInfo : mDataList) {
            if (userInfo.unreadCount > 0) {
                return true;
            }
        }
        return false;
    }

    /** A match was relieved: the list it was in is read again. */
    public void relieveEngagementSuccess(boolean isWaitEngagement) {
        EngagementListPresenter presenter = getPresenter();
        if (isWaitEngagement == isWaitEngagement() && presenter != null) {
            presenter.loadLacalChatList(isWaitEngagement(), true);
        }
    }

    /** The relieve failed: the list stays as it is (the screen shows the hint). */
    public void relieveEngagementFailure() {
    }

    public void msgArrive(ArrayList<MQTTChatMsgVerS> msgList) {
        boolean changed = false;
        for (MQTTChatMsgVerS msg : msgList) {
            EngagementListModel.UserInfo userInfo = findUser(msg.userId);
            if (userInfo != null) {
                userInfo.unreadCount++;
                userInfo.mqttChatMsgVerS = msg;
                userInfo.lastMqttMsgs.add(msg);
                changed = true;
            }
        }
        if (changed) {
            sortAndShow();
            notifyUnreadMsg();
        }
    }

    /** Tells the screen this list has unread messages (shown as a dot on its tab). */
    abstract void notifyUnreadMsg();

    public void sendMsgFinish(MQTTChatMsgVerS mqttChatMsgVerS, boolean isSend) {
        EngagementListModel.UserInfo userInfo = findUser(mqttChatMsgVerS.userId);
        if (userInfo != null) {
            userInfo.mqttChatMsgVerS = mqttChatMsgVerS;
            sortAndShow();
        }
    }
}
