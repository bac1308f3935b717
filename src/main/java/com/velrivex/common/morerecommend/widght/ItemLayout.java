/*
 * Builds, entirely in code, a vertical card for one recommended user. A header row holds a round
 * avatar with a badge over its corner, a column with a nickname and an introduction line, and an
 * AttentionButton on the right. Below the header sits a row of three equal-width square pictures,
 * each with a caption of up to two lines. Each view that shows data gets an id from IdRes2, so
 * code that fills the card finds the views by id; the class keeps no references to them. The
 * context is its only state.
 */
package com.velrivex.common.morerecommend.widght;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrivex.ctrls.imageview.RoundImageView;
import com.velrivex.utils.ViewUtils;

import app.res.ids.DrawableIds;
import app.res.ids.IdRes2;

public class ItemLayout extends LinearLayout {
    private Context context;

    public ItemLayout(Context context) {
        super(context);
        this.context = context;

        setOrientation(VERTICAL);
        // Padding is in toScaledPixel units, while the inner sizes mostly use toPixel or dip2px,
        // so the two scale independently.
        setPadding(ViewUtils.toScaledPixel(48), ViewUtils.toScaledPixel(47), ViewUtils.toScaledPixel(48), ViewUtils.toScaledPixel(49));

        buildLayout();
    }


    private void buildLayout() {
        LinearLayout view = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(view, layoutParams);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The container is 84 units square and the avatar 80, leaving 4 units of slack on the
        // right and bottom edges. The badge is pinned to the container's bottom-right, so it sits
        // over the avatar's lower-right corner and partly in that slack.
        LayoutParams params = new LayoutParams(ViewUtils.toPixel(64 + 20), ViewUtils.toPixel(64 + 20));
        view.addView(relativeLayout, params);
        RoundImageView imageView1 = new RoundImageView(context);
        imageView1.setId(IdRes2.more_recommend_list_avatar);
        imageView1.setBorderColor(0xFFF5F5F5);
        imageView1.setBorderWidth(1);
        imageView1.setRoundType(0);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewUtils.toPixel(64 + 16), ViewUtils.toPixel(64 + 16));
        relativeLayout.addView(imageView1, layoutParams1);


        ImageView imageView2 = new ImageView(context);
        imageView2.setId(IdRes2.more_recommend_list_vip);
        imageView2.setImageResource(DrawableIds.master_round_icon);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(imageView2, layoutParams2);


        LinearLayout mBaseLayout;
        LayoutParams mBaseParams;
        mBaseLayout = new LinearLayout(context);
        // A width of 0 with weight 1 gives this column all the header width left after the 84-unit
        // avatar box and the 120-unit button. Long names are therefore cut with an ellipsis
        // instead of pushing the button off-screen.
        mBaseParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        mBaseParams.weight = 1;
        mBaseParams.gravity = Gravity.CENTER_VERTICAL;
        mBaseLayout.setOrientation(VERTICAL);
        mBaseLayout.setGravity(Gravity.CENTER_VERTICAL);
        view.addView(mBaseLayout, mBaseParams);
        TextView nickName = new TextView(context);
        nickName.setId(IdRes2.more_recommend_list_nickname);
        nickName.setMaxLines(1);
        nickName.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams mNicknameParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nickName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        // The 24-unit left margin, shared with the introduction line, is the only gap between the
        // avatar box and the text.
        mNicknameParams.leftMargin = ViewUtils.toScaledPixel(24);
        mNicknameParams.gravity = Gravity.CENTER_VERTICAL;
        nickName.setTextColor(Color.parseColor("#333333"));
        mBaseLayout.addView(nickName, mNicknameParams);

        TextView autograph = new TextView(context);
        autograph.setId(IdRes2.more_recommend_list_Introduction);
        autograph.setMaxLines(1);
        autograph.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams mAutographParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mAutographParams.leftMargin = ViewUtils.toScaledPixel(24);
        mAutographParams.gravity = Gravity.CENTER_VERTICAL;
        autograph.setTextColor(Color.parseColor("#aaaaaa"));
        autograph.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mBaseLayout.addView(autograph, mAutographParams);


