/*
 * Shows the comment page. onCreateView inflates its layout and then calls the setup hooks
 * initView, initData and initListener, which are all empty, so the view gets no data or listeners.
 */
package com.elnenor.beautymall.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elnenor.beautymall.LayoutRes2;

public class CommentFragment extends BeautyMallBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
        // A fresh view is inflated on every call. rootView is not reused here.
        rootView = inflater.inflate(LayoutRes2.fragment_comment_bm, container, false);
        initView();
        initData();
        initListener();
        return rootView;
    }

    protected void initView() {

    }

    protected void initData() {

    }

    protected void initListener() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


}
