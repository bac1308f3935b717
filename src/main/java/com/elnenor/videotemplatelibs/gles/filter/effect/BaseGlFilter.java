/*
 * Compiles one program from two shader sources and draws an input texture as a quad, either into
 * the bound frame buffer or into textures this object owns. Construction chooses the sources and
 * fills the vertex buffers; init then compiles on the GL thread and sets initialized, which
 * drawing and buffer creation check. setSize and initFrameBuffers supply the two viewport sizes.
 * Both draw paths end in draw, which makes the program current, runs queued calls, binds
 * attributes and the texture, then calls onDrawStart before drawing; destroy frees the buffers and
 * the program.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.type.FilterType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * Base of the effect filters: one shader program drawing a texture as a full-screen quad, either
 * to the current target (drawTexture) or into its own frame buffers (renderToTexture).
 * All GL calls must run on the thread that holds the GL context.
 */
public class BaseGlFilter {

    /**
     * These attribute names and the sampler name in the default fragment shader are the ones init
     * looks up, so a custom shader must use position, inputTextureCoordinate and inputImageTexture
     * for the base to feed it.
     */
    protected static final String DEFAULT_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    protected static final String DEFAULT_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /** Full-screen triangle strip, x/y pairs. */
    protected static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /** Texture coordinates matching CUBE. */
    protected static final float[] TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    protected String tag = getClass().getSimpleName();
    protected Context context;
    protected String vertexShader;
    protected String fragmentShader;

    /**
     * Zero means there is no usable program: createProgram returns 0 on a null source or on a
     * compile or link failure.
     */
    protected int programId;
    /**
     * These start at -1 and are replaced by init's lookups, which also give -1 when the linked
     * program has no such active attribute or uniform.
     */
    protected int positionLocation = -1;
    protected int textureCoordinateLocation = -1;
    protected int textureLocation = -1;
    /**
     * True only when linking gave a nonzero program; drawTexture, renderToTexture and
     * initFrameBuffers do nothing without it, and onDestroy clears it.
     */
    protected boolean initialized;

    /** Size of the input texture (setSize). */
    protected int width;
    protected int height;
    /** Size of the frame buffers (initFrameBuffer). */
    protected int cachedWidth = -1;
    protected int cachedHeight = -1;
    /**
     * These are parallel arrays of equal length: textures[i] is the colour attachment of
     * framebuffers[i], and renderToTexture draws only into index 0.
     */
    protected int[] framebuffers;
    protected int[] textures;

    protected float intensity;
    protected float time;

    /**
     * Direct buffers holding the default quad; the one-argument draw methods use them, and draw
     * rewinds whichever pair it is given.
     */
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;

    /**
     * A FIFO of GL calls queued from any thread and run on the GL thread at the start of the next
     * draw; access is guarded by locking the list itself.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();

    public BaseGlFilter(Context context) {
        this(context, null, null);
    }

    public BaseGlFilter(Context context, String vertexShader, String fragmentShader) {
        this.context = context;
        // A null source falls back to the matching default, so a subclass can supply only a
        // fragment shader.
        this.vertexShader = vertexShader != null ? vertexShader : DEFAULT_VERTEX_SHADER;
        this.fragmentShader = fragmentShader != null ? fragmentShader : DEFAULT_FRAGMENT_SHADER;
        vertexBuffer = createBuffer(CUBE);
        textureBuffer = createBuffer(TEXTURE);
    }

    protected static FloatBuffer createBuffer(float[] values) {
        // Four bytes per float; glVertexAttribPointer reads client arrays from direct,
        // native-order storage.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Compiles and links the program, then looks up the common locations and calls onInit.
     */
    public void init() {
        // This needs a current GL context; after any failure programId is 0.
        programId = createProgram(vertexShader, fragmentShader);
        positionLocation = GLES20.glGetAttribLocation(programId, "position");
        textureCoordinateLocation = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        // initialized is set after the lookups and before onInit, so onInit runs even when linking
        // failed and can check initialized.
        initialized = programId != 0;
        onInit();
    }

