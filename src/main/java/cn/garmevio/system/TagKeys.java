package cn.garmevio.system;

/**
 * The settings key of a user's interest choice (the same key as {@link InterestKeys}).
 */
public class TagKeys
{
	public static String ofUser(String userId)
	{
		return InterestKeys.interestKey(userId);
	}
}
