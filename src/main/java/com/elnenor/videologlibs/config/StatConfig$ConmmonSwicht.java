package com.elnenor.videologlibs.config;

/**
 * Generic on/off switch for stats. GetValue returns the label 开 or 关.
 */
public enum StatConfig$ConmmonSwicht {
    OPEN("开"),
    CLOSE("关");
    private String m_value;

    StatConfig$ConmmonSwicht(String value) {
        m_value = value;
    }

    public String GetValue() {
        return m_value;
    }
}
