/*
 * Listener for one PublishTask's attachment upload. It turns upload events into progress and
 * result notifications on the task's PublishManager. Each progress event adds one stepProgress to
 * the item's progress. On success it puts each file's portfolioUrl into both url arrays and each
 * image's size into rectList, then calls doPublish with them. The arrays and the list are the ones
 * PublishTask.run created. For a cancelled item, nothing is reported.
 */
package com.velrivex.common.threaddetail;

import android.text.TextUtils;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.upload.UploadListener;
import com.velrivex.utils.ShareCardRenderer;

import java.util.ArrayList;

import org.json.JSONArray;

class ImageUploadCallback implements UploadListener {

    final PublishTask task;
    final JSONArray urls;
    final JSONArray previewUrls;
    final ArrayList<ImageRect> rectList;

    ImageUploadCallback(PublishTask task, JSONArray urls, JSONArray previewUrls, ArrayList<ImageRect> rectList) {
        this.task = task;
        this.urls = urls;
        this.previewUrls = previewUrls;
        this.rectList = rectList;
    }

    @Override
    public void onError(int error, String desc) {
        // Error 205 also sends a community logout event before the failure is reported.
        if (error == 205) {
            CommunityManager.getInstance().dispatchEvent(new CommunityAction("LOGOUT_BY_COMMUNITY"));
        }
        // A cancelled item is not marked finished and gets no result.
        if (!task.item.cancelled) {
            task.item.finished = true;
            task.manager.notifyResult(task.item, -1, "网络不给力");
        }
    }

    @Override
    public void onProgress(long totalSize, long finishedSize, int uploadSize, int lastSpeedTime) {
        task.item.attachments.canceled = task.item.cancelled;
        if (!task.item.attachments.canceled) {
            // Adds one step per callback. For example, 3 images give stepProgress 100/5 = 20, so
            // progress goes 5, 25, 45.
            task.item.baseProgress = task.item.baseProgress + task.item.stepProgress;
            task.item.progress = task.item.baseProgress;
            task.item.uploadedBytes = uploadSize;
            task.item.lastBytes = lastSpeedTime;
            task.manager.notifyProgress(task.item.progress, task.item);
        }

    }

    @Override
    public void onSuccess() {
        if (!task.item.cancelled) {
            for (int i = 0; i < task.item.attachments.files.size(); i++) {
                // The first file without a url fails the whole publish. Urls added before it stay
                // in the arrays.
                if (TextUtils.isEmpty(task.item.attachments.files.get(i).portfolioUrl)) {
                    task.manager.notifyResult(task.item, -1, "上传失败");
                    task.item.finished = true;
                    return;
                } else {
                    // The same url goes into both arrays, in file order, lined up with rectList.
                    urls.put(task.item.attachments.files.get(i).portfolioUrl);
                    previewUrls.put(task.item.attachments.files.get(i).portfolioUrl);
                    ImageRect rect = ShareCardRenderer.getImageSize(task.item.attachments.files.get(i).imgPath);
                    rectList.add(rect);
                }
            }
            // One last step before the publish request.
            task.item.baseProgress = task.item.baseProgress + task.item.stepProgress;
            task.item.progress = task.item.baseProgress;
            task.item.uploadedBytes = task.item.lastBytes;
            task.manager.notifyProgress(task.item.progress, task.item);
            // doPublish makes a blocking request on the thread that delivers this callback.
            task.manager.doPublish(task.context, task.item, previewUrls, rectList, urls);
        }

    }
}
