/*
 * Serves as an entry activity that turns the launch intent's action into a share, a logout or an
 * immediate exit through its site. Both share paths read a ShareInfo extra and a SHARE_TYPE extra.
 * The mall share path calls the exit variants, which end through exitWithResult with a success or
 * failure code. The plain share path shows a toast for the result and then leaves without a code.
 * Image shares first load the picture through the BitmapCache behind a progress dialog. The
 * destroyed flag, set in onDestroy, makes late load callbacks return before they touch the
 * released helpers.
 */
package cn.garmevio.community;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.share.ShareHelper;
import app.util.UserSession;

import cn.garmevio.album.utils.ToastUtils2;
import cn.garmevio.community.site.CommunityActivitySite;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.interphoto2.R;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.common.bean.ShareInfo;
import com.velrivex.utils.cache.BitmapCache;

import java.util.ArrayList;

public class CommunityActivity extends BaseFwActivity<CommunityActivitySite> {

    /**
     * A new dialog is created for each handled ShareInfo. It is shown only while an image loads
     * and is dismissed in the load callback or in onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Set first in onDestroy. Every image-load callback checks it before using the dialog or the
     * share helper, both of which onDestroy nulls.
     */
    private boolean destroyed = false;
    /**
     * True from the first-time resumeSite until the next onResume, so that resume does not exit an
     * activity the intent has just started working on.
     */
    private boolean launchedFromIntent;
    // 分享功能相关字段
    private ShareHelper shareManager;
    /**
     * Created lazily by the share handlers and reused; shut down and cleared in onDestroy.
     */
    private BitmapCache imageLoader;

    // 分享结果显示
    private void showShareResult(int result) {
        // Result codes from ShareHelper are 0 for success, 1 for cancelled and 2 for failed, each
        // with its own toast; any other value shows nothing.
        int msgRes;
        switch (result) {
            case 0:
                msgRes = R.string.share_success;
                ToastUtils2.showToast(this, msgRes);
                break;
            case 1:
                msgRes = R.string.cancelshare;
                ToastUtils2.showToast(this, msgRes);
                break;
            case 2:
                msgRes = R.string.shareFailed;
                ToastUtils2.showToast(this, msgRes);
                break;
            default:
                // 未知结果，不显示提示
                break;
        }
        // Every outcome, including unknown codes, ends the activity through the site, so a
        // non-exit share closes after its single callback.
        preloadAlbumInBackground();
    }

    // 处理分享
    private void handleShareIntent(Intent intent) {
        // Without extras there is nothing to share, so the activity leaves at once. The helpers
        // are created only after this check.
        if (intent == null || intent.getExtras() == null) {
            preloadAlbumInBackground();
            return;
        }
        if(shareManager == null){
            shareManager = new ShareHelper(this);
        }
        if (imageLoader == null)
            imageLoader = new BitmapCache();
        Bundle params = intent.getExtras();
        if (params == null) {
            preloadAlbumInBackground();
            return;
        }
        // Only a ShareInfo stored under SHARE_INFO_EXTRA triggers a share; anything else returns
        // without sharing or exiting.
        Object shareObj = params.get("SHARE_INFO_EXTRA");
        if (shareObj instanceof ShareInfo) {
            ShareInfo shareInfo = (ShareInfo) shareObj;
            Object typeObj = params.get("SHARE_TYPE");
            // A missing or non-Integer SHARE_TYPE counts as 1. Types 1 to 5 and 7 each pick an
            // exit variant; any other value starts no share.
            int shareType = typeObj instanceof Integer ? (Integer) typeObj : 1;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍后.....");
            switch (shareType) {
                case 1:
                    shareAndExit(shareInfo);
                    break;
                case 2:
                    shareReversedAndExit(shareInfo);
                    break;
                case 3:
                    shareImageDefaultAndExit(shareInfo);
                    break;
                case 4:
                    shareImageAndExit(shareInfo);
                    break;
                case 5:
                    shareContentImage(shareInfo);
                    break;
                case 7:
                    shareWithImage(shareInfo);
                    break;

            }
        }
    }
    // 处理分享
    private void handleShareAction(Intent intent) {
        // Performs the same checks as handleShareIntent. The methods chosen here report through
        // toasts and then exit without a result code; types outside 1 to 5 start no share.
        if (intent == null || intent.getExtras() == null) {
            preloadAlbumInBackground();
            return;
        }
        if(shareManager == null){
            shareManager = new ShareHelper(this);
        }
        if (imageLoader == null)
            imageLoader = new BitmapCache();
        Bundle params = intent.getExtras();
        if (params == null) {
            preloadAlbumInBackground();
            return;
        }
        Object shareObj = params.get("SHARE_INFO_EXTRA");
        if (shareObj instanceof ShareInfo) {
            ShareInfo shareInfo = (ShareInfo) shareObj;
            Object typeObj = params.get("SHARE_TYPE");
            int shareType = typeObj instanceof Integer ? (Integer) typeObj : 1;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍后.....");
            switch (shareType) {
                case 1:
                    shareBasic(shareInfo);
                    break;
                case 2:
                    shareReversed(shareInfo);
                    break;
                case 3:
                    shareImageDefault(shareInfo);
                    break;
                case 4:
                    shareImageCircle(shareInfo);
                    break;
                case 5:
                    shareText(shareInfo);
                    break;
            }
        }
    }

