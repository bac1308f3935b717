/*
 * Declares the callbacks a page uses to ask its host for app-level actions. These cover
 * registration, login and phone binding through an OnOutSiteLoginListener, and opening functions,
 * URLs and the photo picker. They also cover points lookup, sharing, refreshing user info, IM
 * notices, logout, back and publish. The interface holds no state and sets no call order.
 */
package com.velrivex.framework;

import com.velrivex.common.chatlist.NotificationDataUtils;
import com.velrivex.common.serverapi.PageDataInfo;

import java.util.HashMap;

public interface ICallback {
    /**
     * 注册自定义用户
     * */
    void onRegistration();
    void onLogin(OnOutSiteLoginListener lis);
    void onBindPhone(OnOutSiteLoginListener lis);

    /**
     * Activity之间的关联、打开网页等
     * @param param 参数
     */
    void openFunction(HashMap<String,Object> param);
    void getJiFenCount(String userId);
    void OpenJiFen(int type);
    void openTemplateUrl(String urlParam);
    void onJoinActivity(String actId);
    void openAgreementUrl(String url);
    void openPhotoPicker(HashMap<String,Object> params);
    void onSoftWen(String url);

    /** 刷新个人信息缓存 */
    void refreshUserInfo(PageDataInfo.UserInfo userInfo);

    /**
     * 分享
     */
    void onShare(int flag, PageDataInfo.ShareInfo2 shareInfo2);

    /**
     * app: IM消息提醒
     */
    void onNewMessage(NotificationDataUtils.Type type, int status);

    /**
     * app: 注销
     */
    void logout(boolean nextToLogin);

    /**
     * 返回事件
     */
    void onBack(Object... param);

    /**
     * 去到发布文章页
     */
    void onPublish();
}
