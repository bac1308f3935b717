/*
 * Invite page data: the count of successful invites, explanation text, the page link, and the
 * share texts and picture.
 */
package com.elnenor.socialitylib.bean.levelinfo;

import java.io.Serializable;

public class InviteInfo implements Serializable {
    public int success_invite_count;     //已成功邀请人数
    public String invite_explain_title;
    public String invite_explain_content;
    public String invite_page_url;
    public String share_title;
    public String share_img;
    public String share_content;
    public String share_letters;
}
