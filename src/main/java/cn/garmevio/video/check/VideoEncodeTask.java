/*
 * Re-times a video by a speed factor and reports start, finish and error through callbacks posted
 * to the main looper. At speed 1 run just copies the file. If the sped-up frame rate stays within
 * TranscodeHelper.maxFrameRate, the whole job goes to VideoUtils.changeSpeed. Otherwise each frame
 * is decoded into a GL texture, redrawn by FrameRenderer into the encoder's surface and stamped
 * with its time divided by the speed. processAudio then merges sped-up source audio with the
 * silent result into outputPath.
 */
package cn.garmevio.video.check;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import cn.garmevio.album.utils.FileUtils;
import cn.garmevio.video.sizing.VideoSizeUtils;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.utils.VideoUtils;

import media.gl.render.EglSurface;
import media.gl.render.GlDrawer;
import media.gl.decode.GlFilter;
import media.gl.decode.VideoDecoder;

import com.elnenor.encode.EncodeConfig;
import com.elnenor.encode.Encoder;

public class VideoEncodeTask implements Runnable
{
    private     final   Context context;
    private     final   String  sourcePath;
    private     final   String  outputPath;
    /**
     * Always positive: the constructor replaces zero or negative values with 1.0, which run treats
     * as a plain copy.
     */
    private     final float speed;

    /**
     * onSurfaceCreated must run before onDrawFrame, because the filter it creates supplies the
     * texture, its target and the texture matrix for every draw.
     */
    private static class FrameRenderer implements EglSurface.SurfaceRenderer
    {
        private GlFilter filter;
        private Context context;
        private GlDrawer drawer;
        public FrameRenderer(Context context)
        {
            this.context = context;
            Matrix.setIdentityM(this.mvpMatrix, 0);
        }

        /**
         * 旋转，缩放参数，画面所有的操作都是在这按顺序进行处理的
         */
        private float[] mvpMatrix = new float[16];

        private float[] texMatrix = new float[16];

        @Override
        public void release()
        {
            if(filter != null)
            {
                filter.release();
                filter = null;
            }
            if(drawer != null)
            {
                drawer.release();
                drawer = null;
            }
        }

        /**
         * The matrix is translate × scale × rotate, so each vertex is rotated about the origin
         * first, then scaled, then moved by (x, y).
         */
        @Override
        public void setTransform(float x, float y, float scaleX, float scaleY, float angle)
        {
            Matrix.setIdentityM(mvpMatrix, 0);
            Matrix.translateM(mvpMatrix, 0, x, y, 0.0F);
            Matrix.scaleM(mvpMatrix, 0, scaleX, scaleY, 1.0F);
            Matrix.rotateM(mvpMatrix, 0, angle, 0.0F, 0.0F, 1.0F);
        }

        @Override
        public void onSurfaceChanged(int width, int height)
        {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onSurfaceCreated()
        {
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            this.filter = new GlFilter();
        }

        @Override
        public void onDrawFrame()
        {
            GLES20.glClear(16384);
            this.filter.getTransformMatrix(this.texMatrix);
            if(this.drawer == null) {
                this.drawer = new GlDrawer(this.context, this.filter.getTextureTarget());
            }
            this.drawer.draw(this.filter.getTextureId(), this.filter.getVertexMatrix(this.mvpMatrix), this.texMatrix);
        }

        @Override
        public GlFilter getFilter()
        {
            return this.filter;
        }
    }

    public VideoEncodeTask(Context context, String sourcePath, float speed, String outputPath)
    {
        if(speed <= 0)
        {
            speed = 1.0F;
        }
        this.context = context;
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        this.speed = speed;
        // Callbacks are posted to the main looper, so listener methods run on the main thread
        // whichever thread runs this task.
        handler = new Handler(Looper.getMainLooper());
    }

    private Handler handler;
    private VideoDecoder decoder;
    private Encoder encoder;
    private EglSurface renderSurface;
    private Thread encoderThread;

    private ExportCallback listener;

    // unit: us
    private long lastFrameTimeUs = -33334L;

    private void renderFrame(long presentationTimeUs)
    {
        // Timestamps are divided by the speed: at speed 2, a frame at 1,000,000 us is stamped
        // 500,000 us.
        presentationTimeUs = (long)(presentationTimeUs / this.speed);
        // A frame less than 1E6/30 (about 33,333 us) after the last rendered one is dropped. At
        // speed 2, a 30 fps source gives stamps 16,667 us apart, so every other frame is skipped.
        // The initial -33334 lets a frame stamped 0 through, since 0 - (-33334) = 33,334.
        if(presentationTimeUs - lastFrameTimeUs < 1E6 / 30)
            return;

        renderSurface.drawFrame();

        encoder.frameAvailable();

        renderSurface.setPresentationTime(1000 * presentationTimeUs);

        renderSurface.swapBuffers();
        lastFrameTimeUs = presentationTimeUs;
    }

    private VideoDecoder.FrameListener frameListener = new VideoDecoder.FrameListener()
    {
        @Override
        public void onEnd()
        {
        }

        @Override
        public void onFrame(long presentationTimeUs)
        {
            // updateTexImage runs for every decoded frame, so each frame is latched even when
            // renderFrame then drops it.
            renderSurface.updateTexImage();
            renderFrame(presentationTimeUs);
        }
    };

