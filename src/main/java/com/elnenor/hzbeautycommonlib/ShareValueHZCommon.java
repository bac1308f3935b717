/*
 * Serializable value holder for one share request: title, content, icon, link, the target social
 * network, and which of the two SDK areas it belongs to. Fields are public, so they can be set
 * directly or through the all-field constructor.
 */
package com.elnenor.hzbeautycommonlib;

import java.io.Serializable;

public class ShareValueHZCommon implements Serializable {
    public String shareTitle;//分享的标题
    public String shareContent;//分享的内容
    public String shareIcon;//分享的图标
    public String shareLinkedUrl;//分享的链接
    public SocialNetwork socialNetwork;
    public HZSDKDistinguish hzsdkDistinguish;

    public enum SocialNetwork {
        WEIBO,//微博
        WECHAT,//微信
        WECHAT_MOMENT,//朋友圈
        QQ,//QQ
        QZONE,//QQ空间
        FACEBOOK,//FaceBook
        TWITTER,//Twitter
    }

    public enum HZSDKDistinguish {
        MissionHall,  //任务大厅
        BeautyMall,  //美颜商城
    }

    /**
     * Leaves every field null for callers that fill the public fields afterwards.
     */
    public ShareValueHZCommon() {

    }

    public ShareValueHZCommon(String shareTitle, String shareContent, String shareIcon, String shareLinkedUrl, SocialNetwork socialNetwork, HZSDKDistinguish hzsdkDistinguish) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareIcon = shareIcon;
        this.shareLinkedUrl = shareLinkedUrl;
        this.socialNetwork = socialNetwork;
        this.hzsdkDistinguish = hzsdkDistinguish;
    }


    @Override
    public String toString() {
        // Debug string built from the four text fields and the network; hzsdkDistinguish is not
        // part of it.
        return "ShareValueHZCommon{" +
                "shareTitle='" + shareTitle + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", shareIcon='" + shareIcon + '\'' +
                ", shareLinkedUrl='" + shareLinkedUrl + '\'' +
                ", socialNetwork=" + socialNetwork +
                '}';
    }
}
