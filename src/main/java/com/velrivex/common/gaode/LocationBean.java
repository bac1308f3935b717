package com.velrivex.common.gaode;

import java.io.Serializable;

/** A picked place: its position, name, address and city, and the code the search answered with. */
public class LocationBean implements Serializable {
    public double latitude;
    public double longitude;
    public String locationName;
    public String detailedAddress;
    public String city;
    public int code;
}