    /**
     * Audio comes from sourcePath, not videoFile, and is sped up by the same factor. If any step
     * fails, videoFile is copied to outputPath without audio, and videoFile is deleted in every
     * case.
     */
    private void processAudio(String videoFile)
    {
        //提取音频
        String tmpFile = VideoFileCache.createPath(4, ".aac");
        boolean success = VideoUtils.extractAudio(sourcePath, tmpFile);
        String audio = null;
        if(success && FileUtils2.isValidFile(tmpFile))
        {
            //转变速度
            String speedtm = VideoFileCache.createPath(4, ".aac");
            success = VideoUtils.changeSpeed(tmpFile, this.speed, speedtm);
            //删除临时文件
            VideoFileCache.deleteFile(4, tmpFile);
            if(success)
            {
                audio = speedtm;
            }
            else
            {
                //删除临时文件
                VideoFileCache.deleteFile(4, speedtm);
            }
        }
        else
        {
            //删除临时文件
            VideoFileCache.deleteFile(4, tmpFile);
        }

        // Reset so that both a missing sped-up track and a failed merge reach the silent copy
        // below.
        success = false;
        if(audio != null)
        {
            //合成音频
            success = VideoUtils.mergeAudio(videoFile, audio, outputPath);
            //删除临时文件
            VideoFileCache.deleteFile(4, audio);
        }
        if(!success)
        {
            //复制静音的视频
            FileUtils2.copyFile(videoFile, outputPath);
        }
        VideoFileCache.deleteFile(4, videoFile);
    }

    private void notifyError()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(listener != null)
                {
                    listener.onError("");
                }
            }
        });
    }

    private void notifyFinish()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(listener != null)
                {
                    listener.onFinish();
                }
            }
        });
    }

    private void notifyStart()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(listener != null)
                {
                    listener.onStart();
                }
            }
        });
    }

    @Override
    public void run()
    {
        VideoDecoder decoder;
        EglSurface renderSurface;
        Encoder encoder;
        boolean success = false;
        // 出现异常时不再等待编码器结束
        boolean failed = false;

        notifyStart();
        //原速，直接复制文件
        if(this.speed == 1.0F)
        {
            //复制文件
            FileUtils.copyFile(sourcePath, outputPath);
            notifyFinish();
            return;
        }

        //生成一个临时文件
        String videoFile = VideoFileCache.createPath(4, ".mp4");
        try
        {
            decoder = VideoDecoder.create(sourcePath, 0L, -1L);
            this.decoder = decoder;
            int frameRate = decoder.getFrameRate();
            // Example: a 30 fps source at speed 2 gives 60. Within TranscodeHelper.maxFrameRate,
            // changeSpeed handles the file; above it, frames are re-encoded at the source rate
            // with thinned timestamps.
            float outputFrameRate = frameRate * speed;

            if(outputFrameRate <= TranscodeHelper.maxFrameRate) //输出帧率不超过上限
            {
                decoder.release();
                this.decoder = null;
                // 输出帧率不超过上限时，直接对文件变速
                success = VideoUtils.changeSpeed(sourcePath, this.speed, outputPath);
                if(success)
                {
                    notifyFinish();
                }
                else
                {
                    notifyError();
                }
                // The finally block still runs here, but processAudio and the closing notification
                // are not reached; this branch has already notified.
                return;
            }

            decoder.setFrameListener(frameListener);

            int width = decoder.getWidth();
            int height = decoder.getHeight();
            // Landscape sizes are requested swapped, so 1920×1080 asks for 1080×1920. The encoder
            // is then given rotation 90, which is added to the decoder's rotation in setTransform.
            boolean landscape = width > height;
            int[] size;
            if(landscape)
            {
                size = VideoSizeUtils.getOutputSize("video/avc", height, width, 0);
            }
            else
            {
                size = VideoSizeUtils.getOutputSize("video/avc", width, height, 0);
            }

            int videoWidth = size[0];
            int videoHeight = size[1];

            videoWidth = VideoSizeUtils.alignTo16(videoWidth);
            videoHeight = VideoSizeUtils.alignTo16(videoHeight);

            // The encoder keeps the source frame rate; the speed-up comes only from the divided
            // presentation times in renderFrame.
            EncodeConfig.VideoConfig config = new EncodeConfig.VideoConfig(videoWidth, videoHeight, frameRate, videoFile);

            if(landscape)
            {
                config.rotation = 90;
            }

            encoder = new Encoder(config);
            this.encoder = encoder;
            Surface surface = encoder.getInputSurface();
            encoderThread = new Thread(encoder);
            encoderThread.start();

            renderSurface = new EglSurface(videoWidth, videoHeight, surface);
            this.renderSurface = renderSurface;

            EglSurface.SurfaceRenderer renderer = new FrameRenderer(context);
            renderSurface.setRenderer(renderer);

            decoder.setSurface(renderSurface.getSurfaceTexture());
            renderSurface.setTransform(0, 0, 1, 1, decoder.getRotation() + config.rotation);

            decoder.startDecode();

        }
        catch(Exception e)
        {
            e.printStackTrace();
            failed = true;
        }
        finally
        {
            if(!failed)
            {
                // Without an exception, success is the result of encoder.stop(), or true when no
                // encoder field was set.
                success = this.encoder == null || this.encoder.stop();
            }
            else if(this.encoderThread != null)
            {
                // Ends the encoder on its own thread, without waiting for it.
                this.encoderThread.interrupt();
            }
            // Cleanup goes through the fields, which are assigned as each object is made, so
            // whatever existed before an exception is freed.
            if(this.decoder != null)
            {
                this.decoder.release();
                this.decoder = null;
            }
            if(this.renderSurface != null)
            {
                this.renderSurface.release();
                this.renderSurface = null;
            }
        }
        //处理音频
        if(success)
        {
            processAudio(videoFile);
        }
        // An exception leaves success false and ends in notifyError. A failed audio step still
        // ends in notifyFinish, since processAudio returns nothing to signal it.
        if(!success)
        {
            notifyError();
        }
        else
        {
            notifyFinish();
        }
    }
}
