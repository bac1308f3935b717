/*
 * One image: its source, file path and size. The path constructor sets source and path to the same
 * string and leaves the size at 0.
 */
package cn.garmevio.camera2.bean;

/**
 * 一张图片：来源（路径或其他对象）、文件路径与尺寸
 */
public class ImageBean {

    public Object source;
    public String path;
    public int width;
    public int height;

    public ImageBean() {
    }

    public ImageBean(String path) {
        this.source = path;
        this.path = path;
    }
}
