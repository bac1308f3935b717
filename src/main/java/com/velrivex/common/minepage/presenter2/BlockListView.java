/*
 * Callbacks a blocked-user screen implements on top of LoadingView2: show a message and show the
 * blocked users.
 */
package com.velrivex.common.minepage.presenter2;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.mine.BlockListInfo;

import java.util.ArrayList;

public interface BlockListView extends LoadingView2
{
    void showMessage2(String msg);
    void showBlockList(ArrayList<BlockListInfo.BlockUserInfo> blockUserInfoArrayList);
}
