/*
 * Pairs a resource type with a list of resources of element type T.
 */
package cn.garmevio.MaterialMgr2;

import cn.garmevio.resource.ResType;

import java.util.ArrayList;

public class GroupInfo<T>
{
	public ResType  m_type;
	public ArrayList<T> m_resArr;
}
