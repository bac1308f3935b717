/*
 * Generic contract for any bean that exposes a list for reading and replacing.
 */
package com.velrivex.common.bean;

import java.util.List;

public interface IListWrapper<T> {
    List<T> getList();

    void setList(List<T> list);

}
