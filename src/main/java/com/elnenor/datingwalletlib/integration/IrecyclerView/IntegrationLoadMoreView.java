/*
 * Shows the state of a list's load-more footer as a centred line of text. The state also decides
 * whether another page may be requested. The view starts in GONE.
 */
package com.elnenor.datingwalletlib.integration.IrecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The load-more footer of the integration and mall lists: it shows one of its states, and more
 * may be loaded only while it is idle (GONE) or after an error.
 */
public class IntegrationLoadMoreView extends FrameLayout {

    public enum Status {
        GONE, LOADING, ERROR, THE_END
    }

    private Status status;
    private final TextView textView;

    public IntegrationLoadMoreView(Context context) {
        this(context, null);
    }

    public IntegrationLoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntegrationLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setStatus(Status.GONE);
    }

    public Status getStatus() {
        return status;
    }

    /**
     * GONE hides only the text. The frame itself stays in the list, with no visible content.
     */
    public void setStatus(Status status) {
        this.status = status;
        switch (status) {
            case LOADING:
                textView.setText("加载中...");
                textView.setVisibility(VISIBLE);
                break;
            case ERROR:
                textView.setText("加载失败，点击重试");
                textView.setVisibility(VISIBLE);
                break;
            case THE_END:
                textView.setText("没有更多了");
                textView.setVisibility(VISIBLE);
                break;
            default:
                textView.setVisibility(GONE);
                break;
        }
    }

    /**
     * LOADING blocks a second request while one is running, and THE_END blocks any more requests.
     * ERROR allows a retry, and GONE allows the first load of the next page.
     */
    public boolean canLoadMore() {
        return status == Status.GONE || status == Status.ERROR;
    }
}
