package com.velrivex.common.imagetag;

public class TagData {
    public DataType dataType;
    /**
     * -1 marks no icon set.
     */
    public int iconRes = -1;
    /**
     * -1 marks no badge; only hot recommended topics set one.
     */
    public int badgeRes = -1;
    public String title;
    public String subtitle;
    /** A net picture shown in place of iconRes; null for none. */
    public String iconUrl;

    public enum DataType {
        HISTORYDATA, HOTTOPIC, LOCATION, SECTION
    }

}
