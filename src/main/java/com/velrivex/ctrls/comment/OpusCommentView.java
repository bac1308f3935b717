/*
 * Inflates the comment-sheet layout and keeps package-visible references to the scroll layout,
 * list, status view, count text, back image, bottom input and trick view for OpusCommentFragment
 * to wire up. The scroll layout is given the list and the trick view to work with. The status view
 * wraps the list and starts in LOADING. setCmtType and setPageIn restyle views that exist only
 * after construction.
 */
package com.velrivex.ctrls.comment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.ctrls.BottomInputView;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.TopAndDownScrollLayout;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;

public class OpusCommentView extends RelativeLayout {
    private int pageIn = 0;
    /**
     * Defaults to 2, matching the fragment; setCmtType replaces it.
     */
    private @OpusCommentFragment.CmtType
    int cmtType = 2;
    //上下滑动控件
    TopAndDownScrollLayout scrollLayout;
    TextView countText;
    ImageView backImage;
    StatusView statusView;
    LinearLayout container;
    PullupRefreshListview listView;
    BottomInputView bottomInput;
    Context context;
    RelativeLayout topLayout;
    /**
     * Handed to the scroll layout; the fragment also closes the sheet when it is clicked.
     */
    View trickView;

    public OpusCommentView(Context context) {
        this(context, null);
    }

    public OpusCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. setup inflates the layout, so the view fields are filled once
     * construction returns.
     */
    public OpusCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setup(context);
    }


    private void setup(Context context) {
        initViews(context);

    }

    /**
     * Type 1 uses the bg_vid_stream_cmt background with translucent white count text; any other
     * value uses bg_opus_cmt with grey text. Also forwarded to the bottom input.
     */
    public void setCmtType(@OpusCommentFragment.CmtType int cmtType) {
        this.cmtType = cmtType;
        bottomInput.setCmtType(cmtType);
        if (this.cmtType == 1) {
            container.setBackground(getResources().getDrawable(DrawableIds.bg_vid_stream_cmt));
            countText.setTextColor(Color.parseColor("#66ffffff"));
        } else {
            container.setBackground(getResources().getDrawable(DrawableIds.bg_opus_cmt));
            countText.setTextColor(Color.parseColor("#999999"));
        }
    }
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.view_opus_cmt, this, true);
        container = (LinearLayout) findViewById(ViewIds.article_cmt_container);
        scrollLayout = (TopAndDownScrollLayout) findViewById(ViewIds.article_cmt_scroll_layout);
        trickView = findViewById(ViewIds.trick_view);
        // Header height of 832 units scaled by screen density.
        scrollLayout.setHeaderHeight(CommonUtils.scaleByDensity(832), true);
        scrollLayout.setTrickView(trickView);
        // Called before listView and bottomInput are looked up, so at this point only the padding
        // is applied; bottomInput receives pageIn further down.
        setPageIn(pageIn);
        listView = (PullupRefreshListview) findViewById(ViewIds.article_cmt_listview);
        listView.setLoadText(context.getString(StringRes2.no_more_cmt_content));
        scrollLayout.setListView(listView);

        statusView = (StatusView) findViewById(ViewIds.status_view);
        statusView.setDataView(listView);
        // Each status gets its own top margin before density scaling: error 216, loading 288,
        // empty 248.
        StatusParams errorParams = statusView.getErrorParams();
        errorParams.setContainerTopMargin(CommonUtils.scaleByDensity(216));
        statusView.setErrorView(errorParams);

        StatusParams loadingParams = statusView.getLoadingParams();
        loadingParams.setContainerTopMargin(CommonUtils.scaleByDensity(288));
        statusView.setLoadingView(loadingParams);


        StatusParams emptyParams = statusView.getEmptyParams();
        emptyParams.setContainerTopMargin(CommonUtils.scaleByDensity(248));
        statusView.setEmptyView(emptyParams);

        // LOADING stays until the fragment's callbacks switch it to COMPLETE, EMPTY or ERROR.
        statusView.setCurrentStatus(Status.LOADING);


        countText = (TextView) findViewById(ViewIds.cmt_count_text_view);
        backImage = (ImageView) findViewById(ViewIds.back_image_view);
        bottomInput = (BottomInputView) findViewById(ViewIds.cmt_bottom_view);
        bottomInput.setShowAtBottom(true);
        bottomInput.setPageIn(pageIn);
        topLayout = (RelativeLayout) findViewById(ViewIds.home_top_relative_layout);
    }

    /**
     * The top padding always equals the status-bar height whatever pageIn is; pageIn is only
     * forwarded to the bottom input. The null checks allow the call from initViews before those
     * views are found.
     */
    public void setPageIn(int pageIn) {
        this.pageIn = pageIn;
        if (scrollLayout != null) {
            scrollLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0);
        }
        if (bottomInput != null) {
            bottomInput.setPageIn(this.pageIn);
        }
    }
}
