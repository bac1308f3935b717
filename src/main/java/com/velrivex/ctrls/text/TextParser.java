/*
 * Returns the text as a SpannableString with every "#...#" match, both # included, in one link
 * color; null yields an empty string.
 */
package com.velrivex.ctrls.text;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 作品文字：其中的话题 "#话题名#" 用链接色标出
 */
public class TextParser {

	/**
	 * Excluding '#' inside the name pairs the marks left to right: "#a#b#c#" matches "#a#" then
	 * "#c#", so b is not colored.
	 */
	private static final Pattern TOPIC = Pattern.compile("#([^#]+)#");

	public static CharSequence parse(String text) {
		if (text == null) {
			return "";
		}
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = TOPIC.matcher(text);
		while (matcher.find()) {
			spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3271a8")), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
