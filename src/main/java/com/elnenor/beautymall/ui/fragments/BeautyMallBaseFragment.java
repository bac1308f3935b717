/*
 * Base class for the mall's fragments. It keeps the host context from attach to detach, creates a
 * wait dialog in onCreate and releases it in onDestroy. While its view exists, the fragment is
 * registered as the single back-press handler held by MallCallBack. Subclasses report request
 * outcomes through handleHttpResult, which either toggles a full-screen error overlay or shows a
 * toast. They use the replace and pop helpers to move through the host's fragment back stack, and
 * back presses routed here either finish the host or pop one entry.
 */
package com.elnenor.beautymall.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.beautymall.AnimRes;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.callBack.MallCallBack;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.views.dialog.WaitAnimMallDialog;

public abstract class BeautyMallBaseFragment extends Fragment implements MallCallBack.OnBackPress {

    public static final String TAG = BeautyMallBaseFragment.class.getSimpleName();
    protected View rootView;// 当前的布局view
    protected Context context;
    /**
     * 当前Activty///
     */
    protected FragmentActivity hostActivity;
    /**
     * Set to true when onResume runs; subclasses can read it to tell whether the fragment has
     * reached onResume at least once.
     */
    protected boolean resumed;

    protected WaitAnimMallDialog waitDialog;

    protected LayoutInflater layoutInflater;


