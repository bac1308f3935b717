/*
 * Drives a profile screen through the view of MinePresenter: it loads the profile, submits edited
 * fields, sets a cover image and changes the avatar. putParam collects edits in the params field
 * and submitInfo sends them together, so the putParam calls must come first. The avatar path is a
 * chain: uploadImage sends the local file through MultiUploader, and the emitted result triggers
 * saveAvatar. When publish_show is 1, the chain also calls publishMedia, which posts the image as
 * a new article on a plain thread. Successful profile changes dispatch the
 * ".community.action.changeuser" action through CommunityManager.
 */
package com.velrivex.common.minepage.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.mine.MineData;
import com.velrivex.common.bean.mine.UpLoadMediaInfo;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.minepage.presenter2.MinePresenter;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.publishpage.PostOpusManagerV2;
import com.velrivex.common.upload.MultiUploadData;
import com.velrivex.common.upload.MultiUploader;
import com.velrivex.common.upload.UploadInfo;
import com.velrivex.common.upload.UploadListener;
import com.velrivex.framework.EventId;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import retrofit2.Call;

public class MineInfoPresenter extends MinePresenter {

    /**
     * Holds the pending profile fields that putParam fills and submitInfo sends. Nothing here
     * clears it, so keys put earlier are sent again on later submits.
     */
    private JSONObject params = new JSONObject();

    public MineInfoPresenter(Context context) {
        super(context);
    }

    public void loadMineData() {
        // Builds the request with buildEncryptedRequest from an empty JSON object, unlike the
        // other calls in this file, which use buildRequestBodyMap.
        getDataManager().getMineData(RequestBuilder2.buildEncryptedRequest(context, new JSONObject(), false, true))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MineData>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<MineData> result) throws Exception {
                        // The profile to show sits at result.getData().getResult().mine.data. Each
                        // link is null-checked, and a missing one leads to showLoading instead.
                        if (result!= null && result.getData() != null && result.getData().getResult() != null
                                && result.getData().getResult().mine != null && result.getData().getResult().mine.data != null) {
                            getLoadingView().showMineInfo(result.getData().getResult().mine.data);
                        } else {
                            getLoadingView().showLoading();
                        }
                    }

