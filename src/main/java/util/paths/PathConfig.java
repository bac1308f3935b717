package util.paths;

/**
 * Storage of the chat module: its root (set by MyApplication) and the folders it keeps, relative
 * to the storage root.
 */
public class PathConfig
{
	public static String path;

	public static final String voiceDir = "/chat/voice/";
	public static final String imageCacheDir = "/chat/image/";
	public static final String thumbDir = "/chat/thumb/";
	public static final String cameraDir = "/chat/camera/";
}
