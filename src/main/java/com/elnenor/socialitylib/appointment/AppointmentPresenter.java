/*
 * Implements the match screen presenter. Each method builds a JSON body, adds the user token
 * through Utils.getParamsWithToken, wraps the result as GET or POST parameters via ApiHelper and
 * sends it through the API service. Every request subscribes on the RxJava io scheduler and
 * delivers its BaseObserver callbacks on the Android main thread. There the callbacks call back
 * into the attached AppointmentView. The methods keep no state of their own; context, the view and
 * the API service come from the base presenter.
 */
package com.elnenor.socialitylib.appointment;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchLikeInfo;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchOppSexInfo;
import com.elnenor.socialitylib.bean.appointmentinfo.SayHiInfo;
import com.elnenor.socialitylib.bean.levelinfo.InviteInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.settinginfo.SettingInfo;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.http.ProtocolParams;
import com.elnenor.socialitylib.util.TelephoneyUtils;
import com.elnenor.socialitylib.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentPresenter extends AppointmentContract.Presenter {


    public AppointmentPresenter(Context context) {
        super(context);
    }


    /**
     * Adds nothing to the base class's detach.
     */
    @Override
    public void detachView() {
        super.detachView();
    }


    @Override
    void requestPostLocation(String longitude, String latitude) {
        // Coordinates are sent as the strings given, not as numbers.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getApiService().postLocation(ApiHelper.getPostParams(Utils.getParamsWithToken(jsonObject, context)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(BaseModel<Object> model) throws Exception {
                        // finishRequest fires for every successful reply, but the view is told
                        // true only when the body code is 0.
                        getMvpView().finishRequest();
                        if (model.getCode() == 0)
                            getMvpView().postLocationState(true);
                    }

                    @Override
                    protected void onFailure(Object o, int code, String message) {
                        getMvpView().ShowErrorMessage(code, message);
                        getMvpView().finishRequest();
                    }
                });
    }

    @Override
    void requestOppSex() {
        // Empty body, so the only parameters are the ones getParamsWithToken adds.
        JSONObject jsonObject = new JSONObject();
        getApiService().getMatchOppSex(ApiHelper.getGetParams(Utils.getParamsWithToken(jsonObject, context)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MatchOppSexInfo>() {
                    @Override
                    protected void onSuccess(BaseModel<MatchOppSexInfo> model) throws Exception {
                        MatchOppSexInfo data = model.getData();
                        getMvpView().refreshCardContainer(data, AppointConstant.OPP_SEX);
                        getMvpView().hideLoading();
                        getMvpView().finishRequest();

                    }

                    @Override
                    protected void onFailure(MatchOppSexInfo matchOppSexInfo, int code, String message) {
                        getMvpView().finishRequest();
                        getMvpView().ShowErrorMessage(code, message);
                    }
                });
    }

    @Override
    void requestFriends(int sex) {
        JSONObject jsonObject = new JSONObject();
        try {
            // sex is sent as an integer.
            jsonObject.put("sex", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getApiService().getMatchFriends(ApiHelper.getGetParams(Utils.getParamsWithToken(jsonObject, context)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MatchOppSexInfo>() {
                    @Override
                    protected void onSuccess(BaseModel<MatchOppSexInfo> model) throws Exception {
                        MatchOppSexInfo data = model.getData();
                        // Same flow as requestOppSex, but tagged FRIENDS.
                        getMvpView().refreshCardContainer(data, AppointConstant.FRIENDS);
                        getMvpView().hideLoading();
                        getMvpView().finishRequest();
                    }

                    @Override
                    protected void onFailure(MatchOppSexInfo matchOppSexInfo, int code, String message) {
                        getMvpView().finishRequest();
                        getMvpView().ShowErrorMessage(code, message);
                    }
                });
    }

    @Override
    void requestMatch(int type, String userId, int state) {
        // A null or empty userId returns at once, with no network call and no view callback, not
        // even finishRequest.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // choice is the target user id, like is the 0/1 state and type is the feed constant.
            jsonObject.put("choice", userId);
            jsonObject.put("like", state);
            jsonObject.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getApiService().postMatchLike(ApiHelper.getPostParams(Utils.getParamsWithToken(jsonObject, context)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MatchLikeInfo>() {
                    @Override
                    protected void onSuccess(BaseModel<MatchLikeInfo> model) throws Exception {
                        // Neither callback of this request calls finishRequest.
                        MatchLikeInfo data = model.getData();
                        getMvpView().postMatchState(data);
                    }

                    @Override
                    protected void onFailure(MatchLikeInfo matchLikeInfo, int code, String message) {
                        // Code 16009 is a limit reply: the dialog gets the limit from the failure
                        // payload's extra field instead of showing the generic error.
                        if (code == 16009) {
                            getMvpView().showTipsDialog(matchLikeInfo.extra.limit);
                        } else {
                            getMvpView().ShowErrorMessage(code, message);
                        }

                    }
                });
    }

    @Override
    void postDateInfo() {
        // Collects device facts for the server; a put that throws skips the remaining fields, but
        // the post is still made.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", TelephoneyUtils.getIMEI(context));
            jsonObject.put("phone_type", TelephoneyUtils.getPhoneModel());
            jsonObject.put("client_ver", ProtocolParams.sVersion);
            // getMetrics is read twice and joined with x, e.g. 1080 and 1920 give "1080x1920".
            jsonObject.put("screen", TelephoneyUtils.getMetrics(context)[0] + "x" + TelephoneyUtils.getMetrics(context)[1]);
            jsonObject.put("os", "Android");
            // Divides by 1024^3 to get gigabytes, e.g. a reading of 4294967296 gives 4.0 and the
            // string "4.0GB".
            jsonObject.put("memory", ((float) TelephoneyUtils.getRAMSize(context) * 1.0f / (1024f * 1024 * 1024)) + "GB");
            jsonObject.put("os_ver", TelephoneyUtils.getDeviceAndroidVersion());
            jsonObject.put("client_ip", TelephoneyUtils.getIPAddress(context));
            jsonObject.put("client_time", System.currentTimeMillis());
            // 1 when notifications are enabled for the app, else 0.
            jsonObject.put("inform_set", NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getApiService().postDateInfo(ApiHelper.getPostParams(Utils.getParamsWithToken(jsonObject, context)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(BaseModel<Object> model) throws Exception {
                        // InitDataSuccess follows only a successful reply; failure just ends the
                        // request.
                        getMvpView().finishRequest();
                        getMvpView().InitDataSuccess();
                    }

                    @Override
                    protected void onFailure(Object o, int code, String message) {
                        getMvpView().finishRequest();
                    }
                });
    }

    @Override
    void requestUserInfo() {
        JSONObject jsonObject = new JSONObject();

        try {
            // org.json accepts the single-quoted names; the array is sent as info_attr to name the
            // user-record sections requested.
            JSONArray archive = new JSONArray("['user_info','vip','media_images','remainder','match','displayConfig']");
            jsonObject.put("info_attr", archive);
            getApiService().getUserInfo(ApiHelper.getGetParams(Utils.getParamsWithToken(jsonObject, context)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MineInfo>() {
                        @Override
                        protected void onSuccess(BaseModel<MineInfo> model) throws Exception {
                            getMvpView().finishRequest();
                            getMvpView().getUserInfoSuccess(model.getData());
                        }

                        @Override
                        protected void onFailure(MineInfo mineInfo, int code, String message) {
                            getMvpView().finishRequest();
                        }
                    });
        } catch (JSONException e) {
            // A parse failure still reaches finishRequest, so the view is not left waiting.
            e.printStackTrace();
            getMvpView().finishRequest();
        }
    }


    @Override
    void requestSayHi(String userId, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("choice", userId);
            jsonObject.put("type", type);
            getApiService().postSayHi(ApiHelper.getPostParams(Utils.getParamsWithToken(jsonObject, context)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<SayHiInfo>() {
                        @Override
                        protected void onSuccess(BaseModel<SayHiInfo> model) throws Exception {
                            SayHiInfo data = model.getData();
                            // Success passes the body code along, so the view handles it through
                            // the same method as a failure code.
                            getMvpView().getSayhiCount(data, model.getCode());
                        }

                        @Override
                        protected void onFailure(SayHiInfo sayHiInfo, int code, String message) {
                            // The count callback fires on failure too, and 16009 also opens the
                            // limit dialog with extra.limit.
                            getMvpView().getSayhiCount(sayHiInfo, code);
                            if (code == 16009) {//限制
                                getMvpView().showTipsDialog(sayHiInfo.extra.limit);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    void postShareState() {
        // Empty body; a successful reply asks the view to refresh the say-hi count.
        JSONObject jsonObject = new JSONObject();

        try {
            getApiService().postShareState(ApiHelper.getPostParams(Utils.getParamsWithToken(jsonObject, context)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        protected void onSuccess(BaseModel<Object> model) throws Exception {
                            getMvpView().updateSayhiCount();
                        }

                        @Override
                        protected void onFailure(Object o, int code, String message) {
                            getMvpView().ShowErrorMessage(code, message);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void requestShareInfo() {
        JSONObject jsonObject = new JSONObject();

        getApiService().getInviteInfo(ApiHelper.getGetParams(Utils.getParamsWithToken(jsonObject, context)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<InviteInfo>() {
                    @Override
                    protected void onSuccess(BaseModel<InviteInfo> model) throws Exception {
                        InviteInfo data = model.getData();
                        getMvpView().getSayhiShareInfo(data);
                    }

                    // Failure is ignored and the view receives nothing.
                    @Override
                    protected void onFailure(InviteInfo inviteInfo, int code, String message) {

                    }
                });
    }

    @Override
    public void postSettingInfo(SettingInfo info) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Copies each setting field under the same key name; the server reply is ignored on
            // both success and failure.
            jsonObject.put("show_sex", info.show_sex);
            jsonObject.put("min_age", info.min_age);
            jsonObject.put("max_age", info.max_age);
            jsonObject.put("location_status", info.location_status);
            jsonObject.put("shield_address", info.shield_address);
            jsonObject.put("common_contact_warn", info.common_contact_warn);
            jsonObject.put("app_notification", info.app_notification);
            jsonObject.put("tryst_remind", info.tryst_remind);

            jsonObject.put("sound", info.sound);
            jsonObject.put("vibrate", info.vibrate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getApiService().postSettingInfo(ApiHelper.getPostParams(Utils.getParamsWithToken(jsonObject, context)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(BaseModel<Object> model) throws Exception {

                    }

                    @Override
                    protected void onFailure(Object o, int code, String message) {

                    }
                });

    }


}
