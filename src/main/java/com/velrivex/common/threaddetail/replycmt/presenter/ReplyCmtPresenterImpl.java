/*
 * Implements the reply presenter by building a JSON body for each action, turning it into request
 * parameters through RequestBuilder2 and passing them to the data manager. Each call runs on the
 * io scheduler and is observed on the main thread. onResult hands the third string argument to
 * showMessage, and onSuccess calls the matching ReplyCmtView callback. If filling the JSON object
 * fails, the error is only printed and the request still goes out with whatever keys were set. No
 * state is kept between calls, so the three methods are independent.
 */
package com.velrivex.common.threaddetail.replycmt.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.circle.ThreadReplyInfo;
import com.velrivex.common.network.RequestBuilder2;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class ReplyCmtPresenterImpl extends ReplyCmtPresenter {
    public ReplyCmtPresenterImpl(Context context) {
        super(context);
    }


    @Override
    public void deletePost(final String postId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id", postId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // stopThreadPost and getThreadReplies take parameters from buildRequestParams, while
        // sendReply uses buildRequestBodyMap; each observer is keyed by the loading view's
        // hashCode.
        getDataManager().stopThreadPost(RequestBuilder2.buildRequestParams(getContext(), jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(String message, int errno, String data) {
                        getLoadingView().showMessage(data);
                    }

                    @Override
                    protected void onSuccess(BaseModel<String> model) throws Exception {
                        // postId is captured as final so the success callback can tell the view
                        // which post was removed.
                        getLoadingView().onPostSuccess(postId);
                    }
                });
    }

    @Override
    public void loadReplies(String userId, int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The first argument is sent as thread_id and the second as page, with the page size
            // fixed at 10.
            jsonObject.put("thread_id", userId);
            jsonObject.put("page", id);
            jsonObject.put("page_size", 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().getThreadReplies(RequestBuilder2.buildRequestParams(getContext(), jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArrayList<ThreadReplyInfo>>(getLoadingView().hashCode()) {

                    @Override
                    protected void onResult(ArrayList<ThreadReplyInfo> datas, int errno, String message) {
                        // The loading state is switched back on before the message is shown.
                        getLoadingView().showLoading();
                        getLoadingView().showMessage(message);
                    }

                    @Override
                    protected void onSuccess(BaseModel<ArrayList<ThreadReplyInfo>> model) throws Exception {
                        // An empty result list hides the loading view instead of calling
                        // showReplies, so the view never receives an empty page from this method.
                        int size = model.getData().getResult().size();

                        if (size > 0) {
                            getLoadingView().showReplies(model.getData().getResult());
                        } else {
                            getLoadingView().hideLoading();
                        }

                    }
                });
    }

    @Override
    public void sendReply(String threadId, String content, String toPostId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("thread_id", threadId);
            jsonObject.put("content", content);
            // A null or empty toPostId leaves the to_post_id key out of the body entirely.
            if (!TextUtils.isEmpty(toPostId)) {
                jsonObject.put("to_post_id", toPostId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().createThreadReply(RequestBuilder2.buildRequestBodyMap(getContext(), jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(Object o, int errno, String data) {
                        getLoadingView().showMessage(data);
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> model) throws Exception {
                        // The response body is not read; the view only gets onCommentAdded.
                        getLoadingView().onCommentAdded();
                    }
                });
    }
}
