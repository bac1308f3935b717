/*
 * Encodes one still image as a short video on a worker thread: run loads the image, derives an
 * encode size, then draws the same pixel buffer into the encoder's input surface once per frame
 * until durationMs is reached. Status goes to the supplied Handler as what codes 8 (start), 9
 * (error), 10 (percent in arg1) and 11 (finished, obj holding input and output paths), which
 * TranscodeManager's ResultHandler consumes. The encoder, renderer, pixel buffer, currentTimeMs
 * and the completed and finished flags are per-run state that run sets up and clipFrame advances.
 */
package cn.garmevio.video.transcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import cn.garmevio.beautify.ImageUtils2;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.utils.FileUtils2;
import cn.garmevio.video.sizing.VideoSizeUtils;

import media.gl.render.EglSurface;
import media.gl.render.RenderFilter;

import com.elnenor.encode.Encoder;
import com.elnenor.encode.EncodeConfig;

import java.nio.ByteBuffer;

/**
 * 编码任务
 */
public class EncodeTask implements Runnable {

    private int encodeWidth;
    private int encodeHeight;
    private int frameRate = 20;
    private int durationMs = 3000; // 默认3秒
    private String outputPath;
    private String inputPath;
    private Handler handler;
    private Context context;

    private Encoder encoder;
    private EglSurface renderer;
    private ByteBuffer pixelBuffer;
    private int currentTimeMs = 0;
    private boolean encodeFailed = false;
    private boolean finished = false;
    private boolean completed = false;
    private Object lock = new Object();

    public EncodeTask(Context context, String inputPath, String outputPath, Handler handler) {
        this.context = context;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.handler = handler;
    }

    private void sendError() {
        Message msg = Message.obtain();
        msg.what = 9;
        handler.sendMessage(msg);
    }

    private void sendProgress(int position) {
        Message msg = Message.obtain();
        msg.what = 10;
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    private void clipFrame(long timeUs) {
        if (completed) {
            return;
        }

        // The same pixelBuffer is passed for every frame.
        renderer.getFrameRenderer().updatePixels(pixelBuffer, encodeWidth, encodeHeight, 0);
        renderer.prepareFrame();
        renderer.drawFrame();

        encoder.notifyFrameAvailable();
        // The caller passes milliseconds, so multiplying by 1000 twice gives nanoseconds: 50 ms
        // becomes 50,000,000.
        renderer.setPresentationTime(timeUs * 1000 * 1000);
        renderer.swapBuffers();

        // Progress is time over duration as a percent: at 1500 of 3000 ms it sends 50. Reaching
        // 100 sets completed, which ends the loop in run on its next pass.
        if (durationMs != 0) {
            float progress = 100f * timeUs / durationMs;
            if (progress >= 100f) {
                completed = true;
            }
            // 进度回调
            sendProgress(Math.min(100, (int) (progress + 0.5f)));
        }
    }

    private void sendFinished() {
        finished = true;

        String[] result = {inputPath, outputPath};
        Message msg = Message.obtain();
        msg.what = 11;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    private void sendStart() {
        Message msg = Message.obtain();
        msg.what = 8;
        handler.sendMessage(msg);
    }

    @Override
    public void run() {
        // 判断输入文件是否存在
        if (!FileUtils2.exists(inputPath)) {
            sendError();
            return;
        }

        // 判断输出文件是否存在
        if (FileUtils2.exists(outputPath)) {
            // An existing output is reported finished without encoding, so an output path reused
            // from TranscodeCache completes at once.
            sendFinished();
            return;
        }

        sendStart();

        // 根据设备能力和用户设置确定最大尺寸
        boolean needHdEdit = SettingManager.getInstance(context).isHdEditEnabled();
        int maxSize = 1080;
        if (needHdEdit && VideoSizeUtils.supportsFullHd()) {
            maxSize = 1920;
        }

        // 加载图片
        Bitmap bitmap = ImageUtils2.loadBitmap(null, inputPath, maxSize, maxSize);
        // A missing or zero-sized bitmap goes to the else branch and is reported as an error.
        if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            // 计算输出尺寸
            int outputWidth = bitmap.getWidth();
            int outputHeight = bitmap.getHeight();
            boolean lowRes = outputWidth * outputHeight <= 1920 * 1080;

            // Caps the area at 1920x1080 by multiplying each side by the square root of the area
            // ratio, before computeEncodeSize aligns it.
            if (!lowRes) {
                float factor = (float) Math.sqrt(1920 * 1080 * 1.0f / (outputWidth * outputHeight));
                outputWidth = (int) (outputWidth * factor);
                outputHeight = (int) (outputHeight * factor);
            }

            int[] encodeSize = VideoSizeUtils.computeEncodeSize(outputWidth, outputHeight);
            if (encodeSize == null) {
                sendError();
                return;
            }

            // Starting at -1 makes the first loop pass only set the time to 0; the flags are reset
            // before the loop reads them.
            currentTimeMs = -1;
            encodeFailed = false;
            finished = false;
            completed = false;

            try {
                int width = encodeSize[0];
                int height = encodeSize[1];

                // 创建编码器
                EncodeConfig.Params config = new EncodeConfig.Params(
                        width, height, frameRate, outputPath);
                encoder = new Encoder(config);

                Surface inputSurface = encoder.getInputSurface();
                // The Encoder runs on its own thread while this thread renders into its input
                // surface.
                new Thread(encoder).start();

                renderer = new EglSurface(width, height, inputSurface);
                RenderFilter filter = new RenderFilter(context);
                renderer.setFilter(filter);

                renderer.setDrawArea(0f, 0f, 1f, 1f, 0f);
                renderer.getFrameRenderer().setFlip(false, 0);

                encodeWidth = width;
                encodeHeight = height;

                Bitmap newBitmap = BitmapUtils.placeBitmap(bitmap, 0, 0, 512, width, height,
                        Bitmap.Config.ARGB_8888);
                // Height times rowBytes is the byte count copyPixelsToBuffer writes; flip then
                // sets the limit to that count and the position to 0 so the pixels are read from
                // the start.
                pixelBuffer = ByteBuffer.allocateDirect(newBitmap.getHeight() * newBitmap.getRowBytes());
                pixelBuffer.clear();
                newBitmap.copyPixelsToBuffer(pixelBuffer);
                pixelBuffer.flip();

                // 帧循环
                synchronized (lock) {
                    // Each pass draws one frame and advances 1000/20 = 50 ms, so a 3000 ms clip
                    // gets frames at 0, 50, ..., 3000, 61 in all, and breaks once completed is
                    // set; a return here still runs the finally block.
                    while (true) {
                        if (finished) {
                            return;
                        }

                        if (completed) {
                            break;
                        }

                        if (currentTimeMs >= 0) {
                            clipFrame(currentTimeMs);
                            currentTimeMs += 1000 / frameRate;
                        } else if (currentTimeMs < 0) {
                            currentTimeMs = 0;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                encodeFailed = true;
                sendError();
            } finally {
                if (encoder != null) {
                    // A failed stop() marks the encode as failed, so an error is sent instead of
                    // the finished message.
                    if (!encoder.stop() && !encodeFailed) {
                        encodeFailed = true;
                        sendError();
                    }
                }

                if (renderer != null) {
                    renderer.release();
                    renderer = null;
                }
            }

            // Finished is sent only when neither the loop nor stop failed; TranscodeManager then
            // checks that the output file exists.
            if (!encodeFailed) {
                sendFinished();
            }
        } else {
            // 无法加载图片
            sendError();
        }
    }
}
