/*
 * Publishes a post in the background: each draft runs on a pool of three threads, its images are
 * re-encoded to temp files when needed and uploaded to Aliyun, and then the title, an HTML body
 * built from the uploaded URLs and the topics are sent to the server. Progress and the final
 * result go back through one shared ReleaseListener, posted on the Handler created by the first
 * getInstance caller. Progress starts at 5, gains a share of 93 per image step and is set to 98
 * once the post call succeeds. The manager is a single shared instance that also keeps a list of
 * drafts being released, looked up by tagId. Callers start a release through setOnReleaseListener,
 * which stores the listener and then submits the job.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.elnenor.socialitylib.imagedecode.MyBitmapFactoryV2;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.friendpage.BitmapUtil;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发布贴
 */

public class ThreadReleaseManager
{

    /**
     * Context of the first getInstance call; it is passed to the Aliyun upload and kept for the
     * singleton's life, so contexts given by later calls are ignored.
     */
    private Context mContext;
    private ExecutorService     executorService = null;
    private static ThreadReleaseManager threadManager;
    private ThreadReleaseManager(Context context)
    {
        mContext=context;
        if (mHandler == null)
        {
            mHandler = new Handler();
        }
        if(executorService == null)
        {
            // Three worker threads, so up to three drafts run releaseThread at once and further
            // ones wait in the pool's queue.
            executorService = Executors.newFixedThreadPool(3);
        }
    }

