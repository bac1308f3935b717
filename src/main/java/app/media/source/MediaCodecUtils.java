/*
 * Queries the platform MediaCodecList for decoder capabilities that callers use when choosing
 * between hardware and software decoding. getMaxFrameSize() maps the profile levels of the codec
 * found by CodecCheck through a macroblock table, keeps the largest value, and caches it per MIME
 * type in two static fields. alignSize() tests a size against the video capabilities of the codec
 * picked by findCodecInfo() and, when the size is unsupported, rounds it down to that codec's
 * alignment. getMaxAvcDecoderInstances() asks one named software codec for its instance limit.
 */
package app.media.source;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cache.CodecCheck;

// Android MediaCodec 工具类
public class MediaCodecUtils {
	/**
	 * Together with cachedMimeType this forms a one-entry cache, where -1 means nothing has been
	 * computed yet. A result of 0 is cached as well, so a MIME type without a codec is not queried
	 * again until a different type is requested.
	 */
	private static long cachedMaxFrameSize = -1;
	private static String cachedMimeType = "";
	
	/**
	 * 获取 h264 解码器最大并发实例数
	 * @return 0 为未知
	 */
	public static int getMaxAvcDecoderInstances() {
		// The instance limit is only available from API 23, so older devices report 0 (unknown).
		if (Build.VERSION.SDK_INT >= 23) {
			return queryMaxInstances("OMX.google.h264.decoder", "video/avc");
		}
		
		return 0;
	}
	
	@TargetApi(23)
	private static int queryMaxInstances(String codecName, String mimeType) {
		int count = 0;
		if (!TextUtils.isEmpty(codecName)) {
			MediaCodecInfo[] codecInfos = getCodecInfos2();
			if (codecInfos != null) {
				for (MediaCodecInfo codeInfo: codecInfos) {
					if (codeInfo != null && codecName.equals(codeInfo.getName())) {
						boolean supported = false;
						String[] types = codeInfo.getSupportedTypes();
						for (String type: types) {
							if (type.equals(mimeType)) {
								supported = true;
								break;
							}
						}
						
						if (supported) {
							count = codeInfo.getCapabilitiesForType(mimeType).getMaxSupportedInstances();
							break;
						}
					}
				}
			}
		}
		
		return count;
	}
	
