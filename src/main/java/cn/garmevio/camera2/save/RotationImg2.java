/*
 * A captured picture, the same data as its parent class; both constructors only forward to it.
 */
package cn.garmevio.camera2.save;

/**
 * 相机拍下的一张图片；与 cn.garmevio.camera.RotationImg2 是同一种数据，交给编辑页时可直接使用
 */
public class RotationImg2 extends cn.garmevio.camera.RotationImg2 {

    public RotationImg2() {
    }

    public RotationImg2(String path, int degree, int flip) {
        super(path, degree, flip);
    }
}