    private void shareBasic(ShareInfo shareInfo) {
        // A shareType of 2 shares the ready image at bitmapUrl. Any other value shares a link
        // built from the title, description, thumbnail URL and target URL.
        if (shareInfo.shareType == 2) {
            shareManager.shareImageToQq(shareInfo.bitmapUrl, new ShareHelper.ShareCallback() {
                @Override
                public void onResult(int result) {
                    showShareResult(result);
                }
            });
        } else {
            shareManager.shareLinkToQqWithDesc(
                    shareInfo.title,
                    shareInfo.content,
                    shareInfo.share_img_url,
                    shareInfo.share_url,
                    new ShareHelper.ShareCallback() {
                        @Override
                        public void onResult(int result) {
                            showShareResult(result);
                        }
                    }
            );
        }
    }

    private void shareAndExit(ShareInfo shareInfo) {
        // Always shares a link. The callback maps result 0 to success and anything else, including
        // a cancel, to failure.
        shareManager.shareLinkToQqWithDesc(
                shareInfo.title,
                shareInfo.content,
                shareInfo.share_img_url,
                shareInfo.share_url,
                new ShareHelper.ShareCallback() {
                    @Override
                    public void onResult(int result) {
                        exitWithResult(result == 0);
                    }
                }
        );
    }

    private void exitWithResult(boolean shareSuccess) {
        // Passes the site a result code: 1001 when the share succeeded, 1002 otherwise.
        site.onExit(this, shareSuccess ? 1001 : 1002);
    }

    private void shareReversed(ShareInfo shareInfo) {
        // The image branch uses shareImageToQqZone. The link branch uses shareLinkToQq, whose
        // argument order puts content first and title third.
        if (shareInfo.shareType == 2) {
            shareManager.shareImageToQqZone(shareInfo.bitmapUrl, new ShareHelper.ShareCallback() {
                @Override
                public void onResult(int result) {
                    showShareResult(result);
                }
            });
        } else {
            shareManager.shareLinkToQq(
                    shareInfo.content,
                    shareInfo.share_img_url,
                    shareInfo.title,
                    shareInfo.share_url,
                    new ShareHelper.ShareCallback() {
                        @Override
                        public void onResult(int result) {
                            showShareResult(result);
                        }
                    }
            );
        }
    }

    private void shareReversedAndExit(ShareInfo shareInfo) {
        // Link-only counterpart of shareReversed that exits with a code instead of showing a
        // toast.
        shareManager.shareLinkToQq(
                shareInfo.content,
                shareInfo.share_img_url,
                shareInfo.title,
                shareInfo.share_url,
                new ShareHelper.ShareCallback() {
                    @Override
                    public void onResult(int result) {
                        exitWithResult(result == 0);
                    }
                }
        );
    }

