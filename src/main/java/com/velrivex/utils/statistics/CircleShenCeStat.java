/*
 * Static helpers that send analytics events through the inherited Analytics.onEvent call, each
 * with a small string map of parameters: the share channel, a batch-follow count, or a publish
 * count. Share channels come from the BlogType enum and are turned into numeric codes. A null
 * context makes each reporting method return without sending anything.
 */
package com.velrivex.utils.statistics;

import android.content.Context;

import app.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CircleShenCeStat extends Analytics {
    public enum BlogType {
        朋友圈, 微信好友, qq空间, 微博,qq好友
    }

    public enum PublishType {
        视频, 图片
    }

    /**
     * 分享事件
     *
     * @param shareType
     */
    public static void reportShare(Context context, BlogType shareType, int content) {
        if (context == null ) {
            return;
        }

        // A null type returns early, since switching on a null enum reference would throw
        // NullPointerException.
        if (shareType==null){
            return;
        }

        Map<String, String> data = new HashMap<String, String>();

        // Starts at the first code, and each of the five constants then sets its own. For example,
        // qq空间 reports "3" and qq好友 reports "5".
        String mshareType="1";
        switch (shareType){
            case 朋友圈:
                mshareType="1";
                break;
            case 微信好友:
                mshareType="2";
                break;
            case qq空间:
                mshareType="3";
                break;
            case 微博:
                mshareType="4";
                break;
            case qq好友:
                mshareType="5";
                break;
        }

        data.put("sharechannel", mshareType);

        // The event name "bbs_share" carries the single "sharechannel" parameter.
        Analytics.onEvent(context, "bbs_share", data);
    }


    /**
     * 空事件
     */
    public static void logEmptyEvent() {
        try{
            JSONObject params =new JSONObject();
        }catch (Throwable ig){
            ig.printStackTrace();
        }
    }

    /**
     * 空事件
     */
    public static void logEmptyEventTwo() {
        try{
            JSONObject params =new JSONObject();
        }catch (Throwable ig){
            ig.printStackTrace();
        }
    }



    /**
     * 组装理由与步骤参数
     * @param reasonid
     * @param stepid
     */
    public static void logReasonStep(int reasonid,int stepid) {
        try{
            JSONObject params =new JSONObject();
            params.put("reason", reasonid);
            params.put("step", stepid);
        }catch (Throwable ig){
            ig.printStackTrace();
        }
    }
    /**
     * 批量关注
     */
    public static void reportFollowCount(Context context,int followcount) {

        if (context == null ) {
            return;
        }


        Map<String, String> data = new HashMap<String, String>();

        // The count is sent as its decimal string, so 12 becomes "12".
        data.put("followcount", String.valueOf(followcount));


        Analytics.onEvent(context, "batchfollow", data);
    }

    /**
     * 上传帖子
     */
    public static void reportPublishCount(Context context,String publishcount) {

        if (context == null ) {
            return;
        }


        Map<String, String> data = new HashMap<String, String>();

        // The key is capitalised as "Publishcount", and the value is passed exactly as given,
        // including null.
        data.put("Publishcount", publishcount);


        Analytics.onEvent(context, "Publish", data);
    }
}
