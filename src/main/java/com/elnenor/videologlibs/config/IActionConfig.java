package com.elnenor.videologlibs.config;

import androidx.annotation.Nullable;

/**
 * getVlogActionShare may return null, so callers must handle a missing key.
 */
public interface IActionConfig extends IConfig {

    @Nullable
    String getVlogActionShare();

}
