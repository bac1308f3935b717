/*
 * Bridges the host app to the community library's manager of the same name. It gives that library
 * a callback for drafts, user info and request context, and builds a LoginInfo from the saved
 * session and account. On login it pushes that state to the library. It also copies picked images
 * into an app cache path and switches activities in and out of full-screen. One lazily created
 * instance holds the only state: a modify flag that setModifyFlag sets and buildLoginInfo copies
 * into each LoginInfo it builds.
 */
package cn.garmevio.community;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import cn.garmevio.framework.EventBus2;
import cn.garmevio.loginlibs.data.UserInfo2;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.system.UserInfoHolder;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.video.draft.bean.DraftOrderData;
import cn.garmevio.video.draftcache.DraftManager2;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityDraftCallback;
import com.velrivex.common.bean.LoginInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.creationpage.adapter.DraftAdapter;
import com.velrivex.common.notice.NoticeManager;
import com.velrivex.utils.StatusBarUtils;

import app.util.UserSession;
import app.vip.VipManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class CommunityManager {

    /**
     * Created on the first getInstance call and kept afterwards.
     */
    private static CommunityManager instance;
    /**
     * Copied into LoginInfo.isModify only when true; while false, that field keeps whatever
     * LoginInfo starts with.
     */
    private boolean modified = false;

    private CommunityManager() {

    }

    /**
     * The second null check runs under the class lock, so threads that both passed the first check
     * do not each create an instance.
     */
    public static CommunityManager getInstance() {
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
     * Copies the file at sourcePath to a fresh path from BitmapUtils2.createImagePath, registers
     * that path with BitmapUtils2 and returns it. An IOException from these steps is printed and
     * gives null instead.
     */
    public String copyImageToCache(Context context, String sourcePath) {
        String targetPath = null;
        try {
            targetPath = BitmapUtils2.createImagePath(context);

            File source = new File(sourcePath);
            File target = new File(targetPath);
            FileUtils.copyFile(source, target);
            BitmapUtils2.registerFile(context, targetPath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return targetPath;
    }


    /**
     * Clears the window's full-screen flag and sets the status bar colour to 0, undoing the
     * non-immersive branch of enterFullScreen.
     */
    public void exitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtils.setStatusBarColor(activity, 0);
    }

    /**
     * The callback's methods read app data only when the library calls them, and every one of them
     * uses the captured context.
     */
    public void registerCommunityCallback(final Context context) {
        CommunityDraftCallback callback = new CommunityDraftCallback() {
            @Override
            public ArrayList<DraftAdapter.DraftData> getDraftList() {
                // Each stored draft order becomes one DraftData carrying its cover, duration,
                // video size and the order itself. Null or empty orders give an empty list, never
                // null.
                List<DraftOrderData> draftList = DraftManager2.getInstance(context).getOrders();
                ArrayList<DraftAdapter.DraftData> dataList = new ArrayList<>();
                if (draftList != null && draftList.size() > 0) {
                    for (DraftOrderData draft : draftList) {
                        DraftAdapter.DraftData data = new DraftAdapter.DraftData();
                        data.coverPath = draft.getCoverPath();
                        data.duration = draft.getDuration();
                        data.videoSize = draft.getVideosSize();
                        data.orgDraftData = draft;
                        dataList.add(data);
                    }
                }

                return dataList;
            }

            @Override
            public void setLoading(boolean show) {

            }

            @Override
            public void setUserInfo(UserInfo info) {
                // User updates from the library go straight into the app's saved session.
                saveUserInfo(context, info);
            }

            @Override
            public JSONObject getRequestCtx() {
                return UserInfoHolder.getInstance().buildInfo(context);
            }
        };

        com.velrivex.common.CommunityImpl.CommunityManager.getInstance().addListener(callback);
    }

    /**
     * Only nickname, icon and gender are overwritten on the saved user, and every other stored
     * field is kept. A null info changes nothing and dispatches no event. Otherwise event 13 goes
     * out after the save.
     */
    public void saveUserInfo(Context context, UserInfo info) {
        UserInfo2 userInfo = UserSession.getSavedUser(context);
        if (info != null) {
            userInfo.nickname = info.nickname;
            userInfo.userIcon = info.avatar;
            userInfo.gender = info.sex;
            UserSession.saveUser(context, userInfo);
            EventBus2.dispatch(13, new Object[0]);
        }
    }

    public void onAppStateChanged(boolean forceToGet) {
    }

    /**
     * Returns null when UserSession.refreshToken reports false. Otherwise it fills a LoginInfo
     * from the saved user (id, nickname, icon) and from the account (token, refresh token, phone
     * number, new-user flag). It adds VipManager membership as "1" or "0", and the modify flag.
     */
    public LoginInfo buildLoginInfo(Context context) {
        LoginInfo info = null;
        boolean refreshToken = UserSession.refreshToken(context, null);
        if (refreshToken) {
            UserInfo2 userInfo = UserSession.getSavedUser(context);
            info = new LoginInfo();
            info.userId = userInfo.userId;
            info.nickname = userInfo.nickname;
            info.userIcon = userInfo.userIcon;

            UserAccount account = SettingManager.getAccount(context);
            account.getRefreshToken();
            info.token = account.getToken(true);
            info.refreshToken = account.getRefreshToken();
            boolean member = VipManager.getInstance(context).isMember();
            info.isVip = member ? "1" : "0";
            if (modified) {
                info.isModify = true;
            }
            info.phoneNumber = account.getPhoneNumber();
            info.isNewUser = SettingManager.getAccount(context).isNewUser();
        }

        return info;
    }

    /**
     * Leaves full-screen and makes the status bar fully transparent, where exitFullScreen instead
     * sets colour 0.
     */
    public void showStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtils.setTransparentStatusBarFull(activity);
    }

    public void setModifyFlag(boolean modified) {
        this.modified = modified;
    }

    /**
     * Uses ScreenUtils2 immersive mode when supportsImmersive is set, else falls back to the
     * window's full-screen flag.
     */
    public void enterFullScreen(Activity activity) {
        if (ScreenUtils2.supportsImmersive) {
            ScreenUtils2.enterImmersive(activity, 0);
        } else {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Saves the built LoginInfo to the library, null if the token refresh failed, before
     * dispatching LOGIN_NOTIFY_COMMUNITY with the application context. It then marks analytics as
     * logged in and refreshes notices in the background.
     */
    public void notifyLoginSuccess(Context context) {
        LoginInfo info = buildLoginInfo(context);
        com.velrivex.common.CommunityImpl.CommunityManager.getInstance().saveLoginInfo(context, info);
        com.velrivex.common.CommunityImpl.CommunityManager.getInstance().dispatchEvent(new CommunityAction("LOGIN_NOTIFY_COMMUNITY", context.getApplicationContext()));
        app.analytics2.AnalyticsReporter.setLoggedIn(true);
        NoticeManager.getInstance().refreshInBackground(context);
    }
}
