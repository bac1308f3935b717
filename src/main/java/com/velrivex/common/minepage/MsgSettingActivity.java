package com.velrivex.common.minepage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.garmevio.interphoto2.R;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.minepage.presenter.MsgTypePresenter;
import com.velrivex.common.minepage.presenter2.ThreadCountView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.utils.ToastDialogs;

/**
 * 消息设置：选择谁可以给我发消息（我关注的人 / 所有人）。
 */
public class MsgSettingActivity extends BaseActivity implements ThreadCountView {
    /** 只有我关注的人 */
    public static final int TYPE_MY_FOLLOW = 1;
    /** 所有人 */
    public static final int TYPE_ALL = 0;

    TitleBarView mTitleBarView;
    ImageView mMyFollowImageView;
    LinearLayout mMyFollowLinearLayout;
    ImageView mAllImageView;
    LinearLayout mAllLinearLayout;

    private Context context;
    private Unbinder unbinder;
    private MsgTypePresenter presenter;

    @Override
    public Object getLayout() {
        context = this;
        return R.layout.activity_msg_setting;
    }

    @Override
    public void initData() {
        unbinder = ButterKnife.bind(this);
        mTitleBarView.setTitle(getString(R.string.msg_setting_title));

        presenter = new MsgTypePresenter(context);
        presenter.setLoadingView(this);
        presenter.loadMsgType();
    }

    @Override
    public void initViews() {
        mTitleBarView.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMyFollowLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setMsgType(TYPE_MY_FOLLOW);
            }
        });

        mAllLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setMsgType(TYPE_ALL);
            }
        });
    }

    // 勾选当前的类型
    private void showType(int type) {
        mMyFollowImageView.setVisibility(type == TYPE_MY_FOLLOW ? View.VISIBLE : View.GONE);
        mAllImageView.setVisibility(type == TYPE_MY_FOLLOW ? View.GONE : View.VISIBLE);
    }

    // 修改成功后返回的类型
    @Override
    public void showNewCount(int type) {
        showType(type);
    }

    // 读取到的当前类型
    @Override
    public void showTotalCount(int type) {
        showType(type);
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
        presenter.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
