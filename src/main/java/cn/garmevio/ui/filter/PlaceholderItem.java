/*
 * A BaseItem that shows a fixed placeholder image: a logo centered on a theme-colored square with
 * rounded corners. It ignores bound data, clicks and selection. The bitmap is built once in the
 * constructor and needs layoutConfig to be a FilterConfig, because the corner radius is read from
 * it.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.BitmapRounder;
import cn.garmevio.tianutils.ScreenUtils2;

public class PlaceholderItem extends BaseItem {


    private ImageView imageView;

    /**
     * 创建占位Item
     *
     * @param context 上下文
     * @param config  布局参数
     */
    public PlaceholderItem(@NonNull Context context, LayoutConfig config) {
        super(context, config);
        initView();
    }

    private void initView(){
        imageView = new ImageView(getContext());
        imageView.setImageBitmap(createPlaceholderBitmap(getContext()));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        addView(imageView,params);
    }

    /**
     * All four overrides do nothing, so binding, clicks and selection leave this item unchanged.
     */
    @Override
    public void setItemInfo(AbsAdapter.ItemInfo info, int pos) {
    }

    @Override
    public void onItemClick() {
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onUnSelected() {
    }

    public Bitmap createPlaceholderBitmap(Context context){
        int MyWidth = ScreenUtils2.scaleSize(140);
        int MyHeight= ScreenUtils2.scaleSize(140);

        //创建画布用的bitmap
        Bitmap out = Bitmap.createBitmap(MyWidth, MyHeight, Bitmap.Config.ARGB_8888);//最终的图片

        Canvas canvas = new Canvas(out);//创建画布

        int c = ThemeColors.bgColor;

        Bitmap box = BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_mgr_logo);

        // The logo is centered with integer division. For a 140 px square and a 100 px logo, x =
        // 20. A logo larger than the square gets negative offsets and is cropped evenly.
        int x = (MyWidth - box.getWidth()) / 2;
        int y = (MyHeight - box.getHeight()) / 2;

        Matrix m = new Matrix();
        m.setTranslate(x,y);
        // The background is filled before the logo is drawn so the logo sits on top.
        canvas.drawColor(c);
        canvas.drawBitmap(box, m, null);

        //圆角处理
        out = BitmapRounder.toRoundCorner(out,MyWidth,MyHeight,((FilterConfig) layoutConfig).cornerRadius);
        return out;
    }

}
