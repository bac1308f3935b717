/*
 * Shows a lucky draw page with a toolbar: a fixed title, a back button that returns through
 * backFragment, and a right button that shows a short share toast. onCreateView inflates the
 * layout, then runs initView, initData and initListener in that order. The order matters because
 * the later steps use the views that initView finds.
 */
package com.elnenor.beautymall.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;

public class LuckyDrawFragment extends BeautyMallBaseFragment {

    private Context context2;
    private TextView titleView;
    private ImageView backView;
    private TextView rightView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes2.fragment_lucky_draw_bm, container, false);
        // The host activity is stored as the context for the share toast, read when the button is
        // clicked.
        context2 = getActivity();
        initView();
        initData();
        initListener();
        return rootView;
    }

    protected void initView() {
        titleView = (TextView) rootView.findViewById(IdRes2.mall_toolbar_oneimage_title);
        backView = (ImageView) rootView.findViewById(IdRes2.mall_toolbar_oneimage_back);
        rightView = (TextView) rootView.findViewById(IdRes2.mall_toolbar_oneimage_right);
    }

    protected void initData() {
        titleView.setText("第XX期抽奖");
    }

    protected void initListener() {
        // Back leaves this page through the base class backFragment.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFragment();
            }
        });
        // The right button only shows a short toast; no sharing happens here.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context2, "分享", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
