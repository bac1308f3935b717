/*
 * Maps string page codes to the activity class that serves each page, plus a string resource ID
 * stored as sensorID. Callers look up an ActivityInfo by code, either as a String or as an int
 * converted to its decimal string. The static map must first be filled by initActivityReflect;
 * before that, every lookup returns null. Several codes share one activity class, so the class
 * alone does not identify the page. Seven declared codes have no entry at all.
 */
package com.elnenor.socialitylib.activitytable;

import com.elnenor.socialitylib.ImageBrowse.BurnAfterReadedActivity;
import com.elnenor.socialitylib.ImageBrowse.ImageBrowseActivity;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.appointment.AppointmentActivity;
import com.elnenor.socialitylib.appointment.ChoosePersonActivity;
import com.elnenor.socialitylib.audiorecord.AudioRecordActivity;
import com.elnenor.socialitylib.chat.IMChatActivity;
import com.elnenor.socialitylib.engagementlist.MatchListActivity;
import com.elnenor.socialitylib.level.UserLevelActivity;
import com.elnenor.socialitylib.mine.MineActivity;
import com.elnenor.socialitylib.mine.TaActivity;
import com.elnenor.socialitylib.mineedit.CompletionInfoActvity;
import com.elnenor.socialitylib.mineedit.CustomizeActivity;
import com.elnenor.socialitylib.mineedit.EditCountryActivity;
import com.elnenor.socialitylib.mineedit.EditHotChatActivity;
import com.elnenor.socialitylib.mineedit.EditInputActivity;
import com.elnenor.socialitylib.mineedit.EditMutiCheckActivity;
import com.elnenor.socialitylib.mineedit.EditNickNameActivity;
import com.elnenor.socialitylib.mineedit.EditSchoolActivity;
import com.elnenor.socialitylib.mineedit.EditTagsActivity;
import com.elnenor.socialitylib.mineedit.MineEditActivity;
import com.elnenor.socialitylib.photopicker.PhotoPickerActivity;
import com.elnenor.socialitylib.photopicker.imagebrowser.PhotoPickeBrowserActivity;
import com.elnenor.socialitylib.routepage.InviteActivity;
import com.elnenor.socialitylib.routepage.MatchTwoActivity;
import com.elnenor.socialitylib.send.SendPhotoActivity;
import com.elnenor.socialitylib.send.SendVideoActivity;
import com.elnenor.socialitylib.setting.SettingActivity;
import com.elnenor.socialitylib.toolspage.ImageClipAvtivity;
import com.elnenor.socialitylib.toolspage.VideoClipActivity;
import com.elnenor.socialitylib.toolspage.WebViewActivity;

import java.util.HashMap;

/**
 * Only static members; all state lives in mActivityMap, shared by every caller in the process.
 */
