/*
 * Distinct integer codes from 0 to 15, one for each camera operation, covering everything from
 * initialisation through to releasing the camera.
 */
package com.elnenor.camerasupportlibs;

interface IMessage {

    int MSG_INIT = 0;
    int MSG_SIZE = 1;
    int MSG_SURFACE = 2;
    int MSG_OPEN = 3;
    int MSG_SWITCH = 4;
    int MSG_AUTO_FOCUS = 5;
    int MSG_FLASH_MODE = 6;
    int MSG_ZOOM = 7;
    int MSG_TAKE_PICTURE = 8;
    int MSG_SHUTTER_SOUND = 9;
    int MSG_FOCUS = 10;
    int MSG_PREVIEW_DEGREE = 11;
    int MSG_SAVE_PATCH = 12;
    int MSG_START_RECORD = 13;
    int MSG_STOP_RECORD = 14;
    int MSG_RELEASE_CAMERA = 15;
}