        AttentionButton mAttentionButton = new AttentionButton(context);
        mAttentionButton.setId(IdRes2.more_recommend_list_attention);
        // The button has a fixed size of 120 by 56 units and is centred vertically against the
        // taller avatar box.
        LayoutParams mParams = new LayoutParams(ViewUtils.toPixel(120), ViewUtils.toPixel(56));
        mParams.gravity = Gravity.CENTER_VERTICAL;
        view.addView(mAttentionButton, mParams);

        // 三张图片平分剩余宽度
        int w = (ViewUtils.getScreenWidth() - ViewUtils.toPixel(32) * 2 - ViewUtils.toPixel(8) * 2) / 3;
        RelativeLayout relativeLayout1 = new RelativeLayout(context);
        LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mParams1.topMargin = ViewUtils.dip2px(context, 12);
        // A RelativeLayout holds the three columns, so they can be pinned left, centre and right
        // without weights.
        addView(relativeLayout1, mParams1);

        LinearLayout LayoutA = new LinearLayout(context);
        LayoutA.setId(IdRes2.more_recommend_list_view1);
        LayoutA.setOrientation(VERTICAL);
        // Has no alignment rule, so it defaults to the top-left of the row; this places the first
        // column against the left edge.
        RelativeLayout.LayoutParams LayoutA_Parmas = new RelativeLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
        relativeLayout1.addView(LayoutA, LayoutA_Parmas);

        ImageView image1 = new CustomRoundAngleImageView(context);
        image1.setId(IdRes2.more_recommend_list_picture1);
        image1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams image1_parmas = new LinearLayout.LayoutParams(w, w);
        // Passing w for both sides makes every picture square, and FIT_CENTER keeps its aspect
        // ratio inside that square.
        LayoutA.addView(image1, image1_parmas);

        TextView text1 = new TextView(context);
        text1.setId(IdRes2.more_recommend_list_text1);
        text1.setMaxLines(2);
        text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        text1.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams text1_parmas = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each caption sits 24 scaled units below its picture, wraps to at most two lines and is
        // never wider than its w-wide column.
        text1_parmas.topMargin = ViewUtils.toScaledPixel(24);
        LayoutA.addView(text1, text1_parmas);


        LinearLayout LayoutB = new LinearLayout(context);
        LayoutB.setId(IdRes2.more_recommend_list_view2);
        LayoutB.setOrientation(VERTICAL);
        RelativeLayout.LayoutParams mMiddleParams = new RelativeLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
        // The middle column is centred, so with the outer columns pinned to the edges the two gaps
        // are each (rowWidth - 3w) / 2.
        mMiddleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout1.addView(LayoutB, mMiddleParams);

        ImageView image2 = new CustomRoundAngleImageView(context);
        image2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image2.setId(IdRes2.more_recommend_list_picture2);
        LinearLayout.LayoutParams image2_parmas = new LinearLayout.LayoutParams(w, w);
        LayoutB.addView(image2, image2_parmas);

        TextView text2 = new TextView(context);
        text2.setId(IdRes2.more_recommend_list_text2);
        text2.setMaxLines(2);
        text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        text2.setTextColor(Color.BLACK);
        text2.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams text2_parmas = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        text2_parmas.topMargin = ViewUtils.toScaledPixel(24);
        LayoutB.addView(text2, text2_parmas);

        LinearLayout LayoutC = new LinearLayout(context);
        LayoutC.setId(IdRes2.more_recommend_list_view3);
        LayoutC.setOrientation(VERTICAL);
        RelativeLayout.LayoutParams mRightParams = new RelativeLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
        // Pinned to the right edge, this column mirrors LayoutA on the left.
        mRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout1.addView(LayoutC, mRightParams);

        ImageView image3 = new CustomRoundAngleImageView(context);
        image3.setId(IdRes2.more_recommend_list_picture3);
        image3.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams image3_parmas = new LinearLayout.LayoutParams(w, w);
        LayoutC.addView(image3, image3_parmas);

        TextView text3 = new TextView(context);
        text3.setId(IdRes2.more_recommend_list_text3);
        text3.setMaxLines(2);
        text3.setTextColor(Color.BLACK);
        text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        text3.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams text3_parmas = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        text3_parmas.topMargin = ViewUtils.toScaledPixel(24);
        LayoutC.addView(text3, text3_parmas);
    }



}
