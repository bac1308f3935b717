package com.elnenor.videotemplatelibs.gles.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.animation.Interpolator;

import com.elnenor.videotemplatelibs.gles.util.BufferUtil;
import com.elnenor.videotemplatelibs.gles.util.GLConstant;

import graphics.framebuffer.BaseFrameBuffer;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Base of the transitions: draws the incoming clip's texture (unit 0) over what the output
 * buffer holds (its previous texture on unit 1), shaped by progress, 0 at the start of the
 * transition and 1 at its end. Progress is set directly or follows the timestamp between the
 * start and end times. With no shaders of its own it passes the input through.
 */
public class BaseTransitionFilter extends GPUFilter<GPUTransitionFilterType> {

    private static final String PASS_VERTEX = "" +
            "attribute vec4 vPosition;\n" +
            "attribute vec2 vCoordinate;\n" +
            "uniform mat4 vMatrix;\n" +
            "varying vec2 aCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = vMatrix * vPosition;\n" +
            "    aCoordinate = vCoordinate;\n" +
            "}";
    private static final String PASS_FRAGMENT = "" +
            "precision mediump float;\n" +
            "varying vec2 aCoordinate;\n" +
            "uniform sampler2D vTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(vTexture, aCoordinate);\n" +
            "}";

    protected volatile float progress;
    protected long startTime;
    protected long endTime;
    protected long timestamp;

    protected int positionLocation = -1;
    protected int textureCoordLocation = -1;
    protected int vMatrixLocation = -1;
    protected int inputTexture1Location = -1;
    protected int inputTexture2Location = -1;
    protected int progressLocation = -1;

    /** Locations under the names of the image shaders (vPosition, vCoordinate, vMatrix, vTexture). */
    protected int positionAttrib = -1;
    protected int coordAttrib = -1;
    protected int matrixUniform = -1;
    protected int textureUniform = -1;
    protected int texture2Uniform = -1;

    private final float[] matrix = new float[16];
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;
    private FloatBuffer texCoordBuffer;

    private int level;
    private Object data;
    private BaseFrameBuffer outputTarget;
    private BaseFrameBuffer input;
    private boolean programBuilt;
    private Interpolator interpolator;
    private int previousTexture;

    public BaseTransitionFilter(Context context) {
        this(context, PASS_VERTEX, PASS_FRAGMENT);
    }