	// level 为 CodecProfileLevel 中的级别位标志
	private static long getMaxMacroblocks(int level, String mimeType) {
		if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mimeType)) {
			switch (level) {
			case 1:
			case 2: return 25344L;
			case 8:
			case 16:
			case 32: return 101376L;
			case 64: return 202752L;
			case 128:
			case 256: return 414720L;
			case 512: return 921600L;
			case 1024: return 1310720L;
			case 2048:
			case 4096: return 2097152L;
			case 8192: return 2228224L;
			case 16384: return 5652480L;
			case 32768:
			case 65536: return 9437184L;
			default: return -1;
			}
		} else if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mimeType)) {
			switch (level) {
			case 1: return 36864L;
			case 2: return 36864L;
			case 4: return 122880L;
			case 8: return 122880L;
			case 16: return 245760L;
			case 32: return 245760L;
			case 64: return 552960L;
			case 128: return 552960L;
			case 256: return 983040L;
			case 512: return 983040L;
			case 1024: return 2228224L;
			case 2048: return 2228224L;
			case 4096: return 2228224L;
			case 8192: return 2228224L;
			case 16384: return 8912896L;
			case 32768: return 8912896L;
			case 65536: return 8912896L;
			case 131072: return 8912896L;
			case 262144: return 8912896L;
			case 1048576: return 35651584L;
			case 524288: return 8912896L;
			case 2097152: return 35651584L;
			case 4194304: return 35651584L;
			case 8388608: return 35651584L;
			case 16777216: return 35651584L;
			case 33554432: return 35651584L;
			default: return -1;
			}
		}
		
		return -1;
	}
	
	/**
	 * The break leaves only the inner loop, so when several codecs list the type, the last one in
	 * list order is returned. Returns null when no codec lists it.
	 */
	public static MediaCodecInfo findCodecInfo(String mimeType) {
		MediaCodecInfo codecInfo = null;
		MediaCodecInfo[] codecInfos = getCodecInfos2();
		if (codecInfos != null && codecInfos.length > 0) {
			for (MediaCodecInfo codeInfo: codecInfos) {
				String[] types = codeInfo.getSupportedTypes();
				for (String type: types) {
					if (type.equals(mimeType)) {
						codecInfo = codeInfo;
						break;
					}
				}
			}
		}
		
		return codecInfo;
	}
	
	/**
	 * Returns the size unchanged when it is supported. Otherwise each side is floored to its
	 * alignment (16 if unknown or not positive) and then raised by one if odd. For example,
	 * 1000x562 with alignment 16 gives 992x560, and a width alignment of 3 turns 1000 into 999 and
	 * then 1000.
	 */
	public static int[] alignSize(int width, int height, int frameRate) {
		MediaCodecInfo.VideoCapabilities capabilities = getVideoCapabilities(MediaFormat.MIMETYPE_VIDEO_AVC);
		if (capabilities != null && capabilities.areSizeAndRateSupported(width, height, frameRate)) {
			return new int[]{width, height};
		} else {
			int widthAlignOffset = 16;
			int heightAlignOffset = 16;
			// API 21 才有此方法
			if (capabilities != null) {
				widthAlignOffset = capabilities.getWidthAlignment();
				heightAlignOffset = capabilities.getHeightAlignment();
			}
			
			if (widthAlignOffset <= 0 || heightAlignOffset <= 0) {
				widthAlignOffset = heightAlignOffset = 16;
			}
			
			width = (width / widthAlignOffset) * widthAlignOffset;
			height = (height / heightAlignOffset) * heightAlignOffset;
			width += (width % 2);
			height += (height % 2);
			return new int[]{width, height};
		}
	}
	
	/**
	 * Returns null only for a null codec. If the codec rejects the type or reports no profile
	 * levels, it returns an empty array, so callers can loop without checking.
	 */
	private static MediaCodecInfo.CodecProfileLevel[] getProfileLevels(MediaCodecInfo codecInfo, String mimeType) {
		if (codecInfo == null) {
			return null;
		}
		
		MediaCodecInfo.CodecCapabilities capabilities = null;
		try {
			capabilities = codecInfo.getCapabilitiesForType(mimeType);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		MediaCodecInfo.CodecProfileLevel[] levels;
		if (capabilities != null && capabilities.profileLevels != null) {
			levels = capabilities.profileLevels;
		} else {
			levels = new MediaCodecInfo.CodecProfileLevel[0];
		}
		
		return levels;
	}
	
	public static MediaCodecInfo.VideoCapabilities getVideoCapabilities(String mimeType) {
		MediaCodecInfo codecInfo = findCodecInfo(mimeType);
		if (codecInfo != null) {
			MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
			if (capabilities != null) {
				return capabilities.getVideoCapabilities();
			}
		}
		
		return null;
	}
	
	/**
	 * Lists REGULAR_CODECS only. Any failure is logged and becomes a null return, which both
	 * callers check.
	 */
	private static MediaCodecInfo[] getCodecInfos2() {
		MediaCodecInfo[] codecInfos = null;
		try {
			MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
			codecInfos = list.getCodecInfos();
		} catch (Exception e) {
			Log.e("MediaCodecUtils", "Failed to get codec count!");
			e.printStackTrace();
		}
		
		return codecInfos;
	}
	
	/**
	 * Recomputes when nothing is cached or the MIME type differs from the last call. The largest
	 * macroblock value across all profile levels is raised to at least 345600 on API 21+ or 172800
	 * below that, and the result is 0 if CodecCheck finds no codec. Example: AVC levels 512 and
	 * 2048 give max(921600, 2097152) = 2097152.
	 */
	public static long getMaxFrameSize(String codecMime) {
		if (cachedMaxFrameSize == -1 || !cachedMimeType.equals(codecMime)) {
			cachedMimeType = codecMime;
			long maxSize = 0;
			MediaCodecInfo codecInfo = CodecCheck.getCodecInfo(codecMime, false);
			if (codecInfo != null) {
				MediaCodecInfo.CodecProfileLevel[] profileLevels = getProfileLevels(codecInfo, codecMime);
				if (profileLevels != null) {
					for (MediaCodecInfo.CodecProfileLevel profileLevel: profileLevels) {
						maxSize = Math.max(getMaxMacroblocks(profileLevel.level, codecMime), maxSize);
					}
				}
				
				maxSize = Math.max(maxSize, Build.VERSION.SDK_INT >= 21 ? 345600L : 172800L);
			}
			
			cachedMaxFrameSize = maxSize;
		}
		
		return cachedMaxFrameSize;
	}
}
