package com.elnenor.beautymall.sdk;

import android.app.Application;

import com.baidu.mobstat.StatService;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.debug.DebugConfig;

/**
 * 初始化商城用到的统计 SDK：来源渠道作为统计渠道
 */
public class SdkInitializer {

    public static void init(Application application) {
        if (application == null) {
            return;
        }
        StatService.setDebugOn(DebugConfig.isDebug());
        if (BeautyUser.appSourceCode != null) {
            StatService.setAppChannel(application, BeautyUser.appSourceCode, true);
        }
    }
}
