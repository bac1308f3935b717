/*
 * Callbacks for a completed publish, which carries its post info, and for a completed save.
 */
package com.velrivex.common.publishpage;

public interface PublishListener {
    void onPublished(PostOpusManagerV2.PostOpusInfo data);
    void onSaved();
}
