/*
 * Builds a left side panel entirely in code: a header with avatar and name at the top, and below
 * it a scrolling column of six menu rows made from a fixed item list. The header reads login state
 * from UserPrefs and loads the avatar with Glide when login info exists. Each row's click passes
 * that row's type to onItemClick.
 */
package com.velrivex.common.mainpage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.DrawableIds;
import app.res2.StringRes2;

import com.bumptech.glide.Glide;
import com.velrivex.ctrls.PressScaleClickListener;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;

public class MainLeftFrameLayout extends FrameLayout {
    private LinearLayout userInfoLayout;
    private RoundedImageView avatarView;
    private TextView nameView;

    public MainLeftFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so inflation from XML takes the same initView path.
        this(context, attrs, 0);
    }

    public MainLeftFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Filled once by buildItems; list order is the row order from top to bottom.
     */
    protected ArrayList<LeftItem.LeftItemData> items;
    private void buildItems() {
        items = new ArrayList<>();

        // Each entry pairs a drawable id and a string resource with a type; the type, not the list
        // position, is what a click passes on.
        LeftItem.LeftItemData article = new LeftItem.LeftItemData();
        article.icon = DrawableIds.interphoto_homepage_left_logo_interphoto;
        article.title = StringRes2.interphoto_homepage_amazing;
        article.type = LeftItem.LeftItemType.MAGAZINE;
        items.add(article);

        LeftItem.LeftItemData mterial = new LeftItem.LeftItemData();
        mterial.icon = DrawableIds.interphoto_homepage_left_logo_material;
        mterial.title = StringRes2.interphoto_homepage_material;
        mterial.type = LeftItem.LeftItemType.MERTIRAL;
        items.add(mterial);

        LeftItem.LeftItemData shareus = new LeftItem.LeftItemData();
        shareus.icon = DrawableIds.interphoto_homepage_left_logo_shareapp;
        shareus.title = StringRes2.interphoto_homepage_share_app;
        shareus.type = LeftItem.LeftItemType.SHARE_US;
        items.add(shareus);

        LeftItem.LeftItemData likeus = new LeftItem.LeftItemData();
        likeus.icon = DrawableIds.interphoto_homepage_left_logo_like;
        likeus.title = StringRes2.interphoto_homepage_like;
        likeus.type = LeftItem.LeftItemType.LIKE;
        items.add(likeus);

        LeftItem.LeftItemData recommend = new LeftItem.LeftItemData();
        recommend.icon = DrawableIds.interphoto_homepage_left_logo_recommend;
        recommend.title = StringRes2.interphoto_homepage_apps;
        recommend.type = LeftItem.LeftItemType.RECOMMENT;
        items.add(recommend);

        LeftItem.LeftItemData setting = new LeftItem.LeftItemData();
        setting.icon = DrawableIds.interphoto_homepage_left_logo_setting;
        setting.title = StringRes2.interphoto_homepage_setting;
        setting.type = LeftItem.LeftItemType.SETTING;
        items.add(setting);

    }

    private void initView(Context context) {
        // buildLayout iterates items and setClickListeners uses the userInfoLayout that
        // buildLayout creates, so these three calls must keep this order.
        buildItems();
        buildLayout(context);
        setClickListeners();
    }

    private void onItemClick(LeftItem.LeftItemType type) {
        // Returns before the switch, since switching on a null enum throws NullPointerException.
        if (type == null) return;
        switch (type) {
            case MAGAZINE:
                break;
            case MERTIRAL:
                break;
            case SHARE_US:
                break;
            case LIKE:
                break;
            case RECOMMENT:
                break;
            case SETTING:
                break;
        }
    }

    private void setClickListeners() {
        userInfoLayout.setOnClickListener(new PressScaleClickListener() {
            @Override
            public void onReleased(View v) {
                UserPrefs.hasLoginInfo(getContext());
            }
        });
    }

    private void buildLayout(Context context) {
        FrameLayout container = new FrameLayout(getContext());
        // The panel content is 564 density-scaled units wide, fills the height and is anchored
        // top-left.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(CommonUtils.scaleByDensity(564), LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        addView(container, layoutParams);

        userInfoLayout = new LinearLayout(getContext());
        userInfoLayout.setOrientation(LinearLayout.VERTICAL);
        userInfoLayout.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        // The header sits 125 scaled units from the left and 72 from the top of the panel.
        lp.leftMargin = CommonUtils.scaleByDensity(125);
        lp.topMargin = CommonUtils.scaleByDensity(72);
        container.addView(userInfoLayout, lp);

        avatarView = new RoundedImageView(getContext());
        LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(160), CommonUtils.scaleByDensity(160));
        avatarView.setCornerRadius(CommonUtils.scaleByDensity(160));
        userInfoLayout.addView(avatarView, ivLp);

        nameView = new TextView(getContext());
        nameView.setSingleLine();
        nameView.getPaint().setFakeBoldText(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setText(StringRes2.interphoto_log_in_sign_up);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLp.topMargin = CommonUtils.scaleByDensity(36);
        userInfoLayout.addView(nameView, tvLp);
        // Replaces the sign-up label set above with the nickname when login info exists.
        refreshUserInfo();

        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(false);
        // The scaled total is shared by six rows with integer division, e.g. a scaled 1260 gives
        // 210 per row; six matches the entries buildItems adds.
        final int itemsHeight = CommonUtils.scaleByDensity(840);
        int eachItemHeight = itemsHeight / 6;

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        // The row list starts 364 scaled units down, below the header.
        lp.topMargin = CommonUtils.scaleByDensity(364) + 0;
        scrollView.setLayoutParams(lp);
        container.addView(scrollView);

        LinearLayout itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        itemContainer.setGravity(Gravity.CENTER_VERTICAL);
        // Minimum and fixed layout height both equal the total, so six rows of eachItemHeight fill
        // it.
        itemContainer.setMinimumHeight(itemsHeight);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, itemsHeight);
        lp2.gravity = Gravity.LEFT | Gravity.TOP;
        itemContainer.setLayoutParams(lp2);
        scrollView.addView(itemContainer);

        // itemData is final for each pass, so every row's listener keeps its own item and passes
        // that type.
        for (final LeftItem.LeftItemData itemData : items) {
            LeftItem item = new LeftItem(getContext());
            item.bind(0, itemData.icon, itemData.title, eachItemHeight);
            item.setOnClickListener(new PressScaleClickListener() {
                @Override
                public void onReleased(View v) {
                    onItemClick(itemData.type);
                }
            });
            LinearLayout.LayoutParams lp22 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, eachItemHeight);
            lp22.gravity = Gravity.LEFT;
            // Each row is indented 96 scaled units and takes the full width left after that
            // margin.
            lp22.leftMargin = CommonUtils.scaleByDensity(96);
            item.setLayoutParams(lp22);
            itemContainer.addView(item);
        }
    }

    private void refreshUserInfo() {
        // Without login info the default head bitmap is decoded from resources and the sign-up
        // label is shown; otherwise the nickname and the stored user icon are used.
        if (!UserPrefs.hasLoginInfo(getContext())) {
            Resources res = getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, DrawableIds.login_default_head);
            avatarView.setImageBitmap(bitmap);
            nameView.setText(StringRes2.interphoto_log_in_sign_up);
        } else {
            nameView.setText(UserPrefs.getNickname(getContext()));
            // Glide is bound to the application context, so the load follows the application
            // lifecycle, with login_head_logo shown while loading and on error.
            Glide.with(getContext().getApplicationContext())
                    .load(UserPrefs.getUserIcon(getContext()))
                    .placeholder(DrawableIds.login_head_logo)
                    .error(DrawableIds.login_head_logo)
                    .into(avatarView);
        }
    }
}
