/*
 * Holds the signed-in user's membership state in memory. It loads that state from the stored
 * account at construction and persists each change through save(). Getters start a background
 * RefreshTask whenever the state is stale. requestId is incremented by reset() and by each
 * refresh, which lets them invalidate results still in flight. Refresh results reach the fields
 * through posts to the main thread, while RefreshTask writes stale and reads allowRefresh from its
 * worker thread.
 */
package app.vip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.UserSession;

import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.system.SettingsStorage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class VipManager {

    /**
     * A RefreshTask's result applies only if this still equals the id that task was given.
     */
    int requestId;
    boolean member;
    boolean vipFlag;
    /**
     * When true, the next getter starts a refresh; it starts true so the first query refreshes.
     */
    boolean stale = true;
    /**
     * Cleared once the expire dialog is requested, so a repeated 205 response does not trigger
     * another logout.
     */
    boolean allowRefresh = true;
    @Nullable
    String vipTip;
    @NonNull
    ArrayList<String> tags = new ArrayList<>();
    @NonNull
    final Handler mainHandler;
    @NonNull
    final Context appContext;

    /**
     * Clears stored and in-memory VIP data and increments requestId, so any pending ApplyStateTask
     * is ignored; the next getter then refreshes.
     */
    public void reset() {
        SettingManager.getAccount(appContext).clearVipInfo();

        ++requestId;
        tags.clear();
        member = false;
        vipTip = null;
        vipFlag = false;
        stale = true;
        CommunityManager.getInstance().notifyLoginSuccess(appContext);
    }

    public void addTag(String tag) {
        tags.add(tag);
        save();
    }

    /**
     * Acts only on a change; passing the current value leaves the tip, the check time and storage
     * untouched.
     */
    public void setMember(boolean isMember, String tipUrl) {
        if (member != isMember) {
            SettingsStorage.putString(appContext, (Object) "member_expire_tip", "");
            member = isMember;
            recordCheckTime();
            vipTip = tipUrl;
            save();
        }
    }

    /**
     * Applies state fetched by SyncStateTask without checking requestId, so it takes effect
     * whatever refresh is in flight, and it clears stale.
     */
    public void applyServerState(boolean isMember, @NonNull String tipUrl, boolean isVip, @NonNull List<String> tagIds) {
        stale = false;

        member = isMember;
        recordCheckTime();
        vipTip = tipUrl;
        vipFlag = isVip;
        SettingsStorage.putString(appContext, (Object) "vip_tag", isVip ? "1" : "0");

        tags.clear();
        tags.addAll(tagIds);
        save();
    }

    private VipManager(@NonNull Context context) {
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());

        // When the token can't be refreshed, reset() wipes the stored VIP info and the rest of
        // loading is skipped.
        if (!UserSession.refreshToken(appContext, null)) {
            reset();
            return;
        }
        UserAccount account = SettingManager.getAccount(context);

        String expireTime = account.getVipExpireTime();
        boolean timeValidFlag = true;
        if (!TextUtils.isEmpty(expireTime)) {
            // An unparsable value stays 0, which is treated like no expiry and keeps the cached
            // state valid.
            long expireTimeL = 0;
            try {
                expireTimeL = Long.valueOf(expireTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (expireTimeL > 0) {
                // 超过了3天
                if (Calendar.getInstance().getTime().getTime() - expireTimeL > 1000 * 60 * 60 * 24 * 3) {
                    timeValidFlag = false;
                } else {
                    timeValidFlag = true;
                }
            } else {
                timeValidFlag = true;
            }
        }
        // Holds the member flag, the tip and the comma-joined tags, in the order save() writes
        // them.
        String[] data = account.getVipInfo();
        member = (timeValidFlag && !TextUtils.isEmpty(data[0]) && data[0].equals("1"));
        // While the cache is valid, an empty tip becomes null; once it has expired, the stored tip
        // is kept as it is.
        vipTip = !timeValidFlag || !TextUtils.isEmpty(data[1]) ? data[1] : null;

        if (!TextUtils.isEmpty(data[2])) {
            // For example, "3,7" becomes the tags "3" and "7".
            String[] tt = data[2].split(",");
            if (tt.length > 0) {
                for (String s : tt) {
                    tags.add(s);
                }
            }
        }
    }

    private static volatile VipManager instance;

    public static VipManager getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (VipManager.class) {
                if (instance == null) {
                    instance = new VipManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * For example, ["3","7"] gives "3,7", and an empty list gives "".
     */
    private String join(@NonNull List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); ++i) {
            builder.append(list.get(i));
            if (i != list.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Persists member, tip and tags together, then dispatches event 21 and notifies
     * CommunityManager. Every mutator except reset ends here.
     */
    final void save() {
        SettingManager.getAccount(appContext)
                .saveVipInfo(member ? "1" : "0", vipTip, serializeTags());

        EventBus2.dispatch(21);
        CommunityManager.getInstance().notifyLoginSuccess(appContext);
    }

    private String serializeTags() {
        //noinspection unchecked
        return join((List<String>) tags.clone());
    }

    final void showExpireDialog() {
        // Set before posting, so a later RefreshTask cannot request a second logout.
        allowRefresh = false;

        // Logout is posted to the main thread because RefreshTask calls this from its worker
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UserSession.logout(appContext, true, true);
                EventBus2.dispatch(9);
            }
        });
    }

    final void recordCheckTime() {
        long millis = Calendar.getInstance().getTime().getTime();
        SettingManager.getAccount(appContext).setVipCheckTime(String.valueOf(millis));
    }

    private void refreshAsync() {
        stale = false;
        // stale is cleared before the task starts, so repeated getter calls during one refresh
        // start no more tasks; RefreshTask sets it back on failure.
        ContentLoader.execute(new RefreshTask(this, ++requestId));
    }

    public boolean hasTag(int tagId) {
        // -1 is answered false without starting a refresh.
        if (tagId == -1) {
            return false;
        }

        // 同步
        if (stale) refreshAsync();

        // Tags are stored as strings, so tagId 7 matches "7".
        return tags.contains(String.valueOf(tagId));
    }

    /**
     * Starts a refresh even when the state is not stale.
     */
    public void refresh() {
        refreshAsync();
    }

    public boolean isMember() {
        // 同步
        if (stale) refreshAsync();
        return member;
    }

    public boolean isVip() {
        // 同步
        if (stale) refreshAsync();

        return vipFlag;
    }
}
