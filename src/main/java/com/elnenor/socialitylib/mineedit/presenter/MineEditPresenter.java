/*
 * Collects profile edits into one JSON request body and submits it, and uploads media files in the
 * background. Each setter rebuilds one section of mPostParams: the shared mUserInfoParams holds
 * trade, jobs, pets and free key/value fields under "userInfo", while hot topics, media, tags and
 * the completeness notice sit beside it at top level. A section appears only if its setter was
 * called, so the setters must run before postMineEdit, which sends whatever has accumulated.
 * Upload results come back on a background thread and are posted through the main-thread handler,
 * and detachView clears that handler to stop late results.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnenor.socialitylib.aliyun.AliyunUploadManager;
import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.EditPetList;
import com.elnenor.socialitylib.bean.mine.HotChatPostParams;
import com.elnenor.socialitylib.bean.mine.JobsInfo;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.bean.mine.MineCatInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.mine.TradeInfo;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe : 个人编辑页 Presenter
 */

public class MineEditPresenter extends MineEditContract.Presenter {

    /**
     * Kept for the token lookup and toasts in postMineEdit.
     */
    private Context mContext;
    //user info params
    private JSONObject mUserInfoParams;
    //params to post
    private JSONObject mPostParams = new JSONObject();
    /**
     * Bound to the main looper so upload callbacks reach the view on the UI thread; detachView
     * sets it to null, which is why every use reads it into a local and checks it first.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public MineEditPresenter(Context context) {
        super(context);
        mContext = context;
        mUserInfoParams = new JSONObject();
    }

    /**
     * get TradeParams
     * 获取行业信息
     */
    public void setTradeInfo(TradeInfo itemParams) {

        // A null item or an empty trade_name both clear the field: {"trade_id":0,"trade_name":""},
        // while e.g. id 7 and "IT" give {"trade_name":"IT","trade_id":7}. Calling again replaces
        // the "trade" entry rather than adding another.
        try {
            JSONObject jsonObject = new JSONObject();
            if (itemParams == null || TextUtils.isEmpty(itemParams.trade_name)) {
                jsonObject.put("trade_id", 0);
                jsonObject.put("trade_name", "");
            } else {
                jsonObject.put("trade_name", itemParams.trade_name);
                jsonObject.put("trade_id", itemParams.trade_id);
            }
            mUserInfoParams.put("trade", jsonObject);
            mPostParams.put("userInfo", mUserInfoParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * get JobsParams
     * 获取职业信息
     */
    public void setJobInfo(JobsInfo itemParams) {

        // Same clearing rule as setTradeInfo: no item or an empty jobs_name sends id 0 with an
        // empty name.
        try {
            JSONObject jsonObject = new JSONObject();
            if (itemParams == null || TextUtils.isEmpty(itemParams.jobs_name)) {
                jsonObject.put("jobs_id", 0);
                jsonObject.put("jobs_name", "");
            } else {
                jsonObject.put("jobs_id", itemParams.jobs_id);
                jsonObject.put("jobs_name", itemParams.jobs_name);
            }
            mUserInfoParams.put("jobs", jsonObject);
            mPostParams.put("userInfo", mUserInfoParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * get PetListParams
     * 获取宠物信息
     */
    public void setPetInfo(ArrayList<EditPetList> petParams) {

        // Custom pets are sent by name and built-in ones by id: is_private must be exactly the
        // string "1" to count as private, so any other value, including null, puts pet_id into
        // common_pet_ids. A null or empty list still sends pet_info, with both arrays empty, which
        // clears the saved pets.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray private_pet_list = new JSONArray();
            JSONArray common_pet_ids = new JSONArray();
            if (petParams != null && petParams.size() > 0) {

                for (EditPetList pet : petParams) {
                    if ("1".equals(pet.is_private)) {
                        private_pet_list.put(pet.pet_name);
                    } else {
                        common_pet_ids.put(pet.pet_id);
                    }
                }

                mUserInfoParams.put("pet_info", jsonObject);
            } else {
                mUserInfoParams.put("pet_info", jsonObject);
            }

            mPostParams.put("userInfo", mUserInfoParams);
            // The two arrays are added to jsonObject after it has already been placed under
            // "pet_info".
            jsonObject.put("private_pet_list", private_pet_list);
            jsonObject.put("common_pet_ids", common_pet_ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * get user info
     * 获取用户信息
     */
    public void setUserInfo(String key, Object value) {

        // Writes any single field straight into userInfo; a repeated key overwrites the earlier
        // value.
        try {
            mUserInfoParams.put(key, value);
            mPostParams.put("userInfo", mUserInfoParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * get hotChat param
     * 获取热聊信息
     *
     * @param hotChatParams 热聊信息
     */
    public void setHotChatParams(HotChatPostParams hotChatParams) {

        // Both lists are copied into JSON arrays in their given order; unlike the other setters
        // this one has no null check on hotChatParams or its lists.
        JSONObject hotChatObject = new JSONObject();
        try {
            JSONArray private_topic_list = new JSONArray();
            JSONArray common_topic_ids = new JSONArray();

            for (String topic : hotChatParams.private_topic_list) {
                private_topic_list.put(topic);
            }

            for (Integer topic : hotChatParams.common_topic_ids) {
                common_topic_ids.put(topic);
            }

            hotChatObject.put("private_topic_list", private_topic_list);
            hotChatObject.put("common_topic_ids", common_topic_ids);
            mPostParams.put("hotTopic", hotChatObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * get mediaParams
     * 获取媒体信息
     */
    public void setMediaParams(ArrayList<MediaData> list) {

        // The whole media section is rebuilt from the list on each call, so the list must hold
        // every item to keep, not only new ones.
        try {
            JSONArray media = new JSONArray();
            for (MediaData data : list) {

                JSONObject mediaMap = new JSONObject();
                mediaMap.put("type", data.type);
                mediaMap.put("recognition_status", data.recognition_status);
                mediaMap.put("photo_url", data.photo_url);

                // Only type 2 carries video_url, raw_photo_url and the ratio pair; every other
                // type sends just type, recognition status, photo_url and size.
                if (data.type == 2)//视频类型
                {
                    mediaMap.put("video_url", data.video_url);
                    mediaMap.put("raw_photo_url", data.raw_photo_url);
                    mediaMap.put("ratio_w", data.ratio_w);
                    mediaMap.put("ratio_h", data.ratio_h);
                }
                // Width and height are added for every item, including videos.
                mediaMap.put("width", data.width);
                mediaMap.put("height", data.height);
                media.put(mediaMap);
            }
            mPostParams.put("media", media);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * get labelParams
     * 获取标签信息
     */
    public void setTags(ArrayList<MineCatInfo> list) {

        // One entry per category: sub-tags with is_private == 1 go in by tag_name, all others by
        // tag_id. A category with two common tags 3 and 5 and one custom "x" gives {"cat_id":…,
        // "private_tag_name":["x"], "common_tag_ids":[3,5]}.
        try {
            JSONArray tags = new JSONArray();
            for (int i = 0; i < list.size(); i++) {

                MineCatInfo mineCatInfo = list.get(i);
                JSONObject map = new JSONObject();
                map.put("cat_id", mineCatInfo.cat_id);

                JSONArray common_tag_ids = new JSONArray();
                JSONArray private_tag_name = new JSONArray();

                for (int j = 0; j < mineCatInfo.sub_tag_list.size(); j++) {
                    if (mineCatInfo.sub_tag_list.get(j).is_private == 1) {
                        private_tag_name.put(mineCatInfo.sub_tag_list.get(j).tag_name);
                    } else {
                        common_tag_ids.put(mineCatInfo.sub_tag_list.get(j).tag_id);
                    }
                }

                map.put("private_tag_name", private_tag_name);
                map.put("common_tag_ids", common_tag_ids);
                tags.put(map);
            }
            mPostParams.put("tags", tags);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置完善度
     */
    public void setDegree(MineInfo.DisplayConfig display) {
        // A null config leaves out "frontNotice" entirely, keeping any earlier value instead of
        // sending a default.
        if (display == null)
            return;
        try {
            JSONObject map = new JSONObject();
            map.put("is_perfect", display.infoPerfectDisplay);
            mPostParams.put("frontNotice", map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改个人信息
     */
    @Override
    public void postMineEdit() {

        // The token is merged in at send time, so the body holds every section set before this
        // call.
        JSONObject jsonObject = Utils.getParamsWithToken(mPostParams, mContext);
        // The request runs on the io scheduler and both results are handled on the main thread.
        getApiService().postUserInfo(ApiHelper.getPostParams(jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(BaseModel<Object> baseModel) throws Exception {
                        getMvpView().postMineInfoSuccess(baseModel);
                    }

                    @Override
                    protected void onFailure(Object o, int e, String error) {
                        // The view is told of the failure first, then the server's error text is
                        // shown as a toast.
                        getMvpView().requestFail();
                        ToastUtils.showToast(mContext, error, 0, 0);
                    }
                });

    }

    /**
     * 阿里云上传
     */
    @Override
    public void aliyunUpload(final AliyunUploadManager.MultiUploadData uploadData) {

        // The upload starts from a new thread so the caller's thread is not held while the files
        // are sent.
        new Thread(new Runnable() {
            @Override
            public void run() {

                AliyunUploadManager.asyncPostMultiFilesToAliyunVer2(context, uploadData, new AliyunUploadManager.MutliUploadListener() {
                    // Progress is ignored; the view only hears of success or failure.
                    @Override
                    public void onProgress(long sendByte, long totalSize, int success, int total) {

                    }

                    @Override
                    public void onSuccess() {
                        // Read once into a local, because detachView may null the field between
                        // the check and the post.
                        Handler handler = mHandler;
                        if (handler == null) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The same uploadData is handed back, so the view can match
                                // results to the files it sent.
                                getMvpView().aliyunUploadSuccess(uploadData);
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        Handler handler = mHandler;
                        if (handler == null) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                getMvpView().aliyunUploadSFail();
                            }
                        });
                    }
                });
            }
        }).start();

    }

    @Override
    public void detachView() {
        super.detachView();
        // Pending success or failure posts are dropped, so the view is not called after it has
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
