/*
 * Uploads a batch of local files to Alibaba Cloud OSS and reports aggregate progress, success or
 * failure through MultiUploadCallback. uploadFiles returns at once if every item already has a
 * portfolioUrl. Otherwise it makes a blocking server call for temporary credentials plus one
 * object name and URL per index, then starts one asynchronous task, resumable or plain, for each
 * file not yet uploaded. The task callbacks share the item list, a result list, the task list and
 * the cancel flags, all under a lock on the OSSClient. The first failure cancels the other tasks;
 * when every item has a URL, onSuccess fires and the result records are reported.
 */
package com.velrivex.common.aliyun;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.aliyun.AliyunInfo;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.UserUtils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds only static methods and nested types, with no instance state.
 */
public class AliyunUploadManager {

    /**
     * 批量通用Android文件上传
     *
     */
    public static void uploadFiles(final Context context , final MultiUploadData uploadData , final MultiUploadCallback callback){
        
        // Precondition: uploadData.files is non-null and non-empty, otherwise onFail is called at
        // once. Work runs on the calling thread until the tasks are started; everything after that
        // happens in the OSS callbacks.
        final ArrayList<AliyunUploadPhotoResultInfo> files = uploadData.files;
        if(files != null && files.size() > 0){

            // Replaces the default totalSize of 1 and re-measures each file with File.length,
            // which gives 0 for a missing path. Items that already have a portfolioUrl count as
            // fully transferred, so progress starts from them: with files of 100 and 300 bytes and
            // the second already uploaded, progress starts at 300 of 400.
            uploadData.totalSize = 0;
            boolean allUploadedFlag = true;
            for(AliyunUploadPhotoResultInfo item : files){
                item.totalSize = new File(item.imgPath).length();
                uploadData.totalSize += item.totalSize;
                if(TextUtils.isEmpty(item.portfolioUrl)){
                    allUploadedFlag = false;
                    item.currentSize = 0;
                }else{
                    item.currentSize = item.totalSize;
                }
            }

            // Nothing is left to send, so success is reported without any network call.
            if(allUploadedFlag){
                if(callback != null){
                    callback.onSuccess();
                }
                return;
            }

            final int count = files.size();
            // The extension sent with the token request comes from the first file only. A path
            // like a.PNG gives png. A path like a.webp gives jpg, and so does a path with no dot,
            // because file_ext stays .jpg and that fails the check.
            String file_ext = ".jpg";
            String se = files.get(0).imgPath;
            if (!TextUtils.isEmpty(se) && (se.lastIndexOf(".") > 0)) {
                file_ext = se.substring(se.lastIndexOf(".") + 1, se.length()).toLowerCase();
            }
            if (!file_ext.equals("jpg") && !file_ext.equals("jpeg") && !file_ext.equals("png") && !file_ext.equals("gif") && !file_ext.equals("mp4") && !file_ext.equals("spx")) {
                file_ext = "jpg";
            }
            JSONObject object = new JSONObject();
            try {
                object.put("file_ext", file_ext);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // Synchronous Retrofit call on the current thread; any exception leaves response null
            // and falls into the failure branch below.
            Call<BaseModel<AliyunInfo>> call = ApiClient.getInstance().getApiService().getAliyunOssToken(RequestBuilder2.buildRequestParams(context.getApplicationContext(), object));
            Response<BaseModel<AliyunInfo>> response = null;
            try {
                response = call.execute();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Failure is reported only when the caller has not canceled; a canceled batch returns
            // silently.
            if (response == null || response.body() == null || response.code() != 200 || response.body().getData() == null || response.body().getData().getStatus() == null || response.body().getData().getStatus().getCode() != 0 || response.body().getData().getResult() == null) {
                if (callback != null && !uploadData.canceled) {
                    callback.onFail();
                }
                return;
            }
            final AliyunInfo aliyunInfo = response.body().getData().getResult();
            // The name and URL arrays are indexed by file position, so each must have at least one
            // entry per file.
            if (aliyunInfo == null || TextUtils.isEmpty(aliyunInfo.access_key_id) || TextUtils.isEmpty(aliyunInfo.access_key_secret) || TextUtils.isEmpty(aliyunInfo.security_token) || TextUtils.isEmpty(aliyunInfo.bucket_name) || (aliyunInfo.file_base_name_arr.size() < count) || (aliyunInfo.file_base_name_url_arr.size() < count)) {
                if (callback != null && !uploadData.canceled) {
                    callback.onFail();
                }
                return;
            }

            //初始化OSSClient
            OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                    // A fresh token object is built on every request from the same server fields;
                    // expired_time is passed through unchanged.
                    return new OSSFederationToken(aliyunInfo.access_key_id, aliyunInfo.access_key_secret, aliyunInfo.security_token, aliyunInfo.expired_time);
                }
            };
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(60 * 1000);
            conf.setSocketTimeout(60 * 1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            OSSLog.enableLog();
            // The client object doubles as the monitor on which every callback and the task-list
            // update synchronize.
            final OSSClient lockClient = new OSSClient(context, aliyunInfo.endpoint, credentialProvider, conf);
            // resultList gathers one JSON record per finished task, in completion order; tasks
            // holds every started task so any callback can cancel the rest.
            final ArrayList<JSONObject> resultList = new ArrayList<>();
            final ArrayList<OSSAsyncTask> tasks = new ArrayList<>();
            // Both flags start false for this run: canceled is the caller's request to stop, and
            // taskCanceled marks that the cancel loop over tasks has already run.
            uploadData.setCanceled(false);
            uploadData.taskCanceled = false;

            // Once the caller sets canceled, no further tasks are started; tasks already running
            // are canceled from their next callback.
            for(int i = 0 ; i < count && !uploadData.canceled ; i++) {

                // A skipped item keeps its place in files, so later indexes still line up with the
                // server's name and URL arrays.
                if (!TextUtils.isEmpty(files.get(i).portfolioUrl) && files.get(i).portfolioUrl.startsWith("http")) {
                    //如果图片的url地址存在且以http开头，说明图片已经上传过了，则不再重传
                    continue;
                }


                String path = files.get(i).imgPath;
                String suffix = ".jpg";
                if (!TextUtils.isEmpty(path) && (path.lastIndexOf(".") > 0)) {
                    // Unlike file_ext above, the suffix keeps the dot: a.PNG gives .png, and
                    // anything outside the allowed list gives .jpg.
                    suffix = path.substring(path.lastIndexOf("."), path.length()).toLowerCase();
                }
                if (!suffix.equals(".jpg") && !suffix.equals(".jpeg") && !suffix.equals(".png") && !suffix.equals(".gif") && !suffix.equals(".mp4") && !suffix.equals(".spx")) {
                    suffix = ".jpg";
                }
                // The object name is the server-supplied base name for this index plus the suffix;
                // for example, base abc and .png give abc.png.
                String objectKey = aliyunInfo.file_base_name_arr.get(i) + suffix;
                if(TextUtils.isEmpty(objectKey)) {
                    String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
                    String em = String.format(Locale.CHINA, "%d", (int) (Math.random() * 10000d));
                    if (path.lastIndexOf(".") != -1) {
                        objectKey = date + em + suffix;
                    } else {
                        objectKey = date + em;
                    }

                }


                // Final copies for the callback below, which runs later and must see this
                // iteration's index and suffix.
                final int index = i;
                final String urlSuffix = suffix;
                final OssTaskCallback ossCallbackRef = new OssTaskCallback() {
                    @Override
                    public void onProgress(OSSRequest request, long currentSize, long totalSize) {
                        synchronized (lockClient) {

                            // If the caller canceled and the cancel loop has already run, progress
                            // events are dropped. If the caller canceled and the loop has not run
                            // yet, it runs here first.
                            if(uploadData.canceled && uploadData.taskCanceled){
                                return;
                            }else if(uploadData.canceled && !uploadData.taskCanceled){
                                //带有通过通知任务取消的，执行取消动作
                                uploadData.taskCanceled = true;
                                //『取消』任务
                                for(OSSAsyncTask task : tasks){
                                    if (!task.isCanceled())
                                        task.cancel();
                                }
                            }

                            // Stores the SDK's byte counts on this item, then recomputes totals
                            // over all items. Example: with files of 100 and 300 bytes, the second
                            // finished at 300 and the first reporting 50, the total is 350 of 400.
                            files.get(index).totalSize = totalSize;
                            files.get(index).currentSize = currentSize;

                            long totalCurrent = 0;
                            int count = files.size();
                            int finishedNum = 0;
                            int totalNum = count;

                            for(AliyunUploadPhotoResultInfo item : files){

                                // finishedNum counts items with a URL, including ones uploaded in
                                // an earlier run.
                                if(!TextUtils.isEmpty(item.portfolioUrl))
                                    finishedNum ++;

                                totalCurrent += item.currentSize;
                            }

                            if(callback != null){
                                callback.onProgress(totalCurrent , uploadData.totalSize  ,finishedNum , totalNum);
                                Log.v("aliyunuploadprogress" , index+" progress--->"+(totalCurrent*1f)/(uploadData.totalSize*1f) + " finishedNum--->"+finishedNum +" totalNum--->"+totalNum);
                            }
                        }

                    }

                    @Override
                    public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        synchronized (lockClient) {
                            // After the cancel loop has run, later failures, such as those of the
                            // tasks it canceled, return without recording or reporting anything.
                            if(uploadData.taskCanceled){

                                //如果已经执行过『取消』
                                Log.v("aliyunuploadtag" , "on failure after task canceled");
                                return;
                            }


                            Log.v("aliyunuploadtag" , "index failure--->"+index);

                            // State 2 marks a failure record. The SDK messages go into common,
                            // with an empty string for a null exception.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("state", 2);
                                json.put("url", aliyunInfo.file_url);
                                json.put("user_id", UserUtils.getUserId(context));
                                json.put("token", aliyunInfo.security_token);
                                json.put("request_id", "no request_id when upload failed");

                                Log.d("aliyuntag", "failed--->" + (clientExcepion != null ? clientExcepion.getMessage() : "") + " " + (serviceException != null ? serviceException.getMessage() : ""));

                                json.put("common", (clientExcepion != null ? clientExcepion.getMessage() : "") + " " + (serviceException != null ? serviceException.getMessage() : ""));
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }

                            resultList.add(json);


                            //有一个失败了，那么其余全部都取消
                            uploadData.taskCanceled = true;

                            //『取消』任务
                            for(OSSAsyncTask task : tasks){
                                if (!task.isCanceled())
                                    task.cancel();
                            }

                            // onFail and the report are skipped when the caller canceled. The
                            // report covers every record collected so far, successes included, one
                            // request per record.
                            if (callback != null && !uploadData.canceled) {
                                callback.onFail();

                                //上报失败结果到服务器
                                for (int j = 0, size = resultList.size(); j < size; j++) {
                                    ApiClient.getInstance().getApiService().reportUploadResult(RequestBuilder2.buildRequestBodyMap(context.getApplicationContext(), resultList.get(j)));
                                }
                            }

                        }
                    }

                    @Override
                    public void onSuccess(OSSRequest request, OSSResult result) {
                        synchronized (lockClient) {

                            Log.v("aliyunuploadtag" , "index success--->"+index);

                            // State 1 marks a success record, which carries the SDK request id.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("state", 1);
                                json.put("url", aliyunInfo.file_url);
                                json.put("user_id", UserUtils.getUserId(context));
                                json.put("token", aliyunInfo.security_token);
                                json.put("request_id", result.getRequestId());
                                json.put("common", "success");
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            resultList.add(json);

                            // A success is also a point where a cancel request from the caller,
                            // not yet handled by a progress event, gets acted on.
                            if(uploadData.canceled && !uploadData.taskCanceled){
                                //有带有通过通知任务取消的，执行一下取消动作
                                uploadData.taskCanceled = true;

                                //『取消』任务
                                for(OSSAsyncTask task : tasks){
                                    if (!task.isCanceled())
                                        task.cancel();
                                }
                            }


                            // The item's URL is what marks it finished for the counts below. A
                            // resumable upload uses the URL saved with its resume data, which may
                            // come from an earlier attempt.
                            if(files.get(index).resuambleSupport && files.get(index).resuambleUploadData != null) {
                                files.get(index).portfolioUrl = files.get(index).resuambleUploadData.getUrl();
                            }else{
                                // Plain upload: the server URL for this index plus the same suffix
                                // used for the object name.
                                files.get(index).portfolioUrl = aliyunInfo.file_base_name_url_arr.get(index) + urlSuffix;
                            }


                            // When the caller canceled, neither success nor progress is reported.
                            if (callback != null && !uploadData.canceled) {

                                long totalCurrent = 0;
                                boolean allUploadedFlag = true;
                                int finishedNum = 0;
                                for (AliyunUploadPhotoResultInfo item : files) {
                                    totalCurrent += item.currentSize;
                                    if (TextUtils.isEmpty(item.portfolioUrl)) {
                                        allUploadedFlag = false;
                                    } else {
                                        finishedNum++;
                                    }
                                }

                                // Success needs a URL on every item, not only on the ones started
                                // in this run.
                                if (allUploadedFlag) {
                                    callback.onSuccess();

                                    //上报成功结果到服务器
                                    for (int j = 0, size = resultList.size(); j < size; j++) {
                                        ApiClient.getInstance().getApiService().reportUploadResult(RequestBuilder2.buildRequestBodyMap(context.getApplicationContext(), resultList.get(j)));
                                    }

                                } else{
                                    if(callback != null){
                                        // Partial completion is sent as a progress event with the
                                        // updated finished count.
                                        callback.onProgress(totalCurrent, uploadData.totalSize, finishedNum, files.size());
                                    }
                                }
                            }

                        }
                    }
                };

                OSSAsyncTask task = null;
                // Resumable items reuse the bucket, object and URL of earlier resume data when all
                // three are set, so a retry targets the same object. Otherwise the values from
                // this run are used. The fresh copy replaces the item's resume data before the
                // task starts.
                if(files.get(index).resuambleSupport){
                    ResuambleUploadData tmp = new ResuambleUploadData();

                    if(files.get(index).resuambleUploadData != null){
                        //拷贝以前的
                        tmp.setBucket(files.get(index).resuambleUploadData.getBucket());
                        tmp.setObject(files.get(index).resuambleUploadData.getObject());
                        tmp.setUrl(files.get(index).resuambleUploadData.getUrl());
                    }

                    //如果没有，那么重新生成
                    if(TextUtils.isEmpty(tmp.getBucket()) || TextUtils.isEmpty(tmp.getObject()) || TextUtils.isEmpty(tmp.getUrl())){
                        tmp.setBucket(aliyunInfo.bucket_name);
                        tmp.setObject(objectKey);
                        tmp.setUrl(aliyunInfo.file_base_name_url_arr.get(index) + urlSuffix);
                    }

                    files.get(index).resuambleUploadData = tmp;

                    task = new ResumableUploadTask(lockClient,tmp.getBucket(), tmp.getObject(), path).start(ossCallbackRef);
                }else {
                    task = new PlainUploadTask(lockClient, aliyunInfo.bucket_name, objectKey, path).start(ossCallbackRef);
                }
                // The task is added under the lock so a failure callback cannot iterate the list
                // at the same time. If a failure already ran its cancel loop, this task was not in
                // the list then, so it is canceled here.
                synchronized (lockClient) {
                    tasks.add(task);
                    if (uploadData.taskCanceled && !task.isCanceled()) {
                        task.cancel();
                    }
                }

            }
        }else{
            if(callback != null){
                callback.onFail();
            }
        }
    }

    /**
     * 单个文件上传（旧的发布页用）：一个文件的 uploadFiles，用社区的 CommunityLayout.sContext；
     * 进度按字节回调，成功时给出文件地址。和 uploadFiles 一样在调用线程上取凭证，不能在主线程调用。
     */
    public static void asyncPostFileToAliyun(String path, final UploadListener listener) {
        MultiUploadData data = new MultiUploadData();
        data.files = new ArrayList<>();
        final AliyunUploadPhotoResultInfo item = new AliyunUploadPhotoResultInfo();
        item.imgPath = path;
        data.files.add(item);
        uploadFiles(CommunityLayout.sContext, data, new MultiUploadCallback() {
            @Override
            public void onProgress(long progress, long totalSize, int finishedNum, int totalNum) {
                // Only the byte counts are passed on; the finished counts are dropped.
                listener.onPargress(progress, totalSize);
            }

            @Override
            public void onSuccess() {
                // item.portfolioUrl is set in the batch's onSuccess before callback.onSuccess
                // runs, so the listener receives the final URL.
                listener.onSuccess(item.portfolioUrl);
            }

            @Override
            public void onFail() {
                listener.onFail();
            }
        });
    }

    /**
     * Listener of asyncPostFileToAliyun. resuambleData is for resumable uploads only.
     */
    public interface UploadListener {
        void onPargress(long currentSize, long totalSize);

        void onSuccess(String url);

        void onFail();

        void resuambleData(ResuambleUploadData resuambleUploadData);
    }

    /**
     * Location of a resumable upload, kept on the item so that a later uploadFiles call on the
     * same item can continue into the same bucket and object.
     */
    public static class ResuambleUploadData implements Serializable {

        String bucket;
        String object;
        String url;

        /**
         * Package-private, so only code in this package creates instances.
         */
        ResuambleUploadData(){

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
    }

    /**
     * Shared batch state. The callbacks read and update files, uploadFiles recomputes totalSize at
     * the start, and the caller may set canceled while uploads run.
     */
    public static class MultiUploadData implements Serializable{

        public ArrayList<AliyunUploadPhotoResultInfo> files;
        /**
         * Replaced by the measured sum in uploadFiles before any progress is reported.
         */
        public long totalSize = 1;

        /**
         * The caller's stop request, checked before each task starts and in the task callbacks.
         */
        public boolean canceled = false;
        /**
         * Set internally once the cancel loop over the running tasks has run, whether for a
         * failure or for the caller's request; later failures are then ignored.
         */
        public boolean taskCanceled = false;

        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }
    }

    public interface MultiUploadCallback{
        /**
         * progress and totalSize are bytes summed over all items; finishedNum is the number of
         * items with a URL, out of totalNum.
         */
        public void onProgress(long progress , long totalSize  ,int finishedNum , int totalNum);
        public void onSuccess();
        public void onFail();
    }

}
