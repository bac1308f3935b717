/*
 * Abstract base that fixes notice presenters to the NoticeCountView interface; it adds only a
 * constructor.
 */
package com.velrivex.common.msg.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

/**
 * 通知页面相关的presenter抽象基类
 */
public abstract class BaseNoticePresenter extends BasePresenter<NoticeCountView> {


    public BaseNoticePresenter(Context context) {
        super(context);
    }


}
