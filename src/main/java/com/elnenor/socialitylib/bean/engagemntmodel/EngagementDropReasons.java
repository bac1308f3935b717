/*
 * One drop reason: its id and its display text.
 */
package com.elnenor.socialitylib.bean.engagemntmodel;

import java.io.Serializable;

public class EngagementDropReasons implements Serializable {
    public String drop_id;
    public String drop_reason;
}