                    @Override
                    protected void onResult(MineData result, int code, String msg) {
                        // onResult only shows a message, either the server's or the network error
                        // text, and leaves the view state unchanged.
                        if (!TextUtils.isEmpty(msg)) {
                            getLoadingView().showMessage(msg);
                        } else {
                            getLoadingView().showMessage(getContext().getResources().getString(StringRes2.network_error_and_check));
                        }
                    }
                });
    }

    /**
     * Only delegates to MinePresenter, so cleanup is exactly what the parent does.
     */
    @Override
    public void dispose() {
        super.dispose();
    }

    public void submitInfo() {
        // Converts the accumulated params to a body map for editUserInfo. Success calls
        // onRefreshComplete and dispatches the change-user action; onResult shows msg and calls
        // showLoading.
        getDataManager().editUserInfo(RequestBuilder2.buildRequestBodyMap(context, params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                    @Override
                    protected void onSuccess(BaseModel<Object> result) throws Exception {
                        getLoadingView().onRefreshComplete();
                        CommunityManager.getInstance().dispatchEvent(new CommunityAction(".community.action.changeuser", context));
                    }

                    @Override
                    protected void onResult(Object result, int code, String msg) {
                        getLoadingView().showMessage(msg);
                        getLoadingView().showLoading();
                    }
                });
    }

    /**
     * Sends img_url, publish_show, cover_width and cover_height to addAlbumImage, with reserve1 as
     * the width and reserve2 as the height. cover and coverLocalUrl are final so the success
     * callback can pass both to onAvatarUpdated.
     */
    public void updateCover(final String cover, final String coverLocalUrl, int reserve1, int reserve2, int isPublish) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("img_url", cover);
            jsonObject.put("publish_show", isPublish);
            jsonObject.put("cover_width", reserve1);
            jsonObject.put("cover_height", reserve2);
            getDataManager().addAlbumImage(RequestBuilder2.buildRequestBodyMap(context, jsonObject))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<Object> result) throws Exception {
                            getLoadingView().onAvatarUpdated(cover, coverLocalUrl);
                            CommunityManager.getInstance().dispatchEvent(new CommunityAction(".community.action.changeuser", context));
                        }

                        @Override
                        protected void onResult(Object result, int code, String msg) {
                            // This failure path only shows msg; it does not reset the view state.
                            getLoadingView().showMessage(msg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one field in params. A second put with the same key replaces the earlier value,
     * because JSONObject.put overwrites.
     */
    public void putParam(String key, Object object) {
        try {
            params.put(key, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves an uploaded image as the avatar by sending user_icon to editUserInfo. It is called
     * only from the onNext of uploadImage.
     */
    private void saveAvatar(final String imgUrl, final String imgLocalUrl) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_icon", imgUrl);
            getDataManager().editUserInfo(RequestBuilder2.buildRequestBodyMap(context, jsonObject))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getLoadingView().hashCode()) {
                        @Override
                        protected void onSuccess(BaseModel<Object> result) throws Exception {
                            getLoadingView().onAvatarUpdated(imgUrl, imgLocalUrl);
                            CommunityManager.getInstance().dispatchEvent(new CommunityAction(".community.action.changeuser", context));
                            // Besides the view callback and the community action, success posts
                            // AFTER_EDIT_AVATAR on the default EventBus for any subscriber.
                            EventBus.getDefault().post(new EventMessage(EventId.AFTER_EDIT_AVATAR));
                        }

                        @Override
                        protected void onResult(Object result, int code, String msg) {
                            getLoadingView().showMessage(msg);
                            getLoadingView().showLoading();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 先上传图片，然后保存头像
    public void uploadImage(final UpLoadMediaInfo mediaInfo) {
        // Wraps the callback-based MultiUploader in a Flowable, so the upload result arrives as
        // one item followed by completion or an error. The BUFFER strategy holds that item until
        // it is requested.
        Flowable.create(new FlowableOnSubscribe<UpLoadMediaInfo>() {
            @Override
            public void subscribe(final FlowableEmitter<UpLoadMediaInfo> emitter) throws Exception {
                final MultiUploadData multiUploadData = new MultiUploadData(new ArrayList<UploadInfo>());
                UploadInfo info = new UploadInfo(mediaInfo.local_img_url);
                info.type = 1;
                multiUploadData.files.add(info);
                MultiUploader.INSTANCE.upload(context, multiUploadData, new UploadListener() {
                    @Override
                    public void onProgress(long max, long value, int current, int progMax) {

                    }

                    @Override
                    public void onSuccess() {
                        // Copies each file's portfolioUrl into mediaInfo.img_url. With the single
                        // file added above, img_url becomes that file's remote URL; with several
                        // files, only the last one would remain.
                        for (int i = 0; i < multiUploadData.files.size(); i++) {
                            mediaInfo.img_url = multiUploadData.files.get(i).portfolioUrl;

                        }
                        emitter.onNext(mediaInfo);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        // The uploader's error code and message are dropped; the subscriber only
                        // sees a generic Throwable.
                        emitter.onError(new Throwable("上传失败"));
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<UpLoadMediaInfo>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requesting Long.MAX_VALUE lets the item through as soon as it is
                        // emitted.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(UpLoadMediaInfo mediaInfo) {
                        // The view may be gone by the time the upload finishes, so both callbacks
                        // stop when getLoadingView() returns null.
                        if (getLoadingView() == null) {
                            return;
                        }
                        getLoadingView().onUploadSuccess(mediaInfo);
                        // Only avatar uploads are saved; for them, publish_show == 1 also
                        // publishes the image. For example, isAvatar true with publish_show 0
                        // updates the avatar without posting anything. Non-avatar uploads stop
                        // after onUploadSuccess.
                        if (mediaInfo.isAvatar) {
                            saveAvatar(mediaInfo.img_url, mediaInfo.local_img_url);
                            if (mediaInfo.publish_show == 1) {
                                publishMedia(mediaInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (getLoadingView() == null) {
                            return;
                        }
                        // Reports the mediaInfo captured by uploadImage, because the error carries
                        // no item.
                        getLoadingView().onUploadFailed(mediaInfo);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Runs on a new thread because call.execute() is a blocking Retrofit call, which must stay off
     * the main thread. A null mediaInfo does nothing.
     */
    private void publishMedia(final UpLoadMediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return;
        }
        Thread thread= new Thread(new Runnable() {
            @Override
            public void run() {
                List<UploadInfo> files = new ArrayList<>();
                // Builds one UploadInfo with no local path, carrying the remote img_url and, as
                // its tag, an ImageRect with the media's width and height.
                UploadInfo uploadInfo = new UploadInfo(null);
                uploadInfo.portfolioUrl = mediaInfo.img_url;
                ImageRect imageRect = new ImageRect();
                imageRect.width = mediaInfo.width;
                imageRect.height = mediaInfo.height;
                uploadInfo.tag = imageRect;
                files.add(uploadInfo);
                // Every argument except the file list is null, empty or a fixed literal, so only
                // the image and its size vary with the input.
                JSONObject object = PostOpusManagerV2.buildPublishJson(
                        null,
                        "", files, "",
                        "", "", "", null, 1,
                        null, false, false, "", 0, "", "");
                // The request builder gets the application context rather than the presenter's own
                // context.
                Call<BaseModel<ArticleDetailInfo>> call = getDataManager().createArticle(RequestBuilder2.buildRequestBodyMap(getContext().getApplicationContext(), object));
                try {
                    // The event is posted whenever execute returns, whatever the response holds.
                    // An exception skips the event and is only printed.
                    call.execute();
                    EventBus.getDefault().post(new EventMessage(EventId.REFRESH_NEW_OPUS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
