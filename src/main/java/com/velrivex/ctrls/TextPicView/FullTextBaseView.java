/*
 * Abstract LinearLayout contract for an editor: subclasses turn their content into a JSON string
 * and restore it from one, accept a picture-action callback and a publish-allowed listener, and
 * return the selected pictures and topics as string lists.
 */
package com.velrivex.ctrls.TextPicView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public abstract class FullTextBaseView extends LinearLayout {

    public FullTextBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 生成JSON字符串
     */
    public abstract String getContentByJson();

    /**
     * Json字符串解析到界面展示
     */
    public abstract void setContentFromJson(String json);

    public abstract void setOnBottomItemClickListener (PicActionCallback listener);
    public abstract void setOnPublishIsAbleListener(PublishIsAbleListener listener);
    /**
     * 返回所有已选择的图片
     */
    public abstract ArrayList<String> getPictureList();

    /**
     * 返回已选择的话题
     */
    public abstract ArrayList<String> getTopicList();
}
