/*
 * Ad resource for a dialog ad. Decode checks the ad type, reads the base data, then takes the
 * media URLs, click target, tips view type, texts, tags, button label and a VIP flag from the
 * 'data' object. The class also holds protocol strings and integer codes as shared constants.
 */
package com.velrivex.common.addialog;

import cn.garmevio.resource.DownloadTaskQueue;

import com.elnenor.admasterlibs.AdUtils;
import com.elnenor.admasterlibs.data.AbsClickAdRes;

import org.json.JSONObject;

public class AdDialogAdRes extends AbsClickAdRes {

    /**
     * This field hides the mTitle inherited from AbsClickAdRes, so Decode fills this field, while
     * code holding a superclass reference reads the inherited one.
     */
    public String mTitle;           // 标题
    public String mTags;
    public String buttonTxt;
    public int vipHide;

    public int tipsViewType;        // 提示语 ViewType

    public AdDialogAdRes() {
        this(0);
    }

    public AdDialogAdRes(int priority) {
        super(priority);
    }

    @Override
    public boolean Decode(JSONObject object) {
        DecodeAdType(object);
        if(CanDecodeAdType(mAdType)) {
            DecodeBaseData(object);
            if(object != null){
                // Every key is required. A missing key, or a non-integer tips_view_type or
                // vip_hide, throws; the catch then returns false, and fields assigned before that
                // point keep their values.
                try {
                    JSONObject data = object.getJSONObject("data");
                    if(data != null) {
                        url_adm = AdUtils.parseStringArray(data.getJSONArray("adm"));
                        mClick = data.getString("click");
                        tipsViewType = data.getInt("tips_view_type");
                        mTitle = data.getString("title");
                        mDesc = data.getString("desc");
                        mTags = data.getString("tags");
                        buttonTxt = data.getString("button_txt");
                        vipHide = data.getInt("vip_hide");
                        return true;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public String GetSaveParentPath() {
        // Null gives no save directory for this resource, unlike the banner and album resources,
        // which use the AdMaster cache folder.
        return null;
    }

    @Override
    public void OnDownloadComplete(DownloadTaskQueue.DownloadTask task, boolean success) {
    }

    /**
     * Each protocol string uses the same interphoto scheme and differs only in its open= target.
     */
    public static final String PROTOCOL_VIDEO_MUSIC = "interphoto://open=VideoMusic";
    public static final String PROTOCOL_VIDEO_SENIOR = "interphoto://open=VideoSenior";
    public static final String PROTOCOL_VIDEO_FILTER = "interphoto://open=VideoFilter";
    public static final String PROTOCOL_VIDEO_TEXT = "interphoto://open=VideoText";
    public static final String PROTOCOL_VIDEO_INTROS = "interphoto://open=VideoIntros";
    public static final String PROTOCOL_IMAGE_FILTER = "interphoto://open=ImageFilter";
    public static final String PROTOCOL_IMAGE_LIGHT = "interphoto://open=ImageLight";
    public static final String PROTOCOL_IMAGE_WATERMARK = "interphoto://open=ImageWatermark";
    public static final int COMMUNITY_TAG_ONE = 1;
    public static final int COMMUNITY_TAG_TWO = 2;
    public static final int COMMUNITY_TAG_THREE = 3;
    public static final int COMMUNITY_TAG_FOUR = 4;
    public static final int COMMUNITY_TAG_FIVE = 5;


    /**
     * The ten codes below take each value from 6 to 15 exactly once, so none collides with another
     * or with the community tags 1 to 5.
     */
    public static final int IMAGE_MAIN = 12;
    public static final int VIDEO_MAIN = 6;
    public static final int VIDEO_FILTER = 8;
    public static final int VIDEO_SENIOR = 7;
    public static final int VIDEO_MUSIC = 11;
    public static final int VIDEO_TEXT = 9;
    public static final int VIDEO_INTROS = 10;
    public static final int IMAGE_FILTER = 13;
    public static final int IMAGE_LIGHT = 14;
    public static final int IMAGE_WATERMARK = 15;
}
