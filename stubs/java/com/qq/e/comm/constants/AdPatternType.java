// Stand-in for the GDT ad SDK (com.qq.e): the kinds of creative an ad can carry.
package com.qq.e.comm.constants;

public class AdPatternType
{
	public static final int NATIVE_2IMAGE_2TEXT = 1;
	public static final int NATIVE_VIDEO = 2;
	public static final int NATIVE_3IMAGE = 3;
	public static final int NATIVE_1IMAGE_2TEXT = 4;
}
