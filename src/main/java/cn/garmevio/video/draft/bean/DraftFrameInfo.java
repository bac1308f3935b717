/*
 * Saved transform state for a frame: two 16-float matrices, initial and minimum scale, current
 * scale and angle, and flip settings. Fields only hold values; nothing here recomputes the
 * matrices when scale, angle or flips change.
 */
package cn.garmevio.video.draft.bean;

public class DraftFrameInfo {
    private int flipType;
    /**
     * Sixteen floats fit a 4x4 matrix; the arrays are public and also returned by the getters, so
     * writes through either reach this object.
     */
    public float[] modelMatrix = new float[16];
    public float[] texMatrix = new float[16];
    private float initScaleX, initScaleY;
    private float minScale;
    /**
     * Current scale starts at 1 and angle at 0, while the initial and minimum scales start at 0
     * until set.
     */
    private float curScale = 1f;
    private int curAngle = 0;
    private int flipX;
    private int flipY;

    public int getCurAngle() {
        return curAngle;
    }

    public float getCurScale() {
        return curScale;
    }

    public int getFlipType() {
        return flipType;
    }

    public int getFlipX() {
        return flipX;
    }

    public int getFlipY() {
        return flipY;
    }

    public float getInitScaleX() {
        return initScaleX;
    }

    public float getInitScaleY() {
        return initScaleY;
    }

    public float getMinScale() {
        return minScale;
    }

    public float[] getModelMatrix() {
        return modelMatrix;
    }

    public float[] getTexMatrix() {
        return texMatrix;
    }

    public void setCurAngle(int curAngle) {
        this.curAngle = curAngle;
    }

    public void setCurScale(float curScale) {
        this.curScale = curScale;
    }

    public void setFlipType(int flipType) {
        this.flipType = flipType;
    }

    public void setFlipX(int flipX) {
        this.flipX = flipX;
    }

    public void setFlipY(int flipY) {
        this.flipY = flipY;
    }

    public void setInitScaleX(float initScaleX) {
        this.initScaleX = initScaleX;
    }

    public void setInitScaleY(float initScaleY) {
        this.initScaleY = initScaleY;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setModelMatrix(float[] modelMatrix) {
        // Replaces the array reference, so the 16-float array made at construction is dropped in
        // favour of the given one.
        this.modelMatrix = modelMatrix;
    }

    public void setTexMatrix(float[] texMatrix) {
        this.texMatrix = texMatrix;
    }
}
