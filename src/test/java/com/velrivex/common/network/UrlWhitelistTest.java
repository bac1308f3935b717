package com.velrivex.common.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Only the feed and page routes are kept by the response cache, matched exactly as the server
 * names them; actions such as likes are never cached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlWhitelistTest {

    @Test
    public void feedRoutesAreCachedAndActionsAreNot() {
        assertTrue(UrlWhitelist.isWhitelisted("feed/recommend/list"));
        assertTrue(UrlWhitelist.isWhitelisted("findPage/getData"));
        assertFalse(UrlWhitelist.isWhitelisted("Article/Like"));
    }

    @Test
    public void routesMatchCaseSensitively() {
        assertTrue(UrlWhitelist.isWhitelisted("article/friendsTimeline"));
        assertFalse(UrlWhitelist.isWhitelisted("Article/friendsTimeline"));
        assertFalse(UrlWhitelist.isWhitelisted(null));
    }
}
