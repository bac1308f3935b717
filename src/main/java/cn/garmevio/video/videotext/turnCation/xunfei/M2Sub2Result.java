/*
 * Gson target for one json_1best string; parseResultXF joins each cw.w into sentences timed from
 * st.bg plus ten times wb or we.
 */
package cn.garmevio.video.videotext.turnCation.xunfei;

public class M2Sub2Result
{
	public St st;
	static public class St
	{
		public String bg;
		public String ed;
		public String rl;
		public String sc;
		public String pa;
		public Rt[] rt;
	}
	static public class Rt
	{
		public WS[] ws;
	}
	static public class WS
	{
		public int wb;
		public int we;
		public Cw[] cw;
	}
	static public class Cw
	{
		public String w;
		public String wp;
		public String wc;
	}
}
