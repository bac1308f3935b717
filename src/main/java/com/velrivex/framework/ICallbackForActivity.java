/*
 * Declares host callbacks that mirror ICallback, but each one first receives the Context to act
 * in. ICallback's points lookup, template URL and publish methods have no counterpart here.
 * Implementations supply all the behaviour.
 */
package com.velrivex.framework;

import android.content.Context;

import com.velrivex.common.chatlist.NotificationDataUtils;
import com.velrivex.common.serverapi.PageDataInfo;

import java.util.HashMap;

public interface ICallbackForActivity {
    void onRegistration(Context context);
    void onLogin(Context context, OnOutSiteLoginListener lis);
    void onBindPhone(Context context, OnOutSiteLoginListener lis);

    /**
     * Activity之间的关联、打开网页等
     * @param param 参数
     */
    void openFunction(Context ctx, HashMap<String,Object> param);
    /**
     * Appears only in this interface; ICallback has no matching method.
     */
    void openForgetPwdPage(Context context);
    void openAgreementUrl(Context ctx, String url);
    void openPhotoPicker(Context ctx, HashMap<String,Object> param);
    void onJoinActivity(Context ctx, String actId);
    void onSoftWen(Context ctx, String url);

    /** 刷新个人信息缓存 */
    void refreshUserInfo(Context ctx, PageDataInfo.UserInfo userInfo);

    void onShare(Context context, int flag, PageDataInfo.ShareInfo2 shareInfo2);

    /**
     * app: IM消息提醒
     */
    void onNewMessage(Context ctx, NotificationDataUtils.Type type, int status);

    /**
     * app: 注销
     */
    void logout(Context context, boolean nextToLogin);

    /**
     * 返回事件
     */
    void onBack(Context context, Object... param);

}
