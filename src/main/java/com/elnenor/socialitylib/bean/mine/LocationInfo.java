package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One place of the bundled city list: a province holds its cities in child, a city its
 * districts.
 */
public class LocationInfo implements Serializable {
    public String location_id;
    public String location_name;
    public ArrayList<LocationInfo> child;
}
