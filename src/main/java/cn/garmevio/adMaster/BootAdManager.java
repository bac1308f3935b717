/*
 * Loads boot-screen ads through the ad library's AdLoader, using the shared AdEnvConfig as
 * context, and keeps them as a singleton list. On refresh event 19 with a non-null first
 * parameter, it reads the ad bundles and rebuilds the list from the "boot" position. It then
 * merges the new list with the old one so known ads keep their object identity, and it updates the
 * monitor tags. getTotalProbability and buildKey read that list and its entries for callers.
 */
package cn.garmevio.adMaster;

import android.content.Context;

import cn.garmevio.framework.EventBus2;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.utils.BitmapUtils2;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AbsBootAdRes;
import com.elnenor.admasterlibs.AdLoader;
import com.elnenor.admasterlibs.data.AdBundle;

import app.cache2.CacheCallback;
import app.cache2.CacheKey;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

public class BootAdManager extends AdLoader
{
	private CacheCallback<ArrayList<AdBundle>> adCache;
	/**
	 * Replaced on each refresh; ads missing from the new data drop out, and ads already known are
	 * reused as objects.
	 */
	private ArrayList<BootImgRes> bootImgs = new ArrayList<>();
	/**
	 * Null until the first updateBootInfo with data, which is the only call that pushes tags to
	 * BitmapUtils2.
	 */
	private String[] bootTags;

	private static BootAdManager instance;
	public static synchronized BootAdManager getInstance(Context context)
	{
		if(instance == null)
			instance = new BootAdManager(context);
		return instance;
	}

	private BootAdManager(Context context)
	{
		super(AdEnvConfig.getInstance(context));

		adCache = new CacheCallback<>(null);

		EventBus2.addListener(new EventBus2.Listener()
		{
			@Override
			public void onEvent(int id, Object[] params)
			{
				// Handles only event 19, the same value getRefreshMsgId() returns.
				if(19 == id)
				{
					if(params != null && params.length > 0 && params[0] != null)
					{
						// A null or empty result leaves bootList empty, so the stored list becomes
						// empty too.
						ArrayList<AdBundle> adBundles = getLazy(StatsPage.create().getContext(), null, adCache);

						// 先封装出新的对象图列表
						ArrayList<BootImgRes> bootList = new ArrayList<>();
						fillBootList(bootList, adBundles, false);
						// 再从已有列表中恢复对象
						mergeBootRes(bootList, bootImgs);

						bootImgs = bootList;

						// 最后再更新一下其他信息，如tags
						updateBootInfo(adBundles);
					}
				}
			}
		});
	}

	/**
	 * Reads only the first bundle. Each ad found is loaded through ResourceManager.loadNow when
	 * loadNow is set, otherwise through ResourceConfig with no listener.
	 */
	private ArrayList<AbsAdRes> loadAdsForPosition(ArrayList<AdBundle> adBundles, String pos, boolean loadNow)
	{
		ArrayList<AbsAdRes> dataList = null;
		if(adBundles != null && adBundles.size() > 0)
		{
			dataList = adBundles.get(0).getAdsByPos(pos);

			if(dataList != null)
			{
				for(int i = 0, size = dataList.size(); i < size; i++)
				{
					if(loadNow)
						ResourceManager.loadNow(dataList.get(i), true);
					else
					{
						ResourceConfig.getInstance().loadWithListener(dataList.get(i), null);
					}
				}
			}
		}
		return dataList;
	}

	private void fillBootList(ArrayList<BootImgRes> bootList, ArrayList<AdBundle> adBundles, boolean loadNow)
	{
		if(adBundles != null && adBundles.size() > 0 && bootList != null)
		{
			// The target is cleared only when bundles exist, so a null or empty bundle list leaves
			// the caller's list untouched.
			bootList.clear();
			ArrayList<AbsAdRes> datas = loadAdsForPosition(adBundles, "boot", loadNow);
			if(datas != null && datas.size() > 0)
			{
				for(int i = 0, size = datas.size(); i < size; i++)
				{
					// The cast holds for ads built by parseAd, which always creates BootImgRes.
					bootList.add((BootImgRes) datas.get(i));
				}
			}
		}
	}

