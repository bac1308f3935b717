/*
 * Outer form of orderResult; each json_1best holds a further JSON string.
 */
package cn.garmevio.video.videotext.turnCation.xunfei;

public class M2SubResult
{
	public Lattice[] lattice;
	static public class Lattice
	{
		public String json_1best;
	}
}
