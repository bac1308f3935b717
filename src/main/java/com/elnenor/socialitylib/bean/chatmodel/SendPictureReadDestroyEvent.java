package com.elnenor.socialitylib.bean.chatmodel;

/**
 * Pictures picked to send in the chat, and whether they burn after reading.
 */
public class SendPictureReadDestroyEvent {
    private boolean readDestroy;
    private String[] imgPath;

    public SendPictureReadDestroyEvent(boolean readDestroy, String[] imgPath) {
        this.readDestroy = readDestroy;
        this.imgPath = imgPath;
    }

    public boolean isReadDestroy() {
        return readDestroy;
    }

    public String[] getImgPath() {
        return imgPath;
    }
}
