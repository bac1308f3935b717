/*
 * Fetches the background template list from the resource server and converts it between the wire
 * bean form and the in-app BackgroundRes form. fetchBackgroundsPaged finds the page-type code and
 * groups in the config, has ResourceRequest build the encoded query, and runs the Retrofit call
 * synchronously on the calling thread. The converters are static and keep no state.
 * toBackgroundResList and toBackgroundResListWithPrefix turn beans into BackgroundRes, and
 * toBackgroundBeans turns them back into beans with every numeric field written as a string.
 */
package com.elnenor.videologlibs.resource.convert;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.config.PageTypeKey;
import com.elnenor.videologlibs.resource.BackgroundRes;
import com.elnenor.videologlibs.resource.bean.BackgroundBean;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.converter.GsonConverterFactory2;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.ResourceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class BackgroundRequest extends ResourceRequest {

    /**
     * Unpaged variant: passing null page params leaves page and page_size out of the request, so
     * the range is whatever the server returns by default.
     */
    @Nullable
    @WorkerThread
    public static ResourceResponse<ListBean<BackgroundBean>> fetchBackgrounds(@NonNull Context context,
                                                                              @NonNull IResourceConfig config) {
        return fetchBackgroundsPaged(context, config, null);
    }

    /**
     * Blocking call that returns null when no network is connected, when execute throws
     * IOException, or when the HTTP status is not successful. pageParams is {page, pageSize}; e.g.
     * {2, 20} asks for page 2 with 20 items, while null or any -1 entry sends no paging. A
     * successful status can still give a null body.
     */
    @Nullable
    @WorkerThread
    public static ResourceResponse<ListBean<BackgroundBean>> fetchBackgroundsPaged(@NonNull Context context,
                                                                                   @NonNull IResourceConfig config,
                                                                                   @Nullable @Size(2) int[] pageParams) {
        if (NetworkUtils.isAnyNetworkConnected(context)) {
            // A service is created on each call, against the debug or release base URL that the
            // config selects.
            ResourceRequest.ResourceApi service = RetrofitProvider.getInstance().createService(ResourceRequest.getBaseUrl(config), ResourceRequest.ResourceApi.class,
                    GsonConverterFactory2.create());

            // -1 means no background page type was found; buildPagedTemplateParams throws
            // IllegalStateException on it and nothing here catches it, so a config without a
            // "background" entry makes this method throw rather than return null.
            int code = -1;
            EnumSet<ConfigKey.Page.Group> group = null;
            HashMap<PageTypeKey, EnumSet<ConfigKey.Page.Group>> map = config.getResourcePageTypeMap();
            // Takes the first entry whose key type is exactly "background" and skips null keys or
            // types; the map is a HashMap, so if several keys share that type, which one wins is
            // not defined.
            for (Map.Entry<PageTypeKey, EnumSet<ConfigKey.Page.Group>> entry : map.entrySet()) {
                PageTypeKey key = entry.getKey();
                if (key != null && key.getType() != null) {
                    String type = key.getType();
                    if (type.equals("background")) {
                        code = key.getValue();
                        group = entry.getValue();
                        break;
                    }
                }
            }

            boolean debug = config.isDebug();
            Map<String, String> params = ResourceRequest.buildPagedTemplateParams(config, code, group, pageParams);
            // Debug configs hit the beta endpoint path; both branches send the same route value
            // and parameter map.
            Call<ResourceResponse<ListBean<BackgroundBean>>> call = debug ? service.getBackgroundListBeta("Template/GetTemplateList", params)
                    : service.getBackgroundList("Template/GetTemplateList", params);

            Response<ResourceResponse<ListBean<BackgroundBean>>> response = null;
            try {
                // execute blocks until the response arrives, hence the WorkerThread mark; on
                // Android, network work on the main thread raises NetworkOnMainThreadException.
                response = call.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response != null && response.isSuccessful()) {
                return response.body();
            }
        }

        return null;
    }

    /**
     * Maps server beans to BackgroundRes and skips null entries; a null list or null inner list
     * gives an empty list, never null. Stroke values, search key and stat id that fail to parse
     * fall back to 0.
     */
    @NonNull
    public static ArrayList<BackgroundRes> toBackgroundResList(ListBean<BackgroundBean> backgroundList, int type) {
        ArrayList<BackgroundRes> resList = new ArrayList<>();
        if (backgroundList == null || backgroundList.getList() == null) {
            return resList;
        }
        BackgroundRes backgroundRes;
        for (BackgroundBean backgroundBean : backgroundList.getList()) {
            if (backgroundBean == null) {
                continue;
            }

            backgroundRes = new BackgroundRes();
            backgroundRes.setStrokeColor(backgroundBean.getStrokeColor());
            backgroundRes.setStrokeWidth(ResourceUtils.parseFloatOrZero(backgroundBean.getStrokeValue()));
            backgroundRes.setStrokeDistance(ResourceUtils.parseFloatOrZero(backgroundBean.getStrokeDistance()));

            backgroundRes.setCover(backgroundBean.getCover());

            backgroundRes.setDownloadUrl(backgroundBean.getDownloadUrl());
            backgroundRes.setResource(backgroundBean.getDownloadRes());

            // A missing or unparsable id gets ResourceUtils.randomId(), so converting the same
            // bean twice can give two different ids.
            int backgroundId = ResourceUtils.parseIntOrDefault(backgroundBean.getBackgroundId(), ResourceUtils.randomId());
            backgroundRes.setId(backgroundId);
            backgroundRes.setName(backgroundBean.getName());
            backgroundRes.setSearchKey(ResourceUtils.parseLongOrZero(backgroundBean.getSearchKey()));
            backgroundRes.setTjId(ResourceUtils.parseIntOrZero(backgroundBean.getStatId()));

            // The caller's type is copied onto every item unchanged.
            backgroundRes.setType(type);

            resList.add(backgroundRes);
        }

        return resList;
    }

    /**
     * Inverse of toBackgroundResList: numbers become their Java string forms, e.g. stroke width
     * 1.5f becomes "1.5" and id 42 becomes "42", so a randomly assigned id is written out as a
     * fixed value. Null or empty input gives an empty list, and null items are skipped.
     */
    @NonNull
    public static ArrayList<BackgroundBean> toBackgroundBeans(List<BackgroundRes> list) {
        ArrayList<BackgroundBean> beanList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return beanList;
        }

        BackgroundBean bean;
        for (BackgroundRes res : list) {
            if (res == null) {
                continue;
            }

            bean = new BackgroundBean();

            bean.setStrokeColor(res.getStrokeColor_Str());
            bean.setStrokeValue(Float.toString(res.getStrokeValue()));
            bean.setStrokeDistance(Float.toString(res.getStrokeDistance()));

            bean.setCover(res.getCover());

            bean.setDownloadUrl(res.getDownloadUrl());
            // Only a String resource is kept; any other value, null included, is written as the
            // empty string.
            bean.setDownloadRes(res.getRes() instanceof String ? (String) res.getRes() : "");

            bean.setBackgroundId(Integer.toString(res.getId()));
            bean.setName(res.getName());
            bean.setSearchKey(Long.toString(res.getSearchKey()));
            bean.setStatId(Integer.toString(res.getTjId()));

            beanList.add(bean);
        }

        return beanList;
    }

    /**
     * Same mapping as toBackgroundResList, for beans whose files sit under a local asset
     * directory. When the normalized prefix is an asset path, a non-empty cover or download URL
     * gets the prefix, e.g. cover "a.png" becomes prefix + "a.png"; otherwise both pass through
     * unchanged.
     */
    @NonNull
    public static ArrayList<BackgroundRes> toBackgroundResListWithPrefix(List<BackgroundBean> backgroundList, int type, @Nullable String assetsPrefix) {
        ArrayList<BackgroundRes> resList = new ArrayList<>();
        if (backgroundList == null || backgroundList.size() <= 0) {
            return resList;
        }
        // The prefix is normalized before the isAssetPath test, so the concatenations below add no
        // separator of their own.
        assetsPrefix = ResourceUtils.ensureAssetDirSeparator(assetsPrefix);
        boolean isAssetPrefix = ResourceUtils.isAssetPath(assetsPrefix);
        BackgroundRes res;
        for (BackgroundBean bean : backgroundList) {
            if (bean == null) {
                continue;
            }

            res = new BackgroundRes();
            res.setStrokeColor(bean.getStrokeColor());
            res.setStrokeWidth(ResourceUtils.parseFloatOrZero(bean.getStrokeValue()));
            res.setStrokeDistance(ResourceUtils.parseFloatOrZero(bean.getStrokeDistance()));

            res.setCover(isAssetPrefix && !TextUtils.isEmpty(bean.getCover()) ? assetsPrefix + bean.getCover() : bean.getCover());

            res.setDownloadUrl(isAssetPrefix && !TextUtils.isEmpty(bean.getDownloadUrl()) ? assetsPrefix + bean.getDownloadUrl() : bean.getDownloadUrl());

            // With an asset prefix, the resource is the prefixed download URL rather than the
            // bean's downloadRes, and it stays unset when the download URL is empty; without one,
            // downloadRes is used as is.
            if(isAssetPrefix)
            {
                if (!TextUtils.isEmpty(bean.getDownloadUrl())) {
                    res.setResource(assetsPrefix + bean.getDownloadUrl());
                }
            }
            else
            {
                res.setResource(bean.getDownloadRes());
            }

            res.setId(ResourceUtils.parseIntOrDefault(bean.getBackgroundId(), ResourceUtils.randomId()));
            res.setName(bean.getName());
            res.setSearchKey(ResourceUtils.parseLongOrZero(bean.getSearchKey()));
            res.setTjId(ResourceUtils.parseIntOrZero(bean.getStatId()));

            res.setType(type);

            resList.add(res);
        }

        return resList;
    }
}
