package com.elnenor.socialitylib.bean.chatmodel;

/**
 * Posted when a burn-after-reading picture has been seen, so the chat marks it destroyed.
 */
public class ReadImageDestroyEvent {
}
