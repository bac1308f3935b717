/*
 * Builds, entirely in code, one vertical recommendation card. The card has a header row (round
 * avatar with badge, a nickname and introduction column, a follow button) and, below it, a row of
 * three square picture tiles, each with a caption. Nothing is bound here; every child that
 * receives content carries an id from ViewIds, which BaseViewHolder's cached finders can look up.
 * The tile width is computed once from the screen's short side, and all three columns share it.
 */
package com.velrivex.common.morerecommend.widght;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.DrawableIds;
import app.res2.ViewIds;

import com.velrivex.ctrls.imageview.RoundImageView;
import com.velrivex.utils.CommonUtils;

public class RecommendItemView extends LinearLayout {

    private Context context;

    public RecommendItemView(Context context) {
        super(context);
        // Stored before buildLayout runs, since every child is created from this field.
        this.context = context;
        setOrientation(VERTICAL);
        setPadding(CommonUtils.scaleByRatio(48), CommonUtils.scaleByRatio(47), CommonUtils.scaleByRatio(48), CommonUtils.scaleByRatio(49));
        buildLayout();
    }

    private void buildLayout() {
        LinearLayout. LayoutParams linearLayoutParams;
        RelativeLayout.LayoutParams relativeLayoutParams;
        // root layout begin
        LinearLayout linearLayout = new LinearLayout(context);
        // A new LinearLayout defaults to horizontal, which places the avatar box, text column and
        // button side by side.
        linearLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(linearLayout, linearLayoutParams);
        // layout avatar layout
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The 84-unit box is larger than the 80-unit avatar placed at its top-left. This leaves a
        // 4-unit strip on the right and bottom where the badge, pinned to the box's bottom-right
        // corner, can reach past the avatar.
        linearLayoutParams = new LayoutParams(
                CommonUtils.scaleByDensity(84),
                CommonUtils.scaleByDensity(84));
        linearLayout.addView(relativeLayout, linearLayoutParams);

        //layout avatar imageView
        RoundImageView imageView = new RoundImageView(context);
        imageView.setId(ViewIds.more_recommend_list_avatar);
        imageView.setBorderColor(0xfff5f5f5);
        imageView.setBorderWidth(1);
        imageView.setRoundType(0);
        relativeLayoutParams = new RelativeLayout.LayoutParams(
                CommonUtils.scaleByDensity(80),
                CommonUtils.scaleByDensity(80));
        relativeLayout.addView(imageView, relativeLayoutParams);
        //vip icon
        ImageView vipImageView = new ImageView(context);
        // The badge image is set here, and nothing in this class hides it.
        vipImageView.setId(ViewIds.more_recommend_list_vip);
        vipImageView.setImageResource(DrawableIds.master_round_icon);
        relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(vipImageView, relativeLayoutParams);

        //introduction layout
        LinearLayout subLinearLayout = new LinearLayout(context);
        // Zero width with weight 1 gives this column whatever the avatar box and the fixed-size
        // follow button leave. Long text then ellipsizes instead of pushing the button off the
        // row.
        linearLayoutParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.weight = 1;
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        subLinearLayout.setOrientation(VERTICAL);
        subLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(subLinearLayout, linearLayoutParams);
        // nickname textView
        TextView textView = new TextView(context);
        textView.setId(ViewIds.more_recommend_list_nickname);
        // One line ending in an ellipsis keeps any nickname to a single row.
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        linearLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes use DIP rather than SP, so these labels ignore the user's font scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        linearLayoutParams.leftMargin = CommonUtils.scaleByRatio(24);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setTextColor(0xff333333);
        subLinearLayout.addView(textView, linearLayoutParams);
        //getIntroduction
        TextView textView2 = new TextView(context);
        textView2.setId(ViewIds.more_recommend_list_Introduction);
        textView2.setMaxLines(1);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        linearLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = CommonUtils.scaleByRatio(24);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView2.setTextColor(0xffaaaaaa);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        subLinearLayout.addView(textView2, linearLayoutParams);
        // follow button
        FollowButton followButton = new FollowButton(context);
        followButton.setId(ViewIds.more_recommend_list_attention);
        // Fixed 120 by 56 size; FollowButton centres its icon and label inside it.
        linearLayoutParams = new LayoutParams(CommonUtils.scaleByDensity(120), CommonUtils.scaleByDensity(56));
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(followButton, linearLayoutParams);

        // Subtracts two scaleByDensity(32) and two scaleByDensity(8) amounts from the short side
        // and splits the rest into three equal columns. If those calls give 96 and 24 on a
        // 1080-pixel short side, width = (1080 - 192 - 48) / 3 = 280. Integer division drops any
        // remainder. Using the short side keeps the width the same after rotation.
        int width = (CommonUtils.getScreenShortSide() - 2 * CommonUtils.scaleByDensity(32) - 2 * CommonUtils.scaleByDensity(8)) / 3;
        // includes three pictures
        RelativeLayout pictureLayout = new RelativeLayout(context);
        // The RelativeLayout pins the three columns left, centre and right. The space between them
        // is whatever the row width leaves beyond three tile widths, not a set margin.
        linearLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = CommonUtils.dpToPx(context, 12);
        // Added to the card itself, so it stacks below the header row.
        addView(pictureLayout, linearLayoutParams);
        // layout1
        LinearLayout leftLinearLayout = new LinearLayout(context);
        leftLinearLayout.setId(ViewIds.more_recommend_list_view1);
        leftLinearLayout.setOrientation(VERTICAL);
        // No rule, so the first column sits at the parent's left edge.
        relativeLayoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        pictureLayout.addView(leftLinearLayout, relativeLayoutParams);
        //image view1
        CustomRoundAngleImageView imageViewPicture1 = new CustomRoundAngleImageView(context);
        imageViewPicture1.setId(ViewIds.more_recommend_list_picture1);
        // FIT_CENTER scales the whole picture into the square, keeping its aspect ratio. The
        // rounded clip and grey outline follow the square, not the picture, so a wide or tall
        // picture leaves empty bands inside the frame.
        imageViewPicture1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        linearLayoutParams = new LayoutParams(width, width);
        leftLinearLayout.addView(imageViewPicture1, (linearLayoutParams));
        //text1
        TextView textViewPicture1 = new TextView(context);
        textViewPicture1.setId(ViewIds.more_recommend_list_text1);
        // Captions may wrap to two lines, so the columns can end at different heights; the
        // wrapping RelativeLayout grows to the tallest.
        textViewPicture1.setMaxLines(2);
        textViewPicture1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textViewPicture1.setTextColor(0xff000000);
        linearLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = CommonUtils.scaleByRatio(24);
        leftLinearLayout.addView(textViewPicture1, linearLayoutParams);

        //layout2
        LinearLayout centerLinearLayout = new LinearLayout(context);
        centerLinearLayout.setId(ViewIds.more_recommend_list_view2);
        centerLinearLayout.setOrientation(VERTICAL);
        relativeLayoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred horizontally. With the outer columns pinned to the edges, the two gaps come out
        // equal.
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pictureLayout.addView(centerLinearLayout, relativeLayoutParams);
        //image2
        CustomRoundAngleImageView imageViewPicture2 = new CustomRoundAngleImageView(context);
        imageViewPicture2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageViewPicture2.setId(ViewIds.more_recommend_list_picture2);
        linearLayoutParams = new LayoutParams(width, width);
        centerLinearLayout.addView(imageViewPicture2, (linearLayoutParams));
        //text2
        TextView textViewPicture2 = new TextView(context);
        textViewPicture2.setId(ViewIds.more_recommend_list_text2);
        textViewPicture2.setMaxLines(2);
        textViewPicture2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textViewPicture2.setTextColor(0xff000000);
        textViewPicture2.setEllipsize(TextUtils.TruncateAt.END);
        linearLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = CommonUtils.scaleByRatio(24);
        centerLinearLayout.addView(textViewPicture2, linearLayoutParams);

        //layout3
        LinearLayout rightLinearLayout = new LinearLayout(context);
        rightLinearLayout.setId(ViewIds.more_recommend_list_view3);
        rightLinearLayout.setOrientation(VERTICAL);
        relativeLayoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinned to the right edge, mirroring the left column.
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pictureLayout.addView(rightLinearLayout, relativeLayoutParams);
        //image3
        CustomRoundAngleImageView imageViewPicture3 = new CustomRoundAngleImageView(context);
        imageViewPicture3.setId(ViewIds.more_recommend_list_picture3);
        imageViewPicture3.setScaleType(ImageView.ScaleType.FIT_CENTER);
        linearLayoutParams = new LayoutParams(width, width);
        rightLinearLayout.addView(imageViewPicture3, (linearLayoutParams));
        //text3
        TextView textViewPicture3 = new TextView(context);
        textViewPicture3.setId(ViewIds.more_recommend_list_text3);
        textViewPicture3.setMaxLines(2);
        textViewPicture3.setTextColor(0xff000000);
        textViewPicture3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textViewPicture3.setEllipsize(TextUtils.TruncateAt.END);
        linearLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = CommonUtils.scaleByRatio(24);
        rightLinearLayout.addView(textViewPicture3, linearLayoutParams);

    }

}
