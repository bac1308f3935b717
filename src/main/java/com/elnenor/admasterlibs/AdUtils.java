/*
 * Static helpers for filtering ads by position and for turning JSON arrays or comma-separated text
 * into Java arrays, logging rather than throwing on bad input.
 */
package com.elnenor.admasterlibs;

import com.elnenor.admasterlibs.data.AbsAdRes;

import java.util.ArrayList;

import org.json.JSONArray;

public class AdUtils {
    /**
     * Never returns null: a null list or pos gives an empty list, and ads whose mPos is null are
     * skipped; matching is exact and case-sensitive.
     */
    public static ArrayList<AbsAdRes> filterByPos(ArrayList<? extends AbsAdRes> list, String pos) {
        ArrayList<AbsAdRes> result = new ArrayList<>();
        if (list != null && pos != null) {
            for (AbsAdRes res : list) {
                if (res.mPos != null && res.mPos.equals(pos)) {
                    result.add(res);
                }
            }
        }
        return result;
    }

    /**
     * Returns null for null input; if reading an element fails, the partly filled array is
     * returned with the remaining slots left null.
     */
    public static String[] parseStringArray(JSONArray jArr) {
        String[] arr = null;
        if (jArr != null) {
            try {
                arr = new String[jArr.length()];
                for (int i = 0; i < arr.length; i++) {
                    arr[i] = jArr.getString(i);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return arr;
    }

    /**
     * Same contract as parseStringArray, except that unread slots stay 0.
     */
    public static float[] parseFloatArray(JSONArray jArr) {
        float[] arr = null;
        if (jArr != null) {
            try {
                arr = new float[jArr.length()];
                for (int i = 0; i < arr.length; i++) {
                    arr[i] = (float) jArr.getDouble(i);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return arr;
    }

    /**
     * Tokens that fail to parse are skipped: with radix 16, "a,zz,10" gives [10, 16]. Spaces are
     * not trimmed, so "1, 2" gives [1]; null input or no valid token gives null.
     */
    public static int[] parseIntArray(String str, int radix) {
        if (str != null) {
            String[] iStr = str.split(",");
            ArrayList<Integer> list = new ArrayList<>();

            for (String s : iStr) {
                try {
                    list.add(Integer.parseInt(s, radix));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            int size = list.size();
            int[] values = null;
            if (size > 0) {
                values = new int[size];
                for (int i = 0; i < size; i++) {
                    values[i] = list.get(i);
                }
            }
            return values;
        }
        return null;
    }
}
