/*
 * Loads two lists for the hot-chat settings screen: chat topics and the user's pets. Each list
 * comes from one request whose empty JSON object is passed through Utils.getParamsWithToken and
 * then ApiHelper.getGetParams. Each request runs on the RxJava IO scheduler and is observed on the
 * Android main thread, so the view callback and the toast both run on the UI thread. On success
 * the response data goes to the matching view method. On failure only a toast with the returned
 * message is shown, and the view gets no callback.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.EditPetList;
import com.elnenor.socialitylib.bean.mine.HotChatTopic;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 热聊设置
 */
public class EditHotChatPresenter extends EditHotChatContract.Presenter {

    /**
     * Read when a request method builds its parameters and when a failure callback shows its
     * toast; detachView sets it to null.
     */
    private Context mContext;

    public EditHotChatPresenter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void requestHotChatTopic() {//获取话题数据
        JSONObject json = new JSONObject();
        getApiService().getHotChatTopic(
                ApiHelper.getGetParams(Utils.getParamsWithToken(json, mContext)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<HotChatTopic>>() {
                    @Override
                    protected void onSuccess(BaseModel<ArrayList<HotChatTopic>> tBaseModel) throws Exception {
                        // getData() is forwarded with no null or empty check, so an empty topic
                        // list reaches the view as it is.
                        getMvpView().getHotChatTopicSuccess(tBaseModel.getData());
                    }

                    @Override
                    protected void onFailure(ArrayList<HotChatTopic> tBaseModel, int status,String msg) {
                        ToastUtils.showToast(mContext,msg, 0,0);
                    }
                });
    }

    /**
     * Independent of requestHotChatTopic and shares only the context with it, so the two requests
     * can be started in either order or together.
     */
    @Override
    public void requestUserPetList() {//获取用户宠物数据
        JSONObject json = new JSONObject();
        getApiService().getUserPetList(
                ApiHelper.getGetParams(Utils.getParamsWithToken(json, mContext)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<EditPetList>>() {
                    @Override
                    protected void onSuccess(BaseModel<ArrayList<EditPetList>> tBaseModel) throws Exception {
                        getMvpView().getUserPetListSuccess(tBaseModel.getData());
                    }

                    @Override
                    protected void onFailure(ArrayList<EditPetList> tBaseModel, int status,String msg) {
                        ToastUtils.showToast(mContext,msg, 0,0);
                    }
                });
    }

    @Override
    public void detachView() {
        // The superclass detach runs first, then this presenter's own reference to the context is
        // cleared.
        super.detachView();
        this.mContext = null;
    }
}
