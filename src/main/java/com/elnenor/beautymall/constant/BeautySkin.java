/*
 * Two shared, non-final colour ints that any code can read or reassign at runtime.
 */
package com.elnenor.beautymall.constant;

import android.graphics.Color;

public class BeautySkin {
    public static int beautySkin = Color.GREEN;

    public static int mallskin = Color.parseColor("#d9ad5d");
}
