/*
 * Maps an integer code to packed ARGB colours. Only -1 and 404 get their own values, and
 * getBadgeColor returns the same opaque white for both.
 */
package com.velrivex.utils;

public class ColorMapper
{
    public static int getStatusColor (int code) {
        switch (code){
            case -1:
                // The alpha byte 0xF2 (242 of 255) leaves every status colour slightly
                // translucent, while badge colours are fully opaque.
                return 0xF2CCCCCC;
            case 404:
                return 0xF2F64F39;
            default:
                return 0xF2FFFFFF;
        }
    }
    public static int getBadgeColor (int code) {
        switch (code){
            case -1:
            case 404:
                return 0xFFFFFFFF;
            default:
                return 0xFF333333;
        }
    }
}
