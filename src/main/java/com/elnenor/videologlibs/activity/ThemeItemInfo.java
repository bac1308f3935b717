/*
 * Pairs one theme resource with its derived lock and download state. setThemeItemInfoData stores
 * the resource and type, sets the lock type and lock flag from the resource's unlock value and
 * ThemeUnlockStorage, and for video-filter themes derives the state from the filters
 * FilterResLoader returns. updateThemeItemInfoData reruns it with the stored resource and type.
 */
package com.elnenor.videologlibs.activity;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.config.ThemeUnlockStorage;
import com.elnenor.videologlibs.resource.AbsThemeRes;
import com.elnenor.videologlibs.resource.FilterRes;
import com.elnenor.videologlibs.resource.FilterResLoader;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.resource.ResourceStateHelper;
import com.elnenor.videologlibs.resource.Type;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeItemInfo implements Serializable {
    public volatile AbsThemeRes m_themeRes;//主题信息
    public ResType m_type;
    private volatile boolean m_lock = false;
    private volatile String m_lock_type = "free";
    private volatile Type.State m_state = Type.State.Need_download;//状态
    public int m_progress = 0;//当前下载进度

    public synchronized void clearLockState() {
        m_lock = false;
    }

    public String getLockType() {
        if (TextUtils.isEmpty(m_lock_type)) {
            return "";
        }
        return m_lock_type;
    }

    public synchronized Type.State getState() {
        return m_state;
    }

    public synchronized boolean isLock() {
        return m_lock;
    }

    public synchronized void setState(Type.State state) {
        this.m_state = state;
    }

    public Type.State setThemeItemInfoData(@NonNull Context context, AbsThemeRes info, ResType type) {
        m_themeRes = info;
        m_type = type;
        if (m_themeRes != null) {
            //设置锁定状态
            String unlock = m_themeRes.getUnlock();
            if (!TextUtils.isEmpty(unlock)) {
                // Both gated unlock kinds lock the theme unless ThemeUnlockStorage reports its id
                // as unlocked; any other value, or none, is free and unlocked.
                if (unlock.equals("share_weixin")) {
                    m_lock_type = "share_weixin";
                    m_lock = !ThemeUnlockStorage.isThemeUnlocked(context, m_themeRes.getId());
                } else if (unlock.equals("5star")) {
                    m_lock_type = "5star";
                    m_lock = !ThemeUnlockStorage.isThemeUnlocked(context, m_themeRes.getId());
                } else {
                    m_lock_type = "free";
                    m_lock = false;
                }
            } else {
                m_lock_type = "free";
                m_lock = false;
            }
            // Themes of any other type keep the state they already had, which starts as
            // Need_download.
            if (!TextUtils.isEmpty(m_themeRes.getThemeType()) && "video_filter".equals(m_themeRes.getThemeType())) {
                if (m_themeRes.getFilterIds() != null && m_themeRes.getFilterIds().length > 0) {
                    ArrayList<FilterRes> filters = FilterResLoader.getInstance().getFilters(context, m_themeRes.getFilterIds());
                    // Every requested filter must load; if fewer come back, the theme counts as
                    // not downloaded.
                    if (filters.size() == m_themeRes.getFilterIds().length) {
                        m_state = ResourceStateHelper.getListState(filters, null);
                        if (m_state == Type.State.Normal && filters.size() > 0) {
                            m_themeRes.setResArr(filters);
                            // Example: a 5star theme whose three filters all load with state
                            // Normal gets them attached as its resource list, yet still reports
                            // Need_download while locked.
                            if (m_lock) {//已下载，但加锁了
                                m_state = Type.State.Need_download;
                            }
                        }
                    } else {
                        m_state = Type.State.Need_download;
                    }
                } else {
                    m_state = Type.State.Need_download;
                }
            }
        } else {
            // A null resource gives Need_download but leaves the lock fields from any earlier
            // call.
            m_state = Type.State.Need_download;
        }
        return m_state;
    }

    public Type.State updateThemeItemInfoData(@NonNull Context context) {
        return setThemeItemInfoData(context, m_themeRes, m_type);
    }
}
