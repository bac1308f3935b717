/*
 * Gates view clicks on UserPermissionManager and records an analytics event through TongJi for
 * each allowed click. initViewOnClickAction hands the Context to both; TongJi records nothing
 * until it has run. closeStatisticAndUserPermission releases both.
 */
package com.garnefen.circle;

import android.content.Context;

import com.velrivex.common.mqtt_v2.UserPermissionManager;

public class ViewOnClickAction {

    public static void initViewOnClickAction(Context context) {
        TongJi.init_TongJi(context);
        UserPermissionManager.initPermission(context);
    }

    public static void closeStatisticAndUserPermission() {
        TongJi.closeTongji();
        UserPermissionManager.closeUserPermission();
    }

    /**
     * view 点击事件，返回控制权限
     * @param resStringId
     * @return      true: 允许点击, false: 不允许点击
     */
    public static boolean viewOnClick(int resStringId) {
        boolean ret = UserPermissionManager.checkPermission(resStringId);
        // Denied clicks are never counted.
        if (ret) {
            TongJi.add_using_count_id(resStringId);
        }
        return ret;
    }

    public static boolean viewOnClick(Context context, int resStringId) {
        boolean ret = UserPermissionManager.checkPermission(context, resStringId);
        if (ret) {
            TongJi.add_using_count_id(resStringId);
        }
        return ret;
    }

    /**
     * value serves as both permission key and event key. Counting skips a null or empty value even
     * when permission is granted.
     */
    public static boolean viewOnClickValue(String value) {
        boolean ret = UserPermissionManager.checkPermissionValue(value);
        if (ret) {
            TongJi.add_using_id_count(value);
        }
        return ret;
    }


}
