/*
 * Callbacks a thread detail presenter drives: showing the loaded thread and reporting successful
 * praise, cancel-praise and collect actions.
 */
package com.velrivex.common.threaddetail.threaddetail.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.circle.ThreadDetailBean;

public interface ThreadDetailView extends LoadingView2 {

  void showThreadDetail(ThreadDetailBean threadDetailBean);

  void onPraiseSuccess();

  void onCancelPraiseSuccess();

  void onCollectSuccess();
}