    /**
     * When the image path is null, the activity exits as a failed share. The exit code is the
     * boolean that shareToTwitter returns, not a callback result.
     */
    private void shareWithImage(ShareInfo shareInfo) {
        progressDialog.show();
        // The image is loaded first because the share call is given the local path that the load
        // callback returns.
        imageLoader.loadBitmap(shareInfo.share_img_url, 850, new BitmapCache.BitmapListener() {
            @Override public void onProgress(String url, int current, int total) {}
            @Override public void onComplete(String url, String path, Bitmap bitmap) {
                // If the activity was destroyed while the image loaded, the callback returns
                // before touching the nulled dialog or helper.
                if (destroyed) return;
                progressDialog.dismiss();
                if (path == null) {
                    exitWithResult(false);
                    return;
                }
                boolean intent = shareManager.shareToTwitter(path, shareInfo.content);
                exitWithResult(intent);
            }
        });
    }

    private void shareImageCircle(ShareInfo shareInfo) {
        // The ready-image branch passes false as the flag, where shareImageDefault passes true.
        if (shareInfo.shareType == 2) {
            shareManager.shareImageToWechat(shareInfo.bitmapUrl, false, new ShareHelper.ShareCallback() {
                @Override
                public void onResult(int result) {
                    showShareResult(result);
                }
            });
        } else {
            progressDialog.show();
            // The link branch loads the thumbnail first. A failed load reports code 2, which shows
            // the failure toast and then exits.
            imageLoader.loadBitmap(shareInfo.share_img_url, 150, new BitmapCache.BitmapListener() {
                @Override public void onProgress(String url, int current, int total) {}
                @Override public void onComplete(String url, String path, Bitmap bitmap) {
                    if (destroyed) return;
                    progressDialog.dismiss();
                    if (path == null) {
                        showShareResult(2);
                        return;
                    }
                    shareManager.shareLinkToWechat(
                            path, shareInfo.share_url, shareInfo.title,
                            shareInfo.content, false, new ShareHelper.ShareCallback() {
                                @Override public void onResult(int result) {
                                    showShareResult(result);
                                }
                            });
                }
            });
        }
    }

    private void shareImageAndExit(ShareInfo shareInfo) {
        // Unlike shareImageDefaultAndExit, a failed thumbnail load here aborts the share and exits
        // as a failure.
        progressDialog.show();
        imageLoader.loadBitmap(shareInfo.share_img_url, 150, new BitmapCache.BitmapListener() {
            @Override public void onProgress(String url, int current, int total) {}
            @Override public void onComplete(String url, String path, Bitmap bitmap) {
                if (destroyed) return;
                progressDialog.dismiss();
                if (path == null) {
                    exitWithResult(false);
                    return;
                }
                shareManager.shareLinkToWechat(
                        path, shareInfo.share_url, shareInfo.title,
                        shareInfo.content, false, new ShareHelper.ShareCallback() {
                            @Override public void onResult(int result) {
                                exitWithResult(result == 0);
                            }
                        });
            }
        });
    }

    private void shareImageDefault(ShareInfo shareInfo) {
        if (shareInfo.shareType == 2) {
            shareManager.shareImageToWechat(shareInfo.bitmapUrl, true, new ShareHelper.ShareCallback() {
                @Override
                public void onResult(int result) {
                    showShareResult(result);
                }
            });
        } else {
            progressDialog.show();
            imageLoader.loadBitmap(shareInfo.share_img_url, 150, new BitmapCache.BitmapListener() {
                @Override public void onProgress(String url, int current, int total) {}
                @Override public void onComplete(String url, String path, Bitmap bitmap) {
                    if (destroyed) return;
                    progressDialog.dismiss();
                    // When the load fails, the drawable resource id replaces the path, so the link
                    // is still shared. The variable is an Object so it can hold either a String
                    // path or an int id boxed to Integer.
                    Object imagePath = path != null ? path : R.drawable.login_default_head;
                    shareManager.shareLinkToWechat(
                            imagePath, shareInfo.share_url, shareInfo.title,
                            shareInfo.content, true, new ShareHelper.ShareCallback() {
                                @Override public void onResult(int result) {
                                    showShareResult(result);
                                }
                            });
                }
            });
        }
    }

