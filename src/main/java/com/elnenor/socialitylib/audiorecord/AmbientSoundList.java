/*
 * Plain data holder for one ambient sound entry, as delivered in the ambient sound list response;
 * every field is a string.
 */
package com.elnenor.socialitylib.audiorecord;

public class AmbientSoundList {
    public String ambient_sound_id;
    public String name;
    public String cover_img;
    public String ambient_sound_url;
    public String add_time;
    public String update_time;
    public String status;
}
