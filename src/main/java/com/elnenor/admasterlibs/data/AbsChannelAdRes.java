/*
 * Parses a channel ad of type "img-channel" or "video-channel" from JSON into a cover, creative
 * URLs and an ordered list of page descriptions. It then plans and records the downloads those
 * images need. Decode fills the fields and hands each "page" entry to DecodePageData, which tries
 * the page decoders in turn. OnBuildPath lays out a download task as flat, parallel URL and local
 * path slots; OnBuildData walks the same slots in the same order to give local paths back to the
 * thumbnail, mAdm and the pages, so the two must count and order slots identically. GetNext,
 * GetFirst and GetPageData navigate the decoded pages.
 */
package com.elnenor.admasterlibs.data;

import android.text.TextUtils;

import com.elnenor.admasterlibs.AdUtils;

import cn.garmevio.resource.DownloadTaskQueue.DownloadTask;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 频道广告
 *
 */
public abstract class AbsChannelAdRes extends AbsAdRes
{
	/**
	 * Creative URLs from "adm"; mAdm holds their downloaded local paths at the same indexes.
	 */
	public String[] url_adm;
	public String[] mAdm;
	public String mTitle;
	public String mDesc;

	public ArrayList<ChannelPageData> mPageData = new ArrayList<ChannelPageData>();

	public AbsChannelAdRes(int id)
	{
		super(id);
	}

