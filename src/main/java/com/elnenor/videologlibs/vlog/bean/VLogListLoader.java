/*
 * Loads pages of Vlog list entries on a three-thread pool and reports each result through a
 * LoadCallback. The callback runs on a pool thread. Each task first parses any cached reply for
 * its page. A missing or unparsable cache entry falls through to a POST request, and that reply is
 * parsed and cached if its code is 200. The page cache is static, so every loader instance shares
 * it, and all access to it locks on the map itself.
 */
package com.elnenor.videologlibs.vlog.bean;

import android.annotation.SuppressLint;

import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.net.IPUtils;
import com.elnenor.videologlibs.net.VlogListUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：VLog列表数据加载器(缓存)
 */
public class VLogListLoader {

    private ExecutorService executor;
    /**
     * Maps a page number to the raw JSON reply text; it lives for the life of the process and is
     * shared by all loaders.
     */
    @SuppressLint("UseSparseArrays") private static final HashMap<Integer, String> pageCache = new HashMap<>();

    public VLogListLoader() {
        executor = Executors.newFixedThreadPool(3);
    }

    public interface LoadCallback {

        void onSuccess(String pageResp, ArrayList<VLogVideoItem> items);

        void onError();
    }

    public void shutdown() {
        // Interrupts running tasks and drops queued ones; once shut down, the executor rejects
        // further submit calls from loadPage.
        executor.shutdownNow();
    }

    /**
     * 加载页
     *
     * @param pageNum  页码
     * @param callback 回调
     */
    public synchronized void loadPage(int pageNum, LoadCallback callback) {
        executor.submit(new LoadTask(callback, pageNum));
    }

    private static boolean isOkResponse(String resp) {
        try {
            // Parses the text a second time just to read the code, and any parse failure or
            // missing code counts as not OK.
            return 200 == new JSONObject(resp).getInt("code");
        } catch (JSONException e) {
            return false;
        }
    }

    private class LoadTask implements Runnable {
        private LoadCallback callback;
        private int page;

        private LoadTask(LoadCallback callback, int page) {
            this.callback = callback;
            this.page = page;
        }

        /**
         * A null reply reports onError. A reply that parses with a code other than 200, or with an
         * empty list, still reports onSuccess, with an empty list.
         */
        private void parseResponse(String res, LoadCallback callback) {
            try {
                if (res == null) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                ArrayList<VLogVideoItem> list = new ArrayList<>();
                JSONObject jsonObjet = new JSONObject(res);
                int code = jsonObjet.getInt("code");
                if (200 == code) {
                    // org.json getters throw instead of returning null, so a missing data,
                    // ret_data or list key raises JSONException and reaches onError; the null
                    // checks never decide the path.
                    JSONObject dateObj = jsonObjet.getJSONObject("data");
                    if (null != dateObj) {
                        JSONObject retDateObj = dateObj.getJSONObject("ret_data");
                        if (null != retDateObj) {
                            JSONArray jsonArray = retDateObj.getJSONArray("list");
                            if (null != jsonArray && jsonArray.length() > 0) {
                                int videosSize = jsonArray.length();
                                for (int i = 0; i < videosSize; i++) {
                                    VLogVideoItem vLogVideoItem = new VLogVideoItem();
                                    // Every field except title is required. A single entry missing
                                    // any of them throws, and the whole page is reported through
                                    // onError rather than partially.
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    vLogVideoItem.setId(jsonObject.getString("id"));
                                    vLogVideoItem.setCoverUrl(jsonObject.getString("cover_url"));
                                    vLogVideoItem.setVideoUrl(jsonObject.getString("video_url"));
                                    vLogVideoItem.setOrder(jsonObject.getString("order"));
                                    vLogVideoItem.setAuthor(jsonObject.getString("author"));
                                    vLogVideoItem.setAvatar(jsonObject.getString("avatar"));
                                    vLogVideoItem.setAddTime(jsonObject.getString("add_time"));
                                    vLogVideoItem.setUpdateTime(jsonObject.getString("update_time"));
                                    vLogVideoItem.setAuthorId(jsonObject.getString("author_id"));
                                    vLogVideoItem.setBottonText(jsonObject.getString("botton_text"));
                                    vLogVideoItem.setTemplate(jsonObject.getString("template"));
                                    vLogVideoItem.setVideoTime(jsonObject.getInt("video_time"));
                                    vLogVideoItem.setVideoScale(jsonObject.getString("video_scale"));
                                    vLogVideoItem.setOnline(jsonObject.getString("is_online"));
                                    vLogVideoItem.setTips(jsonObject.getString("tips"));
                                    if (jsonObject.has("title")) {
                                        vLogVideoItem.setTitle(jsonObject.getString("title"));
                                    }
                                    list.add(vLogVideoItem);
                                }
                            }
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(res, list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError();
                }
            }
        }

        @Override
        public void run() {
            // 查询本地缓存
            String localStr;
            synchronized (pageCache) {
                localStr = pageCache.get(page);
            }
            // A null cache entry makes parseResponse call onError, which is what triggers the
            // network request on a first load of a page.
            parseResponse(localStr, new LoadCallback() {
                @Override
                public void onSuccess(String pageResp, ArrayList<VLogVideoItem> items) { //本地获取成功
                    if (callback != null)
                        callback.onSuccess(pageResp, items);
                }

                @Override
                public void onError() {
                    //缓存查询失败，进行网络查询
                    synchronized (pageCache) {
                        // The entry is dropped before refetching, so a cached reply that now fails
                        // to parse is not retried from the cache on later loads.
                        pageCache.remove(page);
                    }
                    try {
                        JSONObject param = new JSONObject();
                        param.put("page", String.valueOf(page));
                        // Each request asks for ten items per page; page and page_size are sent as
                        // strings.
                        param.put("page_size", String.valueOf(10));
                        String url = VlogListUrls.getVlogListUrl(
                                VlogConfigHolder.getResourceConfig().getProjectName(),
                                VlogConfigHolder.getResourceConfig().isDebug());
                        String result = IPUtils.postRequest(url, param);
                        parseResponse(result, new LoadCallback() {
                            @Override
                            public void onSuccess(String pageResp, ArrayList<VLogVideoItem> items) { //网络获取成功
                                synchronized (pageCache) {
                                    // Only responses that parsed with code 200 are cached, so
                                    // later loads of this page skip the network.
                                    if (isOkResponse(pageResp)) {
                                        pageCache.put(page, pageResp);
                                    }
                                }
                                if (null != callback)
                                    callback.onSuccess(pageResp, items);
                            }

                            @Override
                            public void onError() {//网络获取失败
                                if (null != callback)
                                    callback.onError();
                            }
                        });
                    } catch (Exception e) {
                        // A failed request or parameter build is reported through the caller's
                        // onError, the same as a bad reply.
                        e.printStackTrace();
                        if (null != callback)
                            callback.onError();
                    }
                }
            });
        }
    }
}
