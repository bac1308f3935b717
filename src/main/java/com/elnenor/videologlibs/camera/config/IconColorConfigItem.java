/*
 * Config item with icon and color setters; ExtendedConfigItem extends it.
 */
package com.elnenor.videologlibs.camera.config;

public class IconColorConfigItem extends UIConfigItem{

    public void setIconRes(int iconRes){

    }

    public void setColor(int color){

    }

}
