package cn.garmevio.member;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The membership kept on this device: whether a VIP plan was bought (and till when), the materials
 * bought one by one, and when the membership reminder was last shown. Only a finished purchase
 * (activate) makes a member.
 */
public class MemberManager {
    private static final String PREFS = "member_state";
    private static final String KEY_MEMBER = "member";
    private static final String KEY_EXPIRE = "expire_time";
    private static final String KEY_GOODS_ID = "goods_id";
    private static final String KEY_MATERIALS = "materials";
    private static final String KEY_TIP_SHOWN = "tip_shown_at";
    private static final String KEY_TIP_NEVER = "tip_never";
    /** The reminder shows at most once in this time. */
    public static final long TIP_INTERVAL_MS = 7L * 24 * 60 * 60 * 1000;

    private static MemberManager instance;
    private final Context app;
    private final SharedPreferences prefs;

    private MemberManager(Context context) {
        app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized MemberManager getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new MemberManager(context);
        }
        return instance;
    }

    /** A VIP plan was bought and has not run out (0 = no end known). */
    public boolean isVip() {
        if (!prefs.getBoolean(KEY_MEMBER, false)) {
            return false;
        }
        long expire = prefs.getLong(KEY_EXPIRE, 0);
        return expire == 0 || System.currentTimeMillis() < expire;
    }

    public boolean isMember() {
        return isVip();
    }

    /** A VIP plan was bought and has run out. */
    public boolean isExpired() {
        long expire = prefs.getLong(KEY_EXPIRE, 0);
        return prefs.getBoolean(KEY_MEMBER, false) && expire != 0 && System.currentTimeMillis() >= expire;
    }

    public long getExpireTime() {
        return prefs.getLong(KEY_EXPIRE, 0);
    }

    /**
     * A purchase of the VIP plan goodsId finished (or the service says it was bought before).
     */
    public void activate(boolean vip, String goodsId) {
        activate(vip, goodsId, 0);
    }

    /** @param expireTime end of the plan in ms since the epoch; 0 when not known */
    public void activate(boolean vip, String goodsId, long expireTime) {
        prefs.edit().putBoolean(KEY_MEMBER, vip).putString(KEY_GOODS_ID, goodsId).putLong(KEY_EXPIRE, expireTime).apply();
    }

    /** A purchase of one material finished. */
    public void activate(String materialId) {
        if (TextUtils.isEmpty(materialId)) {
            return;
        }
        Set<String> set = new HashSet<>(prefs.getStringSet(KEY_MATERIALS, new HashSet<String>()));
        set.add(materialId);
        prefs.edit().putStringSet(KEY_MATERIALS, set).apply();
    }

    public boolean isMaterialBought(String materialId) {
        return prefs.getStringSet(KEY_MATERIALS, new HashSet<String>()).contains(materialId);
    }

    /** The VIP plan last bought; null when none was. */
    public String getGoodsId() {
        return prefs.getString(KEY_GOODS_ID, null);
    }

    /** The membership ends (sign-out). */
    public void clear() {
        prefs.edit().remove(KEY_MEMBER).remove(KEY_EXPIRE).remove(KEY_GOODS_ID).apply();
    }

    /**
     * The reminder (buy, or renew a plan that ran out) shows to a non-VIP who did not turn it off,
     * once in TIP_INTERVAL_MS.
     */
    public boolean needShowTip(Context context) {
        if (isVip() || prefs.getBoolean(KEY_TIP_NEVER, false)) {
            return false;
        }
        return System.currentTimeMillis() - prefs.getLong(KEY_TIP_SHOWN, 0) >= TIP_INTERVAL_MS;
    }

    public void recordTipShown() {
        prefs.edit().putLong(KEY_TIP_SHOWN, System.currentTimeMillis()).apply();
    }

    public void neverShowTip(Context context) {
        prefs.edit().putBoolean(KEY_TIP_NEVER, true).apply();
    }
}
