/*
 * Fills the engaged page of EngagementListActivity. After the presenter answers,
 * EngagementBaseFragment merges the local chat data and calls sortList, which reorders the rows by
 * the choice saved in shared preferences. setDefaultSort and setIntimacySort save a new choice and
 * re-sort the rows already held, without a new request. Unread state is passed to the activity
 * only when some row has unread messages.
 */
package com.elnenor.socialitylib.matchlist.fragment;

import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;
import com.elnenor.socialitylib.matchlist.EngagementListActivity;
import com.elnenor.socialitylib.matchlist.EngagementListPresenter;
import com.elnenor.socialitylib.util.SharePreferenceUtils;

import java.util.Collections;
import java.util.Comparator;

/**
 * 已破冰列表: the engaged matches, by the newest message ("defaultMatch", the default) or by
 * intimacy ("-intimacy"); the server is always asked in intimacy order.
 */
public class AlreadyEngagementFragment extends EngagementBaseFragment {
    /**
     * Preference key holding "defaultMatch" or "-intimacy"; any other stored value sorts by the
     * newest message.
     */
    private static final String SORT_KEY = "EngagementSort";

    @Override
    boolean isWaitEngagement() {
        return false;
    }

    @Override
    void loadList(EngagementListPresenter presenter) {
        presenter.loadAlreadyEngagementList("-intimacy");
    }

    @Override
    void sortList() {
        // Read once per sort, before Collections.sort, so the comparator keeps one rule through
        // the whole sort.
        final boolean byIntimacy = "-intimacy".equals(getSortType(SORT_KEY, "defaultMatch"));
        Collections.sort(mDataList, new Comparator<EngagementListModel.UserInfo>() {
            @Override
            public int compare(EngagementListModel.UserInfo a, EngagementListModel.UserInfo b) {
                if (byIntimacy) {
                    // b is compared to a, so higher intimacy comes first.
                    return Integer.compare(b.intimacy, a.intimacy);
                }
                // A row without a last message counts as time 0 and goes last: times 300, 0, 500
                // sort as 500, 300, 0. Equal times keep their order because Collections.sort is
                // stable.
                long left = a.mqttChatMsgVerS != null ? a.mqttChatMsgVerS.time : 0;
                long right = b.mqttChatMsgVerS != null ? b.mqttChatMsgVerS.time : 0;
                return Long.compare(right, left);
            }
        });
    }

    @Override
    void notifyUnreadMsg() {
        isAlreadyEngagementUnreadMsg();
    }

    public void showAlreadyChatList(EngagementListModel alreadyEngagementListModel) {
        showList(alreadyEngagementListModel);
    }

    /** The load failed: the rows shown stay (the screen shows the hint). */
    public void showAlreadyLoadError(int state, String hintText) {
    }

    public void isAlreadyEngagementUnreadMsg() {
        // Only a positive result is passed on; this method never reports that unread messages are
        // gone.
        if (hasUnreadMsg() && getActivity() instanceof EngagementListActivity) {
            ((EngagementListActivity) getActivity()).isAlreadyEngagementUnreadMsg();
        }
    }

    public void setDefaultSort() {
        // The choice is saved first so that sortList, called from sortAndShow, reads the new
        // value.
        SharePreferenceUtils.put(getActivity(), SORT_KEY, "defaultMatch");
        sortAndShow();
    }

    public void setIntimacySort() {
        SharePreferenceUtils.put(getActivity(), SORT_KEY, "-intimacy");
        sortAndShow();
    }
}
