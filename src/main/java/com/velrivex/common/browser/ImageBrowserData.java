package com.velrivex.common.browser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The pictures the image browser shows: each entry holds the urls of one picture, the small one
 * first and the full one last.
 */
public class ImageBrowserData implements Serializable {
    public ArrayList<String[]> imgs;
}
