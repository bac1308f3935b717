package com.velrivex.common.minepage;

/** The tab a zone page shows: works, liked works or posts. */
public enum PageType {
    OPUS, LIKE, POST
}
