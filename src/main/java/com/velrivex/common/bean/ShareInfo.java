/*
 * Share payload with texts for each share channel, an optional QR-code block and poster settings.
 * copy makes a shallow duplicate: strings are copied by reference, and qr_code_info is the same
 * object in both instances.
 */
package com.velrivex.common.bean;

import java.io.Serializable;
import java.util.List;

public class ShareInfo extends BaseInfo {
    public String type;// 分享类型
    public String share_img_url;// 分享图标
    public String share_url;// 分享跳转url
    public String avatar;// 分享用的头像
    public String name;
    public String content;// 分享的内容
    public String blog_content;// 微博内容
    public String friend_content;// 朋友圈内容
    public String circle_name;// 群分享圈子名称
    public String other_title;// 其它渠道标题
    public String other_text;// 其它渠道描述
    public String card_content; // 好友分享内容
    public String default_share_way; // 默认分享方式
    public String title;// 标题

    //二维码用
    public ShareInfo.QrCodeInfo1 qr_code_info;//二维码分享信息结构

    public String bitmapUrl;
    public String summary;

    /**
     * Starts at 1 for a new instance; copy carries the current value over.
     */
    public int shareType = 1;
    //海报分享
    public int imgType;
    public List<ArticleDetailInfo> article_cover_list;//海报图片列表
    public int pageIn;

    /**
     * Copies only the fields listed below. circle_name, card_content, default_share_way, summary,
     * imgType, article_cover_list and pageIn keep their defaults in the copy, so imgType is 0
     * there, while shareType is taken from the source (a 2 stays 2).
     */
    public ShareInfo copy() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.type = this.type;
        shareInfo.share_img_url = this.share_img_url;
        shareInfo.share_url = this.share_url;
        shareInfo.avatar = this.avatar;
        shareInfo.name = this.name;
        shareInfo.content = this.content;
        shareInfo.blog_content = this.blog_content;
        shareInfo.friend_content = this.friend_content;
        shareInfo.other_title = this.other_title;
        shareInfo.other_text = this.other_text;
        shareInfo.title = this.title;
        shareInfo.qr_code_info = this.qr_code_info;
        shareInfo.bitmapUrl = this.bitmapUrl;
        shareInfo.shareType = this.shareType;

        return shareInfo;
    }

    public static class QrCodeInfo1 implements Serializable {

        public String qr_code_url;
        public String app_name;
        public String version;
        public String text1;
        public String text2;
    }
}
