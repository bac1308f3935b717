/*
 * Hosts the mall home page fragment and keeps the shared BeautyUser fields in step with whatever
 * launched or returned to it. initView inflates the layout, copies user id and phone extras into
 * BeautyUser and adds the home fragment once. initData records whether the user arrived from the
 * integration page, which decides where the back key leads. Later intents delivered to this
 * instance can re-add the fragment and refresh the same user fields, and a result for request code
 * 100 fills in id, token and phone.
 */
package com.elnenor.beautymall.ui.activities.goods;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.constant.KeyConstant;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.activities.account.MyIntegrationActivity;
import com.elnenor.beautymall.ui.fragments.BeautyMallHomePageFragment;
import com.elnenor.beautymall.utils.BLog;

public class BeautyMallHomePageActivity extends BeautyMallBaseActivity {
    private boolean fromIntegration;

    @Override
    protected void initData() {
        Intent i = getIntent();
        // Read only here, so an intent delivered later through onNewIntent does not change where
        // back leads.
        fromIntegration = i.getBooleanExtra("isfromintegration", false);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setContentView(LayoutRes2.activity_beauty_home_page_bm);
        FrameLayout mallContainer = (FrameLayout) findViewById(IdRes2.mall_home_page_container);
        readIntentUser();
        addHomePageFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED, so a cancelled child activity leaves the user fields
        // untouched.
        if (resultCode == 0) {
            return;
        }
        if (data == null)
            return;

        // Each extra is copied only when present, so a missing key keeps the earlier value rather
        // than clearing it.
        if (requestCode == 100) {
            if (data.hasExtra("account_id")) {
                BeautyUser.userId = data.getStringExtra("account_id");
            }
            if (data.hasExtra("account_token")) {
                BeautyUser.accessToken = data.getStringExtra("account_token");
            }
            if (data.hasExtra("account_phone")) {
                BeautyUser.telNumber = data.getStringExtra("account_phone");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared on every back press, whichever branch follows.
        KeyConstant.isFromWeb = false;
        if (fromIntegration) {
            // Coming from the integration page, back opens MyIntegrationActivity instead of going
            // through the default back handling.
            goToActivity(MyIntegrationActivity.class, new Bundle());
            BLog.d("BeautyMallHomePageActiv", "从积分页来会积分");
        } else {
            super.onBackPressed();
            BLog.d("BeautyMallHomePageActiv", "从首页来回首页");
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike addHomePageFragment, this adds a fragment without looking up TAG4, so one already
        // in the container is kept and a second is added under the same tag.
        if (intent.getIntExtra(KeyConstant.RESULT_JUMP, 0) == 1) {
            BLog.d("BeautyMallHomePageActiv", "onNewIntent -------- if");
            getSupportFragmentManager().beginTransaction().add(IdRes2.mall_home_page_container, new BeautyMallHomePageFragment(), BeautyMallHomePageFragment.TAG4).commit();
        }
        if (intent.hasExtra("MH_TO_BM_USERID")) {
            BeautyUser.userId = intent.getStringExtra("MH_TO_BM_USERID");
        }
        if (intent.hasExtra("MH_TO_BM_TELNUMBER")) {
            BeautyUser.telNumber = intent.getStringExtra("MH_TO_BM_TELNUMBER");
        }
    }

    private void addHomePageFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag lookup keeps a recreated activity, whose fragment manager already restores the
        // fragment, from adding a second copy.
        if (fragmentManager.findFragmentByTag(BeautyMallHomePageFragment.TAG4) == null) {
            fragmentManager.beginTransaction().add(IdRes2.mall_home_page_container, new BeautyMallHomePageFragment(), BeautyMallHomePageFragment.TAG4).commit();
        }
    }

    private void readIntentUser() {
        Intent intent = getIntent();
        if (intent.hasExtra("MH_TO_BM_USERID")) {
            BeautyUser.userId = intent.getStringExtra("MH_TO_BM_USERID");
        }
        if (intent.hasExtra("MH_TO_BM_TELNUMBER")) {
            BeautyUser.telNumber = intent.getStringExtra("MH_TO_BM_TELNUMBER");
        }
    }
}
