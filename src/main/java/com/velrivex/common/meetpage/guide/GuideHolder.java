package com.velrivex.common.meetpage.guide;

// 标记接口，用于识别可显示导流的条目
public interface GuideHolder {
}
