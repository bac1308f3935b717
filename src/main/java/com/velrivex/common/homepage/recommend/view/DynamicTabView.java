/*
 * Builds one recommendation card from a DynamicTabInfo inside this vertical LinearLayout. setData
 * clears the old children and inflates either the topic layout (types 1 and 2) or the post layout
 * (type 3). It fills in the text and images, then appends a thin grey divider. Each build
 * reassigns the shared view fields and then calls initClickListeners. That wires the delete icon
 * to the listener from setOnDeleteListener, and the whole card to the button's protocol link. Both
 * handlers read deleteListener and tabInfo only when clicked, so the delete listener may be set
 * before or after setData.
 */
package com.velrivex.common.homepage.recommend.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.home.RecommendListData;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;

public class DynamicTabView extends LinearLayout {

    /**
     * These references are reassigned by whichever add method ran last; the post layout does not
     * set descName or userLayout, so those keep whatever an earlier topic build assigned.
     */
    private ImageView image, deleteIcon;
    private TextView title, desc, button, descName;
    private LinearLayout userLayout;

    private LayoutInflater inflater;
    private View.OnClickListener deleteListener;
    private View divider;
    /**
     * Latest data passed to setData; the card's click handler reads it at click time rather than
     * capturing it.
     */
    private RecommendListData.DynamicTabInfo tabInfo;

    public DynamicTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Must run after an add method has looked up deleteIcon. It runs on every build, and
     * setOnClickListener replaces the previous listener, so rebuilds do not stack handlers.
     */
    private void initClickListeners(){
        CommonUtils.setTouchAlpha(deleteIcon, 0.4f);
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a delete listener, tapping the icon does nothing.
                if(deleteListener != null){
                    deleteListener.onClick(v);
                }
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A link opens only when the data has a button with a non-empty protocol; topic
                // cards use the same button field.
                if(tabInfo != null && tabInfo.button != null && !TextUtils.isEmpty(tabInfo.button.protocol)){
                    LinkOpener.getInstance().openUrl(getContext(), tabInfo.button.protocol);
                }
            }
        });
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(context);
    }

    private void addPostTab(RecommendListData.DynamicTabInfo tabInfo){
        // Inflated with no parent, so addView below gives it the vertical LinearLayout defaults:
        // full width, wrap-content height.
        View view = inflater.inflate(LayoutRes.view_post_tab, null);
        image = (ImageView) view.findViewById(ViewIds.dynamic_post_tab_image);

        // The image height is half the screen's short side, e.g. 1080 gives 540.
        image.getLayoutParams().height = CommonUtils.getScreenShortSide()/2;

        title = (TextView) view.findViewById(ViewIds.dynamic_post_tab_title);
        desc = (TextView) view.findViewById(ViewIds.dynamic_post_tab_desc);
        deleteIcon = (ImageView) view.findViewById(ViewIds.dynamic_post_tab_delete_icon);
        button = (TextView) view.findViewById(ViewIds.dynamic_post_tab_btn);
        addView(view);

        initClickListeners();

        title.setText(tabInfo.title);
        desc.setText(tabInfo.desc);
        // This path reads button.text and images.get(0) with no checks, so post data needs a
        // button and at least one image.
        button.setText(tabInfo.button.text);
        Glide.with(getContext())
                .load(tabInfo.images.get(0))
                .into(image);
    }

    private void addTopicTab(RecommendListData.DynamicTabInfo tabInfo){
        View view = inflater.inflate(LayoutRes.view_topic_tab, null);

        image = (ImageView) view.findViewById(ViewIds.dynamic_topic_tab_image);
        title = (TextView) view.findViewById(ViewIds.dynamic_topic_tab_title);
        desc = (TextView) view.findViewById(ViewIds.dynamic_topic_tab_desc);
        descName = (TextView) view.findViewById(ViewIds.dynamic_topic_tab_desc_name);
        userLayout = (LinearLayout) view.findViewById(ViewIds.dynamic_topic_tab_user_layout);
        deleteIcon = (ImageView) view.findViewById(ViewIds.dynamic_topic_tab_delete_icon);
        // Topic cards are full width with a fixed height of scaleByDensity(184).
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(184)));

        title.setText(tabInfo.title);
        // Being selected is what lets a TextView set to marquee ellipsizing scroll its text.
        title.setSelected(true);
        desc.setText(tabInfo.desc);
        if(tabInfo.images != null && tabInfo.images.size() > 0){
            // Only the first image is shown, loaded at 100 by 100.
            Glide.with(getContext())
                    .load(tabInfo.images.get(0))
                    .override(100, 100)
                    .into(image);
        }

        if(tabInfo.users != null && tabInfo.users.size() > 0) {
            // The caption names only the first user, while the loop below adds an avatar for every
            // user.
            descName.setText(tabInfo.users.get(0).nickname);
            for(int i = 0; i < tabInfo.users.size(); i ++){
                RoundedImageView imageView = new RoundedImageView(getContext());
                imageView.setCornerRadius(CommonUtils.scaleByDensity(48));
                LayoutParams lp = new LayoutParams(CommonUtils.scaleByDensity(48), CommonUtils.scaleByDensity(48));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBorderWidth(CommonUtils.scaleByDensity(2));
                imageView.setBorderColor(Color.WHITE);
                // Each avatar after the first shifts left by 16 of its 48 scaled units, so
                // neighbours overlap by a third of their width.
                lp.leftMargin = (i == 0 ? 0 : -CommonUtils.scaleByDensity(16));
                userLayout.addView(imageView, lp);

                Glide.with(getContext())
                        .load(tabInfo.users.get(i).avatar)
                        .override(CommonUtils.scaleByDensity(48), CommonUtils.scaleByDensity(48))
                        .into(imageView);

            }

        }

        // Wired after the lookups above, so deleteIcon is this layout's icon.
        initClickListeners();
    }

    /**
     * 设置tab的信息
     * @param tabInfo
     */
    public void setData(RecommendListData.DynamicTabInfo tabInfo){
        // Null data leaves the current card as it is.
        if(tabInfo == null) return;
        this.tabInfo = tabInfo;
        // Clearing first keeps repeated calls from stacking cards and dividers.
        removeAllViews();
        // Any type other than 1, 2 or 3 adds no card, leaving only the divider.
        switch (tabInfo.type){
            case 1:         // 非帖子
            case 2:
                addTopicTab(tabInfo);
                break;
            case 3:         // 帖子
                addPostTab(tabInfo);
                break;

        }

        // Every call adds a new divider after the card; the field keeps only the latest one.
        divider = new View(getContext());
        divider.setBackgroundColor(0xFFF5F5F5);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(1));
        addView(divider, params);

    }

    public void setOnDeleteListener(View.OnClickListener listener){
        deleteListener = listener;
    }
}
