/*
 * Shows a recommendation card built from a DynamicTabInfo: a view count, title, description,
 * button label, and the first image as a rounded avatar. The constructor inflates the layout once
 * and caches the child views in fields. setData fills those views and keeps the data, so that a
 * click anywhere on the view can log an analytics event and open the button's protocol link.
 */
package com.velrivex.ctrls.popupwindow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res2.ViewIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.analytics.Analytics;

import com.velrivex.common.bean.home.RecommendListData;
import com.velrivex.ctrls.imageview.RoundImageView;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.CommonUtils;

public class RecommendToastView extends FrameLayout {

    private TextView hotCountText;
    private RoundImageView avatarView;
    private TextView titleText;
    private TextView descText;
    private TextView joinButton;
    private RecommendListData.DynamicTabInfo dynamicTabInfo;

    public RecommendToastView(Context context) {
        this(context, null);
    }

    public RecommendToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The click handler is installed at construction time but does nothing until setData supplies
     * a link.
     */
    public RecommendToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setupClickListener();
    }

    private void setupClickListener() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged and the link opened only after a DynamicTabInfo with a
                // button and a non-empty protocol has been set.
                if (dynamicTabInfo !=null && dynamicTabInfo.button !=null &&
                        !TextUtils.isEmpty(dynamicTabInfo.button.protocol)) {
                    Analytics.startPageById(getContext(), StringRes2.社区首页_关注页_点击推广模块);
                    LinkOpener.getInstance().openUrl(getContext(), dynamicTabInfo.button.protocol);
                }
            }
        });
    }

    private void initView(Context context) {
        // Inflating with a null root drops the layout's own root params. addView therefore
        // supplies them: the screen's shorter side as width and wrap-content height.
        View inflate = LayoutInflater.from(context).inflate(LayoutRes.view_recommend_toast, null);
        addView(inflate,  new FrameLayout.LayoutParams(CommonUtils.getScreenShortSide(), 
                LayoutParams.WRAP_CONTENT));

        hotCountText = inflate.findViewById(ViewIds.recommend_toast_hot_count_text);
        avatarView = inflate.findViewById(ViewIds.recommend_toast_avatar);
        titleText = inflate.findViewById(ViewIds.recommend_toast_title);
        descText = inflate.findViewById(ViewIds.recommend_toast_desc);
        joinButton = inflate.findViewById(ViewIds.recommend_toast_join_btn);

        // The avatar's params object is changed in place before the first layout pass, which makes
        // the avatar a square of scaleByScreenWidth(104) on each side.
        ViewGroup.LayoutParams avatarLayoutParams = avatarView.getLayoutParams();
        avatarLayoutParams.width = CommonUtils.scaleByScreenWidth(104);
        avatarLayoutParams.height = CommonUtils.scaleByScreenWidth(104);
    }

    public void setData(RecommendListData.DynamicTabInfo dynamicTabInfo) {
        // A null argument leaves the previously shown data and click target unchanged.
        if (dynamicTabInfo == null) {
            return;
        }
        this.dynamicTabInfo = dynamicTabInfo;
        hotCountText.setText(dynamicTabInfo.browser);
        titleText.setText(dynamicTabInfo.title);
        descText.setText(dynamicTabInfo.desc);
        // Without a button, the label keeps whatever text it had.
        if (dynamicTabInfo.button != null) {
            joinButton.setText(dynamicTabInfo.button.text);
        }

        // Only the first image is loaded; with no images, the avatar keeps whatever it showed
        // before.
        if (dynamicTabInfo.images != null && dynamicTabInfo.images.size() > 0) {
            ImageRequestBuilder with = ImageRequestBuilder.with(getContext());
            with.override(CommonUtils.scaleByDensity(210), CommonUtils.scaleByDensity(210));
            with.load2(dynamicTabInfo.images.get(0));
            with.into(avatarView);
        }
    }
}
