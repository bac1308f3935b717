/*
 * Reads the draft order list from the old order.json location. When the file does not match the
 * current DraftOrderData shape, it converts the entries from the older DraftOrderBean format. It
 * loads only in the constructor and never writes the file; after that it offers copies, a count,
 * and clear.
 */
package cn.garmevio.video.draftcache;

import cn.garmevio.video.draft.bean.DraftOrderData;
import cn.garmevio.video.draft.bean2.DraftOrderBean;
import cn.garmevio.video.utils.VideoFileCache;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
final class LegacyDraftOrderStore {
    /** 草稿的根目录 */
    protected final String cacheDir = VideoFileCache.getDraft2Dir();
    /** 排序文件的路径 */
    private final String orderFilePath = cacheDir + "order.json";
    /** 草稿列表排序 */
    private List<DraftOrderData> orders;

    protected LegacyDraftOrderStore() {
        // Wrapped so that single calls are synchronized; a null load leaves the list empty.
        orders = Collections.synchronizedList(orders = new ArrayList<>());
        List<DraftOrderData> orders2 = loadLegacyOrders();
        if (orders2 != null) {
            orders.addAll(orders2);
        }
    }

    /**
     * 读取order.json中的草稿排序，格式不符时尝试按旧格式转换。
     *
     * @return 排序文件不存在或读取失败时返回空
     */
    private List<DraftOrderData> loadLegacyOrders() {
        List<DraftOrderData> result = null;
        if (cn.garmevio.utils.FileUtils2.isFileExist(orderFilePath)) {
            try {
                Gson gson = new Gson();
                result = gson.fromJson(cn.garmevio.utils.FileUtils.readText(orderFilePath), new TypeToken<List<DraftOrderData>>() {
                }.getType());
                //验证该文件是否与当前程序版本一致
                boolean verifyErr = true;
                // The first entry stands for the whole file: it passes only if it is non-null and
                // has both a name and video paths. An empty array passes. A null result, such as
                // from an empty file, stays failed and falls through to the old format.
                if (result != null) {
                    if (result.size() > 0) {
                        DraftOrderData order = result.get(0);
                        verifyErr = order == null || order.getDraftName() == null || order.getVideoPaths() == null;
                    } else {
                        verifyErr = false;
                    }
                }
                //尝试按旧格式转换
                if (verifyErr) {
                    // Rereads the same text as DraftOrderBean items and converts each one with
                    // transform. If this parse gives null, the first result is kept. A
                    // JsonSyntaxException from either parse is only printed.
                    List<DraftOrderBean> oldOrders = gson.fromJson(cn.garmevio.utils.FileUtils.readText(orderFilePath),
                            new TypeToken<List<DraftOrderBean>>() {
                            }.getType());
                    if (oldOrders != null) {
                        result = new ArrayList<>();
                        for (int i = 0; i < oldOrders.size(); i++) {
                            result.add(oldOrders.get(i).transform());
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 旧的草稿排序文件是否存在
     */
    public boolean orderFileExists() {
        return cn.garmevio.utils.FileUtils2.isFileExist(orderFilePath);
    }

    public void clear() {
        // Empties the list before deleting the file, so getCount returns 0 afterwards.
        orders.clear();
        cn.garmevio.utils.FileUtils2.deleteFile(orderFilePath);
    }

    public List<DraftOrderData> getOrders() {
        List<DraftOrderData> os = new ArrayList<>();
        os.addAll(orders);
        return os;
    }

    public int getCount() {
        return orders.size();
    }
}
