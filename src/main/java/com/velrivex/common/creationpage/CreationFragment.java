/*
 * Fragment that shows the user's creations list under a title bar with publish and more buttons.
 * It is the view side of a CreationListPresenter. initView creates the presenter, registers on
 * EventBus and sets up the RecyclerView and CreationAdapter; initData wires the buttons and the
 * adapter callback; lazyInit triggers the first load. Results return through setCreations and
 * appendCreations, and logout or refresh events reload the list. Several actions are forwarded to
 * a parent MainFragment and are skipped under any other parent.
 */
package com.velrivex.common.creationpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.creation.CreationDataNew;
import com.velrivex.common.creationpage.adapter.CreationAdapter;
import com.velrivex.common.creationpage.list.CreationListPresenter;
import com.velrivex.common.creationpage.list.CreationListPresenterImpl;
import com.velrivex.common.creationpage.list.CreationListView;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.ctrls.PrivacyPolicyHelper;
import com.velrivex.framework.EventId;
import com.velrivex.utils.PublishLauncher;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreationFragment extends BaseFragment implements CreationListView {

    private RelativeLayout titleBar;
    private FrameLayout publishButton;
    private ImageView moreButton;
    private ImageView moreRedDot;
    private CreationListPresenter presenter;

    RecyclerView recyclerView;
    CreationAdapter adapter;


    @Override
    protected Object getLayout() {
        return LayoutRes.fragment_creation;
    }


    /**
     * Attaches an empty argument bundle; no parameters are passed in.
     */
    public static CreationFragment newInstance() {
        Bundle args = new Bundle();
        CreationFragment fragment = new CreationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Logs the publish click first, then forwards to the parent MainFragment's
     * onUserInvisible(false). Under any other parent, only the click is logged.
     */
    private void onPublishClicked() {
        Analytics.startPageById(getContext(), StringRes2.所有_所有页面_点击发布);
        if (getParentFragment() instanceof MainFragment) {
            //发布
            ((MainFragment) getParentFragment()).onUserInvisible(false);
        }
    }

    /**
     * Hands the given list to the adapter and redraws every row with notifyDataSetChanged. Both
     * setCreations and appendCreations use it.
     */
    private void refreshList(ArrayList<CreationDataNew> data) {
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(getContext(), msg);
    }

    /**
     * Calls loadCreations(false) on the presenter before passing the data to the adapter; lazyInit
     * uses true for the first load.
     */
    @Override
    public void setCreations(ArrayList<CreationDataNew> data) {
        presenter.loadCreations(false);
        refreshList(data);
    }

    @Override
    public void appendCreations(ArrayList<CreationDataNew> data) {
        refreshList(data);
    }

    /**
     * Delivered on the main thread. Logout, self-logout and mine-refresh events reload the list
     * with loadCreations(false), and other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event) {
        EventId id = event.getEventId();
        event.getArgs();
        if (id == EventId.LOGOUT || id == EventId.LOGOUT_BY_SELF || id == EventId.REFRESH_MINE) {
            presenter.loadCreations(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1002 with RESULT_OK is handled. Without a PUT_PATH extra, the method
        // returns with nothing opened.
        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {

            if (!data.hasExtra("PUT_PATH")) {

                return;
            }
            // The publish type is 1 unless the PUT_PUBLISH_TYPE extra overrides it.
            int publishType = 1;
            if (data.hasExtra("PUT_PUBLISH_TYPE")) {
                publishType = data.getIntExtra("PUT_PUBLISH_TYPE", 1);
            }
            String[] path = data.getStringArrayExtra("PUT_PATH");
            String string = data.getStringExtra("PUT_PUBLISH_EXTRA");

            if (getParentFragment() instanceof MainFragment) {
                // Passes the parent fragment and request code 111 to the publish launcher, rather
                // than this fragment.
                PublishLauncher.openPublishWithImages(getParentFragment(), path,string, publishType, null, null, null, null,111);
            }
        }
    }

    @Override
    protected void initView(View rootView) {
        ScreenUtils2.initScreenInfo(attachedContext);

        presenter = new CreationListPresenterImpl(getContext());
        presenter.setLoadingView(this);

        // The check prevents registering twice if initView runs again, since EventBus throws on a
        // duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View statusBar = rootView.findViewById(ViewIds.creation_fragment_status_bar);
        // The status-bar spacer is resized to the device's status-bar height, which keeps the
        // title bar below the system bar.
        ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
        lp.height = StatusBarUtils.getStatusBarHeight(getContext());
        statusBar.setLayoutParams(lp);
        statusBar.setBackgroundColor(0xFFFAFAFA);
        titleBar = rootView.findViewById(ViewIds.creation_fragment_title_bar);

        publishButton = rootView.findViewById(ViewIds.creation_top_publish);
        moreButton = rootView.findViewById(ViewIds.creation_top_more_btn);
        moreRedDot = rootView.findViewById(ViewIds.more_red_dot_image_view);
        //隐私升级弹窗状况
        moreRedDot.setVisibility(getMoreRedDotVisibility());

        recyclerView = rootView.findViewById(ViewIds.creation_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CreationAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * The red dot is visible while PrivacyPolicyHelper reports a policy update. It is computed in
     * initView and again on each resume.
     */
    private int getMoreRedDotVisibility() {
        return PrivacyPolicyHelper.INSTANCE.checkPolicyUpdate(getContext()) ? View.VISIBLE : View.GONE;
    }

    @Override
    protected void initData() {
        //点击more事件
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClicked();
            }
        });

        // The adapter gets its callback only from a parent MainFragment; under any other parent,
        // none is set.
        if (getParentFragment() instanceof MainFragment) {
        adapter.setCallback(((MainFragment) getParentFragment()).getCallback());
        }

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreationFragment.this.onPublishClicked();
            }
        });
    }

    private void onMoreClicked() {
        if (getParentFragment() instanceof MainFragment) {
            ((MainFragment) getParentFragment()).notifyResumed();
        }
    }

    @Override
    public void lazyInit(@Nullable Bundle savedInstanceState) {
        super.lazyInit(savedInstanceState);

        // The first load runs here, after initView has created the presenter that this call needs.
        presenter.loadCreations(true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is disposed and the EventBus registration dropped together with the view,
        // so events stop arriving at this fragment once its view is gone.
        presenter.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume starts under the same id, but onResume starts it only
        // when the fragment is not hidden.
        Analytics.endPageById(getContext(), StringRes2.页面_创作_创作总页);
    }

    @Override
    public void onResume() {
        super.onResume();
        // moreRedDot is null until initView has run, hence the check.
        if (moreRedDot != null) {
            moreRedDot.setVisibility(getMoreRedDotVisibility());
        }
        // A hidden fragment skips both the page event and the adapter's head-view reset.
        if (!isHidden()) {
            Analytics.onEventById(getContext(), StringRes2.页面_创作_创作总页);
            adapter.resetHeadView();
        }
    }
}
