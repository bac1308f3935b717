/*
 * Runs on the manager's pool for one PublishItem. It marks the item started and sets the starting
 * progress. That is 5, plus one step for each attachment that already has an http url when
 * needUpload is set. When there are attachments and imageData is empty, it builds a new upload
 * set: non-GIF images are loaded through BitmapLoader with 2048 bounds and saved again. It then
 * hands the set to MultiUploader with an ImageUploadCallback that shares the url arrays and the
 * size list. Without attachments it publishes the text directly. Exceptions are only logged, so a
 * failure here sends no result to the listener.
 */
package com.velrivex.common.threaddetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.garmevio.utils.BitmapLoader;

import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.upload.MultiUploadData;
import com.velrivex.common.upload.MultiUploader;
import com.velrivex.common.upload.UploadInfo;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

class PublishTask implements Runnable {

    final PublishManager manager;
    final PublishManager.PublishItem item;
    final Context context;

    PublishTask(PublishManager manager, PublishManager.PublishItem item, Context context) {
        this.manager = manager;
        this.item = item;
        this.context = context;
    }

    @Override
    public void run() {
        item.inProgress = true;
        item.started = true;
        item.baseProgress = 5;
        JSONArray urls = new JSONArray();
        JSONArray previewUrls = new JSONArray();
        ArrayList<ImageRect> rectList = new ArrayList<>();
        try {
            if (item.needUpload && item.attachments != null && item.attachments.files != null && item.attachments.files.size() > 0) {
                item.imageCount = item.attachments.files.size();
                // Integer division. For example, 3 images give 100/5 = 20 per step, and 200 images
                // give 0.
                item.stepProgress = 100/(item.imageCount + 2);
                int uploadIndex = 0;
                for (int i = 0; i < item.imageCount; i++) {
                    // Attachments with an http url count as already uploaded. For example, 2 of 3
                    // done gives 5 + 2*20 = 45.
                    if (!TextUtils.isEmpty(item.attachments.files.get(i).portfolioUrl) && item.attachments.files.get(i).portfolioUrl.startsWith("http")) {
                        uploadIndex ++;
                    }
                }
                item.baseProgress = item.baseProgress + uploadIndex*item.stepProgress;
            }
            item.progress = item.baseProgress;
            manager.notifyProgress(item.progress, item);
            if (item.attachments != null && item.attachments.files != null && item.attachments.files.size() > 0) {
                item.imageCount = item.attachments.files.size();
                item.stepProgress = 100/(item.imageCount + 2);
                // A set imageData means the upload set was built on an earlier run, so the current
                // attachments are reused. imageData holds the path of the last file processed.
                if(TextUtils.isEmpty(item.imageData)) {
                    MultiUploadData data = new MultiUploadData(new ArrayList<UploadInfo>());
                    for (int i = 0; i < item.imageCount; i++) {
                        UploadInfo fileData = new UploadInfo(item.attachments.files.get(i).imgPath);
                        // The GIF check ignores case and only looks at the end of the path. GIFs
                        // keep their original path.
                        if (!item.attachments.files.get(i).imgPath.toLowerCase().endsWith("gif")) {
                            Bitmap bitmap = BitmapLoader.loadBitmap(context, item.attachments.files.get(i).imgPath, 2048, 2048);
                            // If loading returns null, fileData keeps the original path.
                            if (bitmap != null) {
                                fileData.imgPath = CommonUtils.saveBitmapAsImage(bitmap);
                                item.imageData = fileData.imgPath;
                                bitmap.recycle();
                            }
                        } else {
                            fileData.imgPath = item.attachments.files.get(i).imgPath;
                            item.imageData = fileData.imgPath;
                        }
                        data.files.add(fileData);
                    }
                    // The new set replaces the item's attachments. The original file entries are
                    // no longer on the item.
                    item.attachments = data;
                }

                // The upload uses the manager's context, not this task's context.
                MultiUploader.INSTANCE.upload(manager.context, item.attachments, new ImageUploadCallback(this, urls, previewUrls, rectList));
            } else {
                // With no attachments, the post is sent on this worker thread with empty url
                // arrays and no sizes.
                manager.doPublish(context, item, previewUrls, rectList, urls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
