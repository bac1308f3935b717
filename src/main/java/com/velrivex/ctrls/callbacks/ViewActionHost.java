/*
 * Lets a view register one DismissListener through a single setter.
 */
package com.velrivex.ctrls.callbacks;

public interface ViewActionHost {
    void setOnViewActionCallBack(DismissListener listener);
}
