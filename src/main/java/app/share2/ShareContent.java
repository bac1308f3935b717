/*
 * Base share payload; path names the file a share sends.
 */
package app.share2;

/**
 * 类描述：分享内容对象
 */
public abstract class ShareContent
{
	public String path;
}
