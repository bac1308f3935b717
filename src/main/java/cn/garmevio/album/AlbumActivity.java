/*
 * Hosts the album screen on the framework's site-based activity. During init it requests storage
 * read and write permissions and lets the init task continue from the request's callback. On
 * resume it either re-dispatches creation to a site stack that already exists, or opens AlbumSite
 * with the launching intent's "url" extra and a from_home flag. Immersive mode is applied again
 * after container sizing and after configuration changes. Glide's memory cache is cleared when the
 * activity is destroyed.
 */
package cn.garmevio.album;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.album.activity_site.AlbumActivitySite;
import cn.garmevio.album.site.AlbumSite;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.tianutils.ScreenUtils2;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumActivity extends BaseFwActivity<AlbumActivitySite> {

    @Override
    protected void onContainerSized(int parentW, int parentH, int containerW, int containerH) {
        super.onContainerSized(parentW, parentH, containerW, containerH);
        // Applied after super so the immersive setting follows the framework's own container
        // handling.
        ScreenUtils2.setImmersive(this, true);
    }

    @Override
    protected void resumeSite(Context context, Bundle savedInstanceState, boolean restored) {
        ArrayList<BaseSite> sites = siteStack.getCurrentStack();
        // A non-empty stack means the sites already exist, for example after a restore, so they
        // are only sent the create call instead of opening a new AlbumSite.
        if (sites != null && sites.size() > 0) {
            siteStack.dispatchCreate(context, savedInstanceState);
        }
        else {
            Intent intent = getIntent();
            HashMap<String, Object> params = new HashMap<>();
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // A missing "url" extra still puts the key, with a null value.
                    params.put("url", extras.get("url"));
                }
            }
            params.put("from_home", true);
            openAndClosePopup(context, true, AlbumSite.class, params, 0);
        }
    }

    @Override
    protected void initSite(@Nullable Bundle savedInstanceState) {
        super.initSite(savedInstanceState);
        if (site == null) site = new AlbumActivitySite();
        ScreenUtils2.init(this);
    }

    @Override
    protected void runInit(final BaseFrameworkActivity.InitTask task) {
        // Both storage permissions are requested together; the second array passed below is empty.
        String[] native_storage = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        };
        requestPermissionsWithFallback(native_storage, new String[]{},
                true, new Runnable() {
                    @Override
                    public void run() {
                        // Initialization continues only from this callback, so everything that
                        // task.run2 does waits on the permission request.
                        task.run2();
                    }
                });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenUtils2.setImmersive(this, true);
    }

    @Override
    protected void onDestroy() {
        // Runs before super so the Glide instance for this activity is cleared while it is still
        // alive.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }
}
