/*
 * Pairs a list of items with the ResType they belong to.
 */
package cn.garmevio.MaterialMgr2;

import cn.garmevio.resource.ResType;

import java.util.ArrayList;

public class TypedList<T> {

    public ResType resType;

    public ArrayList<T> items;
}
