package cn.garmevio.resource;

import java.util.ArrayList;

/**
 * The locks of the materials that a share unlocks, as the pages read them: m_filterLockArr holds
 * the locks of the masters' filters (LockRes.m_id is the master's id).
 */
public class LockResMgr
{
	public static ArrayList<LockRes> m_filterLockArr = new ArrayList<LockRes>();
}
