package cn.garmevio.video.render2.transition2;

/**
 * Rules of the transition ids. Ids with the 0x1000 bit (4096 and up: overlap, fuzzy, dissolve,
 * wipes...) blend the end of one clip into the start of the next; the others (black, white, ...)
 * play over the cut between them.
 */
public class TransitionChecker
{
	private static final int BLEND_BIT = 0x1000;

	/** the direction a mask transition wipes in: across the picture, or down it */
	public static final float[] horizontalMask = {1f, 0f, 0f, 0f};
	public static final float[] verticalMask = {0f, 1f, 0f, 0f};

	public static boolean isBlendTransition(int id)
	{
		return (id & BLEND_BIT) != 0;
	}
}