    public BaseTransitionFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader != null ? vertexShader : PASS_VERTEX,
                fragmentShader != null ? fragmentShader : PASS_FRAGMENT);
        Matrix.setIdentityM(matrix, 0);
    }

    @Override
    protected void onBeforeBuild() {
    }

    @Override
    protected void onAfterBuild() {
        programBuilt = true;
        initBackgroundColor();
        bindLocations();
        onPostBuild();
    }

    /** Runs once the program is linked and the locations are known. */
    protected void onPostBuild() {
    }

    /** Creates the colours the shader is given; runs once the program is built. */
    protected void initBackgroundColor() {
    }

    /** Looks up the attribute and uniform locations of the program. */
    protected void bindLocations() {
        int program = getProgram();
        positionAttrib = GLES20.glGetAttribLocation(program, "vPosition");
        coordAttrib = GLES20.glGetAttribLocation(program, "vCoordinate");
        matrixUniform = GLES20.glGetUniformLocation(program, "vMatrix");
        textureUniform = GLES20.glGetUniformLocation(program, "vTexture");
        texture2Uniform = GLES20.glGetUniformLocation(program, "vTexture2");
        progressLocation = GLES20.glGetUniformLocation(program, "progress");
        positionLocation = positionAttrib;
        textureCoordLocation = coordAttrib;
        vMatrixLocation = matrixUniform;
    }

    /** Uploads the matrix and the progress; hasExternalTexture tells an OES input. */
    protected void applyUniforms(boolean hasExternalTexture) {
        if (vMatrixLocation >= 0) {
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrix, 0);
        } else if (matrixUniform >= 0) {
            GLES20.glUniformMatrix4fv(matrixUniform, 1, false, matrix, 0);
        }
        GLES20.glUniform1f(progressLocation, progress);
    }

    /** Binds the input on unit 0 and the output buffer's previous picture on unit 1. */
    protected void bindTextures(int inTextureId, int targetFboId) {
        int target = usesExternalTexture() ? 0x8D65 /* GL_TEXTURE_EXTERNAL_OES */ : GLES20.GL_TEXTURE_2D;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, inTextureId);
        GLES20.glUniform1i(textureUniform >= 0 ? textureUniform : inputTexture1Location, 0);
        if (inputTexture1Location >= 0 && inputTexture1Location != textureUniform) {
            GLES20.glUniform1i(inputTexture1Location, 0);
        }
        int previous = previousTexture();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, previous);
        if (texture2Uniform >= 0) {
            GLES20.glUniform1i(texture2Uniform, 1);
        }
        if (inputTexture2Location >= 0) {
            GLES20.glUniform1i(inputTexture2Location, 1);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    private int previousTexture() {
        if (previousTexture != 0) {
            return previousTexture;
        }
        if (input != null) {
            return input.getTextureId();
        }
        BaseFrameBuffer buffer = outputTarget != null ? outputTarget : frameBuffer;
        return buffer != null ? buffer.getPreviousTextureId() : 0;
    }

    /** Unbinds what bindTextures bound. */
    protected void onPostBind() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected boolean isBlendEnabled() {
        return true;
    }

    protected boolean usesExternalTexture() {
        return false;
    }

    protected boolean isClearEnabled() {
        return true;
    }

    /** Whether the transition draws a second pass over its first; the base one does not. */
    protected boolean needsSecondPass() {
        return false;
    }

    protected boolean requiresReadback() {
        return false;
    }

    protected boolean isBlending() {
        return isBlendEnabled();
    }

    /**
     * Draws the input into the output buffer (or the frame buffer targetFboId when there is none)
     * and returns the texture drawn into, or the input when nothing could be drawn.
     */
    public int draw(int inputTexture, int outFboId) {
        if (!programBuilt) {
            buildProgram(null);
        }
        BaseFrameBuffer buffer = outputTarget != null ? outputTarget : frameBuffer;
        if (buffer != null) {
            buffer.bind();
            buffer.setColorMask(isClearEnabled(), true, true, true, true);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outFboId);
            if (isClearEnabled()) {
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        }
        if (getOutputWidth() > 0 && getOutputHeight() > 0) {
            GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
        }
        setBlendEnabled(isBlendEnabled());
        GLES20.glUseProgram(getProgram());
        bindTextures(inputTexture, outFboId);
        applyUniforms(usesExternalTexture());
        drawQuad();
        onPostBind();
        setBlendEnabled(false);
        return buffer != null ? buffer.getTextureId() : inputTexture;
    }

    private void drawQuad() {
        if (vertexBuffer == null) {
            vertexBuffer = BufferUtil.toFloatBuffer(GLConstant.VERTEX_SQUARE);
            indexBuffer = BufferUtil.toShortBuffer(GLConstant.VERTEX_INDEX);
            texCoordBuffer = BufferUtil.toFloatBuffer(GLConstant.TEXTURE_INDEX_V2);
        }
        vertexBuffer.position(0);
        texCoordBuffer.position(0);
        indexBuffer.position(0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, GLConstant.VERTEX_INDEX.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
    }

    /** Draws the input and returns the resulting texture; inputHeight is the input's height. */
    public int process(int input, int inputHeight) {
        return draw(input, 0);
    }

    /** Draws into the given buffer from now on (null: the filter's own buffer). */
    public void addCommand(BaseFrameBuffer target) {
        outputTarget = target;
    }

    /** The buffer whose picture the transition starts from. */
    public void setInput(BaseFrameBuffer input) {
        this.input = input;
    }

    /** Progress 0..1, eased by the interpolator when there is one. */
    public void setProgress(float progress) {
        this.progress = interpolator != null ? interpolator.getInterpolation(progress) : progress;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** Ends the transition this long after its start time. */
    public void setDuration(long duration) {
        setEndTime(startTime + duration);
    }

    /** The current time, as setTimestamp. */
    public void setTime(long time) {
        setTimestamp(time);
    }

    /**
     * Draws the current picture over the previous one, as progress shapes it, and returns the
     * texture drawn into.
     */
    public int blend(int previous, int current) {
        previousTexture = previous;
        try {
            return draw(current, 0);
        } finally {
            previousTexture = 0;
        }
    }

    public float getProgress() {
        return progress;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** Moves progress to where the timestamp falls between the start and end times. */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        if (endTime > startTime) {
            float p = (float) (timestamp - startTime) / (float) (endTime - startTime);
            setProgress(Math.max(0f, Math.min(1f, p)));
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /** Hands the transition its material (a mask list, ...). */
    public void setData(Object d) {
        this.data = d;
    }

    public Object getData() {
        return data;
    }

    public void processFrame(Object object) {
        setData(object);
    }

    public void destroy() {
        release();
    }

    @Override
    public void release() {
        super.release();
        programBuilt = false;
    }

    // The surface lifecycle of the players that drive transitions frame by frame.

    public void onSurfaceCreated(EGLConfig config) {
        buildProgram(config);
    }

    public void onSurfaceChanged(int width, int height) {
        setOutputSize(width, height);
    }

    public void onViewChanged(int surfaceWidth, int surfaceHeight) {
        setOutputSize(surfaceWidth, surfaceHeight);
    }

    public void onSizeChanged(int width, int height) {
        setInputSize(width, height);
        setSize(width, height);
    }

    public void onFrameAvailable(long timeMillisecond) {
        updateTime(timeMillisecond);
    }

    public void onDrawFrame(long timeMillisecond) {
        updateTime(timeMillisecond);
    }

    public void updateTime(long timeMillisecond) {
        setTimestamp(timeMillisecond);
    }

    /** Draws the first texture over the second and returns the result. */
    public int processTexture(int textureID, int secondTextureID) {
        return blend(secondTextureID, textureID);
    }
}
