/*
 * Lists the video MIME types that extended-MIME selections accept.
 */
package cn.garmevio.paging;

class VideoMimeTypes {
	static final String[] mimeTypes = new String[]{"video/avc", "video/mp4v-es", "video/mp4", "video/3gpp"};
}
