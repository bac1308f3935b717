/*
 * An invisible activity that routes each launch into one of three child pages, all started for
 * result with request code 4096. onCreate picks the route from the intent's extras: a community
 * link, a publish request carrying file paths, or the default page with a tab. onActivityResult
 * then either starts the default page again, forwards the child's result, or finishes. The
 * publishShown flag is set in onActivityResult and carried across recreation through
 * onSaveInstanceState and onCreate, so a later RESULT_OK is still forwarded after the activity is
 * rebuilt.
 */
package com.velrivex.common.CommunityImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.mainpage.CommunityMainActivity;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ActivityStack;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.PermissionManager;
import com.garnefen.circle.SnsLink;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Has no layout. It starts page "1000000", the publish page for handed files, or a link under
 * request code 4096, passes results back and finishes itself.
 */
public class CommunityCenterActivity extends BaseActivity {
    /**
     * Becomes true once a child answers 4097. After that, a plain RESULT_OK is also forwarded to
     * the caller; before it, RESULT_OK is dropped.
     */
    private boolean publishShown = false;

    @Override
    public Object getLayout() {
        return null;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored and the activity stays open.
        if (requestCode != 4096) {
            return;
        }
        if (resultCode == 4097) {
            publishShown = true;
            // When environment is not 4, page "1000000" is started again and this activity stays
            // open. For example, data carrying open_tab_key 2 passes "2", and null data passes
            // "0".
            if (CircleSdk.environment != 4) {
                int tab = 0;
                if (data != null) {
                    tab = data.getIntExtra("open_tab_key", 0);
                }
                HashMap<String, Object> passInfo = new HashMap<>();
                // The tab goes as a String, matching the default route in onCreate.
                passInfo.put("open_tab_key", String.valueOf(tab));
                ActivityLoader.startActivityFrom(this, "1000000", passInfo, 4096);

                if (CircleSdk.environment == 2) {
                    EventBus.getDefault().post(new EventMessage(EventId.NOTIFY_APP_AFTER_PUBLISH));
                    ActivityStack.finishAboveCommunityCenter();
                }
                return;
            }
            // Only when environment is 4 is the 4097 data passed back as RESULT_OK before
            // finishing.
            setResult(RESULT_OK, data);
        } else if (publishShown && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
        }
        // Any other result code, or RESULT_OK before publishShown is set, finishes without
        // setResult, so the caller gets the default result.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation starts a child. After recreation the child is already on top, so
        // only the flag is restored.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                try {
                    if (intent.hasExtra("OPEN_COMMUNITY_URI")) {
                        String url = intent.getStringExtra("OPEN_COMMUNITY_URI");
                        // A null or empty URI starts nothing and does not finish, so the activity
                        // stays open with no child.
                        if (!TextUtils.isEmpty(url)) {
                            SnsLink link = new SnsLink(url);
                            // A link is opened when it has no "pid" query parameter or its pid
                            // passes the permission check. Otherwise startCommunity runs instead.
                            if (!link.queryParams.containsKey("pid")
                                    || PermissionManager.isPermittedByName(this, link.queryParams.get("pid"))) {
                                LinkOpener.getInstance().openUrlWithType(this, url, 4096);
                            } else {
                                startCommunity(this, 4096);
                            }
                        }
                    } else if (intent.getBooleanExtra("OPEN_PUBLISH_PAGE", false)) {
                        // A work handed over to share (CommunityManager.openPublishPage): the
                        // publish page with its files, whose publish answers 4097.
                        String[] paths = intent.getStringArrayExtra("PUT_PATH");
                        // Only type 2 counts as video. A missing extra defaults to 1 and is
                        // treated as images.
                        boolean isVideo = intent.getIntExtra("PUT_PUBLISH_TYPE", 1) == 2;
                        HashMap<String, Object> passInfo = new HashMap<>();
                        passInfo.put("IS_SHARE_TO_COMMUNITY", true);
                        passInfo.put("IS_SAVE_BTN_GRAY_KEY", intent.getBooleanExtra("IS_SAVE_BTN_GRAY_KEY", false));
                        passInfo.put("BACK_HAS_DIALOG", intent.getBooleanExtra("BACK_HAS_DIALOG", false));
                        passInfo.put("extra", intent.getStringExtra("PUT_PUBLISH_EXTRA"));
                        passInfo.put("isVideo", isVideo);
                        passInfo.put("image_list", paths);
                        // A null or empty PUT_PATH makes paths[0] throw, which the catch below
                        // turns into finish().
                        passInfo.put("video_path", paths[0]);
                        if (isVideo) {
                            // The cover is taken from the first path.
                            passInfo.put("image_path", CommonUtils.extractVideoCover(paths[0], 1760));
                        }
                        ActivityLoader.startActivityFrom(this, "1280185", passInfo, 4096, 1);
                    } else {
                        int tab = intent.getIntExtra("open_tab_key", 0);
                        HashMap<String, Object> passInfo = new HashMap<>();
                        passInfo.put("open_tab_key", String.valueOf(tab));
                        ActivityLoader.startActivityFrom(this, "1000000", passInfo, 4096, 1);
                    }
                } catch (Exception e) {
                    // Any failure is printed, and the activity finishes with no child started.
                    e.printStackTrace();
                    finish();
                }

            } else {
                // With no intent, the default page opens with no pass info.
                ActivityLoader.startActivityFrom(this, "1000000", null, 4096, 1);
            }
        } else {
            publishShown = savedInstanceState.getBoolean("isPublishShow", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flag is written before super, so it is in the bundle onCreate reads back.
        outState.putBoolean("isPublishShow", publishShown);
        super.onSaveInstanceState(outState);
    }

    /**
     * If CommunityMainActivity is not on the stack, page "1000000" opens with show_login_dialog
     * set. Otherwise the login notification is sent with four empty strings and no page is
     * started.
     */
    private void startCommunity(Context context, int requestCode) {
        if (!ActivityStack.hasActivity(CommunityMainActivity.class)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("show_login_dialog", true);
            ActivityLoader.startActivityFrom(context, "1000000", map, requestCode);
        } else {
            PermissionManager.notifyLogin(context, "", "", "", "");
        }
    }

}
