/*
 * Uploads local files to object storage with the OSS SDK, and signs read URLs for stored objects.
 * Each upload entry point first passes a small JSON request to a ServiceUtils method. It gets back
 * an AliyunInfo with temporary credentials, bucket, endpoint and object names, and rejects it when
 * a required field is empty. It then builds an OSSClient whose federation credential provider
 * hands those credentials back to the SDK. The multi-file methods share a MultiUploadData: its
 * files list holds per-file sizes, result URLs and resumable targets, while its canceled and
 * taskCanceled flags link the caller to SDK callbacks that all lock on the client.
 */
package com.elnenor.socialitylib.aliyun;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.http.ServiceUtils;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.Utils;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and nested types with no static fields, so every upload call builds
 * its own OSSClient, task list and statistics list and shares nothing with other calls.
 */
public class AliyunUploadManager {
    /**
     * Passed between the caller and a running multi-file upload. The caller can set canceled at
     * any time. The upload methods write totalSize, taskCanceled and each entry's sizes and URLs,
     * and the callbacks read and write them while holding the client lock.
     */
    public static class MultiUploadData {

        /**
         * Entries are updated in place. An entry with a non-empty portfolioUrl counts as already
         * uploaded, and an entry's position in the list also selects the server name and URL base
         * at the same index of the AliyunInfo lists.
         */
        public ArrayList<AliYunData.AliyunUploadPhotoResultInfo> files;
        public int width;
        public int height;

        /**
         * Starts at 1 rather than 0. The IM and Ver2 methods reset it to 0 and then add every
         * file's length on disk, and their progress reports use this sum as the total.
         */
        public long totalSize = 1;
        /**
         * The upload loops stop scheduling new tasks as soon as this is true. The next progress or
         * success callback turns it into a cancel of every task already started, and a set flag
         * also suppresses onFail and onSuccess.
         */
        public boolean canceled = false;
        /**
         * Set when the started tasks of a batch have been cancelled, either by a callback reacting
         * to canceled or by the first failure. It ends the scheduling loop, and it makes every
         * later onFailure return without recording or reporting anything.
         */
        public boolean taskCanceled = false;
        /**
         * Sent as the scene field of the request object by the IM and Ver2 methods, next to the
         * file count.
         */
        public String scene = "common";

