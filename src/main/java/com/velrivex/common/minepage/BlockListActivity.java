package com.velrivex.common.minepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.interphoto2.R;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.mine.BlockListInfo;
import com.velrivex.common.minepage.adapter.BlockListAdapter;
import com.velrivex.common.minepage.presenter.BlockListPresenter;
import com.velrivex.common.minepage.presenter2.BlockListView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;

/**
 * 黑名单：列出我屏蔽的用户，点“取消”解除屏蔽。
 */
public class BlockListActivity extends BaseActivity implements BlockListView {
    /**
     * This is the activity itself, set at the start of getLayout because every view built after it
     * needs it.
     */
    private Context context;
    private TitleBarView titleBar;
    private RecyclerView recyclerView;
    private BlockListAdapter adapter;
    /**
     * This list is handed to the adapter in initData and only ever changed in place, so the
     * adapter's list and the screen stay in step once notifyDataSetChanged runs.
     */
    private final ArrayList<BlockListInfo.BlockUserInfo> blockUsers = new ArrayList<>();
    private BlockListPresenter presenter;

    @Override
    public Object getLayout() {
        context = this;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xfff5f5f5);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar = new TitleBarView(context);
        titleBar.setTitle(getString(R.string.block_list_title));
        layout.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        recyclerView = new RecyclerView(context);
        // In a vertical layout after the title bar, the list fills the space below it.
        layout.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new WrapperLinearLayoutManager(context));
        adapter = new BlockListAdapter(context, blockUsers);
        recyclerView.setAdapter(adapter);

        presenter = new BlockListPresenter(context);
        // The activity acts as the presenter's view, so the load and unblock results arrive in
        // showBlockList, showMessage2 and showMessage.
        presenter.setLoadingView(this);
        // Loading starts only after the adapter is set, so the result has a list to fill.
        presenter.loadBlockList();
    }

    @Override
    public void initViews() {
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 点整行和点“取消”都是解除屏蔽
        adapter.setOnCancelClickListener(new BlockListAdapter.OnCancelClickListener() {
            @Override
            public void onCancelClick(int position, String userId) {
                // This only asks the presenter. The row leaves the list when showMessage2 reports
                // success.
                presenter.unblockUser(userId);
            }
        });
        adapter.setOnBlockClickListener(new BlockListAdapter.OnBlockClickListener() {
            @Override
            public void onBlockClick(int position, String userId) {
                presenter.unblockUser(userId);
            }
        });
    }

    @Override
    public void showBlockList(ArrayList<BlockListInfo.BlockUserInfo> list) {
        // The contents are replaced wholesale; a null list leaves the screen empty.
        blockUsers.clear();
        if (list != null) {
            blockUsers.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    // 解除屏蔽成功，参数是被解除的用户id
    @Override
    public void showMessage2(String userId) {
        // The first entry with a matching non-null user_id is removed. The toast is shown even
        // when no entry matches.
        for (int i = 0; i < blockUsers.size(); i++) {
            if (blockUsers.get(i).user_id != null && blockUsers.get(i).user_id.equals(userId)) {
                blockUsers.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        ToastDialogs.showToastText(context, getString(R.string.block_list_unblocked));
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(context, msg);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is disposed and the adapter released when the screen goes away.
        presenter.dispose();
        adapter.release();
    }
}
