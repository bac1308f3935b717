/*
 * Draws a translucent black mask over the ClipView content, with a transparent circle cut out that
 * is centred and as wide as the view. The mask is built in an offscreen layer, so the cut-out
 * clears only the mask and not the content beneath it.
 */
package cn.garmevio.login2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.login.userinfo.ClipView;

/**
 * 头像裁剪视图,在画面上绘制圆形遮罩
 */


public class HeadEditView extends ClipView {

    private Paint paint2;
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);

    public HeadEditView(@NonNull Context context) {
        this(context, null);
    }

    public HeadEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint2=new Paint();
    }

    private void drawHeadMask(Canvas canvas){
        // First layer: dim the whole area, then paint the circle fully opaque so that the XOR step
        // below can clear it completely.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        paint2.reset();
        paint2.setAntiAlias(true);
        paint2.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint2);
        paint2.setColor(0xff000000);


        {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint2);
        }

        paint2.reset();
        paint2.setXfermode(xfermode);
        // This layer is composited back with XOR on restore: where its white circle overlaps the
        // opaque circle both vanish, leaving a hole, while outside the circle the dim layer stays.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), paint2, Canvas.ALL_SAVE_FLAG);
        paint2.reset();
        paint2.setAntiAlias(true);
        paint2.setColor(0xffffffff);
        {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint2);
        }
        // restore merges the XOR layer, then restoreToCount merges the finished mask onto the
        // canvas.
        canvas.restore();
        canvas.restoreToCount(count);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHeadMask(canvas);
    }
}
