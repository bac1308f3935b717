/*
 * A RelativeLayout that switches the coupon screen between states by making exactly one child,
 * chosen by index, visible and setting all the others to GONE. Index 0 holds an animated image,
 * index 2 must be a LinearLayout and index 3 must be a RelativeLayout containing tv_coupon_empty.
 * Indices 1 and 4 are shown by their own methods. After inflation the first child's animation
 * starts by default, and callers then switch states with the show methods.
 */
package com.elnenor.datingwalletlib.coupon.LayoutManager;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.frame.ViewUtils;

import res.wallet.gen.ResourceIds;

public class CouponLayoutManager extends RelativeLayout {
    public CouponLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //定义枚举类型：coupon可使用的，已使用的，已过期的
    public enum CouponType{unused, used, expired};

    /**
     * 显示布局包含的第二个子view
     */
    public void showSecondChild() {
        // Each show method loops over every child, so switching states also hides whatever was
        // visible before. With fewer than two children this loop simply hides them all.
        for (int i=0; i<this.getChildCount(); i++) {
            if(i==1){
                //只显示第二个子view
                this.getChildAt(i).setVisibility(VISIBLE);
            }else {
                //其他的隐藏
                this.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    public void showEmptyState(CouponType type)
    {
        for (int i=0; i<this.getChildCount(); i++) {
            if(i==3){
                this.getChildAt(3).setVisibility(VISIBLE);//显示第四个子view
                // Throws ClassCastException if child 3 is not a RelativeLayout. This cast is not
                // inside a try.
                RelativeLayout rl = (RelativeLayout) this.getChildAt(3);//获取是第四个子view父布局
                // Looked up inside child 3 only. A null type, or any value outside the three
                // branches, leaves the existing text unchanged.
                TextView tv_coupon_empty = rl.findViewById(ResourceIds.tv_coupon_empty);//获取这个父布局子控件---text view控件
                //text view控件显示相应的文字
                if(type == CouponType.unused){
                    tv_coupon_empty.setText("您没有未使用的优惠券哦");
                }else if(type == CouponType.used){
                    tv_coupon_empty.setText("您没有已使用的优惠券哦");
                }else if(type == CouponType.expired){
                    tv_coupon_empty.setText("您没有已过期的优惠券哦");
                }
            }else{
                //其他的隐藏
                this.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示布局包括的第一个子view并且开始帧动画
     */
    public void startFirstChildAnimation() {
        for (int i=0; i<this.getChildCount(); i++) {
            if(i==0){
                //0是第一个子view显示
                this.getChildAt(0).setVisibility(VISIBLE);

                // Catches a missing view or a drawable that is not an AnimationDrawable. Either
                // failure is printed, and the child stays visible without animating.
                try {
                    View view = this.getChildAt(0);
                    RelativeLayout rl = view.findViewById(ResourceIds.rl_coupon_bg);
                    ViewUtils.setActiveStyle(rl);
                    //直接获取对应的帧动画控件，然后开始帧动画
                    ImageView iv = view.findViewById(ResourceIds.iv_drawablelist_coupon);
                    ViewUtils.setInactiveStyle(iv);
                    AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
                    animationDrawable.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                //其他的隐藏
                this.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏布局包含的其他子view，并显示其中的列表
     */
    public void showListContent(CouponType type) {

        for (int i=0; i<this.getChildCount(); i++) {
            if(i==2){
                // Throws ClassCastException if child 2 is not a LinearLayout. Unlike the animation
                // lookup, this cast is not caught.
                LinearLayout ll = (LinearLayout) this.getChildAt(2);
                //设置可见性
                ll.setVisibility(VISIBLE);
            }else{
                //其他的隐藏
                this.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示布局第五个子view
     */
    public void showFifthChild() {
        for (int i=0; i<this.getChildCount(); i++) {
            if(i==4){
                this.getChildAt(4).setVisibility(VISIBLE);
            }else{
                //其他的隐藏
                this.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onFinishInflate() {
        // Children exist only once inflation finishes, so the index-based lookups in
        // startFirstChildAnimation can run from here.
        super.onFinishInflate();
        // 默认显示第一个子view的帧动画
        startFirstChildAnimation();

    }

    /**
     * Only delegates to RelativeLayout; no custom layout or size handling is added.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
