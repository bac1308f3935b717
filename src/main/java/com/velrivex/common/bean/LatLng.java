/*
 * A plain latitude and longitude pair; the no-argument constructor leaves both at 0.0.
 */
package com.velrivex.common.bean;

/**
 * A position in degrees.
 */
public class LatLng extends BaseInfo {
    public double latitude;
    public double longitude;

    public LatLng() {
    }

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
