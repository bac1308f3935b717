package com.elnenor.videologlibs.config;

/**
 * User mode for stats. GetValue returns the Chinese label for male or female.
 */
public enum StatConfig$UserMode {
    MALE("男生"),
    FEMALE("女生");
    private String m_value;

    StatConfig$UserMode(String value) {
        m_value = value;
    }

    public String GetValue() {
        return m_value;
    }
}
