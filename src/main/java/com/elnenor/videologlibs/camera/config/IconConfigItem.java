/*
 * Config item with an icon setter, a subclass of UIConfigItem only, not of IconColorConfigItem.
 */
package com.elnenor.videologlibs.camera.config;

public class IconConfigItem extends UIConfigItem{

    public void setIconRes(int iconRes){

    }

}