    /**
     * Each value selects one reaction in handleHttpResult. LOADINGFAILED, NOINTERNET and SUCCESSED
     * act on the error overlay, and the other three only show toasts.
     */
    public enum HttpResult {
        //            隐藏错误页面
        SUCCESSED,
        //            离线提示 toast
        OFFLINETOAST,
        //            显示加载失败页面
        LOADINGFAILED,
        //            显示无网络页面
        NOINTERNET,
        //            服务器异常 toast
        LOADINGFAILEDTOAST,
        //            无网络 toast
        NONINTERNETMOVE,

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.hostActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflater and wait dialog are created once per fragment instance here, so they exist
        // before the view is built and survive view recreation.
        layoutInflater = LayoutInflater.from(getContext());
        createWaitDialog();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment whose view was created most recently takes over the shared back-press slot.
        MallCallBack.getInstance().setOnBackPress(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        BLog.i(TAG, "onStart: " + this.getClass().getSimpleName());

        // Only an empty slot is claimed here, so returning to this screen restores handling
        // without overriding a fragment that registered later.
        if (MallCallBack.getInstance().mOnBackPress == null) MallCallBack.getInstance().setOnBackPress(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        BLog.i(TAG, "onResume: " + this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

        BLog.i(TAG, "onPause: " + this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();

        BLog.i(TAG, "onStop: " + this.getClass().getSimpleName());
    }

    // view 被销毁
    @Override
    public void onDestroyView() {
        // After this, the slot is cleared only if it still points to this fragment. That way a
        // fragment whose view is torn down later cannot drop a newer fragment's registration.
        super.onDestroyView();


        //        清除回调
        if (MallCallBack.getInstance().mOnBackPress == this) MallCallBack.getInstance().setOnBackPress(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (waitDialog != null) waitDialog.release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Subclasses must not rely on context or hostActivity after detach, because both read as
        // null from here on.
        context = null;
        hostActivity = null;
    }

    private void createWaitDialog() {
        waitDialog = new WaitAnimMallDialog(getActivity());
    }

    protected void showWaitDialog() {
        if (waitDialog != null && !waitDialog.isShowing()) waitDialog.show();
    }

    protected void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
    }


    private RelativeLayout errorView;

    /**
     * Requires rootView to be set and to contain a RelativeLayout with id layout_fragment. Call it
     * before handleHttpResult receives LOADINGFAILED, NOINTERNET or SUCCESSED, since those use
     * errorView.
     */
    protected void initErrorView() {
        final RelativeLayout layout_fragment = (RelativeLayout) rootView.findViewById(IdRes2.layout_fragment);
        // Passing rootView as the parent with attachToRoot false gives the inflated layout proper
        // parameters without attaching it; it is added by hand below.
        errorView = (RelativeLayout) layoutInflater.inflate(LayoutRes2.loading_err_bm, (ViewGroup) rootView, false);

        errorTextView = errorView.findViewById(IdRes2.tv_loading_err);
        errorImageView = errorView.findViewById(IdRes2.im_loading_no_exist);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
        layoutParams.height = metrics.heightPixels;
        layoutParams.width = metrics.widthPixels;
        // Index 0 makes the overlay the first child, so the views that were already in the layout
        // draw after it. Its size is the whole display in pixels, for example 1080 by 1920 on such
        // a screen, not the size of the container.
        layout_fragment.addView(errorView, 0, layoutParams);

        errorView.setLayoutParams(layoutParams);
        // INVISIBLE rather than GONE keeps the overlay measured and laid out while hidden, so
        // showing it later only changes its visibility.
        errorView.setVisibility(View.INVISIBLE);
    }

    private TextView errorTextView;
    private ImageView errorImageView;

    private void showLoadingFailed() {
        errorView.setVisibility(View.VISIBLE);

        errorImageView.setImageResource(DrawableRes2.bm_request_err);
        errorTextView.setText(StringRes2.bm_loading_failed);
    }

    private void showNoInternetView() {
        errorView.setVisibility(View.VISIBLE);

        errorImageView.setImageResource(DrawableRes2.bm_request_err);

        // Unlike showLoadingFailed, this also forces the message text to be visible.
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(StringRes2.bm_loading_err_no_internet);
    }

    private void hideErrorView() {
        errorView.setVisibility(View.INVISIBLE);
    }

    private void showServerErrorToast() {

        ToastUtil.singleToastMove(getActivity().getApplication(), getResources().getString(StringRes2.bm_server_exception), Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));

    }

    private void showNoInternetToast() {
        ToastUtil.singleToastMove(getActivity().getApplication(), getResources().getString(StringRes2.bm_loading_err_no_internet_), Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));

    }

    private void showOfflineToast() {
        ToastUtil.showOffLineToast(getActivity().getApplication(), getString(StringRes2.bm_loading_err_no_internet_));
    }

    /**
     * The toast cases leave the overlay as it was; only SUCCESSED hides it.
     */
    protected void handleHttpResult(HttpResult httpResult) {
        switch (httpResult) {
            case OFFLINETOAST:
                showOfflineToast();
                break;
            case LOADINGFAILED:
                showLoadingFailed();
                break;
            case NOINTERNET:
                showNoInternetView();
                break;
            case LOADINGFAILEDTOAST:
                showServerErrorToast();
                break;
            case NONINTERNETMOVE:
                showNoInternetToast();
                break;
            case SUCCESSED:
                hideErrorView();
                break;
        }
    }

    //返回按钮 点击返回
    public void backFragment() {
        // popBackStack is queued, not run at once. Any exception, such as one raised after the
        // host has saved its state, is logged and swallowed rather than ending the back press with
        // a crash.
        try {
            if (getActivity() != null) {
                Log.i(TAG, "backFragment: " + getActivity().getSupportFragmentManager().getBackStackEntryCount());
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            Log.i(TAG, "backFragment: order fragment返回出现bug");
        }
    }

    public void replaceFragment(@IdRes int id, Fragment fragment, String tag) {
        replaceFragment(id, fragment, 6661, tag);
    }

    public void replaceFragment(@IdRes int id, Fragment fragment, int top, String tag) {
        if (getActivity() != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // 6661 is a marker value. The three-argument overload passes it, so slide animations
            // apply by default; any other top value commits the replace without custom animations.
            if (top == 6661) {
                fragmentTransaction.setCustomAnimations(AnimRes.bm_slide_from_right, AnimRes.bm_slide_to_left, AnimRes.bm_slide_from_left, AnimRes.bm_slide_to_right);
            }
            // The tag names the back-stack entry and is not given to the fragment, since replace
            // is called here without a tag.
            fragmentTransaction.addToBackStack(tag).replace(id, fragment).commit();
        }
    }

    public void popBackStackTimes(int times) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Each popBackStackImmediate call runs synchronously. If the stack empties before times is
        // reached, the remaining calls return false, and a times value of zero or less pops
        // nothing. The method requires an attached host activity.
        for (int i = 0; i < times; i++) {
            fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * Both navigation helpers require the host to be a BeautyMallBaseActivity; with any other host
     * the cast throws ClassCastException.
     */
    public void goToActivity3(Class activity, Bundle bundle) {
        ((BeautyMallBaseActivity) getActivity()).goToActivity(activity, bundle);
    }

    public void goToActivity2(Class activity, Bundle bundle, String flag) {
        ((BeautyMallBaseActivity) getActivity()).goToActivity(activity, bundle, flag);
    }


    @Override
    public void onActivityBackPress(boolean isOnBackPress) {
        // true closes the host activity entirely; false pops one back-stack entry through
        // backFragment.
        if (isOnBackPress) {
            ((BeautyMallBaseActivity) getActivity()).exitFinish();
        } else {
            backFragment();
        }
    }
}
