/*
 * Defines distinct int request codes for choosing photos or video, one-key sending, and the system
 * photo picker and camera, so callers can tell results apart by code.
 */
package com.elnenor.socialitylib.chat;

public class ChatRequestCodeConstant {
    public static final int REQUEST_CHOOSE_PHOTO = 10000;
    public static final int REQUEST_CHOOSE_VIDEO = 10001;
    public static final int REQUEST_ONEKEY_SEND = 10002;
    public static final int REQUEST_SYSTEM_CHOOSE_PHOTO = 10010;
    public static final int REQUEST_SYSTEM_TAKE_PHOTO = 10011;
}
