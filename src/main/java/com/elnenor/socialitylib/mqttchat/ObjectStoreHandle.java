/*
 * Uploads one local file to Aliyun OSS with temporary credentials fetched through ServiceUtils,
 * and reports the outcome twice. First the caller's AliyunUploadListener gets the public file and
 * thumbnail URLs, then the service gets a state report through sendAliyunUploadState. The listener
 * hears failure at once when the path is empty, when the credential request body cannot be built,
 * or when no credentials come back. Otherwise the upload runs asynchronously on the OSS client,
 * and progress and completion arrive through its callbacks.
 */
package com.elnenor.socialitylib.mqttchat;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.socialitylib.aliyun.AliYunData;
import com.elnenor.socialitylib.http.ServiceUtils;
import com.elnenor.socialitylib.util.Configure;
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

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectStoreHandle {
    public interface AliyunUploadListener {

        void onProgress(long currentSize, long totalSize);

        void onEnd(boolean isSuccess, String url, String imgThumbUrl);

    }

    /**
     * Static; holds the most recent caller's listener. Progress and onEnd use each call's own
     * listener.
     */
    private static AliyunUploadListener aliyunUploadListener;

    public void uploadFile(final Context context, String fPath, final AliyunUploadListener listener) {
        if (TextUtils.isEmpty(fPath)) {
            listener.onEnd(false, null, null);
            return;
        }
        // Takes the text after the last dot, lowercased, and falls back to jpg for anything
        // outside the image and spx list. Example: clip.MP4 gives mp4, which becomes jpg; a path
        // with no dot yields the whole lowercased path, which also becomes jpg.
        String fileExt = fPath.substring(fPath.lastIndexOf(".") + 1, fPath.length()).toLowerCase();
        if (!"jpg".equals(fileExt) && !"jpeg".equals(fileExt) && !"png".equals(fileExt) && !"gif".equals(fileExt) && !"spx".equals(fileExt))
            fileExt = "jpg";
        final String finalFileExt = fileExt;
        JSONObject json = new JSONObject();
        try {
            json.put("count", 1);
        } catch (JSONException e) {
            listener.onEnd(false, null, null);
            return;
        }
        // Fetches the endpoint, bucket, credentials and generated object names; a null answer ends
        // the upload with failure.
        final AliYunData.AliyunInfo aliyunInfo = ServiceUtils.getAliyunInfo(json, context);
        if (null == aliyunInfo) {
            listener.onEnd(false, null, null);
            return;
        }
        aliyunUploadListener = listener;

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();
        OSS oss = new OSSClient(context, aliyunInfo.endpoint,
                new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        // Each call builds the token from the same values fetched before the
                        // upload started.
                        return new OSSFederationToken(aliyunInfo.access_key_id, aliyunInfo.access_key_secret, aliyunInfo.security_token, aliyunInfo.expire_in);
                    }
                }, conf);

        // 构造上传请求
        // 文件不存在时不执行上传。
        File file = new File(fPath);
        if (file.exists()) {
            // The object key is the first generated base name plus the normalized extension, so
            // base abc with png gives abc.png.
            PutObjectRequest put = new PutObjectRequest(aliyunInfo.bucket_name, aliyunInfo.aliyunFileName.file_base_name_arr.get(0) + "." + finalFileExt, fPath);
            put.setCRC64(OSSRequest.CRC64Config.YES);
            ObjectMetadata meta = new ObjectMetadata();
            try {
                // If hashing the file fails, the metadata carries no MD5 and the upload still goes
                // ahead.
                meta.setContentMD5(BinaryUtil.calculateBase64Md5(fPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            put.setMetadata(meta);
            // 异步上传时设置进度回调
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    listener.onProgress(currentSize, totalSize);
                }
            });
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // 请求成功
                    request.getObjectKey();
                    // The public URLs follow the key: the first URL base plus the extension, and
                    // for the thumbnail the img_thumb_a suffix placed before the extension. With
                    // URL base u, suffix s and png, this gives u.png and us.png.
                    String upLoadFilePath = aliyunInfo.aliyunFileName.file_base_name_url_arr.get(0)
                            + "." + finalFileExt;
                    String imgThumbPath = aliyunInfo.aliyunFileName.file_base_name_url_arr.get(0)
                            + aliyunInfo.aliyunFileName.img_thumb_a + "." + finalFileExt;
                    listener.onEnd(true, upLoadFilePath, imgThumbPath);

                    JSONObject json = new JSONObject();
                    try {
                        // State 1 marks success; the report carries the OSS request id and the
                        // security token.
                        json.put("state", 1);
                        json.put("url", aliyunInfo.aliyunFileName.file_url);
                        json.put("user_id", Configure.getUserId(context));
                        json.put("token", aliyunInfo.security_token);
                        json.put("request_id", result.getRequestId());
                        json.put("common", "success");
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    ServiceUtils.sendAliyunUploadState(json);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 请求异常
                    listener.onEnd(false, null, null);

                    JSONObject json = new JSONObject();
                    try {
                        // State 2 marks failure. The message prefers the service exception, then
                        // the client exception, then the literal text error; with both exceptions
                        // present, the service message is sent.
                        json.put("state", 2);
                        json.put("url", aliyunInfo.aliyunFileName.file_url);
                        json.put("user_id", Configure.getUserId(context));
                        json.put("token", aliyunInfo.security_token);
                        json.put("request_id", "no request_id when upload failed");
                        String error = "error";
                        if (clientExcepion != null) error = clientExcepion.getMessage();
                        error = serviceException != null ? serviceException.getMessage() : error;
                        json.put("common", error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ServiceUtils.sendAliyunUploadState(json);
                }
            });
        }
    }
}
