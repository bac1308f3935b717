/*
 * Presenter for the audio record screen. Each of its three request methods sends one request
 * through the API service: update the user voice URL, delete a voice, or fetch the ambient sound
 * list. The request runs on an IO thread and the presenter reports success or failure to the
 * attached view on the main thread. Image upload to Aliyun runs on a new thread, and its results
 * are posted back through a main-looper Handler that detachView clears. The static helpers (HTTP
 * file download, Glide bitmap load, MD5 hex) need no presenter instance.
 */
package com.elnenor.socialitylib.audiorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.garmevio.tianutils.NetCore2;

import com.elnenor.socialitylib.aliyun.AliYunData;
import com.elnenor.socialitylib.aliyun.AliyunUploadManager;
import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.VoiceInfo;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioPresenter extends AudioRecordContract.AudioRecordPresenter {
    /**
     * Bound to the main looper so upload results reach the view on the UI thread whatever thread
     * the upload listener fires on.
     */
    private Handler mHandler;

    public AudioPresenter(Context context) {
        super(context);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void updataUserVoice(final String voiceUrl) {
        // A null or empty URL fails at once with code -1 and no request. Unlike delete and list,
        // the token is added by Utils.getParamsWithToken rather than put here by hand.
        if (null != voiceUrl && voiceUrl.length() > 0) {
            JSONObject params = new JSONObject();
            try {
                params.put("voice_url", voiceUrl);
                getApiService().postUpdataUserVoice(ApiHelper.getPostParams(Utils.getParamsWithToken(params, context)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<VoiceInfo>() {
                            @Override
                            protected void onSuccess(BaseModel<VoiceInfo> model) throws Exception {
                                // The caller's URL is echoed back together with the voice_id from
                                // the response.
                                getMvpView().updataUserVoiceSuccess(voiceUrl, model.getData().voice_id);
                            }

                            @Override
                            protected void onFailure(VoiceInfo data, int code, String msg) {
                                getMvpView().updataUserVoiceFail(code, msg);
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            getMvpView().updataUserVoiceFail(-1, "Voice url is null!");
        }
    }

    @Override
    public void deleteUserVoice(String voiceId) {
        // A null or empty id fails at once with code -1; otherwise user_id and access_token are
        // put explicitly and sent as POST params.
        if (null != voiceId && voiceId.length() > 0) {
            JSONObject params = new JSONObject();
            try {
                params.put("user_id", Configure.getUserId(context));
                params.put("access_token", Configure.getAccessToken(context));
                params.put("voice_id", voiceId);
                getApiService().postDeleteUserVoice(ApiHelper.getPostParams(params))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Object>() {
                            @Override
                            protected void onSuccess(BaseModel<Object> model) throws Exception {
                                getMvpView().deleteUserVoiceSuccess();
                            }

                            @Override
                            protected void onFailure(Object data, int code, String msg) {
                                getMvpView().deleteUserVoiceFail(code, msg);
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            getMvpView().deleteUserVoiceFail(-1, "Voice id is null!");
        }
    }

    @Override
    public void getAmbientSoundList() {
        // No input to validate; the same user_id/access_token pair is sent as GET params.
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", Configure.getUserId(context));
            params.put("access_token", Configure.getAccessToken(context));
            getApiService().getAmbientSoundList(ApiHelper.getGetParams(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ArrayList<AmbientSoundList>>() {
                        @Override
                        protected void onSuccess(BaseModel<ArrayList<AmbientSoundList>> model) throws Exception {
                            getMvpView().getAmbientSoundListSuccess(model.getData());
                        }

                        @Override
                        protected void onFailure(ArrayList<AmbientSoundList> data, int code, String msg) {
                            getMvpView().getAmbientSoundListFail(code, msg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void aliyunUpload(String imgPath) {
        // Wraps the single path in a one-item list so the multi-file upload API can be used.
        AliYunData.AliyunUploadPhotoResultInfo resultInfo = new AliYunData.AliyunUploadPhotoResultInfo();
        resultInfo.imgPath = imgPath;
        AliyunUploadManager.MultiUploadData uploadData = new AliyunUploadManager.MultiUploadData();
        uploadData.files = new ArrayList<>();
        uploadData.files.add(resultInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AliyunUploadManager.asyncPostMultiFilesToAliyunVer2(context, uploadData, new AliyunUploadManager.MutliUploadListener() {
                    @Override
                    public void onProgress(long complete_size, long total_size, int cur_index, int files_count) {

                    }

                    @Override
                    public void onSuccess() {
                        // Posting through mHandler rather than a new Handler lets detachView drop
                        // a result that arrives after detach.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reads portfolioUrl from the first entry of the same list that
                                // was passed to the upload; the size check guards an empty list.
                                if (uploadData.files.size() > 0) {
                                    getMvpView().aliyunUploadSuccess(uploadData.files.get(0).portfolioUrl);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        mHandler.post(new Runnable() {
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

    /**
     * The sound id is carried through so the caller can match the loaded bitmap to its list entry.
     */
    public interface GlideDownloadBitmapCallback {
        void downloadSuccess(int ambientSoundId, Bitmap bitmap);

        void downloadFail();
    }

    /**
     * Callback runs on the calling thread: new Handler() binds to that thread's Looper, so this
     * must be called from a Looper thread such as the main one. A null or empty URL or path
     * reports false synchronously without starting a thread.
     */
    public static void downloadFile(final String url, final String save_path, final AudioRecordActivity.MixingCallback callback) {
        if (null != url && url.length() > 0) {
            if (null != save_path && save_path.length() > 0) {
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Calls the blocking overload, which is why it runs on a worker thread.
                        final boolean complete = AudioPresenter.downloadFile(url, save_path);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.complete(complete);
                                }
                            }
                        });
                    }
                }).start();
            } else {
                if (callback != null) {
                    callback.complete(false);
                }
            }
        } else {
            if (callback != null) {
                callback.complete(false);
            }
        }
    }

    /**
     * Blocks until the request ends. Only status 200 counts as success, so a null result or any
     * other code (for example 206 or 404) returns false.
     */
    public static boolean downloadFile(String url, String save_path) {
        NetCore2.NetMsg msg = new NetCore2().HttpGet(url, null, save_path, null);
        return msg != null && msg.m_stateCode == 200;
    }

    public static void downloadImage(Context context, String url, final int soundId, final GlideDownloadBitmapCallback callback) {
        // Glide loads off the UI thread and calls this target back on the main thread; a null
        // resource is treated like a failed load.
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.downloadFail();
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                if (resource != null) {
                    if (callback != null) {
                        callback.downloadSuccess(soundId, resource);
                    }
                } else {
                    if (callback != null) {
                        callback.downloadFail();
                    }
                }
            }
        });
    }

    /**
     * Returns "" for null or empty input and if MD5 is unavailable; otherwise 32 lowercase hex
     * characters. getBytes uses the platform default charset, which on Android is UTF-8.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking makes the byte unsigned: byte -1 becomes 255 and gives "ff", where
                // toHexString(-1) would give "ffffffff".
                String temp = Integer.toHexString(b & 0xff);
                // Pads single digits so each byte yields two characters: 0x0A gives "a", padded to
                // "0a".
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void detachView() {
        super.detachView();
        // Clears the runnables posted on mHandler (pending upload results), so none reaches the
        // view after detach.
        mHandler.removeCallbacksAndMessages(null);
    }
}
