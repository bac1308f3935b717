// Stand-in for the Tencent COS Android SDK (cos-android): one upload, run on its own thread. The
// file is copied into the stand-in storage (see CosXmlSimpleService) in blocks, with progress after
// each; the credentials must be valid, else the service refuses with "AccessDenied".
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Copies the source file on a daemon thread into the local file that CosXmlSimpleService maps to
 * the bucket and key, where the real SDK sends it to COS. Before copying, the thread waits up to
 * 10 seconds for setCosXmlResultListener or cancel. It reports progress after each 64 KiB block.
 * On success it always gives HTTP code 200 and a file: URI as the access URL, not the object's web
 * address.
 */
public class COSXMLUploadTask {
    private final CosXmlSimpleService service;
    private final CosXmlRequest request;
    private final String srcPath;
    private final CountDownLatch listenerSet = new CountDownLatch(1);
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile boolean canceled;

    COSXMLUploadTask(CosXmlSimpleService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
        listenerSet.countDown();
    }

    public void cancel() {
        canceled = true;
        listenerSet.countDown();
    }

    void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The caller attaches its listeners right after the task is made.
                    listenerSet.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                transfer();
            }
        }, "cos-upload");
        thread.setDaemon(true);
        thread.start();
    }

    private void transfer() {
        try {
            QCloudLifecycleCredentials credentials = service.getCredentialProvider().getCredentials();
            if (credentials == null || !credentials.isValid()) {
                fail(null, new CosXmlServiceException("AccessDenied", "invalid or expired credentials"));
                return;
            }
        } catch (Exception e) {
            fail(new CosXmlClientException(-1, "no credentials", e), null);
            return;
        }
        File src = new File(srcPath);
        if (!src.isFile()) {
            fail(new CosXmlClientException(-2, "source file not found: " + srcPath, null), null);
            return;
        }
        File dst = service.objectFile(request.getBucket(), request.getCosPath());
        long total = src.length();
        long done = 0;
        try {
            dst.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (canceled) {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    CosXmlProgressListener p = progressListener;
                    if (p != null) {
                        p.onProgress(done, total);
                    }
                }
            }
        } catch (Exception e) {
            fail(new CosXmlClientException(-3, "io failure", e), null);
            return;
        }
        if (canceled) {
            dst.delete();
            fail(new CosXmlClientException(-4, "canceled", null), null);
            return;
        }
        CosXmlResultListener r = resultListener;
        if (r != null) {
            r.onSuccess(request, new CosXmlResult(200, dst.toURI().toString()));
        }
    }

    private void fail(CosXmlClientException client, CosXmlServiceException server) {
        CosXmlResultListener r = resultListener;
        if (r != null) {
            r.onFail(request, client, server);
        }
    }
}
