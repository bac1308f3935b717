package com.velrivex.ctrls.linkify;

import java.util.regex.Pattern;

/**
 * 正文里话题的标记：话题写成 "#[类型]话题名#"，"#[类型]" 显示成该类型的图标
 */
public class EmojiPatterns {

	/** "#[数字]"，group(1) 为数字 */
	public static final Pattern SMILEY = Pattern.compile("#\\[(\\d+)]");
	public static final Pattern SMILEY_PATTERN = SMILEY;
	public static final Pattern pattern = SMILEY;

	/** 整个话题 "#[数字]名字#" */
	public static final Pattern TAG_PATTERN = Pattern.compile("#\\[\\d+].*?#");

	/** 去掉话题两端的 "#"，group(1) 为 "[数字]名字" */
	public static final Pattern MARKUP = Pattern.compile("#(\\[\\d+].*?)#");
}
