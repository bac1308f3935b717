package com.elnenor.videologlibs.config;

/*
 * Vlog剪辑模式
 */
public enum StatConfig$VlogCutStyle {
    RANDOM("随机剪辑"),
    ORDER("顺序剪辑");
    private String m_value;

    StatConfig$VlogCutStyle(String value) {
        m_value = value;
    }

    public String GetValue() {
        return m_value;
    }
}
