package com.elnenor.beautymall.views.listener;

import android.view.View;

/**
 * 弹窗里按钮的动作：1 立即购买，2 加入购物袋，3 关闭，4 减少数量，5 增加数量
 */
public interface PopupActionCallback {
    void onAction(View popupView, int actionType);
}
