package com.elnenor.videotemplatelibs.gles.filter.type;

/**
 * A kind of filter (blend, effect or transition), known by its numeric code.
 */
public interface FilterType {
    int getValue();
}
