package cn.garmevio.watermarksync.model;

import cn.garmevio.resource.FontRes;
import cn.garmevio.resource.MyLogoRes;

import java.util.ArrayList;

/**
 * One of the user's watermarks (logos) as the sync sees it: its local id, its id on the server
 * (objectId, -1 while the server has no copy), its owner, its picture and fonts, and the flags
 * that say what a sync must do with it (operateType).
 */
public abstract class Watermark {

    public enum OperateType {
        UPLOAD, DELETE, MODIFY
    }

    protected int localId;
    protected int objectId = -1;
    protected String userId;
    protected String name;
    protected String res;
    protected boolean shouldDelete;
    protected boolean shouldModify;
    protected ArrayList<FontRes> fonts = new ArrayList<>();
    protected OperateType operateType;

    public Watermark() {

    }

    public Watermark(MyLogoRes logo) {
        localId = logo.m_id;
        objectId = logo.mObjectId;
        userId = String.valueOf(logo.m_userId);
        name = logo.m_name;
        res = logo.m_res != null ? logo.m_res.toString() : null;
        shouldDelete = logo.mShouldDelete;
        shouldModify = logo.mShouldModify;
        fonts.addAll(logo.m_resArr);
    }

    public abstract boolean isEditable();

    /**
     * The logo this watermark makes in the logo list; its owner is the user id as a number
     * (0 when it is none).
     */
    public MyLogoRes changeToMyLogoRes() {
        MyLogoRes logo = new MyLogoRes();
        logo.m_id = localId;
        logo.mObjectId = objectId;
        try {
            logo.m_userId = Integer.parseInt(userId);
        } catch (NumberFormatException e) {
            logo.m_userId = 0;
        }
        logo.m_name = name;
        logo.m_res = res;
        logo.m_editable = isEditable();
        logo.mShouldDelete = shouldDelete;
        logo.mShouldModify = shouldModify;
        logo.m_resArr.addAll(fonts);
        return logo;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public ArrayList<FontRes> getFonts() {
        return fonts;
    }

    public boolean shouldDelete() {
        return shouldDelete;
    }

    public void setShouldDelete(boolean shouldDelete) {
        this.shouldDelete = shouldDelete;
    }

    public boolean shouldModify() {
        return shouldModify;
    }

    public void setShouldModify(boolean shouldModify) {
        this.shouldModify = shouldModify;
    }

    public OperateType getOperateType() {
        return operateType;
    }

    public void setOperateType(OperateType operateType) {
        this.operateType = operateType;
    }
}
