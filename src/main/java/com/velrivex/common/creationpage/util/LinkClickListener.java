/*
 * Callback interface through which a clicked link hands over its URL.
 */
package com.velrivex.common.creationpage.util;

public interface LinkClickListener {
    void onLinkClick(String url);
}
