package com.velrivex.ctrls.TextPicView;

/**
 * Whether the text-and-picture content may be published now.
 */
public interface PublishIsAbleListener {
    void onPublishIsAble(boolean able);
}
