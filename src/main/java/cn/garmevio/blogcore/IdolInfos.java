package cn.garmevio.blogcore;

import java.util.ArrayList;

/**
 * One page of a blog account's followed users or friends (BaseBlog.GetIdolList).
 */
public class IdolInfos
{
	public ArrayList<UserInfo> users = new ArrayList<UserInfo>();
	/** All users in the list, over every page. */
	public int total;
}
