/*
 * Callback contract for user actions on a slide item. Implementers receive plain string
 * identifiers for authors, topics and templates, and PageDataInfo server objects for comment and
 * share actions.
 */
package com.velrivex.common.someinterface;

import com.velrivex.common.serverapi.PageDataInfo;

public interface SlideItemClickListener
{
    void onAvatarClick(String authorID);

    void onTopicClick(String topicId);

    void onCmtClick(PageDataInfo.OpusArticleInfo articleInfo);

    void onFollow(String authorID, String follow);

    void onItemClick();

    void onLikeAnim();

    void onShareClick(PageDataInfo.ShareInfo2 shareInfo, String url, String path);

    void onTemplateClick(String item_id);

    void onImageItemClick(boolean deleteWaterMark);
}
