package com.elnenor.datingwalletlib.integration.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.elnenor.datingwalletlib.mall.fragment.MallPageStatusView;

/**
 * The empty, load-failed and no-network page of the points lists: the wallet's page status view,
 * whose no-network page also says which list it covers.
 */
public class PageStatusView extends MallPageStatusView {

    private int netOffPage;

    public PageStatusView(Context context) {
        super(context);
    }

    public PageStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the no-network page for the list numbered page. */
    public void setNetOffView(int page) {
        netOffPage = page;
        setNetOffView();
    }

    public int getNetOffPage() {
        return netOffPage;
    }
}
