/*
 * Abstract base for the wallet's fragments. It adds and removes loading, load-failure and offline
 * overlays inside a container that the caller passes in. It swaps fragments through the host
 * activity's support fragment manager with slide animations, and it blurs a screenshot of the
 * window, writing blurred bitmaps to the cache directory on a worker thread. When its view is
 * created inside WalletActivity, it registers itself with WalletBackManager, and
 * onWalletActivityBackPressed picks the next screen from the subclass's simple name and, for some
 * screens, from previousFragment.
 */
package com.elnenor.datingwalletlib.frame.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.datingwalletlib.certification.fragment.CertificationFragment;
import com.elnenor.datingwalletlib.certification.fragment.CertificationSuccessFragment;
import com.elnenor.datingwalletlib.certification.fragment.PrivacyPolicyFragment;
import com.elnenor.datingwalletlib.coupon.fragment.CouponBasicFragment;
import com.elnenor.datingwalletlib.frame.ViewUtils;
import com.elnenor.datingwalletlib.frame.utils.BitmapUtils;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.EventTracker;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.manager.WalletBackManager;
import com.elnenor.datingwalletlib.wallet.config.EventIds;
import com.elnenor.datingwalletlib.wallet.config.WalletState;
import com.elnenor.datingwalletlib.wallet.fragments.AccountEditCreateFragment;
import com.elnenor.datingwalletlib.wallet.fragments.AccountFragment;
import com.elnenor.datingwalletlib.wallet.fragments.AccountManagerFragment;
import com.elnenor.datingwalletlib.wallet.fragments.ConfirmationFragmentV2;
import com.elnenor.datingwalletlib.wallet.fragments.RemainingFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WalletHomepageFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WalletSettingFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WithdrawFragment;

import lib.wallet.res.AnimRes;
import lib.wallet.res.LayoutIds;
import lib.wallet.res.ResourceIds;
import lib.image.blur.BitmapEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fragment基类
 */

public abstract class HallBaseFragment extends Fragment implements WalletBackManager.BackPressedListener {
    protected View rootView;
    /**
     * Set by setBlurBackground, which also writes a non-null value to the cache directory.
     */
    protected Bitmap blurBackground;
    /**
     * 是否在Fragment加载的时候关闭键盘
     */
    protected boolean hideKeyboardOnResume = true;
    /**
     * Simple class name of the screen that led here. onWalletActivityBackPressed compares it for
     * CertificationFragment, ConfirmationFragmentV2 and AccountEditCreateFragment; null or
     * unmatched names fall through to their else branches.
     */
    public String previousFragment;

    /**
     * Loading overlay parts, assigned by showLoadingView and set to null by releaseViews.
     */
    private ImageView loadingImage;
    private View loadingView;
    /**
     * 加载失败view
     */
    private View loadFailView;
    private RelativeLayout loadingLayout;
    private AnimationDrawable loadingAnimation;
    /**
     * Offline overlay from showNetOffView; its click handler removes it from the root it was added
     * to.
     */
    public View netOffView;

    /**
     * Called when the offline view is clicked; while null, clicks do nothing and the offline view
     * stays.
     */
    public RetryListener listener;

