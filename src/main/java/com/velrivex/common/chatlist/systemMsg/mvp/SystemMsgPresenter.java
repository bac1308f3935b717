/*
 * Sends the system-message list and delete requests through the data manager and reports each
 * outcome to the attached SystemMsgView. Each call builds a JSON object and turns it into request
 * data with RequestBuilder2. It runs the request on the io scheduler and delivers both observer
 * callbacks on the Android main thread, where the view is touched.
 */
package com.velrivex.common.chatlist.systemMsg.mvp;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.systemMsg.SystemMsgInfo;
import com.velrivex.common.network.RequestBuilder2;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgPresenter extends SystemMsgBasePresenter {

    public SystemMsgPresenter(Context context) {
        super(context);
    }

    /**
     * Pages are keyed by a notice id, which goes under first_id when isFirst is true and under
     * last_id otherwise. For example, page 2, count 20, isFirst false and noticeId "n9" send
     * {"page":2,"page_size":20,"last_id":"n9"}.
     */
    public void loadSystemMsgList(int page, int count, boolean isFirst, String noticeId) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("page", page);
            jObj.put("page_size", count);
            jObj.put(isFirst ? "first_id" : "last_id", noticeId);
            // Both callbacks pass a list to onSystemMsgListLoaded: onResult forwards its argument
            // as is, while onSuccess unwraps response.getData().getResult(). If building the JSON
            // throws, nothing is sent and the view is not called.
            getDataManager().getSystemMessages(RequestBuilder2.buildRequestParams(getContext(), jObj))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<List<SystemMsgInfo>>(getLoadingView().hashCode()) {
                @Override
                protected void onResult(List<SystemMsgInfo> systemMsgInfos, int errCode, String message) {
                    getLoadingView().onSystemMsgListLoaded(systemMsgInfos);
                }

                @Override
                protected void onSuccess(BaseModel<List<SystemMsgInfo>> response) throws Exception {
                    getLoadingView().onSystemMsgListLoaded(response.getData().getResult());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * With isDeleteOrAll false, only type is sent and ids is ignored; with true, only notice_ids
     * is sent and type is ignored. This call uses buildRequestBodyMap, not buildRequestParams.
     */
    public void deleteSystemMsg(boolean isDeleteOrAll, String type, String ids) {
        JSONObject jObj = new JSONObject();
        try {
            if (!isDeleteOrAll) {
                jObj.put("type", type);
            } else {
                jObj.put("notice_ids", ids);
            }
            getDataManager().deleteNotice(RequestBuilder2.buildRequestBodyMap(getContext(), jObj) )
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                @Override
                protected void onResult(Object data, int errCode, String message) {
                    // The message is passed as the single vararg here, while the success path
                    // below passes none.
                    getLoadingView().onDeleteResult(false, message);
                }

                @Override
                protected void onSuccess(BaseModel<Object> response) throws Exception {
                    getLoadingView().onDeleteResult(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
