/*
 * Tracks one draft post and its send state: content, title, image paths, topics, upload data and
 * counters for a multi-image upload.
 */
package com.velrivex.common.bean.circle;

import com.velrivex.common.upload.MultiUploadData;

import java.util.ArrayList;

public class DraftsInfo {
    public int code = 0;
    public int drafts_id;
    public String drafts_user_id;
    public String drafts_content;
    public String drafts_imgpath;
    public String drafts_title;
    public String drafts_circle_id;
    public String extendsStr;//附加参数
    /**
     * A new instance starts with the "sending" status text and state 0.
     */
    public String msg = "正在发送";
    public String state = "0";
    public MultiUploadData imgData;
    public String cachePath = "";
    public ArrayList<String> topicArrayList = new ArrayList<>();

    public String tagId;//话题id
    public int uploadSize = 5;
    public int isCancle = 1;//断点续传多图，是否取消
    public int isProgress = 1;//多图，进度条显示标记
    public int uploadThreadImg = 1;

    public int isReReleaseThread = 0;
    public int isFailImg = 0;//上传图片失败
    public String portfoliourl;//作品地址
    public String htmls;//文章内容
    public int len = 0;
    public int size = 0;
    /*发送多图时的进度处理*/
    public int totalPhotoNum = 0;
    public int finishedPhotoNum = 0;
}
