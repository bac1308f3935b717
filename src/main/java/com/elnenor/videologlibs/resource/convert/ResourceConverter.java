/*
 * Converts between the beans parsed from server or asset JSON (FilterBean, ThemeBean,
 * ThemeBeanNetwork, ThemeBeanLocal) and the in-app resources (FilterRes, ThemeFilterRes), and
 * issues the template and article list requests. Every member is static and keeps no state between
 * calls. toThemeFilterResList is the central forward path: it calls toFilterRes for network theme
 * contents and unpacks zips from assets for local ones. toFilterBeanList and toThemeBeanLocalList
 * go the other way, using toThemeGoodsInfo and toThemeTagList. Each fetch method checks
 * connectivity, builds a ResourceApi from RetrofitProvider using the config's base URL, and picks
 * the endpoint variant from the config's debug flag.
 */
package com.elnenor.videologlibs.resource.convert;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import cn.garmevio.tianutils.FileUtils2;

import com.elnenor.gl.filter.data.filter.IFilterData;
import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.PageTypeKey;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.resource.AbsThemeRes;
import com.elnenor.videologlibs.resource.FilterRes;
import com.elnenor.videologlibs.resource.FilterResLoader;
import com.elnenor.videologlibs.resource.ThemeFilterRes;
import com.elnenor.videologlibs.resource.bean.FilterBean;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.bean.ThemeBean;
import com.elnenor.videologlibs.resource.bean.ThemeBeanLocal;
import com.elnenor.videologlibs.resource.bean.ThemeBeanNetwork;
import com.elnenor.videologlibs.resource.converter.GsonConverterFactory2;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.ResourceUtils;

import app.util.zip.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds only static helpers and declares no fields, so nothing here needs an instance or
 * synchronisation of its own.
 */
public class ResourceConverter extends ResourceRequest {
	/**
	 * Maps one server filter bean onto a FilterRes tagged with the given resource type. It returns
	 * null only when the bean itself is null, so callers that skip null beans always receive a
	 * non-null result.
	 */
	@Nullable
	public static FilterRes toFilterRes(FilterBean filterBean, int cloudResourceType) {
		if (filterBean == null) {
			return null;
		}

		FilterRes filterRes = new FilterRes();
		filterRes.setType(cloudResourceType);
		// randomId() is evaluated on every call, because Java evaluates arguments eagerly, but it
		// is used only when the bean's id string doesn't parse. The two stat ids fall back to 0
		// instead.
		filterRes.setId(
				ResourceUtils.parseIntOrDefault(filterBean.getId(), ResourceUtils.randomId()));
		filterRes.setTjId(ResourceUtils.parseIntOrZero(filterBean.getStatId()));
		filterRes.setStatShareId(ResourceUtils.parseIntOrZero(filterBean.getStatShareId()));
		filterRes.setName(filterBean.getTitle());
		filterRes.setDownloadUrl(filterBean.getDownloadUrl());
		filterRes.setUnlockTitle(filterBean.getUnlockTitle());
		filterRes.setUnlockUrl(filterBean.getUnlockUrl());
		filterRes.setUnlockStr(filterBean.getUnlockStr());
		filterRes.setUnlockImg(filterBean.getUnlockImg());
		filterRes.setShareTitle(filterBean.getShareTitle());
		filterRes.setShareUrl(filterBean.getShareUrl());
		filterRes.setShareStr(filterBean.getShareStr());
		filterRes.setShareImg(filterBean.getShareImg());
		filterRes.setUnlock(filterBean.getUnlock());
		filterRes.setListThumb(filterBean.getCover());
		filterRes.setThumb(filterBean.getThumb());
		filterRes.setVignette(filterBean.isVignette());
		filterRes.setSkipFace(filterBean.isSkipFace());
		filterRes.setWatermark(filterBean.isWatermark());
		filterRes.setWatermarkPic(filterBean.getWatermarkPic());
		filterRes.setCamera(filterBean.isCamera());
		filterRes.setFilterResType(filterBean.getResType());
		filterRes.setAlpha(filterBean.getAlpha());

		// The array is sized to the whole res list and filled by index, so a null entry at
		// position i leaves datas[i] null. The slots stay aligned with the bean's list rather than
		// being compacted.
		if (filterBean.getRes() != null) {
			FilterRes.FilterData[] datas = new FilterRes.FilterData[filterBean.getRes().size()];
			for (int i = 0; i < filterBean.getRes().size(); i++) {
				FilterBean.Res res = filterBean.getRes().get(i);
				if (res == null) {
					continue;
				}
				FilterRes.FilterData data = new FilterRes.FilterData();
				data.setIsSkipFace(res.isSkipFace());
				data.setRes(res.getImg());
				data.setParams(res.getParams());
				datas[i] = data;
			}
			filterRes.setFilterDatas(datas);
		}

		return filterRes;
	}


