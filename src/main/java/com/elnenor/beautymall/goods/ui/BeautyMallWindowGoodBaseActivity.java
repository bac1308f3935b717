/*
 * Base activity for mall goods screens. onCreate reads an optional background bitmap from the
 * "data" bundle extra and loads stored user data. It creates the wait dialog and inflater, then
 * calls the subclass hooks initViews, initData and initListeners in that order. It adds itself to
 * the shared BeautyMallActivitys.sActivities list and to the default EventBus, and onDestroy
 * undoes both, stores user data and recycles the bitmap. Back presses go to the MallCallBack
 * handler, the fragment back stack, or a finish with a slide animation. A logout event clears the
 * BeautyUser fields and finishes the instance unless its class is NewBeautyMallHomeActivity.
 */
package com.elnenor.beautymall.goods.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.AnimRes;
import com.elnenor.beautymall.ColorRes;
import com.elnenor.beautymall.callBack.MallCallBack;
import com.elnenor.beautymall.constant.BeautyMallActivitys;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.goods.utils.GoodsConstant;
import com.elnenor.beautymall.ui.fragments.BeautyMallBaseFragment;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.SPUserDataUtils;
import com.elnenor.beautymall.utils.status.StatusBarUtil;
import com.elnenor.beautymall.views.dialog.WaitAnimMallDialog;
import com.elnenor.hzbeautycommonlib.eventbus.account.LoginEvent;
import com.elnenor.hzbeautycommonlib.eventbus.account.LogoutEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BeautyMallWindowGoodBaseActivity extends AppCompatActivity
{
    private static final String TAG = BeautyMallWindowGoodBaseActivity.class.getSimpleName();
    protected WaitAnimMallDialog waitDialog;
    protected LayoutInflater layoutInflater;
    private Bitmap backgroundBitmap;
    /**
     * Simple name of the runtime subclass, set in onCreate, which the logout handler compares to
     * decide whether to stay open.
     */
    private String sourceActivityName;

    protected abstract void initViews();

    private void initLayoutInflater()
    {
        if (layoutInflater == null) layoutInflater = LayoutInflater.from(this);
    }

    protected abstract void initData();

    protected abstract void initListeners();

    private void initWaitDialog()
    {
        waitDialog = new WaitAnimMallDialog(this);
    }

    /**
     * overridePendingTransition affects the transition just started or finished, so call this
     * right after startActivity or finish.
     */
    public void playEnterTransition()
    {
        overridePendingTransition(AnimRes.bm_slide_from_right, AnimRes.bm_slide_to_left);
    }

    public void playExitTransition()
    {
        overridePendingTransition(AnimRes.bm_slide_from_left, AnimRes.bm_slide_to_right);
    }

    @Override
    public void onBackPressed()
    {
        MallCallBack.OnBackPress mOnBackPress = MallCallBack.getInstance().mOnBackPress;
        if (mOnBackPress != null)
        {
            // A handler that is not a BeautyMallBaseFragment gets no call, and the press is
            // consumed without finishing or popping.
            if (MallCallBack.getInstance().mOnBackPress instanceof BeautyMallBaseFragment)
            {
                if (((BeautyMallBaseFragment) MallCallBack.getInstance().mOnBackPress).getHost().equals(this))
                {
                    // Passes true when the fragment back stack is empty, for example a count of 0
                    // gives true, so the fragment can tell the activity itself would close.
                    MallCallBack.getInstance().mOnBackPress.onActivityBackPress(getSupportFragmentManager().getBackStackEntryCount() < 1);
                } else
                {
                    // The handler fragment belongs to another activity, so this one simply closes.
                    finishWithTransition();
                }

            }
        } else if (MallCallBack.getInstance().mOnBackPress == null && getSupportFragmentManager().getBackStackEntryCount() >= 1)
        {
            // pop the fragment back stack after a short delay
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The Handler was built on the calling main thread, so this pop runs there 400
                    // ms later.
                    getSupportFragmentManager().popBackStack();
                }
            }, 400);
        } else
        {
            finishWithTransition();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs first so the background is applied and sActivities exists before the add further
        // down.
        initIntentData();
        sourceActivityName = getClass().getSimpleName();
        SPUserDataUtils.getInstance(this).getUserData();
        BeautyMallConfig.mApplication = getApplication();
        initWaitDialog();
        initLayoutInflater();
        // The hooks run after waitDialog and layoutInflater are set, so subclasses may use both.
        initViews();
        initData();
        initListeners();
        BeautyMallActivitys.sActivities.add(this);
        // The isRegistered check avoids registering the same instance twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarMode(this, true, ColorRes.bm_color_ffffff);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        waitDialog.release();
        // Any subclass being destroyed resets this shared flag.
        GoodsConstant.fromApp = false;
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        BeautyMallActivitys.sActivities.remove(this);
        SPUserDataUtils.getInstance(this).storeUserData();
        // A bitmap arrives here only through the "background" key. It is recycled once and then
        // nulled so a second pass skips it.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
        {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
            System.gc();
        }
    }

    private void initIntentData()
    {
        Intent intent = getIntent();
        if (intent.hasExtra("data"))
        {
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null && bundle.containsKey("background"))
            {
                backgroundBitmap = bundle.getParcelable("background");
                // setBackground needs API 16. On older devices the bitmap is kept and later
                // recycled but never shown.
                if (Build.VERSION.SDK_INT >= 16) getWindow().getDecorView().setBackground(new BitmapDrawable(getResources(), backgroundBitmap));
            }
        }
        // Creates the shared list lazily, the first time any subclass starts.
        if (BeautyMallActivitys.sActivities == null) BeautyMallActivitys.sActivities = new ArrayList<>();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventLogin(LoginEvent event)
    {
        BLog.e(TAG, "onMessageEventLogin: ");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventLogout(LogoutEvent event)
    {
        BLog.e(TAG, "onMessageEventLogout: " + sourceActivityName);
        // These static fields are process-wide, so one logout clears them for every screen.
        BeautyUser.userId = null;
        BeautyUser.telNumber = null;
        BeautyUser.accessToken = null;
        // TextUtils.equals returns false rather than throwing when either side is null.
        if (TextUtils.equals(sourceActivityName, "NewBeautyMallHomeActivity"))
        {
            BLog.i(TAG, "remain in NewBeautyMallHomeActivity");
        } else
        {
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.i(TAG, "onResume: " + BeautyMallActivitys.sActivities);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores user data here as well, since the process may be killed before onDestroy runs.
        SPUserDataUtils.getInstance(this).storeUserData();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    public void finishWithTransition()
    {
        // finish comes first so the exit animation applies to this activity closing.
        finish();
        playExitTransition();
    }

}
