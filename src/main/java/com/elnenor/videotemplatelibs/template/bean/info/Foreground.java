/*
 * One foreground layer in ForegroundInfo.foregroundList, where hasContent checks only the first
 * layer's file.
 */
package com.elnenor.videotemplatelibs.template.bean.info;

import java.io.Serializable;

public class Foreground implements Serializable
{
    private static final long serialVersionUID = -4919599365653584423L;
    public int type;
    public String file;
    public int blend;
    public String reference;
}
