/*
 * Keeps the in-memory logo list ResStore.logos and the watermark JSON config at
 * ResStore.logoFilePath in step for watermark sync. Write methods read the whole file as a string,
 * let WatermarkJsonHelper produce the changed JSON, and write it back, while LogoListHelper edits
 * the matching MyLogoRes entries. Query methods wrap a user's MyLogoRes entries as
 * EditableWatermark or NotEditableWatermark. classifyWatermarks sorts these into upload, delete
 * and modify lists, and hasUnsyncedWatermarks counts them. getInstance creates the single shared
 * instance lazily.
 */
package cn.garmevio.watermarksync.manager;

import android.text.TextUtils;

import core.app.watermark.common.LogoListHelper;
import core.app.watermark.common.WatermarkFileUtils;
import core.app.watermark.common.WatermarkJsonHelper;

import cn.garmevio.resource.MyLogoRes;
import cn.garmevio.resource.ResStore;
import cn.garmevio.watermarksync.model.EditableWatermark;
import cn.garmevio.watermarksync.model.NotEditableWatermark;
import cn.garmevio.watermarksync.model.Watermark;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WatermarkManager {

    /**
     * Created on the first getInstance call; the private constructor stops other classes from
     * making more.
     */
    private static WatermarkManager sInstance;

    private WatermarkManager() {

    }

    public static WatermarkManager getInstance() {
        if (sInstance == null) {
            synchronized (WatermarkManager.class) {
                if (sInstance == null) {
                    sInstance = new WatermarkManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 更新这个水印
     */
    public void updateWatermark(Watermark watermark) {
        //图章全部保存在文件里，每个图章都是一个json对象
        String s = WatermarkFileUtils.readFile(ResStore.logoFilePath);
        // The whole file is rewritten with the helper's output. This method does not touch
        // ResStore.logos.
        String json = WatermarkJsonHelper.getInstance().updateWatermark(s, watermark);
        WatermarkFileUtils.writeFile(ResStore.logoFilePath, json);
    }

    /**
     * 根据主键加用户id，删除这个水印
     */
    public void deleteWatermark(Watermark watermark) {
        //第一步，删除内存里logos的对应水印
        LogoListHelper.getInstance().removeLogo(ResStore.logos, watermark.getObjectId(), watermark.getUserId());
        //第二步，删除图章文件
        removeWatermarkFromFile(watermark.getObjectId(), watermark.getUserId());
        //第三步，更新图章配置文件配置
        String s = WatermarkFileUtils.readFile(ResStore.logoFilePath);
        // An empty read leaves the config unchanged, even though the memory entry and the listed
        // file have already been removed by this point.
        if (!TextUtils.isEmpty(s)) {
            String json = WatermarkJsonHelper.getInstance().removeWatermark(s, watermark.getObjectId(), watermark.getUserId());
            WatermarkFileUtils.writeFile(ResStore.logoFilePath, json);
        }

    }

    /**
     * 添加一个新的水印
     */
    public void addWatermark(Watermark watermark) {
        MyLogoRes myLogoRes = watermark.changeToMyLogoRes();
        // Starts at ResStore.nextLocalId and steps past ids this user already holds. For example,
        // with nextLocalId 5 and ids 5 and 6 taken, the new logo gets 7. nextLocalId itself is not
        // advanced here.
        int localId = ResStore.nextLocalId;
        while (ResStore.getInstance().findLogoIndex(ResStore.logos, myLogoRes.m_userId, localId) != -1) {
            localId++;
        }
        //给一个可用的localid
        myLogoRes.m_id = localId;
        // When ResStore.logos is null, nothing is stored in memory or in the file.
        if (ResStore.logos != null) {
            // An existing entry with the same object and user id is removed first, and
            // removeLogo's result becomes the insert position. A result of -1 becomes 0, putting
            // the new logo at the front.
            int find = LogoListHelper.getInstance().removeLogo(ResStore.logos, watermark.getObjectId(), watermark.getUserId());
            if (find == -1) {
                find = 0;
            }
            if (LogoListHelper.getInstance().insertLogo(ResStore.logos, myLogoRes, find)) {
                //如果新增到内存成功了，那么在本地json也要更新
                watermark.setLocalId(myLogoRes.m_id);
                String s = WatermarkFileUtils.readFile(ResStore.logoFilePath);
                String json = WatermarkJsonHelper.getInstance().addWatermark(s, watermark);
                WatermarkFileUtils.writeFile(ResStore.logoFilePath, json);
            }
        }
    }

    public void removeWatermarkFromFile(int objectId, String userId) {
        // Without a config file there is no path to look up, so nothing is deleted.
        if (!(new File(ResStore.logoFilePath)).exists()) {
            return;
        }
        String json = WatermarkFileUtils.readFile(ResStore.logoFilePath);
        // Deletes the file whose path the JSON lists for this object and user id. The config entry
        // itself is left in place.
        WatermarkFileUtils.deleteFile(WatermarkJsonHelper.getInstance().findWatermarkPath(json, objectId, userId));
    }

    public void updateLocalWatermark(Watermark watermark) {
        if (ResStore.logos != null) {
            for (MyLogoRes myLogoRes : ResStore.logos) {
                // Only the first matching logo is updated in memory and in the config. This method
                // passes false, where applyServerWatermark passes true.
                if (LogoListHelper.getInstance().matchesWatermark(myLogoRes, watermark)) {
                    LogoListHelper.getInstance().updateLogo(myLogoRes, watermark);
                    WatermarkFileUtils.updateWatermarkConfig(ResStore.logoFilePath, watermark, false);
                    break;
                }
            }
        }
    }


    /**
     * 用这个图章更新本地相同的图章
     */
    public void applyServerWatermark(Watermark watermark) {
        if (ResStore.logos != null) {
            for (MyLogoRes myLogoRes : ResStore.logos) {
                // Matches with isSameWatermark rather than matchesWatermark and copies the local
                // logo's id onto the incoming watermark before writing the config. It stops at the
                // first match.
                if (LogoListHelper.getInstance().isSameWatermark(myLogoRes, watermark)) {
                    //watermark和myLogoRes相同时，更新本地图章
                    LogoListHelper.getInstance().updateLogo(myLogoRes, watermark);
                    watermark.setLocalId(myLogoRes.m_id);
                    WatermarkFileUtils.updateWatermarkConfig(ResStore.logoFilePath, watermark, true);
                    break;
                }
            }
        }
    }

    /**
     * Keys are 0 for upload, 1 for delete and 2 for modify. All three lists are present even when
     * empty, which hasUnsyncedWatermarks relies on when it calls size.
     */
    public HashMap<Integer, List<Watermark>> classifyWatermarks(String userId) {
        //通过userId获取本地图章，然后分类返回map(返回map主要是把watermark分类，方便后面上传，删除，修改的条用)
        HashMap<Integer, List<Watermark>> result = new HashMap<>();
        List<Watermark> uploads = new ArrayList<>();
        List<Watermark> deletes = new ArrayList<>();
        List<Watermark> modifies = new ArrayList<>();
        result.put(0, uploads);
        result.put(1, deletes);
        result.put(2, modifies);
        List<Watermark> watermarks = getWatermarks(userId);
        for (Watermark watermark : watermarks) {
            // Deletion takes precedence: a flagged watermark goes only to deletes, whatever its
            // object id or modify flag.
            if (watermark.shouldDelete()) {
                watermark.setShouldDelete(true);
                watermark.setOperateType(Watermark.OperateType.DELETE);
                deletes.add(watermark);
            } else {
                // An object id of -1 sends a watermark to uploads. Any other id goes to modifies
                // only if flagged, and otherwise the watermark lands in no list.
                if (watermark.getObjectId() == -1) {
                    watermark.setOperateType(Watermark.OperateType.UPLOAD);
                    uploads.add(watermark);
                } else if (watermark.shouldModify()) {
                    watermark.setOperateType(Watermark.OperateType.MODIFY);
                    watermark.setShouldModify(true);
                    modifies.add(watermark);
                }
            }
        }
        return result;
    }

    /**
     * 获取删除的图章
     */
    public List<Watermark> getDeletedWatermarks(String userId, Watermark.OperateType type) {
        // Keeps only this user's entries flagged mShouldDelete. m_userId is compared in its
        // String.valueOf form, and each result is tagged with the given type.
        List<Watermark> list = new ArrayList<>();
        List<MyLogoRes> logos = ResStore.getInstance().getLogos();
        for (MyLogoRes myLogoRes : logos) {
            if (String.valueOf(myLogoRes.m_userId).equals(userId)) {
                if (myLogoRes.mShouldDelete) {
                    Watermark watermark = myLogoRes.m_editable ? new EditableWatermark(myLogoRes) : new NotEditableWatermark(myLogoRes);
                    watermark.setOperateType(type);
                    list.add(watermark);
                }
            }
        }
        return list;
    }

    /**
     * 获取未删除的图章
     *
     * @param type 设置给每个图章的操作类型
     */
    public List<Watermark> getActiveWatermarks(String userId, Watermark.OperateType type) {
        // Uses the same user filter as getDeletedWatermarks, but keeps the entries not flagged for
        // deletion.
        List<Watermark> list = new ArrayList<>();
        List<MyLogoRes> logos = ResStore.getInstance().getLogos();
        for (MyLogoRes myLogoRes : logos) {
            if (String.valueOf(myLogoRes.m_userId).equals(userId)) {
                if (!myLogoRes.mShouldDelete) {
                    Watermark watermark = myLogoRes.m_editable ? new EditableWatermark(myLogoRes) : new NotEditableWatermark(myLogoRes);
                    watermark.setOperateType(type);
                    list.add(watermark);
                }
            }
        }
        return list;
    }

    /**
     * 获取本地的图章，全部转换完成，然后返回给外面的一个list
     */
    public List<Watermark> getWatermarks(String userId) {
        // Returns every entry of this user, flagged or not, and sets no operate type.
        List<Watermark> list = new ArrayList<>();
        List<MyLogoRes> logos = ResStore.getInstance().getLogos();
        for (MyLogoRes myLogoRes : logos) {
            if (String.valueOf(myLogoRes.m_userId).equals(userId)) {
                Watermark watermark = myLogoRes.m_editable ? new EditableWatermark(myLogoRes) : new NotEditableWatermark(myLogoRes);
                list.add(watermark);
            }
        }
        return list;
    }

    /**
     * 判断本地是否还有需要同步的图章
     */
    public boolean hasUnsyncedWatermarks(String userId) {
        // Runs the full classification, which also sets operate types on fresh wrappers. For
        // example, one upload and two deletes give a count of 3 and return true.
        HashMap<Integer, List<Watermark>> map = classifyWatermarks(userId);
        List<Watermark> uploads = map.get(0);
        List<Watermark> deletes = map.get(1);
        List<Watermark> modifies = map.get(2);
        int count = uploads.size() + deletes.size() + modifies.size();
        return count > 0;
    }

    /**
     * 本地是否包含某个watermark
     */
    public boolean containsWatermark(Watermark watermark) {
        // Checks the logos of all users and returns on the first isSameWatermark match.
        List<MyLogoRes> logos = ResStore.getInstance().getLogos();
        for (MyLogoRes res : logos) {
            if (LogoListHelper.getInstance().isSameWatermark(res, watermark)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 直接覆盖更新本地图章
     */
    public void persistWatermark(Watermark watermark) {
        // Uses overwriteWatermark. Like updateWatermark, it changes only the file and not
        // ResStore.logos.
        String s = WatermarkFileUtils.readFile(ResStore.logoFilePath);
        String json = WatermarkJsonHelper.getInstance().overwriteWatermark(s, watermark);
        WatermarkFileUtils.writeFile(ResStore.logoFilePath, json);
    }
}