    protected static int createProgram(String vertexSource, String fragmentSource) {
        if (vertexSource == null || fragmentSource == null) {
            return 0;
        }
        int vertex = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // Deleting after linking only flags the shaders; GL frees them when they are detached,
        // here when the program itself is deleted, and the linked program keeps working.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] == GLES20.GL_FALSE) {
            Log.e("BaseGlFilter", "link: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == GLES20.GL_FALSE) {
            Log.e("BaseGlFilter", "compile: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Hook run at the end of init, once programId and the common locations are set; a subclass can
     * fetch its own uniform locations here.
     */
    protected void onInit() {
    }

    /**
     * Only records the size used by drawTexture's viewport; the frame buffers keep their own size
     * until initFrameBuffers is called again.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Width of the frame buffers, 0 before initFrameBuffer. */
    public int getBufferId() {
        return Math.max(cachedWidth, 0);
    }

    /** Height of the frame buffers, 0 before initFrameBuffer. */
    public int getIndexBufferId() {
        return Math.max(cachedHeight, 0);
    }

    public int getProgram() {
        return programId;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }

    /** The start time of the effect, in the same unit as intensity. */
    public void setTime(float time) {
        this.time = time;
    }

    public BaseGlFilter setEffectType(GPUEffectFilterType type) {
        return this;
    }

    /**
     * Declared as FilterType but returning a GPUEffectFilterType, so a subclass can report its own
     * GPUEffectFilterType constant; the base reports NONE.
     */
    public FilterType getFilterType() {
        return GPUEffectFilterType.NONE;
    }

    /** Whether one instance serves every item of its type; the base filter belongs to one item. */
    public boolean isShared() {
        return false;
    }

    /** Whether the effect is on; the base filter always is. */
    public boolean isEnabled() {
        return true;
    }

    public int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    public void initFrameBuffer(int width, int height) {
        initFrameBuffers(1, width, height);
    }

    /**
     * Creates count frame buffers with colour textures of the given size; nothing happens when
     * buffers of that size exist already.
     */
    public void initFrameBuffers(int count, int width, int height) {
        // Before init or after destroy nothing is allocated, and renderToTexture then hands its
        // input straight back.
        if (!initialized) {
            return;
        }
        // Existing buffers are kept only when width, height and count all match; e.g. buffers of
        // 720 x 1280 asked for at 1080 x 1920 are freed and rebuilt.
        if (framebuffers != null && (cachedWidth != width || cachedHeight != height
                || framebuffers.length != count)) {
            releaseFrameBuffers();
        }
        if (framebuffers == null) {
            cachedWidth = width;
            cachedHeight = height;
            framebuffers = new int[count];
            textures = new int[count];
            GLES20.glGenFramebuffers(count, framebuffers, 0);
            GLES20.glGenTextures(count, textures, 0);
            for (int i = 0; i < count; i++) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                // Null data allocates storage only; the contents stay undefined until the first
                // render into the texture.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                // A non-mipmap minification filter is needed here: the default one uses mipmaps,
                // which these textures lack, and would leave the texture incomplete.
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, textures[i], 0);
                // Texture and frame buffer bindings are left at 0 rather than restored to whatever
                // the caller had bound.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
    }

    public void releaseFrameBuffers() {
        if (textures != null) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            textures = null;
        }
        if (framebuffers != null) {
            GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
            framebuffers = null;
        }
        cachedWidth = -1;
        cachedHeight = -1;
    }

    public boolean drawTexture(int textureId) {
        return drawTexture(textureId, vertexBuffer, textureBuffer);
    }

    /**
     * Draws the texture to the current target; false when nothing was drawn.
     */
    public boolean drawTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (!initialized || textureId == -1) {
            return false;
        }
        // This uses setSize's values, so a filter that never got setSize draws into a 0 x 0
        // viewport.
        GLES20.glViewport(0, 0, width, height);
        draw(textureId, vertexBuffer, textureBuffer);
        return true;
    }

    public int renderToTexture(int textureId) {
        return renderToTexture(textureId, vertexBuffer, textureBuffer);
    }

    /**
     * Draws the texture into frame buffer 0 and returns its texture; the input texture comes back
     * unchanged when there is no frame buffer or program.
     */
    public int renderToTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // The input passes through unchanged when nothing can be rendered, so callers can chain
        // filters without checking.
        if (framebuffers == null || !initialized || textureId == -1) {
            return textureId;
        }
        GLES20.glViewport(0, 0, cachedWidth, cachedHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        draw(textureId, vertexBuffer, textureBuffer);
        // The default frame buffer is bound afterwards, not whichever one was bound before the
        // call.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // This texture is owned by this filter; the next call overwrites it, and
        // releaseFrameBuffers or destroy deletes it.
        return textures[0];
    }

    private void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // The program must be current before the queued tasks run, since their glUniform calls
        // apply to the current program.
        GLES20.glUseProgram(programId);
        runPendingOnDraw();
        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound in case a caller moved them.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        GLES20.glUniform1i(textureLocation, 0);
        // Called with the program current and the input bound, so a subclass can set per-frame
        // uniforms just before the draw.
        onDrawStart();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);
        onDrawEnd();
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    protected void onDrawStart() {
    }

    protected void onDrawEnd() {
    }

    /**
     * May be called from any thread; the call is applied on the GL thread at the next draw, in the
     * order queued.
     */
    protected void runOnDraw(Runnable runnable) {
        synchronized (pendingTasks) {
            pendingTasks.addLast(runnable);
        }
    }

    /**
     * The lock is held only while a task is taken, so other threads can queue during a long GL
     * call, and a task queued while draining runs in the same pass.
     */
    protected void runPendingOnDraw() {
        while (true) {
            Runnable task;
            synchronized (pendingTasks) {
                if (pendingTasks.isEmpty()) {
                    return;
                }
                task = pendingTasks.removeFirst();
            }
            task.run();
        }
    }

    protected void setFloat(final int location, final float value) {
        runOnDraw(() -> GLES20.glUniform1f(location, value));
    }

    protected void setVec2Uniform(final int location, final float[] value) {
        // Null or too-short arrays are dropped silently; the array itself is captured, so changes
        // made to it before the next draw are what gets uploaded.
        if (value == null || value.length < 2) {
            return;
        }
        runOnDraw(() -> GLES20.glUniform2fv(location, 1, value, 0));
    }

    public final void destroy() {
        onDestroy();
    }

    /**
     * Deletes the frame buffers and the program.
     */
    protected void onDestroy() {
        // Frame buffers are freed whatever the state of the program; a second call frees nothing
        // more, since the arrays are then null and initialized is false.
        releaseFrameBuffers();
        if (initialized) {
            initialized = false;
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
