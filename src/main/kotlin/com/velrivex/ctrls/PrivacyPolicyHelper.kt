/*
 * Compares the privacy policy's latest-update value from the UI config with the stored one, saves
 * any change, and reports whether "setting_policy" is absent, clearing it first on a change.
 */
package com.velrivex.ctrls

import android.content.Context
import android.text.TextUtils

import cn.garmevio.system.SettingsStorage

import com.garnefen.circle.UserPrefs

/**
 * 隐私政策辅助类
 *
 */
object PrivacyPolicyHelper {

    /**
     * Yields an empty string when the config, its policy or the value is missing.
     */
    private fun getLatestPolicyUpdate(context: Context): String {
        val uiConfig = UserPrefs.getAppUiConfig(context)
        if (uiConfig != null && uiConfig.privacy_policy != null
            && !TextUtils.isEmpty(uiConfig.privacy_policy.latest_update)) {
            return uiConfig.privacy_policy.latest_update
        } else {
            return ""
        }
    }

    private fun updateStoredPolicy(context: Context): Boolean {
        val version = getLatestPolicyUpdate(context)
        // Example: stored "a", latest "b" stores "b" and returns true, and the next call returns
        // false.
        val updated = UserPrefs.getPrivacyPolicyVersion(context) != version
        if (updated) {
            UserPrefs.setPrivacyPolicyVersion(context, version)
        }
        return updated
    }

    /**
     * 检查协议是否更新
     *
     */
    fun checkPolicyUpdate(context: Context): Boolean {
        if (updateStoredPolicy(context)) {
            // policy is updated, clear claim flag
            SettingsStorage.remove(context, "setting_policy")
        }
        // Read after the removal, so a changed policy always reports absent.
        return SettingsStorage.isAbsent(context, "setting_policy")
    }
}
