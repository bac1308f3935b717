/*
 * Prepares each image of a post for upload on a worker thread that doPublish starts. An image is
 * reloaded through BitmapLoader with the arguments 2500, 2500 and saved again in two cases: it has
 * more than 6,250,000 pixels (2500×2500), or its header does not decode as JPEG, PNG or GIF. Every
 * image, changed or not, is then added as an UploadInfo to the shared MultiUploadData. After the
 * whole list is processed, a PostCompressCallback is posted to the page's UI thread to hand the
 * result back.
 */
package com.velrivex.common.publishpage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.utils.BitmapLoader;

import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.upload.MultiUploadData;
import com.velrivex.common.upload.UploadInfo;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ShareCardRenderer;

// Downscales oversized or unsupported images before they are queued for upload.
class ImageCompressTask implements Runnable {
    final PublishPageView pageView;
    final PostOpusManagerV2.PostOpusInfo info;
    final MultiUploadData uploadData;

    ImageCompressTask(PublishPageView pageView, PostOpusManagerV2.PostOpusInfo info, MultiUploadData uploadData) {
        this.pageView = pageView;
        this.info = info;
        this.uploadData = uploadData;
    }

    @Override
    public void run() {
        if (info.imgs == null) return;

        int i = 0;
        while (i < info.imgs.size()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only the header is read, so outMimeType is filled
            // without allocating pixels. When the file cannot be decoded, outMimeType is left
            // null, and the next check counts that as unsupported.
            BitmapFactory.decodeFile(info.imgs.get(i).clipImagePath, opts);

            boolean isUnsupported = false;
            if (opts.outMimeType == null || (!opts.outMimeType.equals("image/jpeg") && !opts.outMimeType.equals("image/png") && !opts.outMimeType.equals("image/gif"))) {
                isUnsupported = true;
            }

            if (info.imgs.get(i).rect == null) {
                info.imgs.get(i).rect = ShareCardRenderer.getImageSize(info.imgs.get(i).clipImagePath);
            }

            // Uses the stored rect, or one measured from the file. For example, 3000×2500 gives
            // 7,500,000, which is over 6,250,000, so the image is saved again. A 2000×3000 image
            // gives 6,000,000 and passes through unchanged unless its type is unsupported.
            int totalPixels = info.imgs.get(i).rect.width * info.imgs.get(i).rect.height;
            if (totalPixels > 6250000 || isUnsupported) {
                Bitmap bmp = BitmapLoader.loadBitmap(pageView.getContext(), info.imgs.get(i).clipImagePath, 2500, 2500);
                // If loading fails, the original path and rect are kept and uploaded as they are.
                if (bmp != null) {
                    // The saved copy replaces the path, and the rect is rebuilt from the new
                    // bitmap, so the upload tag describes the file that is actually sent. The
                    // bitmap is recycled only after its size has been read.
                    info.imgs.get(i).clipImagePath = CommonUtils.saveBitmapAsImage(bmp);
                    info.imgs.get(i).rect = new ImageRect();
                    info.imgs.get(i).rect.width = bmp.getWidth();
                    info.imgs.get(i).rect.height = bmp.getHeight();
                    bmp.recycle();
                }
            }

            UploadInfo uploadInfo = new UploadInfo(info.imgs.get(i).clipImagePath);
            // The rect travels as the upload tag. doPublish uses type 1 the same way for a video's
            // cover image.
            uploadInfo.tag = info.imgs.get(i).rect;
            uploadInfo.type = 1;
            uploadData.files.add(uploadInfo);
            i++;
        }
        // Switches back to the UI thread, because the callback dismisses a dialog and touches the
        // page.
        pageView.post(new PostCompressCallback(this));
    }
}
