package com.elnenor.videologlibs.config;

/**
 * Page groups with fixed codes: Download is -2, Recommend is -1 and Local is 0.
 */
public enum ConfigKey$Page$Group {
    Download(-2),      //下载
    Recommend(-1),     //首推
    Local(0);          //本地

    private int value;

    ConfigKey$Page$Group(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
