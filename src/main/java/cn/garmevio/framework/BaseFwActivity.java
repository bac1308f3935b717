/*
 * Base activity that sets up app-wide components once per process, holds work back behind a
 * privacy dialog, and requests runtime permissions before running caller code. initSite sets up
 * the window and applies settings, and onInitContent runs the one-time component setup, the album
 * preload and statistics. runAfterPrivacyAgreed shows the privacy dialog when the stored guide
 * flag says so; closing it starts the background resource, watermark sync and vlog setup through
 * initAfterPrivacyAgreed. The static flags are shared by every instance: appInitialized is never
 * cleared here, while receiverRegistered is cleared in onDestroy. Lifecycle hooks save settings
 * and drafts on pause and re-apply settings and the status bar colour on resume and start.
 */
package cn.garmevio.framework;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.analytics.Analytics;
import app.util.UserSession;
import app.vip.VipManager;
import cn.garmevio.album.PhotoSelection;
import cn.garmevio.exception.MyApplication;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.framework2.permission.PermissionHandler;
import cn.garmevio.framework2.permission.PermissionManager;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceManager2;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.SettingUtils;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.system.AppConfig;
import cn.garmevio.system.PermissionDialog;
import cn.garmevio.system.PermissionSettingDialog;
import cn.garmevio.system.PrivacyDialog;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.FileUtils2;
import cn.garmevio.video.draftcache.DraftManager;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.vlog.VlogResourceLoaders;
import cn.garmevio.watermarksync.manager.WatermarkSyncManager;
import cn.garmevio.watermarksync.watermarkstorage.StorageReceiver;

import com.elnenor.communityplayer.util.CommunityPlayerUtils;
import com.elnenor.videologlibs.config.ResourceInitTask;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;

public abstract class BaseFwActivity<T extends BaseActivitySite> extends BaseFrameworkActivity<T> {

    /**
     * Set once the one-time component setup has run; being static, it holds for the whole process
     * rather than for one activity.
     */
    protected static boolean appInitialized;
    /**
     * When true, the background album preload is skipped.
     */
    protected static boolean albumPreloadDisabled;
    /**
     * Shared across instances, so while it is true, no other activity registers a receiver.
     */
    private static boolean receiverRegistered;
    private StorageReceiver storageReceiver = null;

    /**
     * Creates the vlog temp, edit and suit directories, then hands the local, remote and combined
     * resource loaders, in that order, to the resource initializer; runs on the thread started by
     * initAfterPrivacyAgreed.
     */
    private void initVlogConfig() {
        FileUtils2.prepareDir(VlogConfigHolder.getTempVideoPath(), false);
        FileUtils2.prepareDir(VlogConfigHolder.getEditPath(), false);
        FileUtils2.prepareDir(VlogConfigHolder.getSuitPath(), false);
        ArrayList<ResourceInitTask> arrayList = new ArrayList<>();
        arrayList.add(VlogResourceLoaders.createLocalResourceLoader());
        arrayList.add(VlogResourceLoaders.createRemoteResourceLoader());
        arrayList.add(VlogResourceLoaders.createCombinedResourceLoader());
        VlogConfigHolder.ResourceInitializer.initResources(MyApplication.getInstance(), arrayList);
    }

