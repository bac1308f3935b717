package com.elnenor.gl.filter.data.segmentfigure;

/**
 * A background drawn behind a separated (segmented) figure: its picture and the stroke around
 * the figure.
 */
public interface IBgSeparate {

    Object getRes();

    float getStrokeWidth();

    int getStrokeColor();
}
