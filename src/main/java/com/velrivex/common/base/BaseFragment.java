/*
 * Base fragment that caches its root view across view recreations and runs lazy initialisation
 * once the fragment is first both resumed and visible. It also offers helpers to push, show, hide
 * and pop fragments. The root view comes from getLayout, and onViewCreated then calls initView and
 * initData. needsLazyInit and viewCreated gate lazyInit so it fires once per view, from whichever
 * of onResume or setUserVisibleHint first sees the fragment visible. onDestroyView re-arms it.
 * Pushed fragments carry their container id under fragmentation_arg_container, the key
 * BaseActivity also writes, and back stack entries are named by class name.
 */
package com.velrivex.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentationMagician;

import com.velrivex.utils.fragmentanim.DefaultHorizontalAnimator;
import com.velrivex.utils.fragmentanim.FragmentAnimator;
import com.velrivex.utils.image.RequestManagerPool;
import com.garnefen.circle.StoragePaths;

import java.util.List;

public abstract class BaseFragment extends Fragment {
    /**
     * True between onViewCreated and onDestroyView; setUserVisibleHint needs it so lazyInit never
     * runs before initView.
     */
    private boolean viewCreated = false;
    /**
     * Set in onAttach and always a FragmentActivity there; onDetach leaves it set, and getContext
     * returns it.
     */
    protected Context attachedContext;

    /**
     * Bundle from onCreate passed to lazyInit; null on a fresh start.
     */
    private Bundle savedState;

    /**
     * Kept for the fragment's whole life, so a view recreated after onDestroyView reuses this
     * instance instead of inflating again.
     */
    private View rootView;

    protected boolean paused;

    /**
     * An Integer is inflated as a layout and a View is used as is; any other value, or null,
     * leaves rootView null.
     */
    protected abstract Object getLayout();

    private Bundle getOrCreateArguments(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        return args;
    }

    private void setContainerId(int containerId, Fragment fragment) {
        Bundle args = getOrCreateArguments(fragment);
        args.putInt("fragmentation_arg_container", containerId);
    }


    private void popTopFragment(FragmentManager fm) {
        try {
            Fragment topFragment = FragmentStackUtils.getTopFragment(fm);
            if (topFragment != null) {
                FragmentationMagician.popBackStackAllowingStateLoss(fm, topFragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void commitTransaction(FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
    }

    /**
     * Read by startFragment and BaseActivity when pushing this fragment; returning null means no
     * custom animations.
     */
    protected FragmentAnimator getFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    /**
     * Adds every fragment to the child manager in one transaction with no back stack entry, hiding
     * all but index showPosition. Example: three fragments with showPosition 1 leave only the
     * second visible; a position outside the array hides them all.
     */
    public void loadMultipleRootFragments(int containerId, int showPosition, Fragment... toFragments) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        for (int i = 0; i < toFragments.length; i++) {
            Fragment toFragment = toFragments[i];
            ft.add(containerId, toFragment, toFragment.getClass().getName());
            setContainerId(containerId, toFragment);
            if (i != showPosition) {
                ft.hide(toFragment);
            }
        }
        commitTransaction(ft);
    }

    public void handleIntent(Intent intent) {
    }


    /**
     * Hook run at most once per created view, when the fragment is resumed, not hidden and marked
     * visible.
     */
    public void lazyInit(@Nullable Bundle savedInstanceState){
    }

    protected abstract void initView(View view);

    /**
     * Does nothing when the manager is null or both arguments are the same fragment. A null
     * hideFragment hides every other active fragment, so only showFragment stays visible.
     */
    protected void showHideFragment(FragmentManager fm, Fragment showFragment, Fragment hideFragment) {
        if (fm != null && showFragment != hideFragment) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.show(showFragment);
            if (hideFragment == null) {
                List<Fragment> fragmentList = FragmentationMagician.getActiveFragments(fm);
                if (fragmentList != null) {
                    for (Fragment fragment : fragmentList) {
                        if (fragment != null && fragment != showFragment) {
                            ft.hide(fragment);
                        }
                    }
                }
            } else {
                ft.hide(hideFragment);
            }
            commitTransaction(ft);
        }
    }


    protected abstract void initData();

    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Pushes toFragment on the activity's manager into the container stored on the first
     * BaseFragment in the manager's list. Nothing is added when the list is empty or holds no
     * BaseFragment; a BaseFragment with no stored container yields id 0.
     */
    public void startFragment(BaseFragment toFragment, Bundle arg) {
        FragmentManager fm = ((FragmentActivity) attachedContext).getSupportFragmentManager();
        List<Fragment> fragmentList = fm.getFragments();
        if (fragmentList.size() <= 0) {
            return;
        }

        Fragment topFragment = null;

        // Picks the first BaseFragment in list order and stops there.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (fragmentList.get(i) instanceof BaseFragment) {
                topFragment = fragmentList.get(i);
                break;
            }
        }
        if (topFragment == null) {
            return;
        }
        Bundle args = getOrCreateArguments(topFragment);
        final int containerId = args.getInt("fragmentation_arg_container");
        if (toFragment != null) {
            if (arg != null) {
                toFragment.setArguments(arg);
            }
            setContainerId(containerId, toFragment);
            FragmentTransaction ft = fm.beginTransaction();
            if (toFragment.getFragmentAnimator() != null) {
                ft.setCustomAnimations(toFragment.getFragmentAnimator().getEnterAnim(), toFragment.getFragmentAnimator().getExitAnim(), toFragment.getFragmentAnimator().getPopEnterAnim(), toFragment.getFragmentAnimator().getPopExitAnim());
            }
            ft.add(containerId, toFragment, toFragment.getClass().getName());
            ft.addToBackStack(toFragment.getClass().getName());

            commitTransaction(ft);
        }
    }

