/*
 * A plain holder for one public text string; it carries no logic.
 */
package cn.garmevio.blogcore;

public class ShareText
{
	public String text;
}
