package cn.garmevio.system;

public class InterestKeys {
	/**
	 * There is no separator between the prefix and the tag: "food" gives "interestfood", and a
	 * null tag gives "interestnull".
	 */
	public static String interestKey(String tag) {
		return "interest" + tag;
	}

	/** the key of a user's interest choice */
	public static String keyForUser(String userId) {
		return interestKey(userId);
	}

	public static String getKey(String userId) {
		return interestKey(userId);
	}
}
