/*
 * Callbacks the presenter uses to hand user sets and follow results to the screen, added to those
 * of LoadingView2.
 */
package com.velrivex.common.searchpagever330.searchMain.PopularUser;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.search.PopularUserInfo;

public interface PopularUserView extends LoadingView2 {

    void showUsers(PopularUserInfo users);

    void onFollowStateChanged(String friendUid, String result);

    void appendUsers(PopularUserInfo users);

    void reloadUsers();
}
