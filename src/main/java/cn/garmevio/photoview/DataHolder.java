/*
 * Contract for objects that receive data through setData and release it in onClose.
 */
package cn.garmevio.photoview;

public interface DataHolder {
    /**
     * 释放资源
     */
    void onClose();

    /**
     * 设置数据
     */
    void setData(Object data);
}
