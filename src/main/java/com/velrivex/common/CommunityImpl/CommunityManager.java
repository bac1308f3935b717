/*
 * Routes string-named commands from the host app to community screens, to login and logout
 * handling, and to user data stored through UserPrefs. dispatchEvent switches on a
 * CommunityAction's name, casts its positional arguments and calls a private handler. Most
 * handlers build an implicit Intent whose action is the app's package name plus a fixed suffix,
 * then start it from the given Fragment or Activity with a request code for that screen. The
 * registered DataCallback listeners are the shared state: handlers push loading flags and user
 * info to all of them, while request context and drafts are read from the first one only.
 * saveLoginInfo and syncMergeUser keep the stored login record in step with the host app and the
 * server.
 */
package com.velrivex.common.CommunityImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.res2.AnimResources;

import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.LoginInfo;
import com.velrivex.common.bean.MergeUserData;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.creationpage.adapter.DraftAdapter;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.network.AppConfig;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.mainpage.CommunityMainActivity;
import com.velrivex.framework.DataCallback;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ActivityStack;
import com.velrivex.utils.LinkOpener;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CommunityManager {
    /**
     * Single shared instance, built lazily by getInstance and set back to null by release, so the
     * next getInstance starts with no listeners.
     */
    private static CommunityManager instance;
    //回调控制
    private ArrayList<DataCallback> listeners;

    private CommunityManager() {
    }

    public static CommunityManager getInstance() {
        // Double-checked creation: the outer null test skips the lock once an instance exists, and
        // the inner test keeps two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (CommunityManager.class) {
                if (instance == null) {
                    instance = new CommunityManager();
                }
            }
        }
        return instance;
    }

    /**
     * Always returns false, whatever state the manager is in.
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * Each case reads its arguments by position and casts them to what its handler expects. Too
     * few arguments, a wrong type, or a null unboxed to int throws; the catch at the end prints
     * it, and the rest of that handler is skipped. Unknown action names fall through the switch
     * silently.
     */
    public void dispatchEvent(CommunityAction action) {
        try {
            // A null action name throws inside the string switch and lands in the same catch.
            String key = action.getAction();
            switch (key) {
                case "OPEN_COMMUNITY":
                    //启动社区
                    if (action.getArgs().length > 0 && action.getArgs()[0] instanceof HashMap) {
                        // Only a HashMap first argument reaches openCommunity; anything else is
                        // ignored without error.
                        HashMap<String, Object> map = (HashMap<String, Object>) action.getArgs()[0];
                        openCommunity(map);
                    }
                    break;
                case "OPEN_COMMUNITY_BY_LINK":
                    //启动社区 跳转链接
                    if (action.getArgs().length > 0) {
                        // The cast here is unchecked, so a non-map first argument throws and goes
                        // to the catch below.
                        HashMap<String, Object> map = (HashMap<String, Object>) action.getArgs()[0];
                        openCommunityByLink(map);
                    }
                    break;
                // The second argument, when present, is the String passed on as
                // OPEN_FUNCTION_EXTRA; with a single argument it defaults to "image".
                case "OPEN_FUNCTION":
                    //打开功能
                    openFunction(action.getArgs()[0], action.getArgs().length > 1 ? (String) action.getArgs()[1] : "image");
                    break;
                case "OPEN_PHOTO_PICKER":
                    //图片选择器
                    if (action.getArgs().length >= 2) {
                        // Needs a host (a Fragment or an Activity) and a String extra; with fewer
                        // than two arguments nothing is opened.
                        openPhotoPicker(action.getArgs()[0], (String) action.getArgs()[1]);
                    }
                    break;
                // The handler does nothing, but both arguments are still read, so fewer than two
                // throws and is caught.
                case "OPEN_SOFT_WEN":
                    //软文
                    openSoftWen(action.getArgs()[0], (String) action.getArgs()[1]);
                    break;
                case "OPEN_ACTIVITY_URL":
                    openActivity(action.getArgs()[0], (String) action.getArgs()[1]);
                    break;
                case "OPEN_AGREEMENT_RUL":
                    //协议
                    openAgreement(action.getArgs()[0], (String) action.getArgs()[1]);
                    break;
                case "OPEN_MATERIAL":
                    //素材
                    openMaterial(action.getArgs()[0], (String) action.getArgs()[1]);
                    break;
                case "OPEN_TEMPLATE_URL":
                    //模板
                    openTemplate(action.getArgs()[0], (String) action.getArgs()[1]);
                    break;
                case "OPEN_PUBLISH_PAGE":
                    if (action.getArgs().length > 0) {
                        openPublishPage((HashMap<String, Object>) action.getArgs()[0]);
                    }
                    break;
                case "OPEN_REGISTER":
                    //打开注册界面
                    if (action.getArgs().length > 0) {
                        openRegister(action.getArgs()[0]);
                    }
                    break;
                case "OPEN_CHANGE_PHONE":
                    //打开换手机号
                    if (action.getArgs().length > 0) {
                        openChangePhone(action.getArgs()[0]);
                    }
                    break;
                // Matched as the bare suffix, without the package-name prefix that the Intent
                // actions elsewhere carry.
                case ".community.action.changeuser":
                    //账户信息改变
                    if (action.getArgs().length > 0) {
                        notifyUserChanged((Context) action.getArgs()[0]);
                    }
                    break;
                case "OPEN_BIND_PHONE":
                    //绑定手机号
                    if (action.getArgs().length > 0) {
                        openBindPhone(action.getArgs()[0]);
                    }
                    break;
                // Only the first argument, a Fragment or Activity host, is used.
                case "ON_LOGIN":
                    openLogin(action.getArgs()[0]);
                    // 登陆
                    break;
                // Argument 2 is cast to Integer and unboxed into the int parameter, so a null
                // share type throws; the boolean result of openShare is dropped here.
                case "ON_SHARE":
                    //社区分享
                    openShare((Context) action.getArgs()[0], (ShareInfo) action.getArgs()[1], (Integer) action.getArgs()[2]);
                    break;
                case "ON_MALL_SHARE":
                    //商城分享
                    openMallShare((Context) action.getArgs()[0], (ShareInfo) action.getArgs()[1], (Integer) action.getArgs()[2]);
                    break;
                // An argument that is not a Context is skipped, but an empty argument array throws
                // on index 0 and is caught.
                case "NOTIFY_APP_LOGOUT":
                    //通知app掉登陆
                    if (action.getArgs()[0] instanceof Context) {
                        notifyLogout((Context) action.getArgs()[0]);
                    }
                    break;
                case "LOGOUT":
                    //app登出
                    if (action.getArgs()[0] instanceof Context) {
                        // bySelf stays false unless a Boolean follows the Context; it decides
                        // which logout event is posted and whether listeners are taken out of
                        // loading.
                        boolean byself = false;
                        if (action.getArgs().length > 1 && action.getArgs()[1] instanceof Boolean) {
                            byself = (boolean) action.getArgs()[1];
                        }
                        logout((Context) action.getArgs()[0], byself);
                    }
                    break;
                case "LOGOUT_BY_COMMUNITY":
                    //社区内部登出
                    logoutByCommunity();
                    break;
                case "LOGIN_NOTIFY_COMMUNITY":
                    //app登录成功通知
                    if (action.getArgs().length > 0) {
                        initCommunity((Context) action.getArgs()[0]);
                    }
                    break;
            }

        } catch (Exception e) {
            // Swallows every exception from argument casting and from the handlers, so callers get
            // no signal that a command failed.
            e.printStackTrace();
        }
    }
    //-------------------------------------------注册监听----------------------------------------------------------------//

    /**
     * 接收APP端数据回调
     */
    public void addListener(DataCallback listener) {
        // The list is created on first use and again after release; the same callback can be added
        // twice and is then notified twice by the loops below.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void release(Context ctx) {
        // Drops every listener as well as the singleton itself.
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        // Later getInstance calls build a new manager; code still holding this one keeps it, but
        // with a null listener list.
        instance = null;
    }

    public void clearCache() {
        // Delegates entirely to ActivityStack.finishAll; no listener and no stored user data is
        // touched.
        ActivityStack.finishAll();
    }

    public JSONObject getRequestContext() {
        // Only the first registered listener is asked; with no listeners, or after release, the
        // result is null.
        if (listeners != null && listeners.size() > 0) {
            DataCallback cb = listeners.get(0);
            return cb.getRequestCtx();
        }
        return null;
    }

    /**
     * 获取草稿
     */
    public ArrayList<DraftAdapter.DraftData> getDrafts() {
        // Same first-listener rule as getRequestContext, so callers must handle null when nothing
        // is registered.
        if (listeners != null && listeners.size() > 0) {
            DataCallback cb = listeners.get(0);
            return cb.getDraftList();
        }
        return null;
    }

    //------------------------------------处理APP事件----------------------------------------------//

    /**
     * 退出登陆
     */
    private void logoutByCommunity() {
        //改变loading状态
        if (listeners != null && !ActivityStack.hasActivity(CommunityMainActivity.class)) {
            // Runs only when CommunityMainActivity is absent from ActivityStack; every listener is
            // set to loading, the opposite of what logout sets.
            for (DataCallback cb : listeners) {
                cb.setLoading(true);
            }
        }
        //关闭发布 详情等界面
        for (int i = ActivityStack.activities.size() - 1; i >= 0; i--) {
            if (ActivityStack.activities.get(i).getClass() != CommunityMainActivity.class &&
                    !ActivityStack.activities.get(i).isFinishing()) {
                ActivityStack.activities.get(i).finish();
            }
        }
        //不删用户数据
        EventBus.getDefault().post(new EventMessage(EventId.LOGOUT));
    }

    /**
     * app登出，关闭界面并清除用户数据
     */
    private void logout(Context ctx, boolean bySelf) {
        //改变loading状态
        if (listeners != null && !ActivityStack.hasActivity(CommunityMainActivity.class) && !bySelf) {
            // Skipped when the user logged out themselves; otherwise, with no
            // CommunityMainActivity on the stack, every listener leaves the loading state.
            for (DataCallback cb : listeners) {
                cb.setLoading(false);
            }
        }
        //关闭发布 详情等界面
        for (int i = ActivityStack.activities.size() - 1; i >= 0; i--) {
            if (ActivityStack.activities.get(i).getClass() != CommunityMainActivity.class &&
                    !ActivityStack.activities.get(i).isFinishing()) {
                ActivityStack.activities.get(i).finish();
            }
        }
        // Subscribers can tell a user-initiated logout (LOGOUT_BY_SELF) from one reported by the
        // app (LOGOUT); in both cases the stored user data is cleared after the event is posted.
        if (bySelf) {
            EventBus.getDefault().post(new EventMessage(EventId.LOGOUT_BY_SELF));
        } else {
            EventBus.getDefault().post(new EventMessage(EventId.LOGOUT));
        }
        //清除数据
        UserPrefs.clearUserData(ctx);
    }

    /**
     * 软文
     */
    private void openSoftWen(Object obj, String args) {
        //不做处理
    }

    /**
     * 选择图片
     */
    private void openPhotoPicker(Object obj, String args) {

        // Only a Fragment or an Activity host opens the picker; any other object, null included,
        // does nothing.
        if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            // The implicit action is the app's package name plus a fixed suffix, so it resolves to
            // whichever screen in this app declares that action; the result comes back with
            // request code 1003.
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.photopicker");
            //发送数据
            intent.putExtra("OPEN_PHOTO_PICKER_EXTRA", args);
            // Starting from the Fragment routes the result to that Fragment's onActivityResult
            // rather than to its Activity's.
            fragment.startActivityForResult(intent, 1003);

        } else if (obj instanceof Activity) {
            Activity activity = (Activity) obj;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.photopicker");
            intent.putExtra("OPEN_PHOTO_PICKER_EXTRA", args);
            activity.startActivityForResult(intent, 1003);

        }
    }

    /**
     * 发布页面
     *
     * @param map  PUT_CONTEXT 上下文
     *             PUT_PATH   发布的路径
     *             PUT_PUBLISH_TYPE 发布类型
     *             PUT_PUBLISH_REQUEST_CODE 发布页面返回使用的requestCode
     *             PUT_PUBLISH_EXTRA 额外参数
     *             IS_SAVE_BTN_GRAY_KEY  boolean 类型
     *             BACK_HAS_DIALOG  boolean 类型
     */
    private void openPublishPage(HashMap<String, Object> map) {
        // Map values are read with unchecked casts; PUT_CONTEXT must be an Activity, since it is
        // cast to one to start the page for a result.
        Context ctx = (Context) map.get("PUT_CONTEXT");
        if (ctx == null) {
            return;
        }
        // Nothing opens when PUT_PATH is missing or empty.
        String[] pathArr = (String[]) map.get("PUT_PATH");
        if (pathArr != null && pathArr.length > 0) {
            // PUT_PUBLISH_TYPE is required: a missing key unboxes null and throws, which
            // dispatchEvent catches. The three optional keys below fall back to false, false and
            // 0.
            int type = (int) map.get("PUT_PUBLISH_TYPE");
            boolean isSaveBtnGray = false;
            if (map.containsKey("IS_SAVE_BTN_GRAY_KEY")) {
                isSaveBtnGray = (boolean) map.get("IS_SAVE_BTN_GRAY_KEY");
            }
            boolean backHasDialog = false;
            if (map.containsKey("BACK_HAS_DIALOG")) {
                backHasDialog = (boolean) map.get("BACK_HAS_DIALOG");
            }
            // The request code is used only for startActivityForResult and is not copied into the
            // Intent.
            int code = 0;
            if (map.containsKey("PUT_PUBLISH_REQUEST_CODE")) {
                code = (int) map.get("PUT_PUBLISH_REQUEST_CODE");
            }
            // May be null; it is put into the Intent as it is.
            String extra = (String) map.get("PUT_PUBLISH_EXTRA");
            // The publish page is reached through CommunityCenterActivity, with OPEN_PUBLISH_PAGE
            // set to true alongside the values read above.
            Intent intent = new Intent(ctx, CommunityCenterActivity.class);
            intent.putExtra("OPEN_PUBLISH_PAGE", true);
            intent.putExtra("IS_SAVE_BTN_GRAY_KEY", isSaveBtnGray);
            intent.putExtra("BACK_HAS_DIALOG", backHasDialog);
            intent.putExtra("PUT_PATH", pathArr);
            intent.putExtra("PUT_PUBLISH_TYPE", type);
            intent.putExtra("PUT_PUBLISH_EXTRA", extra);
            //设置跳转动画
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            ((Activity) ctx).startActivityForResult(intent, code);
        }
    }

    /**
     * 模板
     */
    private void openTemplate(Object obj, String args) {

        // activity holds the window whose transition is turned off: the Fragment's context cast to
        // Activity, or the Activity itself. Request code 1004 marks the template result.
        Activity activity = null;
        if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.template");
            intent.putExtra("url", args);
            fragment.startActivityForResult(intent, 1004);
            // The Fragment's context is cast to Activity after the screen has already been
            // started; if the cast throws, dispatchEvent catches it.
            activity = (Activity) fragment.getContext();

        } else if (obj instanceof Activity) {
            activity = (Activity) obj;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.template");
            intent.putExtra("url", args);
            activity.startActivityForResult(intent, 1004);
        }
        // overridePendingTransition(0, 0) drops the enter and exit animations; for any other host
        // type activity stays null and nothing is overridden.
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 素材
     */
    private void openMaterial(Object obj, String args) {

        // Same flow as openTemplate, with the material action and request code 1002, the code
        // openActivity also uses.
        Activity activity = null;
        if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.material");
            intent.putExtra("url", args);
            fragment.startActivityForResult(intent, 1002);
            activity = (Activity) fragment.getContext();

        } else if (obj instanceof Activity) {
            activity = (Activity) obj;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.material");
            intent.putExtra("url", args);
            activity.startActivityForResult(intent, 1002);
        }
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }


    /**
     * 协议
     */
    private void openAgreement(Object obj, String args) {

        // Same flow as openTemplate, but started with startActivity, so no result comes back to
        // the host.
        Activity activity = null;
        if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.agreement");
            intent.putExtra("url", args);
            fragment.startActivity(intent);
            activity = (Activity) fragment.getContext();

        } else if (obj instanceof Activity) {
            activity = (Activity) obj;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.agreement");
            intent.putExtra("url", args);
            activity.startActivity(intent);
        }
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 活动
     */
    private void openActivity(Object obj, String args) {

        // Same flow as openTemplate for the activity action, with its result returned under
        // request code 1002.
        Activity activity = null;
        if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.activity");
            intent.putExtra("url", args);
            fragment.startActivityForResult(intent, 1002);
            activity = (Activity) fragment.getContext();

        } else if (obj instanceof Activity) {
            activity = (Activity) obj;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.activity");
            intent.putExtra("url", args);
            activity.startActivityForResult(intent, 1002);
        }
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 登陆
     */
    private void openLogin(Object obj) {

        // Same host handling as openTemplate, with request code 1005 and no extras in the Intent.
        Activity activity = null;
        if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.login");
            fragment.startActivityForResult(intent, 1005);
            activity = (Activity) fragment.getContext();
        } else if (obj instanceof Activity) {
            activity = (Activity) obj;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.login");
            activity.startActivityForResult(intent, 1005);
        }
        if (activity != null) {
            // The login screen slides in from the bottom while the host holds still, instead of
            // the no-animation switch the other screens use.
            activity.overridePendingTransition(AnimResources.animated_slide_bottom_in, AnimResources.anim_hold);
        }
    }

    /**
     * 分享
     */
    private boolean openShare(Context context, ShareInfo shareInfo, int type) {
        // A non-Activity context returns false without starting anything, because starting for a
        // result needs an Activity.
        if (context instanceof Activity) {
            // Any failure while starting, such as no screen declaring the share action, returns
            // false instead of propagating.
            try {
                Intent intent = new Intent();
                intent.setAction(context.getApplicationInfo().packageName + ".community.action.share");
                intent.putExtra("SHARE_INFO_EXTRA", shareInfo);
                // The share type is passed on unchanged as SHARE_TYPE; the result comes back under
                // request code 1000.
                intent.putExtra("SHARE_TYPE", type);
                ((Activity) context).startActivityForResult(intent, 1000);
                ((Activity) context).overridePendingTransition(0, 0);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 商城分享
     */
    private boolean openMallShare(Context context, ShareInfo shareInfo, int type) {
        // Same as openShare but with the mall share action; both use request code 1000.
        if (context instanceof Activity) {
            try {
                Intent intent = new Intent();
                intent.setAction(context.getApplicationInfo().packageName + ".community.action.mall.share");
                intent.putExtra("SHARE_INFO_EXTRA", shareInfo);
                intent.putExtra("SHARE_TYPE", type);
                ((Activity) context).startActivityForResult(intent, 1000);
                ((Activity) context).overridePendingTransition(0, 0);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 系统或者app登陆失效
     */
    private void notifyLogout(Context context) {
        // A null context does nothing. Listeners are touched only after the logout screen has
        // started, so a failed start skips them.
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(context.getApplicationInfo().packageName + ".community.action.logout");
        context.startActivity(intent);
        if (listeners == null) return;
        // Indexed loop over the live list; every listener gets setLoading(false).
        for (int i = 0; i < listeners.size(); i++) {
            DataCallback listener = listeners.get(i);
            listener.setLoading(false);
        }
    }

    /**
     * 注册事件
     */
    private void openRegister(Object obj) {
        // Same host handling as openTemplate without the transition override; the register result
        // returns under request code 1006.
        if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.register");
            fragment.startActivityForResult(intent, 1006);
        } else if (obj instanceof Activity) {
            Activity activity = (Activity) obj;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.register");
            activity.startActivityForResult(intent, 1006);
        }
    }

    /**
     * 换绑手机号
     */
    private void openChangePhone(Object obj) {
        // Change-phone screen, with its result under request code 1008; other host types are
        // ignored.
        if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.changephone");
            fragment.startActivityForResult(intent, 1008);
        } else if (obj instanceof Activity) {
            Activity activity = (Activity) obj;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.changephone");
            activity.startActivityForResult(intent, 1008);
        }
    }

    /**
     * 绑定手机号
     */
    private void openBindPhone(Object obj) {
        // Bind-phone screen, with its result under request code 1007.
        if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.bindphone");
            fragment.startActivityForResult(intent, 1007);
        } else if (obj instanceof Activity) {
            Activity activity = (Activity) obj;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.bindphone");
            activity.startActivityForResult(intent, 1007);
        }
    }

    /**
     * 账户信息改变，通知监听者
     */
    private void notifyUserChanged(Context obj) {
        // The UserInfo is filled from UserPrefs, not from the caller, so it reflects whatever was
        // last saved there; only avatar, nickname and sex are set.
        UserInfo info = new UserInfo();
        info.avatar = UserPrefs.getUserIcon(obj);
        info.nickname = UserPrefs.getNickname(obj);
        info.sex = UserPrefs.getSex(obj);
        // Prefs are read even when no listener is registered; each listener then gets the same
        // UserInfo object.
        if (listeners == null) return;
        for (int i = 0; i < listeners.size(); i++) {
            DataCallback listener = listeners.get(i);
            listener.setUserInfo(info);
        }
    }

    /**
     * Opens the function screen with request code 1001; args travels as OPEN_FUNCTION_EXTRA and is
     * "image" when dispatchEvent got a single argument.
     */
    private void openFunction(Object obj, String args) {
        Activity activity = null;
        if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.function");
            intent.putExtra("OPEN_FUNCTION_EXTRA", args);
            fragment.startActivityForResult(intent, 1001);
            activity = (Activity) fragment.getContext();
        } else if (obj instanceof Activity) {
            activity = (Activity) obj;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.function");
            intent.putExtra("OPEN_FUNCTION_EXTRA", args);
            activity.startActivityForResult(intent, 1001);
        }
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 打开社区
     */
    private void openCommunity(HashMap<String, Object> map) {
        // PUT_CONTEXT is required; without it nothing is saved or opened.
        Context ctx = (Context) map.get("PUT_CONTEXT");
        if (ctx == null) {
            return;
        }
        // Each of the four user fields is written to UserPrefs only when non-empty, so a missing
        // or empty value keeps what was stored before. For example, a map with PUT_TOKEN "t2" and
        // no PUT_USER_ID updates only the token.
        String userId = (String) map.get("PUT_USER_ID");
        if (!TextUtils.isEmpty(userId)) {
            UserPrefs.setUserId(ctx, userId);
        }
        String token = (String) map.get("PUT_TOKEN");
        if (!TextUtils.isEmpty(token)) {
            UserPrefs.setToken(ctx, token);
        }
        String nickname = (String) map.get("PUT_NICKNAME");
        if (!TextUtils.isEmpty(nickname)) {
            UserPrefs.setNickname(ctx, nickname);
        }
        String userIcon = (String) map.get("PUT_USER_ICON");
        if (!TextUtils.isEmpty(userIcon)) {
            UserPrefs.setUserIcon(ctx, userIcon);
        }
        // Started only after the fields above have been stored.
        Intent intent = new Intent(ctx, CommunityCenterActivity.class);
        // open_tab_key is passed on only when present, and its value must be an Integer or the
        // cast throws.
        if (map.containsKey("open_tab_key")) {
            int pageId = (Integer) map.get("open_tab_key");
            intent.putExtra("open_tab_key", pageId);
        }
        //设置跳转动画
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ctx.startActivity(intent);
    }


    /**
     * 根据link链接判断跳转类型
     */
    private void openCommunityByLink(HashMap<String, Object> map) {
        // Stores the same four user fields as openCommunity, skipping empty values in the same
        // way.
        Context context = (Context) map.get("PUT_CONTEXT");
        if (context == null) {
            return;
        }
        String userId = (String) map.get("PUT_USER_ID");
        if (!TextUtils.isEmpty(userId)) {
            UserPrefs.setUserId(context, userId);
        }
        String token = (String) map.get("PUT_TOKEN");
        if (!TextUtils.isEmpty(token)) {
            UserPrefs.setToken(context, token);
        }
        String nickname = (String) map.get("PUT_NICKNAME");
        if (!TextUtils.isEmpty(nickname)) {
            UserPrefs.setNickname(context, nickname);
        }
        String userIcon = (String) map.get("PUT_USER_ICON");
        if (!TextUtils.isEmpty(userIcon)) {
            UserPrefs.setUserIcon(context, userIcon);
        }
        String link = (String) map.get("PUT_LINK");
        // When CommunityCenterActivity is already open, the link goes to LinkOpener, and an empty
        // link does nothing. Otherwise the center screen is started with the link, which may be
        // null, as OPEN_COMMUNITY_URI.
        if (ActivityStack.hasActivity(CommunityCenterActivity.class)) {
            if (!TextUtils.isEmpty(link)) {
                LinkOpener.getInstance().openUrl(context, link);
            }
        } else {
            Intent intent = new Intent(context, CommunityCenterActivity.class);
            intent.putExtra("OPEN_COMMUNITY_URI", link);
            //设置跳转动画
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
            // start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 保存登陆信息
     */
    public void saveLoginInfo(Context context, LoginInfo loginInfo) {
        // Everything is stored against the application context, the same one syncMergeUser keeps
        // for its background write-back.
        Context ctx = context.getApplicationContext();
        // A null login means signed out: stored user data is cleared and nothing else happens.
        if (loginInfo == null) {
            UserPrefs.clearUserData(ctx);
            return;
        }
        if (UserPrefs.hasLoginInfo(ctx)) {
            // Compares the stored id and token with the new ones. Stored "a"/"t1" against new
            // "b"/"t2": both differ, so the old user's data is cleared. Against "a"/"t2": only the
            // token differs, so id, token and refresh token are replaced. Against "b"/"t1":
            // neither branch runs, and the stored id stays "a".
            if (!UserPrefs.getUserId(ctx).equals(loginInfo.userId) && !UserPrefs.getToken(ctx).equals(loginInfo.token)) {
                UserPrefs.clearUserData(ctx);
                EventBus.getDefault().post(new EventMessage(EventId.REFRESH_MINE));
            } else if (!UserPrefs.getToken(ctx).equals(loginInfo.token)) {
                UserPrefs.setUserId(ctx, loginInfo.userId);
                UserPrefs.setToken(ctx, loginInfo.token);
                UserPrefs.setRefreshToken(ctx, loginInfo.refreshToken);
                EventBus.getDefault().post(new EventMessage(EventId.REFRESH_MINE));
            }
            // With isModify set, the server-side merge runs even when the user did not change.
            if (loginInfo.isModify) {
                syncMergeUser(ctx, loginInfo.userId, loginInfo.token);
            }
            // Profile fields are overwritten on every save for an existing login, even when
            // neither branch above ran.
            AppConfig.setChannel(UserPrefs.getUserId(ctx));
            UserPrefs.setUserIcon(ctx, loginInfo.userIcon);
            UserPrefs.setNickname(ctx, loginInfo.nickname);
            UserPrefs.setVip(ctx, loginInfo.isVip);
            UserPrefs.setPhoneNumber(ctx, loginInfo.phoneNumber);
            UserPrefs.setNewUser(ctx, loginInfo.isNewUser);
        }
        // Checked again rather than written as an else, so a record cleared in the first block is
        // written here in full if hasLoginInfo now reports none.
        if (!UserPrefs.hasLoginInfo(ctx)) {
            UserPrefs.setUserId(ctx, loginInfo.userId);
            UserPrefs.setToken(ctx, loginInfo.token);
            UserPrefs.setUserIcon(ctx, loginInfo.userIcon);
            UserPrefs.setNickname(ctx, loginInfo.nickname);
            UserPrefs.setRefreshToken(ctx, loginInfo.refreshToken);
            UserPrefs.setVip(ctx, loginInfo.isVip);
            UserPrefs.setPhoneNumber(ctx, loginInfo.phoneNumber);
            UserPrefs.setNewUser(ctx, loginInfo.isNewUser);
            AppConfig.setChannel(UserPrefs.getUserId(ctx));
            // A first-time save requests a merge (skipped inside syncMergeUser when the id or
            // token is empty) and then posts REFRESH_MINE.
            syncMergeUser(ctx, loginInfo.userId, loginInfo.token);
            EventBus.getDefault().post(new EventMessage(EventId.REFRESH_MINE));
        }
    }

    //处理缓存merge user
    public static void syncMergeUser(final Context context, final String uid, final String token) {
        // Nothing is sent unless both the id and the token are non-empty.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return;
        }

        // The network call blocks, so it runs on a new thread; results are written back on the
        // main thread through the context's main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A JSONException is only printed, and the request is still built from whatever
                // fields were put.
                JSONObject jsObj = new JSONObject();
                try {
                    jsObj.put("user_id", uid);
                    jsObj.put("access_token", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // reloginWithDiff is sent with the request params that RequestBuilder2 builds
                // around this body.
                Call<BaseModel<MergeUserData>> netCall = ApiClient.getInstance().getApiService().reloginWithDiff(RequestBuilder2.buildRequestParams(context, jsObj));
                try {
                    // execute() blocks this worker thread until a response or an exception
                    // arrives; an exception is printed and nothing is stored.
                    final Response response = netCall.execute();
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Only an HTTP 200 with a non-null data result is stored; any other
                            // response leaves UserPrefs unchanged.
                            if (response != null && response.code() == 200) {
                                BaseModel<MergeUserData> model = (BaseModel<MergeUserData>) response.body();
                                if (model != null && model.getData() != null && model.getData().getResult() != null) {
                                    // The merged account replaces the id, tokens, avatar,
                                    // nickname, KOL flag and sex; the KOL value is stored in its
                                    // string form.
                                    MergeUserData mergeUserData = model.getData().getResult();
                                    UserPrefs.setUserId(context, mergeUserData.user_id);
                                    UserPrefs.setToken(context, mergeUserData.access_token);
                                    UserPrefs.setUserIcon(context, mergeUserData.sub.user_info.avatar);
                                    UserPrefs.setNickname(context, mergeUserData.sub.user_info.nickname);
                                    UserPrefs.setRefreshToken(context, mergeUserData.refresh_token);
                                    UserPrefs.setKol(context, String.valueOf(mergeUserData.sub.user_info.user_idents.kol));
                                    UserPrefs.setSex(context, mergeUserData.sub.user_info.sex);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Called for LOGIN_NOTIFY_COMMUNITY from dispatchEvent.
     */
    private void initCommunity(Context ctx) {
        // Fetches the app config with the application context after the host app reports a login,
        // and signs the user in on the chat.
        com.garnefen.circle.AppConfigFetcher.fetchAppConfig(ctx.getApplicationContext());
        com.velrivex.common.mqtt.MqttManager.getInstance().login(ctx.getApplicationContext());
    }
}
