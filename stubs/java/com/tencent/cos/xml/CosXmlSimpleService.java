// Stand-in for the Tencent COS Android SDK (cos-android): the object storage service. No cloud is
// reached: the stand-in storage is a local folder, the system property "cos.storage.dir" or else
// <cache dir>/cos-storage; each bucket is a sub-folder and each object a file at its key.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

import java.io.File;

public class CosXmlSimpleService {
    private final CosXmlServiceConfig config;
    private final BasicLifecycleCredentialProvider credentialProvider;
    private final File root;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
        String dir = System.getProperty("cos.storage.dir");
        root = dir != null ? new File(dir) : new File(context.getCacheDir(), "cos-storage");
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    public BasicLifecycleCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }

    /** The file that holds an object of a bucket. */
    public File objectFile(String bucket, String key) {
        return new File(new File(root, bucket), key);
    }
}
