/*
 * Uploads a local image file to Aliyun OSS in three steps. It asks the server for an upload ticket
 * (endpoint, bucket, object name, temporary credentials and final URLs), builds an OSS client from
 * that ticket, then starts an asynchronous put of the file. Progress and outcome go to the
 * caller's AliyunUploadListener, whose onEnd receives the server-supplied URLs on success and
 * nulls on any failure. Once the put finishes, whether it succeeded or failed, the result is
 * reported back to the server through ServiceUtils.sendAliyunUploadState.
 */
package com.velrivex.common.mqtt_v2;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ServiceUtils;
import com.garnefen.circle.Configure;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectStoreHandle {

    /**
     *  上传图片 接口
     * @param context
     * @param file_path 图片路径
     * @param listener 上传监听
     */
    public void uploadFile(final Context context, String file_path, final AliyunUploadListener listener){
        // The listener must be non-null, because every failure path, this empty-path check
        // included, calls onEnd(false, null, null) on it directly.
        if(TextUtils.isEmpty(file_path)){
            listener.onEnd(false,null,null);
            return;
        }

        // Takes the text after the last dot, lowercased, so /sd/IMG.PNG gives png; with no dot,
        // lastIndexOf returns -1, so the whole path is taken and then replaced by jpg below.
        String ext = file_path.substring(file_path.lastIndexOf(".")+1, file_path.length()).toLowerCase();
        if(ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif") || ext.equals("spx")){

        }else{
            // Any extension outside the five accepted ones is sent as jpg.
            ext = "jpg";
        }

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("file_ext",ext);
            // Asks for HTTPS file URLs; the server's reply supplies everything the upload needs.
            jsonData.put("force_https",1);

        } catch (JSONException e) {
            listener.onEnd(false,null,null);
            return;
        }
        final PageDataInfo.AliyunInfo aliyunInfo = ServiceUtils.getAliyunInfo(jsonData);
        if(aliyunInfo==null){
            listener.onEnd(false,null,null);
            return;
        }

        // Sets 30 second connect and socket timeouts, at most 5 parallel requests and 2 retries of
        // a failed request.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000);// 连接超时
        conf.setSocketTimeout(30 * 1000);// 设置socket超时
        conf.setMaxConcurrentRequest(5);// 设置最大并发请求数
        conf.setMaxErrorRetry(2);// 设置失败请求重试次数

        OSSLog.enableLog();
        // Builds a new client on each call; its credential provider wraps the temporary key,
        // secret, security token and expiry from the server reply whenever the SDK asks for
        // credentials.
        OSS oss = new OSSClient(context, aliyunInfo.endpoint, new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                return new OSSFederationToken(aliyunInfo.access_key_id,aliyunInfo.access_key_secret,aliyunInfo.security_token,aliyunInfo.expire_in);
            }
        },conf);

        File fileData = new File(file_path);
        if(fileData.exists()){
            // The object key comes from the server, not from the local file name.
            PutObjectRequest put = new PutObjectRequest(aliyunInfo.bucket_name,aliyunInfo.file_name,file_path);
            // Asks the SDK to verify the transfer with a CRC64 checksum.
            put.setCRC64(OSSRequest.CRC64Config.YES);
            ObjectMetadata metadata = new ObjectMetadata();
            // If the MD5 cannot be computed, the upload still goes ahead, only without the
            // Content-MD5 value.
            try {
                metadata.setContentMD5(BinaryUtil.calculateBase64Md5(file_path));
            } catch (IOException e) {
                e.printStackTrace();
            }
            put.setMetadata(metadata);

            //设置进度条
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    // Byte counts are passed through unchanged.
                    listener.onProgress(currentSize,totalSize);
                }
            });

            //上传
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    request.getObjectKey();
                    // The URLs handed back are the ones the server issued before the upload, not
                    // values read from the put result.
                    String url = aliyunInfo.file_url;
                    String url_pasuo = aliyunInfo.file_url_thumbnail;
                    listener.onEnd(true,url,url_pasuo);

                    JSONObject jsonData = new JSONObject();
                    try {
                        // State 1 marks success, and the report carries the OSS request id of the
                        // put.
                        jsonData.put("state",1);
                        jsonData.put("url",aliyunInfo.file_url);
                        jsonData.put("user_id", Configure.getLoginUid());
                        jsonData.put("token",aliyunInfo.security_token);
                        jsonData.put("request_id",result.getRequestId());
                        jsonData.put("common","success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ServiceUtils.sendAliyunUploadState(jsonData);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 请求异常
                    listener.onEnd(false,null,null);

                    JSONObject jsonData = new JSONObject();
                    try {
                        // State 2 marks failure; no request id is available, so a fixed text is
                        // sent in its place.
                        jsonData.put("state",2);
                        jsonData.put("url",aliyunInfo.file_url);
                        jsonData.put("user_id", Configure.getLoginUid());
                        jsonData.put("token",aliyunInfo.security_token);
                        jsonData.put("request_id","no request_id when upload failed");
                        jsonData.put("common",clientExcepion!=null?clientExcepion.getMessage():"error");
                        // A service-side message, when present, overrides the client exception's
                        // message; with neither, the text is error.
                        if(serviceException!=null){
                            jsonData.put("common",serviceException.getMessage());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ServiceUtils.sendAliyunUploadState(jsonData);
                }
            });
        }else{
            // A path that does not exist fails at once, after the ticket has already been fetched.
            listener.onEnd(false,null,null);
        }
    }

    /**
     * Callback pair for uploadFile: onProgress may fire many times, and onEnd fires once per call
     * with the full and thumbnail URLs, or with nulls.
     */
    public interface AliyunUploadListener {
        public void onProgress(long currentSize, long totalSize);
        public void onEnd(boolean isSuccess, String imgUrl , String smallUrl);
    }
}
