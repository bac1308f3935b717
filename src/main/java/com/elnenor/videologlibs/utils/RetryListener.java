package com.elnenor.videologlibs.utils;

import cn.garmevio.utils.ScaleTouchListener;

/**
 * “重新加载”按钮的触摸监听：按下缩放，松开后回调 onClick
 */
public abstract class RetryListener extends ScaleTouchListener {
}
