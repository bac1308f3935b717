package com.valnoto.cloud.login.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valnoto.cloud.login.sdk.common.ResultListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * One-key carrier login: a login asked for before a successful pre-login (the carrier's number
 * lookup) is refused with -10004, and no carrier is called.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneKeyLoginTest {
    @Test
    public void loginWithoutAPreLoginIsRefused() throws Exception {
        final List<String> results = new ArrayList<>();
        YxAuthHelper.getInstance(RuntimeEnvironment.getApplication()).login(new ResultListener() {
            @Override
            public void onResult(String result) {
                results.add(result);
            }
        });
        assertEquals(1, results.size());
        assertEquals("-10004", new JSONObject(results.get(0)).getString("status"));
    }
}
