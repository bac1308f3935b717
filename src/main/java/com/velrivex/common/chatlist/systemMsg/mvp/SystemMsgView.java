/*
 * Callbacks the system-message presenter makes on the main thread: one for a loaded page and one
 * for a delete outcome, with an optional message.
 */
package com.velrivex.common.chatlist.systemMsg.mvp;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.systemMsg.SystemMsgInfo;

import java.util.List;

public interface SystemMsgView extends LoadingView2 {
    // 系统消息列表
    void onSystemMsgListLoaded(List<SystemMsgInfo> list);

    void onDeleteResult(boolean bSuccess, String... msg);
}