public class ActivityTables
{
	/**
	 * Codes are decimal strings without leading zeros, so each one also parses as an int and the
	 * int overload of getClazz finds it. The map is keyed by the value a field held when
	 * initActivityReflect ran.
	 */
	public static String Acticity_EditCountry = "1000001"; // 地区选择
	public static String Acticity_Mine = "1000002";
	public static String Acticity_MineEdit = "1000003";
	public static String Acticity_EditNickName = "1000004"; // 昵称修改
	public static String Acticity_Emotion = "1000005"; // 感情状况
	public static String Acticity_Pet = "1000006"; // 宠物选择
	public static String Acticity_Education = "1000007"; // 学历
	public static String Acticity_School = "1000008"; // 学校选择
	public static String Acticity_WantChat = "1000009"; // 想聊话题
	public static String Acticity_PersonalTag = "1000010"; // 我的标签
	public static String Acticity_InterestTag = "1000011"; // 兴趣爱好
	public static String Acticity_SexLike = "1000012"; // 感兴趣的性别
	public static String Acticity_UseIntent = "1000013"; // 使用目的
	public static String Acticity_DIY = "1000015"; // 自定义我的标签
	public static String Acticity_Trade = "1000016"; // 行业
	public static String Acticity_WorkRange = "1000017"; // 工作领域
	public static String Acticity_HowTall = "1000018"; // 体型
	public static String Acticity_Salary = "1000019"; // 月薪范围
	public static String Acticity_ChatTopic = "1000021"; // 聊天主题
	public static String Acticity_EngagementList = "1000022"; // 匹配成功列表
	public static String Acticity_IMChat = "1000023"; // 聊天窗口页
	/**
	 * The codes 1000024, 1000031 to 1000033, 1000039, 1000042 and 2000000 are declared but never
	 * put in the map, so getClazz returns null for them.
	 */
	public static String Acticity_CityChoose = "1000024"; // 城市选择
	public static String Acticity_CompletionInfo = "1000025"; // 补全信息
	public static String Acticity_TaZone = "1000026"; //ta 个人信息页
	public static String Acticity_Mood = "1000027"; // 心情
	public static String Acticity_Level = "1000028"; // 用户等级
	public static String Acticity_Setting = "1000030"; // 设置
	public static String Acticity_Province = "1000031"; // 省
	public static String Acticity_SexChoose = "1000032"; // 性别选择
	public static String Acticity_LocationChoose = "1000033"; // 定位
	public static String Acticity_WhatIsVIP = "1000037"; // 什么是VIP
	public static String Acticity_ReadDestory = "1000038"; // 阅后即焚
    public static String Acticity_ImageClip = "1000034"; // 图片编辑
    public static String Acticity_VideoClip = "1000035"; // 视频编辑
    public static String Acticity_Invite = "1000036"; // 邀请
    public static String Acticity_LevelStateMent = "1000029"; // 等级说明
    /**
     * Codes are not declared in numeric order; no constant here uses 1000014 or 1000020.
     */
    public static String Acticity_Appointment = "1000000"; // 配对信息页
    public static String Acticity_PhotoPicker = "1000040"; // 相册选图页
    public static String Acticity_PhotoPicker_Preview = "1000041"; // 相册大图页
    public static String Acticity_Expland = "1000039"; // 签名扩写
    public static String Acticity_avatarIdentify = "1000042"; // 头像识别
    public static String Acticity_Signal = "1000043"; // 信号
    public static String Acticity_MatchMode = "1000044"; // 配对模式
    public static String Acticity_MatchSuccess = "1000045"; // 配对成功
    public static String Acticity_ChatBrowser = "1000046"; // 聊天图片浏览
    public static String Activity_WebView = "1000047"; // h5页面
    /**
     * The only code outside the 1000000 range. It has no map entry, so looking it up returns null.
     */
    public static String Activity_WalletRecharge = "2000000"; // 钱包页面
    public static String Activity_SendPhoto = "1000048"; // 发送图片
    public static String Activity_SendVideo = "1000049"; // 发送视频
    public static String Acticity_Company = "1000050"; // 选择公司
	public static String ACTICITY_AUDIORECORD = "1000051"; // 录音界面

    /**
     * Keyed by code string and written only by initActivityReflect, so it stays empty until that
     * method runs.
     */
    private static HashMap<String, ActivityInfo> mActivityMap = new HashMap<>();

    /**
     * Lookup result pairing a page's string resource ID with the activity class that shows it.
     */
    public static class ActivityInfo
    {
        /**
         * Holds an R.string ID or 0. Android never assigns 0 as a resource ID, so 0 marks a page
         * without a string.
         */
        public int sensorID;
        /**
         * Raw Class to start for the page; the same class can appear under several codes.
         */
        public Class claZZ;

        public ActivityInfo(int sensorID, Class claZZ)
        {
            this.sensorID = sensorID;
            this.claZZ = claZZ;
        }
    }

	/**
	 * Converts with String.valueOf, so 1000023 finds the key "1000023". A code with leading zeros
	 * could not match this way, but none declared here has one. Returns null for unknown codes.
	 */
	public static ActivityInfo getClazz(int index)
	{
		return mActivityMap.get(String.valueOf(index));
	}

    /**
     * Plain map lookup; returns null for an unknown key, or for any key before
     * initActivityReflect.
     */
    public static ActivityInfo getClazz(String key)
    {
        return mActivityMap.get(key);
    }

