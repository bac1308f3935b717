package com.velrivex.common.listener;

/**
 * Marks the owner of a reply row's like button; the row handles the like itself.
 */
public interface ZanClickListener {
}
