package com.velrivex.ctrls.linktextview1.view;

/**
 * 输入框里的一个话题（"#[类型]话题名#"）
 */
public class TopicObject extends TextTag {
}
