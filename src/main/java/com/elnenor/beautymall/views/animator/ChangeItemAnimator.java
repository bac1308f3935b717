package com.elnenor.beautymall.views.animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * 列表的条目动画：条目内容变化时淡入淡出（时长由 setChangeDuration 决定）
 */
public class ChangeItemAnimator extends DefaultItemAnimator {
}
