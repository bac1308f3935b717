/*
 * Holds the order of saved drafts in memory and mirrors it to order.json in the draft root folder
 * as a Gson array. The constructor loads the file once. After that, each change to the list
 * rewrites the whole file. Readers get copies, not the live list.
 */
package cn.garmevio.video.draftcache;

import android.text.TextUtils;

import cn.garmevio.video.draft.bean.DraftOrderData;
import cn.garmevio.video.utils.VideoFileCache;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class DraftOrderList {
    /** 草稿的根目录 */
    protected final String cacheDir = VideoFileCache.getDraft2Dir();
    /** 排序文件的路径 */
    private final String orderFilePath = cacheDir + File.separator + "order.json";
    /** 草稿列表排序 */
    private List<DraftOrderData> orders;

    protected DraftOrderList() {
        // The list is wrapped so that single calls from several threads are synchronized. A
        // missing or unreadable file leaves it empty.
        orders = Collections.synchronizedList(orders = new ArrayList<>());
        List<DraftOrderData> orders2 = loadOrders();
        if (orders2 != null) {
            orders.addAll(orders2);
        }
    }

    /**
     * 读取order.json中的草稿排序
     *
     * @return 排序文件不存在或读取失败时返回空
     */
    private List<DraftOrderData> loadOrders() {
        // Stays null when the file is absent or its JSON is malformed, and the constructor treats
        // that as no orders.
        List<DraftOrderData> result = null;
        if (cn.garmevio.utils.FileUtils2.isFileExist(orderFilePath)) {
            try {
                Gson gson = new Gson();
                result = gson.fromJson(cn.garmevio.utils.FileUtils.readText(orderFilePath), new TypeToken<List<DraftOrderData>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void saveOrders(List<DraftOrderData> orders) {
        try {
            Gson gson = new Gson();
            String orderJson = gson.toJson(orders);
            // Write errors are only printed; the in-memory list keeps the change even when the
            // file was not updated.
            cn.garmevio.utils.FileUtils.writeText(orderJson, orderFilePath, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<DraftOrderData> getOrders() {
        List<DraftOrderData> os = new ArrayList<>();
        os.addAll(orders);
        return os;
    }

    public void addOrder(DraftOrderData order) {
        replaceOrder(order, null);
    }

    /**
     * Puts the order at the front, so the newest draft is listed first. When removeVideoPath is
     * given, the loop stops at the first entry that the name check does not skip, removes it and
     * deletes the file at removeVideoPath. The break ends the loop right after the removal.
     */
    public void replaceOrder(DraftOrderData order, String removeVideoPath) {
        if (!TextUtils.isEmpty(removeVideoPath)) {
            for (DraftOrderData order2 : orders) {
                if (order2.getDraftName() != null && !order2.getDraftName().equals(removeVideoPath)) {
                    continue;
                }
                orders.remove(order2);
                cn.garmevio.utils.FileUtils2.deleteFile(removeVideoPath);
                break;
            }
        }
        orders.add(0, order);
        saveOrders(orders);
    }

    public void addOrders(List<DraftOrderData> orders) {
        // Appends at the end, unlike replaceOrder, which inserts at the front.
        this.orders.addAll(orders);
        saveOrders(this.orders);
    }

    public int getCount() {
        return orders.size();
    }

    public void removeOrders(List<DraftOrderData> orders) {
        // Matching relies on DraftOrderData.equals. The file is rewritten only when at least one
        // entry was removed, so removing two unknown orders writes nothing.
        if (orders.size() > 0) {
            boolean modified = false;
            for (int i = 0; i < orders.size(); i++) {
                modified |= this.orders.remove(orders.get(i));
            }
            if (modified) {
                saveOrders(this.orders);
            }
        }
    }

    public boolean removeOrder(DraftOrderData order) {
        boolean modified = false;
        if (order != null) {
            if (orders.remove(order)) {
                modified = true;
                saveOrders(orders);
            }
        }
        return modified;
    }
}
