/*
 * Hosts the community main screen as a standalone activity. onCreate reads the starting tab from
 * the launch intent, then either adds a new MainFragment carrying that tab or reuses one the
 * fragment manager restored, and registers for EventBus events. Back presses go first to the video
 * player, then to the fragment's child stack, and only then close the activity. Login results
 * store the returned user id and token, and a logout event clears stored user data. onDestroy
 * releases the fragment and the community manager unless instance state was saved.
 */
package com.velrivex.common.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.elnenor.communityplayer.CommunityVideoPlayerManager;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.base.FragmentStackUtils;
import com.velrivex.common.event.EventMessage;
import com.velrivex.framework.EventId;
import com.velrivex.utils.FragmentUtils;
import com.velrivex.utils.StatusBarUtils;
import com.garnefen.circle.PermissionManager;
import com.garnefen.circle.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommunityMainActivity extends BaseActivity {
    /**
     * Either the fragment found in the fragment manager or a newly added one; set in onCreate and
     * cleared in onDestroy.
     */
    private MainFragment fragment;
    /**
     * Tab index parsed from the open_tab_key extra; stays 0 when the extra is missing or not a
     * number.
     */
    private int openTab = 0;

    /**
     * Set once onSaveInstanceState runs; onDestroy then leaves the fragment and the community
     * manager alone so the saved state can be restored.
     */
    private boolean stateSaved = false;

    @Override
    public Object getLayout() {
        return LayoutRes.community_main_page;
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
        if (resultCode == RESULT_OK) {
            if (requestCode == 1005) {//登录回调
                // Each extra is written only when non-empty, so a result carrying just one of them
                // leaves the other stored value unchanged.
                if (data == null) return;
                String put_user_id = data.getStringExtra("PUT_USER_ID");
                if (!TextUtils.isEmpty(put_user_id)) {
                    UserPrefs.setUserId(this, put_user_id);
                }
                String put_token = data.getStringExtra("PUT_TOKEN");
                if (!TextUtils.isEmpty(put_token)) {
                    UserPrefs.setToken(this, put_token);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        CommunityVideoPlayerManager instance = CommunityVideoPlayerManager.instance();
        // If the shared video player consumes the press, the fragment stack is left as it is.
        if (instance.onBackPressed()) {
            return;
        }

        // When popChildFragment returns false nothing was popped, so the press closes the
        // activity.
        if (!fragment.popChildFragment()) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (null != intent) {
            String open_tab_key = intent.getStringExtra("open_tab_key");
            try {
                // Integer.valueOf throws for null or for text such as "abc", which is caught and
                // leaves openTab at 0; "2" gives tab 2.
                openTab = Integer.valueOf(open_tab_key);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();

        // After recreation the fragment manager already holds the restored MainFragment; reusing
        // it avoids adding a second copy to the container.
        MainFragment mainFragment = FragmentStackUtils.findFragment(supportFragmentManager, MainFragment.class);
        if (mainFragment == null) {
            fragment = MainFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("open_tab_key", openTab);
            FragmentUtils.addFragmentToContainer(supportFragmentManager, ViewIds.main_page_container, fragment, bundle);
        } else {
            fragment = mainFragment;
        }
        StatusBarUtils.setTransparentStatusBarFull(this);
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        if (intent != null) {
            if(intent.getBooleanExtra("show_login_dialog", false)){
                PermissionManager.notifyLogin(this, "", "","","");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When state was saved, the fragment belongs to that saved state, so it is not destroyed
        // by hand and the community manager is not released.
        if (!stateSaved) {
            if (null != fragment) {
                fragment.onDestroy();
                fragment = null;
            }
            CommunityManager.getInstance().release(this);
        }

        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        EventId eventId = message.getEventId();
        message.getArgs();
        if (eventId == EventId.LOGOUT) {
            // 清除存储的用户数据
            UserPrefs.clearUserData(this);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }
}
