/*
 * Uploads one local file per instance to Aliyun OSS. The constructor hands the item to an
 * UploadRunnable on a new thread, and results come back as Message codes that CallbackHandler
 * turns into UploadCallback calls. The instance is the state shared between the caller and that
 * thread: it holds the item, the token provider, the lazily built client and the running task.
 * cancel() and the runnable coordinate through this instance's monitor and the cancelled flag.
 */
package cn.garmevio.storagesystemlibs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

public class AliyunStorage {

    public AliyunStorage(Context context, UploadItem uploadItem, UploadCallback callback, CallbackProvider tokenProvider){
        this.uploadItem = uploadItem;
        this.listener = callback;
        this.tokenProvider = tokenProvider;

        // With no local path no thread starts, so the callback is never called for this item.
        if(uploadItem.localPath != null) {
            // Binding the handler to the main looper makes every UploadCallback method run on the
            // UI thread, whatever thread posts the message.
            CallbackHandler handler = new CallbackHandler(Looper.getMainLooper(), listener);
            new Thread(new UploadRunnable(this, context, handler)).start();
        }
    }

    public interface UploadCallback {

        void onFailure(UploadItem item);

        void onSuccess(UploadItem item);

        void onTokenFailed(UploadItem item);

        void onProgress(int uploadNum, int totalNum, UploadItem uploadItem);
    }

    protected static class CallbackHandler extends Handler {
        protected AliyunStorage.UploadCallback callback;

        public CallbackHandler(Looper loop, AliyunStorage.UploadCallback callback) {
            super(loop);
            this.callback = callback;
        }

        public void detachCallback() {
            callback = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes are 1 for progress (arg1 done, arg2 total), 2 for success, 8 for token failure
            // and 4 for failure; any other what value is ignored.
            switch(msg.what) {
                case 1: {
                    if(callback != null && msg.obj instanceof UploadItem) {
                        callback.onProgress(msg.arg1, msg.arg2, (UploadItem)msg.obj);
                    }
                    break;
                }
                case 2: {
                    if(callback != null && msg.obj instanceof UploadItem) {
                        callback.onSuccess((UploadItem)msg.obj);
                    }
                    break;
                }
                case 8: {
                    if(callback != null && msg.obj instanceof UploadItem) {
                        callback.onTokenFailed((UploadItem)msg.obj);
                        // After a token failure the callback is dropped, so any later message on
                        // this handler is silently ignored.
                        detachCallback();
                    }
                    break;
                }
                case 4: {
                    if(callback != null && msg.obj instanceof UploadItem) {
                        callback.onFailure((UploadItem)msg.obj);
                    }
                    break;
                }
            }
        }
    }

    protected final UploadCallback listener;

    protected final UploadItem uploadItem;

    protected OSSAsyncTask uploadTask;

    protected boolean cancelled;

    protected final CallbackProvider tokenProvider;

    private OSSClient ossClient;

    /**
     * Each instance has its own client, so the token its upload sets signs only that upload's
     * requests. Its initial credential provider is bound to this instance's provider and item.
     */
    public synchronized OSSClient getClient(Context context) {
        synchronized (AliyunStorage.class) {
            // The client is created once per instance; the extra class lock also serializes client
            // creation across instances.
            if (ossClient == null) {
                ossClient = OssClientFactory.create(context, new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        // The SDK calls this when it needs credentials, and each call asks the
                        // provider afresh with 0 as the second argument; a null token passes
                        // through as null.
                        return toFederationToken(tokenProvider.getToken(uploadItem, 0));
                    }
                });
            }
            return ossClient;
        }
    }

    protected OSSFederationToken  toFederationToken(FederationToken token) {
        if(token != null) {
            return new OSSFederationToken(token.accessKeyId, token.accessKeySecret, token.securityToken, token.expiration);
        }
        return null;
    }

    public synchronized void cancel() {
        cancelled = true;
        // run() creates the task inside this same monitor, so cancel either sets the flag before
        // the request is built, and then none starts, or finds the task already stored and cancels
        // it.
        if(uploadTask != null) {
            try {
                uploadTask.cancel();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            uploadTask = null;
        }
    }
}