    private void shareImageDefaultAndExit(ShareInfo shareInfo) {
        // Exit variant of the link branch of shareImageDefault: it uses the same fallback image
        // but ends with exitWithResult.
        progressDialog.show();
        imageLoader.loadBitmap(shareInfo.share_img_url, 150, new BitmapCache.BitmapListener() {
            @Override public void onProgress(String url, int current, int total) {}
            @Override public void onComplete(String url, String path, Bitmap bitmap) {
                if (destroyed) return;
                progressDialog.dismiss();
                Object imagePath = path != null ? path : R.drawable.login_default_head;
                shareManager.shareLinkToWechat(
                        imagePath, shareInfo.share_url, shareInfo.title,
                        shareInfo.content, true, new ShareHelper.ShareCallback() {
                            @Override public void onResult(int result) {
                                exitWithResult(result == 0);
                            }
                        });
            }
        });
    }

    private void shareText(ShareInfo shareInfo) {
        // This is the default prefix for the post text. Pages 9 and 10 replace it with other_title
        // plus a newline; for example, other_title "Trip" and content "Sunset" give
        // "Trip\nSunset".
        String additionalContent = "[来自Lumina App的精彩作品@Lumina摄影]:";
        if (shareInfo.pageIn == 10 ||
                shareInfo.pageIn == 9) {
            additionalContent = shareInfo.other_title + "\n";
        }
        if (shareInfo.shareType == 2) {
            shareManager.shareImageToWeibo(
                    shareInfo.bitmapUrl,
                    additionalContent + shareInfo.content,
                    new ShareHelper.ShareCallback() {
                        @Override
                        public void onResult(int result) {
                            showShareResult(result);
                        }
                    });
        } else {
            progressDialog.show();
            // The copy is needed because additionalContent may be reassigned above, and the
            // anonymous listener can capture only effectively final locals.
            final String finalAdditionalContent = additionalContent;
            imageLoader.loadBitmap(shareInfo.share_img_url, 850, new BitmapCache.BitmapListener() {
                @Override public void onProgress(String url, int current, int total) {}
                @Override public void onComplete(String url, String path, Bitmap bitmap) {
                    if (destroyed) return;
                    progressDialog.dismiss();
                    if (path == null) {
                        showShareResult(2);
                        return;
                    }
                    // The post text is the prefix plus the content; blog_content goes in the slot
                    // after the title.
                    shareManager.shareLinkToWeibo(
                            finalAdditionalContent + shareInfo.content,
                            path, shareInfo.title, shareInfo.blog_content,
                            shareInfo.share_url, new ShareHelper.ShareCallback() {
                                @Override public void onResult(int result) {
                                    showShareResult(result);
                                }
                            });
                }
            });

        }
    }

    private void shareContentImage(ShareInfo shareInfo) {
        progressDialog.show();
        // Exit variant for type 5. It adds no prefix and passes content both as the post text and
        // in the slot where shareText passes blog_content.
        imageLoader.loadBitmap(shareInfo.share_img_url, 850, new BitmapCache.BitmapListener() {
            @Override public void onProgress(String url, int current, int total) {}
            @Override public void onComplete(String url, String path, Bitmap bitmap) {
                if (destroyed) return;
                progressDialog.dismiss();
                if (path == null) {
                    exitWithResult(false);
                    return;
                }
                shareManager.shareLinkToWeibo(
                        shareInfo.content,
                        path, shareInfo.title, shareInfo.content,
                        shareInfo.share_url, new ShareHelper.ShareCallback() {
                            @Override public void onResult(int result) {
                                exitWithResult(result == 0);
                            }
                        });
            }
        });
    }

