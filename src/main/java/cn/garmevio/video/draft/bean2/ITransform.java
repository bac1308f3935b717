/*
 * Converts one stored draft object into its matching draft info type.
 */
package cn.garmevio.video.draft.bean2;

/**
 * 把草稿存储数据转换成对应的草稿信息
 */
public interface ITransform<T> {
	T transform();
}
