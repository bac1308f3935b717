/*
 * Callbacks for a settings screen: receive the whole DySettingBean, a visibility type value and a
 * notification status value.
 */
package com.velrivex.common.minepage.presenter2;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.DySettingBean;

public interface DySettingView extends LoadingView2
{
    void showDySetting(DySettingBean dySettingBean);
    void showVisibilityType(int visibility_type);
    void showNotifyStatus(int state);
}
