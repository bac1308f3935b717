package com.elnenor.beautypaylibrary.listener;

/**
 * How a payment started by PayHelper ends.
 */
public interface PayListener {

    void success();

    void fail();

    void cancel();
}