	/**
	 * Blocking request for the filter template list, to be run off the main thread. It returns
	 * null when no network is connected, when execute throws, or when the HTTP status is not
	 * successful; otherwise it returns the parsed body, which may itself be null.
	 */
	@Nullable
	@WorkerThread
	public static ResourceResponse<ListBean<ThemeBeanNetwork>> fetchTemplateList(
			@NonNull Context context,
			@NonNull IResourceConfig resourceConfig) {
		if (!NetworkUtils.isAnyNetworkConnected(context)) {
			return null;
		}

		ResourceApi api = RetrofitProvider.getInstance()
				.createService(getBaseUrl(resourceConfig), ResourceApi.class, GsonConverterFactory2.create());

		// Takes the first map entry whose key type is "filter". HashMap iteration order is
		// unspecified, so with several such keys the chosen one is arbitrary. With none, typeValue
		// stays -1 and groups stays null when the params are built.
		HashMap<PageTypeKey, EnumSet<ConfigKey.Page.Group>> typeMap = resourceConfig.getResourcePageTypeMap();
		int typeValue = -1;
		EnumSet<ConfigKey.Page.Group> groups = null;
		for (Map.Entry<PageTypeKey, EnumSet<ConfigKey.Page.Group>> entry: typeMap.entrySet()) {
			PageTypeKey key = entry.getKey();
			if (key != null && key.getType() != null) {
				if (key.getType().equals("filter")) {
					typeValue = key.getValue();
					groups = entry.getValue();
					break;
				}
			}
		}

		Call<ResourceResponse<ListBean<ThemeBeanNetwork>>> call;
		boolean isDebug = resourceConfig.isDebug();
		Map<String, String> params = buildTemplateParams(resourceConfig, typeValue, groups);
		// Both branches hit the same relative path; only the ResourceApi method differs (beta in
		// debug, alt-index otherwise).
		if (isDebug) {
			call = api.getThemeListBeta("Template/GetTemplateList", params);
		} else {
			call = api.getThemeListAltIndex("Template/GetTemplateList", params);
		}

		Response<ResourceResponse<ListBean<ThemeBeanNetwork>>> response = null;
		// Catching Throwable covers I/O failures as well as runtime errors from conversion; the
		// trace is printed and response stays null, so the method returns null.
		try {
			response = call.execute();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (response != null && response.isSuccessful()) {
			return response.body();
		}

		return null;
	}


	/**
	 * Reverse of the goods mapping in toThemeFilterResList: numeric fields become strings, e.g.
	 * goodsId 12 gives "12", price 6f gives "6.0", and freeTimeSEC 3600 gives "3600".
	 */
	@Nullable
	protected static ThemeBean.GoodsInfo toThemeGoodsInfo(AbsThemeRes.GoodsInfo goodsInfo) {
		if (goodsInfo == null) {
			return null;
		}
		ThemeBean.GoodsInfo themeBean = new ThemeBean.GoodsInfo();
		themeBean.setId(Integer.toString(goodsInfo.getGoodsId()));
		themeBean.setPrice(Float.toString(goodsInfo.getPrice()));
		themeBean.setTitle(goodsInfo.getTitle());
		themeBean.setCoverImgUrl(goodsInfo.getCoverImgUrl());
		themeBean.setDescription(goodsInfo.getDescription());
		themeBean.setShowPrice(goodsInfo.getShowPrice());
		themeBean.setFreeTime(Long.toString(goodsInfo.getFreeTimeSEC()));
		return themeBean;
	}


	/**
	 * Never returns null; a null list, a null inner list or an empty one yields an empty list.
	 * Null beans are skipped, and toFilterRes returns non-null for the rest, so the result holds
	 * no nulls.
	 */
	@NonNull
	public static ArrayList<FilterRes> toFilterResList(ListBean<FilterBean> list, int cloudResourceType) {
		ArrayList<FilterRes> filterResList = new ArrayList<>();
		if (list == null || list.getList() == null || list.getList().isEmpty()) {
			return filterResList;
		}

		for (FilterBean filterBean: list.getList()) {
			if (filterBean == null) {
				continue;
			}
			filterResList.add(toFilterRes(filterBean, cloudResourceType));
		}
		return filterResList;
	}


	/**
	 * Builds one ThemeFilterRes per non-null bean, copying display, unlock, share, pay and tag
	 * fields. filterIds and resArr are then filled according to the concrete bean class. A null
	 * beanList yields an empty list.
	 */
	@NonNull
	public static <T extends ThemeBean> ArrayList<ThemeFilterRes> toThemeFilterResList(List<T> beanList,
	                                                                                   int cloudResourceType,
	                                                                                   @Nullable String assetDir) {
		ArrayList<ThemeFilterRes> list = new ArrayList<>();
		if (beanList == null) {
			return list;
		}

		// Normalised once up front because thumb, icon, cover URL and zip names below are appended
		// to assetDir by plain concatenation.
		assetDir = ResourceUtils.ensureAssetDirSeparator(assetDir);

		for (ThemeBean themeBean: beanList) {
			if (themeBean == null) {
				continue;
			}
			ThemeFilterRes filterRes = new ThemeFilterRes();
			filterRes.setType(cloudResourceType);
			filterRes.setId(ResourceUtils.parseIntOrDefault(themeBean.getArtId(), ResourceUtils.randomId()));
			filterRes.setName(themeBean.getName());
			String thumb = themeBean.getThumb();
			// Only type 1 with a non-empty assetDir gets the prefix; e.g. assetDir "themes/" and
			// thumb "a.png" give "themes/a.png". Every other type keeps the bean's value
			// unchanged.
			if (cloudResourceType == 1 && !TextUtils.isEmpty(assetDir)) {
				thumb = assetDir + thumb;
			}
			filterRes.setThumb(thumb);
			filterRes.setTjId(ResourceUtils.parseIntOrZero(themeBean.getStatId()));
			String icon = themeBean.getIcon();
			if (cloudResourceType == 1 && !TextUtils.isEmpty(assetDir)) {
				icon = assetDir + icon;
			}
			filterRes.setIcon(icon);
			filterRes.setGroup(ResourceUtils.parseIntOrZero(themeBean.getGroup()));
			filterRes.setSearchKey(ResourceUtils.parseIntOrZero(themeBean.getSearchKey()));
			filterRes.setThemeType(themeBean.getThemeType());
			// Unparseable or missing user mode becomes 3, while group and search key fall back to
			// 0.
			filterRes.setThemeUserMode(ResourceUtils.parseIntOrDefault(themeBean.getThemeUserMode(), 3));
			filterRes.setTagColor(themeBean.getTagColor());
			filterRes.setDesc(themeBean.getDesc());
			filterRes.setUnlockTitle(themeBean.getUnlockTitle());
			filterRes.setUnlockUrl(themeBean.getUnlockUrl());
			filterRes.setUnlockStr(themeBean.getUnlockStr());
			filterRes.setUnlockImg(themeBean.getUnlockImg());
			filterRes.setShareTitle(themeBean.getShareTitle());
			filterRes.setShareUrl(themeBean.getShareUrl());
			filterRes.setShareStr(themeBean.getShareStr());
			filterRes.setShareImg(themeBean.getShareImg());
			filterRes.setUnlock(themeBean.getUnlock());
			// This copy is provisional: the network branch below replaces it when contents carry
			// filters, and the local branch replaces it when contents are present.
			filterRes.setFilterIds(ResourceUtils.copyIntArray(themeBean.getFilterIds()));
			filterRes.setBackgroundIds(ResourceUtils.copyIntArray(themeBean.getBackgroundIds()));

			filterRes.setPayMaterialExpireTime(themeBean.getPayMaterialExpireTime());
			filterRes.setPayMaterialIsFreeUsableCode(themeBean.getPayMaterialIsFreeUsable());

			// goodsInfo is attached before its fields are filled, and the string fields are parsed
			// with zero defaults (id, price, freeTime). The cover URL gets the same type-1 asset
			// prefix as thumb and icon.
			if (themeBean.getGoodsInfo() != null) {
				AbsThemeRes.GoodsInfo goodsInfo = new AbsThemeRes.GoodsInfo();
				filterRes.setGoodsInfo(goodsInfo);

				ThemeBean.GoodsInfo rawInfo = themeBean.getGoodsInfo();
				goodsInfo.setGoodsId(ResourceUtils.parseIntOrZero(rawInfo.getId()));
				goodsInfo.setPrice(ResourceUtils.parseFloatOrZero(rawInfo.getPrice()));
				goodsInfo.setTitle(rawInfo.getTitle());
				String coverImgUrl = rawInfo.getCoverImgUrl();
				if (cloudResourceType == 1 && !TextUtils.isEmpty(assetDir)) {
					coverImgUrl = assetDir + coverImgUrl;
				}
				goodsInfo.setCoverImgUrl(coverImgUrl);
				goodsInfo.setDescription(rawInfo.getDescription());
				goodsInfo.setShowPrice(rawInfo.getShowPrice());
				goodsInfo.setFreeTimeSEC(ResourceUtils.parseLongOrZero(rawInfo.getFreeTime()));
			}

			// A non-null tag list always produces a list here, even an empty one when every entry
			// is null.
			if (themeBean.getTags() != null) {
				ArrayList<AbsThemeRes.Tag> tags = new ArrayList<>();
				filterRes.setTags(tags);

				for (ThemeBean.Tag tag: themeBean.getTags()) {
					if (tag == null) {
						continue;
					}
					AbsThemeRes.Tag localTag = new AbsThemeRes.Tag();
					localTag.setContent(tag.getContent());
					localTag.setId(ResourceUtils.parseIntOrZero(tag.getId()));
					tags.add(localTag);
				}
			}

			// For network beans the filter ids are recomputed from the converted FilterRes list,
			// so whenever contents.filters exists the bean's own filterIds are discarded.
			if (themeBean instanceof ThemeBeanNetwork) {
				ThemeBeanNetwork network = (ThemeBeanNetwork) themeBean;
				if (network.getContents() != null) {
					if (network.getContents().getFilters() != null) {
						ArrayList<FilterRes> filterResList = new ArrayList<>();
						filterRes.setResArr(filterResList);
						for (FilterBean filterBean: network.getContents().getFilters()) {
							if (filterBean == null) {
								continue;
							}
							filterResList.add(toFilterRes(filterBean, cloudResourceType));
						}

						filterRes.setFilterIds(ResourceUtils.getResIds(filterResList));
					}
				}
			} else if (themeBean instanceof ThemeBeanLocal) {
				// Every non-null zip entry adds its id to filterIds, but a FilterRes is built only
				// for type 1 with a non-empty zip name. filterIds can therefore name ids that have
				// no entry in resArr.
				ThemeBeanLocal local = (ThemeBeanLocal) themeBean;
				if (local.getContents() != null) {
					ArrayList<FilterRes> filterResList = new ArrayList<>();
					ArrayList<Integer> filterIds = new ArrayList<>();
					for (ThemeBeanLocal.ZipData zipData: local.getContents()) {
						if (zipData == null) {
							continue;
						}
						int zipId = ResourceUtils.parseIntOrZero(zipData.getId());
						filterIds.add(zipId);
						String zipName = zipData.getZip();
						if (cloudResourceType == 1 && !TextUtils.isEmpty(zipName)) {
							// Unpack the bundled filter zip from assets into the filter directory
							String baseZipDir = ResourceUtils.ensureDirSeparator(VlogConfigHolder.getFilterPath()) + zipId;
							FileUtils2.makeDirs(baseZipDir);
							String packagePath = ResourceUtils.stripAssetPrefix(assetDir + zipName);
							// An unzip failure is only logged; parsing below still runs on
							// whatever the directory holds.
							try {
								ZipUtils.unzipFromAssets(VlogConfigHolder.getContext(), packagePath, baseZipDir, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Points at the unpacked folder named after the zip without its
							// extension; e.g. "neon.zip" under ".../17" becomes ".../17/neon". The
							// zip name must contain a '.', since lastIndexOf returning -1 makes
							// substring throw, and nothing here catches that.
							zipName = baseZipDir + File.separator + zipData.getZip().substring(0, zipData.getZip().lastIndexOf("."));
							FilterRes res = new FilterRes();
							// The type is set after parsing, so cloudResourceType takes precedence
							// over anything parseFilter may have stored.
							FilterResLoader.parseFilter(zipName, res);
							res.setType(cloudResourceType);

							filterResList.add(res);
						}
					}
					// resArr is replaced even when no zip was unpacked, leaving an empty list.
					filterRes.setResArr(filterResList);
					filterRes.setFilterIds(ResourceUtils.toIntArray(filterIds));
				}
			}

			list.add(filterRes);
		}
		return list;
	}


	/**
	 * Reverse of toFilterRes. Int fields become decimal strings, and the Object-typed
	 * watermarkPic, listThumb, thumb and filter-data res are kept only when they are Strings; any
	 * other value becomes "". Null resources are skipped.
	 */
	@NonNull
	public static List<FilterBean> toFilterBeanList(ArrayList<FilterRes> list) {
		ArrayList<FilterBean> beanList = new ArrayList<>();
		if (list == null) {
			return beanList;
		}

		for (FilterRes res: list) {
			if (res == null) {
				continue;
			}
			FilterBean bean = new FilterBean();
			beanList.add(bean);

			bean.setId(Integer.toString(res.getId()));
			bean.setStatId(Integer.toString(res.getTjId()));
			bean.setStatShareId(Integer.toString(res.getStatShareId()));
			bean.setTitle(res.getName());
			bean.setDownloadUrl(res.getDownloadUrl());
			bean.setUnlockTitle(res.getUnlockTitle());
			bean.setUnlockUrl(res.getUnlockUrl());
			bean.setUnlockStr(res.getUnlockStr());
			bean.setUnlockImg(res.getUnlockImg());
			bean.setShareTitle(res.getShareTitle());
			bean.setShareUrl(res.getShareUrl());
			bean.setShareStr(res.getShareStr());
			bean.setShareImg(res.getShareImg());
			bean.setUnlock(res.getUnlock());
			bean.setVignette(res.hasVignette());
			bean.setSkipFace(res.isSkipFace());
			bean.setWatermark(res.isWatermark());
			bean.setWatermarkPic(res.getWatermarkPic() instanceof String? ((String) res.getWatermarkPic()): "");
			bean.setCamera(res.isCamera());
			bean.setResType(res.getFilterResType());
			bean.setAlpha(res.getAlpha());
			bean.setCover(res.getListThumb() instanceof String? (String) res.getListThumb(): "");
			bean.setThumb(res.getThumb() instanceof String? (String) res.getThumb(): "");

			// Null filter data entries are dropped here, so null slots kept by toFilterRes do not
			// survive a round trip; the list is compacted.
			if (res.getFilterData() != null) {
				List<FilterBean.Res> resList = new ArrayList<>();
				bean.setRes(resList);

				for (IFilterData filterData: res.getFilterData()) {
					if (filterData != null) {
						FilterBean.Res r = new FilterBean.Res();
						r.setImg(filterData.getRes() instanceof String? ((String) filterData.getRes()): "");
						r.setParams(filterData.getParams());
						r.setSkipFace(filterData.isSkipFace());
						resList.add(r);
					}
				}
			}
		}

		return beanList;
	}


	/**
	 * Returns null, not an empty list, for null or empty input, which lets toThemeBeanLocalList
	 * leave tags unset. Non-empty input made only of null tags yields an empty list.
	 */
	@Nullable
	protected static List<ThemeBean.Tag> toThemeTagList(List<AbsThemeRes.Tag> list) {
		if (list == null || list.size() == 0) {
			return null;
		}
		List<ThemeBean.Tag> themeTags = new ArrayList<>();
		for (AbsThemeRes.Tag tag: list) {
			if (tag == null) {
				continue;
			}
			ThemeBean.Tag themeTag = new ThemeBean.Tag();
			themeTag.setId(Integer.toString(tag.getId()));
			themeTag.setContent(tag.getContent());
			themeTags.add(themeTag);
		}
		return themeTags;
	}


	/**
	 * Asynchronous article fetch. When offline only onFinish is called, without onStart. When
	 * online, onStart fires before enqueue and the possibly null callback is handed to
	 * CallbackWrapper. Debug uses getThemeListAlt, release uses getThemeList.
	 */
	public static void fetchArticleInfo(@NonNull Context context,
	                                    @NonNull IResourceConfig resourceConfig,
	                                    @Nullable String userId,
	                                    Pair<Integer, Integer> pair,
	                                    @Nullable ResponseCallback<ResourceResponse<ListBean<ThemeBeanNetwork>>> callback) {
		if (NetworkUtils.isAnyNetworkConnected(context)) {
			ResourceApi api = RetrofitProvider.getInstance()
					.createService(getBaseUrl(resourceConfig), ResourceApi.class, GsonConverterFactory2.create());

			boolean isDebug = resourceConfig.isDebug();
			Map<String, String> params = buildArtParams(resourceConfig, userId, pair);
			Call<ResourceResponse<ListBean<ThemeBeanNetwork>>> call;
			if (isDebug) {
				call = api.getThemeListAlt("Article/GetArticleInfo", params);
			} else {
				call = api.getThemeList("Article/GetArticleInfo", params);
			}

			if (callback != null) {
				callback.onStart();
			}

			call.enqueue(new CallbackWrapper<>(callback));
		} else {
			if (callback != null) {
				callback.onFinish();
			}
		}
	}


	/**
	 * Async counterpart of fetchTemplateList with the same "filter" key lookup and endpoint
	 * choice; the two-element ids array goes into the paged params. Callback handling matches
	 * fetchArticleInfo: onFinish alone when offline, onStart then enqueue when online.
	 */
	public static void fetchTemplateListByIds(@NonNull Context context,
	                                          @NonNull IResourceConfig resourceConfig,
	                                          @Nullable @Size(2) int[] ids,
	                                          ResponseCallback<ResourceResponse<ListBean<ThemeBeanNetwork>>> callback) {
		if (NetworkUtils.isAnyNetworkConnected(context)) {
			ResourceApi api = RetrofitProvider.getInstance()
					.createService(getBaseUrl(resourceConfig), ResourceApi.class, GsonConverterFactory2.create());

			HashMap<PageTypeKey, EnumSet<ConfigKey.Page.Group>> typeMap = resourceConfig.getResourcePageTypeMap();
			int typeValue = -1;
			EnumSet<ConfigKey.Page.Group> groups = null;
			for (Map.Entry<PageTypeKey, EnumSet<ConfigKey.Page.Group>> entry: typeMap.entrySet()) {
				PageTypeKey key = entry.getKey();
				if (key != null && key.getType() != null) {
					if (key.getType().equals("filter")) {
						typeValue = key.getValue();
						groups = entry.getValue();
						break;
					}
				}
			}

			Call<ResourceResponse<ListBean<ThemeBeanNetwork>>> call;
			boolean isDebug = resourceConfig.isDebug();
			Map<String, String> params = buildPagedTemplateParams(resourceConfig, typeValue, groups, ids);
			if (isDebug) {
				call = api.getThemeListBeta("Template/GetTemplateList", params);
			} else {
				call = api.getThemeListAltIndex("Template/GetTemplateList", params);
			}

			if (callback != null) {
				callback.onStart();
			}

			call.enqueue(new CallbackWrapper<>(callback));
		} else {
			if (callback != null) {
				callback.onFinish();
			}
		}
	}


	/**
	 * Unwraps a ListBean and passes no asset directory, so no asset prefix is applied to paths.
	 * Null or empty input returns an empty list without calling the converter.
	 */
	@NonNull
	public static <T extends ThemeBean> ArrayList<ThemeFilterRes> toThemeFilterResListFromBean(ListBean<T> beanList, int cloudResourceType) {
		ArrayList<ThemeFilterRes> list = new ArrayList<>();
		if (beanList == null || beanList.getList() == null || beanList.getList().size() == 0) {
			return list;
		}

		return toThemeFilterResList(beanList.getList(), cloudResourceType, null);
	}


	/**
	 * Reverse of toThemeFilterResList for persisting themes as local beans. Null resources are
	 * skipped, and each bean is added to the result before its fields are set.
	 */
	@NonNull
	public static ArrayList<ThemeBeanLocal> toThemeBeanLocalList(List<ThemeFilterRes> list) {
		ArrayList<ThemeBeanLocal> beanList = new ArrayList<>();
		if (list == null) {
			return beanList;
		}

		for (ThemeFilterRes res: list) {
			if (res == null) {
				continue;
			}

			ThemeBeanLocal bean = new ThemeBeanLocal();
			beanList.add(bean);

			bean.setArtId(Integer.toString(res.getId()));
			bean.setSearchKey(Integer.toString(res.getSearchKey()));
			bean.setName(res.getName());
			// Only a String thumb is kept; any other thumb object becomes "".
			bean.setThumb(res.getThumb() instanceof String? (String) res.getThumb(): "");
			bean.setStatId(Integer.toString(res.getTjId()));
			bean.setIcon(res.getIcon());
			bean.setGroup(Integer.toString(res.getGroup()));
			bean.setThemeType(res.getThemeType());
			bean.setThemeUserMode(Integer.toString(res.getThemeUserMode()));
			bean.setTagColor(res.getTagColor());
			bean.setDesc(res.getDesc());
			bean.setUnlockTitle(res.getUnlockTitle());
			bean.setUnlockUrl(res.getUnlockUrl());
			bean.setUnlockStr(res.getUnlockStr());
			bean.setUnlockImg(res.getUnlockImg());
			bean.setShareTitle(res.getShareTitle());
			bean.setShareUrl(res.getShareUrl());
			bean.setShareStr(res.getShareStr());
			bean.setShareImg(res.getShareImg());
			bean.setUnlock(res.getUnlock());
			bean.setFilterIds(ResourceUtils.copyIntArray(res.getFilterIds()));
			bean.setBackgroundIds(ResourceUtils.copyIntArray(res.getBackgroundIds()));
			bean.setPayMaterialExpireTime(res.getPayMaterialExpireTime());
			bean.setPayMaterialIsFreeUsable(res.getPayMaterialIsFreeUsableCode());

			// Goods and tags go through the shared helpers. An empty tag list maps to null and is
			// then left unset rather than stored as empty.
			if (res.getGoodsInfo() != null) {
				bean.setGoodsInfo(toThemeGoodsInfo(res.getGoodsInfo()));
			}

			if (res.getTags() != null) {
				List<ThemeBean.Tag> tags = toThemeTagList(res.getTags());
				if (tags != null) {
					bean.setTags(tags);
				}
			}

			// Contents are rebuilt as one ZipData per filter id with an empty zip name. Read back
			// through toThemeFilterResList, these keep their ids but produce no FilterRes, because
			// empty zip names are not unpacked.
			int[] filterIds = res.getFilterIds();
			if (filterIds != null && filterIds.length > 0) {
				List<ThemeBeanLocal.ZipData> datas = new ArrayList<>(filterIds.length);
				bean.setContents(datas);

				for (int id: filterIds) {
					ThemeBeanLocal.ZipData data = new ThemeBeanLocal.ZipData();
					datas.add(data);

					data.setId(Integer.toString(id));
					data.setZip("");
				}
			}
		}

		return beanList;
	}
}
