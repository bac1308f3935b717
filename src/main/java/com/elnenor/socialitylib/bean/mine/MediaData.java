/*
 * Holds one album media item as public fields, with server URLs, size and ratio next to a local
 * path and upload and recognition state; it implements Serializable, so whole records can go
 * through Java serialization.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

public class MediaData implements Serializable{ //相册照片
    public int media_id;
    public int type;
    public String photo_url;
    public String raw_photo_url;
    public String video_url;
    public String sort_order;
    public String add_time;
    public String fake_url;
    public String gif_url;
    public int width;
    public int height;
    public float ratio_w;
    public float ratio_h;
    public String local_photo_url; //本地路径
    public int recognition_status; //人脸识别状态
    public int uploadState; //上传状态
}
