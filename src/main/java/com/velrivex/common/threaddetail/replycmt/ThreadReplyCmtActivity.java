/*
 * Hosts the reply list view as this Activity's layout and forwards the Intent's thread_id to it.
 * getLayout creates the view that handleIntent uses, so the base class must call getLayout before
 * handleIntent. A KeyboardAdjuster is attached to the content view in initData and detached in
 * onDestroy, after the view is released; pausing hides the keyboard.
 */
package com.velrivex.common.threaddetail.replycmt;

import android.content.Intent;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.utils.KeyboardAdjuster;

/**
 * 回复列表页面的入口Activity
 */
public class ThreadReplyCmtActivity extends BaseActivity {

    private ReplayCircleNote replyView;
    private KeyboardAdjuster presenter;

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        String threadId = intent.getStringExtra("thread_id");
        replyView.setThreadId(threadId);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        presenter = new KeyboardAdjuster();
        presenter.attach(getContentView());
    }

    @Override
    public Object getLayout() {
        replyView = new ReplayCircleNote(this);
        return replyView;
    }

    @Override
    public void onBackPressed() {
        if (!replyView.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        replyView.release();
        presenter.detach();
    }

    @Override
    protected void onPause() {
        super.onPause();
        replyView.hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
