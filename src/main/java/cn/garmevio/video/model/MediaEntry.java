package cn.garmevio.video.model;

/**
 * 数据实体的抽象类
 */
@Deprecated
public abstract class MediaEntry {
}
