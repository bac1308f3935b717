/*
 * Draws a pill-shaped on/off switch in onDraw: two rounded track bitmaps, one per state, are
 * cross-faded by alpha while a circular thumb slides between the ends. applySwitchStatus turns the
 * state into target alphas and a target thumb x, then either copies them into the current values
 * or animates toward them in startAnimation; onDraw only reads the current values. The thumb's
 * color is sampled at its x from a one-pixel-high gradient strip built at the first draw, so it
 * shades from colorStart at the left end to colorEnd at the right.
 */
package cn.garmevio.setting;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import androidx.annotation.NonNull;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;

public class SwitchButton extends View {
    /**
     * The logical state changes at once, while the alphas and thumbX catch up during the
     * animation.
     */
    private boolean switchOn;
    private Bitmap bgOut;
    private Bitmap bgOver;
    /**
     * Current alphas, 0 to 255, of the off and on tracks; the targets below hold the endpoints,
     * 255/0 when off and 0/255 when on.
     */
    private int alphaOut;
    private int alphaOver;
    private int alphaTargetOut;
    private int alphaTargetOver;
    private float thumbX; // 当前 X 轴坐标（像素）
    private float thumbTargetX; // 目标 X 轴坐标
    private AnimatorSet animatorSet;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    private int thumbSize;
    private int thumbPadding;
    /**
     * Built once on the first draw from the width at that time and reused afterwards.
     */
    private Bitmap trackBitmap;
    private int colorStart = 0xFFF1F1F1;// 起始颜色，浅灰色
    private int colorEnd = ThemeColors.themeColor;   // 结束颜色，从 ThemeColors 获取
    /**
     * The tracks are 68 by 28 and the thumb is 40 across with 6 of side padding, all in scaleSize
     * units; both alphas stay 0 until a status is applied.
     */
    public SwitchButton(@NonNull Context context) {
        super(context);

        int bgWidth = ScreenUtils2.scaleSize(68);
        int bgHeight = ScreenUtils2.scaleSize(28);
        this.buildBgOut(bgWidth, bgHeight);
        this.buildBgOver(bgWidth, bgHeight);

        thumbSize = ScreenUtils2.scaleSize(40);
        thumbPadding = ScreenUtils2.scaleSize(6);
    }
    /**
     * Sets the state without animation, for restoring saved values.
     */
    public void setSwitchStatus(boolean status) {
        this.applySwitchStatus(status, false);
    }

    // 取渐变跑道上对应位置的颜色，超出范围时按开关状态取两端颜色
    private int getTrackPixel(int s2){
        // The strip is as wide as the thumb's travel, so thumbX maps straight to a column: with an
        // 80-unit view and a 40-unit thumb the strip is 40 wide, and thumbX 20 samples the middle
        // of the gradient.
        int w = this.getWidth()-thumbSize;
        this.initTrack(w);
        // With a height of 1, l equals the strip width, so l - 1 is its last column.
        int l=this.trackBitmap.getWidth() * this.trackBitmap.getHeight();
        int color=-1;
        if(s2<0 || s2>=l){
            if(!this.switchOn){
                color= this.trackBitmap.getPixel(0, 0);
            }else{
                color= this.trackBitmap.getPixel(l-1, 0);
            }
        }else{
            color= this.trackBitmap.getPixel(s2, 0);
        }
        return color;
    }
    /**
     * Filling and then rounding every corner by h / 2 gives fully round ends; a 28-high track gets
     * a radius of 14.
     */
    private Bitmap createRoundBitmap(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        paint.reset();
        paint.setColor(color);
        Canvas c = new Canvas(bitmap);
        c.drawPaint(paint);
        return BitmapUtils.roundCornerBitmap(bitmap, h / 2, h / 2, h / 2, h / 2);
    }


    /**
     * Cancels any running set first and starts from the current values, so reversing mid-animation
     * continues from where the thumb is; all three 160 ms animators play together, and each update
     * calls invalidate.
     */
    private void startAnimation() {
        this.cancelAnimation();
        this.animatorSet = new AnimatorSet();
        // 移动thumb
        ValueAnimator animator = ValueAnimator.ofFloat(thumbX, thumbTargetX);
        //从 thumbX 平滑变化到 thumbTargetX
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setDuration(160);

        // 未选中状态进度变化
        ValueAnimator animator1 = ValueAnimator.ofInt(alphaOut, alphaTargetOut);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alphaOut = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator1.setDuration(160);
        // 选中状态进度变化
        ValueAnimator animator2 = ValueAnimator.ofInt(alphaOver, alphaTargetOver);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alphaOver = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator2.setDuration(160);
        // 动画组合
        this.animatorSet.play(animator).with(animator1).with(animator2);
        this.animatorSet.start();
    }

