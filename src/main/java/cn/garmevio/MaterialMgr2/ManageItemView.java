/*
 * Builds, entirely in code, a dark row for one managed resource. A square thumbnail sits at the
 * left, with a white title and a grey subtitle to its right. At the right edge are a drag handle,
 * a thin divider and a delete icon that starts hidden. Both constructors call initView, which
 * sizes every child through ScreenUtils2.scaleSize and chains the children with RelativeLayout
 * rules that refer to resource ids. Callers fill the row through the public child fields and can
 * attach a BaseRes with setRes.
 */
package cn.garmevio.MaterialMgr2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.tianutils.ScreenUtils2;

public class ManageItemView extends RelativeLayout {
    /**
     * Resource attached to this row; it is only stored and returned here and never read by the
     * view itself.
     */
    private BaseRes res;
    public ImageView thumbView;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView dragView;
    public ImageView deleteView;

    private int thumbWidth;
    private int thumbHeight;
    private int minHeight;

    public ManageItemView(Context context) {
        super(context);
        initView();
    }

    public ManageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseRes getRes() {
        return res;
    }

    public void setRes(BaseRes res) {
        this.res = res;
    }

    /**
     * Toggles only the delete icon; GONE rather than INVISIBLE, so the icon takes no space while
     * hidden.
     */
    public void setScanVisible(boolean visible) {
        this.deleteView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Both constructors call this, so the public child fields are already filled before any caller
     * can reach them.
     */
    public void initView() {
        // The thumbnail is square, 80 scaled units on each side, inside a row at least 130 scaled
        // units tall.
        thumbHeight = thumbWidth = ScreenUtils2.scaleSize(80);
        minHeight = ScreenUtils2.scaleSize(130);
        this.setMinimumHeight(minHeight);
        this.setBackgroundColor(0xFF0E0E0E);
        // Equal 40-unit horizontal padding insets the thumbnail from the left edge and the drag
        // handle from the right.
        this.setPadding(ScreenUtils2.scaleSize(40), 0, ScreenUtils2.scaleSize(40), 0);
        thumbView = new ImageView(getContext());
        // The id is required because the title's RIGHT_OF rule refers to it.
        thumbView.setId(R.id.manage_mgr_thumb);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                thumbWidth, thumbHeight);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        thumbView.setLayoutParams(params);
        addView(thumbView);

        titleView = new TextView(getContext());
        titleView.setId(R.id.manage_mgr_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(0xFFFFFFFF);
        LayoutParams titleParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.manage_mgr_thumb);
        titleParams.leftMargin = ScreenUtils2.scaleSize(30);
        titleView.setLayoutParams(titleParams);
        addView(titleView);

        subtitleView = new TextView(getContext());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        subtitleView.setTextColor(0xff888888);
        LayoutParams subtitleParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The title's id was set earlier in this method, so getId returns the real resource id and
        // the rule resolves.
        subtitleParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
        subtitleParams.leftMargin = ScreenUtils2.scaleSize(30);
        subtitleView.setLayoutParams(subtitleParams);
        addView(subtitleView);

        dragView = new ImageView(getContext());
        dragView.setImageResource(R.drawable.mgr_drag_btn);
        dragView.setId(R.id.manage_mgr_drag);

        // This margin still applies although subtitleParams is already attached, because it is the
        // same object the subtitle view holds, and layout reads it on the next pass.
        subtitleParams.rightMargin = ScreenUtils2.scaleSize(20);
        LayoutParams dragParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dragParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Pinned to the right edge inside the row's padding, this handle is the anchor for the
        // divider and delete icon.
        dragParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dragView.setLayoutParams(dragParams);
        addView(dragView);

        View divide = new View(getContext());
        divide.setBackgroundColor(0xFF262626);
        divide.setId(R.id.manage_mgr_divide);
        // One raw pixel wide, not scaled, and 40 scaled units tall, with 10-unit margins on both
        // sides.
        LayoutParams divideParams = new LayoutParams(
                1, ScreenUtils2.scaleSize(40));
        divideParams.addRule(RelativeLayout.CENTER_VERTICAL);
        divideParams.addRule(RelativeLayout.LEFT_OF, R.id.manage_mgr_drag);
        divideParams.rightMargin = ScreenUtils2.scaleSize(10);
        divideParams.leftMargin = ScreenUtils2.scaleSize(10);
        divide.setLayoutParams(divideParams);
        addView(divide);

        deleteView = new ImageView(getContext());
        deleteView.setImageResource(R.drawable.mgr_scan_delete);
        // Stays hidden until setScanVisible(true) is called.
        deleteView.setVisibility(GONE);
        deleteView.setId(R.id.manage_mgr_scan);
        LayoutParams deleteParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Placed left of the divider, so from the right edge the order is drag handle, divider,
        // delete icon.
        deleteParams.addRule(RelativeLayout.LEFT_OF, R.id.manage_mgr_divide);
        deleteView.setLayoutParams(deleteParams);
        addView(deleteView);
    }
}
