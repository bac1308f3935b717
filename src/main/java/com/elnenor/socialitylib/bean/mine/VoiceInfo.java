/*
 * Bean for one voice clip: its numeric id and URL.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

public class VoiceInfo implements Serializable {
    public int voice_id;
    public String voice_url;
}
