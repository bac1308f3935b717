/*
 * A result panel for a publish action, built from the sharefinishdialog layout, with a title, an
 * icon and two text buttons whose click handlers the caller supplies. initView fills in fixed
 * Chinese texts and styles: 16 dip text and fake-bold buttons. The button colour comes from
 * CommonUtils.getPrimaryColor when that value is non-zero. setIsSuccess switches the icon and the
 * first button's text between the success and failure wording.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.utils.CommonUtils;

public class SharedTipsView extends RelativeLayout {
    LayoutInflater inflater = null;
    LinearLayout dialogLayout;
    TextView titleView;
    TextView returnButton;
    TextView stayButton;
    ImageView iconView;

    public SharedTipsView(Context context) {
        this(context, null);
    }

    public SharedTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SharedTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        // Inflated without a parent and then added with MATCH_PARENT params, so the file root's
        // layout_ attributes are ignored and the layout fills this view.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(LayoutRes.sharefinishdialog, null);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addView(layout, rParams);
        dialogLayout = (LinearLayout) layout.findViewById(ViewIds.share_finish_dialog_layout);
        titleView = (TextView) layout.findViewById(ViewIds.share_finish_dialog_text);
        returnButton = (TextView) layout.findViewById(ViewIds.return_app);
        stayButton = (TextView) layout.findViewById(ViewIds.stay_app);
        iconView = (ImageView) layout.findViewById(ViewIds.share_finish_dialog_icon);

        // Default texts: the title says the post was published, the return button offers a look at
        // the community, and the stay button says done.
        titleView.setText("发布成功");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        returnButton.setText("去社区看看");
        returnButton.setTextColor(0xff333333);
        returnButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        returnButton.getPaint().setFakeBoldText(true);  // 设置中等粗体

        stayButton.setText("完成");
        stayButton.setTextColor(0xff333333);
        stayButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        stayButton.getPaint().setFakeBoldText(true);
        // A non-zero primary colour overrides the fixed dark grey on both buttons; 0 keeps the
        // grey.
        if (CommonUtils.getPrimaryColor() != 0){
            returnButton.setTextColor(CommonUtils.getPrimaryColor());
            stayButton.setTextColor(CommonUtils.getPrimaryColor());
        }
    }

    public void setIsSuccess(boolean isSuccess) {
        if (isSuccess) {
            iconView.setImageResource(DrawableIds.share_success_icon);
            // Success restores the default return text; failure swaps in a publish-again text on
            // the same button.
            setReturnText("去社区看看");
        } else {
            iconView.setImageResource(DrawableIds.share_fail_icon);
            setReturnText("重新发布");
        }
    }

    /**
     * Both click setters replace any earlier listener on their button.
     */
    public void setJump2AppClickListener(OnClickListener listener) {
        returnButton.setOnClickListener(listener);
    }

    public void setReturnText(String text) {
        returnButton.setText(text);
    }

    public void setStayClickListener(OnClickListener listener) {
        stayButton.setOnClickListener(listener);
    }

    public void setStayText(String text) {
        stayButton.setText(text);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
