package cn.garmevio.video.draftcache;

import android.content.Context;

import cn.garmevio.video.VideoDraftsInfo;
import cn.garmevio.video.draft.bean.DraftOrderData;

import java.util.List;

/**
 * 草稿保存，读取的接口
 */
public interface DraftRepository {
    /**
     * 返回草稿的排序
     */
    List<DraftOrderData> getOrders();

    /**
     * 获取缺失的视频个数
     */
    int getMissingVideoCount(DraftOrderData order);

    /**
     * 保存一个草稿
     *
     * @param overwrite 若草稿存在，是否覆盖原有草稿
     */
    void saveDraft(Context context, VideoDraftsInfo draft, boolean overwrite, DraftListener listener);

    /**
     * 读取草稿信息
     */
    void loadDraft(DraftOrderData existOrder, DraftOpenListener listener);

    /**
     * 删除草稿
     *
     * @param order     草稿的位置
     */
    void deleteDraft(DraftOrderData order, DraftListener listener);

    /**
     * 读取所有草稿
     */
    void loadAllDrafts(DraftOpenListener listener);

    /**
     * 删除orders列表中的草稿
     */
    void deleteDrafts(List<DraftOrderData> orders, DraftListener listener);

    /**
     * 保存到草稿箱需要保存哪些根据此判断<br/>
     * 若已存在草稿箱中，不需要再保存
     */
    boolean containsDraft(VideoDraftsInfo draft);

    /**
     * 是否有草稿
     */
    boolean hasDrafts();

    /**
     * 清空草稿
     */
    void clearDrafts();

    /**
     * 草稿的个数
     */
    int getDraftCount();

}
