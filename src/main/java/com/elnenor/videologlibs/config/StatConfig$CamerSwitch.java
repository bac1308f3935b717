package com.elnenor.videologlibs.config;

/**
 * Front or back camera for stats. GetValue returns the Chinese label, not the constant name.
 */
public enum StatConfig$CamerSwitch {
    CAMER_SWICHT_1("前置"),
    CAMER_SWICHT_2("后置");
    private String m_value;

    StatConfig$CamerSwitch(String value) {
        m_value = value;
    }

    public String GetValue() {
        return m_value;
    }
}
