package cn.garmevio.video.draft.bean;

/**
 * 草稿箱列表中单个item
 */
public class DraftItemInfo {
    // 是否被选择
    public boolean mSelect = false;
    // 草稿对象
    public DraftOrderData mData;
}
