/*
 * Base activity that builds each screen in a fixed order inside onCreate and keeps a back stack of
 * fragments in its own fragment manager. onCreate hands one InitTask to runInitTask, which runs it
 * at once. The task registers the activity with shared pools, restores state and reads the
 * analytics and animation extras. It then sets the content from getLayout and calls initData,
 * initViews, initListeners and handleIntent in that order. Fragments added through
 * loadRootFragment are tagged and pushed under their class name, the key onBackPressed uses to pop
 * them. sensorId drives page analytics in onResume and onPause, and exitAnimId feeds the
 * transition applied in finish.
 */
package com.velrivex.common.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentationMagician;

import app.analytics.Analytics;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.framework2.BaseFrameworkActivity;

import com.elnenor.cipher.CipherUtil;
import com.elnenor.communityplayer.util.CommunityPlayerUtils;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.network.AppConfig;
import com.velrivex.common.notice.NoticeManager;
import com.velrivex.utils.ActivityStack;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.image.RequestManagerPool;
import com.garnefen.circle.StoragePaths;
import com.garnefen.circle.UserPrefs;

public abstract class BaseActivity extends AppCompatActivity {

    private long lastBackPressTime;
    /**
     * Returns a layout resource id as an Integer or a ready View; anything that is not an Integer
     * is cast to View in onCreate, and null leaves the content unset.
     */
    public abstract Object getLayout();

    /**
     * Analytics page id read from the launching intent; zero turns off the analytics calls in
     * onResume and onPause.
     */
    int sensorId=0;
    /**
     * Transition handed to ActivityLoader.applyTransition in finish; it comes from the intent
     * extra outAnim unless getExitAnimOverride replaces it.
     */
    protected int exitAnimId = 0;

    private boolean touchBlocked;



    /**
     * Hook called from onCreate only when a saved bundle exists, before the layout is set and
     * before initData.
     */
    public void restoreState(Bundle savedInstanceState)
    {
    }

    /**
     * Creates and attaches an empty bundle when the fragment has none, so later puts always land
     * in the fragment's own arguments.
     */
    private Bundle getOrCreateArguments(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        return args;
    }

    /**
     * Stores the container under the key fragmentation_arg_container; BaseFragment.startFragment
     * reads it back to add the next fragment into the same container.
     */
    private void setContainerId(int containerId, Fragment fragment) {
        Bundle args = getOrCreateArguments(fragment);
        args.putInt("fragmentation_arg_container", containerId);
    }


    /**
     * Pops back to and including the newest entry named after the top fragment's class, allowing
     * state loss so it can run after onSaveInstanceState; any exception is only printed.
     */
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

    /**
     * Uses the class name as both tag and back stack name, which is what
     * FragmentStackUtils.getTopFragment relies on to map an entry back to its fragment.
     */
    private void addFragmentToStack(@NonNull FragmentManager fm, @NonNull BaseFragment toFragment, int containerId) {
        FragmentTransaction ft = fm.beginTransaction();
        if (toFragment.getFragmentAnimator() != null) {
            ft.setCustomAnimations(toFragment.getFragmentAnimator().getEnterAnim(), toFragment.getFragmentAnimator().getExitAnim(), toFragment.getFragmentAnimator().getPopEnterAnim(), toFragment.getFragmentAnimator().getPopExitAnim());
        }
        ft.add(containerId, toFragment, toFragment.getClass().getName());
        ft.addToBackStack(toFragment.getClass().getName());
        commitTransaction(ft);
    }


    /**
     * A non-null arg replaces the fragment's arguments, and the container id is written afterwards
     * so it survives that replacement. A null fragment adds nothing.
     */
    public void loadRootFragment(int containerId, BaseFragment toFragment, Bundle arg) {
        FragmentManager fm = getSupportFragmentManager();
        if (toFragment != null) {
            if (arg != null) {
                toFragment.setArguments(arg);
            }
            setContainerId(containerId, toFragment);
            addFragmentToStack(fm, toFragment, containerId);
        }
    }

    public void handleIntent(Intent intent)
    {

    }

    /**
     * Runs the task synchronously on the calling thread; an override decides when all of
     * onCreate's setup happens.
     */
    protected void runInitTask(final BaseFrameworkActivity.InitTask task) {
        task.run2();
    }

    /**
     * When true, back with exactly one fragment entry finishes the activity with its exit
     * transition instead of the default back handling.
     */
    protected boolean shouldFinishOnLastBack() {
        return false;
    }


    public abstract void initViews();
    public abstract void initData();

    /**
     * Sets the views' listeners; runs right after initViews.
     */
    public void initListeners() {
    }

