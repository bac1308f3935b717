/*
 * Loads the user's social settings with a GET request and uploads edited settings as a POST of ten
 * fields. Both requests run on the io scheduler and deliver on the Android main thread, then
 * report to the attached view through refreshUI. Only a successful load passes real data; a failed
 * load and both outcomes of an upload pass null.
 */
package com.elnenor.socialitylib.setting;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.settinginfo.SettingInfo;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class SettingPresenter extends SettingContract.Presenter {

    public SettingPresenter(Context context) {
        super(context);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void requestSettingInfo() {
        // The request sends nothing beyond what Utils.getParamsWithToken builds from this empty
        // object and the context.
        JSONObject object = new JSONObject();
        getApiService().getSettingInfo(ApiHelper.getGetParams(Utils.getParamsWithToken(object, context)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SettingInfo>() {
                    @Override
                    protected void onSuccess(BaseModel<SettingInfo> base) throws Exception {
                        getMvpView().refreshUI(base.getData());
                    }

                    @Override
                    protected void onFailure(SettingInfo settingInfo, int resultCode, String msg) {
                        // With null, the view only resets its age range to 18–42.
                        getMvpView().refreshUI(null);
                    }
                });
    }

    @Override
    public void postSettingInfo(SettingInfo info) {
        JSONObject object = new JSONObject();
        // The field names are the request keys; a failed put is printed, and the upload still goes
        // out with the keys added so far.
        try {
            object.put("show_sex", info.show_sex);
            object.put("min_age", info.min_age);
            object.put("max_age", info.max_age);
            object.put("location_status", info.location_status);
            object.put("shield_address", info.shield_address);
            object.put("common_contact_warn", info.common_contact_warn);
            object.put("app_notification", info.app_notification);
            object.put("tryst_remind", info.tryst_remind);
            object.put("sound", info.sound);
            object.put("vibrate", info.vibrate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getApiService().postSettingInfo(ApiHelper.getPostParams(Utils.getParamsWithToken(object, context)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(BaseModel<Object> base) throws Exception {
                        // Success and failure are treated the same, so a failed upload gives the
                        // view no error and it keeps its current state.
                        getMvpView().refreshUI(null);
                    }

                    @Override
                    protected void onFailure(Object o, int resultCode, String msg) {
                        getMvpView().refreshUI(null);
                    }
                });
    }
}
