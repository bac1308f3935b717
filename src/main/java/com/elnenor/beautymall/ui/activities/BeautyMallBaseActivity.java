/*
 * Base class for the mall's screens. It fixes the setup order in onCreate: it applies an optional
 * background bitmap, loads user data, creates the waiting dialog and inflater, runs the subclass's
 * initView, initData and initListener, then joins the shared activity list and EventBus. onDestroy
 * undoes each of these. Subclasses call setActivityContentView to add a hidden full-screen error
 * overlay, which showHttpResult toggles or replaces with toasts. Back presses go to a fragment
 * registered in MallCallBack, or otherwise pop the fragment back stack after a delay or finish
 * with the slide-out animation.
 */
package com.elnenor.beautymall.ui.activities;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.beautymall.AnimRes;
import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.ColorRes;
import com.elnenor.beautymall.callBack.MallCallBack;
import com.elnenor.beautymall.constant.BeautyMallActivitys;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.goods.bean.ExitMallBean;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.ui.fragments.BeautyMallBaseFragment;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.SPUserDataUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.status.StatusBarUtil;
import com.elnenor.beautymall.views.dialog.WaitAnimMallDialog;
import com.elnenor.hzbeautycommonlib.eventbus.events.LoginEvent;
import com.elnenor.hzbeautycommonlib.eventbus.events.LogoutEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BeautyMallBaseActivity extends AppCompatActivity {
    private static final String TAG = BeautyMallBaseActivity.class.getSimpleName();
    public WaitAnimMallDialog mWaitAnimMallDialog;
    protected LayoutInflater mInflater;
    protected View mContent;
    private RelativeLayout mLoadingErr;
    private Bitmap bg;
    private TextView mTxtLoadErrTip;
    private ImageView mIvNonetwork;
    /**
     * Set by subclasses; onMessageEventLogout only compares it with "NewBeautyMallHomeActivity".
     */
    private String activityTag;
    /**
     * Created on the thread running the constructor, so its delayed back-stack pops run there;
     * onDestroy clears them.
     */
    private final Handler mBackHandler = new Handler();


    /**
     * 返回后退一级
     */
    public void exitFinish() {
        finish();
        overridePendingTransitionExit();
    }

    public void exitFinishNoAnim() {
        finish();
        overridePendingTransition(0, 0);

    }

    public String getActivityTag() {
        return activityTag;
    }

    /**
     * 跳转至下一个Activity
     *
     * @param toIntent
     */
    public void goToActivity(Intent toIntent) {
        startActivity(toIntent);
        overridePendingTransitionEnter();
    }

    /**
     * 跳转至下一个Activity
     *
     * @param clazz
     * @param bundle
     */
    public void goToActivity(Class clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null && bundle.size() != 0) {
            intent.putExtra("data", bundle);
        }
        goToActivity(intent);
    }

    /**
     * 跳转至下一个Activity，bundle以指定的key传递
     *
     * @param clazz
     * @param bundle
     * @param transitionName
     */
    public void goToActivity(Class clazz, Bundle bundle, String transitionName) {
        // The bundle goes under transitionName instead of "data", so preStartActivity in the
        // target will not find a background under this key.
        Intent intent = new Intent(this, clazz);
        if (bundle != null && bundle.size() != 0) {
            intent.putExtra(transitionName, bundle);
        }
        goToActivity(intent);
    }

    /**
     * 带启动选项打开一个Activity，不使用切换动画
     *
     * @param clazz
     * @param bundle
     * @param options
     */
    public void goToActivity(Class clazz, Bundle bundle, Bundle options) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null && bundle.size() != 0) {
            intent.putExtra("data", bundle);
        }
        // Below API 16 nothing is started at all.
        if (Build.VERSION.SDK_INT >= 16) {
            startActivity(intent, options);
            overridePendingTransition(0, 0);
        }
    }

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initView();

    @Override
    public void onBackPressed() {
        // With a registered callback, a BeautyMallBaseFragment hosted by this activity is told
        // whether the fragment back stack is empty. If it is hosted elsewhere, this activity
        // finishes. A callback of any other type makes the press do nothing.
        if (MallCallBack.getInstance().mOnBackPress != null) { //fragment 捕获返回键
            if (MallCallBack.getInstance().mOnBackPress instanceof BeautyMallBaseFragment) {
                if (((BeautyMallBaseFragment) MallCallBack.getInstance().mOnBackPress).getHost().equals(this)) {
                    MallCallBack.getInstance().mOnBackPress.onActivityBackPress(getSupportFragmentManager().getBackStackEntryCount() < 1);
                } else {
                    exitFinish();
                }
            }
            return;
        }

        /**
         * 根据fragment 栈中的个数是否大于等于1  来决定延迟调用popBackStack还是调用exitFinish
         */
        if (MallCallBack.getInstance().mOnBackPress == null && getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            // Dropping pending pops first means several presses within 400 ms pop only one entry.
            mBackHandler.removeCallbacksAndMessages(null);
            mBackHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Popping after state is saved would throw, so the pop is skipped in that
                    // case.
                    if (!getSupportFragmentManager().isStateSaved()) {
                        getSupportFragmentManager().popBackStack();
                    }
                }
            }, 400);
        } else {
            exitFinish();
        }


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the subclass init methods, so the background is set and sActivities exists
        // before anything else uses them.
        preStartActivity();

        //初始化用户信息
        SPUserDataUtils.getInstance(this).getUserData();

        BeautyMallConfig.mApplication = getApplication();

        initWaitingDialog();

        // The inflater must exist before initView, because setActivityContentView inflates the
        // error overlay with it.
        initInflate();

        // The dialog is created first, so initView, initData and initListener can already call
        // showWaitingDialog.
        initView();

        initData();

        initListener();

        // Every live instance stays in this shared list until onDestroy removes it; onResume logs
        // the list.
        BeautyMallActivitys.sActivities.add(this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //设置沉浸式状态栏
        StatusBarUtil.setStatusBarMode(this, true, ColorRes.bm_color_ffffff);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBackHandler.removeCallbacksAndMessages(null);
        mWaitAnimMallDialog.release();
        /**
         * 解除eventbus注册
         */
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        BeautyMallActivitys.sActivities.remove(this);
        // User data is written back here and in onSaveInstanceState, mirroring the load in
        // onCreate.
        SPUserDataUtils.getInstance(this).storeUserData();

        // Only the background taken from the launch bundle is recycled, and only once, because bg
        // is then cleared.
        if (bg != null && bg.isRecycled() == false) {
            bg.recycle();
            bg = null;
            System.gc();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventLogin(LoginEvent event) {
        //登录事件
        BLog.e(TAG, "onMessageEventLogin: ");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventLogout(LogoutEvent event) {
        //触发登出事件
        BLog.e(TAG, "onMessageEventLogout: " + activityTag);
        // Every registered activity receives the event and clears these shared fields. Each one
        // whose tag is not the home tag then finishes, so after a logout only the home screen
        // stays open.
        BeautyUser.userId = null;
        BeautyUser.telNumber = null;
        BeautyUser.accessToken = null;
        if (TextUtils.equals(activityTag, "NewBeautyMallHomeActivity")) {
            //如果用户为登出状态时一直停留在首页
            BLog.i(TAG, "remain in NewBeautyMallHomeActivity");
        } else {
            //登出后关闭首页以外的页面
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageExit(ExitMallBean bean) {
        //触发退出事件
        BLog.e(TAG, "onMessageEventLogout: " + activityTag);
        // Unlike logout, this finishes every registered activity, whatever its tag.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: " + BeautyMallActivitys.sActivities);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SPUserDataUtils.getInstance(this).storeUserData();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void overridePendingTransitionBottomEnter() {
        overridePendingTransition(AnimRes.bm_slide_from_bottom, AnimRes.bm_slide_to_left);
    }

    public void overridePendingTransitionBottomExit() {
        overridePendingTransition(AnimRes.bm_slide_from_top, AnimRes.bm_slide_to_bottom);
    }

    /**
     * 指定进入下一个Activity的动画
     */
    public void overridePendingTransitionEnter() {
        overridePendingTransition(AnimRes.bm_slide_from_right, AnimRes.bm_slide_to_left);
    }

    /**
     * 指定退出当前Activity的动画
     */
    public void overridePendingTransitionExit() {
        overridePendingTransition(AnimRes.bm_slide_from_left, AnimRes.bm_slide_to_right);
    }

    protected void removeDialog() {
        if (mWaitAnimMallDialog != null && mWaitAnimMallDialog.isShowing() && mWaitAnimMallDialog.getWindow() != null) {
            mWaitAnimMallDialog.dismiss();
        }
    }

    protected void setActivityContentView(@LayoutRes int resId) {
        setContentView(resId);
        // Takes the first child of the content frame, which is the root view of the inflated
        // layout.
        mContent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        initLoadingFailedView();
    }

    protected void setActivityContentView(View contentView) {
        mContent = contentView;
        setContentView(contentView);

        initLoadingFailedView();
    }

    public void setActivityTag(String tag) {
        this.activityTag = tag;
    }

    /**
     * The overlay cases need setActivityContentView to have run first, because only it creates
     * mLoadingErr and its child views.
     */
    protected void showHttpResult(HttpResult httpResult) {
        switch (httpResult) {
            case SUCCESSED:
                hideHttpResultLayout();
                break;
            case OFFLINETOAST:
                shopOffLineToast();
                break;
            case LOADINGFAILED:
                showLoadingFailed();
                break;
            case NOINTERNET:
                showNoInternet();
                break;
            case LOADINGFAILEDTOAST:
                showLoadingFailedToast();
                break;
            case NONINTERNETMOVETOAST:
                showNoInternetMoveToast();
                break;
        }
    }

    protected void showWaitingDialog() {
        // Does nothing if the dialog is already showing or has no window.
        if (mWaitAnimMallDialog != null && !mWaitAnimMallDialog.isShowing() && mWaitAnimMallDialog.getWindow() != null) {
            mWaitAnimMallDialog.show();
        }
    }

    private void hideHttpResultLayout() {
        mLoadingErr.setVisibility(View.INVISIBLE);
    }

    private void initInflate() {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(this);
        }
    }

    /**
     * The layout must contain a RelativeLayout with IdRes2.activity_layout. mContent is passed to
     * the inflater only for layout params, without attaching. Adding at index 0 draws the overlay
     * beneath the layout's other children. It is sized to the display in pixels, so on a 1080×2340
     * screen it is 1080×2340.
     */
    private void initLoadingFailedView() {
        final RelativeLayout root = (RelativeLayout) findViewById(IdRes2.activity_layout);
        mLoadingErr = (RelativeLayout) mInflater.inflate(LayoutRes2.loading_err_bm, (ViewGroup) mContent, false);

        mTxtLoadErrTip = (TextView) mLoadingErr.findViewById(IdRes2.tv_loading_err);
        mIvNonetwork = (ImageView) mLoadingErr.findViewById(IdRes2.im_loading_no_exist);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
        param.height = metrics.heightPixels;
        param.width = metrics.widthPixels;
        root.addView(mLoadingErr, 0, param);
        mLoadingErr.setLayoutParams(param);
        mLoadingErr.setVisibility(View.INVISIBLE);
    }

    private void initWaitingDialog() {
        mWaitAnimMallDialog = new WaitAnimMallDialog(this);
    }

    /**
     * 如果启动参数中带有背景图，则设为窗口背景
     */
    private void preStartActivity() {
        Intent intent = getIntent();
        // A "data" bundle carrying a "background" bitmap becomes the window background; that
        // bitmap is kept in bg so onDestroy can recycle it.
        if (intent.hasExtra("data")) {
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null && bundle.containsKey("background")) {
                bg = (Bitmap) bundle.getParcelable("background");
                if (Build.VERSION.SDK_INT >= 16) {
                    getWindow().getDecorView().setBackground(new BitmapDrawable(getResources(), bg));
                }
            }
        }
        // Creates the shared list lazily, before onCreate adds this activity to it.
        if (BeautyMallActivitys.sActivities == null) {
            BeautyMallActivitys.sActivities = new ArrayList<>();
        }
    }

    private void shopOffLineToast() {
        ToastUtil.showOffLineToast(getApplication(), getString(StringRes2.bm_loading_err_no_internet_));
    }

    private void showLoadingFailed() {
        mLoadingErr.setVisibility(View.VISIBLE);
        mIvNonetwork.setImageResource(DrawableRes2.bm_request_err);
        mTxtLoadErrTip.setText(StringRes2.bm_loading_failed);

    }

    private void showLoadingFailedToast() {
        // The toast is shifted up by the x24 dimension; showNoInternetMoveToast does the same with
        // the no-internet text.
        ToastUtil.singleToastMove((Application) getApplicationContext(), getResources().getString(StringRes2.bm_server_exception),
                0,
                -getResources().getDimensionPixelOffset(DimenRes2.x24));
    }

    private void showNoInternet() {
        mLoadingErr.setVisibility(View.VISIBLE);
        mIvNonetwork.setImageResource(DrawableRes2.bm_request_err);
        // Unlike showLoadingFailed, this makes the tip visible explicitly, so a tip hidden
        // elsewhere shows again for this case.
        mTxtLoadErrTip.setVisibility(View.VISIBLE);
        mTxtLoadErrTip.setText(StringRes2.bm_loading_err_no_internet);
    }

    private void showNoInternetMoveToast() {
        ToastUtil.singleToastMove((Application) getApplicationContext(), getResources().getString(StringRes2.bm_loading_err_no_internet_),
                0,
                -getResources().getDimensionPixelOffset(DimenRes2.x24));
    }

    public enum HttpResult {SUCCESSED, OFFLINETOAST, LOADINGFAILED, NOINTERNET, LOADINGFAILEDTOAST, NONINTERNETMOVETOAST}
}
