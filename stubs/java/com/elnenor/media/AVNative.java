// Stand-in for the maker's native AV engine (com.elnenor.media): the engine's callback types.
package com.elnenor.media;

public class AVNative
{
	public interface AVFrameReceiver
	{
		/** answers true to stop the decoding */
		boolean onFrame(Object data, int width, int height, double pts);
	}
}
