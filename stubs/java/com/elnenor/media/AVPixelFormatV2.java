// Stand-in for the maker's native AV engine (com.elnenor.media): names of its pixel formats
// (FFmpeg's numbering).
package com.elnenor.media;

public class AVPixelFormatV2
{
	public static final int AV_PIX_FMT_YUV420P = 0;
	public static final int AV_PIX_FMT_RGB24 = 2;
	public static final int AV_PIX_FMT_NV12 = 23;
	public static final int AV_PIX_FMT_NV21 = 24;
	public static final int AV_PIX_FMT_ARGB = 25;
	public static final int AV_PIX_FMT_RGBA = 26;
	public static final int AV_PIX_FMT_ABGR = 27;
	public static final int AV_PIX_FMT_BGRA = 28;

	public static String getFormat(int format)
	{
		switch(format)
		{
			case AV_PIX_FMT_YUV420P: return "yuv420p";
			case AV_PIX_FMT_RGB24: return "rgb24";
			case AV_PIX_FMT_NV12: return "nv12";
			case AV_PIX_FMT_NV21: return "nv21";
			case AV_PIX_FMT_ARGB: return "argb";
			case AV_PIX_FMT_RGBA: return "rgba";
			case AV_PIX_FMT_ABGR: return "abgr";
			case AV_PIX_FMT_BGRA: return "bgra";
			default: return "format " + format;
		}
	}
}