    public void setTouchBlocked(boolean blocked) {
        touchBlocked = blocked;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While blocked, gestures with three or more pointers are swallowed
        if (touchBlocked && ev.getPointerCount() >= 3) {
            // Returning true marks the event consumed so no view gets it; one- and two-finger
            // touches still pass while blocked.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Read after super.finish; any value other than -2 replaces the intent's outAnim before
        // the transition runs.
        if (getExitAnimOverride() != -2) {
            exitAnimId = getExitAnimOverride();
        }
        ActivityLoader.applyTransition(this, exitAnimId, false);
    }

    /** Returns -2 when the exit animation is not overridden. */
    public int getExitAnimOverride() {
        return -2;
    }

    protected Context getContext() {
        return BaseActivity.this;
    }

    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * Returns true when called within 2000 ms of the last recorded time, without updating that
     * time; otherwise records now and returns false. A negative gap counts as a fresh press.
     * Example: calls at t, t+1500 and t+2500 return false, true, false, since the window is
     * measured from the call at t.
     */
    protected boolean isRepeatedClick() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime < 0 || now - lastBackPressTime > 2000) {
            lastBackPressTime = now;
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to EventBus2 under event code 1001 along with the request code,
        // result code and data.
        EventBus2.dispatch(1001, requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            super.onBackPressed();
        }

        // Two or more entries pop the top fragment; exactly one finishes the activity only if
        // shouldFinishOnLastBack allows it; any other case uses the platform default.
        int stackCount = fm.getBackStackEntryCount();

        if (stackCount > 1) {
            popTopFragment(fm);
        } else if (stackCount == 1 && shouldFinishOnLastBack()) {
            finishAfterTransition();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole setup runs as one task, so a subclass overriding runInitTask controls it as a
        // unit.
        runInitTask(new BaseFrameworkActivity.InitTask() {
            @Override
            public void run2() {
                CommonUtils.initScreenSize(BaseActivity.this);
                CommunityPlayerUtils.init(BaseActivity.this);
                // This registration and the ActivityStack push below are undone in onDestroy.
                RequestManagerPool.getInstance().addActivity(BaseActivity.this);
                if (UserPrefs.hasLoginInfo(BaseActivity.this)){
                    AppConfig.setChannel(UserPrefs.getUserId(BaseActivity.this));
                }
                if (savedInstanceState != null)
                {
                    restoreState(savedInstanceState);
                }

                ActivityStack.push(BaseActivity.this);

                Intent intent = getIntent();
                if (intent != null) {
                    try {
                        // Both extras must be present; with only one, neither sensorId nor
                        // exitAnimId changes.
                        if (intent.hasExtra("SensorId") && intent.hasExtra("outAnim")){
                            BaseActivity.this.sensorId = intent.getIntExtra("SensorId",0);
                            BaseActivity.this.exitAnimId = intent.getIntExtra("outAnim",0);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                Object layoutObj = getLayout();
                if (layoutObj != null)
                {
                    if (layoutObj instanceof Integer) {
                        setContentView((Integer) layoutObj);
                    } else {
                        setContentView((View) layoutObj);
                    }
                }


                // On Marshmallow or later the highlight color is used unless it is 0, which gives
                // white; on older versions 0 or -1 (opaque white as a color int) give black.
                // Example: highlight 0 yields white on a newer device and black on an older one.
                StatusBarUtils.setTranslucentStatusBar(BaseActivity.this, StatusBarUtils.isMarshmallowOrLater() ? (CommonUtils.getHighlightColor() == 0 ? Color.WHITE : CommonUtils.getHighlightColor()) : (CommonUtils.getHighlightColor() == -1 || CommonUtils.getHighlightColor() == 0)?Color.BLACK:CommonUtils.getHighlightColor());



                // initData runs before initViews, so it cannot rely on views that initViews sets
                // up.
                initData();
                initViews();
                initListeners();
                handleIntent(getIntent());

                CipherUtil.initCipher(BaseActivity.this);
                NoticeManager.getInstance().refreshInBackground(BaseActivity.this);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManagerPool.getInstance().removeActivity(BaseActivity.this);
        ActivityStack.remove(BaseActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorId!=0)
        {
            Analytics.endPageById(this,sensorId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorId!=0)
        {
            Analytics.onEventById(this,sensorId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // StoragePaths writes into the same bundle that BaseFragment.onCreate later reads with
        // StoragePaths.restoreState.
        StoragePaths.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    private void commitTransaction(FragmentTransaction ft){
        // Allowing state loss lets fragment pushes run after the state is saved without throwing.
        ft.commitAllowingStateLoss();
    }
}
