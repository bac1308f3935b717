/*
 * Reports analytics events through the inherited Analytics calls: onEvent, onEventWithParams,
 * onEventByName, startPageByName and endPageByName. Each method fills one or two HashMaps of
 * string parameters and passes them on with a fixed event name. Methods that take a resource id
 * turn it into a name with getResources().getString. Methods without a Context fetch the app
 * context from StatsPage and send nothing when it is null. Many public names are thin aliases over
 * the same few core methods.
 */
package cn.garmevio.statistics;

import android.content.Context;
import android.text.TextUtils;

import app.analytics.Analytics;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.setting.SettingManager;

import com.elnenor.videologlibs.config.IVlogStatEventTj;
import com.elnenor.videologlibs.config.StatConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class MyBeautyStat extends Analytics
{
	//枚举
	public enum VIPIndex
	{
		侧边栏, 素材商店, 素材详情页, 视频编辑, 设置水印, 过期弹窗, 设置页, 高级
	}

	public enum BlogType
	{
		朋友圈, 微信好友, 微博, QQ空间, QQ好友, 短信, facebook, instagram, twitter, 在一起, 印象社区
	}

	public enum ButtonType
	{
		朋友圈解锁, 五星好评解锁, 立即下载, 立即使用

	}

	public enum DownloadType
	{
		全部, 滤镜, 光效, 照片水印, 照片态度,视频水印,视频创意

	}

	/**
	 * GetValue supplies the Frame_size string, so PictureSize1_1 is reported as "1_1".
	 */
	public enum PictureSize
	{
		PictureSize16_9竖("16_9_vertical"),
		PictureSize16_9横("16_9_horizontal"),
		PictureSize4_3("4_3"),
		PictureSize1_1("1_1"),
		PictureSize235_1("2.35_1");

		private String m_value;

		PictureSize(String s)
		{
			m_value = s;
		}

		public String GetValue()
		{
			return m_value;
		}
	}

	/**
	 * GetValue gives the video_segment string; Segmentfree is sent as "free".
	 */
	public enum Segment
	{
		Segmentfree("free"),
		Segment1("1"),
		Segment2("2"),
		Segment3("3"),
		Segment4("4"),
		Segment5("5"),
		Segment6("6");

		private String m_value;

		Segment(String s)
		{
			m_value = s;
		}

		public String GetValue()
		{
			return m_value;
		}
	}

	/**
	 * statVideoTape sends the int in decimal as video_duration, so Time15 becomes "15".
	 */
	public enum Time
	{
		Time3(3),
		Time5(5),
		Time10(10),
		Time15(15),
		Time30(30),
		Time60(60),
		Time120(120),
		Time180(180);

		private int m_value;

		Time(int s)
		{
			m_value = s;
		}

		public int GetValue()
		{
			return m_value;
		}
	}

	/**
	 * GetValue is the payment_channel string sent by statProduct, so the constant for google is
	 * sent as "google".
	 */
	public enum PayWay
	{
		支付宝("alipay"),
		微信("wechat"),
		华为("huawei"),
		谷歌("google"),
		OPPO("oppo");

		private String m_value;

		PayWay(String s)
		{
			m_value = s;
		}

		public String GetValue()
		{
			return m_value;
		}
	}

	public enum WatermarkLogoType
	{
		videologo_none,
		videologo_0000,
		videologo_0001,
		videologo_0002,
		videologo_0003,
		videologo_0004,
		videologo_0005,
		videologo_0006,
		videologo_0007,
		videologo_0008,
		videologo_0009,
		videologo_0010
	}

	public enum ClipMode
	{
		modeFree("自由"),
		mode10S("10s");

		private String m_value;

		ClipMode(String s)
		{
			m_value = s;
		}

		public String GetValue()
		{
			return m_value;
		}
	}

	public static class StatHolder
	{
	}


	//------------统计工具---------------------
	public static void statSimple(String id)
	{
	}

	public static void statSimpleCount(String id, int count)
	{
	}

	public static void statVipIndex(VIPIndex enter)
	{
	}

	public static void statShareType(BlogType blog, String enter)
	{
	}

	public static void statShareDetail(BlogType blog, int index, String title, String description, String link)
	{
	}

	public static void statShareDefault(BlogType blog, int index)
	{
		// Title, description and link are all passed as null.
		statShareDetail(blog, index, null, null, null);
	}

	public static void statPictureCrop(String enterCorpMode,boolean clickRotate, boolean clickTurnHor, boolean clickTurnVer)
	{
		try
		{
			JSONObject obj = new JSONObject();
			obj.put("pcrop_mode", enterCorpMode);
			obj.put("pcrop_rotate", clickRotate);
			obj.put("pcrop_hori", clickTurnHor);
			obj.put("pcrop_vert", clickTurnVer);
		}
		catch(Throwable e)
		{
			// JSONObject.put throws a checked JSONException. Catching Throwable keeps any failure
			// here from reaching the caller, which only sees the printed stack trace.
			e.printStackTrace();
		}
	}
	//---------------for mybeauty ---------------

	public static void endPageById(Context context, int id)
	{
		// Like startPageById, ids of 0 or below are skipped without reporting anything.
		if(id > 0)
		{
			endPageByName(context, context.getResources().getString(id));
		}
	}

	public static void startPageById(Context context, int id)
	{
		// Ids of 0 or below are skipped before getString, which would throw
		// Resources.NotFoundException for an id that is not a resource.
		if(id > 0)
		{
			startPageByName(context, context.getResources().getString(id));
		}
	}

	public static void statEventById(Context context, int id)
	{
		// Unlike the page methods, this has no id check, so the id must be a real string resource.
		onEventByName(context, context.getResources().getString(id));
	}

	public static void statVideoEditSave(Context context, IVlogStatEventTj.VlogSaveVideoEdit edit)
	{
		if(edit != null)
		{
			HashMap<String, String> map = new HashMap<>();
			HashMap<String, String> values = new HashMap<>();
			// music_id goes only into values; Frame_size, when present, goes into both maps.
			values.put("music_id", "" + edit.music_tj_id);
			StatConfig.VideoRatio ratio = edit.ratio;
			// A null ratio leaves Frame_size out of both maps instead of failing.
			if(ratio != null)
			{
				map.put("Frame_size", ratio.GetValue());
				values.put("Frame_size", edit.ratio.GetValue());
			}
			onEventWithParams(context, "photovideo", map, values);
		}
	}

	public static void statMaterialChoose(Context context, String materialId, int index)
	{
		HashMap<String, String> map = new HashMap<>();
		HashMap<String, String> values = new HashMap<>();
		values.put("material_id", materialId);
		onEventWithParams(context, "materialchoise", map, values);
	}

	public static void statLightHit(Context context, String lightId, int horizontal, int vertical)
	{
		HashMap<String, String> map = new HashMap<>();
		HashMap<String, String> values = new HashMap<>();
		values.put("lighthit_id", lightId);
		// Each key is added only when its value is not 0. Zero offsets are not reported.
		if(horizontal != 0)
		{
			values.put("shuiping", "" + horizontal);
			map.put("shuiping", "" + horizontal);
		}
		if(vertical != 0)
		{
			values.put("chuizhi", "" + vertical);
			map.put("chuizhi", "" + vertical);
		}
		onEventWithParams(context, "p_lighthit", map, values);
	}

	public static void statCameraTake(Context context, String filterId, int index, PictureSize size, int flashMode, int delay, int beautyLevel)
	{
		HashMap<String, String> map = new HashMap<>();
		HashMap<String, String> values = new HashMap<>();
		values.put("filter_id", filterId);
		// size is dereferenced, so it must not be null; filterId goes only into values.
		values.put("Frame_size", size.GetValue());
		map.put("Frame_size", size.GetValue());
		onEventWithParams(context, "camera", map, values);
	}

	public static void statVideoTape(Context context, String filterId, int index, PictureSize size, Segment segment, Time time, String mode)
	{
		HashMap<String, String> map = new HashMap<>();
		HashMap<String, String> values = new HashMap<>();
		values.put("filter_id", filterId);
		values.put("Frame_size", size.GetValue());
		// segment is optional and is left out of both maps when null. size and time are
		// dereferenced, so they must be set. A null mode is stored as a null value, which HashMap
		// allows.
		if(segment != null)
		{
			values.put("video_segment", segment.GetValue());
		}
		values.put("video_duration", "" + time.GetValue());
		values.put("video_mode", mode);
		map.put("Frame_size", size.GetValue());
		if(segment != null)
		{
			map.put("video_segment", segment.GetValue());
		}
		map.put("video_duration", "" + time.GetValue());
		map.put("video_mode", mode);
		onEventWithParams(context, "videotape", map, values);
	}

	public static void statVideoSaved(Context context, String musicId, long duration, PictureSize size, boolean hasEnding, boolean hasOpening)
	{
		// only durations between 0 and 24 hours (in ms) are reported
		if(duration > 0L && duration < 86400000L)
		{
			HashMap<String, String> map = new HashMap<>();
			HashMap<String, String> values = new HashMap<>();
			// A null or empty music id is reported as "0000".
			values.put("music_id", TextUtils.isEmpty(musicId) ? "0000" : musicId);
			values.put("Frame_size", size.GetValue());
			values.put("ending", "" + hasEnding);
			values.put("opening", "" + hasOpening);
			map.put("Frame_size", size.GetValue());
			map.put("ending", "" + hasEnding);
			map.put("opening", "" + hasOpening);
			String range;
			// Buckets use upper bounds that exclude the limit. For example, 45000 ms fails the
			// checks for under 10000 and under 30000, passes the check for under 60000, and is
			// reported as "30-60". Exactly 10000 ms falls into "10-30", and 300000 ms or more
			// falls into the last bucket.
			if(duration < 10000L)
			{
				range = "1-10";
				values.put("video_duration", range);
				map.put("video_duration", range);
			}
			else if(duration < 30000L)
			{
				range = "10-30";
				values.put("video_duration", range);
				map.put("video_duration", range);
			}
			else if(duration < 60000L)
			{
				range = "30-60";
				values.put("video_duration", range);
				map.put("video_duration", range);
			}
			else if(duration < 120000L)
			{
				range = "60-120";
				values.put("video_duration", range);
				map.put("video_duration", range);
			}
			else if(duration < 300000L)
			{
				// Writes the literal directly instead of going through range; both maps get the
				// same "120-300" as in the other branches.
				map.put("video_duration", "120-300");
				values.put("video_duration", "120-300");
			}
			else
			{
				range = "300以上";
				values.put("video_duration", range);
				map.put("video_duration", range);
			}
			onEventWithParams(context, "videosaved", map, values);
		}
	}

	public static void statProduct(Context context, String productId, PayWay way)
	{
		HashMap<String, String> map = new HashMap<>();
		map.put("product_id", productId);
		// With no payment way, only product_id is sent.
		if(way != null)
		{
			map.put("payment_channel", way.GetValue());
		}
		onEvent(context, "product", map);
	}

	public static void statTransition(Context context, String transId, String transName, String speed)
	{
		HashMap<String, String> map = new HashMap<>();
		map.put("trans_id", transId);
		map.put("t_speed", speed);
		onEvent(context, "transition", map);
	}

	/** at the app's start: reports who is logged in, or a logout */
	public static void statUserLogin(android.app.Application application)
	{
		statLoginInfo(application);
	}

	public static void onUserLogout(Context context)
	{
		onEvent(context, "logout", new HashMap<String, String>());
	}

	/** a click, named by a string resource */
	public static void onClickByRes(Context context, int id)
	{
		statEventById(context, id);
	}

	/** a click, named by a string resource, reported with the app's context */
	public static void onClickByRes(int id)
	{
		// With no app context the click is dropped silently.
		Context context = cn.garmevio.framework.StatsPage.create().getAppContext();
		if(context != null)
		{
			onClickByRes(context, id);
		}
	}

	public static void onPageStartByRes(Context context, int id)
	{
		startPageById(context, id);
	}

	public static void onPageEndByRes(Context context, int id)
	{
		endPageById(context, id);
	}

	/** a material used on a page (the page named by a string resource) */
	public static void onUseMaterial(Context context, String materialId, int pageId)
	{
		HashMap<String, String> map = new HashMap<>();
		HashMap<String, String> values = new HashMap<>();
		values.put("material_id", materialId);
		// pageId must be a string resource; its text, not the id, is sent as material_page.
		values.put("material_page", context.getResources().getString(pageId));
		onEventWithParams(context, "materialuse", map, values);
	}

	/** a share to a platform, with where it was started from */
	public static void onShare(BlogType blog, String enter)
	{
		statShareType(blog, enter);
	}

	/** the push service's token of this device, sent along with the user's facts */
	public static void reportPushToken(String token)
	{
		Context context = cn.garmevio.framework.StatsPage.create().getAppContext();
		// A null or empty token sends nothing.
		if(context != null && !TextUtils.isEmpty(token))
		{
			HashMap<String, String> map = new HashMap<>();
			map.put("push_token", token);
			onEvent(context, "push_token", map);
		}
	}

	/**
	 * Being static synchronized, this locks the class, so concurrent callers report their login
	 * sequences one at a time.
	 */
	public static synchronized void statLoginInfo(Context context)
	{
		UserAccount account = SettingManager.getUserAccount(context);
		if(account != null)
		{
			String userId = account.getUserId(true);
			// A non-empty user id sends two login events: first with the id as login_type, then
			// with the account name. An empty or null id sends a logout instead. A null account
			// sends nothing.
			if(userId != null && userId.length() > 0)
			{
				statLoginType(context, userId);
				statLoginType(context, account.getAccountName());
			}
			else
			{
				onUserLogout(context);
			}
		}
	}

	public static void statThemeDownload(Context context, String themeId)
	{
		HashMap<String, String> map = new HashMap<>();
		HashMap<String, String> values = new HashMap<>();
		values.put("theme_id", themeId);
		onEventWithParams(context, "download", map, values);
	}

	public static void statLoginType(Context context, String loginType)
	{
		HashMap<String, String> map = new HashMap<>();
		map.put("login_type", loginType);
		// The same map is passed as both parameter maps, so login_type appears in each.
		onEventWithParams(context, "login", map, map);
	}

	public static void statPictureFilter(Context context, String filterId)
	{
		HashMap<String, String> map = new HashMap<>();
		HashMap<String, String> values = new HashMap<>();
		values.put("filter_id", filterId);
		onEventWithParams(context, "p_filter", map, values);
	}

	public static void statPictureWatermark(Context context, String watermarkId)
	{
		HashMap<String, String> map = new HashMap<>();
		HashMap<String, String> values = new HashMap<>();
		values.put("watermark_id", watermarkId);
		onEventWithParams(context, "p_word", map, values);
	}

	public static void statVideoFilter(Context context, String filterId)
	{
		HashMap<String, String> map = new HashMap<>();
		HashMap<String, String> values = new HashMap<>();
		values.put("filter_id", filterId);
		onEventWithParams(context, "videofilter", map, values);
	}

	// ---------------------------------------------------------------- the names the pages call

	/** One adjustment of a saved photo filter (type name and strength). */
	public static class AdjustItem
	{
		public String name;
		public int value;
	}

	/**
	 * onPageStart, enterPageById and onPageStartByRes all end in startPageById, and so share its
	 * id check.
	 */
	public static void onPageStart(Context context, int id)
	{
		startPageById(context, id);
	}

	public static void enterPageById(Context context, int id)
	{
		startPageById(context, id);
	}

	public static void onPageEnd(Context context, int id)
	{
		endPageById(context, id);
	}

	/**
	 * onClick, onClickEvent, trackEvent and onClickByRes all go through statEventById, so none of
	 * them checks the id.
	 */
	public static void onClick(Context context, int id)
	{
		statEventById(context, id);
	}

	public static void onClickEvent(Context context, int id)
	{
		statEventById(context, id);
	}

	public static void trackEvent(Context context, int id)
	{
		statEventById(context, id);
	}

	public static void onClickVipEntry(VIPIndex enter)
	{
		statVipIndex(enter);
	}

	public static void statPhotoVideo(Context context, IVlogStatEventTj.VlogSaveVideoEdit edit)
	{
		statVideoEditSave(context, edit);
	}

	public static void onRecordVideo(Context context, String filterId, int index, PictureSize size, Segment segment, Time time, String mode)
	{
		statVideoTape(context, filterId, index, size, segment, time, mode);
	}

	/** a material picked in the list named by the string resource */
	public static void onChooseMaterial(Context context, String materialId, int listId)
	{
		// Sends the same "materialchoise" event as statMaterialChoose, but adds material_list, the
		// text of listId.
		HashMap<String, String> map = new HashMap<>();
		HashMap<String, String> values = new HashMap<>();
		values.put("material_id", materialId);
		values.put("material_list", context.getResources().getString(listId));
		onEventWithParams(context, "materialchoise", map, values);
	}

	public static void onChooseMaterial(String materialId, int listId)
	{
		// Nothing is reported when StatsPage has no app context.
		Context context = cn.garmevio.framework.StatsPage.create().getAppContext();
		if(context != null)
		{
			onChooseMaterial(context, materialId, listId);
		}
	}

	/** a downloaded material deleted from the list named by the string resource */
	public static void onDeleteMaterial(String materialId, int listId)
	{
		Context context = cn.garmevio.framework.StatsPage.create().getAppContext();
		if(context != null)
		{
			HashMap<String, String> map = new HashMap<>();
			HashMap<String, String> values = new HashMap<>();
			values.put("material_id", materialId);
			// The list name is resolved the same way as in onChooseMaterial, but the event is
			// "materialdelete".
			values.put("material_list", context.getResources().getString(listId));
			onEventWithParams(context, "materialdelete", map, values);
		}
	}

	/** a material used, with the kind of use */
	public static void onUseRes(String materialId, String use)
	{
		Context context = cn.garmevio.framework.StatsPage.create().getAppContext();
		if(context != null)
		{
			HashMap<String, String> map = new HashMap<>();
			HashMap<String, String> values = new HashMap<>();
			// Shares the "materialuse" event with onUseMaterial, but sends material_use where that
			// method sends material_page.
			values.put("material_id", materialId);
			values.put("material_use", use);
			onEventWithParams(context, "materialuse", map, values);
		}
	}

	/** a photo saved with the filter */
	public static void onSaveFilter(Context context, String filterId)
	{
		// Reported as the "p_filter" event with filter_id in the values map.
		statPictureFilter(context, filterId);
	}
}
