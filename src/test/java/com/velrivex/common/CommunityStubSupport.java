package com.velrivex.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.garmevio.home.HomeLaunchPage;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.StartTestSupport;

import com.garnefen.circle.StoragePaths;
import com.garnefen.circle.UserPrefs;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.mainpage.HomePageNavigationBar;
import com.velrivex.common.minepage.mine.MineZoneFragmentTest;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.videocomp.VideoCompService;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.CommunityBackend;
import stubserver.StubServer;

/**
 * The community backend stand-in for the feed, work and topic tests: the server started and reset,
 * the community's API client made anew so that it points at it, a signed-in user.
 */
public final class CommunityStubSupport {
    private CommunityStubSupport() {
    }

    public static CommunityBackend start(Context context, String userId) {
        StubServer.start();
        CommunityBackend backend = (CommunityBackend) StubServer.handler("/community/");
        backend.reset();
        forgetApiClient();
        forgetPublishQueue();
        // the client's page cache (HttpCache) in this test's own folder, not the absolute path every run shares
        StoragePaths.localPageCache = new java.io.File(context.getCacheDir(), "pagecache").getPath();
        // the community's start (CircleSdk.init) registers its pages so
        ActivityLoader.registerActivities();
        bindPublishService(context);
        if (userId != null) {
            UserPrefs.setUserId(context, userId);
            UserPrefs.setToken(context, "token-" + userId);
            // with a bound phone (else commenting first asks to bind one)
            UserPrefs.setPhoneNumber(context, "1380000" + userId);
        }
        return backend;
    }

    /** The publish queue (PostOpusManagerV2) binds its compress service as Android would. */
    public static void bindPublishService(Context context) {
        VideoCompService service = Robolectric.buildService(VideoCompService.class).create().get();
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindService(
                new ComponentName(context, VideoCompService.class), service.onBind(new Intent()));
    }

    /** The client is made once, reading the server's address then: each test makes its own. */
    public static void forgetApiClient() {
        try {
            Field field = ApiClient.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The publish queue (PostOpusManagerV2) is made once and keeps the application it was made for:
     * one a page of an earlier run left behind would send this run's posts with that application's
     * (signed-out) user, so each run makes its own.
     */
    public static void forgetPublishQueue() {
        try {
            Field field = com.velrivex.common.publishpage.PostOpusManagerV2.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first view of the given class under root, depth first. */
    public static <T extends android.view.View> T find(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper, giving the app's network threads real time, until the condition holds. */
    public static boolean idleUntil(Callable<Boolean> condition) {
        for (int i = 0; i < 100; i++) {
            try {
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(30);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return false;
    }

    /**
     * The app started as its user starts it, signed in as the given community user, past the splash, with the
     * home page's bottom-bar tab of the given title tapped.
     */
    public static PocoCamera startOnTab(String userId, int title) {
        PocoCamera home = StartTestSupport.startAndAgree();
        StartTestSupport.signIn(userId);
        android.view.View tab = null;
        for (int i = 0; i < 60 && !(home.getSiteManager() instanceof HomeLaunchPage && StartTestSupport.onScreen(tab)); i++) {
            StartTestSupport.idle(Duration.ofMillis(200));
            tab = MineZoneFragmentTest.findText(find(home.getWindow().getDecorView(), HomePageNavigationBar.class), home.getString(title));
        }
        MineZoneFragmentTest.tap(tab);
        return home;
    }
}
