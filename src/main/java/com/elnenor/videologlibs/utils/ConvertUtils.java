/*
 * Adds two names that forward to inherited ResUtils methods: toIdArray to toIntArray, parseInt to
 * parseIntOrZero.
 */
package com.elnenor.videologlibs.utils;

import java.util.ArrayList;

/**
 * 数值转换：ResUtils 的解析方法，外加 id 列表转数组
 */
public class ConvertUtils extends ResUtils {

    public static int[] toIdArray(ArrayList<Integer> ids) {
        return toIntArray(ids);
    }

    public static int parseInt(String data) {
        return parseIntOrZero(data);
    }
}
