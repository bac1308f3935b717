/*
 * Hosts the reply list for one thread, handing nearly every lifecycle step to a ReplyListPage.
 * getLayout creates that page, so it must run before handleIntent, event delivery or any later
 * callback uses it. The intent supplies the thread and circle ids plus optional auto-show and
 * permission flags. EventBus registration in initData is paired with unregistration in onDestroy,
 * and a KeyboardAdjuster is attached to the content view for the activity's lifetime.
 */
package com.velrivex.common.threaddetail.threadreply;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.event.EventMessage;
import com.velrivex.utils.KeyboardAdjuster;
import com.velrivex.utils.ToastDialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 帖子回复页面
 */
public class ThreadReplyActivity extends BaseActivity {
    /**
     * Created in getLayout and used as the content view; every other method here dereferences it.
     */
    private ReplyListPage replyListPage;

    private KeyboardAdjuster viewHelper;


    /**
     * 将事件转交给回复列表页
     */
    @Subscribe
    public void Event(EventMessage event) {
        replyListPage.onEvent(event);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Both ids must be present; otherwise a toast is shown and the activity finishes without
        // loading.
        if (intent != null && intent.hasExtra("thread_id") && intent.hasExtra("quan_id")) {
            String threadId = intent.getStringExtra("thread_id");
            String quanId = intent.getStringExtra("quan_id");
            boolean auto = intent.getBooleanExtra("show_input", false);
            replyListPage.loadThread(threadId, quanId, auto);
            // 具体的权限
            try {
                // A missing or non-numeric extra makes Integer.valueOf throw, which is caught, so
                // the page keeps its default permission.
                String permission = intent.getStringExtra("post_permission");
                replyListPage.setPostPermission(Integer.valueOf(permission));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastDialogs.showToastText(ThreadReplyActivity.this, "帖子id不能为空");
            this.finish();
        }
    }

    @Override
    public Object getLayout() {
        replyListPage = new ReplyListPage(this);
        return replyListPage;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        viewHelper = new KeyboardAdjuster();
        viewHelper.attach(findViewById(android.R.id.content));

        // Registered here and unregistered in onDestroy, so Event only receives messages between
        // these two points.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        replyListPage.onImageResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the page reports it handled the press, the empty branch consumes it and the
        // activity stays open.
        if (replyListPage.confirmCancelSpeak()) {
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        replyListPage.release();
        viewHelper.detach();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including a return from another screen, letting the page reload if
        // it decides to.
        replyListPage.refreshIfNeeded();
    }
}
