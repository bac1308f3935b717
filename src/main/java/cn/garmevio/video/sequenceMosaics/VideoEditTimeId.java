/*
 * Integer ids for the two duration choices, used as m_uri of the time picker items.
 */
package cn.garmevio.video.sequenceMosaics;

public class VideoEditTimeId
{
	/**原长*/
	public static final int TYPE_FREE = 0;
	/**10s*/
	public static final int TYPE_10S = 1;
}
