/*
 * Carries out each contract request by building a JSON object of parameters. For every call except
 * the report list, it adds the token through Utils.getParamsWithToken, wraps the result with the
 * ApiHelper GET or POST helper, and sends it through the API service. Each call subscribes on the
 * IO scheduler and delivers on the Android main thread. There BaseObserver routes success to the
 * attached view, and failure to a toast or, for voice deletion, to the view. A JSONException while
 * building parameters is only printed, so the view gets no callback in that case.
 */
package com.elnenor.socialitylib.mine;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.mine.ReportData;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineInfoPresenter extends MineIfoContract.Presenter {
    /**
     * Set once in the constructor and used both to build token parameters and to show failure
     * toasts.
     */
    private Context mContext = null;

    public MineInfoPresenter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void getUestUserInfo(ArrayList<String> attrs) {
        JSONObject obj = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // Copies each requested attribute name into a JSON array sent as info_attr; an empty
            // list sends an empty array, and a null list throws before any request.
            for (int i = 0; i < attrs.size(); i++) {
                jsonArray.put(attrs.get(i));
            }
            obj.put("info_attr", jsonArray);
            getApiService().getUserInfo(ApiHelper.getGetParams(Utils.getParamsWithToken(obj, mContext)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MineInfo>() {
                        @Override
                        protected void onSuccess(BaseModel<MineInfo> data) throws Exception {
                            // Passes false for isUpData, and getTaInfo delivers through this same
                            // view callback.
                            getMvpView().getUserInfoSuccess(data.getData(), false);
                        }

                        @Override
                        protected void onFailure(MineInfo info, int errCode, String msg) {
                            ToastUtils.showToast(mContext, msg, 0, 0);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getTaInfo(String id) {
        JSONObject obj = new JSONObject();
        try {
            // Asks for another user's profile by id; the result reaches the view through the same
            // getUserInfoSuccess callback used by getUestUserInfo.
            obj.put("his_user_id", id);
            getApiService().getTaInfo(ApiHelper.getGetParams(Utils.getParamsWithToken(obj, mContext)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MineInfo>() {
                        @Override
                        protected void onSuccess(BaseModel<MineInfo> data) throws Exception {
                            getMvpView().getUserInfoSuccess(data.getData(), false);
                        }

                        @Override
                        protected void onFailure(MineInfo info, int errCode, String msg) {
                            ToastUtils.showToast(mContext, msg, 0, 0);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getReport() {
        JSONObject obj = new JSONObject();
        // The empty object goes to getGetParams without getParamsWithToken, so no token is added
        // here, and nothing in this method can throw JSONException.
        getApiService().getReport(ApiHelper.getGetParams(obj))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<ReportData>>() {
                    @Override
                    protected void onSuccess(BaseModel<ArrayList<ReportData>> data) throws Exception {
                        getMvpView().getReportSuccess(data.getData());
                    }

                    @Override
                    protected void onFailure(ArrayList<ReportData> datas, int errCode, String msg) {
                        ToastUtils.showToast(mContext, msg, 0, 0);
                    }
                });
    }

    @Override
    public void postReport(ReportData reportData) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("reportUserId", reportData.reportUserId);
            obj.put("type", reportData.type);
            // content is optional and left out of the body when null or empty, while reportUserId
            // and type are put unconditionally.
            if (!TextUtils.isEmpty(reportData.content)) {
                obj.put("content", reportData.content);
            }
            getApiService().postReport(ApiHelper.getPostParams(Utils.getParamsWithToken(obj, mContext)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        protected void onSuccess(BaseModel<Object> data) throws Exception {
                            // The whole BaseModel is handed on, not only its data.
                            getMvpView().postReportSuccess(data);
                        }

                        @Override
                        protected void onFailure(Object object, int errCode, String msg) {
                            ToastUtils.showToast(mContext, msg, 0, 0);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteUserVoice(int voiceId) {
        // A zero id is treated as missing and reported to the view with code -1, and no request is
        // sent.
        if (voiceId == 0) {
            getMvpView().deleteUserVoiceFail(-1, "Voice id is null!");
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("voice_id", voiceId);
            getApiService().postDeleteUserVoice(ApiHelper.getPostParams(Utils.getParamsWithToken(obj, mContext)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        protected void onSuccess(BaseModel<Object> data) throws Exception {
                            getMvpView().deleteUserVoiceSuccess();
                        }

                        @Override
                        protected void onFailure(Object object, int errCode, String msg) {
                            // Unlike the other requests, a failure here goes to the view with the
                            // server code and message instead of a toast.
                            getMvpView().deleteUserVoiceFail(errCode, msg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
