/*
 * Extends EditText to report each text context-menu action id to an optional listener after the
 * default handling.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {

    private OnTextContextMenuItemClickListener contextMenuListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The default action runs first, so the listener sees its effect already applied; its
        // result is returned unchanged.
        boolean consumed = super.onTextContextMenuItem(id);
        if (contextMenuListener != null) {
            contextMenuListener.onContextMenuItemClick(id);
        }
        return consumed;
    }

    /**
     * Passing null stops the callbacks.
     */
    public void setOnTextContextMenuItemClickListener(OnTextContextMenuItemClickListener listener) {
        contextMenuListener = listener;
    }

    /**
     * 重写上下文菜单点击的监听，但是不能够获取剪切板的内容，只能获取菜单id。
     */
    public interface OnTextContextMenuItemClickListener {

        void onContextMenuItemClick(int id);
    }
}