    /**
     * 截屏
     *
     * @return
     */
    private Bitmap captureDecorView() {
        // The drawing cache is left enabled here; captureBlurredScreen turns it off only after the
        // scale step has read the returned bitmap.
        View decorView = getActivity().getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);//开启绘图缓存
        decorView.buildDrawingCache(true);//强制创建绘图缓存
        return decorView.getDrawingCache();
    }

    /**
     * 开始加载动画
     */
    private void startLoadingAnimation() {
        // No-op before showLoadingView has run or after releaseViews has cleared the image.
        if (null != loadingImage) {
            ViewUtils.applyLoadingDrawable(loadingImage);
            // The cast relies on applyLoadingDrawable having set an AnimationDrawable; any other
            // drawable type throws ClassCastException here.
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            if (null != loadingAnimation) {
                loadingAnimation.start();
            }
        }
    }

    /**
     * 结束加载动画
     */
    private void stopLoadingAnimation() {
        // Stops only a running animation, so calling this twice or before any start is harmless.
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    /**
     * 保存高斯模糊的背景至本地
     *
     * @param blurBackground
     */
    private void saveBlurBackground(Bitmap blurBackground) {
        // Compression and file I/O run on a new thread so they stay off the caller's thread;
        // nothing waits for or reports the result.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                File gaussbg;
                FileOutputStream fos = null;
                try {
                    // One file per subclass, named by its simple name, so each save by the same
                    // subclass overwrites its previous image, e.g. a WithdrawFragment writes
                    // .../gaussbg/WithdrawFragment under the cache dir.
                    String name = "com.elnenor.missionhall/wallet/fragmet/gaussbg/" + HallBaseFragment.this.getClass().getSimpleName();
                    // getActivity() is read on the worker thread; if the fragment has been
                    // detached by then it returns null, the resulting exception is caught below
                    // and no file is written.
                    gaussbg = new File(getActivity().getCacheDir(), name);
                    gaussbg.getParentFile().mkdirs();
                    // createNewFile returns false for an existing file, and the stream opened next
                    // truncates it, so the old image is replaced.
                    gaussbg.createNewFile();
                    fos = new FileOutputStream(gaussbg);
                    if (blurBackground != null) {
                        // JPEG at quality 60; the boolean result is only logged.
                        boolean compress = blurBackground.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                        Logger.log("compress", "run: gaussbgname = " + gaussbg.getAbsolutePath() + "; compress = " + compress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream even when compression threw.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Does nothing when detached; popBackStack is queued rather than run immediately.
     */
    public void popBackStack2() {
        if (null != getActivity()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * 必须释放视图！
     */
    public void releaseViews() {
        if (loadingView != null) {
            loadingView = null;
        }
        if (loadingImage != null) {
            loadingImage = null;
        }
        if (loadingAnimation != null) {
            loadingAnimation = null;
        }
        if (netOffView != null) {
            netOffView = null;
        }
    }

    /**
     * 关闭Activity并带退出动画
     */
    public void finishWithAnimation() {
        // Any exception, such as a null activity after detach, is caught and printed. The
        // transition is overridden after finish so the exit slides from left to right.
        try {
            getActivity().finish();
            getActivity().overridePendingTransition(AnimRes.slide_from_left, AnimRes.slide_to_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a 1080x1920 display gives a 108x192 bitmap through integer division (1085 would
     * also give 108), which is then blurred with radius 100 and post-processed. Requires an
     * attached activity.
     */
    protected Bitmap captureBlurredScreen() {
        Bitmap bitmap;
        bitmap = captureDecorView();
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        float radius = 100;
        float scaleFactor = 10;
        // 高斯模糊算法
        bitmap = BitmapUtils.scale(bitmap, width / (int) scaleFactor, height / (int) scaleFactor, true);
        // Turns off the drawing cache that captureDecorView enabled, after the scaled bitmap has
        // been produced.
        getActivity().getWindow().getDecorView().setDrawingCacheEnabled(false);
        bitmap = BitmapEncoder.blur(bitmap, (int) radius);
        bitmap = BitmapUtils.postProcess(bitmap);
        return bitmap;
    }

    public String getPreviousFragment() {
        return previousFragment;
    }

    /**
     * 切换Fragment
     *
     * @param layout
     * @param fragment        the fragment you want to replace with
     * @param CUSTOM_ANIM     6661 enables the slide animations
     * @param previousFragmet the back stack name; empty adds nothing to the back stack
     */
    public void replaceFragment(@IdRes int layout, Fragment fragment, int CUSTOM_ANIM, String previousFragmet) {
        // Nothing happens when detached. commit() is asynchronous, so the new fragment is not yet
        // in place when this returns.
        if (getActivity() != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            if (CUSTOM_ANIM == 6661) {
                transaction.setCustomAnimations(AnimRes.slide_from_right, AnimRes.slide_to_left, AnimRes.slide_from_left, AnimRes.slide_to_right);
            }
            if (TextUtils.isEmpty(previousFragmet)) {
                transaction.replace(layout, fragment).commit();
            } else {
                // With a name such as "RemainingFragment", pressing back later pops to the
                // previous fragment under that back stack name.
                transaction.addToBackStack(previousFragmet).replace(layout, fragment).commit();
            }
        }
    }

    /**
     * 启动activity并带过渡动画
     *
     * @param intent
     */
    public void startActivityWithTransition(Intent intent) {
        // The cast assumes the host is WalletActivity; any other host throws ClassCastException
        // after the new activity has already been started.
        startActivity(intent);
        ((WalletActivity) getActivity()).overridePendingTransitionEnter();
    }

    /**
     * Removes the overlay only if it is a direct child of this root, stopping the animation first.
     * The field is kept, so a second call finds it absent and does nothing.
     */
    public void removeLoadingView(ViewGroup root) {
        if (loadingView != null) {
            boolean b = root.indexOfChild(loadingView) != -1;
            if (b) {
                stopLoadingAnimation();
                root.removeView(loadingView);
            }
        }
    }

    public void setRetryListener(RetryListener listener) {
        this.listener = listener;
    }

    /**
     * Enter from left and exit to right, the reverse of replaceFragment's slide, as a backward
     * move. The target is always fl_fragment_container, nothing goes on the back stack, and a
     * detached fragment throws here.
     */
    public void replaceWithSlide(HallBaseFragment slide) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimRes.slide_from_left, AnimRes.slide_to_right, AnimRes.slide_from_right, AnimRes.slide_to_left);
        transaction.replace(ResourceIds.fl_fragment_container, slide);
        transaction.commit();
    }

    public void launchActivity(Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivityWithTransition(intent);
    }

    public void launchActivityWithData(Class clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        // The bundle is nested under the extra key "data" only when it has at least one entry; a
        // null or empty bundle starts the activity with no extra.
        if (bundle != null && bundle.size() != 0) {
            intent.putExtra("data", bundle);
        }
        startActivityWithTransition(intent);
    }

    /**
     * Passing null clears the field and writes nothing to disk.
     */
    public void setBlurBackground(Bitmap blurBackground) {
        this.blurBackground = blurBackground;
        // 保存到本地
        if (this.blurBackground != null) {
            saveBlurBackground(this.blurBackground);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops overlay references once the fragment itself is destroyed, after the framework's
        // own teardown.
        releaseViews();
    }

    /**
     * Skipped when no context is attached. The loading overlay is removed first so only the
     * failure view covers the root.
     */
    public void showLoadFailView(ViewGroup root) {
        if (null != getContext()) {
            // Inflated against root for its layout params but not attached; it is added below with
            // MATCH_PARENT FrameLayout params.
            loadFailView = LayoutInflater.from(getContext()).inflate(LayoutIds.wallet_layout_load_fail, root, false);
            removeLoadingView(root);
            FrameLayout.LayoutParams loadDataLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if (loadFailView != null) {
                root.addView(loadFailView, loadDataLp);
            }
        }
    }

    /**
     * 显示断网视图
     *
     * @param root
     */
    public void showNetOffView(ViewGroup root) {
        // The loading overlay goes first, so the offline view replaces it instead of stacking on
        // it.
        removeLoadingView(root);
        netOffView = LayoutInflater.from(getActivity()).inflate(LayoutIds.wallet_narmal_net_off, root, false);
        FrameLayout.LayoutParams netOffLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        root.addView(netOffView, netOffLp);
        netOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Removal happens before onRetry, so the retry can add its own views to a root
                    // without the offline view.
                    root.removeView(netOffView);
                    listener.onRetry();
                }
            }
        });
    }

    /**
     * 加载View
     *
     * @param root 父容器
     */
    public void showLoadingView(ViewGroup root) {
        // Not attached at inflation; addView below uses the layout params produced by inflating
        // against root. The animation starts only after the view is in the hierarchy.
        loadingView = LayoutInflater.from(getActivity()).inflate(LayoutIds.wallet_layout_load_data_animation, root, false);
        loadingLayout = (RelativeLayout) loadingView.findViewById(ResourceIds.beauty_loading_bg);
        ViewUtils.applyLoadingBackground(loadingLayout);
        loadingImage = (ImageView) loadingView.findViewById(ResourceIds.iv_drawablelist);
        root.addView(loadingView);
        startLoadingAnimation();
    }

    public void setPreviousFragment(String previousFragment) {
        this.previousFragment = previousFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume unless a subclass sets the flag to false. It needs the fragment to
        // have a view, since getView() supplies the window token.
        if (hideKeyboardOnResume) {//关闭键盘
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens only under WalletActivity: the listener is first cleared, then set
        // to this fragment, so the most recently created view handles back presses.
        if (getActivity() instanceof WalletActivity) {
            WalletBackManager.getInstance().setBackPressedListener((WalletBackManager.BackPressedListener) null);
            WalletBackManager.getInstance().setBackPressedListener(this);
        }
    }

    @Override
    public void onWalletActivityBackPressed() {
        Logger.log("back", "onWalletActivityBackPressed: " + getClass().getSimpleName());
        if (TextUtils.equals(this.getClass().getSimpleName(), WalletHomepageFragment.class.getSimpleName())) {
            // The homepage is the root screen, so back closes the whole activity.
            finishWithAnimation();
        }
        if (TextUtils.equals(this.getClass().getSimpleName(), RemainingFragment.class.getSimpleName())) {
            EventTracker.track(EventIds.REMAINING_BACK);
            replaceWithSlide(new WalletHomepageFragment());
        }
        if (TextUtils.equals(this.getClass().getSimpleName(), WalletSettingFragment.class.getSimpleName())) {
            EventTracker.track(EventIds.SETTING_BACK);
            replaceWithSlide(new WalletHomepageFragment());
        }
        if (TextUtils.equals(this.getClass().getSimpleName(), AccountFragment.class.getSimpleName())) {
            EventTracker.track(EventIds.ACCOUNT_BACK);
            replaceWithSlide(new WalletSettingFragment());
        }
        if (TextUtils.equals(this.getClass().getSimpleName(), CertificationFragment.class.getSimpleName())) {
            Logger.log("CertificationFragment", "onWalletActivityBackPressed: " + previousFragment);
            // Coming from the confirmation screen, a plain pop returns there. Otherwise the
            // settings replacement and the pop are both queued and run in that order.
            if (TextUtils.equals(previousFragment, ConfirmationFragmentV2.class.getSimpleName())) {
                popBackStack2();
            } else {
                replaceWithSlide(new WalletSettingFragment());
                popBackStack2();
            }
        }
        if (TextUtils.equals(this.getClass().getSimpleName(), CertificationSuccessFragment.class.getSimpleName())) {
            replaceWithSlide(new WalletSettingFragment());
        }
        if (TextUtils.equals(this.getClass().getSimpleName(), PrivacyPolicyFragment.class.getSimpleName())) {
            popBackStack2();
        }
        if (TextUtils.equals(this.getClass().getSimpleName(), ConfirmationFragmentV2.class.getSimpleName())) {
            Logger.log("back", "onWalletActivityBackPressed: " + previousFragment);
            EventTracker.track(EventIds.CONFIRMATION_BACK);
            // Returns to AccountFragment only when that is the recorded origin; any other value,
            // including null, goes to RemainingFragment.
            if (TextUtils.equals(previousFragment, AccountFragment.class.getSimpleName())) {
                replaceWithSlide(new AccountFragment());
            } else {
                replaceWithSlide(new RemainingFragment());
            }
        }
        if (TextUtils.equals(this.getClass().getSimpleName(), AccountEditCreateFragment.class.getSimpleName())) {
            EventTracker.track(EventIds.ACCOUNT_EDIT_BACK);
            // Clears the shared editing flag before navigating away. Origin ConfirmationFragmentV2
            // pops, RemainingFragment reopens it, and anything else goes to AccountFragment.
            WalletState.accountEditing = false;
            if (TextUtils.equals(previousFragment, ConfirmationFragmentV2.class.getSimpleName())) {
                popBackStack2();
            } else if (TextUtils.equals(previousFragment, RemainingFragment.class.getSimpleName())) {
                replaceWithSlide(new RemainingFragment());
            } else {
                replaceWithSlide(new AccountFragment());
            }
        }
        if (TextUtils.equals(this.getClass().getSimpleName(), AccountManagerFragment.class.getSimpleName())) {
            popBackStack2();
        }
        if (TextUtils.equals(this.getClass().getSimpleName(), WithdrawFragment.class.getSimpleName())) {
            EventTracker.track(EventIds.WITHDRAW_BACK);
            replaceWithSlide(new RemainingFragment());
        }
        if (TextUtils.equals(this.getClass().getSimpleName(), CouponBasicFragment.class.getSimpleName())) {
            EventTracker.track(EventIds.COUPON_BACK);
            replaceWithSlide(new WalletHomepageFragment());
        }
    }

    /**
     * Implemented by whoever reloads data; it is called from showNetOffView's click handler after
     * the offline view is removed.
     */
    public interface RetryListener {
        void onRetry();
    }
}
