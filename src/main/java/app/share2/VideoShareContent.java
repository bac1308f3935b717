/*
 * Video share payload; video picks ShareManager's direct WeChat send.
 */
package app.share2;

public class VideoShareContent extends ShareContent
{
	public boolean video = false;
}