    /**
     * Double-checked lazy singleton: the constructor, and with it the Handler and the stored
     * context, only runs for the first caller.
     */
    public static ThreadReleaseManager getInstance(Context context)
    {
        if (threadManager == null)
        {
            synchronized (ThreadReleaseManager.class)
            {
                if (threadManager == null)
                {
                    threadManager = new ThreadReleaseManager(context);
                }
            }
        }

        return threadManager;
    }
    /**
     * Built in the constructor without a Looper argument, so it belongs to the thread that first
     * called getInstance, and every listener callback runs on that thread.
     */
    private Handler mHandler;
    /**
     * A null result, used for every local failure, is replaced by a CreatePost with code -1 and a
     * failure message, so the listener always gets a non-null result; nothing is posted while no
     * listener is set.
     */
    private void uploadFinish(final PageDataInfo.CreatePost result,final CircleInfo.DraftsInfo releaseInfo)
    {
        if (mListener != null)
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (result != null)
                    {
                        mListener.onReleaseFinish(result, releaseInfo);
                    }
                    else
                    {
                        PageDataInfo.CreatePost result1 = new PageDataInfo.CreatePost();
                        result1.code = -1;
                        result1.msg = "发布失败";
                        mListener.onReleaseFinish(result1, releaseInfo);
                    }
                }
            });
        }
    }
    /**
     * The code check happens when the posted runnable runs, so progress only reaches the listener
     * for drafts whose code is still 0 at that moment.
     */
    private void updateProgress(final int uploadSize,final CircleInfo.DraftsInfo releaseInfo)
    {
        if(mListener != null)
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (releaseInfo.code == 0)
                    mListener.onReleaseProgress(uploadSize,releaseInfo);
                }
            });
        }

    }


    /**
     * Runs one release on the pool; the fields set on info are how the UI and the upload callbacks
     * share state with this job.
     */
    protected void releaseThread(final CircleInfo.DraftsInfo info) {

        executorService.submit(new Runnable() {
            @Override
            public void run() {

                info.uploadThreadImg = 1;

                info.isProgress = 1;
                // Progress starts at 5 so the bar shows movement before any image is uploaded.
                info.uploadSize = 5;


                final JSONArray imgs = new JSONArray();
                final JSONArray thumImgs = new JSONArray();
                final ArrayList<PageDataInfo.ImageRect> imgSizes = new ArrayList<>();

                try {
                    // For a re-release, images that already hold an http URL count as uploaded.
                    // Example: 3 images give size 93/(3+1)=23; if 2 of them have URLs, uploadSize
                    // becomes 5+23*2=51.
                    if (info.isReReleaseThread == 1) {
                        if (info.imgData != null && info.imgData.files != null && info.imgData.files.size() > 0) {
                            info.len = info.imgData.files.size();
                            info.size = lenSize / (info.len + 1);
                            int len = 0;
                            for (int i = 0; i < info.len; i++) {
                                if (info.imgData.files.get(i).portfolioUrl != null && !TextUtils.isEmpty(info.imgData.files.get(i).portfolioUrl) && info.imgData.files.get(i).portfolioUrl.startsWith("http"))
                                {
                                    len ++;
                                }
                            }

                            info.uploadSize = info.uploadSize + info.size * len;
                        }

                    }
                    updateProgress(info.uploadSize,info);


                    // The share is computed again for the upload path; with no images the post is
                    // sent at once with empty arrays.
                    if (info.imgData != null && info.imgData.files != null && info.imgData.files.size() > 0) {
                        info.len = info.imgData.files.size();
                        info.size = lenSize / (info.len + 1);

                        File file = null;
                        // cachePath holds the path of the last temp image saved, so if that one
                        // file is gone all images are decoded and saved again.
                        if (!TextUtils.isEmpty(info.cachePath))
                        {
                            file = new File(info.cachePath);
                        }

                        if (TextUtils.isEmpty(info.cachePath) || file == null || !file.exists()) {
                            AliyunUploadManager.MultiUploadData data = new AliyunUploadManager.MultiUploadData();
                            data.files = new ArrayList<>();

                            for (int i = 0; i < info.imgData.files.size(); i++) {

                                PageDataInfo.AliyunUploadPhotoResultInfo imgInfo = new PageDataInfo.AliyunUploadPhotoResultInfo();
                                // Each source image is decoded with 2048, 2048 as limits and saved
                                // as a temp file; if decoding gives null the entry is still added,
                                // but without a path.
                                Bitmap bitmap = MyBitmapFactoryV2.decodeLargeBitmap(CommunityLayout.sContext, info.imgData.files.get(i).imgPath, 2048, 2048);
                                if (bitmap != null) {
                                    imgInfo.imgPath = Utils.saveTempImage(bitmap);
                                    info.cachePath = imgInfo.imgPath;

                                    imgInfo.extObject = info.imgData.files.get(i).extObject;
                                    bitmap.recycle();
                                }

                                data.files.add(imgInfo);

                            }
                            // The original file list is replaced, so the upload and the later size
                            // lookups work only on the temp copies.
                            info.imgData = data;
                            updateProgress(info.uploadSize,info);
                        }

                        AliyunUploadManager.asyncPostMultiFilesToAliyunVer2(mContext, info.imgData, new AliyunUploadManager.MutliUploadListener() {
                            @Override
                            public void onProgress(long finished, long total, int index, int totalFiles) {
                                // isCancle 0 marks a cancelled draft: a progress callback after it
                                // stops the upload, and no progress is counted.
                                if (info.isCancle == 0) {
                                    info.imgData.setCanceled(true);
                                }
                                if (info.isCancle != 0) {
                                    // Each callback adds one share, so how far progress grows
                                    // depends on how many times the uploader reports.
                                    info.uploadSize = info.uploadSize + info.size;
                                    info.totalPhotoNum = (int) total;
                                    info.finishedPhotoNum = (int) finished;
                                    updateProgress(info.uploadSize, info);
                                }

                            }

                            @Override
                            public void onFail() {
                                // isFailImg is set so that sendStrToApi for this draft returns at
                                // once.
                                if (info.isCancle != 0)
                                {
                                    uploadFinish(null, info);
                                    info.isFailImg = 1;
                                }

                            }

                            @Override
                            public void onSuccess() {

                                // Every file must have a URL, and the first one missing fails the
                                // whole draft. The same URL fills both the full and the thumbnail
                                // list, and sizes are read from the local temp file.
                                if (info.isCancle != 0)
                                {
                                    for (int i = 0; i < info.imgData.files.size(); i++) {
                                        if (TextUtils.isEmpty(info.imgData.files.get(i).portfolioUrl))
                                        {
                                            uploadFinish(null, info);
                                            info.isFailImg = 1;
                                            return;
                                        }
                                        imgs.put(info.imgData.files.get(i).portfolioUrl);
                                        thumImgs.put(info.imgData.files.get(i).portfolioUrl);
                                        PageDataInfo.ImageRect rect = BitmapUtil.getWidthAndHightInImagePath(info.imgData.files.get(i).imgPath);
                                        imgSizes.add(rect);
                                    }
                                    info.finishedPhotoNum = info.totalPhotoNum;
                                    updateProgress(info.uploadSize,info);
                                    sendStrToApi(info, imgs, thumImgs, imgSizes);
                                }

                            }
                        });
                    }
                    else
                    {
                        sendStrToApi(info, imgs, thumImgs, imgSizes);
                    }

                } catch (Exception e) {
                    // An exception here is printed and reported as a failed release.
                    e.printStackTrace();
                    uploadFinish(null, info);
                }


            }
        });

    }

    private void sendStrToApi(CircleInfo.DraftsInfo info, JSONArray imgs, JSONArray thumImgs, ArrayList<PageDataInfo.ImageRect> imgSizes) {

        CirclePageModel.ContentInfo contentInfo = CirclePageModel.decodeContent(info.drafts_content);

        // A cancelled draft, or one whose images failed, stops here without calling the listener;
        // an image failure was already reported by onFail or onSuccess.
        if (info.isCancle == 0 || info.isFailImg == 1) {
            return;
        }


        String htmls = null;
        try {
            // The HTML body is built from the decoded text, the thumbnail URLs and their sizes; a
            // JSON error ends the release as a failure.
            htmls = Utils.getHtmlString3(contentInfo.contents, thumImgs, imgSizes);
        } catch (JSONException e) {
            e.printStackTrace();
            uploadFinish(null, info);
            return;
        }
        PageDataInfo.CreatePost result = CirclePageModel.releaseThread(contentInfo.title, htmls, info.drafts_circle_id, imgs, new JSONArray(info.topicArrayList));
        // Only a code-0 result lifts progress to 98; any result, including a server error code or
        // null, is then passed to uploadFinish.
        if (result != null && result.code == 0) {

            info.uploadSize = 98;
            updateProgress(info.uploadSize,info);

        }

        uploadFinish(result, info);

    }

    /**
     * Share of the progress scale split among the images plus one step by integer division.
     */
    private int lenSize = 93;


    /**
     * Drafts being released; it is created on the first add, so the getters may see null before
     * then.
     */
    private ArrayList<CircleInfo.DraftsInfo> mArrayList;

    public void addReleaseInfo(CircleInfo.DraftsInfo info) {
        if (mArrayList == null)
        {
            mArrayList = new ArrayList<>();
        }
        mArrayList.add(info);
    }


    public ArrayList<CircleInfo.DraftsInfo> getReleaseInfos()
    {
        return mArrayList;
    }

    public void clearReleaseInfos() {
        if (mArrayList != null && mArrayList.size() > 0)
        mArrayList.clear();
    }

    /**
     * Removes the first draft with this tagId; the loop stops after the removal so the cached size
     * is not used on the shortened list. Each stored draft needs a non-null tagId, since equals is
     * called on it.
     */
    public void removeInfo(String tagId)
    {
        if(mArrayList != null && mArrayList.size() > 0)
        {
            int templSize = mArrayList.size();
            for (int i = 0 ; i < templSize; i++)
            {
                if (mArrayList.get(i).tagId.equals(tagId))
                {
                    mArrayList.remove(i);
                    break;
                }
            }

            if (mArrayList != null && mArrayList.size() <= 0)
            {
                mArrayList.clear();
            }

        }
    }

    /**
     * Returns the first draft whose tagId matches, or null when the list is missing, empty or has
     * no match.
     */
    public CircleInfo.DraftsInfo getReleasingInfo(String tagId)
    {
        if(mArrayList != null && mArrayList.size() > 0)
        {
            int templSize = mArrayList.size();
            for (int i = 0 ; i < templSize; i++)
            {
                CircleInfo.DraftsInfo info = mArrayList.get(i);
                if (info.tagId.equals(tagId))
                {
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * Returns the most recently added draft, or null when there is none.
     */
    public CircleInfo.DraftsInfo getTopReleaseInfo()
    {
        if (mArrayList != null && mArrayList.size() > 0)
        {
            return mArrayList.get(mArrayList.size()-1);
        }
        else
        {
            return null;
        }
    }

    /*
    * 发布图文监听器
    * */
    private ReleaseListener mListener;
    /**
     * Stores the listener before starting the upload. The listener is a single field, so each call
     * replaces it for every release still running.
     */
    public void setOnReleaseListener(CircleInfo.DraftsInfo info,ReleaseListener listener) {
        mListener = listener;

        // The job is submitted after the listener is stored, so its first posted update already
        // uses this listener.
        releaseThread(info);
    }

    //发布贴监听器
    public interface ReleaseListener{
        /**
         * Called on the Handler thread; a local failure arrives as code -1 with a message,
         * otherwise the server's result is passed as it came.
         */
        void onReleaseFinish(PageDataInfo.CreatePost result, CircleInfo.DraftsInfo releaseInfo);
        void onReleaseProgress(int uploadSize,CircleInfo.DraftsInfo releaseInfo);
    }


}
