/*
 * Fetches a thread's replies and its reply count through the data manager and reports the results
 * to the attached ThreadReplyView. Both public paging methods go through one request helper, and
 * they differ only in the last_id cursor and in whether results replace or extend the shown list.
 * Requests run on the io scheduler and deliver on the Android main thread, so the view callbacks
 * can touch the UI directly. A loading view must be attached before any call, because its hashCode
 * is read when the observer is built.
 */
package com.velrivex.common.threaddetail.threadreply.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.circle.ThreadReplyData;
import com.velrivex.common.network.RequestBuilder2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class ThreadReplyPresenterImpl extends ThreadReplyPresenter {

    public ThreadReplyPresenterImpl(Context c) {
        super(c);
    }

    /**
     * Sends thread_id, last_id and a fixed page_size of 10. If a put fails, the stack trace is
     * printed and the request still goes out with the fields set so far.
     */
    private void requestReplies(String thread_id, String user_id, String last_id, boolean isRefresh) {
        JSONObject bodyjson = new JSONObject();
        try {
            bodyjson.put("thread_id", thread_id);
            bodyjson.put("last_id", last_id);
            bodyjson.put("page_size", 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().getPostThreadList(RequestBuilder2.buildRequestParams(getContext(), bodyjson))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ThreadReplyData>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(ThreadReplyData resultModel, int code, String msg) {
                        getLoadingView().showLoading();
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<ThreadReplyData> model) throws Exception {
                        // A missing result or an empty list only hides the loading state and
                        // leaves the view's current replies untouched, so an empty load-more page
                        // adds nothing.
                        if (model.getData().getResult() == null || model.getData().getResult().post_thread_list == null ||
                                model.getData().getResult().post_thread_list.size() <= 0){
                            getLoadingView().hideLoading();
                            return;
                        }
                        // isRefresh chooses between replacing and appending: refreshReplies passes
                        // true and loadMoreReplies passes false.
                        if(isRefresh)
                            getLoadingView().showReplies(model.getData().getResult().post_thread_list);
                        else
                            getLoadingView().appendReplies(model.getData().getResult().post_thread_list);
                    }
                });
    }

    private void requestReplyCount(String thread_id) {
        JSONObject bodyjson = new JSONObject();
        try {
            bodyjson.put("thread_id", thread_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().getThreadReplyCount(RequestBuilder2.buildRequestParams(getContext(), bodyjson))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(String resultModel, int code, String msg) {
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<String> model) throws Exception {
                        // The callback receives the requested thread id, not any value from the
                        // response body.
                        getLoadingView().onReplyCountLoaded(thread_id);
                    }
                });
    }

    @Override
    public void refreshReplies(String thread_id, String user_id) {
        // A refresh always sends last_id "0" and replaces the shown list.
        requestReplies(thread_id, user_id, "0", true);
    }

    @Override
    public void loadMoreReplies(String thread_id, String user_id, String last_id) {
        requestReplies(thread_id, user_id, last_id, false);
    }

    @Override
    public boolean loadReplyCount(String thread_id) {
        // Returns false without making a request for a null or empty id. A true result means only
        // that the request was started, not that it succeeded.
        if(TextUtils.isEmpty(thread_id))
            return false;
        requestReplyCount(thread_id);
        return true;
    }
}