    /**
     * Rebuilds the whole table. No two constants share a value, so no put overwrites another;
     * after each call the map holds exactly 44 entries, and repeated calls give the same result
     * because the map is cleared first.
     */
    public static void initActivityReflect()
    {
        mActivityMap.clear();
        // Example: after this, getClazz("1000000") and getClazz(1000000) both return the entry for
        // AppointmentActivity.
        mActivityMap.put(Acticity_Appointment, new ActivityInfo(R.string.社交模块_第一版本_配对页_配对主页_配对主页, AppointmentActivity.class)); // 配对信息页
        mActivityMap.put(Acticity_EditCountry, new ActivityInfo(R.string.社交模块_第一版本_个人中心_资料编辑页_地区选择页, EditCountryActivity.class)); // 地区选择

        mActivityMap.put(Acticity_Mine, new ActivityInfo(R.string.社交模块_第一版本_个人中心_我的个人信息页_我的信息页, MineActivity.class));
        mActivityMap.put(Acticity_MineEdit, new ActivityInfo(R.string.社交模块_第一版本_个人中心_资料编辑页_资料编辑主页, MineEditActivity.class));
        mActivityMap.put(Acticity_EditNickName, new ActivityInfo(R.string.社交模块_第一版本_个人中心_资料编辑页_昵称修改页, EditNickNameActivity.class)); // 昵称修改

        // Company, ChatTopic, Mood and Signal all map to EditInputActivity with sensorID 0, so
        // only the code tells those four pages apart.
        mActivityMap.put(Acticity_Company, new ActivityInfo(0, EditInputActivity.class));
        // EditMutiCheckActivity serves eight codes: Emotion, Education, SexLike, UseIntent, Trade,
        // WorkRange, HowTall and Salary. Only SexLike and UseIntent carry 0.
        mActivityMap.put(Acticity_Emotion, new ActivityInfo(R.string.社交模块_第一版本_个人中心_资料编辑页_感情状况选择页, EditMutiCheckActivity.class)); // 感情状况
        // Pet and WantChat share EditHotChatActivity with different string IDs; PersonalTag and
        // InterestTag share EditTagsActivity in the same way.
        mActivityMap.put(Acticity_Pet, new ActivityInfo(R.string.社交模块_第一版本_个人中心_资料编辑页_宠物选择页, EditHotChatActivity.class)); // 宠物选择
        mActivityMap.put(Acticity_Education, new ActivityInfo(R.string.社交模块_第一版本_个人中心_资料编辑页_学历选择页, EditMutiCheckActivity.class)); // 学历
        mActivityMap.put(Acticity_School, new ActivityInfo(R.string.社交模块_第一版本_个人中心_资料编辑页_毕业院校选择页, EditSchoolActivity.class)); // 学校选择
        mActivityMap.put(Acticity_WantChat, new ActivityInfo(R.string.社交模块_第一版本_个人中心_资料编辑页_最近想聊话题页, EditHotChatActivity.class)); // 想聊话题
        mActivityMap.put(Acticity_PersonalTag, new ActivityInfo(R.string.社交模块_第一版本_个人中心_资料编辑页_我的标签页, EditTagsActivity.class)); // 我的标签
        mActivityMap.put(Acticity_InterestTag, new ActivityInfo(R.string.社交模块_第一版本_个人中心_资料编辑页_我的兴趣页, EditTagsActivity.class)); // 兴趣爱好
        mActivityMap.put(Acticity_SexLike, new ActivityInfo(0, EditMutiCheckActivity.class)); // 感兴趣的性别
        mActivityMap.put(Acticity_UseIntent, new ActivityInfo(0, EditMutiCheckActivity.class)); // 使用目的
        mActivityMap.put(Acticity_DIY, new ActivityInfo(R.string.社交模块_第一版本_个人中心_资料编辑页_自定义我的标签页, CustomizeActivity.class)); // 自定义我的标签
        mActivityMap.put(Acticity_Trade, new ActivityInfo(R.string.社交模块_第一版本_个人中心_资料编辑页_行业选择页 , EditMutiCheckActivity.class)); // 行业
        mActivityMap.put(Acticity_WorkRange, new ActivityInfo(R.string.社交模块_第一版本_个人中心_资料编辑页_工作领域页, EditMutiCheckActivity.class)); // 工作领域
        mActivityMap.put(Acticity_HowTall, new ActivityInfo(R.string.社交模块_第一版本_个人中心_资料编辑页_体型选择页, EditMutiCheckActivity.class)); // 体型
        mActivityMap.put(Acticity_Salary, new ActivityInfo(R.string.社交模块_第一版本_个人中心_资料编辑页_月薪范围选择页, EditMutiCheckActivity.class)); // 月薪范围
        mActivityMap.put(Acticity_ChatTopic, new ActivityInfo(0, EditInputActivity.class)); // 聊天主题
        mActivityMap.put(Acticity_EngagementList, new ActivityInfo(R.string.社交模块_第一版本_聊天_聊天消息列表_消息主页, MatchListActivity.class)); // 匹配成功列表
        mActivityMap.put(Acticity_IMChat, new ActivityInfo(R.string.社交模块_第一版本_聊天_聊天窗口页_聊天页, IMChatActivity.class)); // 聊天窗口操作
        mActivityMap.put(Acticity_CompletionInfo, new ActivityInfo(R.string.社交模块_第一版本_注册登录_补全信息页_个人资料注册主页, CompletionInfoActvity.class)); // 补全信息
        mActivityMap.put(Acticity_TaZone, new ActivityInfo(R.string.社交模块_第一版本_个人中心_ta的个人信息页_查看个人信息页, TaActivity.class)); // ta 个人信息页
        mActivityMap.put(Acticity_Mood, new ActivityInfo(0, EditInputActivity.class)); // 心情
        mActivityMap.put(Acticity_Level, new ActivityInfo(R.string.社交模块_第一版本_个人中心_等级_个人等级页, UserLevelActivity.class)); // 用户等级
        // WebViewActivity backs three codes: LevelStateMent and WhatIsVIP with string IDs, and
        // Activity_WebView with 0.
        mActivityMap.put(Acticity_LevelStateMent, new ActivityInfo(R.string.社交模块_第一版本_个人中心_等级_等级权限说明, WebViewActivity.class)); // 等级说明
        mActivityMap.put(Acticity_Setting, new ActivityInfo(R.string.社交模块_第一版本_个人中心_社交设置页_主页面, SettingActivity.class)); // 设置
        mActivityMap.put(Acticity_ImageClip, new ActivityInfo(R.string.社交模块_第一版本_注册登录_补全信息页_头像剪裁页,ImageClipAvtivity.class)); // 图片编辑
        mActivityMap.put(Acticity_VideoClip, new ActivityInfo(R.string.社交模块_第一版本_注册登录_补全信息页_头像视频裁剪页, VideoClipActivity.class)); // 视频编辑
        mActivityMap.put(Acticity_Invite, new ActivityInfo(R.string.社交模块_第一版本_个人中心_等级_用户邀请页, InviteActivity.class)); // 邀请
        mActivityMap.put(Acticity_WhatIsVIP, new ActivityInfo(R.string.社交模块_第一版本_个人中心_等级_VIP说明页, WebViewActivity.class)); // 什么是VIP
        // BurnAfterReadedActivity reads the KEY_IMG and KEY_MSGID extras from its intent.
        mActivityMap.put(Acticity_ReadDestory, new ActivityInfo(0, BurnAfterReadedActivity.class)); // 阅后即焚
        mActivityMap.put(Acticity_PhotoPicker, new ActivityInfo(R.string.社交模块_第一版本_注册登录_补全信息页_相册选图页, PhotoPickerActivity.class)); // 相册选图页
        mActivityMap.put(Acticity_PhotoPicker_Preview, new ActivityInfo(R.string.社交模块_第一版本_相册_社交相册_相册大图页, PhotoPickeBrowserActivity.class)); // 图片浏览
        mActivityMap.put(Acticity_Signal, new ActivityInfo(0, EditInputActivity.class)); // 信号
        mActivityMap.put(Acticity_MatchMode, new ActivityInfo(R.string.社交模块_第一版本_配对页_配对模式_配对模式选择页, ChoosePersonActivity.class)); // 选择人
        mActivityMap.put(Acticity_MatchSuccess, new ActivityInfo(0, MatchTwoActivity.class)); // 配对成功
        // ImageBrowseActivity reads the KEY_IMGS and KEY_INDEX extras from its intent.
        mActivityMap.put(Acticity_ChatBrowser, new ActivityInfo(0, ImageBrowseActivity.class)); // 聊天图片浏览
        mActivityMap.put(Activity_WebView, new ActivityInfo(0, WebViewActivity.class)); // h5页面
        mActivityMap.put(Activity_SendPhoto, new ActivityInfo(0, SendPhotoActivity.class)); // 发送图片
        mActivityMap.put(Activity_SendVideo, new ActivityInfo(0, SendVideoActivity.class)); // 发送视频
		// Every entry from MatchSuccess through this one carries sensorID 0.
		mActivityMap.put(ACTICITY_AUDIORECORD, new ActivityInfo(0, AudioRecordActivity.class)); // 录音界面
    }
}