    public void onVisibilityChanged(boolean visible) {

    }

    public void onEnterAnimationEnd() {

    }

    public void onInvisibleCallback() {

    }

    @Override
    public Context getContext() {
        return attachedContext;
    }

    /**
     * Returns the cached root view, which stays set after onDestroyView.
     */
    @Override
    public View getView() {
        return rootView;
    }

    protected void onPreInit() {

    }

    /**
     * Pops from the activity's back stack when it has more than one entry; if that stack is empty
     * and this fragment is added, the child manager's stack is used instead. Returns true only
     * when a pop was started, so a single entry pops nothing. Example: activity stack 0 and child
     * stack 2 pops the child's top.
     */
    public boolean popChildFragment() {
        if (attachedContext == null) {
            return false;
        }
        FragmentManager fm = ((FragmentActivity) attachedContext).getSupportFragmentManager();
        if (fm == null) {
            return false;
        }

        int stackCount = fm.getBackStackEntryCount();
        // Fall back to the child stack when the activity stack is empty
        if (stackCount == 0) {
            if (isAdded()) {
                fm = getChildFragmentManager();
                stackCount = fm.getBackStackEntryCount();
            }
        }
        if (stackCount > 1) {
            popTopFragment(fm);
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // startFragment and popChildFragment cast the context to FragmentActivity, so any other
        // context fails here at once.
        if (!(context instanceof FragmentActivity)) {
            throw new RuntimeException("Activity 必须继承FragmentActivity");
        }
        attachedContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestManagerPool.getInstance().addFragment(this);
        this.savedState = savedInstanceState;
        if (savedInstanceState != null)
        {
            StoragePaths.restoreState(savedInstanceState);
            // Flag written by onSaveInstanceState; reapplying it through the parent manager brings
            // back a fragment that was hidden before saving still hidden.
            boolean isSupportHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");

            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            if (isSupportHidden)
            {
                transaction.hide(this);
            }
            else
            {
                transaction.show(this);
            }
            transaction.commitAllowingStateLoss();


        }
        // Runs last on both fresh and restored creation.
        onPreInit();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view is first removed from its old parent, because a view can have only one
        // parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            Object layoutObj = getLayout();
            if (layoutObj != null)
            {
                if (layoutObj instanceof Integer) {
                    // Inflating with a null root means the layout's own root layout params are not
                    // resolved against a parent.
                    rootView = inflater.inflate((Integer) layoutObj, null);
                } else if (layoutObj instanceof View) {
                    rootView = (View) layoutObj;
                }
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Re-arms lazyInit so the next view created for this fragment runs it again.
        needsLazyInit = true;
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RequestManagerPool.getInstance().removeFragment(BaseFragment.this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isAdded()){
            return;
        }

        // Calls the lifecycle methods by hand: on hide the children pause and stop before this
        // fragment; on show this fragment starts and resumes before its children. The manual
        // onResume is also what first fires lazyInit for a fragment shown through
        // showHideFragment.
        if (hidden){
            for (Fragment fragment : getChildFragmentManager().getFragments()){
                if (fragment != null){
                    fragment.onPause();
                    fragment.onStop();
                }
            }
            onPause();
            onStop();
        }else {
            onStart();
            onResume();
            for (Fragment fragment : getChildFragmentManager().getFragments()){
                if (fragment != null){
                    fragment.onStart();
                    fragment.onResume();
                }
            }
        }
    }

    /**
     * Cleared just before lazyInit runs and reset in onDestroyView, so two triggers on the same
     * view call it only once.
     */
    protected boolean needsLazyInit = true;


    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        // Both the hidden state and the user visible hint must allow it; a fragment still hidden
        // waits for onHiddenChanged.
        if (needsLazyInit && !isHidden() && getUserVisibleHint()) {
            needsLazyInit = false;
            lazyInit(savedState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
        StoragePaths.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView then initData run before viewCreated is set, so setUserVisibleHint cannot fire
        // lazyInit in between.
        initView(view);
        initData();
        viewCreated = true;
    }

    public void popBack() {
        // Routes through the activity's back handling, so BaseActivity's fragment popping applies.
        if (attachedContext instanceof Activity) {
            ((Activity) attachedContext).onBackPressed();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; the viewCreated check leaves that case to
        // onResume.
        if (needsLazyInit && !isHidden() && isVisibleToUser && viewCreated) {
            needsLazyInit = false;
            lazyInit(savedState);
        }
    }
}
