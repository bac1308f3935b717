/*
 * Loading callbacks from LoadingView2, plus showAssistants, which receives one non-empty page.
 */
package com.velrivex.common.chatlist.assistant.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.news.AssistantBean;

import java.util.List;

public interface AssistantView extends LoadingView2 {
    void showAssistants(List<AssistantBean> assistants);
}
