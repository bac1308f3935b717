/*
 * Holds one image to edit, with its rotation and flip. The path constructor sets m_img and
 * m_orgPath to the same path.
 */
package cn.garmevio.camera;

/**
 * 一张待编辑的图片：图片（路径或对象）、原图路径、旋转角度与翻转方式
 */
public class RotationImg2 implements Cloneable {

    public Object m_img;
    public String m_orgPath;
    public int m_degree;
    public int m_flip;

    public RotationImg2() {
    }

    public RotationImg2(String path, int degree, int flip) {
        m_img = path;
        m_orgPath = path;
        m_degree = degree;
        m_flip = flip;
    }

    @Override
    public RotationImg2 clone() {
        try {
            // Object.clone makes a shallow copy, so the clone shares the same m_img object.
            return (RotationImg2) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
