// Stand-in for the maker's native AV engine (com.elnenor.media): receives the waveform of an audio file.
package com.elnenor.media;

public interface AVWaveProgress
{
	void onBufferCreated(byte[] buffer);

	/** how far the waveform is (percent); listeners that need it override this */
	default void onBufferUpdated(int progress)
	{
	}
}
