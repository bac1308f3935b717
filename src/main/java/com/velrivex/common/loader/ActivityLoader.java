/*
 * Maps string activity ids to activity classes plus a sensorId, and starts those activities with
 * extras and transitions. registerActivities fills a static HashMap that getActivityInfo and
 * isRegistered read, so it must run before any start; unknown ids resolve to the "1000000" entry.
 * Every startActivity and startActivityFrom overload ends in the six-argument startActivityFrom.
 * That method builds the Intent, copies the map's values into extras through putMapExtras, adds
 * SensorId and outAnim, starts the activity for a result and then applies the open transition.
 */
package com.velrivex.common.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import app.res2.AnimResources;
import app.res2.StringRes2;

import com.velrivex.common.browser.ImageBrowserActivity;
import com.velrivex.common.browser.ImageBrowserForShareActivity;
import com.velrivex.common.channel.detail.ChannelDetailActivity;
import com.velrivex.common.channel.member.ChannelMemberActivity;
import com.velrivex.common.chatlist.assistant.AssistantActivity;
import com.velrivex.common.chatlist.systemMsg.EditSystemMsgActivity;
import com.velrivex.common.exercise.main.ExerciseActivity;
import com.velrivex.common.gaode.SearchNearActivity;
import com.velrivex.common.hotupper.HotUpperActivity;
import com.velrivex.common.iamgeclip.ImageClipActivity;
import com.velrivex.common.iamgeclip.OpusImageClipActivity;
import com.velrivex.common.iamgeclip.VideoFrameClipActivity;
import com.velrivex.common.imagetag.ChooseThemeActivity;
import com.velrivex.common.imgstream.ImgStreamActivity;
import com.velrivex.common.interestcategory.InterestCategoryActivity;
import com.velrivex.common.intimate.IntimateActivity;
import com.velrivex.common.lifeandart.LifeOrArtActivity;
import com.velrivex.common.mainpage.CommunityMainActivity;
import com.velrivex.common.meetpage.select.MeetMoreActivity;
import com.velrivex.common.minepage.BlockListActivity;
import com.velrivex.common.minepage.CollectionActivity;
import com.velrivex.common.minepage.FollowListActivity;
import com.velrivex.common.minepage.MineEditActivity;
import com.velrivex.common.minepage.MineSettingActivity;
import com.velrivex.common.minepage.MsgSettingActivity;
import com.velrivex.common.minepage.PrivateManagerActivity;
import com.velrivex.common.minepage.follow.FollowActivity;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.morerecommend.MoreRecomActivity;
import com.velrivex.common.news.comment.CommentActivity;
import com.velrivex.common.news.fans.FansActivity;
import com.velrivex.common.news.like.LikeActivity;
import com.velrivex.common.photopickerv2.PhotoPickerV2Activity;
import com.velrivex.common.photopickerv2.imagebrowser.PhotoPickeBrowserActivity;
import com.velrivex.common.publishpage.PublishActivity;
import com.velrivex.common.publishpage.imagebrowser.PublishImageBrowserActivity;
import com.velrivex.common.publishpage.tagpage.TagActivity;
import com.velrivex.common.searchpagever330.SearchInput.SearchInputActivity;
import com.velrivex.common.threaddetail.replycmt.ThreadReplyCmtActivity;
import com.velrivex.common.threaddetail.threaddetail.ThreadDetailActivity;
import com.velrivex.common.threaddetail.threadreply.ThreadReplyActivity;
import com.velrivex.common.topicpage.TopicActivity;
import com.velrivex.common.topicranklistpage.TopicRankListActivity;
import com.velrivex.common.video.CutVideoActivity;
import com.velrivex.common.vidstream.VideoListActivity;
import com.velrivex.common.webpage.WebViewActivity;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ActivityLoader {
    /**
     * Shared by all callers and filled only by registerActivities. It is a plain HashMap with no
     * synchronization.
     */
    private static HashMap<String, ActivityInfo2> activityMap = new HashMap<>();

    public static ActivityInfo2 getActivityInfo(String activityId) {
        // Falls back to the "1000000" entry for an unknown or null id; for example, "999" yields
        // CommunityMainActivity's info. Before registerActivities has run, both lookups miss and
        // the result is null.
        return activityMap.get(activityId)==null? activityMap.get("1000000"):activityMap.get(activityId);
    }

    /**
     * Each put replaces any earlier value for the same key, so calling this twice rebuilds the
     * same table. Several ids share one class, such as "1280151" and "1280153" for
     * CollectionActivity. A sensorId of 0 is stored where no StringRes2 page string is given.
     */
    public static void registerActivities() {
        activityMap.put("1000000", new ActivityInfo2(0, CommunityMainActivity.class));
        activityMap.put("1280188", new ActivityInfo2(0, WebViewActivity.class));
        activityMap.put("128249", new ActivityInfo2(0, MeetMoreActivity.class));
        activityMap.put("1280027", new ActivityInfo2(StringRes2.页面_发现_搜索页面, SearchInputActivity.class));
        activityMap.put("1280175", new ActivityInfo2(StringRes2.页面_个人空间_TA的空间, TaZoneActivity.class));
        activityMap.put("1280140", new ActivityInfo2(0, FollowActivity.class));
        activityMap.put("1280501", new ActivityInfo2(0, FollowListActivity.class));
        activityMap.put("1280151", new ActivityInfo2(0, CollectionActivity.class));
        activityMap.put("1280153", new ActivityInfo2(0, CollectionActivity.class));

        activityMap.put("1280138", new ActivityInfo2(0, MineEditActivity.class));
        activityMap.put("1280213", new ActivityInfo2(StringRes2.页面_话题_话题总页, TopicActivity.class));
        activityMap.put("1280158", new ActivityInfo2(0, MineSettingActivity.class));
        activityMap.put("1280308", new ActivityInfo2(0, PrivateManagerActivity.class));
        activityMap.put("1280247", new ActivityInfo2(0, BlockListActivity.class));
        activityMap.put("1280073", new ActivityInfo2(StringRes2.页面_作品_作品详情页面, ImgStreamActivity.class));

        activityMap.put("1280021111", new ActivityInfo2(StringRes2.页面_发布_相册选图页面, PhotoPickerV2Activity.class));
        activityMap.put("1000001", new ActivityInfo2(0, ImageBrowserActivity.class));
        activityMap.put("1280127", new ActivityInfo2(0, com.velrivex.common.news.chat.ChatActivity.class));
        activityMap.put("1280191", new ActivityInfo2(0, com.velrivex.common.news.stranger.StrangerActivity.class));
        activityMap.put("1280010003", new ActivityInfo2(0, CutVideoActivity.class));

        activityMap.put("1280105", new ActivityInfo2(StringRes2.页面_帖子_帖子详情页面, ThreadDetailActivity.class));
        activityMap.put("1000057", new ActivityInfo2(0, ThreadReplyActivity.class));
        activityMap.put("1280113", new ActivityInfo2(0, ThreadReplyCmtActivity.class));

        activityMap.put("1280021112", new ActivityInfo2(StringRes2.页面_发布_相册选图页面, PhotoPickerV2Activity.class));
        activityMap.put("1280021113", new ActivityInfo2(0, PhotoPickeBrowserActivity.class));
        activityMap.put("1280186", new ActivityInfo2(0, ImageClipActivity.class));
        activityMap.put("1280310", new ActivityInfo2(0, OpusImageClipActivity.class));
        activityMap.put("1280185", new ActivityInfo2(StringRes2.页面_发布_发布最终页, PublishActivity.class));
        activityMap.put("1280336", new ActivityInfo2(StringRes2.页面_活动_活动总页, ExerciseActivity.class));
        activityMap.put("1280245", new ActivityInfo2(StringRes2.页面_消息_消息_评论页面, CommentActivity.class));
        activityMap.put("1280244", new ActivityInfo2(StringRes2.页面_消息_消息_获赞页面, LikeActivity.class));
        activityMap.put("1280010001", new ActivityInfo2(0, SearchNearActivity.class));
        activityMap.put("1280143", new ActivityInfo2(StringRes2.页面_消息_消息_粉丝页面, FansActivity.class));
        activityMap.put("128000013", new ActivityInfo2(StringRes2.页面_消息_消息_系统消息页面, EditSystemMsgActivity.class));
        activityMap.put("1280021114", new ActivityInfo2(0, ImageBrowserForShareActivity.class));
        activityMap.put("1280099", new ActivityInfo2(StringRes2.页面_更多达人页面_推荐关注模块所在页面, MoreRecomActivity.class));//MoreRecomActivity
        activityMap.put("1280000248", new ActivityInfo2(StringRes2.页面_发布_添加标签页面, TagActivity.class));//TagActivity
        activityMap.put("128000251", new ActivityInfo2(0, ChooseThemeActivity.class));
        activityMap.put("128000252", new ActivityInfo2(StringRes2.页面_更多达人页面_推荐关注模块所在页面, HotUpperActivity.class));
        activityMap.put("128000015", new ActivityInfo2(0, LifeOrArtActivity.class));//生活与艺术
        activityMap.put("1280502", new ActivityInfo2(StringRes2.页面_频道_频道总页, ChannelDetailActivity.class));
        activityMap.put("128050200", new ActivityInfo2(StringRes2.页面_频道_频道成员页面, ChannelMemberActivity.class));
        activityMap.put("128000254", new ActivityInfo2(0, TopicRankListActivity.class));
        activityMap.put("1000064", new ActivityInfo2(StringRes2.页面_视频_视频信息流页面, VideoListActivity.class));
        activityMap.put("128000255", new ActivityInfo2(0, InterestCategoryActivity.class));
        activityMap.put("128000016", new ActivityInfo2(0, MsgSettingActivity.class));
        activityMap.put("128000017", new ActivityInfo2(0, VideoFrameClipActivity.class));
        activityMap.put("128000018", new ActivityInfo2(0, IntimateActivity.class));
        activityMap.put("128000019", new ActivityInfo2(StringRes2.页面_消息_消息_小助手页面, AssistantActivity.class));
        activityMap.put("128000020", new ActivityInfo2(0, PublishImageBrowserActivity.class));
    }


    /**
     * Treats context as an Activity, so any other Context throws ClassCastException. Type -1
     * switches off both animations, 1 fades, and 2 and 3 slide from the bottom or the top, with
     * the outgoing screen on anim_hold when opening. Any other value, including the default 0,
     * leaves the system transition untouched. When closing, the enter animation is 0, so only the
     * exit animation runs.
     */
    public static void applyTransition(Context context, @AnimType int type, boolean isOpen) {
        switch (type) {
            // Passing the same no-motion animation for both sides replaces the default transition
            // with none.
            case -1: // 无动画
                ((Activity) context).overridePendingTransition(AnimResources.animated_slide_none, AnimResources.animated_slide_none);
                return;
            case 1: // 淡入淡出
                if (isOpen) ((Activity) context).overridePendingTransition(AnimResources.anim_alpha_in, AnimResources.anim_alpha_out);
                else ((Activity) context).overridePendingTransition(0, AnimResources.anim_alpha_out);
                return;
            case 2: // 底部滑入滑出
                if (isOpen)
                    ((Activity) context).overridePendingTransition(AnimResources.animated_slide_bottom_in, AnimResources.anim_hold);
                else ((Activity) context).overridePendingTransition(0, AnimResources.animated_slide_bottom_out);
                return;
            case 3: // 顶部滑入滑出
                if (isOpen) ((Activity) context).overridePendingTransition(AnimResources.animated_slide_top_in, AnimResources.anim_hold);
                else ((Activity) context).overridePendingTransition(0, AnimResources.animated_slide_top_out);
                return;
        }
    }

    /**
     * The shorter overloads fill in a null Bundle and an outAnim of 0 as needed.
     */
    public static void startActivity(Context context, String activityId, HashMap inputBundleMap) {
        startActivity(context, activityId, inputBundleMap, 0);
    }

    public static void startActivity(Context context, String activityId, HashMap inputBundleMap, int outAnim) {
        startActivity(context, activityId, inputBundleMap, null, outAnim);
    }

    public static void startActivity(Context context, String activityId, HashMap inputBundleMap, Bundle nextBundle) {
        startActivity(context, activityId, inputBundleMap, nextBundle, 0);
    }

    /**
     * Every startActivity overload funnels into startActivityFrom with request code 0. The target
     * is therefore still started for a result, and an Activity caller gets onActivityResult with
     * code 0.
     */
    public static void startActivity(Context context, String activityId, HashMap inputBundleMap, Bundle nextBundle, int outAnim) {
        startActivityFrom(context, activityId, inputBundleMap, 0, nextBundle, outAnim);
    }

    /**
     * Copies each map entry into the Intent by testing types in a set order. The order matters
     * because String, arrays and boxed numbers are also Serializable and would otherwise go in as
     * Serializable, and Bitmap and Bundle are Parcelable. A Bundle value is merged whole into the
     * extras, ignoring its key. A Bitmap, a null value or any other type that is neither
     * Serializable nor Parcelable is dropped, while a Long, having no branch of its own, goes in
     * as Serializable. Keys are cast to String, so a non-String key throws ClassCastException.
     */
    private static void putMapExtras(Intent intent, HashMap inputBundleMap) {
        // A null map adds no extras, though the caller still puts SensorId.
        if (inputBundleMap == null) return;
        Set<Map.Entry> entrySet = inputBundleMap.entrySet();
        for (Map.Entry entry : entrySet) {
            String key = ((String) entry.getKey());
            Object value = entry.getValue();
            if (value instanceof String) intent.putExtra(key, (String) value);
            else if (value instanceof String[]) intent.putExtra(key, (String[]) value);
            else if (value instanceof Integer) intent.putExtra(key, ((Integer) value).intValue());
            else if (value instanceof int[]) intent.putExtra(key, (int[]) value);
            else if (value instanceof Boolean) intent.putExtra(key, ((Boolean) value).booleanValue());
            else if (value instanceof boolean[]) intent.putExtra(key, (boolean[]) value);
            else if (value instanceof Float) intent.putExtra(key, ((Float) value).floatValue());
            else if (value instanceof float[]) intent.putExtra(key, (float[]) value);
            else if (value instanceof Byte) intent.putExtra(key, ((Byte) value).byteValue());
            else if (value instanceof byte[]) intent.putExtra(key, (byte[]) value);
            else if (value instanceof Serializable) intent.putExtra(key, (Serializable) value);
            else if (value instanceof Bitmap) {
                // 位图不放入参数
            } else if (value instanceof Bundle) intent.putExtras((Bundle) value);
            else if (value instanceof Parcelable) intent.putExtra(key, (Parcelable) value);
        }
    }

    /**
     * These overloads fill in a null Bundle or an outAnim of 0 before reaching the full form.
     */
    public static void startActivityFrom(Object fromObj, String activityId, HashMap inputBundleMap, int reqCode) {
        startActivityFrom(fromObj, activityId, inputBundleMap, reqCode, null, 0);
    }

    public static void startActivityFrom(Object fromObj, String activityId, HashMap inputBundleMap, int reqCode, int outAnim) {
        startActivityFrom(fromObj, activityId, inputBundleMap, reqCode, null, outAnim);
    }

    public static void startActivityFrom(Object fromObj, String activityId, HashMap inputBundleMap, int reqCode, Bundle bundle) {
        startActivityFrom(fromObj, activityId, inputBundleMap, reqCode, bundle, 0);
    }

    /**
     * Accepts a Fragment or a Context. A Fragment starts the activity itself, so its own
     * onActivityResult gets the result; any other object is cast to Context and later to Activity.
     */
    public static void startActivityFrom(Object fromObj, String activityId, HashMap inputBundleMap, int reqCode, Bundle bundle, int outAnim) {
        Fragment fragment = null;
        Context context = null;
        if (fromObj instanceof Fragment) {
            fragment = (Fragment) fromObj;
            context = fragment.getContext();
        } else context = (Context) fromObj;

        // A Fragment that is not attached to a host returns a null context, and the call ends here
        // without starting anything.
        if (context == null) return;
        Intent intent = new Intent(context, getActivityInfo(activityId).activityClass);
        putMapExtras(intent, inputBundleMap);//放入参数
        // SensorId is always put, as 0 for entries registered without a page string, and the
        // started activity can read it from its extras.
        intent.putExtra("SensorId", getActivityInfo(activityId).sensorId);//处理 sensorId
        // outAnim is forwarded only when set; for example, 2 puts "outAnim"=2 into the extras,
        // while 0 adds nothing.
        if (outAnim != 0) intent.putExtra("outAnim", outAnim);
        if (fragment != null) fragment.startActivityForResult(intent, reqCode, bundle);
        else ((Activity) context).startActivityForResult(intent, reqCode, bundle);
        // With an options Bundle the system animation is left alone. Without one, the open
        // transition for outAnim runs, and the default 0 matches no case.
        if (bundle == null) applyTransition(context, outAnim, true);
    }

    /**
     * Unlike getActivityInfo, this has no fallback, so it tells callers whether an id resolves to
     * its own entry rather than to the "1000000" one.
     */
    public static boolean isRegistered(String activityId) {
        return activityMap.get(activityId) != null;
    }

    /**
     * Source-retained marker for applyTransition's type parameter. It lists no values, so it puts
     * no limit on the ints passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimType {
    }

    /**
     * Pairs a StringRes2 sensorId, or 0, with the activity class that an id opens. Both fields are
     * public and mutable.
     */
    public static class ActivityInfo2 {
        public int sensorId;
        public Class activityClass;

        public ActivityInfo2(int sensorId, Class activityClass) {
            this.sensorId = sensorId;
            this.activityClass = activityClass;
        }
    }
}
