package com.elnenor.beautymall.sdk;

import android.app.Application;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.debug.DebugConfig;

/**
 * 初始化商城用到的统计 SDK：来源渠道作为统计渠道；SDK 加载不了时商城照常运行
 */
public class SdkInitializer {

    public static void init(Application application) {
        if (application == null) {
            return;
        }
        try {
            StatService.setDebugOn(DebugConfig.isDebug());
            if (BeautyUser.appSourceCode != null) {
                StatService.setAppChannel(application, BeautyUser.appSourceCode, true);
            }
        } catch (LinkageError e) {
            // The statistics SDK could not be loaded on this device; the mall runs without it.
            Log.w("SdkInitializer", "statistics SDK unavailable: " + e);
        }
    }
}
