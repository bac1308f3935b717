package cn.garmevio.system;

/**
 * The settings key of a user's interest choice (the same key as {@link InterestKeys}).
 */
public class SystemHelper
{
	public static String buildKey(String userId)
	{
		return InterestKeys.interestKey(userId);
	}
}
