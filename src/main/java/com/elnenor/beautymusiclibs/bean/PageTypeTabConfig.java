/*
 * Defines how TabAdapter styles its tabs: a text color state list, and whether a selected line is
 * drawn under each tab. DEFAULT is an anonymous implementation that loads a color selector
 * resource and draws no line; TabAdapter and AnimatorListeners fall back to it.
 */
package com.elnenor.beautymusiclibs.bean;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.beautymusiclibs.ColorResources;

import java.io.Serializable;

/**
 * <p>
 * 页面类型页签配置类。
 * <p>
 * @see com.elnenor.beautymusiclibs.adpter.TabAdapter
 */
public abstract class PageTypeTabConfig implements Serializable, Cloneable{

  private static final long serialVersionUID = -6256929202668347111L;

  /**
   * 获取每一项页签的 TextView 文字的颜色状态
   * @return TextView文字的颜色状态
   */
  @Nullable
  public abstract ColorStateList getTabTextViewColorStateList(@NonNull Context context);

  /**
   * 是否在页签底部显示选中线。
   */
  public abstract boolean isShowSeparator();

  /**
   * The resource is loaded on each call from the passed context, so the colors follow that
   * context's resources.
   */
  public static PageTypeTabConfig DEFAULT = new PageTypeTabConfig() {
    private static final long serialVersionUID = -6682924063742096870L;
    @Override
    public ColorStateList getTabTextViewColorStateList(@NonNull Context context) {
      return context.getResources().getColorStateList(ColorResources.selector_music_type_tab_textview_color);
    }

    @Override
    public boolean isShowSeparator() {
      return false;
    }
  };

}
