package com.yanzhenjie.permission.runtime.h;

import androidx.annotation.NonNull;

import com.yanzhenjie.permission.runtime.f_2;

public interface a {
    /**
     * Each argument is a whole array of permissions, so several groups can be passed together.
     */
    f_2 a(@NonNull String[]... permissions);
}
