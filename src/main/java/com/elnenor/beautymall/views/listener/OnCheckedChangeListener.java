/*
 * Callback for one button click, passing the clicked view and its action code.
 */
package com.elnenor.beautymall.views.listener;

import android.view.View;

/**
 * 订单按钮的点击：action 是按钮代码对应的动作（见 ButtonStyler.getAction）
 */
public interface OnCheckedChangeListener {
    void onButtonClick(View v, int action);
}
