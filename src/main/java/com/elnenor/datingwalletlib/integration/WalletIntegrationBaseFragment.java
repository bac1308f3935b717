/*
 * Base class for the integration fragments. A subclass builds its view in onBaseCreateView and
 * hands it over with setRootView, and onCreateView returns that stored view. It also offers
 * navigation helpers: popping the activity's back stack, finishing the activity with a slide-out
 * animation, and replacing a container's fragment with an animation chosen by a numeric code.
 */
package com.elnenor.datingwalletlib.integration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;

import wallet.res.R;

public abstract class WalletIntegrationBaseFragment extends Fragment {
    protected View rootView;

    /**
     * 返回到上一个Fragment
     */
    public void popBackFragment(){
        // When the fragment is detached there is no activity, so the method does nothing.
        if (null != getActivity()){
            Logger.log("fuck","backFragment: " + getActivity().getSupportFragmentManager().getBackStackEntryCount());
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * 关闭当前Activity
     */
    public void closeActivity() {
        // If getActivity() returns null, the NullPointerException is caught and printed and
        // nothing closes.
        try {
            getActivity().finish();
            // Called right after finish() so the closing activity slides out to the right.
            getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下一层级，Fragment的切换
     *
     * @param replaceViewId 替换的容器view 的ID
     * @param fragment      跳转页面Fragment实例
     */
    public void replaceFragment(@IdRes int replaceViewId, Fragment fragment, int animationType, String tag) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // 6661 sets enter, exit, popEnter and popExit slide animations; 6662 uses the standard
        // close transition; any other code adds no animation.
        switch (animationType) {
            case 6661:
                transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right);
                break;
            case 6662:
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                break;
        }
        // The tag is stored on the back-stack entry, so popBackFragment or the back key returns to
        // the replaced fragment.
        transaction.addToBackStack(tag).replace(replaceViewId, fragment).commit();
    }


    /**
     * Implementations must call setRootView with the inflated view, otherwise onCreateView returns
     * null and the fragment has no UI.
     */
    protected abstract void onBaseCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected void setRootView(View rootView) {
        this.rootView = rootView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        onBaseCreateView(inflater, container, savedInstanceState);
        // Returns whatever onBaseCreateView stored, possibly null.
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
