/*
 * Runs one upload on a worker thread: it fetches a federation token, points the owner's client at
 * it, builds a put or resumable request under the owner's monitor, and starts it asynchronously.
 * Completion is reported by callback objects that post Messages to the owner's CallbackHandler,
 * and the progress callbacks are also handed this runnable. A null token, or one with no object
 * key prefixes, instead posts code 8 directly.
 */
package cn.garmevio.storagesystemlibs;

import android.content.Context;
import android.os.Message;

import cn.garmevio.tianutils.CommonUtils;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;

import java.io.File;
import java.util.HashMap;

class UploadRunnable implements Runnable {

    final AliyunStorage owner;

    final Context context;

    final AliyunStorage.CallbackHandler handler;

    UploadRunnable(AliyunStorage owner, Context context, AliyunStorage.CallbackHandler handler){
        this.owner = owner;
        this.context = context;
        this.handler = handler;
    }

    public void run() {
        // The provider call happens here, off the main thread; its second argument is 1, unlike
        // the 0 used by the client's own credential provider.
        final FederationToken token = owner.tokenProvider.getToken(owner.uploadItem, 1);
        // Without at least one object key prefix no key can be built, so this case is reported as
        // a token failure.
        if(token != null && token.objectKeyPrefixes != null && token.objectKeyPrefixes.length > 0) {
            final OSSClient client = owner.getClient(context);
            final OSSFederationToken credentialToken = owner.toFederationToken(token);
            // This replaces this upload's client provider with the token just fetched.
            client.updateCredentialProvider(new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                    return credentialToken;
                }
            });

            // Holding the owner's monitor keeps cancel() from running between the cancelled check
            // and storing uploadTask.
            synchronized(owner) {
                if(client != null && !owner.cancelled) {

                    String name = owner.uploadItem.objectName;
                    if(name == null) {
                        name = CommonUtils.getFileName(owner.uploadItem.localPath);
                    }
                    // The key is the first prefix concatenated directly with the name, so any
                    // separator must come from the prefix.
                    String fName = token.objectKeyPrefixes[0] + name;

                    // files above 5 MB use resumable upload
                    OSSRequest request;
                    // The limit is 5,242,880 bytes and the test is strict, so a file of exactly
                    // that size goes as a single PutObject request; File.length() returns 0 for a
                    // missing file, which also takes that path.
                    if (new File(owner.uploadItem.localPath).length() > 5 * 1024 * 1024) {
                        request = new ResumableUploadRequest(token.bucketName, fName, owner.uploadItem.localPath);
                    } else {
                        request = new PutObjectRequest(token.bucketName, fName, owner.uploadItem.localPath);
                    }
                    // url and remoteKey are set on the shared item before the upload starts, so
                    // the success or failure callback receives them already filled in.
                    owner.uploadItem.url = "http://" + token.bucketName + ".oss-cn-shenzhen.aliyuncs.com/" + fName;
                    owner.uploadItem.remoteKey = token.remoteKeyPrefixes[0] + name;
                    if(owner.uploadItem.needCallback) {
                        // The map is filled in an instance initializer; if either provider call
                        // throws, the error is printed and the request carries only the entries
                        // put before it.
                        HashMap<String, String> callbackParams = new HashMap<String, String>() {{
                            try {
                                CallbackParams params = new CallbackParams();
                                params.cacheType = owner.uploadItem.cacheType;
                                params.storageType = owner.uploadItem.storageType;
                                int userId = owner.uploadItem.userId;
                                String localPath = owner.uploadItem.localPath;
                                String remoteKey = owner.uploadItem.remoteKey;

                                put("callbackUrl", owner.tokenProvider.getCallbackUrl());
                                put("callbackBody", owner.tokenProvider.getCallbackBody(params));
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }};
                        if (request instanceof ResumableUploadRequest) {
                            ((ResumableUploadRequest)request).setCallbackParam(callbackParams);
                        } else {
                            ((PutObjectRequest)request).setCallbackParam(callbackParams);
                        }
                    }

                    // Both the progress callback and the completion callback hold this runnable,
                    // so they can reach its handler and the owner's item.
                    if (request instanceof ResumableUploadRequest) {
                        ((ResumableUploadRequest)request).setProgressCallback(new ResumableProgressCallback(this));
                        owner.uploadTask = client.asyncResumableUpload((ResumableUploadRequest)request, new ResumableUploadCallback(this));
                    } else {
                        ((PutObjectRequest)request).setProgressCallback(new PutObjectProgressCallback(this));
                        owner.uploadTask = client.asyncPutObject((PutObjectRequest)request, new PutObjectCallback(this));
                    }
                }
            }
        } else {
            Message msg = handler.obtainMessage();
            msg.what = 8; //取 credential token 失败
            msg.obj = owner.uploadItem;
            handler.sendMessage(msg);
        }

    }
}
