/*
 * Statistics event that carries a request code along with the action and content fields inherited
 * from BaseEvent; it also keeps a context and a page property, which its setters only store.
 */
package com.elnenor.hzbeautycommonlib.Statistics.BeautyMall;

import android.content.Context;

import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

/**
 * 这个类 只是用来，注册toji的参数
 */

public class PageTojiEvent extends BaseEvent {
    private Context mContext;
    private PagerProperty mProperty;

    public PageTojiEvent(int requestCode) {
        super(requestCode);
        this.requestCode= requestCode;
    }

    public void setContext(Context ctx){
        this.mContext=ctx;
    }
    public void  setAction(Action action){
        this.action=action;
    }
    public  void setProperty(PagerProperty pagerProperty){
        this.mProperty=pagerProperty;
    }

    /*设置 content */
    public void setContent(String content){
        this.content=content;
    }
}