        /**
         * Only sets the flag. Running tasks are cancelled later, inside whichever progress or
         * success callback next sees the flag under the client lock.
         */
        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }
    }

    /**
     * IM上传
     *
     * @param context
     * @param data
     * @param listener
     */
    public static void asyncPostMultiFilesToAliyunVerIM(final Context context, final MultiUploadData data, final MutliUploadListener listener) {
        // The method works on data.files in place: the list must be non-empty, each entry's
        // imgPath is read for its length, and entries with a URL are skipped. Tasks start
        // asynchronously, and the method returns once all are scheduled. The listener later hears
        // onProgress, onSuccess or onFail from SDK callback threads. Credentials and names come
        // from ServiceUtils.getIMAliyunInfo.
        final ArrayList<AliYunData.AliyunUploadPhotoResultInfo> files = data.files;
        // A null or empty list fails at once, before any file length is read or any credentials
        // are fetched.
        if (files == null || !(files != null && files.size() > 0)) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }

        // Rebuilds the byte total from the files on disk. File.length() returns 0 for a missing
        // file, so a missing file adds nothing to the total and starts with a current size of 0.
        data.totalSize = 0;
        boolean allSuccess = true;
        for (final AliYunData.AliyunUploadPhotoResultInfo file : files) {
            file.totalSize = new File(file.imgPath).length();
            data.totalSize += file.totalSize;
            // An entry that already has a URL counts fully toward progress. For example, files of
            // 100 and 300 bytes where only the first has a URL start at 100 of 400 bytes, and
            // allSuccess turns false because of the second file.
            if (TextUtils.isEmpty(file.portfolioUrl)) {
                file.currentSize = 0;
                allSuccess = false;
            } else {
                file.currentSize = file.totalSize;
            }
        }

        // When every entry already has a URL there is nothing to upload, so the listener gets
        // onSuccess without any credentials being fetched.
        if (allSuccess) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }

        final int fileCount = files.size();
        String firstFileName = files.get(0).imgPath;
        String ext = firstFileName.substring(firstFileName.lastIndexOf(".") + 1, firstFileName.length()).toLowerCase();

        // Asks for as many names as there are files, in the given scene. The check that follows
        // requires the returned lists to hold at least that many base names and URL bases, because
        // both lists are indexed by file position below.
        JSONObject obj = new JSONObject();
        try {
            obj.put("count", files.size());
            obj.put("scene", data.scene);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AliYunData.AliyunInfo aliyunInfo = ServiceUtils.getIMAliyunInfo(obj, context);

        // Any empty credential or bucket, or a name list shorter than the file list, fails the
        // batch before a client is built. The failure is not reported when the caller has already
        // cancelled.
        if (aliyunInfo == null ||
                TextUtils.isEmpty(aliyunInfo.access_key_id) ||
                TextUtils.isEmpty(aliyunInfo.access_key_secret) ||
                TextUtils.isEmpty(aliyunInfo.security_token) ||
                TextUtils.isEmpty(aliyunInfo.bucket_name) ||
                aliyunInfo.aliyunFileName.file_base_name_arr.size() < fileCount ||
                aliyunInfo.aliyunFileName.file_base_name_url_arr.size() < fileCount) {
            if (listener != null && !data.canceled) {
                listener.onFail();
            }
            return;
        }

        // Returns a token built from the same fetched key, secret, security token and expire_in on
        // every call.
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                return new OSSFederationToken(aliyunInfo.access_key_id, aliyunInfo.access_key_secret, aliyunInfo.security_token, aliyunInfo.expire_in);
            }
        };
        // One-minute connection and socket timeouts, at most five concurrent requests and two
        // retries per request, shared by every task of this batch.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(60 * 1000);
        conf.setSocketTimeout(60 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSSLog.enableLog();
        // The client gets the application context rather than the caller's context. The client
        // object also serves as the lock that guards the task list, the statistics list and the
        // file entries in every callback of this batch.
        final OSSClient oss = new OSSClient(context.getApplicationContext(), aliyunInfo.endpoint, credentialProvider, conf);
        // Statistics records gathered from the callbacks. They are sent together once, either when
        // the last file succeeds or with the first reported failure.
        final ArrayList<JSONObject> aliyunStatisParamsList = new ArrayList<>();
        // Every task scheduled so far, so that any callback can cancel the whole batch.
        final ArrayList<OSSAsyncTask> tasks = new ArrayList<>();
        // Clears a flag left on the same data object by an earlier run. Otherwise the loop below
        // would not schedule anything.
        data.taskCanceled = false;

        // Checking canceled and taskCanceled here only stops new tasks from being scheduled. Tasks
        // already started run until a callback cancels them.
        for (int i = 0; i < fileCount && !data.canceled && !data.taskCanceled; i++) {

            // Only a URL starting with http marks an entry as skipped here. The skipped entry
            // still uses up its index, so the next file takes the name at the next position.
            if (!TextUtils.isEmpty(files.get(i).portfolioUrl) && files.get(i).portfolioUrl.startsWith("http")) {
                continue;
            }

            String fileName = files.get(i).imgPath;

            // The extension keeps its dot, for example ".jpg". A path without a dot gets an empty
            // extension.
            final String finalCurrentFileExt = fileName.lastIndexOf(".") != -1 ? fileName.substring(fileName.lastIndexOf("."), fileName.length()).toLowerCase() : "";

            // The object name is the base name at this file's index plus the lower-cased
            // extension. For example, base name b1 and path dir/photo.JPG give b1.jpg.
            String objectName = aliyunInfo.aliyunFileName.file_base_name_arr.get(i) + finalCurrentFileExt;

            // The name is empty only when the base name is an empty string and the path has no
            // dot. The result is then fourteen timestamp digits followed by one to four random
            // digits.
            if (TextUtils.isEmpty(objectName)) {
                String timeStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
                String randomNumStr = String.format(Locale.CHINA, "%d", (int) (Math.random() * 10000));
                if (fileName.lastIndexOf(".") != -1)
                    objectName = timeStr + randomNumStr + finalCurrentFileExt;
                else
                    objectName = timeStr + randomNumStr;
            }


            // These final copies are captured by the anonymous callback. finalOss is the same
            // object as oss, so locking on either takes the same lock.
            final int finalI = i;
            final OSSClient finalOss = oss;
            final ArrayList<OSSAsyncTask> taskList = tasks;
            final AliYunData.AliyunInfo finalAliyunInfo = aliyunInfo;
            final ArrayList<JSONObject> finalAliyunStatisParamsList = aliyunStatisParamsList;
            // One callback object per file, bound to its index and extension. All three handlers
            // lock on the client, so updates from different files never interleave with each other
            // or with task registration below.
            UploadCallback uploadCallback = new UploadCallback() {

                @Override
                public void onProgress(OSSRequest request, long currentSize, long totalSize) {
                    // The first callback that sees canceled while taskCanceled is still false
                    // cancels every task listed so far. Setting taskCanceled makes this happen
                    // only once per batch.
                    synchronized (finalOss) {
                        if (data.canceled && !data.taskCanceled) {
                            data.taskCanceled = true;
                            for (OSSAsyncTask task : taskList) {
                                if (!task.isCanceled()) {
                                    task.cancel();
                                }
                            }
                        }
                        // Stores the SDK's byte counts for this file, then sums the current bytes
                        // of every entry, counting entries with a URL as finished. The total is
                        // data.totalSize from disk. For example, 150 bytes sent of the 300-byte
                        // second file, with nothing on the first, reports 150 of 400 bytes and 0
                        // of 2 files.
                        files.get(finalI).totalSize = totalSize;
                        files.get(finalI).currentSize = currentSize;
                        final int count = files.size();
                        int successCount = 0;
                        long completed = 0;
                        for (AliYunData.AliyunUploadPhotoResultInfo info : files) {
                            if (!TextUtils.isEmpty(info.portfolioUrl)) {
                                successCount++;
                            }
                            completed += info.currentSize;
                        }
                        if (listener != null) {
                            listener.onProgress(completed, data.totalSize, successCount, count);
                        }
                    }
                }

                @Override
                public void onSuccess(OSSRequest cosRequest, OSSResult cosResult) {
                    synchronized (finalOss) {
                        Log.v("aliyunuploadtag", "index success--->" + finalI);
                        // The success record is kept in the shared list and is only sent once the
                        // batch ends.
                        JSONObject statisParams = new JSONObject();
                        try {
                            statisParams.put("state", 1);
                            statisParams.put("url", finalAliyunInfo.aliyunFileName.file_url);
                            statisParams.put("user_id", Configure.getUserId(context));
                            statisParams.put("token", finalAliyunInfo.security_token);
                            statisParams.put("request_id", cosResult.getRequestId());
                            statisParams.put("common", "success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        finalAliyunStatisParamsList.add(statisParams);
                        // This repeats the cancellation check from onProgress, because a success
                        // callback can be the first one to run after the caller cancels.
                        if (data.canceled && !data.taskCanceled) {
                            data.taskCanceled = true;
                            for (OSSAsyncTask task : taskList) {
                                if (!task.isCanceled()) {
                                    task.cancel();
                                }
                            }
                        }
                        // A resumable entry takes its URL from the target prepared when it was
                        // scheduled and uses that URL as its thumbnail too. Any other entry builds
                        // its URL from the URL base at its index plus the extension, and its
                        // thumbnail URL adds img_thumb_a.
                        if (files.get(finalI).resuambleSupport && files.get(finalI).resuambleUploadData != null) {
                            files.get(finalI).portfolioUrl = files.get(finalI).resuambleUploadData.getUrl();
                            //IM直接用原图
                            files.get(finalI).thumbUrl = files.get(finalI).resuambleUploadData.getUrl();
                        } else {
                            files.get(finalI).portfolioUrl = finalAliyunInfo.aliyunFileName.file_base_name_url_arr.get(finalI) + finalCurrentFileExt;
                            files.get(finalI).thumbUrl = finalAliyunInfo.aliyunFileName.file_base_name_url_arr.get(finalI) + finalCurrentFileExt + finalAliyunInfo.aliyunFileName.img_thumb_a;
                        }
                        // Copies the local file into the cache under a name derived from the new
                        // URL. A .mp4 extension selects the video cache.
                        cacheFile(files.get(finalI).imgPath, files.get(finalI).portfolioUrl, ".mp4".equals(finalCurrentFileExt));
                        // When the batch is not cancelled, this sums every entry again. If all
                        // entries now have URLs, the batch succeeds and every collected record is
                        // sent; otherwise only progress is reported. For example, with 3 files and
                        // 2 done, the call is onProgress(bytes, total, 2, 3). The success path
                        // runs in whichever callback finishes last.
                        if (!data.canceled && listener != null) {
                            boolean allSuccess = true;
                            long completed = 0;
                            int successCount = 0;
                            for (AliYunData.AliyunUploadPhotoResultInfo info : files) {
                                completed += info.currentSize;
                                if (TextUtils.isEmpty(info.portfolioUrl)) {
                                    allSuccess = false;
                                } else {
                                    successCount++;
                                }
                            }
                            if (allSuccess) {
                                listener.onSuccess();
                                for (int i = 0, size = finalAliyunStatisParamsList.size(); i < size; i++) {
                                    ServiceUtils.sendAliyunUploadState(finalAliyunStatisParamsList.get(i));
                                }
                            } else {
                                if (listener != null) {
                                    listener.onProgress(completed, data.totalSize, successCount, files.size());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(OSSRequest cosRequest, ClientException clientExcepion, ServiceException serviceException) {
                    synchronized (finalOss) {
                        // After the batch is cancelled, later failures are neither recorded nor
                        // reported, so the caller hears at most one onFail.
                        if (data.taskCanceled) {
                            Log.v("aliyunuploadtag", "on failure after task canceled");
                            return;
                        }
                        Log.v("aliyunuploadtag", "index failure--->" + finalI);
                        // The failure record has no request id. Its text joins both exception
                        // messages with a space, and a missing exception gives an empty part.
                        JSONObject statisParams = new JSONObject();
                        try {
                            statisParams.put("state", 2);
                            statisParams.put("url", finalAliyunInfo.aliyunFileName.file_url);
                            statisParams.put("user_id", Configure.getUserId(context));
                            statisParams.put("token", finalAliyunInfo.security_token);
                            statisParams.put("request_id", "no request_id when upload failed");
                            Log.d("aliyuntag", "failed--->" + (clientExcepion != null ? clientExcepion.getMessage() : "") + " " + (serviceException != null ? serviceException.getMessage() : ""));
                            statisParams.put("common", (clientExcepion != null ? clientExcepion.getMessage() : "") + " " + (serviceException != null ? serviceException.getMessage() : ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        finalAliyunStatisParamsList.add(statisParams);

                        // The first failure cancels every task started so far and stops the loop
                        // from scheduling more, so one failed file fails the whole batch.
                        data.taskCanceled = true;
                        for (OSSAsyncTask task : taskList) {
                            if (!task.isCanceled()) {
                                task.cancel();
                            }
                        }
                        // onFail and the statistics are sent only if the caller has not cancelled.
                        // Success records from files that finished earlier go out in the same
                        // pass.
                        if (listener != null && !data.canceled) {
                            listener.onFail();

                            for (int i = 0, size = finalAliyunStatisParamsList.size(); i < size; i++) {
                                ServiceUtils.sendAliyunUploadState(finalAliyunStatisParamsList.get(i));
                            }
                        }
                    }
                }
            };
            OSSAsyncTask ossAsyncTask;
            // A resumable entry reuses the bucket, object and URLs from an earlier attempt only
            // when bucket, object and url are all non-empty. Otherwise it takes them from this
            // AliyunInfo, with the object name built above and the URL base at this index.
            if (files.get(i).resuambleSupport) {
                final ResuambleUploadData fResuambleUploadData = new ResuambleUploadData();
                if (files.get(i).resuambleUploadData != null) {
                    fResuambleUploadData.setBucket(files.get(i).resuambleUploadData.getBucket());
                    fResuambleUploadData.setObject(files.get(i).resuambleUploadData.getObject());
                    fResuambleUploadData.setUrl(files.get(i).resuambleUploadData.getUrl());
                    fResuambleUploadData.setThumbUrl(files.get(i).resuambleUploadData.getThumbUrl());
                }
                if (TextUtils.isEmpty(fResuambleUploadData.getBucket()) || TextUtils.isEmpty(fResuambleUploadData.getObject()) || TextUtils.isEmpty(fResuambleUploadData.getUrl())) {
                    fResuambleUploadData.setBucket(aliyunInfo.bucket_name);
                    fResuambleUploadData.setObject(objectName);
                    fResuambleUploadData.setUrl(aliyunInfo.aliyunFileName.file_base_name_url_arr.get(i) + finalCurrentFileExt);
                    fResuambleUploadData.setThumbUrl(aliyunInfo.aliyunFileName.file_base_name_url_arr.get(i) + finalCurrentFileExt + aliyunInfo.aliyunFileName.img_thumb_a);
                }
                // The copy is stored back on the entry, where onSuccess reads its URL and a later
                // call can reuse its target.
                files.get(i).resuambleUploadData = fResuambleUploadData;

                // Both upload helpers start the transfer and return its OSSAsyncTask, which is
                // added to the shared list below.
                ResuambleUploadSamples ossPutObjectSnippet = new ResuambleUploadSamples(oss, fResuambleUploadData.getBucket(), fResuambleUploadData.getObject(), fileName);
                ossAsyncTask = ossPutObjectSnippet.resumableUploadWithRecordPathSetting(uploadCallback);
            } else {
                PutObjectSamples ossPutObjectSnippet = new PutObjectSamples(oss, aliyunInfo.bucket_name, objectName, fileName);
                ossAsyncTask = ossPutObjectSnippet.asyncPutObjectFromLocalFile(uploadCallback);
            }
            // Adds the task while holding the client lock, and cancels it at once if a callback
            // already cancelled the batch while this task was being started. This way no task
            // outlives a cancel that ran before it was listed.
            synchronized (oss) {
                tasks.add(ossAsyncTask);
                if (data.taskCanceled && !ossAsyncTask.isCanceled()) {
                    ossAsyncTask.cancel();
                }
            }
        }


    }


    /**
     * Follows the same steps as asyncPostMultiFilesToAliyunVerIM, with the same flags, locking and
     * callbacks. It differs in two ways: an error while reading a file length fails the batch at
     * once, and the names and credentials come from ServiceUtils.getAliyunInfo.
     */
    public static void asyncPostMultiFilesToAliyunVer2(final Context context, final MultiUploadData data, final MutliUploadListener listener) {
        final ArrayList<AliYunData.AliyunUploadPhotoResultInfo> files = data.files;
        if (files == null || !(files != null && files.size() > 0)) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }

        data.totalSize = 0;
        boolean allSuccess = true;
        for (final AliYunData.AliyunUploadPhotoResultInfo file : files) {
            // new File(null) throws NullPointerException, so an entry without an imgPath lands
            // here. The listener gets onFail with data.totalSize only partly summed.
            try {
                file.totalSize = new File(file.imgPath).length();
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail();
                }
                return;
            }
            data.totalSize += file.totalSize;
            if (TextUtils.isEmpty(file.portfolioUrl)) {
                file.currentSize = 0;
                allSuccess = false;
            } else {
                file.currentSize = file.totalSize;
            }
        }

        if (allSuccess) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }

        // The count and scene request below matches the IM method's request. Only the ServiceUtils
        // method that receives it differs.
        final int fileCount = files.size();
        String firstFileName = files.get(0).imgPath;
        String ext = firstFileName.substring(firstFileName.lastIndexOf(".") + 1, firstFileName.length()).toLowerCase();

        JSONObject obj = new JSONObject();
        try {
            obj.put("count", files.size());
            obj.put("scene", data.scene);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AliYunData.AliyunInfo aliyunInfo = ServiceUtils.getAliyunInfo(obj, context);

        // Both name lists must cover every file position, since the loop reads them at each index
        // without a bounds check of its own.
        if (aliyunInfo == null ||
                TextUtils.isEmpty(aliyunInfo.access_key_id) ||
                TextUtils.isEmpty(aliyunInfo.access_key_secret) ||
                TextUtils.isEmpty(aliyunInfo.security_token) ||
                TextUtils.isEmpty(aliyunInfo.bucket_name) ||
                aliyunInfo.aliyunFileName.file_base_name_arr.size() < fileCount ||
                aliyunInfo.aliyunFileName.file_base_name_url_arr.size() < fileCount) {
            if (listener != null && !data.canceled) {
                listener.onFail();
            }
            return;
        }

        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                return new OSSFederationToken(aliyunInfo.access_key_id, aliyunInfo.access_key_secret, aliyunInfo.security_token, aliyunInfo.expire_in);
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(60 * 1000);
        conf.setSocketTimeout(60 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSSLog.enableLog();
        final OSSClient oss = new OSSClient(context.getApplicationContext(), aliyunInfo.endpoint, credentialProvider, conf);
        final ArrayList<JSONObject> aliyunStatisParamsList = new ArrayList<>();
        final ArrayList<OSSAsyncTask> tasks = new ArrayList<>();
        data.taskCanceled = false;

        // Stops scheduling once the caller cancels or any callback has cancelled the batch. Tasks
        // already running are stopped by the callbacks, not by this loop.
        for (int i = 0; i < fileCount && !data.canceled && !data.taskCanceled; i++) {

            if (!TextUtils.isEmpty(files.get(i).portfolioUrl) && files.get(i).portfolioUrl.startsWith("http")) {
                continue;
            }

            String fileName = files.get(i).imgPath;

            // The extension keeps its dot and is lower-cased, for example .mp4. An empty extension
            // leaves the object name as the bare base name.
            final String finalCurrentFileExt = fileName.lastIndexOf(".") != -1 ? fileName.substring(fileName.lastIndexOf("."), fileName.length()).toLowerCase() : "";

            String objectName = aliyunInfo.aliyunFileName.file_base_name_arr.get(i) + finalCurrentFileExt;

            if (TextUtils.isEmpty(objectName)) {
                String timeStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
                String randomNumStr = String.format(Locale.CHINA, "%d", (int) (Math.random() * 10000));
                if (fileName.lastIndexOf(".") != -1) {
                    objectName = timeStr + randomNumStr + finalCurrentFileExt;
                } else {
                    objectName = timeStr + randomNumStr;
                }

            }


            final int finalI = i;
            final OSSClient finalOss = oss;
            final ArrayList<OSSAsyncTask> taskList = tasks;
            final AliYunData.AliyunInfo finalAliyunInfo = aliyunInfo;
            final ArrayList<JSONObject> finalAliyunStatisParamsList = aliyunStatisParamsList;
            // These callbacks behave like the IM method's: locked progress sums, a last-success
            // check and cancel-all on the first failure.
            UploadCallback uploadCallback = new UploadCallback() {

                @Override
                public void onProgress(OSSRequest request, long currentSize, long totalSize) {
                    synchronized (finalOss) {
                        if (data.canceled && !data.taskCanceled) {
                            data.taskCanceled = true;
                            for (OSSAsyncTask task : taskList) {
                                if (!task.isCanceled()) {
                                    task.cancel();
                                }
                            }
                        }
                        files.get(finalI).totalSize = totalSize;
                        files.get(finalI).currentSize = currentSize;
                        final int count = files.size();
                        int successCount = 0;
                        long completed = 0;
                        for (AliYunData.AliyunUploadPhotoResultInfo info : files) {
                            if (!TextUtils.isEmpty(info.portfolioUrl)) {
                                successCount++;
                            }
                            completed += info.currentSize;
                        }
                        if (listener != null) {
                            listener.onProgress(completed, data.totalSize, successCount, count);
                        }
                    }
                }

                @Override
                public void onSuccess(OSSRequest cosRequest, OSSResult cosResult) {
                    synchronized (finalOss) {
                        Log.v("aliyunuploadtag", "index success--->" + finalI);
                        JSONObject statisParams = new JSONObject();
                        try {
                            statisParams.put("state", 1);
                            statisParams.put("url", finalAliyunInfo.aliyunFileName.file_url);
                            statisParams.put("user_id", Configure.getUserId(context));
                            statisParams.put("token", finalAliyunInfo.security_token);
                            statisParams.put("request_id", cosResult.getRequestId());
                            statisParams.put("common", "success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        finalAliyunStatisParamsList.add(statisParams);
                        if (data.canceled && !data.taskCanceled) {
                            data.taskCanceled = true;
                            for (OSSAsyncTask task : taskList) {
                                if (!task.isCanceled()) {
                                    task.cancel();
                                }
                            }
                        }
                        if (files.get(finalI).resuambleSupport && files.get(finalI).resuambleUploadData != null) {
                            files.get(finalI).portfolioUrl = files.get(finalI).resuambleUploadData.getUrl();
                            //IM直接用原图
                            files.get(finalI).thumbUrl = files.get(finalI).resuambleUploadData.getUrl();
                        } else {
                            files.get(finalI).portfolioUrl = finalAliyunInfo.aliyunFileName.file_base_name_url_arr.get(finalI) + finalCurrentFileExt;
                            files.get(finalI).thumbUrl = finalAliyunInfo.aliyunFileName.file_base_name_url_arr.get(finalI) + finalCurrentFileExt + finalAliyunInfo.aliyunFileName.img_thumb_a;
                        }
                        // Caching happens for each file as soon as it succeeds, even if another
                        // file later fails the batch.
                        cacheFile(files.get(finalI).imgPath, files.get(finalI).portfolioUrl, ".mp4".equals(finalCurrentFileExt));
                        if (!data.canceled && listener != null) {
                            boolean allSuccess = true;
                            long completed = 0;
                            int successCount = 0;
                            for (AliYunData.AliyunUploadPhotoResultInfo info : files) {
                                completed += info.currentSize;
                                if (TextUtils.isEmpty(info.portfolioUrl)) {
                                    allSuccess = false;
                                } else {
                                    successCount++;
                                }
                            }
                            if (allSuccess) {
                                listener.onSuccess();
                                for (int i = 0, size = finalAliyunStatisParamsList.size(); i < size; i++) {
                                    ServiceUtils.sendAliyunUploadState(finalAliyunStatisParamsList.get(i));
                                }
                            } else {
                                if (listener != null) {
                                    listener.onProgress(completed, data.totalSize, successCount, files.size());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(OSSRequest cosRequest, ClientException clientExcepion, ServiceException serviceException) {
                    synchronized (finalOss) {
                        if (data.taskCanceled) {
                            Log.v("aliyunuploadtag", "on failure after task canceled");
                            return;
                        }
                        Log.v("aliyunuploadtag", "index failure--->" + finalI);
                        JSONObject statisParams = new JSONObject();
                        try {
                            statisParams.put("state", 2);
                            statisParams.put("url", finalAliyunInfo.aliyunFileName.file_url);
                            statisParams.put("user_id", Configure.getUserId(context));
                            statisParams.put("token", finalAliyunInfo.security_token);
                            statisParams.put("request_id", "no request_id when upload failed");
                            Log.d("aliyuntag", "failed--->" + (clientExcepion != null ? clientExcepion.getMessage() : "") + " " + (serviceException != null ? serviceException.getMessage() : ""));
                            statisParams.put("common", (clientExcepion != null ? clientExcepion.getMessage() : "") + " " + (serviceException != null ? serviceException.getMessage() : ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        finalAliyunStatisParamsList.add(statisParams);

                        // Failure both marks and cancels, so later callbacks from this batch skip
                        // their reports.
                        data.taskCanceled = true;
                        for (OSSAsyncTask task : taskList) {
                            if (!task.isCanceled()) {
                                task.cancel();
                            }
                        }
                        if (listener != null && !data.canceled) {
                            listener.onFail();

                            for (int i = 0, size = finalAliyunStatisParamsList.size(); i < size; i++) {
                                ServiceUtils.sendAliyunUploadState(finalAliyunStatisParamsList.get(i));
                            }
                        }
                    }
                }
            };
            OSSAsyncTask ossAsyncTask;
            if (files.get(i).resuambleSupport) {
                final ResuambleUploadData fResuambleUploadData = new ResuambleUploadData();
                if (files.get(i).resuambleUploadData != null) {
                    fResuambleUploadData.setBucket(files.get(i).resuambleUploadData.getBucket());
                    fResuambleUploadData.setObject(files.get(i).resuambleUploadData.getObject());
                    fResuambleUploadData.setUrl(files.get(i).resuambleUploadData.getUrl());
                    fResuambleUploadData.setThumbUrl(files.get(i).resuambleUploadData.getThumbUrl());
                }
                if (TextUtils.isEmpty(fResuambleUploadData.getBucket()) || TextUtils.isEmpty(fResuambleUploadData.getObject()) || TextUtils.isEmpty(fResuambleUploadData.getUrl())) {
                    fResuambleUploadData.setBucket(aliyunInfo.bucket_name);
                    fResuambleUploadData.setObject(objectName);
                    fResuambleUploadData.setUrl(aliyunInfo.aliyunFileName.file_base_name_url_arr.get(i) + finalCurrentFileExt);
                    fResuambleUploadData.setThumbUrl(aliyunInfo.aliyunFileName.file_base_name_url_arr.get(i) + finalCurrentFileExt + aliyunInfo.aliyunFileName.img_thumb_a);
                }
                files.get(i).resuambleUploadData = fResuambleUploadData;

                ResuambleUploadSamples ossPutObjectSnippet = new ResuambleUploadSamples(oss, fResuambleUploadData.getBucket(), fResuambleUploadData.getObject(), fileName);
                ossAsyncTask = ossPutObjectSnippet.resumableUploadWithRecordPathSetting(uploadCallback);
            } else {
                PutObjectSamples ossPutObjectSnippet = new PutObjectSamples(oss, aliyunInfo.bucket_name, objectName, fileName);
                ossAsyncTask = ossPutObjectSnippet.asyncPutObjectFromLocalFile(uploadCallback);
            }
            // Same late-cancel guard as in the IM method, needed because a callback may cancel the
            // batch while this task is being created.
            synchronized (oss) {
                tasks.add(ossAsyncTask);
                if (data.taskCanceled && !ossAsyncTask.isCanceled()) {
                    ossAsyncTask.cancel();
                }
            }
        }


    }


    /**
     * Uploads each file with the blocking putObjectFromLocalFile, whose result is returned before
     * the next file starts. The listener is therefore called on the calling thread, and nothing
     * here runs on SDK callbacks. Names and credentials come from ServiceUtils.getAliyunInfo.
     */
    public static void asyncPostMultiFilesToAliyun(final Context context, final MultiUploadData data, final MutliUploadListener listener) {
        ArrayList<AliYunData.AliyunUploadPhotoResultInfo> files = data.files;
        if (files == null || !(files != null && files.size() > 0)) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }

        // Only the first file's extension is sent. For example, a/b.PNG gives png, and a path
        // without a dot gives the whole path in lower case, because lastIndexOf returns -1 and the
        // substring starts at 0.
        final int fileCount = files.size();
        String firstFileName = files.get(0).imgPath;
        String ext = firstFileName.substring(firstFileName.lastIndexOf(".") + 1, firstFileName.length()).toLowerCase();

        JSONObject obj = new JSONObject();
        try {
            obj.put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AliYunData.AliyunInfo aliyunInfo = ServiceUtils.getAliyunInfo(obj, context);

        if (aliyunInfo == null ||
                TextUtils.isEmpty(aliyunInfo.access_key_id) ||
                TextUtils.isEmpty(aliyunInfo.access_key_secret) ||
                TextUtils.isEmpty(aliyunInfo.security_token) ||
                TextUtils.isEmpty(aliyunInfo.bucket_name) ||
                aliyunInfo.aliyunFileName.file_base_name_arr.size() < fileCount ||
                aliyunInfo.aliyunFileName.file_base_name_url_arr.size() < fileCount) {
            if (listener != null && !data.canceled) {
                listener.onFail();
            }
            return;
        }
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                return new OSSFederationToken(aliyunInfo.access_key_id, aliyunInfo.access_key_secret, aliyunInfo.security_token, aliyunInfo.expire_in);
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        // 15-second timeouts, shorter than the one-minute timeouts of the callback-based batch
        // methods.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSSLog.enableLog();
        OSSClient oss = new OSSClient(context.getApplicationContext(), aliyunInfo.endpoint, credentialProvider, conf);
        ArrayList<JSONObject> aliyunStatisParamsList = new ArrayList<>();

        boolean allSuccess = true;

        int i = 0;
        // The loop ends after the last file, when the caller cancels, or at the first failure
        // while a listener is set. Skipped entries keep their index in the name lists.
        for (; i < fileCount && !data.canceled; i++) {
            if (!TextUtils.isEmpty(files.get(i).portfolioUrl) && files.get(i).portfolioUrl.startsWith("http")) {
                continue;
            }

            String fileName = files.get(i).imgPath;

            // The extension keeps its dot and is lower-cased, for example .jpg, and becomes part
            // of both the object name and the URL.
            String ext1 = fileName.substring(fileName.lastIndexOf("."), fileName.length()).toLowerCase();

            String objectName = aliyunInfo.aliyunFileName.file_base_name_arr.get(i) + ext1;


            if (TextUtils.isEmpty(objectName)) {
                String timeStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
                String randomNumStr = String.format(Locale.CHINA, "%d", (int) (Math.random() * 10000));
                if (fileName.lastIndexOf(".") != -1)
                    objectName = timeStr + randomNumStr + ext1;
                else
                    objectName = timeStr + randomNumStr;
            }

            // Each upload's outcome is copied into a statistics record, whether it succeeded or
            // failed.
            PutObjectSamples ossPutObjectSnippet = new PutObjectSamples(oss, aliyunInfo.bucket_name, objectName, fileName);
            PutObjectSamples.AliyunUploadStatisInfo info = ossPutObjectSnippet.putObjectFromLocalFile();
            JSONObject statisParams = new JSONObject();
            try {
                statisParams.put("state", info.success ? 1 : 2);
                statisParams.put("url", aliyunInfo.aliyunFileName.file_url);
                statisParams.put("user_id", Configure.getUserId(context));
                statisParams.put("token", aliyunInfo.security_token);
                statisParams.put("request_id", info.success ? info.requestId : "no request_id when upload failed");
                statisParams.put("common", info.success ? "success" : info.clientExceptionMessage + " " + info.serviceExceptionMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            aliyunStatisParamsList.add(statisParams);
            allSuccess = allSuccess && info.success;

            // The URL and progress are updated only while a listener is set and the batch is not
            // cancelled. Progress here counts positions rather than bytes: the second of three
            // files reports onProgress(2, 3, 2, 3).
            if (listener != null && !data.canceled) {
                if (info.success) {
                    files.get(i).portfolioUrl = aliyunInfo.aliyunFileName.file_base_name_url_arr.get(i) + ext1;
                    listener.onProgress(i + 1, fileCount, i + 1, fileCount);

                    Log.v("aliyunuploadtag", "index success--->" + i);
                } else {
                    allSuccess = false;

                    Log.v("aliyunuploadtag", "index failure--->" + i);
                    break;
                }
            }
        }

        // The final outcome goes to the listener only when not cancelled. allSuccess stays true if
        // every entry was skipped or the loop stopped on cancel before any failure.
        if (!data.canceled && listener != null) {
            if (allSuccess) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        }

        // Every collected record is sent even after a cancel or a failure, unlike the
        // callback-based batch methods.
        for (int j = 0, size = aliyunStatisParamsList.size(); j < size; j++) {
            ServiceUtils.sendAliyunUploadState(aliyunStatisParamsList.get(j));
        }
    }

    /**
     * Starts one asynchronous upload of fileName and reports progress and the outcome through the
     * listener. Success passes the file_url from the AliyunInfo, not a URL built from the object
     * name. No statistics are sent, and resuambleData is never called here.
     */
    public static void asyncPostFileToAliyun(final Context context, String fileName, final UploadListener listener) {
        if (TextUtils.isEmpty(fileName)) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }

        // For example, x/clip.MP4 sends ext mp4. A path without a dot sends the whole lower-cased
        // path.
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();

        JSONObject obj = new JSONObject();
        try {
            obj.put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AliYunData.AliyunInfo aliyunInfo = ServiceUtils.getAliyunInfo(obj, context);

        // No name-list check here, because the object key comes from the single file_name field.
        if (aliyunInfo == null ||
                TextUtils.isEmpty(aliyunInfo.access_key_id) ||
                TextUtils.isEmpty(aliyunInfo.access_key_secret) ||
                TextUtils.isEmpty(aliyunInfo.security_token) ||
                TextUtils.isEmpty(aliyunInfo.bucket_name)) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                return new OSSFederationToken(aliyunInfo.access_key_id, aliyunInfo.access_key_secret, aliyunInfo.security_token, aliyunInfo.expire_in);
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSSLog.enableLog();
        OSSClient oss = new OSSClient(context.getApplicationContext(), aliyunInfo.endpoint, credentialProvider, conf);

        // The server's file_name is used as the key when present. Otherwise the key is fourteen
        // timestamp digits, one to four random digits and the original extension in its original
        // case, for example .PNG.
        final String file_name;
        if (TextUtils.isEmpty(aliyunInfo.aliyunFileName.file_name)) {
            String timeStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            String randomNumStr = String.format(Locale.CHINA, "%d", (int) (Math.random() * 10000));
            if (fileName.lastIndexOf(".") != -1)
                file_name = timeStr + randomNumStr + fileName.substring(fileName.lastIndexOf("."), fileName.length());
            else
                file_name = timeStr + randomNumStr;
        } else {
            file_name = aliyunInfo.aliyunFileName.file_name;
        }

        PutObjectSamples ossPutObjectSnippet = new PutObjectSamples(oss, aliyunInfo.bucket_name, file_name, fileName);
        // The returned OSSAsyncTask is not kept, so this upload cannot be cancelled through this
        // class.
        ossPutObjectSnippet.asyncPutObjectFromLocalFile(new UploadCallback() {

            @Override
            public void onProgress(OSSRequest request, long currentSize, long totalSize) {
                if (listener != null) {
                    listener.onPargress(currentSize, totalSize);
                }
            }

            @Override
            public void onSuccess(OSSRequest cosRequest, OSSResult cosResult) {
                String url = aliyunInfo.aliyunFileName.file_url;
                if (listener != null) {
                    listener.onSuccess(url);
                }
            }

            @Override
            public void onFailure(OSSRequest cosRequest, ClientException clientExcepion, ServiceException serviceException) {
                // Failure only calls onFail and passes no exception detail.
                if (listener != null) {
                    listener.onFail();
                }
            }
        });

    }

    /**
     * Turns a stored object URL into a presigned URL valid for 10 seconds. Returns null when the
     * URL or context is missing, when no usable credentials are available, or when signing throws
     * ClientException.
     */
    public static String getAliyunImUrlWithSignature(final Context context, final String inUrl) {
        if (TextUtils.isEmpty(inUrl) || context == null) {
            return null;
        }
        String objectKey = getUrlObjectKey(inUrl);

        JSONObject imTokenJSONObject = new JSONObject();
        try {
            imTokenJSONObject.put("user_id", Configure.getUserId(context));
            imTokenJSONObject.put("access_token", Configure.getAccessToken(context));
            imTokenJSONObject.put("scene", "chat");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AliYunData.AliyunInfo aliyunInfo;
        // A locally built AliyunInfo is used when checkIMAliyunTokenWork accepts it. Otherwise one
        // is requested with the user id, access token and the chat scene.
        if (ServiceUtils.checkIMAliyunTokenWork(context)) {
            aliyunInfo = ServiceUtils.buildLocalImAliyunInfo(context);
        } else {
            aliyunInfo = ServiceUtils.getImAliyunTokenInfo(imTokenJSONObject, context);
        }
        // expire_in must be present here, since the credential provider passes it through
        // unchanged. bucket_name is not checked.
        if (aliyunInfo == null ||
                TextUtils.isEmpty(aliyunInfo.access_key_id) ||
                TextUtils.isEmpty(aliyunInfo.access_key_secret) ||
                TextUtils.isEmpty(aliyunInfo.security_token) ||
                TextUtils.isEmpty(aliyunInfo.expire_in)) {
            return null;
        }
        final AliYunData.AliyunInfo finalAliyunInfo = aliyunInfo;
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                return new OSSFederationToken(finalAliyunInfo.access_key_id, finalAliyunInfo.access_key_secret, finalAliyunInfo.security_token, finalAliyunInfo.expire_in);
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(60 * 1000);
        conf.setSocketTimeout(60 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSSLog.enableLog();
        String endpoint = aliyunInfo.endpoint;
        if (!endpoint.startsWith("http")) {
            endpoint = (inUrl.startsWith("https") ? "https://" : "http://") + endpoint;
        }
        OSSClient oss = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);

        try {
            // The third argument is the expiry in seconds, so the returned link is only usable for
            // about ten seconds.
            return oss.presignConstrainedObjectURL(aliyunInfo.bucket_name, objectKey, 10);
        } catch (ClientException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String getUrlObjectKey(String url) {
        String keyAndRight = url.substring(url.indexOf("//") + 2);
        String key = keyAndRight.substring(keyAndRight.indexOf("/") + 1);
        Log.v("secretUrl", "getUrlObjectKey--->" + key);
        return key;
    }

    /**
     * The same as the three-argument upload with up_type 0.
     */
    public static AliYunData.AliyunUploadPhotoResultInfo uploadPhotoToAliyun(Context context, String fileName) {
        return uploadPhotoToAliyun(context, fileName, false);
    }

    /**
     * 同步上传
     *
     * @param context
     * @param fileName
     * @return
     */
    public static AliYunData.AliyunUploadPhotoResultInfo uploadPhotoToAliyun(Context context, String fileName, boolean upTypeFlag) {
        // An empty path returns a result whose code is 10 rather than null. The credential and
        // upload failures below return null instead.
        if (TextUtils.isEmpty(fileName)) {
            AliYunData.AliyunUploadPhotoResultInfo ret = new AliYunData.AliyunUploadPhotoResultInfo();
            ret.code = 10;
            return ret;
        }
        // The lower-cased extension is sent as file_ext together with up_type 1 or 0. A path
        // without a dot sends the whole lower-cased path.
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();

        JSONObject obj = new JSONObject();
        try {
            obj.put("file_ext", ext);
            obj.put("up_type", upTypeFlag ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AliYunData.AliyunInfo aliyunInfo = ServiceUtils.getAliyunInfo(obj, context);

        if (aliyunInfo == null ||
                TextUtils.isEmpty(aliyunInfo.access_key_id) ||
                TextUtils.isEmpty(aliyunInfo.access_key_secret) ||
                TextUtils.isEmpty(aliyunInfo.security_token) ||
                TextUtils.isEmpty(aliyunInfo.bucket_name)) {
            return null;
        }
        // Unlike the other providers, this one passes the current time in seconds as the token's
        // expiry string each time the SDK asks, not the server's expire_in.
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                String timeStamp = "" + System.currentTimeMillis() / 1000;
                return new OSSFederationToken(aliyunInfo.access_key_id, aliyunInfo.access_key_secret, aliyunInfo.security_token, timeStamp);
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSSLog.enableLog();
        OSSClient oss = new OSSClient(context.getApplicationContext(), aliyunInfo.endpoint, credentialProvider, conf);

        // Key choice matches the single asynchronous upload: file_name when present, otherwise
        // timestamp digits, random digits and the original extension.
        final String file_name;
        if (TextUtils.isEmpty(aliyunInfo.aliyunFileName.file_name)) {
            String timeStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            String randomNumStr = String.format(Locale.CHINA, "%d", (int) (Math.random() * 10000));
            if (fileName.lastIndexOf(".") != -1)
                file_name = timeStr + randomNumStr + fileName.substring(fileName.lastIndexOf("."), fileName.length());
            else
                file_name = timeStr + randomNumStr;
        } else {
            file_name = aliyunInfo.aliyunFileName.file_name;
        }

        PutObjectSamples ossPutObjectSnippet = new PutObjectSamples(oss, aliyunInfo.bucket_name, file_name, fileName);
        // Blocks until the upload has finished. The returned info carries success, the request id
        // or both exception messages.
        PutObjectSamples.AliyunUploadStatisInfo info = ossPutObjectSnippet.putObjectFromLocalFile();

        JSONObject statisParams = new JSONObject();
        try {
            statisParams.put("state", info.success ? 1 : 2);
            statisParams.put("url", aliyunInfo.aliyunFileName.file_url);
            statisParams.put("user_id", Configure.getUserId(context));
            statisParams.put("token", aliyunInfo.security_token);
            statisParams.put("request_id", info.success ? info.requestId : "no request_id when upload failed");
            statisParams.put("common", info.success ? "success" : info.clientExceptionMessage + " " + info.serviceExceptionMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The record is sent for both outcomes, before the result is returned.
        ServiceUtils.sendAliyunUploadState(statisParams);

        // On success, only portfolioUrl is set, to file_url from the AliyunInfo. code and the
        // other fields keep their defaults.
        if (info.success) {
            AliYunData.AliyunUploadPhotoResultInfo result = new AliYunData.AliyunUploadPhotoResultInfo();
            result.portfolioUrl = aliyunInfo.aliyunFileName.file_url;
            return result;
        } else {
            return null;
        }

    }

    /**
     * 续传上传
     *
     * @param context
     * @param fileName
     * @param data
     * @param listener
     */
    @Deprecated
    public static void resuambleUploadFileToAliyun(Context context, String fileName, ResuambleUploadData data, final UploadListener listener) {
        // Resumes into the bucket and object of the passed data when both are non-empty, and
        // otherwise uploads into the token's bucket under file_name or a generated key. On failure
        // the listener gets onFail and then the target, which a later call can take back as data.
        if (TextUtils.isEmpty(fileName)) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length()).toLowerCase();
        JSONObject obj = new JSONObject();
        try {
            obj.put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final AliYunData.AliyunInfo aliyunInfo = ServiceUtils.getAliyunInfo(obj, context);

        if (aliyunInfo == null ||
                TextUtils.isEmpty(aliyunInfo.access_key_id) ||
                TextUtils.isEmpty(aliyunInfo.access_key_secret) ||
                TextUtils.isEmpty(aliyunInfo.security_token) ||
                TextUtils.isEmpty(aliyunInfo.bucket_name)) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                return new OSSFederationToken(aliyunInfo.access_key_id, aliyunInfo.access_key_secret, aliyunInfo.security_token, aliyunInfo.expire_in);
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        OSSLog.enableLog();
        OSSClient oss = new OSSClient(context.getApplicationContext(), aliyunInfo.endpoint, credentialProvider, conf);

        final String file_name;
        if (TextUtils.isEmpty(aliyunInfo.aliyunFileName.file_name)) {
            String timeStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            String randomNumStr = String.format(Locale.CHINA, "%d", (int) (Math.random() * 10000));
            if (fileName.lastIndexOf(".") != -1) {
                file_name = timeStr + randomNumStr + fileName.substring(fileName.lastIndexOf("."), fileName.length());
            } else {
                file_name = timeStr + randomNumStr;
            }
        } else {
            file_name = aliyunInfo.aliyunFileName.file_name;
        }
        // Copies bucket, object and url from the caller's data but not thumbUrl. Only bucket and
        // object decide whether the earlier target is kept.
        final ResuambleUploadData fResuambleUploadData = new ResuambleUploadData();
        if (data != null) {
            fResuambleUploadData.setBucket(data.getBucket());
            fResuambleUploadData.setObject(data.getObject());
            fResuambleUploadData.setUrl(data.getUrl());
        }
        if (TextUtils.isEmpty(fResuambleUploadData.getBucket()) || TextUtils.isEmpty(fResuambleUploadData.getObject())) {
            fResuambleUploadData.setBucket(aliyunInfo.bucket_name);
            fResuambleUploadData.setObject(file_name);
        }
        ResuambleUploadSamples ossPutObjectSnippet = new ResuambleUploadSamples(oss, fResuambleUploadData.getBucket(), fResuambleUploadData.getObject(), fileName);
        ossPutObjectSnippet.resumableUploadWithRecordPathSetting(new UploadCallback() {
            @Override
            public void onProgress(OSSRequest request, long currentSize, long totalSize) {
                if (listener != null) {
                    listener.onPargress(currentSize, totalSize);
                }
            }

            @Override
            public void onSuccess(OSSRequest cosRequest, OSSResult cosResult) {
                String url = aliyunInfo.aliyunFileName.file_url;
                if (listener != null) {
                    listener.onSuccess(url);
                }
            }

            @Override
            public void onFailure(OSSRequest cosRequest, ClientException clientExcepion, ServiceException serviceException) {
                if (listener != null) {
                    listener.onFail();
                    // The target is handed over after onFail, including when it was freshly chosen
                    // on this call.
                    listener.resuambleData(fResuambleUploadData);
                }
            }
        });

    }

    /**
     * Single-file callbacks. onPargress gets the SDK's byte counts for the one file, and only the
     * resumable upload calls resuambleData, always right after onFail.
     */
    public interface UploadListener {
        void onPargress(long currentSize, long totalSize);

        void onSuccess(String url);

        void onFail();

        void resuambleData(ResuambleUploadData resuambleUploadData);
    }

    /**
     * Batch callbacks. onProgress gets bytes done and total bytes, except in
     * asyncPostMultiFilesToAliyun, which passes file positions, followed by finished and total
     * file counts.
     */
    public interface MutliUploadListener {
        void onProgress(long current, long total, int finished, int totalFiles);

        void onSuccess();

        void onFail();
    }

    /**
     * 数据类
     */
    public static class ResuambleUploadData {
        /**
         * A resumable target: bucket and object name the stored object, and url and thumbUrl are
         * the addresses the entry takes when its upload succeeds.
         */
        String bucket;
        String object;
        String url;
        String thumbUrl;

        /**
         * The constructors are package-private, so code outside this package gets instances only
         * from the upload methods and listeners.
         */
        ResuambleUploadData() {
        }

        ResuambleUploadData(String bucket, String object, String url) {
            this.bucket = bucket;
            this.object = object;
            this.url = url;
        }

        public String getBucket() {
            return bucket;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public String getObject() {
            return object;
        }

        public void setObject(String object) {
            this.object = object;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }
    }

    /**
     * Copies an uploaded file to its cache path. Nothing happens when either argument is empty,
     * and any error from the copy is printed and ignored.
     */
    public static void cacheFile(String file, String url, boolean isVideo) {
        if (!TextUtils.isEmpty(file) && !TextUtils.isEmpty(url)) {
            try {
                Utils.copyFileTo(file, getCacheFile(url, isVideo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected static String getCacheFile(String url, boolean isVideo) {
        if (url == null) {
            return null;
        }
        String fileDirPath = Utils.getSdcardPath() + (isVideo ? Constant.PATH_PAGE_VIDEO_CACHE : Constant.PATH_IMAGE_CACHE);
        File fileDir = new File(fileDirPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String fileName;
        if (isVideo) {
            fileName = "/" + Utils.stringToMD5(url);
        } else {
            int lastSlashIndex = url.lastIndexOf('/');
            // With no slash in the URL, the whole URL is stripped and used as the name.
            if (lastSlashIndex == -1) {
                lastSlashIndex = 0;
            }
            fileName = url.substring(lastSlashIndex);
            fileName = fileName.replace("?", "");
            fileName = fileName.replace("&", "");
            fileName = fileName.replace("=", "");
            fileName = fileName.replace(".", "");
            fileName = fileName.replace(":", "");
            fileName = fileName + url.hashCode();
        }
        return fileDirPath + fileName + (isVideo ? ".cmp4" : ".img");
    }
}
