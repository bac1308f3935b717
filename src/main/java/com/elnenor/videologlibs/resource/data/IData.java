package com.elnenor.videologlibs.resource.data;

import java.io.Serializable;

/**
 * 标记接口：可在页面与模块间传递的数据
 */
public interface IData extends Serializable {
}
