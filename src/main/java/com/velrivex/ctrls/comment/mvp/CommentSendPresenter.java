/*
 * Sends a single comment or reply for a CommentSendView. The view gets a comment assembled locally
 * from the arguments, UserPrefs and the reply's cmt_id, together with the caller's position. The
 * request runs on the io scheduler and its callbacks run on the main thread.
 */
package com.velrivex.ctrls.comment.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.Action;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.UserIdents;
import com.velrivex.common.network.RequestBuilder2;
import com.garnefen.circle.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class CommentSendPresenter extends BaseCommentPresenter {



    public CommentSendPresenter(Context context) {
        super(context);
    }


    /**
     * position plays no part in the request and is only passed back through onCommentSent.
     */
    public void sendComment(final String artId, final String content, final int position, final ArticleCmtInfo replyTo, boolean isAd) {

        // request
        JSONObject bodyObj = new JSONObject();
        // Unlike CommentListPresenter, the body is built before the view check and a failed put is
        // only logged. The request still goes out with the fields added up to that point.
        try {
            bodyObj.put("art_id", isAd? 0:artId);
            bodyObj.put("ad_id", isAd? artId:0);
            bodyObj.put("content", content);
            // type is always "1" here, and the local comment uses the same value.
            bodyObj.put("type", "1");
            if (replyTo != null && !TextUtils.isEmpty(replyTo.cmt_id)) {
                bodyObj.put("to_cmt_id", replyTo.cmt_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getLoadingView() == null) return;
        getDataManager().createArticleComment(RequestBuilder2.buildRequestBodyMap(getContext(), bodyObj)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArticleCmtInfo>(getLoadingView().hashCode()) {

                    @Override
                    protected void onSuccess(BaseModel<ArticleCmtInfo> model) throws Exception {
                        ArticleCmtInfo cmtInfo = new ArticleCmtInfo();
                        cmtInfo.art_id = artId;
                        cmtInfo.cmt_id = model.getData().getResult().cmt_id;
                        cmtInfo.add_time = "刚刚";
                        cmtInfo.content = content;
                        // The avatar is copied as stored, without the suffix CommentListPresenter
                        // adds.
                        cmtInfo.avatar = UserPrefs.getUserIcon(getContext());
                        cmtInfo.nickname = UserPrefs.getNickname(getContext());
                        cmtInfo.type = "1";
                        cmtInfo.user_id = UserPrefs.getUserId(getContext());
                        cmtInfo.user_idents = new UserIdents();
                        // parseInt throws NumberFormatException for a non-integer stored kol
                        // value, which ends onSuccess before the view is notified.
                        cmtInfo.user_idents.kol = Integer.parseInt(UserPrefs.getKol(getContext()));


                        cmtInfo.action = new Action();
                        cmtInfo.action.del = "1";
                        cmtInfo.action.is_del = "1";


                        if (replyTo != null && !TextUtils.isEmpty(replyTo.cmt_id)) {
                            cmtInfo.to_cmt_info = new ArticleCmtInfo();
                            cmtInfo.to_cmt_info.cmt_id = replyTo.cmt_id;
                            cmtInfo.to_cmt_info.nickname = replyTo.nickname;
                            cmtInfo.to_cmt_info.user_id = replyTo.user_id;
                        }

                        getLoadingView().showMessage(model.getData().getStatus().getMsg());
                        getLoadingView().onCommentSent(cmtInfo,position);
                    }

                    @Override
                    protected void onResult(ArticleCmtInfo t, int errCode, String msg) {
                        // msg is shown as received, even when empty; there is no network-error
                        // fallback here.
                        getLoadingView().showMessage(msg);
                        getLoadingView().showLoading();

                    }
                });




    }


}
