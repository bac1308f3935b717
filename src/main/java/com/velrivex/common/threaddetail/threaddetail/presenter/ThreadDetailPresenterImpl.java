/*
 * Implements the thread detail presenter by putting the thread id into a JSON body, wrapping it
 * with RequestBuilder2 and sending it through the data manager. Each request runs on the RxJava io
 * scheduler, and its callbacks come back on the Android main thread. There, ResponseObserver
 * splits the outcome into onSuccess and onResult, and the presenter forwards it to the view
 * returned by getLoadingView(). No state is kept between calls, so the actions can be issued in
 * any order.
 */
package com.velrivex.common.threaddetail.threaddetail.presenter;

import android.content.Context;

import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.circle.ThreadDetailBean;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class ThreadDetailPresenterImpl extends ThreadDetailPresenter {

  public ThreadDetailPresenterImpl(Context context) {
    super(context);
  }

  @Override
  public void loadThreadDetail(String threadId) {
    JSONObject obj = new JSONObject();
    // JSONObject.put throws only for a null key or a non-finite number, so the catch just logs and
    // the request is still sent with whatever fields were added.
    try {
      obj.put("thread_id", threadId);
      // Fixed paging values, so every call asks for the same window of 10 items starting from
      // last_id "0".
      obj.put("last_id", "0");
      obj.put("page_size", 10);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // subscribeOn moves the network call off the main thread. observeOn is needed because both
    // callbacks touch views, which must run on the main thread. The view's hashCode is passed to
    // the ResponseObserver constructor.
    getDataManager().getThreadDetailPages(RequestBuilder2.buildRequestParams(getContext(), obj))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<ThreadDetailBean>(getLoadingView().hashCode()) {

          @Override
          protected void onSuccess(BaseModel<ThreadDetailBean> response) throws Exception {
            // A status code of 0 with a null result hides the loading indicator. showThreadDetail
            // is still called afterwards in every success case, so the view must accept a null
            // bean.
            if (response.getData().getStatus().getCode() == 0
                && response.getData().getResult() == null) {
              getLoadingView().hideLoading();
            }
            getLoadingView().showThreadDetail(response.getData().getResult());
          }

          @Override
          protected void onResult(ThreadDetailBean response, int type, String msg) {
            // Any outcome routed to onResult shows the loading view first and then the message
            // text.
            getLoadingView().showLoading();
            getLoadingView().showMessage(msg);
          }
        });
  }

  @Override
  public void praise(String threadId) {
    JSONObject obj = new JSONObject();
    try {
      obj.put("thread_id", threadId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Success is reported only through onPraiseSuccess. Any other result only surfaces msg, and
    // the view gets no separate failure callback.
    getDataManager().cancelThreadCollect(RequestBuilder2.buildRequestParams(getContext(), obj))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<String>(getLoadingView().hashCode()) {
          @Override
          protected void onSuccess(BaseModel<String> response) throws Exception {
            getLoadingView().onPraiseSuccess();
          }

          @Override
          protected void onResult(String response, int type, String msg) {
            getLoadingView().showMessage(msg);
          }
        });
  }

  @Override
  public void cancelPraise(String threadId) {
    JSONObject obj = new JSONObject();
    try {
      obj.put("thread_id", threadId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Same shape as praise: success calls onCancelPraiseSuccess, and anything else only shows the
    // message.
    getDataManager().collectThread(RequestBuilder2.buildRequestParams(getContext(), obj))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<String>(getLoadingView().hashCode()) {
          @Override
          protected void onSuccess(BaseModel<String> response) throws Exception {
            getLoadingView().onCancelPraiseSuccess();
          }

          @Override
          protected void onResult(String response, int type, String msg) {
            getLoadingView().showMessage(msg);
          }
        });
  }

  @Override
  public void collect(String threadId) {
    JSONObject obj = new JSONObject();
    try {
      obj.put("thread_id", threadId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Success calls onCollectSuccess, and anything else only shows the message.
    getDataManager().destroyThread(RequestBuilder2.buildRequestParams(getContext(), obj))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResponseObserver<String>(getLoadingView().hashCode()) {
          @Override
          protected void onSuccess(BaseModel<String> response) throws Exception {
            getLoadingView().onCollectSuccess();
          }

          @Override
          protected void onResult(String response, int type, String msg) {
            getLoadingView().showMessage(msg);
          }
        });
  }

  @Override
  public void release(String threadId) {

  }
}
