package com.elnenor.socialitylib.bean.levelinfo;

import java.io.Serializable;

/**
 * What a share sends: the text and picture from the server, the picture's local copy, and the
 * channel picked by the button the user pressed.
 */
public class ShareInfo implements Serializable {
    public String share_title;
    public String share_img;
    public String share_local_img;
    public String share_content;
    public String share_letters;
    public String invite_page_url;
    public int share_channel;
}
