/*
 * Single callback with no arguments, signalling that some work has completed.
 */
package com.velrivex.common.listener;

public interface CompletionListener {
    void onComplete();
}
