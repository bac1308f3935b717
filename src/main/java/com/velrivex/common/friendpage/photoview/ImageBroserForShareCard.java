/*
 * Shows a share card image with a translucent bar along the bottom, from which the user can ask
 * for the next card or save the current one to the gallery. The constructor builds the bar first
 * and only then attaches click handlers, so every view exists before it gets a listener. Both
 * change controls spin the icon and pass the next index to an OnChangeBitmapListener. setBitmap
 * and onClose keep mCurrentBitmap matched to what is on screen, and the save button writes that
 * bitmap out.
 */
package com.velrivex.common.friendpage.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.someinterface.OnChangeBitmapListener;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.DrawableUtil;
import com.velrivex.utils.Utils;
import com.garnefen.circle.Community;

public class ImageBroserForShareCard extends ImageBroser
{
    /**
     * Updated on every setBitmap and cleared on onClose, so saving works on the last image handed
     * to the viewer.
     */
    private Bitmap mCurrentBitmap;
    private RelativeLayout.LayoutParams mParams;
    private RelativeLayout mBottomBarRL;
    private ImageView mChangeCardImageV;
    private TextView mChangeCardTextV,mSaveCardTV;
    /**
     * Pre-incremented on each change click with no wrap or bound, so a value of 2 reaches the
     * listener as 3; setCurrentIndex lets the caller realign it.
     */
    private int mCurrentIndex; //当前分享卡片index,用于换卡操作
    /**
     * Optional; when it is null, change clicks still rotate the icon but request nothing.
     */
    private OnChangeBitmapListener mOnChangeBitmapListener;

    public ImageBroserForShareCard(@NonNull Context context) {
        super(context);
        initView(context);
        initListener(context);
    }

    private void initView(Context context)
    {
        // Bottom bar of full width, aligned to the parent bottom and drawn over the inherited
        // content with a half-transparent black fill.
        mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel(98));
        mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBottomBarRL = new RelativeLayout(context);
        mBottomBarRL.setBackgroundColor(Color.parseColor("#80000000"));
        addView(mBottomBarRL,mParams);

        mChangeCardImageV = new ImageView(context);
        mChangeCardImageV.setImageResource(R.drawable.share_card_change_icon);
        mChangeCardImageV.setPadding(Utils.getRealPixel(26),Utils.getRealPixel(24),Utils.getRealPixel(26),Utils.getRealPixel(24));
        // A new LayoutParams object is created for each child because addView keeps the one it is
        // given; reusing and changing the old object would also move the views already added.
        mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        mParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mBottomBarRL.addView(mChangeCardImageV,mParams);

        mChangeCardTextV = new TextView(context);
        mChangeCardTextV.setGravity(Gravity.CENTER_VERTICAL);
        mChangeCardTextV.setPadding(0,0,Utils.getRealPixel(50),0);
        mChangeCardTextV.setText(getResources().getString(R.string.change_tips));
        mChangeCardTextV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mChangeCardTextV.setTextColor(Color.parseColor("#FFFFFF"));
        mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        // Left margin places the label to the right of the change icon, which sits at the left
        // edge of the bar.
        mParams.leftMargin = Utils.getRealPixel(80);
        mParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mBottomBarRL.addView(mChangeCardTextV,mParams);

        mSaveCardTV = new TextView(context);
        mSaveCardTV.setText(getResources().getString(R.string.save_to_gallery));
        mSaveCardTV.setTextColor(Color.parseColor("#FFFFFF"));
        mSaveCardTV.setGravity(Gravity.CENTER);

        int drawRadius;
        // Only the corner radius differs between the two branches (4 versus 30 scaled units); the
        // fill uses the skin colour in both cases.
        if(Community.APP_CODE == 4){
            drawRadius = Utils.getRealPixel(4);
            Drawable drawableBgp = DrawableUtil.getRectangleSolidDrawable(Utils.GetSkinColor(), drawRadius);
            mSaveCardTV.setBackground(drawableBgp);
        }  else {
// 绘制背景。
            drawRadius = Utils.getRealPixel(30);

            Drawable drawableBgp = DrawableUtil.getRectangleSolidDrawable(Utils.GetSkinColor(), drawRadius);
            mSaveCardTV.setBackground(drawableBgp);
        }

        // Fixed-size save button pinned to the right edge of the bar and centred vertically.
        mParams = new RelativeLayout.LayoutParams(Utils.getRealPixel(192),Utils.getRealPixel(60));
        mParams.rightMargin = Utils.getRealPixel(30);
        mParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mBottomBarRL.addView(mSaveCardTV,mParams);
    }

    private void initListener(Context context)
    {
        mChangeCardImageV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performChangeClick();
            }
        });

        mChangeCardTextV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performChangeClick();
            }
        });

        mSaveCardTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty path from saveImageToPhoto counts as failure; otherwise the
                // returned path is formatted into the success toast.
                String path = Utils.saveImageToPhoto(context,mCurrentBitmap);
                if(!TextUtils.isEmpty(path))
                {
                    DialogUtils.showToast(context,String.format(getResources().getString(R.string.save_success_path),path));
                }
                else
                {
                    DialogUtils.showToast(context,getResources().getString(R.string.save_fail));
                }
            }
        });
    }

    private void performChangeClick()
    {
        // The icon animation starts before the listener is told, so the user sees feedback even if
        // no listener is set.
        startRotateAnim(mChangeCardImageV);
        changeBitmap(++mCurrentIndex);
    }

    private void startRotateAnim(View view)
    {
        // Turns 180 degrees about the view's centre in 500 ms, and fillAfter keeps it at the end
        // angle; every click builds a new animation that starts again from 0.
        RotateAnimation rotate = new RotateAnimation(0, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setFillAfter(true);
        rotate.setDuration(500);
        view.startAnimation(rotate);
    }

    /**
     * The bitmap is also stored locally so the save button can write exactly what is on screen.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        mCurrentBitmap = bitmap;
    }

    @Override
    public void onClose() {
        // Drops the reference after the base class closes, so a save after closing has no bitmap
        // to pass along.
        super.onClose();
        mCurrentBitmap = null;
    }

    private void changeBitmap(int index)
    {
        if(mOnChangeBitmapListener != null)
        {
            mOnChangeBitmapListener.onChange(index);
        }
    }

    public void setOnChangeBitmapListener(OnChangeBitmapListener listener)
    {
        mOnChangeBitmapListener = listener;
    }

    /**
     * Lets the caller set the starting card so that the first change click asks for index + 1.
     */
    public void setCurrentIndex(int index)
    {
        mCurrentIndex = index;
    }

}
