/*
 * Supplies temporary COS session credentials that callers assign through public properties before
 * the SDK requests them.
 */
package com.velrivex.common.upload

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials

internal class SessionCredentialProvider : BasicLifecycleCredentialProvider() {

    lateinit var secretId: String
    lateinit var secretKey: String
    lateinit var sessionToken: String
    var expiredTime: Long = 0
    var startTime: Long = 0

    /**
     * All three lateinit strings must be set first, or this throws. The start and expiry times
     * stay 0 unless assigned.
     */
    override fun fetchNewCredentials(): QCloudLifecycleCredentials {
        return SessionQCloudCredentials(
            secretId,
            secretKey,
            sessionToken, startTime, expiredTime
        )
    }
}
