package core.app.watermark.common;

import cn.garmevio.resource.MyLogoRes;
import cn.garmevio.watermarksync.model.Watermark;

import java.util.List;

/**
 * Finds, removes, inserts and updates logos in the in-memory logo list for the watermarks the
 * sync handles. A logo is the server's watermark when object id and user agree; a logo is a
 * local watermark when local id and user agree.
 */
public class LogoListHelper {

    private static LogoListHelper sInstance;

    private LogoListHelper() {

    }

    public static synchronized LogoListHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LogoListHelper();
        }
        return sInstance;
    }

    /**
     * Removes the user's logo with this object id; returns where it was, or -1. Object id -1 (no
     * copy on the server) names no logo.
     */
    public int removeLogo(List<MyLogoRes> logos, int objectId, String userId) {
        if (logos == null || objectId == -1) {
            return -1;
        }
        for (int i = 0; i < logos.size(); i++) {
            MyLogoRes logo = logos.get(i);
            if (logo != null && logo.mObjectId == objectId && String.valueOf(logo.m_userId).equals(userId)) {
                logos.remove(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Inserts the logo at index (the end when index is past it).
     */
    public boolean insertLogo(List<MyLogoRes> logos, MyLogoRes logo, int index) {
        if (logos == null || logo == null) {
            return false;
        }
        if (index < 0 || index > logos.size()) {
            index = logos.size();
        }
        logos.add(index, logo);
        return true;
    }

    /**
     * The logo is this local watermark (same local id and user).
     */
    public boolean matchesWatermark(MyLogoRes logo, Watermark watermark) {
        return logo != null && watermark != null && logo.m_id == watermark.getLocalId()
                && String.valueOf(logo.m_userId).equals(watermark.getUserId());
    }

    /**
     * The logo is the server's copy of this watermark (same object id and user).
     */
    public boolean isSameWatermark(MyLogoRes logo, Watermark watermark) {
        return logo != null && watermark != null && watermark.getObjectId() != -1
                && logo.mObjectId == watermark.getObjectId()
                && String.valueOf(logo.m_userId).equals(watermark.getUserId());
    }

    /**
     * Copies the watermark's content and marks onto the logo; the logo keeps its local id.
     */
    public void updateLogo(MyLogoRes logo, Watermark watermark) {
        logo.mObjectId = watermark.getObjectId();
        logo.m_name = watermark.getName();
        logo.m_res = watermark.getRes();
        logo.m_editable = watermark.isEditable();
        logo.mShouldDelete = watermark.shouldDelete();
        logo.mShouldModify = watermark.shouldModify();
        logo.m_resArr.clear();
        logo.m_resArr.addAll(watermark.getFonts());
    }
}
