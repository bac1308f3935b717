/*
 * Checks how DisposableManager groups RxJava disposables under an int id and disposes them
 * together. Each test uses the shared singleton with its own ids and fresh empty disposables, so
 * the tests do not touch each other's entries. Whether dispose reaches a request depends on
 * removeRequestId having been called for that same id first.
 */
package com.velrivex.common.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A screen's pending community requests are tagged with its view's id and cancelled together when
 * the screen goes; only a registered id finds its requests again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisposableManagerTest {

    @Test
    public void requestsOfARegisteredViewAreCancelledTogether() {
        // The same singleton instance for every test, so each test uses different ids.
        DisposableManager manager = DisposableManager.getInstance();
        // Any int works as a view id here.
        int view = 0x5101;
        // Calling removeRequestId for this id is what lets dispose find the requests added under
        // it. The second test, which calls it for a different id, leaves its request undisposed.
        manager.removeRequestId(view);
        Disposable first = Disposables.empty();
        Disposable second = Disposables.empty();
        // Both disposables go under one id; a single dispose must reach both.
        manager.add(view, first);
        manager.add(view, second);

        manager.dispose(view);

        assertTrue(first.isDisposed());
        assertTrue(second.isDisposed());
    }

    @Test
    public void aRequestOfAnUnregisteredViewIsNotFoundByItsId() {
        DisposableManager manager = DisposableManager.getInstance();
        // Called for 0x5201, not for the 0x5202 used below.
        manager.removeRequestId(0x5201);
        Disposable stray = Disposables.empty();
        // Adds under an id for which removeRequestId was never called.
        manager.add(0x5202, stray);

        manager.dispose(0x5202);

        // dispose(0x5202) did not reach the request added under that id.
        assertFalse(stray.isDisposed());
    }
}
