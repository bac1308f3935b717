package com.elnenor.gl.filter.data.filter;

import java.io.Serializable;

/**
 * One layer of a colour filter: its picture, its integer parameters and whether faces are left
 * out of it.
 */
public interface IFilterData extends Serializable {

    Object getRes();

    int[] getParams();

    boolean isSkipFace();
}
