/*
 * Bean pairing an education level's id with its display text.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

public class EduLevel implements Serializable {
    public String edu_level_id;
    public String edu_level;
}
