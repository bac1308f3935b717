package com.elnenor.videotemplatelibs.rhythm.api;

/**
 * 功能：数据消费者
 */

public interface DataConsumer<T> {

    /**
     * 接收数据
     */
    void accept(T data);
}
