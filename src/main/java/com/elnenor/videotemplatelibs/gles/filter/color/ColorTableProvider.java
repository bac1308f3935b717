package com.elnenor.videotemplatelibs.gles.filter.color;

/**
 * <pre>
 *     desc   : 美颜表提供者
 * </pre>
 */
public interface ColorTableProvider {

    /**
     * 获取当前美颜表的Id
     */
    int getTableId();

    /**
     * 获取当前的表数据
     */
    Object getTableData();

}
