package com.elnenor.datingwalletlib.frame.util.blur;

/**
 * How a dialog background is blurred: the picture is shrunk to (100 - scale)% of its size,
 * blurred with the given radius and covered with overlayColor.
 */
public class BlurConfig {

    public int scale = 80;

    public int radius = 20;

    public int overlayColor = 0;
}
