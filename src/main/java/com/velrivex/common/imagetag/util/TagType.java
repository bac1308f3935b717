/*
 * Tag categories, each tied to a fixed numeric string code that getType returns.
 */
package com.velrivex.common.imagetag.util;

public enum TagType {
    TOPIC("1"),
    LOCATION("2"),
    PEOPLE("3"),
    PRICE("4"),
    WEATHER("5"),
    BRAND("6");

    private String mType;

    TagType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
