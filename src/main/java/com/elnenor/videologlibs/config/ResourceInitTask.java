/*
 * A single-method task run with an application context; VlogConfigHolder's initializer runs these
 * on a background thread.
 */
package com.elnenor.videologlibs.config;

import android.content.Context;

/*
 * 资源初始化任务接口
 */
public interface ResourceInitTask {
    void init(Context context);
}
