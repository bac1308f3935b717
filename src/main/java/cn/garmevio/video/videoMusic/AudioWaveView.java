/*
 * Draws a mirrored bar waveform from a byte array. Each byte becomes one bar, placed barWidth +
 * gap pixels after the previous one and reaching equally above and below the vertical centre.
 * setWave keeps the caller's array as is and requests a redraw.
 */
package cn.garmevio.video.videoMusic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils;

public class AudioWaveView extends View {

    private byte[] waveData;
    private Paint paint;
    private int gap = 10;
    private int color = 0xFFFFFFFF;

    private int barWidth = 5;

    private float scale = 1;

    private int minBarHeight = ScreenUtils.scaleLayout(1);

    public AudioWaveView(Context context, int gap, int width) {
        super(context);
        this.gap = gap;
        this.barWidth = width;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        if (waveData != null && waveData.length > 0) {

            int waveH;
            int tmp;
            int span = barWidth + gap;
            int width = getHeight() / 2;

            for (int i = 0; i < waveData.length; ++i) {
                tmp = (int) ((waveData[i]));
                // Bytes are signed, so height * sample / 256 is at most half the height: height
                // 200 and sample -64 give -50, flipped to a 50 px half-bar. Scale and the minimum
                // apply after this, so silent samples still show a thin bar.
                waveH = getHeight() * tmp / 256;
                if (waveH < 0) {
                    waveH = -waveH;
                }
                waveH *= scale;
                if (waveH < minBarHeight) {
                    waveH = minBarHeight;
                }
                int pos = i * span;
                // 画上半部分
                canvas.drawRect(pos, centerY - waveH, pos + barWidth, centerY, paint);

                // 画下半部分
                canvas.drawRect(pos, centerY, pos + barWidth, centerY + waveH, paint);
            }
        }
    }


    public void setWave(byte[] wave) {
        waveData = wave;
        invalidate();
    }
}
