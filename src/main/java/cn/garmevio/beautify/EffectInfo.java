/*
 * Plain holder for the chosen frame, effect, decoration and scene codes.
 */
package cn.garmevio.beautify;

/**
 * 修图信息
 */
public class EffectInfo
{
	// 各字段默认为-1
	public int frame = -1;
	public int effect = -1;
	public int decorate = -1;
	public int scene = -1;
}
