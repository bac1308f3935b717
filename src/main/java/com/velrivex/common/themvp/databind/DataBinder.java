/*
 * Empty interface typed by a view lifecycle type and a data type.
 */
package com.velrivex.common.themvp.databind;

import com.velrivex.common.observer.view.ViewLifecycle;

public interface DataBinder <T extends ViewLifecycle, D extends Object> {

}
