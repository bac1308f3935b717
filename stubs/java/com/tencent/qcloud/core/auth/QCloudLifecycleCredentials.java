// Stand-in for the Tencent Cloud foundation SDK (qcloud-foundation): credentials with a validity window.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    String getSecretId();

    /** True while the current time (in seconds) lies inside the credentials' window. */
    boolean isValid();
}
