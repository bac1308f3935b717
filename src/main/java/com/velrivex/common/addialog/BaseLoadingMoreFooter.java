package com.velrivex.common.addialog;

/**
 * The footer of the ad lists; Callback is how its owner hears from it.
 */
public class BaseLoadingMoreFooter {

    public interface Callback {
    }
}
