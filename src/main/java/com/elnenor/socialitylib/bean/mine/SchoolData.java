/*
 * A list of school names together with the version string it belongs to.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolData implements Serializable {
    public String school_version;
    public ArrayList<String> school_list;
}
