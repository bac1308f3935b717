// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), which is not served: the dismiss
// listener of a picker, written from its callers.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