    /**
     * 跑道背景
     * @param width
     */
    private void initTrack(int width){
        // Returns early once built, so later width changes do not resize the strip.
        if(this.trackBitmap!=null){
            return;
        }
        int height=1; // 高度设置为1
        //创建背景位图
        this.trackBitmap= Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        paint.reset();
        //线性渐变（LinearGradient）,0,0 开始位置,width结束位置，0,0起始颜色，结束颜色，重复方式(MIRROR 镜像重复。)
        paint.setShader(new LinearGradient(0, 0, width, 0,this.colorStart, this.colorEnd , Shader.TileMode.MIRROR));
        Canvas c = new Canvas(this.trackBitmap);
        //将画笔（paint）的样式应用到位图的每个像素上，从而创建出一个从左到右的颜色渐变背景。
        c.drawPaint(paint);
    }

    /**
     * Leaves thumbX and the alphas where they stopped; nulling the set makes repeated calls
     * harmless.
     */
    public void cancelAnimation() {
        if (this.animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public void setBgOut(Bitmap bgOut) {
        this.bgOut = bgOut;
    }

    public void buildBgOut(int width, int height){
        this.setBgOut(createRoundBitmap(width, height, 0xFFC6C6C6));
    }

    public boolean getSwitchStatus() {
        return switchOn;
    }

    /**
     * Targets come from the current width: switching on with an 80-unit view and a 40-unit thumb
     * gives thumbTargetX 40, but before layout getWidth() is 0 and the target becomes -40, which
     * onDraw corrects. Without animation the current values jump to the targets.
     */
    public void applySwitchStatus(boolean status, boolean animation) {
        switchOn = status;

        if (switchOn) {
            alphaTargetOut = 0;
            alphaTargetOver = 255;
            thumbTargetX = this.getWidth() - this.thumbSize;
        } else {
            alphaTargetOut = 255;
            alphaTargetOver = 0;
            thumbTargetX = 0;
        }

        if (animation) {
            startAnimation();
        } else {
            alphaOut = alphaTargetOut;
            alphaOver = alphaTargetOver;
            thumbX = thumbTargetX;
            invalidate();
        }
    }

    public void buildBgOver(int width, int height){
        this.setBgOver(createRoundBitmap(width, height, 0xFFEDDBB6));
    }

    public void setBgOver(Bitmap bgOver) {
        this.bgOver = bgOver;
    }

    /**
     * Draws the off track, then the on track over it, each centered and faded by its alpha, then
     * the thumb on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();
        if (bgOut != null) {
            paint.reset();
            paint.setAlpha(alphaOut);
            paint.setAntiAlias(true);
            matrix.reset();
            matrix.postTranslate((width - bgOut.getWidth()) / 2, (height - bgOut.getHeight()) / 2);
            canvas.drawBitmap(bgOut, matrix, paint);
        }

        if (bgOver != null) {
            paint.reset();
            paint.setAlpha(alphaOver);
            paint.setAntiAlias(true);
            matrix.reset();
            matrix.postTranslate((width - bgOver.getWidth()) / 2, (height - bgOver.getHeight()) / 2);
            canvas.drawBitmap(bgOver, matrix, paint);
        }
        // thumbX goes negative only when the switch was turned on while the view was narrower than
        // the thumb, for example 0 - 40 before layout; it is snapped to the right end once the
        // real width is known.
        if(thumbX<0){
            thumbTargetX=width-this.thumbSize;
            thumbX = thumbTargetX;
        }
        int color= this.getTrackPixel((int)thumbX);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        //绘制一个圆，圆心位置随着 thumbX 的值动态变化，半径固定为 thumbSize / 2
        canvas.drawCircle(thumbX + (thumbSize / 2f), (height - thumbSize) / 2f + (thumbSize / 2f), thumbSize / 2f, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is forced exactly: the height equals the thumb, 40, and the width is the off
        // track plus padding, 68 + 2 × 6 = 80; the scaleWidth(132) fallback applies only while
        // bgOut is null.
        int height = thumbSize;
        int width = ScreenUtils2.scaleWidth(132) + thumbPadding * 2;
        if (bgOut != null) {
            width = thumbPadding * 2 + bgOut.getWidth();
        }
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
