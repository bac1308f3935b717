/*
 * Callback through which ThemePresenter passes the loaded theme info to the screen.
 */
package com.velrivex.common.imagetag.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.theme.ThemeInfo;

public interface ThemeView extends LoadingView2 {
    void showTheme(ThemeInfo data);


}
