package com.elnenor.socialitylib.matchlist.fragment;

import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementSuccessEvent;
import com.elnenor.socialitylib.bean.engagemntmodel.WaitCountDownEndEvent;
import com.elnenor.socialitylib.bean.engagemntmodel.WaitEngagementReadEvent;
import com.elnenor.socialitylib.matchlist.EngagementListActivity;
import com.elnenor.socialitylib.matchlist.EngagementListPresenter;
import com.elnenor.socialitylib.util.SharePreferenceUtils;

import java.util.Collections;
import java.util.Comparator;

/**
 * 待破冰列表: matches still waiting for the first message, by countdown ("expire_time", the
 * default) or by match time.
 */
public class WaitEngagementFragment extends EngagementBaseFragment {
    private static final String SORT_KEY = "waitEngagementSort";

    @Override
    boolean isWaitEngagement() {
        return true;
    }

    @Override
    void loadList(EngagementListPresenter presenter) {
        presenter.loadWaitEngagementist(getSortType(SORT_KEY, "expire_time"));
    }

    @Override
    void sortList() {
        if ("expire_time".equals(getSortType(SORT_KEY, "expire_time"))) {
            Collections.sort(mDataList, new Comparator<EngagementListModel.UserInfo>() {
                @Override
                public int compare(EngagementListModel.UserInfo a, EngagementListModel.UserInfo b) {
                    return Integer.compare(a.leave_time, b.leave_time);
                }
            });
        } else {
            Collections.sort(mDataList, new Comparator<EngagementListModel.UserInfo>() {
                @Override
                public int compare(EngagementListModel.UserInfo a, EngagementListModel.UserInfo b) {
                    return Integer.compare(b.add_time, a.add_time);
                }
            });
        }
    }

    @Override
    void notifyUnreadMsg() {
        isWaitEngagementUnreadMsg();
    }

    public void showWaitChatList(EngagementListModel waitEngagementListModel) {
        showList(waitEngagementListModel);
    }

    /** The load failed: the rows shown stay (the screen shows the hint). */
    public void showWaitLoadError(int state, String hintText) {
    }

    public void isWaitEngagementUnreadMsg() {
        if (hasUnreadMsg() && getActivity() instanceof EngagementListActivity) {
            ((EngagementListActivity) getActivity()).isWaitEngagementUnreadMsg();
        }
    }

    /** Sorts by the countdown to the automatic relieve and keeps that order. */
    public void setRelieveMatch() {
        SharePreferenceUtils.put(getActivity(), SORT_KEY, "expire_time");
        sortAndShow();
    }

    /** Sorts by match time, the newest first, and keeps that order. */
    public void setMatchTime() {
        SharePreferenceUtils.put(getActivity(), SORT_KEY, "match_time");
        sortAndShow();
    }

    public void waitEngagementRead(WaitEngagementReadEvent waitEngagementReadEvent) {
        EngagementListModel.UserInfo userInfo = findUser(waitEngagementReadEvent.userId);
        if (userInfo != null) {
            userInfo.unreadCount = 0;
            sortAndShow();
        }
    }

    /** The match left the waiting list: it is engaged now. */
    public void engagementSuccess(EngagementSuccessEvent engagementSuccessEvent) {
        removeUser(engagementSuccessEvent.userId);
    }

    /** The countdown ended: the match is relieved. */
    public void waitCountDownEnd(WaitCountDownEndEvent waitCountDownEndEvent) {
        removeUser(waitCountDownEndEvent.userId);
    }

    private void removeUser(String userId) {
        EngagementListModel.UserInfo userInfo = findUser(userId);
        if (userInfo != null) {
            mDataList.remove(userInfo);
            sortAndShow();
        }
    }
}
