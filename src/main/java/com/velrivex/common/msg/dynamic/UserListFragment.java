/*
 * Shows a list of users passed in through arguments as a panel that enters from the bottom over a
 * backdrop. It is dismissed by a tap on the backdrop or the trick view, or when a drag of
 * TopAndDownScrollLayout settles, and the dismissed flag ensures popBack runs only once whichever
 * path fires first. The list's scroll listener lets the outer layout drag only while the list sits
 * at its very top, so list scrolling and panel dragging don't compete. The backdrop color is set
 * by attach listeners and animation callbacks.
 */
package com.velrivex.common.msg.dynamic;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.res2.AnimResources;
import app.res2.LayoutRes;

import com.elnenor.communityplayer.util.LogUtil;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.msg.dynamic.adapter.UserListAdapter;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.TopAndDownScrollLayout;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.fragmentanim.BottomEnterAnimator;
import com.velrivex.utils.fragmentanim.FragmentAnimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserListFragment extends BaseFragment {


    @BindView(2459)
    RelativeLayout mBaseRelativeLayout;
    @BindView(2857)
    RelativeLayout mHomeTopRelativeLayout;
    @BindView(2627)
    LinearLayout mContainerLinearLayout;
    @BindView(3463)
    StatusView mStatusView;
    @BindView(3619)
    View mTrickView;
    @BindView(3239)
    PullupRefreshListview mPullupRefreshListView;
    @BindView(3569)
    TopAndDownScrollLayout mTopAndDownScrollLayout;
    private Unbinder unbinder;

    /**
     * dismissed guards popBack against a second call; dragging follows the outer layout's
     * scrolling state and is cleared when the list goes idle.
     */
    private boolean dismissed, dragging;

    /**
     * The list is stored as a Serializable, so the caller's list must be Serializable at runtime,
     * such as an ArrayList; lazyInit reads it back as an ArrayList.
     */
    public static UserListFragment newInstance(List<UserInfo> userInfoList) {
        Bundle args = new Bundle();
        UserListFragment fragment = new UserListFragment();
        args.putSerializable("args_user_list", (Serializable) userInfoList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected FragmentAnimator getFragmentAnimator() {
        return new BottomEnterAnimator();
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);
        // Without arguments the list stays empty.
        if (getArguments() == null) {
            return;
        }
        try {
            // A failed cast or adapter setup is caught and printed, which leaves the list empty.
            final ArrayList<UserInfo> userInfoList = (ArrayList<UserInfo>) getArguments().getSerializable("args_user_list");
            UserListAdapter adapter = new UserListAdapter(attachedContext, userInfoList);
            mPullupRefreshListView.setAdapter(adapter);
            // Runs on a later main-thread pass to finish the loading footer and turn off
            // load-more, since the whole list is already present; the null check covers a view
            // that has already been unbound.
            mPullupRefreshListView.post(new Runnable() {
                @Override
                public void run() {
                    if (mPullupRefreshListView != null) {
                        mPullupRefreshListView.finishLoading();
                        mPullupRefreshListView.setHasMore(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_user_list;
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        mStatusView.setCurrentStatus(Status.COMPLETE);
        mTopAndDownScrollLayout.setTrickView(mTrickView);
        // The top padding equals the status bar height, and the 832 density-scaled header height
        // is passed together with the trick view and list that the layout coordinates.
        mTopAndDownScrollLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(attachedContext), 0, 0);
        mTopAndDownScrollLayout.setHeaderHeight(CommonUtils.scaleByDensity(832), true);
        mTopAndDownScrollLayout.setListView(mPullupRefreshListView);
    }

    @Override
    protected void initData() {
        mTopAndDownScrollLayout.setOnScrollListener(new TopAndDownScrollLayout.ScrollListener() {
            @Override
            public void onScrolling(boolean isScrolling) {
                dragging = isScrolling;
            }

            @Override
            public void onScrollSettled(boolean isScrollSettled) {
                // A settled drag closes the panel, at most once thanks to dismissed.
                if (isScrollSettled) {
                    if (!dismissed) {
                        popBack();
                        dismissed = true;
                    }
                }
            }
        });
        mPullupRefreshListView.setCustomOnScrollListener(new PullupRefreshListview.ScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The outer layout may drag only when item 0 is the first visible item, its top is
                // at 0 and it isn't the footer. An empty list, showing only the footer or nothing,
                // leaves dragging off.
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = mPullupRefreshListView.getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0
                            && !"footer".equals(firstVisibleItemView.getTag())) {
                        mTopAndDownScrollLayout.setDraggable(true);
                        return;
                    }
                }
                mTopAndDownScrollLayout.setDraggable(false);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    dragging = false;
                }
            }
        });
        mBaseRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dismissed) {
                    popBack();
                    dismissed = true;
                }
            }
        });
        // The backdrop color follows window attach and detach, using the same two colors as the
        // animation listener below.
        mBaseRelativeLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (v != null) {
                    LogUtil.d("onViewAttachedToWindow");
                    v.setBackgroundColor(Color.parseColor("#4b000000"));
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (v != null) {
                    LogUtil.d("onViewDetachedFromWindow");
                    v.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
        });
        mTrickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!dismissed) {
                    popBack();
                    dismissed = true;
                }
            }
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // A nextAnim of 0 or an unknown resource makes loadAnimation throw, and the catch falls
        // back to the default animation. On exit the backdrop is cleared as the animation starts.
        // On enter it is applied only when the animation ends, so the dim layer is not shown while
        // the panel slides.
        try {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    LogUtil.d("onAnimationStart" + (mBaseRelativeLayout == null) + " " + enter);
                    if (mBaseRelativeLayout != null && !enter) {
                        mBaseRelativeLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LogUtil.d("onAnimationEnd" + (mBaseRelativeLayout == null) + " " + enter);
                    if (mBaseRelativeLayout != null && enter) {
                        mBaseRelativeLayout.setBackgroundColor(Color.parseColor("#4b000000"));
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            return anim;
        } catch (Exception e) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onDestroy() {
        // Unbinding happens here instead of in onDestroyView, so the bound fields are still set
        // while onDestroyView starts the exit animation.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroyView() {
        // clearAnimation cancels any running animation before the slide-out starts on the scroll
        // layout, ahead of view teardown.
        Animation animationOut = AnimationUtils.loadAnimation(attachedContext, AnimResources.animated_slide_bottom_out);
        mTopAndDownScrollLayout.clearAnimation();
        mTopAndDownScrollLayout.startAnimation(animationOut);
        super.onDestroyView();
    }
}
