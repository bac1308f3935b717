/*
 * Fills an endlessly looping LoopViewPager with centre-cropped banner images, one page per
 * drawable id in resIds. Auto-play starts only when there is more than one page, so with the
 * single drawable listed it never starts.
 */
package cn.garmevio.login2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.LoopViewPager;

import java.util.ArrayList;

public class LoginViewPager extends LoopViewPager {

    /**
     * Filled by the instance initialiser, which runs before the constructor body that reads its
     * size.
     */
    private ArrayList<Integer> resIds = new ArrayList<>();

    {
        resIds.add(R.drawable.login2_banner2);
    }


    public LoginViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setInfiniteLoop(true);
        ArrayList<LoopItemFactory> list = new ArrayList<>();
        for (int i = 0; i < resIds.size(); i++) {
            list.add(new BannerPageFactory());
        }
        setData(list);
        if(list.size()>1){
            startAutoPlay(3000);
        }
    }



    class BannerPageFactory implements LoopItemFactory {
        @Override
        public View createView(Context cxt, final View view, final int position) {
            ImageView v = new ImageView(getContext());
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            v.setImageResource(resIds.get(position));
            return v;
        }

        @Override
        public void destroyView(View v, int position) {
        }
    }

    public int getResLength(){
        return resIds.size();
    }
}
