/*
 * Carries out each article-page operation as a single network call. It puts the parameters in a
 * JSONObject, and RequestBuilder2 turns them into either a map of RequestBody parts or a single
 * string. The matching DataManager call runs on the IO scheduler and is observed on the main
 * thread. ResponseObserver hands back either onSuccess with the whole BaseModel or onResult with a
 * code and message. The handlers here treat onResult as the failure path. Callbacks fetch the view
 * through getLoadingView() when they run, and only loadRecommendOpus checks it for null before
 * starting.
 */
package com.velrivex.common.opusdetailpage.presenter;

import okhttp3.RequestBody;
import java.util.Map;
import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.Action;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailData;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.RecommendOpusBean;
import com.velrivex.common.bean.UserIdents;
import com.velrivex.common.network.RequestBuilder2;
import com.garnefen.circle.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailPresenterImpl extends ArticleDetailPresenter {

    public ArticleDetailPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void removeArticle(String artId) {
        // A put that fails here is only logged, and the request still goes out with whatever
        // fields were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("art_id", artId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This endpoint takes the map of RequestBody parts, while toggleLike, toggleCollect and
        // addFriend send the string form.
        Map<String, RequestBody> json = RequestBuilder2.buildRequestBodyMap(getContext(),jsonObject);
        getDataManager().destroyArticle(json).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(String result, int code, String msg) {
                        // On failure the server message is shown, but the view is not told that
                        // anything was removed.
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<String> response) throws Exception {
                        // The status message comes first, then onArticleRemoved gets the artId
                        // captured from the method argument.
                        getLoadingView().showMessage(response.getData().getStatus().getMsg());
                        getLoadingView().onArticleRemoved(artId);
                    }
                });
    }

    @Override
    public void loadArticleDetail(String artId, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("art_id", artId);
            // The page size is fixed at 10, so page 2 asks for the next ten items after the first
            // ten.
            jsonObject.put("page_size", 10);
            jsonObject.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, RequestBody> json = RequestBuilder2.buildRequestBodyMap(getContext(),jsonObject);
        getDataManager().getArticleDetailPage(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArticleDetailData>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(ArticleDetailData result, int code, String msg) {
                        // An empty or null message falls back to the network error string, for
                        // example on a transport failure that has no server text.
                        if (TextUtils.isEmpty(msg)) {
                            getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                        } else {
                            getLoadingView().showMessage(msg);
                        }
                        // The message is shown first, so code 10002 both displays it and triggers
                        // onArticleDeleted.
                        if (code == 10002) {//文章已被删除
                            getLoadingView().onArticleDeleted();
                        }
                    }

                    @Override
                    protected void onSuccess(BaseModel<ArticleDetailData> response) throws Exception {
                        ArticleDetailData artData = response.getData().getResult();
                        // A success with no result or no article shows nothing and reports no
                        // error, leaving the page as it was.
                        if (artData != null && artData.article != null) {
                            getLoadingView().showArticleDetail(artData);
                        }
                    }
                });
    }

    @Override
    public void deleteComment(String cmtId, String artId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmt_id", cmtId);
            jsonObject.put("art_id", artId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, RequestBody> json = RequestBuilder2.buildRequestBodyMap(getContext(),jsonObject);
        getDataManager().destroyArticleComment(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(Object result, int code, String msg) {
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> response) throws Exception {
                        getLoadingView().showMessage(response.getData().getStatus().getMsg());
                        getLoadingView().onCommentDeleted(cmtId);
                    }
                });
    }

    @Override
    public void postComment(String artId, String content, String type, String toCmtId, String toNickname, String toUserId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("art_id", artId);
            jsonObject.put("content", content);
            jsonObject.put("type", type);
            // A null toCmtId makes a top-level comment; otherwise the new comment replies to that
            // id.
            if (toCmtId != null) jsonObject.put("to_cmt_id", toCmtId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, RequestBody> json = RequestBuilder2.buildRequestBodyMap(getContext(),jsonObject);
        getDataManager().createArticleComment(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()
                ).subscribe(new ResponseObserver<ArticleCmtInfo>(getLoadingView().hashCode()) {
            @Override
            protected void onResult(ArticleCmtInfo result, int code, String msg) {
                // A failure reloads the comment list and then shows the message.
                getLoadingView().refreshComments();
                getLoadingView().showMessage(msg);
            }

            @Override
            protected void onSuccess(BaseModel<ArticleCmtInfo> response) throws Exception {
                // Builds the new comment locally from values already known, so the list can show
                // it without a reload; only cmt_id comes from the response.
                ArticleCmtInfo info = new ArticleCmtInfo();
                info.art_id = artId;
                info.cmt_id = response.getData().getResult().cmt_id;
                // A fixed just-now label stands in for a timestamp until the comments are
                // reloaded.
                info.add_time = "刚刚";
                info.content = content;
                info.avatar = UserPrefs.getUserIcon(getContext());
                info.nickname = UserPrefs.getNickname(getContext());
                info.type = type;
                info.user_id = UserPrefs.getUserId(getContext());
                info.user_idents = new UserIdents();
                // parseInt needs the stored value to be an integer string. Otherwise it throws,
                // and the rest of this method, including addComment, does not run.
                info.user_idents.kol = Integer.parseInt(UserPrefs.getKol(getContext()));

                Action action = new Action();
                info.action = action;
                // Both action flags are set to "1" on the user's own new comment.
                action.del = "1";
                action.is_del = "1";

                // The reply target is filled only from the caller's arguments, not from the server
                // response.
                if (toCmtId != null) {
                    ArticleCmtInfo toCmtInfo = new ArticleCmtInfo();
                    info.to_cmt_info = toCmtInfo;
                    toCmtInfo.cmt_id = toCmtId;
                    toCmtInfo.nickname = toNickname;
                    toCmtInfo.user_id = toUserId;
                }

                // The comment is inserted before the status message is shown.
                getLoadingView().addComment(info);
                getLoadingView().showMessage(response.getData().getStatus().getMsg());
            }
        });
    }

    @Override
    public void loadRecommendOpus(String artId, String lastId, String target_user_id, String channel, String start, String assistId, String assistCharacter) {
        // Without a view nothing is sent; this is the only method that checks before building the
        // request.
        if (getLoadingView() == null) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("art_id", artId);
            jsonObject.put("last_id", lastId);
            jsonObject.put("target_user_id", target_user_id);
            jsonObject.put("channel", channel);
            jsonObject.put("start", start);
            jsonObject.put("assist_id", assistId);
            jsonObject.put("assist_character", assistCharacter);
            // Unlike the other methods, every step here shares one try block, so a failed put
            // means no request is made at all.
            String json = RequestBuilder2.buildRequestParams(getContext(),jsonObject);
            getDataManager().getArticleDetailRecommend(json)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<RecommendOpusBean>(getLoadingView().hashCode()) {
                @Override
                protected void onResult(RecommendOpusBean result, int code, String msg) {
                    if (TextUtils.isEmpty(msg)) {
                        getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                    } else {
                        getLoadingView().showMessage(msg);
                    }
                }

                @Override
                protected void onSuccess(BaseModel<RecommendOpusBean> response) throws Exception {
                    // A null result, a null list and an empty list are all reported through
                    // hideLoading (no more recommendations).
                    if (response.getData().getResult() == null ||
                            response.getData().getResult().getList() == null ||
                            response.getData().getResult().getList().size() == 0) {
                        getLoadingView().hideLoading();
                        return;
                    }
                    // The non-empty result is passed on as-is; an empty list never reaches
                    // showRecommendOpus.
                    getLoadingView().showRecommendOpus(response.getData().getResult());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toggleLike(String artId, boolean showTip) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("art_id", artId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = RequestBuilder2.buildRequestParams(getContext(),jsonObject);
        getDataManager().likeArticle(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(String result, int code, String msg) {
                        // Failure reports false with no message, so the view decides how to roll
                        // back.
                        getLoadingView().onLikeResult(false);
                    }

                    @Override
                    protected void onSuccess(BaseModel<String> response) throws Exception {
                        getLoadingView().onLikeResult(true);
                        // With showTip false, success also shows a random like text taken from
                        // UserPrefs.
                        if (!showTip) getLoadingView().showMessage(UserPrefs.getRandomLikeText(context));
                    }
                });

    }

    @Override
    public void toggleCollect(String artId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("art_id", artId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = RequestBuilder2.buildRequestParams(getContext(),jsonObject);
        getDataManager().dislikeArticle(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(String result, int code, String msg) {
                        // Mirrors toggleLike: failure reports false and shows no message.
                        getLoadingView().onUnlikeResult(false);
                    }

                    @Override
                    protected void onSuccess(BaseModel<String> response) throws Exception {
                        getLoadingView().onUnlikeResult(true);
                    }
                });
    }

    @Override
    public void addFriend(String friendId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("friend_id", friendId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = RequestBuilder2.buildRequestParams(getContext(),jsonObject);
        getDataManager().followFriendResult(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onResult(Object result, int code, String msg) {
                        // On failure the raw numeric code goes to showMessageRes first, then the
                        // text message is shown.
                        getLoadingView().showMessageRes(code);
                        getLoadingView().showMessage(msg);
                    }

                    @Override
                    protected void onSuccess(BaseModel<Object> response) throws Exception {
                        // Success passes only the status code, with no message text.
                        getLoadingView().showMessageRes(response.getData().getStatus().getCode());
                    }
                });
    }
}
