/*
 * Three ordering modes, each storing an integer code in mType that this enum never reads back.
 */
package com.elnenor.videotemplatelibs.template.bean;

public enum OrderType {
    RANDOM(0),//随机
    ORDER(1),
    ORDER_SCENE(2),
    ;

    private int mType;
    private OrderType(int type)
    {
        mType = type;
    }
}
