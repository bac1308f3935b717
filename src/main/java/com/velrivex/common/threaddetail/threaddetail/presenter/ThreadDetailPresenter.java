/*
 * Declares the presenter contract for a thread detail screen: loading one thread by id and running
 * per-thread praise, cancel-praise, collect and release actions against a ThreadDetailView.
 */
package com.velrivex.common.threaddetail.threaddetail.presenter;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ThreadDetailPresenter extends BasePresenter<ThreadDetailView> {

  public ThreadDetailPresenter(Context context) {
    super(context);
  }

  public abstract void loadThreadDetail(String threadId);

  public abstract void praise(String threadId);

  public abstract void cancelPraise(String threadId);

  public abstract void collect(String threadId);

  public abstract void release(String threadId);
}
