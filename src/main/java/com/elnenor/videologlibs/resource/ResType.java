/*
 * Kinds of video-log resources (background, filter and music, each alone or as a group), each
 * tagged with an int code returned by getValue.
 */
package com.elnenor.videologlibs.resource;

public enum ResType {
    V_Background(0x90000001),
    V_Background_Group(0x90000002),
    V_Filter_Group(0x90000003),
    V_Filter(0x90000004),
    V_Music(0x90000005),
    V_Music_Group(0x90000006),

    ;
    private int value;

    ResType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

}
