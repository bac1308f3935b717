/*
 * Presenter for a thread's reply list: it loads and refreshes replies, deletes and reports the
 * thread, and lets the user pick or shoot images for a reply. Network calls run on new plain
 * threads and hand their results to the view through a Handler made when the presenter is built,
 * so view methods run on that Handler's thread. Image selection goes either straight to the photo
 * picker or through a publish entry page first. Accepted images reach getMvpView().onChooseImage,
 * with a flag that is true only when they come back from the selected-image page.
 */
package com.velrivex.common.circle.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.velrivex.common.circle.CircleInfo;
import com.velrivex.common.circle.CirclePageModel;
import com.velrivex.common.threaddetail.threadreply.SelecteImage;
import com.velrivex.common.friendbytag.MPhotoPickerPage;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.common.listener.ArrayCallback;
import com.velrivex.ctrls.PublishEntryPageV2;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.PageUtils;
import com.velrivex.utils.Utils;
import com.garnefen.circle.Community;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 回复
 */

public class ReplyListPresenter extends ReplyListPageContract.presenter {

    /**
     * Created on the thread that builds the presenter; results from the worker threads are posted
     * here.
     */
    private Handler mHandler = new Handler();

    public ReplyListPresenter(Context context) {
        super(context);
    }


    /**
     * Loads the page after last_id and the view appends it.
     */
    @Override
    public void getReplyList(String thread_id, String url, String last_id) {
        getThreadInfo(thread_id, url, last_id, false);
    }

    @Override
    public void refreshReplyList(String thread_id, String url) {
        // Passing "0" as last_id asks for the first page, and the view replaces its list.
        getThreadInfo(thread_id, url, "0", true);
    }

    //删除帖子
    @Override
    public boolean deletePost(String thread_id) {
        // Returns true as soon as the delete request is started; the server's answer comes later
        // through deletePost on the view.
        if (TextUtils.isEmpty(thread_id)) {
            return false;
        }
        delete(thread_id);
        return true;
    }

    //举报帖子
    @Override
    public boolean reportPost(String thread_id, String url) {
        // The complaint is sent with the "thread_complain" type, and false is returned whatever
        // the outcome.
        CirclePageModel.complain(thread_id, "thread_complain",getContext());
        return false;
    }

    //选择图片
    @Override
    public void selectImage(Bitmap bitmap) {
        openCameraAndPhoto(bitmap);
    }

    @Override
    public void openSelectImagaPage(List<String> paths) {
        // Shows the given paths on the selected-image page; changes made there come back with true
        // as the second argument, unlike fresh picks, which pass false.
        SelecteImage selecteImage = (SelecteImage) PageLoader.loadPage(1280114,getContext());
        selecteImage.getImgs(paths);
        selecteImage.setOnImageChangeListener(new ArrayCallback() {
            @Override
            public void onResult(String[] choose) {
                getMvpView().onChooseImage(choose,true);
            }
        });
        CommunityLayout.main.popupPage(selecteImage, true);
    }

    /**
     * Fetches 10 replies per page on a new thread. A null response shows a network toast, a
     * non-zero code shows the server's message, and only a good response reaches the view; an
     * exception while building or sending the request is only printed, so the view hears nothing.
     */
    private void getThreadInfo(final String thread_id, final String url, final String last_id, final boolean isRefresh) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //请求回复列表，结果通过 handler 回到主线程处理
                JSONObject inJson = new JSONObject();
                try {
                    inJson.put("thread_id", thread_id);
                    inJson.put("last_id", last_id);
                    inJson.put("page_size", 10);

                    final CircleInfo.MainAndReplayThread mainAndReplay = ServiceUtils.getReplyList(inJson);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mainAndReplay == null) {
                                getMvpView().showToast("网络不给力，请稍后再试");
                                return;
                            }
                            if (mainAndReplay.codeInfo != null && mainAndReplay.codeInfo.code != 0) {
                                getMvpView().showToast(mainAndReplay.codeInfo.message);
                                return;
                            }
                            if (isRefresh) {
                                getMvpView().refreshReplyList(mainAndReplay.rePlayInfos);
                            } else {
                                getMvpView().getReplyList(mainAndReplay.rePlayInfos);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //删除帖子
    private void delete(final String threadId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("thread_id", threadId);
                    // A JSON error here is printed and the request is still sent; the result, null
                    // included, goes to the view unchanged.
                    jsonObject.put("user_id", Configure.getLoginUid());
                    jsonObject.put("access_token", Configure.getLoginToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final CircleInfo.YONSuccessInfo ysi = ServiceUtils.deleteNote(jsonObject);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getMvpView().deletePost(threadId, ysi);
                    }
                });
            }
        }).start();
    }

    private void openCameraAndPhoto(Bitmap bitmap) {
        // APP_CODE 4 skips the entry page and goes straight to the picker.
        if(Community.APP_CODE == 4){
            openPickerPage();
        }else {
            Utils.hideInput(getContext());
            // Otherwise the keyboard is hidden and an entry page with the given bitmap as its
            // background is shown with publish type 2.
            final PublishEntryPageV2 mEntry = (PublishEntryPageV2) PageLoader.loadPage(1280010004, getContext());
            mEntry.setGaoSiBgk(bitmap);
            mEntry.setPublishType(2);
            mEntry.setOnClickBtnListener(new PublishEntryPageV2.OnClickBtnListener() {
                @Override
                public void clickPhotos() {
                    openPickerPage();
                    // The entry page is closed after the picker has been opened.
                    CommunityLayout.main.closePopupPage(mEntry);
                }
            });
            mEntry.setOnResultListener(new PublishEntryPageV2.OnResultListener() {
                @Override
                public void getResult(String path) {
                    final File file = new File(path);
                    // The returned path is scanned, then passed on only if the file exists.
                    Utils.fileScan(getContext(), path);
                    if (file.exists()) {
                        getMvpView().onChooseImage(new String[]{path},false);
                    }
                }
            });
            CommunityLayout.main.popupPageAnim(mEntry, 5);
        }
    }

    private void openPickerPage() {
        PageUtils.openPickerPage(getContext(), "", null, 9, 1, false, false, false, true, new MPhotoPickerPage.OnChooseImageListener() {
            @Override
            public void onChoose(String[] paths) {
                // Only the first path is checked: it must exist and be non-empty, or a toast is
                // shown instead of passing the choice on.
                if (paths == null || paths.length == 0) {
                    getMvpView().showToast("选图异常！");
                    return;
                }
                final File file = new File(paths[0]);
                if (file.exists()&&file.length()!=0) {
                    getMvpView().onChooseImage(paths,false);
                } else {
                    getMvpView().showToast("无法加载此图！");
                }
            }
        });
    }
}
