/*
 * Fetches the theme-music template list over the network and converts music data between the
 * network bean types and the resource types. fetchThemeMusic blocks on a Retrofit call built with
 * GsonConverterFactory2 and returns the parsed envelope. themeMusicResFromBean or
 * themeMusicResList then turn each ThemeMusicBean into a ThemeMusicRes, handing its contents to
 * toMusicResList. toMusicBeans goes the other way for single tracks, writing numbers as strings
 * that toMusicResList and parseDuration read back. No method keeps state between calls.
 */
package com.elnenor.videologlibs.resource.convert;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.config.PageTypeKey;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.ThemeMusicRes;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.MusicBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.bean.ThemeMusicBean;
import com.elnenor.videologlibs.resource.converter.GsonConverterFactory2;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class MusicResourceHelper extends ResourceRequest {

    /**
     * Returns null when no network is reported, when executing the call throws, or when the HTTP
     * status is not a success; otherwise it returns the body, whose code field carries the server
     * result or an error code set by GsonResponseBodyConverter. call.execute() is synchronous, so
     * this must run off the main thread, where Android forbids network access.
     */
    public static ResourceResponse<ListBean<ThemeMusicBean>> fetchThemeMusic(@NonNull Context context, @NonNull IResourceConfig config) {
        boolean connected = NetworkUtils.isAnyNetworkConnected(context);
        if (!connected) {
            return null;
        }
        ResourceApi api = RetrofitProvider.getInstance().createService(
            getBaseUrl(config),
            ResourceApi.class,
            GsonConverterFactory2.create());
        String path = "Template/GetTemplateList";
        // These stay -1 and null when no key has type "music", and buildTemplateParams receives
        // them as they are.
        int ptype_key = -1;
        EnumSet<ConfigKey.Page.Group> groups = null;
        HashMap<PageTypeKey, EnumSet<ConfigKey.Page.Group>> resourcePageTypeMap = config.getResourcePageTypeMap();
        Set<Map.Entry<PageTypeKey, EnumSet<ConfigKey.Page.Group>>> entries = resourcePageTypeMap.entrySet();
        // A HashMap iterates in no fixed order, so if several keys have type "music", which one is
        // picked is not defined.
        Iterator<Map.Entry<PageTypeKey, EnumSet<ConfigKey.Page.Group>>> iterator = entries.iterator();
        // Take the page type key and groups of the first "music" entry
        while (iterator.hasNext()) {
            Map.Entry<PageTypeKey, EnumSet<ConfigKey.Page.Group>> entry = iterator.next();
            PageTypeKey intKey = entry.getKey();
            if (intKey != null && intKey.getType() != null && intKey.getType().equals("music")) {
                ptype_key = intKey.getValue();
                groups = entry.getValue();
                break;
            }
        }
        boolean isDebug = config.isDebug();
        Map<String, String> params = buildTemplateParams(config, ptype_key, groups);
        // Debug configs go to the beta endpoint; both endpoints take the same path and parameters.
        Call<ResourceResponse<ListBean<ThemeMusicBean>>> call = isDebug ? api.getMusicListBeta(path, params) : api.getMusicList(path, params);
        Response<ResourceResponse<ListBean<ThemeMusicBean>>> execute = null;
        try {
            execute = call.execute();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // A thrown call leaves execute null, so network failures and HTTP errors both end in null
        // rather than an exception.
        if (execute == null || !execute.isSuccessful()) {
            return null;
        }
        return execute.body();
    }


    @NonNull
    public static ArrayList<ThemeMusicRes> themeMusicResFromBean(ListBean<ThemeMusicBean> listResponse, int type) {
        ArrayList<ThemeMusicRes> responses = new ArrayList<>();
        // Null, missing or empty lists return an empty list, never null; anything else is
        // converted with a null resource prefix.
        if (listResponse == null || listResponse.getList() == null || listResponse.getList().size() == 0) {
            return responses;
        }
        return themeMusicResList(listResponse.getList(), type, null);
    }

    /**
     * Null input gives an empty list and null entries are skipped. musicId comes from res.getId()
     * and statId from res.getTjId().
     */
    @NonNull
    public static ArrayList<MusicBean> toMusicBeans(List<MusicRes> musicResList) {
        ArrayList<MusicBean> musicBeans = new ArrayList<>();
        if (musicResList != null) {
            for (MusicRes res : musicResList) {
                if (res == null)
                    continue;
                MusicBean musicBean = new MusicBean();
                musicBeans.add(musicBean);
                musicBean.setGroup(res.getGroup());
                musicBean.setMusicId(Integer.toString(res.getId()));
                musicBean.setSearchKey(Long.toString(res.getSearch_key()));
                musicBean.setStatId(Integer.toString(res.getTjId()));
                musicBean.setCover(res.getCover());
                musicBean.setName(res.getName());
                musicBean.setCopyright(res.getCopyright());
                musicBean.setDesc(res.getDesc());
                // Numbers become decimal strings, e.g. 12.5f seconds becomes "12.5" and a start of
                // 3000 becomes "3000"; toMusicResList reads them back with the parse helpers and
                // parseDuration.
                musicBean.setDuration(Float.toString(res.getSeconds()));
                musicBean.setDownloadUrl(res.getDownload_url());
                musicBean.setMusicUrl(res.getMusic_url());
                musicBean.setStartTime(Long.toString(res.getStartDuration()));
                musicBean.setEndTime(Long.toString(res.getEndDuration()));
                musicBean.setDownloadRes(res.getDownloadRes());
                musicBean.setMusicRes(res.getMusicRes());
                musicBean.setLabel(res.getLabel());
                // With null tags the bean's tags stay unset; null tag entries are dropped, so the
                // tag list can be shorter than the source.
                if (res.getTags() != null) {
                    ArrayList<MusicBean.Tag> tags = new ArrayList<>(res.getTags().size());
                    musicBean.setTags(tags);
                    for (MusicRes.Tag resTag : res.getTags()) {
                        if (resTag == null)
                            continue;
                        MusicBean.Tag tag = new MusicBean.Tag();
                        tags.add(tag);
                        tag.setContent(resTag.getContent());
                        tag.setId(Integer.toString(resTag.getId()));
                    }
                }
            }
        }
        return musicBeans;
    }

    @Nullable
    public static ArrayList<MusicRes> toMusicResList(List<MusicBean> musicBeans, int type, @Nullable String resPrefix) {
        // Unlike the other converters, null input returns null rather than an empty list; null
        // entries are skipped, so the result can be shorter than the input.
        if (musicBeans == null)
            return null;
        ArrayList<MusicRes> musicResList = new ArrayList<>(musicBeans.size());
        for (MusicBean musicBean : musicBeans) {
            if (musicBean == null)
                continue;
            MusicRes musicRes = new MusicRes();
            musicResList.add(musicRes);
            // A musicId that parseIntOrDefault cannot use falls back to ResourceUtils.randomId(),
            // which is evaluated for every bean even when the id parses.
            musicRes.setId(ResourceUtils.parseIntOrDefault(musicBean.getMusicId(), ResourceUtils.randomId()));
            musicRes.setType(type);
            musicRes.setName(musicBean.getName());
            musicRes.setGroup(musicBean.getGroup());
            musicRes.setTjId(ResourceUtils.parseIntOrZero(musicBean.getStatId()));
            musicRes.setSearch_key(ResourceUtils.parseLongOrZero(musicBean.getSearchKey()));
            // Start and end times accept either the three-field colon form or a single number, as
            // parseDuration describes.
            musicRes.setStartDuration(parseDuration(musicBean.getStartTime()));
            musicRes.setEndDuration(parseDuration(musicBean.getEndTime()));
            String coverUrl = musicBean.getCover();
            // With an asset prefix the cover is always prefixed, while the download and music URLs
            // below are prefixed only when non-empty.
            if (ResourceUtils.isAssetPath(resPrefix)) {
                coverUrl = resPrefix + coverUrl;
            }
            musicRes.setCover(coverUrl);
            musicRes.setCopyright(musicBean.getCopyright());
            musicRes.setDesc(musicBean.getDesc());
            musicRes.setSeconds(ResourceUtils.parseFloatOrZero(musicBean.getDuration()));
            musicRes.setLabel(musicBean.getLabel());
            // In the asset case both downloadRes and download_url come from the bean's download
            // URL with the prefix, e.g. prefix P and "a.mp3" give P + "a.mp3" for both, and the
            // bean's own downloadRes is ignored; an empty URL leaves both unset. Otherwise both
            // fields are copied unchanged.
            if (ResourceUtils.isAssetPath(resPrefix)) {
                if (!TextUtils.isEmpty(musicBean.getDownloadUrl())) {
                    musicRes.setDownloadRes(resPrefix + musicBean.getDownloadUrl());
                    musicRes.setDownload_url(resPrefix + musicBean.getDownloadUrl());
                }
            } else {
                musicRes.setDownloadRes(musicBean.getDownloadRes());
                musicRes.setDownload_url(musicBean.getDownloadUrl());
            }
            // The music URL fields follow the same rule as the download fields.
            if (ResourceUtils.isAssetPath(resPrefix)) {
                if (!TextUtils.isEmpty(musicBean.getMusicUrl())) {
                    musicRes.setMusicRes(resPrefix + musicBean.getMusicUrl());
                    musicRes.setMusic_url(resPrefix + musicBean.getMusicUrl());
                }
            } else {
                musicRes.setMusicRes(musicBean.getMusicRes());
                musicRes.setMusic_url(musicBean.getMusicUrl());
            }
            if (musicBean.getTags() != null) {
                ArrayList<MusicRes.Tag> tags = new ArrayList<>(musicBean.getTags().size());
                musicRes.setTags(tags);
                for (MusicBean.Tag beanTag : musicBean.getTags()) {
                    if (beanTag == null)
                        continue;
                    MusicRes.Tag tag = new MusicRes.Tag();
                    tags.add(tag);
                    // Tag ids that don't parse also get a random id.
                    tag.setId(ResourceUtils.parseIntOrDefault(beanTag.getId(), ResourceUtils.randomId()));
                    tag.setContent(beanTag.getContent());
                }
            }
        }
        return musicResList;
    }

    /**
     * Returns 0 for null or empty input. Exactly three colon-separated fields are each read with
     * parseIntOrZero, scaled by Type.SUnit constants and summed, so "1:30:5" adds the 分 value of
     * 1, the 秒 value of 30 and the 采样率 value of 5. Any other field count, such as "1500" or
     * "1:30", is handed whole to parseLongOrZero.
     */
    public static long parseDuration(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        String[] durationArr = duration.split(":");
        if (durationArr.length == 3) {
            long minute = Type.SUnit.分.getMillisecond(ResourceUtils.parseIntOrZero(durationArr[0]));
            long second = Type.SUnit.秒.getMillisecond(ResourceUtils.parseIntOrZero(durationArr[1]));
            long milli = Type.SUnit.采样率.getMillisecond(ResourceUtils.parseIntOrZero(durationArr[2]));
            return minute + second + milli;
        } else {
            return ResourceUtils.parseLongOrZero(duration);
        }
    }

    @NonNull
    public static ArrayList<ThemeMusicRes> themeMusicResList(List<ThemeMusicBean> musicBeans, int type, @Nullable String resPrefix) {
        ArrayList<ThemeMusicRes> musicResList = new ArrayList<>();
        if (musicBeans != null) {
            // The prefix is normalized once here and reused for every theme's contents, so
            // toMusicResList sees the same value for each theme.
            resPrefix = ResourceUtils.ensureAssetDirSeparator(resPrefix);
            for (ThemeMusicBean musicBean : musicBeans) {
                if (musicBean == null)
                    continue;
                ThemeMusicRes musicRes = new ThemeMusicRes();
                musicResList.add(musicRes);
                musicRes.setSuit(musicBean.isSuit());
                musicRes.setType(type);
                // Theme ids come from artId with the same random fallback as tracks; group arrives
                // as a string and is parsed with parseIntOrZero.
                musicRes.setId(ResourceUtils.parseIntOrDefault(musicBean.getArtId(), ResourceUtils.randomId()));
                musicRes.setTjId(ResourceUtils.parseIntOrZero(musicBean.getStatId()));
                musicRes.setName(musicBean.getName());
                musicRes.setGroup(ResourceUtils.parseIntOrZero(musicBean.getGroup()));
                // With null contents the theme keeps no items and no music ids; otherwise musicIds
                // is derived from the converted items.
                if (musicBean.getContents() != null) {
                    ArrayList<MusicRes> items = toMusicResList(musicBean.getContents(), type, resPrefix);
                    musicRes.setResArr(items);
                    musicRes.setMusicIds(ResourceUtils.getResIds(items));
                }

            }
        }
        return musicResList;
    }
}
