/*
 * Adds a pressed-icon setter to the icon and color setters inherited from IconColorConfigItem.
 */
package com.elnenor.videologlibs.camera.config;

public class ExtendedConfigItem extends IconColorConfigItem{

    public void setPressedIconRes(int pressedIconRes){

    }

}
