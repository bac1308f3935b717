/*
 * Hosts a ThreadDetailView as the whole screen and forwards lifecycle calls, back presses, picker
 * results and EventBus messages to it. The view is created in getLayout, so the other overrides
 * rely on getLayout having run first. initData registers with EventBus and attaches
 * KeyboardAdjuster to the content view, and onDestroy undoes both and releases the view.
 */
package com.velrivex.common.threaddetail.threaddetail;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.event.EventMessage;
import com.velrivex.utils.KeyboardAdjuster;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ThreadDetailActivity extends BaseActivity {

    private ThreadDetailView threadDetailView;
    private KeyboardAdjuster helper;


    /**
     * While registered, EventBus calls this for each posted EventMessage and it passes the message
     * to the view.
     */
    @Subscribe
    public void Event(EventMessage event) {
        threadDetailView.onEvent(event);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);

        helper = new KeyboardAdjuster();
        helper.attach(findViewById(android.R.id.content));
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // getStringExtra returns null when the extra is absent, and that null is passed on as the
        // thread id.
        String tid = intent.getStringExtra("thread_id");
        threadDetailView.setThreadId(tid);
    }

    @Override
    public Object getLayout() {

        threadDetailView = new ThreadDetailView(this);

        return threadDetailView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        threadDetailView.onPickResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The view handles back first; the default back behaviour runs only when it returns false.
        boolean bRet = threadDetailView.onBackPressed();
        if (!bRet)
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so no events reach the view once it has been
        // released.
        EventBus.getDefault().unregister(this);
        threadDetailView.release();
        helper.detach();
    }

    @Override
    protected void onPause() {
        super.onPause();
        threadDetailView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        threadDetailView.onResume();
    }
}
