// Stand-in for the SVGA player (com.opensource.svgaplayer, not served): the replaced images and
// texts of a movie (none here).
package com.opensource.svgaplayer;

public class SVGADynamicEntity {
    public SVGADynamicEntity() {
    }
}
