/*
 * Issues the private chat's network requests and reports their results to an attached view. Each
 * request carries a one-field JSON object naming the peer, runs on the io scheduler and delivers
 * on the main thread. Every callback checks the view first, because detach sets it to null and a
 * response may arrive afterwards. Messages are not sent through the API; they are handed to the
 * peer's MessageResender.
 */
package com.velrivex.common.news.chat.presenter;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.FollowStateBean;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.CircleApi;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.news.chat.module.MessageResender;
import com.taltabex.core.model.ImMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The private chat's requests: the relation to the peer (follow bar), follow, block and unblock,
 * and sending messages.
 */
public class ChatPresenter {

    private final Context context;
    private final CircleApi api;
    /**
     * Callers add their subscriptions through getDisposables; detach clears them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ChatContract.View view;

    public ChatPresenter(Context context) {
        this.context = context;
        this.api = ApiClient.getInstance().getApiService();
    }

    public void attachView(ChatContract.View view) {
        this.view = view;
    }

    public void detach() {
        disposables.clear();
        // From here on the callbacks below find a null view and do nothing.
        view = null;
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    /**
     * Builds an object with the single field key=userId; if put throws, the error is printed and
     * the object comes back without the field.
     */
    private JSONObject userParam(String key, String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /** Sends the message to the peer through the chat's sender. */
    public void sendMessage(boolean isFollowed, String receiverId, ImMessage message) {
        // Hands the message to the resender for receiverId, which is created on first use and
        // reused afterwards, so send progress arrives through MessageResender's listeners rather
        // than through this presenter's view.
        MessageResender.getInstance(receiverId).send(message);
    }

    /** Asks whether I follow the peer: the follow bar shows only when I don't. */
    public void loadRelation(String receiverId) {
        api.getFollowState(RequestBuilder2.buildRequestParams(context, userParam("friend_id", receiverId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<FollowStateBean>(hashCode()) {
                    @Override
                    protected void onResult(FollowStateBean result, int resultCode, String msg) {
                    }

                    @Override
                    protected void onSuccess(BaseModel<FollowStateBean> model) throws Exception {
                        // A missing result leaves the follow bar as it is.
                        if (view == null || model.getData().getResult() == null) {
                            return;
                        }
                        String state = model.getData().getResult().follow_state;
                        // Only "follow" and "eachother" count as followed; any other state, null
                        // included, shows the bar. The same boolean drives both calls below, so
                        // the followed flag and the bar never disagree.
                        boolean followed = "follow".equals(state) || "eachother".equals(state);
                        view.setFollowed(followed);
                        view.setFollowBarHidden(followed);
                    }
                });
    }

    public void follow(final String receiverId) {
        // Follow sends the peer as friend_id in request params, while block and unblock send it as
        // tuid in a body map.
        api.followFriendResult(RequestBuilder2.buildRequestParams(context, userParam("friend_id", receiverId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(hashCode()) {
                    @Override
                    protected void onResult(Object result, int resultCode, String msg) {
                        // Shows the message carried with the response as a toast.
                        if (view != null) {
                            view.showToast(msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> model) throws Exception {
                        if (view != null) {
                            // Marks the peer followed before the success callbacks, so a view
                            // reacting in onFollowSuccess already sees that state; the client id
                            // passed is null.
                            view.setFollowed(true);
                            view.onFollowSuccess(receiverId, null);
                            view.onAddFollowSuccess();
                        }
                    }
                });
    }

    public void block(String receiverId) {
        api.AtBlock(RequestBuilder2.buildRequestBodyMap(context, userParam("tuid", receiverId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(hashCode()) {
                    @Override
                    protected void onResult(Object result, int resultCode, String msg) {
                        if (view != null) {
                            view.showToast(msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> model) throws Exception {
                        if (view != null) {
                            view.onBlockSuccess();
                        }
                    }
                });
    }

    public void unblock(String receiverId) {
        api.unblockUser(RequestBuilder2.buildRequestBodyMap(context, userParam("tuid", receiverId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(hashCode()) {
                    @Override
                    protected void onResult(Object result, int resultCode, String msg) {
                        if (view != null) {
                            view.showToast(msg);
                        }
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> model) throws Exception {
                        if (view != null) {
                            view.onUnblockSuccess();
                        }
                    }
                });
    }
}
