package cn.garmevio.blogcore;

/**
 * A blog account's user as BaseBlog.GetUserInfo gives it.
 */
public class UserInfo
{
	public String id;
	public String nickname;
	public String icon;
}
