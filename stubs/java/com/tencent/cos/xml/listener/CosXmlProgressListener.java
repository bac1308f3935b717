// Stand-in for the Tencent COS Android SDK (cos-android): transfer progress in bytes.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
