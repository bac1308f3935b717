/*
 * Implements the seven option-list requests for the selection screen. Every method follows the
 * same pattern: an empty JSON object goes through Utils.getParamsWithToken and
 * ApiHelper.getGetParams, and the matching API call runs on the RxJava IO scheduler with results
 * observed on the Android main thread. Success passes the response data unchanged to the single
 * view callback for that list. Failure shows the returned message as a toast and does not call the
 * view. The methods share only the stored context, so they can be called in any order or all at
 * once.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.BodyStamp;
import com.elnenor.socialitylib.bean.mine.EduLevel;
import com.elnenor.socialitylib.bean.mine.Emotion;
import com.elnenor.socialitylib.bean.mine.IntentUse;
import com.elnenor.socialitylib.bean.mine.JobsInfo;
import com.elnenor.socialitylib.bean.mine.Salary;
import com.elnenor.socialitylib.bean.mine.TradeInfo;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 行业，职业，体型，教育等级，月薪，情感状态，交友目的选择
 */

public class EditMutiCheckPresenter extends EditMutiCheckContract.Presenter {
    /**
     * Used for building every request's parameters and for every failure toast; nothing in this
     * class clears it after construction.
     */
    private Context mContext;

    public EditMutiCheckPresenter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Loads the trade list and delivers it through getTradeListSuccess. The request body is always
     * the same empty object, so repeated calls send identical parameters.
     */
    @Override
    public void getTradeList() {//请求行业列表数据
        JSONObject json = new JSONObject();
        getApiService().getTradeList(
                ApiHelper.getGetParams(Utils.getParamsWithToken(json, mContext)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<TradeInfo>>() {
                    @Override
                    protected void onSuccess(BaseModel<ArrayList<TradeInfo>> tBaseModel) throws Exception {
                        // The list from getData() is forwarded as it is, with no null or empty
                        // check; the view decides how to show an empty result.
                        getMvpView().getTradeListSuccess(tBaseModel.getData());
                    }

                    // The typed first argument and the status code are ignored, and only msg is
                    // shown. The two trailing zeros are passed to ToastUtils the same way in every
                    // failure callback of this file.
                    @Override
                    protected void onFailure(ArrayList<TradeInfo> tBaseModel, int status,String msg) {
                        ToastUtils.showToast(mContext,msg, 0,0);
                    }
                });
    }

    /**
     * Loads the job list for getJobListSuccess. The request carries no trade value, so the job
     * list asked for does not depend on any trade picked on screen.
     */
    @Override
    public void getJobList() {//请求职业列表数据
        JSONObject json = new JSONObject();
        getApiService().getJobList(
                ApiHelper.getGetParams(Utils.getParamsWithToken(json, mContext)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<JobsInfo>>() {
                    @Override
                    protected void onSuccess(BaseModel<ArrayList<JobsInfo>> tBaseModel) throws Exception {
                        getMvpView().getJobListSuccess(tBaseModel.getData());
                    }

                    @Override
                    protected void onFailure(ArrayList<JobsInfo> tBaseModel, int status,String msg) {
                        ToastUtils.showToast(mContext,msg, 0,0);
                    }
                });
    }

    /**
     * Loads the body-type list and delivers it through getBodyStampListSuccess. The pattern is the
     * same as getTradeList: an empty JSON body, an IO-thread request and main-thread callbacks.
     */
    @Override
    public void getBodyStampList() {//请求体型列表数据
        JSONObject json = new JSONObject();
        getApiService().getBodyStampList(
                ApiHelper.getGetParams(Utils.getParamsWithToken(json, mContext)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<BodyStamp>>() {
                    @Override
                    protected void onSuccess(BaseModel<ArrayList<BodyStamp>> tBaseModel) throws Exception {
                        getMvpView().getBodyStampListSuccess(tBaseModel.getData());
                    }

                    @Override
                    protected void onFailure(ArrayList<BodyStamp> tBaseModel, int status,String msg) {
                        ToastUtils.showToast(mContext,msg, 0,0);
                    }
                });
    }

    /**
     * Loads the education-level list and delivers it through getEduLevelListSuccess. On failure it
     * shows only a toast, so the view keeps whatever it showed before.
     */
    @Override
    public void getEduLevelList() {//请求教育等级列表数据
        JSONObject json = new JSONObject();
        getApiService().getEduLevelList(
                ApiHelper.getGetParams(Utils.getParamsWithToken(json, mContext)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<EduLevel>>() {
                    @Override
                    protected void onSuccess(BaseModel<ArrayList<EduLevel>> tBaseModel) throws Exception {
                        getMvpView().getEduLevelListSuccess(tBaseModel.getData());
                    }

                    @Override
                    protected void onFailure(ArrayList<EduLevel> tBaseModel, int status,String msg) {
                        ToastUtils.showToast(mContext,msg, 0,0);
                    }
                });
    }

    /**
     * Loads the salary list and delivers it through getSalaryListSuccess. The data type is the
     * same ArrayList that the view callback declares, so no conversion happens here.
     */
    @Override
    public void getSalaryList() {//请求薪水列表数据
        JSONObject json = new JSONObject();
        getApiService().getSalaryList(
                ApiHelper.getGetParams(Utils.getParamsWithToken(json, mContext)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<Salary>>() {
                    @Override
                    protected void onSuccess(BaseModel<ArrayList<Salary>> tBaseModel) throws Exception {
                        getMvpView().getSalaryListSuccess(tBaseModel.getData());
                    }

                    @Override
                    protected void onFailure(ArrayList<Salary> tBaseModel, int status,String msg) {
                        ToastUtils.showToast(mContext,msg, 0,0);
                    }
                });
    }

    /**
     * Loads the emotional-state list and delivers it through getEmotionListSuccess. This request
     * is independent of the other six and may finish before or after them.
     */
    @Override
    public void getEmotionList() {//请求情感状态列表数据
        JSONObject json = new JSONObject();
        getApiService().getEmotionList(
                ApiHelper.getGetParams(Utils.getParamsWithToken(json, mContext)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<Emotion>>() {
                    @Override
                    protected void onSuccess(BaseModel<ArrayList<Emotion>> tBaseModel) throws Exception {
                        getMvpView().getEmotionListSuccess(tBaseModel.getData());
                    }

                    @Override
                    protected void onFailure(ArrayList<Emotion> tBaseModel, int status,String msg) {
                        ToastUtils.showToast(mContext,msg, 0,0);
                    }
                });
    }

    /**
     * Loads the intent-of-use list and delivers it through getIntentUseListSuccess. Like the other
     * six methods, the call returns at once and the result arrives later on the main thread.
     */
    @Override
    public void getIntentUseList() {//请求交友目的列表
        JSONObject json = new JSONObject();
        getApiService().getIntentUseList(
                ApiHelper.getGetParams(Utils.getParamsWithToken(json, mContext)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<IntentUse>>() {
                    @Override
                    protected void onSuccess(BaseModel<ArrayList<IntentUse>> tBaseModel) throws Exception {
                        getMvpView().getIntentUseListSuccess(tBaseModel.getData());
                    }

                    @Override
                    protected void onFailure(ArrayList<IntentUse> tBaseModel, int status,String msg) {
                        ToastUtils.showToast(mContext,msg, 0,0);
                    }
                });
    }
}