    private void preloadAlbumInBackground() {
        if (!albumPreloadDisabled) {
            appInitialized = true;
            // Loads the saved photo selection on a new thread so the caller is not blocked.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PhotoSelection.loadSelected(BaseFwActivity.this.getApplicationContext());
                }
            }).start();
        }
    }

    private void initAppComponents() {
        // Guard on the static flag, so later activities skip every step below.
        if (appInitialized) {
            return;
        }
        appInitialized = true;
        ResourceConfig.getInstance().reloadConfig(this);
        UserSession.createDirs();
        // The returned value is not used here.
        VipManager.getInstance(this).isVip();
        CommonUtils.initScreenSize(this);
        CommunityPlayerUtils.init(this);
        TempFileManager.setDirectory(AppConfig.getInstance().tempDir, true);
        registerStorageReceiver();
    }

    @Override
    protected void initSite(@Nullable Bundle savedInstanceState) {
        // The third setupWindow argument is true when the guide flag for the privacy key is not
        // set; the settings are read with the application context and applied to this activity's
        // resources.
        postOnce(new Runnable() {
            @Override
            public void run() {
                boolean shown = UserPrefs.isGuideShown(BaseFwActivity.this, "private_dialog_2.3.20");

                ScreenUtils2.setupWindow(BaseFwActivity.this, true, !shown);
                SettingUtils.applySetting(SettingUtils.getSetting(BaseFwActivity.this.getApplicationContext()), BaseFwActivity.this.getResources());
            }
        });
        super.initSite(savedInstanceState);
        // Without a translucent status bar the window goes fullscreen; with one, the bar colour is
        // set to 0, a fully transparent colour.
        if (!ScreenUtils2.translucentStatusBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ScreenUtils2.setStatusBarColor(this, 0);
        }
    }

    /**
     * Cancel behaviour is left off, so cancelling the retry dialog does not finish the activity.
     */
    protected void requestPermissions(@NonNull String[] permissions, @NonNull String[] fallbackPermissions, @NonNull Runnable runnable) {
        requestPermissionsWithFallback(permissions, fallbackPermissions, false, runnable);
    }

    protected void requestPermissionsWithFallback(@NonNull String[] permissions, @NonNull String[] fallbackPermissions, boolean fallbackCancelable, @NonNull Runnable runnable) {
        // The request is skipped only when both lists are already held, and even then the runnable
        // still waits for the privacy step.
        if (PermissionManager.hasPermissions(this, permissions) && PermissionManager.hasPermissions(this, fallbackPermissions)) {
            runAfterPrivacyAgreed(runnable);
        } else {
            // An empty FrameLayout becomes the content while the privacy and permission dialogs
            // are pending.
            FrameLayout contentView = new FrameLayout(this);
            setContentView(contentView);
            runAfterPrivacyAgreed(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils2.initScreenInfo((Context) BaseFwActivity.this);
                    PermissionSettingDialog.doNothing();
                    BaseFwActivity.this.requestPermissions(true, permissions, fallbackPermissions, new PermissionResultHandler(fallbackCancelable) {
                        @Override
                        public void checkPermissions(@NonNull final Activity activity, @NonNull String[] strings, @NonNull int[] ints) {
                            // Success is judged against the primary permissions only. Any denial
                            // posts finish to a new Handler, so the activity closes after the
                            // current callback returns.
                            if (PermissionManager.allGranted(strings, ints, permissions)) {
                                runnable.run();
                                PermissionSettingDialog.dismissSettingDialog();
                            } else {
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        PermissionSettingDialog.dismissSettingDialog();
                                        activity.finish();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onInitContent(@Nullable Bundle savedInstanceState) {
        super.onInitContent(savedInstanceState);
        // A Throwable from any step is printed and swallowed, and the steps after it are skipped.
        // For example, if initAppComponents throws, neither the album preload nor Statistics.init
        // runs.
        try {
            this.initAppComponents();
            this.preloadAlbumInBackground();
            Statistics.init(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void runAfterPrivacyAgreed(Runnable runnable) {
        final Activity activity = this;
        // The dialog appears only when isGuideShown returns true for this key. Closing it records
        // the key, initialises the application and starts the post-privacy work, all before the
        // runnable. In the other case the runnable runs at once; a null runnable is allowed in
        // both branches.
        if (UserPrefs.isGuideShown(this, "private_dialog_2.3.20")) {
            PrivacyDialog privacyDialog = new PrivacyDialog(this);
            privacyDialog.setCallback(new PrivacyDialog.DismissCallback() {
                @Override
                public void onDismiss() {
                    UserPrefs.addGuideStatus((Context) activity, "private_dialog_2.3.20");
                    MyApplication.initAll((Context) activity);
                    BaseFwActivity.this.initAfterPrivacyAgreed();
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
            privacyDialog.show();
        } else if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    protected String getAppPackage(Context context) {
        // Fixed package name, whatever context is passed.
        return "cn.garmevio.interphoto2";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregisters this instance's receiver and clears the shared flag so a later activity can
        // register again; any exception here is dropped without logging.
        super.onDestroy();
        try {
            if (this.storageReceiver != null) {
                this.receiverRegistered = false;
                unregisterReceiver(this.storageReceiver);
            }
            Analytics.onResume(this.getApplicationContext());
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        ThemeColors.onActivityPause(this);
        SettingsStorage.getInstance().commitAll(this);
        SettingManager.onActivityPause(this);
        // The draft is saved only while write storage permission is held, and theme, settings
        // storage and setting changes are committed before super.onPause.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            DraftManager.getInstance().saveCollapsedDraft();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings are re-read and applied to the resources on every resume, after the base
        // resume.
        SettingUtils.applySetting(SettingUtils.getSetting(this), getResources());
        VideoLifecycleHelper.onActivityResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-applies the transparent status bar colour each time the activity starts.
        if (ScreenUtils2.translucentStatusBar) {
            ScreenUtils2.setStatusBarColor(this, 0);
        }
    }

    protected void registerStorageReceiver() {
        try {
            // A receiver left over on this instance is unregistered before a new one is created
            // for the three actions below. Exceptions are printed and swallowed; if registration
            // throws, the flag stays false.
            if (!this.receiverRegistered) {
                if (this.storageReceiver != null) {
                    unregisterReceiver(this.storageReceiver);
                }
                IntentFilter filter = new IntentFilter("watermarkReceiver");
                filter.addAction("cn.garmevio.watermarksync.MSG2");
                filter.addAction("cn.garmevio.interphoto2.MYMSG2");
                this.storageReceiver = new StorageReceiver();
                registerReceiver(this.storageReceiver, filter);
                receiverRegistered = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initAfterPrivacyAgreed() {
        // Resources are refreshed on the calling thread. Initialisation, watermark sync and vlog
        // config then run, in that order, on a new thread.
        ResourceManager2.refreshResources(this.getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResourceManager2.initialize(BaseFwActivity.this);
                WatermarkSyncManager.getInstance(BaseFwActivity.this).startSync(BaseFwActivity.this);
                BaseFwActivity.this.initVlogConfig();
            }
        }).start();
    }

    /**
     * Supplies the settings and retry dialogs, while subclasses supply the result check, as the
     * anonymous handler above does.
     */
    public abstract static class PermissionResultHandler implements PermissionHandler {
        // when set, the activity is closed if the user cancels the permission dialog
        private boolean finishOnCancel;

        /**
         * Leaves finishOnCancel false.
         */
        public PermissionResultHandler() {
        }

        public PermissionResultHandler(boolean cancelable) {
            this.finishOnCancel = cancelable;
        }

        /**
         * Confirm opens the app's settings page (onRetry); cancel goes on with the current result
         * (onProceed) and never finishes the activity here.
         */
        @Override
        public void requestWithSettings(@NonNull final Activity activity, @NonNull String[] strings, @NonNull final SettingsCallback callback) {
            PermissionSettingDialog.showGoToSettingsDialog(activity, strings, new PermissionSettingDialog.SettingDialogListener() {
                @Override
                public void onConfirm() {
                    callback.onRetry();
                }

                @Override
                public void onCancel() {
                    callback.onProceed();
                }
            });
        }

        @Override
        public void requestWithRetry(@NonNull final Activity activity, @NonNull String[] strings, @NonNull final RetryCallback callback) {
            // The retry dialog is passed to PermissionSettingDialog.setDialog. Confirm retries the
            // request; cancel finishes the activity only when finishOnCancel is true and otherwise
            // does nothing.
            PermissionSettingDialog.setDialog(new PermissionDialog(activity, strings, new PermissionDialog.PermissionDialogListener() {
                @Override
                public void onConfirm() {
                    callback.onRetry();
                }

                @Override
                public void onCancel() {
                    if (PermissionResultHandler.this.finishOnCancel) {
                        activity.finish();
                    }
                }
            }));
        }
    }
}