	/**
	 * 合并hasReadList到webList中，并且新的结果保存在webList中
	 */
	protected void mergeBootRes(ArrayList<BootImgRes> webList, ArrayList<BootImgRes> hasReadList)
	{
		if(webList != null && hasReadList != null)
		{
			// getDeclaredFields covers only fields declared in BootImgRes itself. Inherited fields
			// of the existing object therefore keep their old values, and any field that cannot be
			// read or written is skipped silently.
			Field[] fields = BootImgRes.class.getDeclaredFields();
			for(int i = 0, size = webList.size(); i < size; i++)
			{
				BootImgRes webBootRes = webList.get(i);
				BootImgRes hasReadBootRes = AdResUtils.findAdById(hasReadList, webBootRes.mAdId);
				if(hasReadBootRes != null)
				{
					// Carries the existing ad's local state onto the new one first, so the field
					// copy below does not overwrite it with fresh web data.
					webBootRes.m_type = hasReadBootRes.m_type;
					webBootRes.mShowOk = hasReadBootRes.mShowOk;
					webBootRes.m_thumb = hasReadBootRes.m_thumb;
					webBootRes.mAdm = hasReadBootRes.mAdm;
					webBootRes.mReplayBtn = hasReadBootRes.mReplayBtn;

					// 把新广告对象的成员属性拷贝到已有的广告对象
					for(int jj = 0; jj < fields.length; jj++)
					{
						try
						{
							Object value = fields[jj].get(webBootRes);
							fields[jj].set(hasReadBootRes, value);
						}
						catch(Exception e)
						{}
					}

					// 用已有的对象替换列表中的新对象
					webList.set(i, hasReadBootRes);
				}
			}
		}
	}

	/**
	 * Sums mProbability over all entries except those with m_type 4; for example, probabilities 30
	 * and 20 plus a type-4 entry of 50 give 50.
	 */
	public int getTotalProbability()
	{
		int tp = 0;
		if(bootImgs != null)
		{
			for(int i = 0, size = bootImgs.size(); i < size; i++)
			{
				BootImgRes bootImg = bootImgs.get(i);
				if(bootImg.m_type != 4)
				{
					tp += bootImg.mProbability;
				}
			}
		}

		return tp;
	}

	/**
	 * Tags are replaced from the first bundle every time, but they are forwarded to BitmapUtils2
	 * only when bootTags was still null.
	 */
	public void updateBootInfo(ArrayList<AdBundle> adBundles)
	{
		if(adBundles != null && adBundles.size() > 0)
		{
			boolean first = bootTags == null;

			bootTags = adBundles.get(0).adMonitor;

			if(first)
			{
				BitmapUtils2.updateTags(StatsPage.create().getContext(), bootTags);
			}
		}
	}



	/**
	 * Always reports a cache miss.
	 */
	@Override
	protected Object lookup(Context context, CacheKey cacheKey)
	{
		return null;
	}

	@Override
	protected AbsAdRes parseAd(JSONObject adJson)
	{
		AbsBootAdRes bootRes = new BootImgRes();

		// A failed Decode yields null instead of a partial resource.
		if(!bootRes.Decode(adJson)) return null;

		return bootRes;
	}

	@Override
	protected int getRefreshMsgId()
	{
		return 19;
	}

	@Override
	protected String getCachePath(Context context)
	{
		return ResourceConfig.getInstance().bgDir+"/booting.xxxx";
	}

	/**
	 * 0 is returned for both the load and the update message ids.
	 */
	@Override
	protected int getLoadMsgId()
	{
		return 0;
	}

	@Override
	protected int getUpdateMsgId()
	{
		return 0;
	}

	/**
	 * Joins begin time, click, probability, play times, end time and show time with "_", then
	 * appends each url_adm, mShowTjs and mClickTjs entry with a "_" prefix. A null resource gives
	 * an empty string.
	 */
	public static String buildKey(BootImgRes bootRes)
	{
		StringBuilder sb = new StringBuilder();
		if(bootRes != null)
		{
			String tmp = bootRes.mBeginTime + "_" + bootRes.mClick + "_" + bootRes.mProbability + "_" + bootRes.mPlayTimes
				+ "_" + bootRes.mEndTime + "_" + bootRes.mShowTime;

			sb.append(tmp);

			if(bootRes.url_adm != null && bootRes.url_adm.length > 0)
			{
				for(int i = 0; i < bootRes.url_adm.length; i++)
				{
					sb.append("_");
					sb.append(bootRes.url_adm[i]);
				}
			}

			if(bootRes.mShowTjs != null && bootRes.mShowTjs.length > 0)
			{
				for(int i = 0; i < bootRes.mShowTjs.length; i++)
				{
					sb.append("_");
					sb.append(bootRes.mShowTjs[i]);
				}
			}

			if(bootRes.mClickTjs != null && bootRes.mClickTjs.length > 0)
			{
				for(int i = 0; i < bootRes.mClickTjs.length; i++)
				{
					sb.append("_");
					sb.append(bootRes.mClickTjs[i]);
				}
			}
		}
		return sb.toString();
	}

}
