package cn.garmevio.system;

/**
 * The settings key of a user's interest choice (the same key as {@link InterestKeys}).
 */
public class UserInfoHelper
{
	public static String format(String userId)
	{
		return InterestKeys.interestKey(userId);
	}
}
