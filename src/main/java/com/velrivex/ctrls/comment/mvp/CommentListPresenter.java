/*
 * Loads, posts and deletes article or ad comments for a CommentListView2. Each method builds a
 * JSON body and turns it into request data through RequestBuilder2. It calls the data manager on
 * the io scheduler and handles the reply on the Android main thread. A successful reply becomes a
 * view callback: showComments, onCommentPosted or onCommentDeleted. onResult shows the server
 * message, or the network-error string when that message is empty. Every method returns without a
 * request when getLoadingView() is null.
 */
package com.velrivex.ctrls.comment.mvp;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.Action;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.UserIdents;
import com.velrivex.common.network.RequestBuilder2;
import com.garnefen.circle.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListPresenter extends BaseCommentListPresenter {

    public CommentListPresenter(Context context) {
        super(context);
    }

    public void loadComments(String artId,int page, boolean isAd) {
        try {
            // With no view there is nothing to report to, so no request is made.
            if (getLoadingView() == null) return;

            JSONObject bodyObj = new JSONObject();
            // isAd decides which id carries artId: for artId "42" and isAd false the body holds
            // art_id "42" and ad_id 0, and with isAd true it holds art_id 0 and ad_id "42".
            // postComment and deleteComment use the same switch.
            bodyObj.put("art_id",isAd? 0:artId);
            bodyObj.put("ad_id",isAd? artId:0);
            bodyObj.put("page", page);

            // Unlike postComment and deleteComment, this uses buildRequestParams rather than
            // buildRequestBodyMap.
            getDataManager().getArticleComments(RequestBuilder2.buildRequestParams(getContext(), bodyObj)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<List<ArticleCmtInfo>>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<List<ArticleCmtInfo>> listBaseModel) throws Exception {
                            // A null model or an empty result list only hides the loading
                            // indicator, so showComments is called only with a non-empty list.
                            if(listBaseModel == null || listBaseModel.getData().getResult().size() <= 0) {
                                getLoadingView().hideLoading();
                                return;
                            }
                            getLoadingView().showComments(listBaseModel.getData().getResult());
                        }

                        @Override
                        protected void onResult(List<ArticleCmtInfo> articleCmtInfos, int errCode, String msg) {
                            // Falls back to the network_error_and_check string when the server
                            // message is empty.
                            if(TextUtils.isEmpty(msg)){
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            }else{
                                getLoadingView().showMessage(msg);
                            }
                            getLoadingView().showLoading();
                        }
                    });

        } catch (JSONException e) {
            // A JSONException from put lands here before the request is issued, so nothing is sent
            // and the view is not told.
            e.printStackTrace();
        }
    }

    /**
     * type is sent to the server and copied onto the local comment. replyTo may be null, and it
     * counts as no reply when its cmt_id is empty.
     */
    public void postComment(final String artId, final String content,String type,final ArticleCmtInfo replyTo, boolean isAd) {
        try {
            if (getLoadingView() == null) return;

            JSONObject bodyObj = new JSONObject();
            bodyObj.put("art_id",isAd? 0:artId);
            bodyObj.put("ad_id",isAd? artId:0);
            bodyObj.put("content", content);
            bodyObj.put("type", type);
            if (replyTo != null && !TextUtils.isEmpty(replyTo.cmt_id)) {
                bodyObj.put("to_cmt_id", replyTo.cmt_id);
            }

            getDataManager().createArticleComment(RequestBuilder2.buildRequestBodyMap(getContext(), bodyObj)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<ArticleCmtInfo>(getLoadingView().hashCode()) {

                        @Override
                        protected void onSuccess(BaseModel<ArticleCmtInfo> model) throws Exception {
                            // The reply's result supplies only cmt_id and background. Every other
                            // field comes from the call's arguments and the user details stored in
                            // UserPrefs, and the assembled comment goes to onCommentPosted.
                            ArticleCmtInfo cmtInfo = new ArticleCmtInfo();
                            cmtInfo.art_id = artId;
                            cmtInfo.cmt_id = model.getData().getResult().cmt_id;
                            // add_time is a fixed display label rather than a server timestamp.
                            cmtInfo.add_time = "刚刚";
                            cmtInfo.content = content;
                            cmtInfo.avatar = UserPrefs.getUserIcon(getContext());
                            // A non-empty avatar without an underscore gets "_s100" appended:
                            // "abc" becomes "abc_s100", while "abc_s100" is left as is and an
                            // empty avatar stays empty.
                            if (!TextUtils.isEmpty(cmtInfo.avatar) && !cmtInfo.avatar.contains("_")
                                    ) {
                                cmtInfo.avatar += "_s100";
                            }
                            cmtInfo.nickname = UserPrefs.getNickname(getContext());
                            cmtInfo.type = type;
                            cmtInfo.user_id = UserPrefs.getUserId(getContext());
                            cmtInfo.user_idents = new UserIdents();
                            // parseInt throws NumberFormatException when the stored kol value is
                            // not an integer, which leaves onSuccess before onCommentPosted is
                            // called.
                            cmtInfo.user_idents.kol = Integer.parseInt(UserPrefs.getKol(getContext()));

                            cmtInfo.background = model.getData().getResult().background;

                            // Uses the same condition as the to_cmt_id field in the request, so
                            // to_cmt_info is set exactly when the request named a parent comment.
                            if (replyTo != null && !TextUtils.isEmpty(replyTo.cmt_id)) {
                                cmtInfo.to_cmt_info = new ArticleCmtInfo();
                                cmtInfo.to_cmt_info.cmt_id = replyTo.cmt_id;
                                cmtInfo.to_cmt_info.nickname = replyTo.nickname;
                                cmtInfo.to_cmt_info.user_id = replyTo.user_id;

                            }
                            // Only del is set here, while CommentSendPresenter also sets is_del.
                            cmtInfo.action = new Action();
                            cmtInfo.action.del = "1";
                            getLoadingView().onCommentPosted(cmtInfo);
                            getLoadingView().showMessage(model.getData().getStatus().getMsg());
                        }

                        @Override
                        protected void onResult(ArticleCmtInfo t, int errCode, String msg) {
                            if(TextUtils.isEmpty(msg)){
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            }else{
                                getLoadingView().showMessage(msg);
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void deleteComment(String artId, final String cmtId, boolean isAd) {
        try {
            if (getLoadingView() == null) return;

            JSONObject bodyObj = new JSONObject();
            bodyObj.put("cmt_id", cmtId);
            bodyObj.put("art_id",isAd? 0:artId);
            bodyObj.put("ad_id",isAd? artId:0);

            getDataManager().destroyArticleComment(RequestBuilder2.buildRequestBodyMap(getContext(), bodyObj)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<Object> baseModel) throws Exception {
                            getLoadingView().showMessage(baseModel.getData().getStatus().getMsg());
                            // cmtId is captured from the call, so onCommentDeleted receives the id
                            // that was sent, not one read from the reply.
                            getLoadingView().onCommentDeleted(cmtId);
                        }

                        @Override
                        protected void onResult(Object o, int errCode, String msg) {
                            if(TextUtils.isEmpty(msg)){
                                getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                            }else{
                                getLoadingView().showMessage(msg);
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