	@Override
	public boolean CanDecodeAdType(String type)
	{
		if("img-channel".equals(type) || "video-channel".equals(type))
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean Decode(JSONObject json)
	{
		// Type and creative fields come from the nested "data" object, while DecodeBaseData reads
		// id, pos and the rest from the top-level object. A failure inside DecodeBaseData is
		// caught there and does not stop Decode.
		DecodeAdType(json);
		if(CanDecodeAdType(mAdType))
		{
			DecodeBaseData(json);

			if(json != null)
			{
				try
				{
					json = json.getJSONObject("data");
					if(json != null)
					{
						url_adm = AdUtils.parseStringArray(json.getJSONArray("adm"));
						url_thumb = json.getString("cover");
						mTitle = json.getString("title");
						mDesc = json.getString("desc");
						// Only the first page of each class is kept: for pages gate, frames, gate
						// the list ends as gate, frames. Entries that match no decoder are
						// dropped.
						JSONArray ja = json.getJSONArray("page");
						if(ja != null && ja.length() > 0)
						{
							int len = ja.length();
							for(int i = 0; i < len; i++)
							{
								ChannelPageData pageData = DecodePageData(ja.getJSONObject(i));
								if(pageData != null)
								{
									Class<? extends ChannelPageData> clazz = pageData.getClass();
									boolean add = true;
									for(ChannelPageData pd : mPageData)
									{
										if(clazz.isInstance(pd))
										{
											add = false;
											break;
										}
									}
									if(add)
									{
										mPageData.add(pageData);
									}
								}
							}
						}

						// Returns true once the data object is parsed, even if no page was kept. A
						// missing key earlier throws, leaves the fields read so far set, and
						// returns false.
						return true;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return false;
	}

	/**
	 * Tries the gate, photo selection, frames, decorates, beautify1 animation, beauty and share
	 * decoders in that order. Each accepts only its own "type" value, so the first success wins.
	 * Null means the entry's type matched none, or a key its decoder reads was missing.
	 */
	protected ChannelPageData DecodePageData(JSONObject json)
	{
		ChannelPageData pageData;
		{
			GatePageData gpd = new GatePageData();
			pageData = gpd;
			if(!gpd.decodeGate(json))
			{
				pageData = null;
			}
		}
		if(pageData == null)
		{
			SelPhotoPageData spd = new SelPhotoPageData();
			pageData = spd;
			if(!spd.decodeSelPhoto(json))
			{
				pageData = null;
			}
		}
		if(pageData == null)
		{
			FramePageData fpd = new FramePageData();
			pageData = fpd;
			if(!fpd.decodeFrames(json))
			{
				pageData = null;
			}
		}
		if(pageData == null)
		{
			DecoratePageData dpd = new DecoratePageData();
			pageData = dpd;
			if(!dpd.decodeDecorates(json))
			{
				pageData = null;
			}
		}
		if(pageData == null)
		{
			AnimationPageData apd = new AnimationPageData();
			pageData = apd;
			if(!apd.decodeAnimation(json))
			{
				pageData = null;
			}
		}
		if(pageData == null)
		{
			BeautyPageData bpd = new BeautyPageData();
			pageData = bpd;
			if(!bpd.decodeBeauty(json))
			{
				pageData = null;
			}
		}
		if(pageData == null)
		{
			SharePageData spd = new SharePageData();
			pageData = spd;
			if(!spd.decodeShare(json))
			{
				pageData = null;
			}
		}

		return pageData;
	}

	@Override
	public void OnBuildPath(DownloadTask task)
	{
		if(task != null)
		{
			// One slot for the thumbnail plus one per creative URL; page images are counted only
			// when basicOnly is false. For example, two adm URLs and a gate page with three
			// admUrls give 1 + 2 + 3 = 6 slots.
			int len = 1;
			if(url_adm != null)
			{
				len += url_adm.length;
			}

			if(!task.basicOnly)
			{
				for(ChannelPageData pageData : mPageData)
				{
					if(pageData instanceof AnimationPageData)
					{
						// A page without animation adds no slots, matching the null checks in the
						// fill loop below.
						AnimationData animation = ((AnimationPageData)pageData).animation;
						if(animation == null){
							continue;
						}
						ArrayList<AnimationData.AnimationImage> images = animation.images;
						if(images != null){
							len += images.size();
						}
					}
					else if(pageData instanceof GatePageData)
					{
						GatePageData gpd = (GatePageData)pageData;
						if(gpd.admUrls != null)
						{
							len += gpd.admUrls.length;
						}
					}
					else if(pageData instanceof SelPhotoPageData)
					{
						SelPhotoPageData spd = (SelPhotoPageData)pageData;
						if(spd.admUrls != null)
						{
							len += spd.admUrls.length;
						}
					}
				}
			}

			task.localPaths = new String[len];
			task.urls = new String[len];

			int index = 0;

			//缩略图
			String name = cn.garmevio.resource.ResourceManager.getImageNameHash(url_thumb);
			// When the hash name is empty the slot stays null, but index still advances, so every
			// later slot keeps the position OnBuildData expects.
			if(name != null && !name.equals(""))
			{
				String fp = GetSaveParentPath();
				task.localPaths[index] = fp + File.separator + name;
				task.urls[index] = url_thumb;
			}
			index++;

			//频道页资源
			if(url_adm != null)
			{
				for(int i = 0, count = url_adm.length; i < count; i++)
				{
					name = cn.garmevio.resource.ResourceManager.getImageNameHash(url_adm[i]);
					if(name != null && !name.equals(""))
					{
						String fp = GetSaveParentPath();
						task.localPaths[index] = fp + File.separator + name;
						task.urls[index] = url_adm[i];
					}
					index++;
				}
			}

			// Must visit mPageData in the same order and with the same type and null checks as the
			// counting loop above; otherwise indexes run past the arrays or slots shift.
			if(!task.basicOnly)
			{
				for(ChannelPageData pageData : mPageData)
				{
					if(pageData instanceof AnimationPageData)
					{
						AnimationPageData apd = (AnimationPageData)pageData;
						if(apd.animation != null && apd.animation.images != null)
						{
							for(int i = 0, count = apd.animation.images.size(); i < count; i++)
							{
								name = cn.garmevio.resource.ResourceManager.getImageNameHash(apd.animation.images.get(i).img);
								if(name != null && !name.equals(""))
								{
									String fp = GetSaveParentPath();
									task.localPaths[index] = fp + File.separator + name;
									task.urls[index] = apd.animation.images.get(i).img;
								}
								index++;
							}
						}
					}
					else if(pageData instanceof GatePageData)
					{
						GatePageData gpd = (GatePageData)pageData;
						if(gpd.admUrls != null)
						{
							for(int i = 0, count = gpd.admUrls.length; i < count; i++)
							{
								name = cn.garmevio.resource.ResourceManager.getImageNameHash(gpd.admUrls[i]);
								if(name != null && !name.equals(""))
								{
									String fp = GetSaveParentPath();
									task.localPaths[index] = fp + File.separator + name;
									task.urls[index] = gpd.admUrls[i];
								}
								index++;
							}
						}
					}
					else if(pageData instanceof SelPhotoPageData)
					{
						SelPhotoPageData spd = (SelPhotoPageData)pageData;
						if(spd.admUrls != null)
						{
							for(int i = 0, count = spd.admUrls.length; i < count; i++)
							{
								name = cn.garmevio.resource.ResourceManager.getImageNameHash(spd.admUrls[i]);
								if(name != null && !name.equals(""))
								{
									String fp = GetSaveParentPath();
									task.localPaths[index] = fp + File.separator + name;
									task.urls[index] = spd.admUrls[i];
								}
								index++;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void OnBuildData(DownloadTask task)
	{
		if(task != null)
		{
			// Slot 0 is the thumbnail; a null path there keeps the previous m_thumb.
			if(task.urls.length > 0)
			{
				int index = 0;

				if(task.localPaths[index] != null)
				{
					m_thumb = task.localPaths[index];
				}
				index++;

				if(url_adm != null)
				{
					mAdm = new String[url_adm.length];
					for(int i = 0, count = url_adm.length; i < count; i++)
					{
						// Slots beyond the task's arrays leave the entry null instead of throwing.
						if(task.localPaths.length > index)
						{
							mAdm[i] = task.localPaths[index];
						}
						index++;
					}

				}

				// The ad counts as showable once the basic slots are mapped, whether or not pages
				// are included.
				mShowOk = true;

				// With basicOnly the pages keep their previous local paths and m_type is not
				// changed.
				if(!task.basicOnly)
				{
					for(ChannelPageData pageData : mPageData)
					{
						if(pageData instanceof AnimationPageData)
						{
							AnimationData animation = ((AnimationPageData)pageData).animation;
							if(animation != null && animation.images != null)
							{
								for(AnimationData.AnimationImage ai : animation.images)
								{
									if(task.localPaths.length > index)
									{
										ai.localPath = task.localPaths[index];
									}
									index++;
								}
							}
						}
						else if(pageData instanceof GatePageData)
						{
							GatePageData gpd = (GatePageData)pageData;
							if(gpd.admUrls != null)
							{
								gpd.localPaths = new String[gpd.admUrls.length];
								for(int i = 0, count = gpd.admUrls.length; i < count; i++)
								{
									if(task.localPaths.length > index)
									{
										gpd.localPaths[i] = task.localPaths[index];
									}
									index++;
								}
							}
						}
						else if(pageData instanceof SelPhotoPageData)
						{
							SelPhotoPageData spd = (SelPhotoPageData)pageData;
							if(spd.admUrls != null)
							{
								spd.localPaths = new String[spd.admUrls.length];
								for(int i = 0, count = spd.admUrls.length; i < count; i++)
								{
									if(task.localPaths.length > index)
									{
										spd.localPaths[i] = task.localPaths[index];
									}
									index++;
								}
							}
						}
					}
					// The value 4 set in the AbsAdRes constructor becomes 2 here; any other value
					// is left alone.
					if(m_type == 4)
					{
						m_type = 2;
					}
				}
			}
		}
	}

	/**
	 * Returns the page right after the first instance of clazz, or the first page when clazz is
	 * null. It returns null if clazz matches nothing or only the last page. For example, with
	 * gate, frames, share, GetNext(GatePageData.class) gives the frames page.
	 */
	public ChannelPageData GetNext(Class<? extends ChannelPageData> clazz)
	{
		boolean show = false;
		for(ChannelPageData pd : mPageData)
		{
			if(clazz == null)
			{
				return pd;
			}
			else if(show)
			{
				return pd;
			}
			else
			{
				if(clazz.isInstance(pd))
				{
					show = true;
				}
			}
		}
		return null;
	}


	/**
	 * Skips gate, photo selection and share pages and returns the first animation, frames,
	 * decorates or beauty page, or null if there is none.
	 */
	public ChannelPageData GetFirst()
	{
		for(ChannelPageData pd : mPageData)
		{
			if(pd instanceof AnimationPageData || pd instanceof FramePageData ||
					pd instanceof DecoratePageData || pd instanceof BeautyPageData)
			{
				return pd;
			}
		}
		return null;
	}

	/**
	 * clazz must not be null. The casts in the two helpers below cannot fail because the match
	 * uses isInstance.
	 */
	public ChannelPageData GetPageData(Class<? extends ChannelPageData> clazz)
	{
		for(ChannelPageData pd : mPageData)
		{
			if(clazz.isInstance(pd))
			{
				return pd;
			}
		}
		return null;
	}

	public DecoratePageData GetDecoratePageData()
	{
		ChannelPageData pd = GetPageData(DecoratePageData.class);
		return (DecoratePageData)pd;
	}

	public FramePageData GetFramePageData()
	{
		ChannelPageData pd = GetPageData(FramePageData.class);
		return (FramePageData)pd;
	}

	/**
	 * Holds the raw "type" string each decoder reads before checking it.
	 */
	public static abstract class ChannelPageData
	{
		public String type;
	}


	public static class GatePageData extends ChannelPageData
	{
		/**
		 * URLs from "adm"; localPaths is filled by OnBuildData at matching indexes when the task
		 * is not basicOnly.
		 */
		public String[] admUrls;

		public String[] localPaths;

		public ArrayList<AdInfo> infos = new ArrayList<>();

		/**
		 * Every key read with getString here is required. If one is missing, a JSONException
		 * aborts decoding and returns false, so DecodePageData discards the page.
		 */
		public boolean decodeGate(JSONObject json)
		{
			try
			{
				if(json != null)
				{
					type = json.getString("type");
					if("gate".equals(type))
					{
						admUrls = AdUtils.parseStringArray(json.getJSONArray("adm"));
						AdUtils.parseStringArray(json.getJSONArray("adm_click"));
						String title = json.getString("title");
						String anth_link = json.getString("join_statistic_link");
						anth_link = json.getString("join_confirm_statistic_link");
						String showSkipBtn = json.getString("show_skip_btn");
						if(!TextUtils.isEmpty(showSkipBtn))
						{
							try
							{
								int showSkipBtn2 = Integer.parseInt(showSkipBtn);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						String tip_title = json.getString("tip_title");
						String tip_content = json.getString("tip_content");

						// Each infos entry appends one AdInfo. The local type read inside the loop
						// shadows the page's type field, which stays "gate".
						JSONArray infos = json.getJSONArray("infos");
						if(infos != null && infos.length() > 0)
						{
							AdInfo info;
							String v;

							int len = infos.length();
							for(int i = 0; i < len; i++)
							{
								info = new AdInfo();
								JSONObject json2 = infos.getJSONObject(i);

								String name = json2.getString("name");
								String type = json2.getString("type");
								v = json2.getString("max_length");
								if(!TextUtils.isEmpty(v))
								{
									int i2 = Integer.parseInt(v);
								}
								v = json2.getString("min_length");
								if(!TextUtils.isEmpty(v))
								{
									int i2 = Integer.parseInt(v);
								}
								if(json2.has("input_type"))
								{
									// Maps the input_type names to 0 through 5; an unrecognised
									// name leaves -1.
									int inputType = -1;
									String str = json2.getString("input_type");
									switch(str)
									{
										case "char":
											inputType = 0;
											break;
										case "number":
											inputType = 1;
											break;
										case "password":
											inputType = 2;
											break;
										case "combobox":
											inputType = 3;
											break;
										case "singlesel":
											inputType = 4;
											break;
										case "multisel":
											inputType = 5;
											break;
									}
								}
								if(json2.has("default"))
								{
									String _default = json2.getString("default");
								}
								if(json2.has("options"))
								{
									String options = json2.getString("options");
								}
								if(json2.has("important"))
								{
									boolean important = json2.getString("important").equals("1");
								}

								this.infos.add(info);
							}
						}

						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}

	public static class SelPhotoPageData extends ChannelPageData
	{
		public String[] admUrls;

		public String[] localPaths;

		/**
		 * Accepts only "sel_photo". A non-numeric btn_type is caught locally and does not fail the
		 * decode.
		 */
		public boolean decodeSelPhoto(JSONObject json)
		{
			try
			{
				if(json != null)
				{
					type = json.getString("type");
					if("sel_photo".equals(type))
					{
						admUrls = AdUtils.parseStringArray(json.getJSONArray("adm"));
						AdUtils.parseStringArray(json.getJSONArray("adm_click"));
						String title = json.getString("title");
						String take_photo_statistic_link = json.getString("take_photo_statistic_link");
						String select_album_statistic_link = json.getString("select_album_statistic_link");

						String str = json.getString("btn_type");
						if(!TextUtils.isEmpty(str))
						{
							try
							{
								int btnType = Integer.parseInt(str);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}

	public static class FramePageData extends ChannelPageData
	{
		public boolean decodeFrames(JSONObject json)
		{
			try
			{
				if(json != null)
				{
					type = json.getString("type");
					if("frames".equals(type))
					{
						String fids = json.getString("ids");
						// The ids string and "default" are parsed as hexadecimal, so "1a" gives
						// 26, while "transparent" is decimal.
						int[] ids = AdUtils.parseIntArray(fids, 16);

						// Only the string "1" means true.
						if(json.has("must_choose"))
						{
							boolean must_choose = json.getString("must_choose").equals("1");
						}
						String str = json.getString("default");
						if(!TextUtils.isEmpty(str))
						{
							int i = Integer.parseInt(str, 16);
						}
						str = json.getString("beauty_color");
						str = json.getString("transparent");
						if(!TextUtils.isEmpty(str))
						{
							int i = Integer.parseInt(str);
						}

						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}


	public static class DecoratePageData extends ChannelPageData
	{
		public boolean decodeDecorates(JSONObject json)
		{
			try
			{
				if(json != null)
				{
					type = json.getString("type");
					if("decorates".equals(type))
					{
						int[] ids = AdUtils.parseIntArray(json.getString("ids"), 16);
						if(json.has("must_choose"))
						{
							boolean must_choose = json.getString("must_choose").equals("1");
						}
						String str = json.getString("default");
						if(!TextUtils.isEmpty(str))
						{
							int i = Integer.parseInt(str, 16);
						}
						str = json.getString("beauty_color");
						str = json.getString("transparent");
						if(!TextUtils.isEmpty(str))
						{
							int i = Integer.parseInt(str);
						}
						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}

	public static class AnimationPageData extends ChannelPageData
	{
		public AnimationData animation;

		public boolean decodeAnimation(JSONObject json)
		{
			try
			{
				if(json != null)
				{
					type = json.getString("type");
					// Each call whose type is "beautify1" replaces animation with a new
					// AnimationData.
					if("beautify1".equals(type))
					{
						String str = json.getString("beauty_color");
						str = json.getString("transparent");
						if(!TextUtils.isEmpty(str))
						{
							int i = Integer.parseInt(str);
						}

						animation = new AnimationData();
						str = json.getString("animation_play_type");
						animation.align = json.getString("animation_align");

						if(json.has("animation_imgs"))
						{
							JSONArray ja = json.getJSONArray("animation_imgs");
							if(ja != null && ja.length() > 0)
							{
								AnimationData.AnimationImage ai;
								JSONObject json2;
								int len = ja.length();
								for(int i = 0; i < len; i++)
								{
									json2 = ja.getJSONObject(i);
									ai = new AnimationData.AnimationImage();
									// The image is appended before its keys are read, so a missing
									// "img", "times" or "stop" leaves a partly filled entry in the
									// list while the method returns false.
									animation.images.add(ai);

									ai.img = json2.getString("img");
									str = json2.getString("times");
									// times is trimmed first, so " 3 " parses as 3; a blank value
									// is skipped.
									if(str != null)
									{
										str = str.trim();
									}
									if(!TextUtils.isEmpty(str))
									{
										int i2 = Integer.parseInt(str);
									}

									boolean stop = json2.getString("stop").equals("1");
								}
							}
						}

						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}

	public static class BeautyPageData extends ChannelPageData
	{
		/**
		 * Requires beauty_color and transparent. A non-numeric transparent throws, is caught
		 * below, and rejects the page.
		 */
		public boolean decodeBeauty(JSONObject json)
		{
			try
			{
				if(json != null)
				{
					type = json.getString("type");
					if("beauty".equals(type))
					{
						String str = json.getString("beauty_color");
						str = json.getString("transparent");
						if(!TextUtils.isEmpty(str))
						{
							int i = Integer.parseInt(str);
						}
						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}

	public static class SharePageData extends ChannelPageData
	{
		/**
		 * Every listed key is required; only is_share_link equal to "1" counts as true.
		 */
		public boolean decodeShare(JSONObject json)
		{
			try
			{
				if(json != null)
				{
					type = json.getString("type");
					if("share".equals(type))
					{
						String str;
						str = json.getString("is_share_link");
						boolean is_share_link = str.equals("1");

						str = json.getString("post_api");
						str = json.getString("send_statistic_link");
						str = json.getString("show_statistic_link");

						str = json.getString("weixin_friend_title");
						str = json.getString("weixin_friend_content");

						str = json.getString("weixin_circle_title");
						str = json.getString("weixin_circle_content");

						str = json.getString("default_title");
						str = json.getString("default_content");

						return true;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}
}
