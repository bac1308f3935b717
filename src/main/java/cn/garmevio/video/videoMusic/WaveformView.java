/*
 * Draws a byte array as a row of vertical bars, one per byte, mirrored above and below the view's
 * horizontal centre and spaced by the width and gap given to the constructor. setWave keeps the
 * array and schedules a redraw.
 */
package cn.garmevio.video.videoMusic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils2;

public class WaveformView extends View{
    private byte[] waveData;
    private int barGap = 10;
    private int barColor = 0xFFFFFFFF;
    private int barWidth = 5;
    private Paint paint;
    private float amplitudeScale = 1.0f;
    private int minBarHeight = ScreenUtils2.toPixel(1);

    public WaveformView(Context context, int gap, int width) {
        super(context);
        barGap = gap;
        barWidth = width;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(barColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int _halfHeight = getHeight() / 2;

        if (null != waveData && waveData.length > 0) {
            int _value;
            int _barAndGap = barWidth + barGap;
            for (int i = 0; i < waveData.length; i++) {
                // Bar height is the view height times the sample over 256, made positive and
                // floored at minBarHeight. In a 200 px view, 64 gives 50 px above and 50 below,
                // -128 gives 100 each way, and 0 gives minBarHeight. Bar i starts at x = i *
                // (barWidth + barGap).
                _value = (getHeight() * waveData[i]) / 256;
                if(_value < 0) {
                    _value = -_value;
                }
                _value = (int) (_value * amplitudeScale);
                if(_value < minBarHeight) {
                    _value = minBarHeight;
                }
                canvas.drawRect(_barAndGap * i, _halfHeight - _value,
                        _barAndGap * i + barWidth, _halfHeight, paint);
                canvas.drawRect(_barAndGap * i, _halfHeight,
                        _barAndGap * i + barWidth, _halfHeight + _value, paint);
            }
        }
    }

    public void setWave(byte[] waveData){
        this.waveData = waveData;
        invalidate();
    }
}
