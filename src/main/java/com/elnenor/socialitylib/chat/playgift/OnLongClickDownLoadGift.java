package com.elnenor.socialitylib.chat.playgift;

/**
 * Told when a gift's files, fetched on demand, are ready or could not be fetched.
 */
public interface OnLongClickDownLoadGift {
    void downLoadGiftSuccess(int position);

    void downLoadGiftFailure(Exception e);
}
