/*
 * Returns only the first "#...#" name, trimmed; for "Hi # cats # and #dogs#" it yields "cats", and
 * null or no match gives "".
 */
package com.velrivex.ctrls.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 话题文字："#话题名#"
 */
public class TopicTextUtils {

	private static final Pattern TOPIC = Pattern.compile("#([^#]+)#");

	/** 第一个话题的名字（去掉两端空白），没有话题时为空串 */
	public static String extractTopic(String text) {
		if (text == null) {
			return "";
		}
		Matcher matcher = TOPIC.matcher(text);
		return matcher.find() ? matcher.group(1).trim() : "";
	}
}
