/*
 * Plays a MediaPlayer video through an OpenGL ES 2.0 external texture. The player decodes into a
 * Surface over a SurfaceTexture. Each new frame sets frameAvailable and requests a render, and
 * onDrawFrame then latches it and draws a full-view quad through the texture's transform matrix.
 * The GL objects exist only after onSurfaceCreated, which notifies the CreatedListener on the main
 * thread; play wraps surfaceTexture, so it must come after that. Callers mark readiness with
 * setPrepared from their own prepared listener, because seeking and looping do nothing until then.
 * Frames are drawn only after start sets playing.
 */
package com.velrivex.common.video;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlVideoView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    private boolean logEnabled = false;

    /**
     * Set after the first onSurfaceCreated. A later call of onSurfaceCreated then reattaches the
     * existing player to the newly created SurfaceTexture.
     */
    private boolean surfaceCreated = false;

    private FloatBuffer textureCoordBuffer;
    /**
     * Each row is a vec4 (s, t, 0, 1) for the matching corner of positionCoords, so top left gets
     * (0,1) and bottom right (1,0). The w of 1 lets the 4x4 transform fully apply.
     */
    private float textureCoords[] = {
            0.0f, 1.0f, 0.0f, 1.0f,
            0.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f
    };

    private float scale = 1f;

    private ShortBuffer indexBuffer;
    private short[] indices = new short[]{0, 1, 2, 0, 2, 3};

    private int program;
    /**
     * Clip-space corners that span the whole viewport, so the video fills the view.
     */
    private float positionCoords[] = {
            -1.0f, 1.0f,   // top left
            -1.0f, -1.0f,   // bottom left
            1.0f, -1.0f,   // bottom right
            1.0f, 1.0f    // top right
    };
    private FloatBuffer positionBuffer;

    /**
     * A single texture name, generated in createSurfaceTexture and bound as
     * GL_TEXTURE_EXTERNAL_OES.
     */
    private int[] textureIds = new int[1];

    private SurfaceTexture surfaceTexture;
    /**
     * Refreshed from the SurfaceTexture each time a new frame is latched; the vertex shader
     * multiplies the texture coordinates by it.
     */
    private float[] transformMatrix = new float[16];

    /**
     * Written on the frame-callback thread and read on the GL thread, always under
     * synchronized(this).
     */
    private boolean frameAvailable = false;
    private boolean prepared = false;
    private boolean playing = false;
    private boolean looping = false;

    private MediaPlayer mediaPlayer;
    private Surface surface;

    /**
     * Milliseconds, the unit MediaPlayer uses. startPosition is the seek target for seeks and loop
     * restarts; endPosition sets the loop threshold.
     */
    private int startPosition;
    private long endPosition;

    public GlVideoView(Context context) {
        this(context, null);
    }

    public GlVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setEGLContextClientVersion(2);
        // RGBA at 8 bits each with a 16-bit depth buffer. Together with the translucent holder
        // format, the zero-alpha clear leaves undrawn areas transparent.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(this);
        // Draws only when requestRender is called, which happens on each decoded frame and in
        // play.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    private MediaPlayer createPlayer(Context context) {
        return new MediaPlayer();
    }

    private void drawFrame() {
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
        // The sampler uniform points at unit 0, which is the unit made active in
        // createSurfaceTexture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(textureLocation, 0);

        GLES20.glEnableVertexAttribArray(texCoordLocation);
        // Four components, matching the vec4 vTexCoordinate attribute and the layout of
        // textureCoords.
        GLES20.glVertexAttribPointer(texCoordLocation, 4, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
        GLES20.glUniformMatrix4fv(transformLocation, 1, false, transformMatrix, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
    }

    /**
     * Filled in createProgram and valid only for the program linked there; they are looked up
     * again whenever the surface is recreated.
     */
    private int textureLocation;
    private int texCoordLocation;
    private int positionLocation;
    private int transformLocation;

    // True when looping is on and playback is within 250 ms of the end position
    private boolean shouldLoop() {
        // Example: with endPosition 10000 this returns false at 9749 and true from 9750 on. It
        // also returns false when the player is not prepared, looping is off or no player exists.
        return !(!prepared || !looping || mediaPlayer == null || mediaPlayer.getCurrentPosition() < (endPosition - 250));
    }

    private void attachSurface() {
        // The old Surface wraps the previous, already replaced SurfaceTexture, so it is released
        // before the player is pointed at a new one.
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
    }

    private void restart() {
        if (!prepared) {
            return;
        }
        // Seeks back to the range start. setLooping(true) also makes MediaPlayer itself wrap to
        // the file start if playback reaches the end before a frame triggers this.
        mediaPlayer.seekTo(startPosition);
        mediaPlayer.setLooping(true);
    }

    private void createProgram() {
        // The vertex shader passes positions through and transforms texture coordinates. The
        // fragment shader samples the external OES texture, which requires the
        // GL_OES_EGL_image_external extension.
        final String vertexShader = "attribute vec4 vPosition;\n" +
                "attribute vec4 vTexCoordinate;\n" +
                "uniform mat4 textureTransform;\n" +
                "varying vec2 v_TexCoordinate;\n" +
                "\n" +
                "void main () {\n" +
                "    v_TexCoordinate = (textureTransform * vTexCoordinate).xy;\n" +
                "    gl_Position = vPosition;\n" +
                "}";
        final String fragmentShader = "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES texture;\n" +
                "varying vec2 v_TexCoordinate;\n" +
                "\n" +
                "void main () {\n" +
                "    vec4 color = texture2D(texture, v_TexCoordinate);\n" +
                "    gl_FragColor = color;\n" +
                "}";

        int vertexShaderHandle = PathUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fragmentShaderHandle = PathUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        program = PathUtils.linkProgram(vertexShaderHandle, fragmentShaderHandle, new String[]{"texture", "vPosition", "vTexCoordinate", "textureTransform"});
        GLES20.glUseProgram(program);

        // Locations are read after linking and used by drawFrame on every frame.
        textureLocation = GLES20.glGetUniformLocation(program, "texture");
        texCoordLocation = GLES20.glGetAttribLocation(program, "vTexCoordinate");
        positionLocation = GLES20.glGetAttribLocation(program, "vPosition");
        transformLocation = GLES20.glGetUniformLocation(program, "textureTransform");
    }

    private void createSurfaceTexture() {
        // Four bytes per float. The direct native-order buffer is rewound to position 0 so GL
        // reads it from the start.
        int bytes = textureCoords.length * 4;
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bytes);
        byteBuffer.order(ByteOrder.nativeOrder());
        textureCoordBuffer = byteBuffer.asFloatBuffer();
        textureCoordBuffer.put(textureCoords);
        ((Buffer) textureCoordBuffer).position(0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(1, textureIds, 0);
        PathUtils.checkGlError("Texture generate");

        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
        PathUtils.checkGlError("Texture bind");

        // On surface recreation the previous SurfaceTexture is released before a new one is
        // created on the freshly generated texture.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = new SurfaceTexture(textureIds[0]);
        // Routes each decoded frame to onFrameAvailable on this view.
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    private void createBuffers() {
        // Two bytes per short index, and four bytes per float for the positions below.
        ByteBuffer indexByteBuffer = ByteBuffer.allocateDirect(indices.length * 2);
        indexByteBuffer.order(ByteOrder.nativeOrder());
        indexBuffer = indexByteBuffer.asShortBuffer();
        indexBuffer.put(indices);
        ((Buffer) indexBuffer).position(0);

        int size = positionCoords.length * 4;
        ByteBuffer bb = ByteBuffer.allocateDirect(size);
        bb.order(ByteOrder.nativeOrder());
        positionBuffer = bb.asFloatBuffer();
        positionBuffer.put(positionCoords);
        ((Buffer) positionBuffer).position(0);
    }

    public void pause() {
        // The isPlaying check and the pause call throw IllegalStateException on an uninitialized
        // or released player; that exception is caught and only logged.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (logEnabled) {
                    Log.d("GlVdieoView", "pause success");
                }
            }
        } catch (IllegalStateException e) {
            if (logEnabled) {
                Log.d("GlVdieoView", "the internal player engine has not been initialized or has been released");
            }
        }
    }

    public void seekTo(int ms) {
        // Ignores targets within 1000 ms of the current startPosition. With startPosition 5000,
        // 5800 is dropped and 6000 accepted. An accepted target is stored even before the player
        // is prepared, so a later restart uses it.
        if (Math.abs(ms - startPosition) < 1000) {
            return;
        }
        startPosition = ms;
        if (!prepared) {
            return;
        }
        mediaPlayer.seekTo(ms);
    }

    public void setRange(int start, long end) {
        // Clamps start to end: start 8000 with end 5000 becomes start 5000 with end 5000.
        if (start > end) {
            start = (int) end;
        }
        if (looping && end < start) {
            throw new IllegalArgumentException("end must more than start");
        }
        startPosition = start;
        endPosition = end;
        if (prepared) {
            mediaPlayer.seekTo(start);
        }
    }

    public void play(String path) {
        // The player is not ready until the caller's prepared listener calls setPrepared, since
        // this class sets no prepared listener itself.
        prepared = false;
        if (mediaPlayer == null) {
            // The first call creates the player and wraps surfaceTexture, so it must follow
            // onSurfaceCreated. Listener setters only take effect once this player exists.
            mediaPlayer = createPlayer(getContext());
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With playing false the render requested here draws nothing, so the view shows the
            // transparent clear until start is called.
            playing = false;
            requestRender();
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the player, Surface and SurfaceTexture but keeps the references, so later play or
     * start calls would reach a released player.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (surface != null) {
            surface.release();
        }
        // Shares the lock with onDrawFrame and onFrameAvailable, so no frame is latched from a
        // SurfaceTexture while it is being released.
        synchronized (this) {
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            frameAvailable = false;
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            // playing lets onDrawFrame draw. Nothing here checks the prepared state.
            playing = true;
            mediaPlayer.start();
        }
    }

    public long getEndPosition() {
        return endPosition;
    }

    public int getStartPosition() {
        return startPosition;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(0, 0, 0, 0);

        // updateTexImage must run on the GL thread with the context current, which onDrawFrame
        // provides. The frame is latched only once per new arrival.
        synchronized (this) {
            if (frameAvailable) {
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transformMatrix);
                frameAvailable = false;
            }
        }
        GLES20.glUseProgram(program);

        // When not playing only the clear runs, leaving the view transparent.
        if (playing) {
            drawFrame();
        }

        GLES20.glUseProgram(0);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Runs on whatever thread SurfaceTexture delivers frames on. The loop check happens here,
        // so loop timing depends on frames arriving.
        synchronized (this) {
            frameAvailable = true;
            requestRender();
            try {
                if (shouldLoop()) {
                    restart();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface CreatedListener {
        void onCreated();
    }

    private CreatedListener createdListener;

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        createProgram();
        createBuffers();
        createSurfaceTexture();
        if (surfaceCreated && mediaPlayer != null) {
            attachSurface();
        }
        surfaceCreated = true;
        if (createdListener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    createdListener.onCreated();
                }
            });
        }
    }

    public void setCreatedListener(CreatedListener createdListener) {
        this.createdListener = createdListener;
    }

    /**
     * Takes an int although the field is a long, so values here are limited to the int range.
     */
    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void setLoop(boolean looping) {
        this.looping = looping;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        // Dropped silently while no player exists, that is before the first play call; the same
        // holds for the other two listener setters below.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(listener);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(listener);
        }
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(listener);
        }
    }

    /**
     * Callers must set this from their prepared listener; until then seekTo, setRange and the loop
     * check skip the player.
     */
    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }
}
