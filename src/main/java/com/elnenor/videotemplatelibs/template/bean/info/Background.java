/*
 * A template background: a file, a type and a colour string that getBgColor turns into an Android
 * colour int.
 */
package com.elnenor.videotemplatelibs.template.bean.info;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;

public class Background implements Serializable
{
    private static final long serialVersionUID = -9196393968621319562L;
    public String file;
    public String bgcolor;
    public int type;

    public int getBgColor()
    {
        // Empty values, or values starting with neither # nor 0x, give transparent; 0xFF000000
        // becomes #FF000000, and Color.parseColor throws IllegalArgumentException on malformed
        // text.
        int color = Color.TRANSPARENT;
        if(!TextUtils.isEmpty(bgcolor))
        {
            String value = bgcolor;
            if(value.startsWith("#")) value = value;
            else if(value.startsWith("0x")) value = value.replace("0x", "#");
            else return color;
            color = Color.parseColor(value);
        }
        return color;
    }
}
