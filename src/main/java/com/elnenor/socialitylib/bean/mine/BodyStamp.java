/*
 * Bean pairing a body stamp's id with its display name.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

public class BodyStamp implements Serializable {
    public String body_stamp_id;
    public String body_stamp_name;
}
