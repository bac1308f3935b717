/*
 * Resource model that extends BaseRes with unlock and share metadata, and adds getter and setter
 * pairs for BaseRes's own m_id, m_name, m_thumb, m_tjId and m_type fields. The fields here are
 * public, so code can set them directly or through the accessors; both routes touch the same
 * storage. GetResSaveFolderPath returns null at this level, and the BackgroundRes and FilterRes
 * subclasses override it to build a per-id folder.
 */
package com.elnenor.videologlibs.resource;

import cn.garmevio.resource.BaseRes;

import com.elnenor.videologlibs.resource.data.IData;

public abstract class AbsBaseRes extends BaseRes implements IData {
    /**
     * Unlock mode string: AbsThemeRes checks it against "free", "share_weixin" and "5star", and
     * FilterRes hands it out as its unlock type.
     */
    public String unlock;
    public String unlockTitle;

    public String unlockStr;
    public String unlockUrl;
    public String unlockImg;

    public String shareTitle;
    public String shareStr;
    public String shareUrl;
    public String shareImg;
    /**
     * Statistics id used for share events, kept apart from the inherited m_tjId.
     */
    public int statShareId;

    public AbsBaseRes(int type) {
        super(type);
    }

    /**
     * A subclass that downloads files must override this, because a null folder gives the download
     * callbacks no place to write.
     */
    @Override
    public String GetResSaveFolderPath() {
        return null;
    }

    /**
     * These accessors read and write the inherited BaseRes fields directly, so a change made here
     * is seen by any code that uses those fields.
     */
    public int getId() {
        return m_id;
    }

    public void setId(int id) {
        m_id = id;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public Object getThumb() {
        return m_thumb;
    }

    public void setThumb(Object obj) {
        m_thumb = obj;
    }

    public int getTjId() {
        return m_tjId;
    }

    public void setTjId(int id) {
        m_tjId = id;
    }

    /**
     * Subclasses can change m_type during a download, so this value may differ before and after a
     * resource is fetched.
     */
    public int getType() {
        return m_type;
    }

    public void setType(int type) {
        m_type = type;
    }

    public String getUnlock() {
        return unlock;
    }

    public void setUnlock(String unlock) {
        this.unlock = unlock;
    }

    public String getUnlockTitle() {
        return unlockTitle;
    }

    public void setUnlockTitle(String unlockTitle) {
        this.unlockTitle = unlockTitle;
    }

    public String getUnlockStr() {
        return unlockStr;
    }

    public void setUnlockStr(String unlockStr) {
        this.unlockStr = unlockStr;
    }

    public String getUnlockUrl() {
        return unlockUrl;
    }

    public void setUnlockUrl(String unlockUrl) {
        this.unlockUrl = unlockUrl;
    }

    public String getUnlockImg() {
        return unlockImg;
    }

    public void setUnlockImg(String unlockImg) {
        this.unlockImg = unlockImg;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareStr() {
        return shareStr;
    }

    public void setShareStr(String shareStr) {
        this.shareStr = shareStr;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public int getStatShareId() {
        return statShareId;
    }

    public void setStatShareId(int statShareId) {
        this.statShareId = statShareId;
    }
}
