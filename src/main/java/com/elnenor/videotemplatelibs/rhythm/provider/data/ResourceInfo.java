package com.elnenor.videotemplatelibs.rhythm.provider.data;

/**
 * Plain holder pairing a resource type code with its path and label.
 */
public class ResourceInfo {
    public int type;
    public String path;
    public String label;
}
