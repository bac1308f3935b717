package cn.garmevio.system;

public class InterestKeys {
	/**
	 * There is no separator between the prefix and the tag: "food" gives "interestfood", and a
	 * null tag gives "interestnull".
	 */
	public static String interestKey(String tag) {
		return "interest" + tag;
	}
}
