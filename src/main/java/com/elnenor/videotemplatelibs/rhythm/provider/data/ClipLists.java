/*
 * Holds two lists of decoder clips plus count and total; each has-method is true only for a
 * non-null, non-empty list.
 */
package com.elnenor.videotemplatelibs.rhythm.provider.data;

import com.elnenor.videotemplatelibs.rhythm.provider.DecoderClip;

import java.util.List;

public class ClipLists {
    public int count;
    public int total;
    public List<DecoderClip> primaryItems;
    public List<DecoderClip> secondaryItems;

    public boolean hasSecondaryItems() {
        return null != secondaryItems && !secondaryItems.isEmpty();
    }

    public boolean hasPrimaryItems() {
        return null != primaryItems && !primaryItems.isEmpty();
    }
}
