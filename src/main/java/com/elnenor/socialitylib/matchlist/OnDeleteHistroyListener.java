/*
 * Callback that deleteHistroy runs after a chat history deletes successfully.
 */
package com.elnenor.socialitylib.matchlist;

public interface OnDeleteHistroyListener {

    void deleteSuccess();
}
