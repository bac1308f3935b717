package com.velrivex.common.minepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.utils.SharedPrefsUtils;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.CommunityBackend;
import stubserver.StubServer;

/** My collections as my space opens them (page 1280151, PAGE_IN 102): the threads I keep are listed, not my own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectionTest {

    private static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void myKeptThreadsAreListed() {
        StubServer.start();
        ((CommunityBackend) StubServer.handler("/community/")).reset();
        Application app = RuntimeEnvironment.getApplication();
        // Mei (103) keeps Kai's thread 801 (as the thread page's collect button sends it); she started none
        SharedPrefsUtils.setUserData(app, "user_id", "103");
        SharedPrefsUtils.setUserData(app, "token", "t103");
        ActivityLoader.registerActivities();
        com.velrivex.common.CommunityStubSupport.forgetApiClient();
        org.json.JSONObject keep = new org.json.JSONObject();
        try {
            keep.put("thread_id", "801");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        com.velrivex.common.network.ApiClient.getInstance().getApiService()
                .collectThread(com.velrivex.common.network.RequestBuilder2.buildRequestParams(app, keep)).blockingFirst();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> params = new HashMap<>();
        params.put("PAGE_IN", 102);
        ActivityLoader.startActivity(from, "1280151", params);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CollectionActivity.class.getName(), started.getComponent().getClassName());
        CollectionActivity page = Robolectric.buildActivity(CollectionActivity.class, started).setup().get();
        RecyclerView list = findList(page.findViewById(android.R.id.content));
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(true, ((CommunityBackend) StubServer.handler("/community/")).requests().contains("quanthread/collectlist"));
    }
}
