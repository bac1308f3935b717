/*
 * Builds a profile page: a header with three text lines above a MinePostPage that takes the
 * remaining height. A HandlerThread runs a GetSomeoneDataThreadHandler, which receives the
 * requests from setUserId. Results come back as messages to mUiHandler on the main thread, which
 * fills the header or refreshes the post list. The post page is given the same data handler.
 * onClose clears both handlers' queues and quits the thread.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrivex.common.mypage.MyInfo;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.framework.BasePage;
import com.velrivex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 某人的个人页：资料头部（昵称、签名、关注/粉丝数）和他的帖子列表。
 * setUserId 后在后台线程（GetSomeoneDataThreadHandler）读取，先显示缓存的资料，再显示网络结果。
 */
public class SomeonePageV174 extends BasePage {
    private HandlerThread mThread;
    private GetSomeoneDataThreadHandler mDataHandler;
    private TextView mNickname;
    private TextView mSignature;
    private TextView mCounts;
    private MinePostPage mPostPage;

    /**
     * Bound to the main looper, so results from the worker thread touch views only on the UI
     * thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Cached and network profiles are shown the same way. A null result leaves the
                // header as it is, so a failed network read keeps the cached profile on screen.
                case GetSomeoneDataThreadHandler.GET_SOMEONE_INFO_CACHE_UI:
                case GetSomeoneDataThreadHandler.GET_SOMEONE_INFO_UI:
                    if (msg.obj != null) {
                        setInfo((MyInfo) msg.obj);
                    }
                    break;
                case GetSomeoneDataThreadHandler.GET_OFFICIAL_POST_LIST_UI:
                    // The post result ends the load-more state and is passed to refreshData as it
                    // came, including when it is null.
                    mPostPage.setLoadingMore(false);
                    mPostPage.refreshData((ArrayList<PageDataInfo.OpusPostInfo>) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    public SomeonePageV174(Context context) {
        super(context);
        setBackgroundColor(0xfff0f0f0);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout head = new LinearLayout(context);
        head.setOrientation(LinearLayout.VERTICAL);
        head.setBackgroundColor(0xffffffff);
        head.setPadding(Utils.getRealPixel(30), Utils.getRealPixel(30), Utils.getRealPixel(30), Utils.getRealPixel(30));
        mNickname = addText(head, 18, 0xff333333);
        mSignature = addText(head, 13, 0xff999999);
        mCounts = addText(head, 13, 0xff666666);
        layout.addView(head, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mPostPage = new MinePostPage(context);
        // Height 0 with weight 1 lets the post list fill whatever the header leaves.
        layout.addView(mPostPage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mThread = new HandlerThread("someone_page");
        // The thread is started before getLooper so the data handler gets a live looper.
        mThread.start();
        mDataHandler = new GetSomeoneDataThreadHandler(mThread.getLooper(), context, mUiHandler);
        mPostPage.setGetDataHandler(mDataHandler);
    }

    private TextView addText(LinearLayout parent, int sizeDp, int color) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        text.setTextColor(color);
        parent.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    /**
     * 显示谁的个人页：先发缓存请求，再发网络请求，并刷新帖子列表。
     */
    public void setUserId(String userId) {
        mPostPage.setUserId(userId);
        // Messages to one handler run in the order sent, so the cache read runs before the network
        // read and the cached profile shows first.
        mDataHandler.obtainMessage(GetSomeoneDataThreadHandler.GET_SOMEONE_INFO_CACHE, userId).sendToTarget();
        JSONObject param = new JSONObject();
        try {
            // The profile request keys the user as user_id, while the post request below uses
            // target_user_id.
            param.put("user_id", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDataHandler.obtainMessage(GetSomeoneDataThreadHandler.GET_SOMEONE_INFO, param).sendToTarget();
        // Marks the post page as refreshing before the first page of 10 posts is requested.
        mPostPage.setRefresh(true);
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("target_user_id", userId);
            postParam.put("page_size", 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDataHandler.obtainMessage(GetSomeoneDataThreadHandler.GET_OFFICIAL_POST_LIST, postParam).sendToTarget();
    }

    private void setInfo(MyInfo info) {
        mNickname.setText(info.nickname);
        mSignature.setText(info.signature);
        mSignature.setVisibility(TextUtils.isEmpty(info.signature) ? GONE : VISIBLE);
        // friend_num is shown as the follow count and fans_num as the fan count.
        mCounts.setText("关注 " + info.friend_num + "    粉丝 " + info.fans_num);
    }

    @Override
    public void onClose() {
        // Pending results are dropped before the thread quits, so no message reaches the closed
        // page.
        mUiHandler.removeCallbacksAndMessages(null);
        mDataHandler.removeCallbacksAndMessages(null);
        mThread.quit();
        super.onClose();
    }
}