    private void preloadAlbumInBackground() {
        // Ends through the site without a result code. Every path that has nothing to share, or
        // has finished a non-exit share, funnels here.
        site.onExit(this);
    }

    private void initAppComponents() {
        // Logs the user out, dispatches events 13 and 16 with no arguments, and then leaves.
        UserSession.logout(this,false,true);
        EventBus2.dispatch(13, new Object[0]);
        EventBus2.dispatch(16, new Object[0]);
        preloadAlbumInBackground();
    }

    @Override
    protected void resumeSite(Context context, Bundle savedInstanceState, boolean firstTime) {
        // Only the first call routes the intent; later calls do nothing here.
        if (firstTime) {
            ArrayList<BaseSite> backup = siteStack.getCurrentStack();
            // An empty site stack means a fresh launch, so the intent decides what happens. A
            // restored stack is rebuilt with dispatchCreate instead.
            if (backup == null || backup.size() <= 0) {
                Intent intent = getIntent();
                // The flag is set before the null check, so the first onResume skips its automatic
                // exit even when no action runs.
                launchedFromIntent = true;
                if (intent == null) {
                    return; // 如果意图为空，直接返回
                }
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    // Actions are matched by substring, so any package prefix matches.
                    // ".community.action.mall.share" does not contain ".community.action.share",
                    // so the two share paths do not collide.
                    if (action.contains(".community.action.share")) {
                        handleShareAction(intent);
                        return;
                    }else if (action.contains(".community.action.mall.share")) {
                        handleShareIntent(intent);
                        return;
                    } else if (action.contains(".community.action.logout")) {
                        initAppComponents();
                        return;
                    } else if (action.contains(".community.action.function")
                            || action.contains(".community.action.template")
                            || action.contains(".community.action.activity")
                            || action.contains(".community.action.agreement")
                            || action.contains(".community.action.photopicker")
                            || action.contains(".community.action.register")
                            || action.contains(".community.action.changeuser")) {
                        // These actions return without exiting, so the activity stays open with
                        // nothing routed.
                        return;
                    }
                }
                // An empty or unlisted action exits at once.
                preloadAlbumInBackground();
            } else {
                siteStack.dispatchCreate(context, savedInstanceState);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 exits through the site. Every result, including that one, is still
        // forwarded to the share helper when one exists.
        if (requestCode == 1) {
            this.site.onExit(this);
        }
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The flag is set before resources are released, so any image callback that arrives later
        // returns early instead of using the nulled fields.
        destroyed = true;
        if (imageLoader != null) {
            imageLoader.shutdown();
            imageLoader = null;
        }
        if (shareManager != null) {
            shareManager.release();
            shareManager = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Saves settings each time the activity leaves the foreground.
        SettingsStorage.getInstance().commitAll(this);
        super.onPause();
    }

    /**
     * Checked by onResume: while it is true, an empty stack does not cause an exit.
     */
    private boolean skipExit = false;

    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<BaseSite> tmpBackup = siteStack.getCurrentStack();
        // For example, a launch with a share action sets launchedFromIntent in resumeSite, so the
        // first resume skips this exit. The flag is then cleared, so a later resume with the stack
        // still empty exits.
        if ((tmpBackup == null || tmpBackup.size() <= 0) && !launchedFromIntent && !skipExit) {
            preloadAlbumInBackground();
        }
        launchedFromIntent = false;
    }

    /**
     * The site the host's pages (camera, album, record) hand their results to.
     */
    public CommunityActivitySite getActivitySite() {
        return getSite();
    }

    @Override
    protected void initSite(@Nullable Bundle savedInstanceState) {
        super.initSite(savedInstanceState);
        // Creates the default site only when the base class has not supplied one, then sets up
        // screen metrics.
        if (site == null) {
            site = new CommunityActivitySite();
        }
        ScreenUtils2.initScreen((Context) this);
    }
}
