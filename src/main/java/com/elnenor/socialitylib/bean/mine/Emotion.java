/*
 * Bean pairing an emotion's id with its display name.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

public class Emotion implements Serializable {
    public String emotion_id;
    public String emotion_name;
}
