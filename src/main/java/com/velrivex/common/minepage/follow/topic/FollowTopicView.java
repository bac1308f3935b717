/*
 * View contract for the topic list: follow and unfollow outcomes by topic id or message, plus
 * appending a loaded page, on top of LoadingView2.
 */
package com.velrivex.common.minepage.follow.topic;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.FollowTopicBean;

import java.util.List;

public interface FollowTopicView extends LoadingView2 {

    void onFollowError(String msg);

    void onUnfollowError(String msg);

    void onFollowSuccess(String topic_id);

    void showTopics(List<FollowTopicBean.ListBean> topics);

    void onUnfollowSuccess(String topic_id);
}
