package cn.garmevio.shareTools;

/**
 * What a share through ShareTools came to: code 1 success, 2 failure, 3 cancel, 4 not supported;
 * workId is the id of the work a Poco upload made.
 */
public class ShareResult
{
	public int code;
	public String workId;
}
