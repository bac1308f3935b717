/*
 * Drives the profile-completion screen: it fetches user info and the emotion list, uploads media
 * through AliyunUploadManager, and builds one JSON body that postMineEdit sends. setUserInfo and
 * setMediaParams each write one key, "userInfo" or "media", into the shared mPostParams. Both must
 * run before postMineEdit for the body to carry them, and calling either one again replaces its
 * earlier value. Network calls run on the IO scheduler and report on the main thread, while upload
 * results reach the main thread through mHandler, which detachView clears and nulls.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.elnenor.socialitylib.aliyun.AliyunUploadManager;
import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.Emotion;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletionPresenter extends CompletionContract.Presenter {

    private Context mContext;
    /**
     * Request body shared across calls and never reset, so keys written for an earlier post stay
     * in it.
     */
    private JSONObject mPostParams;
    /**
     * Posts upload results to the main looper; detachView sets it to null, and the upload
     * callbacks check for that.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public CompletionPresenter(Context context) {
        super(context);
        mContext = context;
        mPostParams = new JSONObject();
    }

    @Override
    public void getUserInfo(ArrayList<String> list) {
        JSONObject params = new JSONObject();
        JSONArray array = new JSONArray();
        // Each requested name becomes one array element, so a list of two names gives an info_attr
        // array of two strings in the same order.
        for(int i = 0; i < list.size(); i++)
            array.put(list.get(i));
        try {
            params.put("info_attr", array);
            getApiService().getUserInfo(ApiHelper.getGetParams(Utils.getParamsWithToken(params, mContext)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MineInfo>() {
                        @Override
                        protected void onSuccess(BaseModel<MineInfo> baseModel) throws Exception {
                            getMvpView().getUserInfoSuccess(baseModel.getData());
                        }

                        @Override
                        protected void onFailure(MineInfo data, int errorCode, String message) {
                            // A failure here shows a long toast and gives the view no callback.
                            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getEmotionList() {
        JSONObject params = new JSONObject();
        // The request carries only what Utils.getParamsWithToken adds to an empty object.
        getApiService().getEmotionList(ApiHelper.getGetParams(Utils.getParamsWithToken(params, mContext)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<Emotion>>() {
                    @Override
                    protected void onSuccess(BaseModel<ArrayList<Emotion>> baseModel) throws Exception {
                        getMvpView().getEmotionListSuccess(baseModel.getData());
                    }

                    @Override
                    protected void onFailure(ArrayList<Emotion> data, int errorCode, String message) {
                        ToastUtils.showToast(mContext, message, Toast.LENGTH_SHORT, 0);
                    }
                });

    }

    @Override
    public void postMineEdit() {
        // Sends whatever the setters have put into mPostParams so far.
        getApiService().postUserInfo(ApiHelper.getPostParams(Utils.getParamsWithToken(mPostParams, mContext)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(BaseModel<Object> objectBaseModel) throws Exception {
                        getMvpView().postMineInfoSuccess(objectBaseModel);
                    }

                    @Override
                    protected void onFailure(Object data, int errorCode, String message) {
                        // This is the only request here whose failure is also reported to the
                        // view, not just shown as a toast.
                        getMvpView().requestFail();
                        ToastUtils.showToast(mContext, message, Toast.LENGTH_SHORT, 0);
                    }
                });
    }

    /**
     * Builds the userInfo object field by field, leaving empty strings out instead of sending them
     * blank.
     */
    public void setUserInfo(MineBaseInfo info) {
        JSONObject userInfo = new JSONObject();
        try {
            // An empty nickname ends the method at once, so mPostParams keeps the userInfo from an
            // earlier call, or has none.
            if(!TextUtils.isEmpty(info.nickname)) {
                userInfo.put("nickname", info.nickname);
            } else {
                return;
            }
            if(!TextUtils.isEmpty(info.realname))
                userInfo.put("realname", info.realname);
            //取0表示异常
            if(info.sex != 0)
                userInfo.put("sexual", info.sex);
            if(!TextUtils.isEmpty(info.location_id))
                userInfo.put("location_id", info.location_id);
            if(!TextUtils.isEmpty(info.birthday_year))
                userInfo.put("birthday_year", info.birthday_year);
            if(!TextUtils.isEmpty(info.birthday_month))
                userInfo.put("birthday_month", info.birthday_month);
            if(!TextUtils.isEmpty(info.birthday_day))
                userInfo.put("birthday_day", info.birthday_day);
            if(!TextUtils.isEmpty(info.constellation))
                userInfo.put("constellation", info.constellation);
            // sex_orientation is written without a check, unlike the fields around it.
            userInfo.put("sex_orientation", info.favorite_object);
            if(!TextUtils.isEmpty(info.intended_use_id))
                userInfo.put("intended_use_id", info.intended_use_id);
            if(!TextUtils.isEmpty(info.emotion_id))
                userInfo.put("emotion_id", info.emotion_id);

            // This runs only after every field is set, so a JSONException partway through leaves
            // the earlier userInfo in place.
            mPostParams.put("userInfo", userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the media array in list order; an empty list sends "media" as an empty array.
     */
    public void setMediaParams(ArrayList<MediaData> data) {
        try {
            JSONArray media = new JSONArray();
            for(int i = 0; i < data.size(); i++) {
                JSONObject textParams = new JSONObject();
                textParams.put("type", data.get(i).type);
                textParams.put("recognition_status", data.get(i).recognition_status);
                textParams.put("photo_url", data.get(i).photo_url);
                // type 2 is a video entry
                if(data.get(i).type == 2) {
                    textParams.put("video_url", data.get(i).video_url);
                    textParams.put("raw_photo_url", data.get(i).raw_photo_url);
                    textParams.put("ratio_w", data.get(i).ratio_w);
                    textParams.put("ratio_h", data.get(i).ratio_h);
                }
                // Width and height are sent for every entry, video or not.
                textParams.put("width", data.get(i).width);
                textParams.put("height", data.get(i).height);
                media.put(textParams);
            }
            mPostParams.put("media", media);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void aliyunUpload(final AliyunUploadManager.MultiUploadData uploadData) {
        // The upload starts on a new thread so the caller returns at once; both results are posted
        // through mHandler so the view is touched only on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AliyunUploadManager.asyncPostMultiFilesToAliyunVer2(context, uploadData, new AliyunUploadManager.MutliUploadListener() {
                    @Override
                    public void onSuccess() {
                        // The field is copied to a local before the null check because detachView
                        // may null it in the meantime; a null handler means the view is gone and
                        // the result is dropped.
                        Handler handler = mHandler;
                        if (handler == null)
                            return;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getMvpView().aliyunUploadSuccess(uploadData);
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        Handler handler = mHandler;
                        if (handler == null)
                            return;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getMvpView().aliyunUploadSFail();
                            }
                        });
                    }

                    // Progress reports are ignored.
                    @Override
                    public void onProgress(long currentSize, long totalSize, int groupSize, int sizeList) {

                    }
                });
            }
        }).start();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Pending posts are removed before the handler is dropped, so no queued upload result
        // reaches a detached view.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
