/*
 * Draws one rounded bar per pager page in a centred horizontal row and highlights the current
 * page. setCount rebuilds the bars, and setIndex recolours them, so setIndex relies on the
 * RoundRectDrawable backgrounds that setCount created.
 */
package cn.garmevio.login2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.videotext.RoundRectDrawable;

public class ViewPagerIndicator extends LinearLayout {

    private int count=0;

    public ViewPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setCount(int count){
        this.count=count;
        removeAllViews();
        // Each bar is 44 by 6 scaled pixels with a radius of 3 and a gap of 16 before every bar
        // except the first; the first bar starts opaque white and the rest start translucent
        // white.
        for(int i=0;i<this.count;i++){
            View v=new View(getContext());
            LayoutParams params = new LayoutParams(ScreenUtils2.getRealPixel(44), ScreenUtils2.getRealPixel(6));
            if(i>0){
                RoundRectDrawable drawable = new RoundRectDrawable(0x9fffffff, ScreenUtils2.getRealPixel(3));
                v.setBackground(drawable);
                params.leftMargin = ScreenUtils2.getRealPixel(16);
            }else{
                RoundRectDrawable drawable = new RoundRectDrawable(0xffffffff , ScreenUtils2.getRealPixel(3));
                v.setBackground(drawable);
            }
            addView(v, params);
        }
    }

    public void setIndex(int index){
        // Clamps the index into range: with count 3, -1 becomes 0 and 5 becomes 2; with count 0
        // there are no children to recolour.
        if(index<0){
            index = 0;
        }
        if(index>=count){
            index=count-1;
        }
        for (int i=0;i<getChildCount();i++){
            View v = getChildAt(i);
            RoundRectDrawable background = (RoundRectDrawable) v.getBackground();
            background.setColor(i==index?0xffffffff:0x9fffffff);
            v.invalidate();
        }
    }
}
